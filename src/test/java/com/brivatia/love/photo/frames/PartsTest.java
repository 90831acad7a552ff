/*
 * Unit checks, under Robolectric, of single parts read back through Robolectric shadows. A
 * MotionAnimation subclass is stepped by hand through update and draw to test motion, bounds,
 * alpha and touch flings. The other tests call the loader, database helpers, alarm scheduler, push
 * delivery and two adapter-made views directly.
 */
package com.brivatia.love.photo.frames;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.brivatia.love.photo.frames.utils.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import unnamed.AdsDbHelper;
import unnamed.AlarmScheduler;
import unnamed.BitmapLoader;
import unnamed.ColorAdapter;
import unnamed.DefaultConfigDbHelper;
import unnamed.MotionAnimation;
import unnamed.PushNotification;
import unnamed.PushService;
import unnamed.StickerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Has a fixed 10 by 10 size, and its drawContent only records the position, rotation and paint
     * alpha it is handed, so a test can read what MotionAnimation computed for a frame.
     */
    private static class Sprite extends MotionAnimation {
        Float x, y;
        float rotation;
        int alpha;

        @Override
        public int getWidth() {
            return 10;
        }

        @Override
        public int getHeight() {
            return 10;
        }

        @Override
        protected void drawContent(Canvas canvas, Matrix matrix, Paint paint, float x, float y,
                                   float rotation, float progress) {
            this.x = x;
            this.y = y;
            this.rotation = rotation;
            alpha = paint.getAlpha();
        }

        /**
         * Clears x and y between update and draw, so null coordinates afterwards show drawContent
         * was not reached on that frame, as before the start time.
         */
        Sprite at(long time) {
            update(time);
            x = y = null;
            draw(new Canvas());
            return this;
        }
    }

    private static Sprite sprite(float velocity, float acceleration, Float finalVelocity,
                                 long duration, Rect bounds) {
        Sprite sprite = new Sprite();
        sprite.setVelocityX(velocity);
        sprite.setAccelerationX(acceleration);
        sprite.setFinalVelocityX(finalVelocity);
        sprite.setDuration(duration);
        sprite.setBounds(bounds);
        return sprite;
    }

    /**
     * Steps update one millisecond at a time inside a 100 by 100 bound and returns the first time
     * it reports false, or -1 if it is still running after 5000 ms.
     */
    private static long end(float velocity, float acceleration, Float finalVelocity, long duration) {
        Sprite sprite = sprite(velocity, acceleration, finalVelocity, duration, new Rect(0, 0, 100, 100));
        for (long t = 0; t < 5000; t++) {
            if (!sprite.update(t)) {
                return t;
            }
        }
        return -1;
    }

    /**
     * y is fixed at 25, which lies inside a sprite started at y 20 with height 10.
     */
    private static MotionEvent touch(long time, int action, float x) {
        return MotionEvent.obtain(0, time, action, x, 25, 0);
    }

    @Test
    public void spriteMovesUntilItsVelocitiesReachTheirFinalValues() {
        Sprite sprite = sprite(0.5f, 0.01f, 2f, -1, new Rect(-9999, -9999, 9999, 9999));
        sprite.setStartY(5);
        sprite.setVelocityY(-0.1f);
        sprite.setAngularVelocity(0.1f);
        sprite.setFinalAngularVelocity(0.05f);
        sprite.setBounds(new Rect(-9999, -9999, 9999, 9999));

        // x follows 0.5t + 0.005t² until the velocity 0.5 + 0.01t hits its final 2 at t = 150,
        // giving 75 + 112.5 = 187.5; after that x grows by 2 per ms, so t = 200 adds 100 for
        // 287.5.
        assertEquals(187.5f, sprite.at(150).x, 0.01f);
        assertEquals(287.5f, sprite.at(200).x, 0.01f);
        // y is 5 - 0.1 × 200 = -15, and the expected rotation equals 0.05 × 200.
        assertEquals(-15f, sprite.y, 0.01f);
        assertEquals(10f, sprite.rotation, 0.01f);
    }

    @Test
    public void spriteEndsWhenFullyOutOfBoundsOrAtItsDuration() {
        // Accelerating at 0.01 up to 1 covers 50 by t = 100 and the remaining 50 at 1 per ms,
        // reaching the bound 100 at t = 150. Moving left at 1 per ms, the 10-wide body is fully
        // out at t = 10, and 200 matches 0.5 per ms over 100. A fixed duration ends at 100, and a
        // sprite that neither moves nor has a duration never ends.
        assertEquals(316, end(0, 0.002f, null, -1));
        assertEquals(150, end(0, 0.01f, 1f, -1));
        assertEquals(10, end(-1, 0, null, -1));
        assertEquals(200, end(1, 0, 0.5f, -1));
        assertEquals(100, end(0, 0, null, 100));
        assertEquals(-1, end(0, 0, null, -1));
    }

    @Test
    public void spriteTakesAlphaFromInterpolatorAndWaitsForItsStartTime() {
        Sprite sprite = new Sprite();
        sprite.setStartTime(100);
        sprite.setDuration(1000);
        sprite.setInterpolator(new LinearInterpolator());
        sprite.setBounds(new Rect(0, 0, 100, 100));

        // Before start time 100, update still reports running but nothing is drawn. At 600 the
        // linear interpolator is halfway through the 1000 ms, and half of 255 truncates to 127. At
        // 1100 start plus duration has passed.
        assertTrue(sprite.update(50));
        assertNull(sprite.at(50).x);
        assertEquals(127, sprite.at(600).alpha);
        assertFalse(sprite.update(1100));
    }

    @Test
    public void touchGrabsDragsAndFlingsSprite() {
        Sprite sprite = sprite(0, 0, null, 100, new Rect(-9999, -9999, 9999, 9999));
        sprite.setStartX(20);
        sprite.setStartY(20);
        sprite.setBounds(new Rect(-9999, -9999, 9999, 9999));
        sprite.at(0);

        // The sprite sits at x 20 to 30, so x 5 misses and 25 grabs it; while it is held, a move
        // of +10 places it at 30 whatever time is drawn.
        assertFalse(sprite.onTouchDown(touch(0, MotionEvent.ACTION_DOWN, 5)));
        assertTrue(sprite.onTouchDown(touch(0, MotionEvent.ACTION_DOWN, 25)));
        sprite.onTouchMove(touch(10, MotionEvent.ACTION_MOVE, 35));
        assertEquals(30f, sprite.at(5000).x, 0.01f);
        sprite.onTouchUp(touch(20, MotionEvent.ACTION_UP, 45));

        // Releasing at 45 leaves it at 40, and the last move of 10 px in 10 ms flings it at 1 px
        // per ms, so 10 ms later it is near 50 while y stays 20. The 100 ms duration then ends at
        // 6100, counted from the update at 6000.
        assertEquals(40f, sprite.at(6000).x, 0.01f);
        assertEquals(50f, sprite.at(6010).x, 0.5f);
        assertEquals(20f, sprite.y, 0.01f);
        assertFalse(sprite.update(6100));
    }

    @Test
    public void bitmapLoaderGivesOneBitmapPerDrawableInOrder() {
        // Starts the app first; the three bitmaps must come back in request order, told apart by
        // their widths.
        AppMain.startApp();

        List<Bitmap> bitmaps = BitmapLoader.loadBitmaps(
                new int[]{R.drawable.glare_01, R.drawable.ic_apply, R.drawable.candy_01}, 1);

        assertEquals(3, bitmaps.size());
        assertEquals(128, bitmaps.get(0).getWidth());
        assertEquals(48, bitmaps.get(1).getWidth());
        assertEquals(96, bitmaps.get(2).getWidth());
    }

    /**
     * The shared contract for both database helpers: empty at first, a second save replaces the
     * first so only the latest value is read back, and onUpgrade clears it.
     */
    private static void checkStore(Consumer<String> save, Supplier<List<String>> read, Runnable upgrade) {
        assertEquals(Collections.emptyList(), read.get());
        save.accept("first");
        save.accept("second");
        assertEquals(Arrays.asList("second"), read.get());
        upgrade.run();
        assertEquals(Collections.emptyList(), read.get());
    }

    @Test
    public void dbHelpersKeepOnlyTheLatestValueUntilUpgrade() {
        AdsDbHelper ads = new AdsDbHelper(context);
        checkStore(ads::saveAdsData, ads::getAdsData,
                () -> ads.onUpgrade(ads.getWritableDatabase(), 1, 2));
        DefaultConfigDbHelper config = new DefaultConfigDbHelper(context);
        checkStore(config::saveDefaultConfig, config::getDefaultConfigs,
                () -> config.onUpgrade(config.getWritableDatabase(), 1, 2));
    }

    @Test
    public void alarmSchedulerSetsItsAlarmsAndEnablesBootReceiver() {
        // The repeating alarm must fire at the given local date and minute, repeat daily as an RTC
        // wakeup and target ReminderReceiver. A following exact alarm leaves a single scheduled
        // alarm, at the given millisecond time.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmScheduler.scheduleRepeatingAlarm(context, 2030, Calendar.MARCH, 15, 20, 30);
        ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Arrays.asList(2030, Calendar.MARCH, 15, 20, 30), Arrays.asList(at.get(Calendar.YEAR),
                at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        AlarmScheduler.scheduleExactAlarm(context, 1900000000000L);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(1900000000000L, shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());

        AlarmScheduler.enableBootReceiver(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
    }

    /**
     * Posts a notification with id 7, delivers a push carrying that id and the launch URL, and
     * reports whether the notification is still shown afterwards.
     */
    private boolean pushLeft(String launchUrl) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification.Builder(context, "push").setSmallIcon(R.drawable.ic_apply).build());
        PushNotification push = new PushNotification();
        push.notificationId = 7;
        push.payload.launchUrl = launchUrl;
        PushService.deliver(push);
        return shadowOf(nm).getNotification(7) != null;
    }

    @Test
    public void pushForInstalledAppIsCancelledAndOthersLeft() {
        // Only the notification whose store URL names an installed package is cancelled; the one
        // naming a missing package stays.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(context.getPackageManager()).installPackage(installed);

        assertTrue(pushLeft("https://play.google.com/store/apps/details?id=com.example.missing"));
        assertFalse(pushLeft("https://play.google.com/store/apps/details?id=com.example.installed"));
    }

    @Test
    public void circleViewDrawsItsCircleInTheMiddleOfItsPaddedArea() {
        // With left padding 10 and top padding 4, the expected numbers fit a 40-pixel square view:
        // padded area 30 by 36, centre (10 + 15, 4 + 18) = (25, 22), and radius half the shorter
        // side, 15.
        ColorAdapter adapter = new ColorAdapter(null, new int[]{0xff00ff00}, false);
        ColorAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        CircleView circle = holder.itemView.findViewById(R.id.circle);
        circle.setPadding(10, 4, 0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, letting the item take its own size before it is
        // laid out at 100 by 100.
        holder.itemView.measure(0, 0);
        holder.itemView.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas();
        circle.draw(canvas);

        ShadowCanvas.CirclePaintHistoryEvent drawn = shadowOf(canvas).getDrawnCircle(0);
        assertEquals(Arrays.asList(25f, 22f, 15f), Arrays.asList(drawn.centerX, drawn.centerY, drawn.radius));
        assertEquals(0xff00ff00, drawn.paint.getColor());
    }

    @Test
    public void squareImageViewIsAsTallAsItIsWide() {
        View sticker = new StickerAdapter(context, new int[]{R.drawable.glare_01})
                .getView(0, null, new FrameLayout(context));
        // An exact width of 70 with an unspecified height must yield a height of 70.
        sticker.measure(View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY), 0);

        assertEquals(70, sticker.getMeasuredHeight());
    }
}
