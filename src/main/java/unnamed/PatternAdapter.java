/*
 * Lists the text patterns, showing each one's drawable, or a "None" label at position 0 when
 * showNone is set. A tap passes the position to TextActivity.applyPattern, so the host activity
 * must be a TextActivity.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.activityes.TextActivity;

/**
 * One image per text pattern drawable; a tap asks the host TextActivity to apply the pattern at
 * that position.
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.ViewHolder> {
    Activity activity;
    int[] patterns;
    boolean showNone;

    /** With showNone, item 0 (no pattern) is shown as a "None" item. */
    public PatternAdapter(Activity activity, int[] patterns, boolean showNone) {
        this.activity = activity;
        this.patterns = patterns;
        this.showNone = showNone;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_pattern, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Rows are recycled, so both the label and the image are set on every bind. Without that,
        // a reused row could keep the previous item's "None" label or picture.
        boolean none = showNone && position == 0;
        holder.noneLabel.setVisibility(none ? View.VISIBLE : View.GONE);
        // Resource id 0 leaves the None item with no image.
        holder.image.setImageResource(none ? 0 : patterns[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextActivity) activity).applyPattern(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return patterns.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView noneLabel;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_pattern);
            noneLabel = (TextView) view.findViewById(R.id.tv_none);
        }
    }
}
