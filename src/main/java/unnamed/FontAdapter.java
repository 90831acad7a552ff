/*
 * Shows one RecyclerView cell per font file name and draws each cell's label in that font, loaded
 * from the textfonts/ assets folder. onCreateViewHolder and onBindViewHolder delegate to
 * createFontHolder and bindFont. A click passes the position to TextActivity.applyFont, so the
 * activity given must be a TextActivity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.activityes.TextActivity;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder>
{
    Activity activity;
    String[] fonts;

    public FontAdapter(Activity a, String[] fonts)
    {
        activity= a;
        this.fonts = fonts;
    }

    public FontAdapter.ViewHolder createFontHolder(ViewGroup parent, int viewType)
    {
        // With attachToRoot set to false the view uses the parent's layout parameters, but the
        // RecyclerView adds it to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_font, parent, false);
        FontAdapter.ViewHolder holder = new FontAdapter.ViewHolder(view);
        return holder;
    }

    public void bindFont(final FontAdapter.ViewHolder holder, final int position)
    {
        // The Typeface is built from the assets on every bind, using the file name at this
        // position.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "textfonts/" + fonts[position]);
        holder.fontLabel.setTypeface(font);
        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((TextActivity)activity).applyFont(position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return fonts.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView fontLabel;
        LinearLayout container;

        public ViewHolder(View view)
        {
            super(view);
            fontLabel = (TextView) view.findViewById(R.id.tvFont);
            container = (LinearLayout) view.findViewById(R.id.lout_main);
        }
    }

    @Override
    public FontAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return createFontHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(FontAdapter.ViewHolder viewHolder, int i)
    {
        bindFont(viewHolder, i);
    }
}
