// Stand-in for the StyleImageView library: an ImageView that draws its picture through one colour
// matrix made from brightness, contrast and saturation.
package it.chengdazhi.styleimageview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StyleImageView extends ImageView {

    private int brightness = 0;
    private float contrast = 1f;
    private float saturation = 1f;

    public StyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the brightness, added to each colour channel. */
    public StyleImageView setBrightness(int brightness) {
        this.brightness = brightness;
        return this;
    }

    /** Sets the contrast, a scale around mid-grey (1 leaves the picture as it is). */
    public StyleImageView setContrast(float contrast) {
        this.contrast = contrast;
        return this;
    }

    /** Sets the saturation (0 grey, 1 unchanged). */
    public StyleImageView setSaturation(float saturation) {
        this.saturation = saturation;
        return this;
    }

    /** Applies saturation, then contrast, then brightness to what the view draws. */
    public void updateStyle() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        float shift = 128f * (1f - contrast) + brightness;
        matrix.postConcat(new ColorMatrix(new float[] {
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public int getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getSaturation() {
        return saturation;
    }
}
