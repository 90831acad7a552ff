// Stand-in for the sticker library's icon event: what touching an icon of the current sticker does.
package unnamed;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.TextStickerView;

public interface StickerIconEvent {

    /** Gets every touch event (down, move, up) from a touch that began on the icon. */
    void onEvent(TextStickerView view, MotionEvent event);
}
