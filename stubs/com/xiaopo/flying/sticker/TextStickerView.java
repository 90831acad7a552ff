// Stand-in for the sticker library's sticker view: holds stickers over the photo, draws them and
// lets the user select, drag, zoom, flip and delete them through touches and corner icons.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.Sticker;
import unnamed.StickerIcon;

public class TextStickerView extends View {

    public interface OnStickerOperationListener {
        void onStickerSelected(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private boolean dragging;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;
    private OnStickerOperationListener listener;

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view ignores touches and draws the stickers without border or icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Keeps dragged stickers inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Adds the sticker centred in the view; it becomes the current one. */
    public void addSticker(Sticker sticker) {
        if (getWidth() > 0) {
            centre(sticker);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker in the place (list position and matrix) of the current one. */
    public void replace(Sticker sticker) {
        if (currentSticker != null && currentSticker != sticker) {
            sticker.getMatrix().set(currentSticker.getMatrix());
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker removed = currentSticker;
        stickers.remove(removed);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(removed);
        }
        invalidate();
    }

    public void flipCurrentSticker() {
        currentSticker.getMatrix().preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    /** Scales and rotates the current sticker around its centre, following the touch from where it began. */
    public void zoomCurrentSticker(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onStickerZoomFinished(currentSticker);
            }
            return;
        }
        currentSticker.getMatrix().set(downMatrix);
        PointF centre = currentSticker.getCenter();
        float scale = (float) (Math.hypot(event.getX() - centre.x, event.getY() - centre.y)
                / Math.hypot(downX - centre.x, downY - centre.y));
        double degrees = Math.toDegrees(Math.atan2(event.getY() - centre.y, event.getX() - centre.x)
                - Math.atan2(downY - centre.y, downX - centre.x));
        currentSticker.getMatrix().postScale(scale, scale, centre.x, centre.y);
        currentSticker.getMatrix().postRotate((float) degrees, centre.x, centre.y);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0) {
            for (Sticker sticker : stickers) {
                centre(sticker);
            }
        }
    }

    private void centre(Sticker sticker) {
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[0], c[1], c[4], c[5],
                c[2], c[3], c[6], c[7], c[4], c[5], c[6], c[7]}, borderPaint);
        for (StickerIcon icon : icons) {
            icon.draw(canvas, currentSticker);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                currentIcon = findIcon(x, y);
                dragging = false;
                if (currentIcon == null) {
                    currentSticker = findSticker(x, y);
                    dragging = currentSticker != null;
                    if (dragging && listener != null) {
                        listener.onStickerSelected(currentSticker);
                    }
                }
                if (currentSticker != null) {
                    downMatrix.set(currentSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    drag(x - downX, y - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && (x != downX || y != downY) && listener != null) {
                    listener.onStickerDragFinished(currentSticker);
                }
                dragging = false;
                break;
        }
        if (currentIcon != null && currentIcon.getIconEvent() != null) {
            currentIcon.getIconEvent().onEvent(this, event);
        }
        invalidate();
        return true;
    }

    private StickerIcon findIcon(float x, float y) {
        if (currentSticker != null) {
            for (StickerIcon icon : icons) {
                if (icon.contains(currentSticker, x, y)) {
                    return icon;
                }
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void drag(float dx, float dy) {
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        if (constrained) {
            RectF bounds = currentSticker.getBounds();
            float shiftX = bounds.left < 0 ? -bounds.left : Math.min(0, getWidth() - bounds.right);
            float shiftY = bounds.top < 0 ? -bounds.top : Math.min(0, getHeight() - bounds.bottom);
            matrix.postTranslate(shiftX, shiftY);
        }
    }
}
