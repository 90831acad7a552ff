/*
 * Moves and rotates an item along constant-acceleration paths, fades it through an optional
 * interpolator and lets the user drag and fling it. Callers set the motion parameters, call
 * setBounds to derive stop times and the total duration, then call update with a frame time before
 * each draw. Subclasses supply the size and paint the content. Times are in milliseconds and
 * velocities in pixels per millisecond, matching the VelocityTracker units used in onTouchUp. On
 * release the start point and velocity are replaced, so the motion carries on from where the
 * finger let go.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Interpolator;

public abstract class MotionAnimation {
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean finished;
    private boolean started;
    private long startTime;
    private float startX, startY, velocityX, velocityY, accelerationX, accelerationY;
    /**
     * A null final velocity means the axis keeps accelerating with no end. When it is set, the
     * velocity stays at this value after its stop time.
     */
    private Float finalVelocityX, finalVelocityY;
    private Long stopTimeX, stopTimeY;
    private float startRotation, angularVelocity, angularAcceleration;
    private Float finalAngularVelocity;
    private Long stopTimeAngular;
    private long duration;
    private float totalDuration;
    private Interpolator interpolator;
    private Rect bounds;
    private float currentX, currentY, currentRotation;
    private int alpha;

    private boolean dragging;
    private float progress;
    private float downX, downY;
    private float offsetX, offsetY;
    private VelocityTracker velocityTracker;

    public MotionAnimation() {
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        stopTimeX = computeStopTime(finalVelocityX, velocityX, accelerationX);
        stopTimeY = computeStopTime(finalVelocityY, velocityY, accelerationY);
        stopTimeAngular = computeStopTime(finalAngularVelocity, angularVelocity,
                angularAcceleration);
        // A negative duration means no time limit. The total then ends when the item first leaves
        // the bounds on either axis.
        totalDuration = duration >= 0 ? duration : Long.MAX_VALUE;
        totalDuration = Math.min(
                computeBoundaryTime(startX, velocityX, accelerationX, stopTimeX, finalVelocityX,
                        bounds.left - getWidth(), bounds.right), totalDuration);
        totalDuration = Math.min(
                computeBoundaryTime(startY, velocityY, accelerationY, stopTimeY, finalVelocityY,
                        bounds.top - getHeight(), bounds.bottom), totalDuration);
        applyAlpha(paint);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    private boolean isInside(float x, float y) {
        // The hit test uses the last animated position, not the drag position.
        return currentX <= x && x <= currentX + getWidth() &&
                currentY <= y && y <= currentY + getHeight();
    }

    public boolean onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (isInside(x, y)) {
            dragging = true;
            downX = x;
            downY = y;
            // The finger's offset from the item's corner is kept, so the item does not jump to the
            // touch point while it is dragged.
            offsetX = currentX - x;
            offsetY = currentY - y;
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            return true;
        } else {
            return false;
        }
    }

    public void onTouchMove(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        velocityTracker.addMovement(event);
    }

    public void onTouchUp(MotionEvent event) {
        velocityTracker.addMovement(event);
        // A unit of 1 gives velocities in pixels per millisecond.
        velocityTracker.computeCurrentVelocity(1);
        // A value of -1 tells update to take the next frame time as the new start, so the fling
        // begins on the first frame after release.
        startTime = -1L;
        startX = event.getX() + offsetX;
        startY = event.getY() + offsetY;
        velocityX = velocityTracker.getXVelocity();
        velocityY = velocityTracker.getYVelocity();
        startRotation  = currentRotation;
        velocityTracker.recycle();
        // Recomputes the stop times and the total duration for the new start and velocity. The
        // existing accelerations and bounds are kept.
        setBounds(bounds);
        dragging = false;
    }

    // Time after which the velocity reaches its final value, or null if it never does.
    protected static Long computeStopTime(Float finalVelocity, float startVelocity,
                                          float acceleration) {
        Long stopTime = null;
        if (finalVelocity != null) {
            if (acceleration != 0) {
                // For example, final 0, start 2 and acceleration -0.5 give (0-2)/-0.5 = 4 ms. A
                // negative result, reached when the acceleration points away from the final
                // velocity, is clamped to 0, so the final velocity applies at once.
                stopTime = (long) ((finalVelocity - startVelocity) / acceleration);
                if (stopTime <= 0) {
                    stopTime = 0L;
                }
            } else if (finalVelocity < startVelocity) {
                stopTime = 0L;
            }
        }
        return stopTime;
    }

    // Time until the moving point crosses the boundary it is heading towards.
    protected static long computeBoundaryTime(float startPos, float startVel, float acc,
                                              Long stopTime, Float finalVelocity, int min,
                                              int max) {
        long time;
        if (acc != 0) {
            int boundary = acc > 0 ? max : min;
            // Solves for the moment when the path after the stop time, moving at finalVelocity,
            // reaches the boundary.
            if (stopTime != null && stopTime >= 0) {
                double t = (boundary - startPos - stopTime * startVel - acc * 0.5 * stopTime *
                        stopTime + finalVelocity * stopTime) / finalVelocity;
                time = t > 0 ? (long) t : Long.MAX_VALUE;
            } else {
                // Solves 0.5*acc*t^2 + startVel*t + startPos = boundary. For example, start 0,
                // velocity 0, acceleration 0.002 and boundary 100 give rt of about 0.632 and a
                // first root of -316, so the second root sets the time to 316 ms.
                double rt = Math.sqrt(2 * acc * boundary - 2 * acc * startPos + startVel *
                        startVel);
                double t = (-rt - startVel) / acc;
                if (t > 0) {
                    time = (long) t;
                } else {
                    t = (rt - startVel) / acc;
                    // If neither root is positive, or the square root was NaN because the boundary
                    // is never reached, the result is Long.MAX_VALUE.
                    time = t > 0 ? (long) t : Long.MAX_VALUE;
                }
            }
        } else {
            if (stopTime != null) {
                // With zero acceleration computeStopTime returns either null or 0, so a stop time
                // that is set means finalVelocity holds for the whole path.
                startVel = finalVelocity;
            }
            int boundary = startVel > 0 ? max : min;
            if (startVel != 0) {
                // For example, start 50, velocity -0.1 and min -20 give (-20-50)/-0.1 = 700 ms.
                double t = (boundary - startPos) / startVel;
                time = t > 0 ? (long) t : Long.MAX_VALUE;
            } else {
                time = Long.MAX_VALUE;
            }
        }
        return time;
    }

    public void reset() {
        // Returns the item to a fully opaque, unstarted state with zero duration. Setters and
        // setBounds are needed again before update.
        startTime = 0;
        startX = 0;
        startY = 0;
        velocityX = 0;
        velocityY = 0;
        accelerationX = 0;
        accelerationY = 0;
        finalVelocityX = null;
        finalVelocityY = null;
        stopTimeX = null;
        stopTimeY = null;
        startRotation = 0;
        angularVelocity = 0;
        angularAcceleration = 0;
        finalAngularVelocity = null;
        stopTimeAngular = null;
        duration = 0;
        totalDuration = 0;
        progress = 0;
        interpolator = null;
        currentX = 0;
        currentY = 0;
        currentRotation = 0;
        alpha = 255;
        started = false;
        finished = false;
    }

    protected void applyAlpha(Paint paint) {
        paint.setAlpha(alpha);
    }

    public boolean update(long tt) {
        if (startTime == -1) {
            startTime = tt;
        }
        long time = tt - startTime;
        // A start time later than tt keeps the item hidden and unmoved until that frame time
        // arrives.
        started = time >= 0;
        if (started && !finished) {
            currentX = positionAt(time, startX, velocityX, accelerationX, stopTimeX, finalVelocityX);
            currentY = positionAt(time, startY, velocityY, accelerationY, stopTimeY, finalVelocityY);
            currentRotation = positionAt(time, startRotation, angularVelocity, angularAcceleration,
                    stopTimeAngular, finalAngularVelocity);
            if (interpolator != null) {
                // time/totalDuration can pass 1 while a drag holds the animation open. Progress
                // below is clamped to 1, but this fraction is not.
                alpha = (int) (255 * interpolator.getInterpolation(time / totalDuration));
            } else {
                alpha = 255;
            }
            // A drag keeps the animation alive past its total duration.
            finished = !dragging && time >= totalDuration;
            progress = Math.min(1, time / totalDuration);
        }
        return !finished;
    }

    private float positionAt(long time, float startPos, float startVel, float acc, Long stopTime,
                             Float finalVelocity) {
        // After the stop time, the position is the accelerated distance up to stopTime plus
        // straight-line motion at finalVelocity.
        if (stopTime != null && time >= stopTime) {
            return startPos + stopTime * startVel + 0.5f * acc * stopTime * stopTime +
                    (time - stopTime) * finalVelocity;
        } else {
            return startPos + time * startVel + 0.5f * acc * time * time;
        }
    }

    public void draw(Canvas canvas) {
        // While dragged, the item follows the finger even if its animation has not started or has
        // already finished.
        if (dragging) {
            drawFrame(canvas, downX + offsetX, downY + offsetY, currentRotation, progress);
        } else if (started && !finished) {
            drawFrame(canvas, currentX, currentY, currentRotation, progress);
        }
    }

    private void drawFrame(Canvas canvas, float x, float y, float rotation, float progress) {
        canvas.save();
        // Clipping to the bounds hides any part outside them, and the save and restore pair
        // removes the clip for later drawing.
        canvas.clipRect(bounds);
        // The shared matrix is cleared every frame, so drawContent starts from identity.
        matrix.reset();
        paint.setAlpha(alpha);
        drawContent(canvas, matrix, paint, x, y, rotation, progress);
        canvas.restore();
    }

    protected abstract void drawContent(Canvas canvas, Matrix matrix, Paint paint, float x,
                                        float y, float rotation, float progress);

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setAccelerationX(float accelerationX) {
        this.accelerationX = accelerationX;
    }

    public void setAccelerationY(float accelerationY) {
        this.accelerationY = accelerationY;
    }

    public void setFinalVelocityX(Float finalVelocityX) {
        this.finalVelocityX = finalVelocityX;
    }

    public void setFinalVelocityY(Float finalVelocityY) {
        this.finalVelocityY = finalVelocityY;
    }

    public void setStartRotation(float startRotation) {
        this.startRotation = startRotation;
    }

    public void setAngularVelocity(float angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    public void setAngularAcceleration(float angularAcceleration) {
        this.angularAcceleration = angularAcceleration;
    }

    public void setFinalAngularVelocity(Float finalAngularVelocity) {
        this.finalAngularVelocity = finalAngularVelocity;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
