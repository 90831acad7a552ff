/*
 * Drives the edit and share screens under Robolectric, each test with a new image file. For each
 * tap it checks which activity starts, with which extras and request code, and what gets written
 * to the file. Started activities are read from the activity's shadow instead of being run, and
 * replies are fed back with receiveResult. The edit tests reset Global.adCounter and the share
 * tests reset Global.clickCount first, because these static counters persist between tests and are
 * compared with exact totals.
 */
package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.love.photo.frames.activityes.*;
import com.brivatia.love.photo.frames.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditShareTest {

    private String path;

    /**
     * Resets the ad counter so that the tab test counts only its own clicks. The path is kept in
     * the field for later size and content checks.
     */
    private PhotoEditActivity edit() {
        Global.adCounter = 0;
        path = Screens.image(400, 200);
        return Screens.open(PhotoEditActivity.class, path);
    }

    /**
     * Gives the pixel width and height of the bitmap the view shows; the drawable must be a
     * BitmapDrawable.
     */
    private static int[] shown(ImageView view) {
        BitmapDrawable d = (BitmapDrawable) view.getDrawable();
        return new int[]{d.getBitmap().getWidth(), d.getBitmap().getHeight()};
    }

    /**
     * Clicks, runs pending main-looper work so that posted actions finish, then takes the next
     * activity started for a result. Returns null if none was started.
     */
    private static ShadowActivity.IntentForResult click(Activity a, View v) {
        v.performClick();
        Screens.idle();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Checks one finished save: the file matches the rl_img area's size and still passes the 400
     * by 200 shape check, and Share is started with the path and request code 2.
     */
    private void assertSharedAfterSave(PhotoEditActivity a, ShadowActivity.IntentForResult started) throws Exception {
        View area = a.findViewById(R.id.rl_img);
        assertArrayEquals(new int[]{area.getWidth(), area.getHeight()}, Screens.size(path));
        Screens.assertShape(path, 400, 200);
        // In a PNG file, bytes 1 to 3 are the ASCII letters PNG after the leading 0x89 byte.
        assertEquals("PNG", new String(Files.readAllBytes(new File(path).toPath()), 1, 3, "ISO-8859-1"));
        assertEquals(ShareActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(path, started.intent.getStringExtra("img"));
        assertEquals(2, started.requestCode);
    }

    /**
     * Going home means the screen started the home screen and is finishing.
     */
    private static void assertHome(Activity a) {
        assertEquals(EffectModeSelectionActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editScreenShowsImageAndFiveTabsThatOpenTheirToolOnSelectAndReselect() {
        PhotoEditActivity a = edit();
        assertArrayEquals(new int[]{400, 200}, shown(a.findViewById(R.id.iv_photo)));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        String[] titles = {"Tools", "Sticker", "Text", "Glare", "Signature"};
        Class<?>[] tools = {ToolActivity.class, StickerViewActivity.class, TextActivity.class,
                GlareActivity.class, SignatureActivity.class};
        // The tabs are expected in the order of titles and tools.
        assertEquals(5, tabs.getChildCount());
        for (int i = 0; i < 5; i++) {
            View tab = tabs.getChildAt(i);
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.Title)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.Icon)).getDrawable());
            // Each tab is clicked twice, once to select it and once to reselect it. Both clicks
            // must open the same tool with the path and request code 3.
            for (int pass = 0; pass < 2; pass++) {
                ShadowActivity.IntentForResult started = click(a, tab);
                assertEquals(tools[i].getName(), started.intent.getComponent().getClassName());
                assertEquals(path, started.intent.getStringExtra("img"));
                assertEquals(3, started.requestCode);
            }
        }
        // Five tabs times two clicks gives 10, so every click, reselects included, adds one to the
        // ad counter.
        assertEquals(10, Global.adCounter);
    }

    @Test
    public void toolResultOkReloadsImageAndShowsSaveButOtherResultsAreIgnored() throws Exception {
        PhotoEditActivity a = edit();
        View save = a.findViewById(R.id.iv_save);
        // Saving first hides the save button, so the checks below show that only an OK result
        // brings it back.
        click(a, save);
        // Opens the first tab's tool and keeps its intent so it can be answered.
        Intent tool = click(a, ((ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(0)).intent;
        // Replaces the image with a 60 by 40 one, so a reload shows up as a change of size.
        Files.copy(new File(Screens.image(60, 40)).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ImageView photo = a.findViewById(R.id.iv_photo);
        int[] before = shown(photo);

        // A cancelled result neither reloads the image nor shows the save button.
        shadowOf(a).receiveResult(tool, Activity.RESULT_CANCELED, null);
        assertArrayEquals(before, shown(photo));
        assertEquals(View.GONE, save.getVisibility());

        shadowOf(a).receiveResult(tool, Activity.RESULT_OK, null);
        assertArrayEquals(new int[]{60, 40}, shown(photo));
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    @Test
    public void saveWritesEditAreaOverImageAndOpensShareWhoseReturnShowsSave() throws Exception {
        PhotoEditActivity a = edit();
        View save = a.findViewById(R.id.iv_save);
        ShadowActivity.IntentForResult started = click(a, save);
        assertSharedAfterSave(a, started);
        // After a save the button stays hidden until Share returns.
        assertEquals(View.GONE, save.getVisibility());

        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    private AlertDialog backDialog(PhotoEditActivity a) {
        // Before any save, back asks with a Save/Close dialog instead of leaving; the dialog is
        // returned for the caller to tap.
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Save", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        return d;
    }

    @Test
    public void backBeforeSaveAsksAndSaveSavesThenBackGoesHome() throws Exception {
        PhotoEditActivity a = edit();
        AlertDialog d = backDialog(a);
        // Save dismisses the dialog, writes the file and opens Share, as the save button does.
        ShadowActivity.IntentForResult started = click(a, d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(d.isShowing());
        assertSharedAfterSave(a, started);

        // Once saved, back goes home without asking.
        a.onBackPressed();
        assertHome(a);
    }

    @Test
    public void failedWriteKeepsThePhotoAndStaysUnsaved() throws Exception {
        PhotoEditActivity a = edit();
        // Makes writes to this path fail, so the save below cannot complete.
        Screens.failSaves(path);
        a.findViewById(R.id.iv_save).performClick();
        Screens.assertSaveFailed(a, path);
        // A failed save starts nothing, keeps the save button visible, and back still asks.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_save).getVisibility());
        backDialog(a);
    }

    @Test
    public void backBeforeSaveThenCloseGoesHomeWithoutSaving() {
        PhotoEditActivity a = edit();
        // Close goes home with RESULT_OK and leaves the file at its original 400 by 200.
        click(a, backDialog(a).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertHome(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertArrayEquals(new int[]{400, 200}, Screens.size(path));
    }

    private AlertDialog rateDialog(PhotoEditActivity a) {
        // The apply button opens a rating dialog titled with the app name.
        a.findViewById(R.id.iv_apply).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Love " + a.getString(R.string.app_name) + "?",
                ((TextView) d.findViewById(R.id.title1)).getText().toString());
        return d;
    }

    @Test
    public void doneOpensRateDialogWhoseRateOpensStoreAndCancelSavesAndShares() throws Exception {
        PhotoEditActivity a = edit();
        // Rate opens the app's Play Store page.
        click(a, rateDialog(a).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), store.getDataString());

        // Cancel on the rating dialog saves and shares, just as the save button does.
        assertSharedAfterSave(a, click(a, rateDialog(a).getButton(AlertDialog.BUTTON_NEGATIVE)));
    }

    private ShareActivity share() {
        // Resets the click counter; the 200 by 100 image lets the half-size display be checked.
        Global.clickCount = 0;
        path = Screens.image(200, 100);
        return Screens.open(ShareActivity.class, path);
    }

    @Test
    public void shareScreenShowsHalfSizeImageAndSharesThroughChooser() {
        ShareActivity a = share();
        // The share screen shows the image at half its size, 100 by 50.
        assertArrayEquals(new int[]{100, 50}, shown(a.findViewById(R.id.final_image)));
        a.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent, which carries the file Uri, a subject and
        // text naming the package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(a.getPackageName()));
    }

    @Test
    public void appButtonsSendImageToInstalledAppElseOpenStoreAndFacebookCounts() {
        ShareActivity a = share();
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        int[] buttons = {R.id.ic_whtasapp, R.id.ic_insta, R.id.ic_fab};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            // With no launcher registered for the package, the first click opens that app's store
            // page.
            assertEquals("market://details?id=" + apps[i], shadowOf(a).getNextStartedActivity().getDataString());
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = apps[i];
            info.activityInfo.name = apps[i] + ".Main";
            // Registers a launcher activity for the package, so the second click sends the image
            // straight to that app.
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(apps[i]), info);
            a.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i], send.getPackage());
            assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Six clicks across the three buttons leave the counter at 2.
        assertEquals(2, Global.clickCount);
    }

    @Test
    public void shareBackReturnsOkAndHomeOpensHomeScreen() {
        ShareActivity a = share();
        // Back finishes the share screen with RESULT_OK; a new share screen is then opened to
        // check the home button.
        a.findViewById(R.id.ivback).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        a = share();
        a.findViewById(R.id.ivHome).performClick();
        assertHome(a);
    }
}
