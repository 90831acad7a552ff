/*
 * Robolectric tests for the home screen and the screens reached from it: gallery and camera picks
 * going through cropping into the effect screen, store and policy links, the popup menu, the gift
 * list, the exit page, the daily reminder alarm and the permission request at start. Each test
 * starts from a home activity returned by AppMain.startApp, with its queue of started activities
 * cleared. Private helpers replay each flow by hand: next pops the next started-for-result intent
 * and checks its request code, crop and exit build the target activity from that intent, click a
 * child of its content and feed its result back into home, and viewed returns the data of the next
 * ACTION_VIEW intent.
 */
package com.brivatia.love.photo.frames;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.support.exitpage.ExitActivity;
import com.android.support.exitpage.activity.WallpaperListActivity;
import com.brivatia.love.photo.frames.activityes.EffectActivityFromEffect;
import com.brivatia.love.photo.frames.activityes.PhotoEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import unnamed.AdsDbHelper;
import unnamed.CropActivity;
import unnamed.ImageCropper;
import unnamed.ThumbnailIds;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Expected store link for the app's own package, used by the rate and exit checks.
     */
    private final String market = "market://details?id=" + app.getPackageName();
    private Activity home;

    @Before
    public void start() {
        home = AppMain.startApp();
        // Clearing the queue means later checks see only the intents that the test itself
        // triggers.
        shadowOf(home).clearNextStartedActivities();
    }

    @Test
    public void galleryPickGivenAsFileOrContentUriIsCroppedIntoTheEffectScreen() throws Exception {
        // A file uri pick of a 40×30 image must reach the effect screen as a 40×30 file.
        assertArrayEquals(new int[]{40, 30}, Screens.size(pickToEffect(Uri.fromFile(new File(Screens.image(40, 30))))));

        // start is called again for a new home, since the first pick leaves the old one finishing.
        start();
        // An empty MediaStore row is inserted and a 20×50 PNG written into it, so the pick arrives
        // as a content uri.
        Uri content = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = app.getContentResolver().openOutputStream(content)) {
            Bitmap.createBitmap(20, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertArrayEquals(new int[]{20, 50}, Screens.size(pickToEffect(content)));
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheEffectScreen() throws Exception {
        // DCIM/Camera is created before the camera button is tapped.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        home.findViewById(R.id.lout_camera).performClick();
        // With no activity resolving ACTION_IMAGE_CAPTURE, the camera tap starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        // A fake camera activity is registered so that the capture intent resolves.
        ResolveInfo shooter = new ResolveInfo();
        shooter.activityInfo = new ActivityInfo();
        shooter.activityInfo.packageName = "camera.app";
        shooter.activityInfo.name = "camera.app.Shoot";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), shooter);
        home.findViewById(R.id.lout_camera).performClick();
        // Capture uses request code 111; the test writes a 60×20 JPEG to the EXTRA_OUTPUT uri and
        // returns RESULT_OK with no data intent.
        Intent shot = next(111);
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(shot, RESULT_OK, null);
        assertArrayEquals(new int[]{60, 20}, Screens.size(cropToEffect()));
    }

    @Test
    public void cropFailuresShowTheirMessages() {
        // The picked file is deleted after the crop request is made, so cropping fails and the
        // cropper's error message must appear as a toast.
        File picked = new File(Screens.image(40, 30));
        home.findViewById(R.id.lout_gallery).performClick();
        shadowOf(home).receiveResult(next(222), RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(ImageCropper.REQUEST_CROP);
        picked.delete();

        Intent failed = crop(crop);
        assertEquals(ImageCropper.getError(failed).getMessage(), ShadowToast.getTextOfLatestToast());
        // A RESULT_OK reply carrying an empty intent must give the cannot-retrieve toast, and
        // neither failure may start another screen.
        shadowOf(home).receiveResult(crop, RESULT_OK, new Intent());
        assertEquals(app.getString(R.string.toast_cannot_retrieve_cropped_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rateAndMoreAppsOpenTheirLinks() {
        home.findViewById(R.id.lout_rate).performClick();
        assertEquals(market, viewed(home));
        home.findViewById(R.id.lout_moreapp).performClick();
        assertEquals(app.getString(R.string.more_app), viewed(home));
    }

    @Test
    public void privacyMenuOpensThePolicyAndTheWallpaperList() {
        String picture = Screens.image(40, 30);
        // The privacy item opens the policy link, and the set_wall item opens
        // WallpaperListActivity.
        menu(R.id.privacy);
        assertEquals(app.getString(R.string.privacy_policy), viewed(home));

        menu(R.id.set_wall);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperListActivity.class.getName(), intent.getComponent().getClassName());
        ListView list = (ListView) content(Robolectric.buildActivity(WallpaperListActivity.class, intent).setup().get());
        // The list must hold exactly the one image created above, by file name, and tapping it
        // must set a 40-pixel-wide system wallpaper.
        assertEquals(1, list.getCount());
        assertEquals(new File(picture).getName(), list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, wallpaper.getWidth());
    }

    @Test
    public void giftListsTheSavedPromosWithTheirStoreLinks() {
        // With no saved promo data, the gift list has no rows.
        assertEquals(0, giftList(gift()).getChildCount());

        // Two promos are saved as JSON; the second row must show its title and subtitle, and its
        // button must open the market link for its own package.
        new AdsDbHelper(app).saveAdsData("[{\"title\":\"One\",\"subtitle\":\"First\",\"package\":\"a.one\"},"
                + "{\"title\":\"Two\",\"subtitle\":\"Second\",\"package\":\"a.two\"}]");
        Activity gift = gift();
        ViewGroup list = giftList(gift);
        assertEquals(2, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("Two", ((TextView) second.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Second", ((TextView) second.findViewById(R.id.textView2)).getText().toString());
        second.findViewById(R.id.btn_spotify).performClick();
        assertEquals("market://details?id=a.two", viewed(gift));
    }

    @Test
    public void storeLinksFallBackToTheWebPageWithoutAStoreApp() throws Exception {
        // A browser that only handles http and https VIEW intents is registered, and activity
        // checks are switched on so that a start no activity can handle throws; store links must
        // then fall back to web pages.
        ComponentName browser = new ComponentName("a.browser", "a.browser.Web");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        String page = "play.google.com/store/apps/details?id=";

        home.findViewById(R.id.lout_rate).performClick();
        // Rate falls back to an http link, while the exit page's rate button and the gift button
        // fall back to https links.
        assertEquals("http://" + page + app.getPackageName(), viewed(home));
        exit(1);
        assertEquals("https://" + page + app.getPackageName(), viewed(home));
        new AdsDbHelper(app).saveAdsData("[{\"title\":\"One\",\"package\":\"a.one\"}]");
        Activity gift = gift();
        giftList(gift).getChildAt(0).findViewById(R.id.btn_spotify).performClick();
        assertEquals("https://" + page + "a.one", viewed(gift));
    }

    @Test
    public void backOpensTheExitPageToStayRateOrLeave() {
        // An edit screen is opened first so that leaving can be checked to finish it as well.
        PhotoEditActivity edit = Screens.open(PhotoEditActivity.class, Screens.image(40, 30));
        // Exit child 2 stays on home and starts nothing, child 1 opens the market link without
        // finishing, and child 0 finishes both home and the edit screen.
        exit(2);
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
        exit(1);
        assertEquals(market, viewed(home));
        assertFalse(home.isFinishing());
        exit(0);
        assertTrue(home.isFinishing());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void appSetupSchedulesTheNextDailyReminderAndAgainAfterBoot() {
        // The boot receiver must be enabled after setup.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        TimeZone zone = TimeZone.getDefault();
        try {
            ScheduledAlarm alarm = null;
            // Two rounds run, one in a zone where the local hour now is 10 and one where it is 22,
            // so the next 20:00 is later the same day in the first and the next day in the second.
            for (int localHour : new int[]{10, 22}) {
                // The offset is the wanted local hour minus the current UTC hour, mod 24, folded
                // into -11..12; for example, at UTC hour 15 a local hour of 10 gives 19, used as
                // -5, and 22 gives 7.
                int offset = Math.floorMod(localHour - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
                TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
                AppMain.startApp();
                alarm = shadowOf(alarms).peekNextScheduledAlarm();
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
                // The trigger must lie within the next day and fall at hour 20 in the zone just
                // set, with a daily repeat.
                long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
                assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
            }

            // The alarm kept from the second round is fired; exactly one notification must appear,
            // and its content intent opens the splash screen.
            shadowOf(alarms).fireAlarm(alarm);
            Screens.idle();
            List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
            assertEquals(1, shown.size());
            Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());

            // After the alarm is cancelled, a boot broadcast must schedule the same trigger again,
            // compared to the minute by dividing by 60000.
            alarms.cancel(alarm.operation);
            assertNull(shadowOf(alarms).peekNextScheduledAlarm());
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            Screens.idle();
            assertEquals(alarm.getTriggerAtMs() / 60000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() / 60000);
        } finally {
            // The default zone is restored even if an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void firstStartAsksForTheMissingPermissions() {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE, write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Request code 124 asks for read, write and camera; once read and write are granted a new
        // start asks only for camera, and with all three granted it asks for nothing.
        assertEquals(124, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{read, write, Manifest.permission.CAMERA},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(read, write);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(AppMain.startApp()).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertNull(shadowOf(AppMain.startApp()).getLastRequestedPermission());
    }

    private String pickToEffect(Uri picked) {
        home.findViewById(R.id.lout_gallery).performClick();
        Intent chooser = next(222);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(home).receiveResult(chooser, RESULT_OK, new Intent().setData(picked));
        return cropToEffect();
    }

    private String cropToEffect() {
        // After cropping, request code 2 must start the effect screen with fromFrame false and an
        // img path in imageDirectory named image, then digits, then .png, and home must be
        // finishing.
        Intent crop = next(ImageCropper.REQUEST_CROP);
        crop(crop);
        Intent effect = next(2);
        assertEquals(EffectActivityFromEffect.class.getName(), effect.getComponent().getClassName());
        assertFalse(effect.getBooleanExtra("fromFrame", true));
        assertTrue(home.isFinishing());
        File image = new File(effect.getStringExtra("img"));
        assertEquals(new File(ThumbnailIds.imageDirectory), image.getParentFile());
        assertTrue(image.getName().matches("image\\d+\\.png"));
        return image.getPath();
    }

    private Intent crop(Intent crop) {
        // The cropper's second content child is clicked, and its result code and intent are passed
        // to home; the intent is returned so that callers can read an error from it.
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        ((ViewGroup) content(cropper)).getChildAt(1).performClick();
        Intent result = shadowOf(cropper).getResultIntent();
        shadowOf(home).receiveResult(crop, shadowOf(cropper).getResultCode(), result);
        return result;
    }

    private Intent next(int requestCode) {
        // The next for-result start is checked for its code, and one plain started intent is also
        // popped so that queue stays in step with the for-result one.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(home).getNextStartedActivity();
        return started.intent;
    }

    private void menu(int item) {
        // The privacy_policy view opens a popup menu, and the item is chosen by calling its click
        // listener directly.
        home.findViewById(R.id.privacy_policy).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private Activity gift() {
        home.findViewById(R.id.btn_gitft).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // AppMain.activityClass picks the class to build from the intent the gift button started.
        return Robolectric.buildActivity(AppMain.activityClass(intent), intent).setup().get();
    }

    private static ViewGroup giftList(Activity gift) {
        return (ViewGroup) gift.findViewById(R.id.gift_list);
    }

    private void exit(int button) {
        home.onBackPressed();
        // The exit page is started for a result with code 19999, and the result of the chosen
        // child button is fed back into home.
        Intent request = next(19999);
        Activity exit = Robolectric.buildActivity(ExitActivity.class, request).setup().get();
        ((ViewGroup) content(exit)).getChildAt(button).performClick();
        shadowOf(home).receiveResult(request, shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
    }

    private static View content(Activity activity) {
        // Returns the first child of the activity's android.R.id.content, the root of the layout
        // it set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String viewed(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started intent is ACTION_VIEW, then returns its data as a string.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
