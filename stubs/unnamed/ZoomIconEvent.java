// Stand-in for the sticker library's zoom icon event: dragging scales and rotates the current sticker.
package unnamed;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.TextStickerView;

public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onEvent(TextStickerView view, MotionEvent event) {
        view.zoomCurrentSticker(event);
    }
}
