package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.activityes.TextActivity;
import com.brivatia.love.photo.frames.utils.CircleView;
import com.wordpress.priyankvex.paintapp.InkView;

/**
 * One colour circle per colour. A tap sets the InkView's ink colour, or without an InkView asks
 * the host TextActivity to apply the colour at that position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    Activity activity;
    int[] colors;
    InkView inkView;

    /** The flag is not read: colour circles have no "None" item, unlike PatternAdapter's. */
    public ColorAdapter(Activity activity, int[] colors, boolean showNone) {
        this(activity, colors, null, showNone);
    }

    public ColorAdapter(Activity activity, int[] colors, InkView inkView, boolean showNone) {
        this.activity = activity;
        this.colors = colors;
        this.inkView = inkView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.circle.setCircleColor(colors[position]);
        holder.circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inkView != null) {
                    inkView.setColor(colors[position]);
                } else {
                    ((TextActivity) activity).applyColor(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleView circle;

        public ViewHolder(View view) {
            super(view);
            circle = (CircleView) view.findViewById(R.id.circle);
        }
    }
}
