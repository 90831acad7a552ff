/*
 * A view that draws one filled, anti-aliased circle in circleColor, red by default, centred in the
 * area inside its padding. The diameter is the smaller side of that area.
 */
package com.brivatia.love.photo.frames.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private int circleColor = Color.RED;
    private Paint paint;

    public CircleView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setCircleColor(int color){
        circleColor = color;
        // Requests a redraw so the new colour appears.
        invalidate();
    }
    public int getCircleColor(){
        return circleColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int vWidth = width - (paddingLeft + getPaddingRight());
        int vHeight = height - (paddingTop + getPaddingBottom());
        // A 100 x 60 content area gives radius 30, centred at (50 + paddingLeft, 30 + paddingTop).
        int radius = Math.min(vWidth, vHeight) / 2;
        int x = vWidth / 2 + paddingLeft;
        int y = vHeight / 2 + paddingTop;
        paint.setColor(circleColor);
        canvas.drawCircle(x, y, radius, paint);
    }
}
