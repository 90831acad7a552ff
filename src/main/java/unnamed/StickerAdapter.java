/*
 * Backs a grid of sticker images in which each position shows the drawable at that index. It
 * reuses the recycled view when one is given.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivatia.love.photo.frames.R;

/**
 * One square image per sticker drawable id.
 */
public class StickerAdapter extends BaseAdapter {
    Context context;
    int[] stickers;

    public StickerAdapter(Context context, int[] stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable id itself, boxed as an Integer.
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root view must be an ImageView, because the next line casts the whole
            // view to one.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_sticker, parent, false);
        }
        ((ImageView) convertView).setImageResource(stickers[position]);
        return convertView;
    }
}
