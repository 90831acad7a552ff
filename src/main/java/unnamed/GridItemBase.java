package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One item of the gift screen: the promo at its index in PromoData.
 */
public abstract class GridItemBase {
    private final Context context;
    private int itemIndex;

    public GridItemBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    /** The image URL of this item's promo. */
    public String getImageUrl() {
        return PromoData.imageUrls.get(itemIndex);
    }

    /** Loads the promo's image into the item view's imageView. */
    public void bindImageView(View view, ImageView imageView) {
        ImageLoader.with(context).load(getImageUrl()).into(imageView);
    }

    /** Builds the item's view. */
    public abstract View createView();
}
