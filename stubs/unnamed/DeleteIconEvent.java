// Stand-in for the sticker library's delete icon event: removes the current sticker when the touch ends.
package unnamed;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.TextStickerView;

public class DeleteIconEvent implements StickerIconEvent {

    @Override
    public void onEvent(TextStickerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            view.removeCurrentSticker();
        }
    }
}
