// Stand-in for the support library's RecyclerView: builds one row view per adapter item when the
// adapter is set, in a horizontal scrolling line (the only layout that its callers ask for).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RecyclerView extends FrameLayout {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    /** Replaces the rows with one view per item of the adapter. */
    public void setAdapter(Adapter<?> adapter) {
        removeAllViews();
        HorizontalScrollView scroller = new HorizontalScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        scroller.addView(rows);
        addView(scroller);
        addRows(adapter, rows);
    }

    private <VH extends ViewHolder> void addRows(Adapter<VH> adapter, LinearLayout rows) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            VH holder = adapter.onCreateViewHolder(rows, 0);
            adapter.onBindViewHolder(holder, i);
            rows.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
