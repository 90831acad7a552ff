// Stand-in for the sticker library's text sticker: one or more lines of text in a colour, font
// and size, or filled with a pattern drawable; its size is the measured text.
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private String[] lines = {""};
    private float textSize;
    private float maxTextSize = Float.MAX_VALUE;
    private int width;
    private int height;

    public TextSticker(Context context) {
        this.context = context;
        paint.setTextAlign(Paint.Align.CENTER);
        textSize = paint.getTextSize();
        resizeText();
    }

    public void setText(String text) {
        this.text = text;
        resizeText();
    }

    public String getText() {
        return text;
    }

    /** Colour, size, font and pattern shader of the text. */
    public Paint getPaint() {
        return paint;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textSize = toPixels(size);
        resizeText();
    }

    /** Largest text size in sp that resizeText allows. */
    public void setMaxTextSize(float size) {
        maxTextSize = toPixels(size);
        resizeText();
    }

    public void setFont(Context context, String fileName) {
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "textfonts/" + fileName));
        resizeText();
    }

    /** Fills the text with the drawable, repeated. */
    public void setPattern(Context context, int drawableId) {
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), drawableId),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void clearPattern(Context context) {
        paint.setShader(null);
    }

    /** Sets the text size (up to the maximum) and measures the sticker, keeping its centre in place. */
    public void resizeText() {
        paint.setTextSize(Math.min(textSize, maxTextSize));
        lines = text.split("\n");
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        int oldWidth = width;
        int oldHeight = height;
        width = (int) Math.ceil(textWidth);
        height = lines.length * paint.getFontMetricsInt(null);
        matrix.preTranslate((oldWidth - width) / 2f, (oldHeight - height) / 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        int lineHeight = paint.getFontMetricsInt(null);
        float baseline = -paint.getFontMetricsInt().ascent;
        for (String line : lines) {
            canvas.drawText(line, width / 2f, baseline, paint);
            baseline += lineHeight;
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    private float toPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
