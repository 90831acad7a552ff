// Stand-in for the sticker library's icon: a drawable shown at one corner of the current sticker
// (gravity 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom) with an optional touch event.
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class StickerIcon {

    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    /** Whether the point lies on this icon, drawn at its corner of the sticker. */
    public boolean contains(Sticker sticker, float x, float y) {
        float[] corners = sticker.getCorners();
        float radius = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2f;
        return Math.hypot(x - corners[gravity * 2], y - corners[gravity * 2 + 1]) <= radius;
    }

    public void draw(Canvas canvas, Sticker sticker) {
        float[] corners = sticker.getCorners();
        int x = (int) corners[gravity * 2];
        int y = (int) corners[gravity * 2 + 1];
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        drawable.draw(canvas);
    }
}
