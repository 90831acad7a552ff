/*
 * Drives the sticker editing screen opened on a 200 by 150 image. pick walks the full round trip
 * through the picker screen for one group tab, and the tests then check edit state, touch
 * handling, removal and the save and leave paths. open resets the image's modified time to 0, so
 * assertSaved can tell from that time alone whether the screen wrote the file.
 */
package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.love.photo.frames.activityes.StickerSelectionActivity;
import com.brivatia.love.photo.frames.activityes.StickerViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import unnamed.StickerView;
import unnamed.ThumbnailIds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {
    /**
     * The id arrays in tab order: pick expects tab i to send GROUPS[i] and item j to come back as
     * GROUPS[i][j].
     */
    private static final int[][] GROUPS = {ThumbnailIds.CANDY, ThumbnailIds.COMIC, ThumbnailIds.EMOJI,
            ThumbnailIds.EMOTION, ThumbnailIds.LOVE, ThumbnailIds.LOVE_BIRD};
    private String path;
    private File file;
    private StickerViewActivity screen;
    private ViewGroup root;
    private ViewGroup tabs;

    private void open() {
        path = Screens.image(200, 150);
        file = new File(path);
        screen = Screens.open(StickerViewActivity.class, path);
        root = screen.findViewById(R.id.rl_content_root);
        tabs = screen.findViewById(R.id.tab_layout);
        // This is set after the screen has loaded the image, so any later change to the modified
        // time comes from a save.
        file.setLastModified(0);
    }

    /**
     * Clicks the tab and expects request code 5 with that group's ids. It then opens the picker
     * with that intent, clicks the item, hands the picker's result back to the screen, and returns
     * the last child of root, the sticker just added.
     */
    private StickerView pick(int tab, int item) {
        tabs.getChildAt(tab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5, request.requestCode);
        assertArrayEquals(GROUPS[tab], request.intent.getIntArrayExtra("array"));
        StickerSelectionActivity picker = Robolectric.buildActivity(StickerSelectionActivity.class, request.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridSticker);
        grid.performItemClick(grid.getChildAt(item), item, item);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(GROUPS[tab][item], result.getIntExtra("img", 0));
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        Screens.idle();
        return (StickerView) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * Sent through root so the stickers receive it by normal view dispatch; the return value is
     * whether any view handled it.
     */
    private boolean touch(int action, float x, float y) {
        return root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * written says whether the file's modified time moved off 0; either way the saved image keeps
     * its 200 by 150 size.
     */
    private void assertSaved(boolean written) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(written, file.lastModified() != 0);
        assertArrayEquals(new int[]{200, 150}, Screens.size(path));
    }

    @Test
    public void backgroundTakesImageAndSixGroupTabsShowTitlesAndIcons() {
        open();
        // The root takes the image's own size, 200 by 150.
        assertEquals(200, root.getWidth());
        assertEquals(150, root.getHeight());
        assertNotNull(root.getBackground());
        String[] titles = {"Candy", "comic", "emoji", "emotion", "love", "love-bird"};
        assertEquals(6, tabs.getChildCount());
        for (int i = 0; i < 6; i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.Title)).getText().toString());
            ImageView icon = tab.findViewById(R.id.Icon);
            assertEquals(GROUPS[i][0], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void reselectedAndSelectedTabsAddPickedStickersAndTheNewestIsInEdit() {
        open();
        // Each new sticker fills the root and takes edit mode away from the one before.
        StickerView first = pick(0, 1);
        assertEquals(200, first.getWidth());
        assertEquals(150, first.getHeight());
        assertTrue(first.isInEdit());
        StickerView second = pick(4, 2);
        assertEquals(2, root.getChildCount());
        assertTrue(second.isInEdit());
        assertFalse(first.isInEdit());
    }

    @Test
    public void stickerIsDraggedSelectedByTouchAndRemoved() {
        open();
        StickerView first = pick(0, 0);
        StickerView second = pick(0, 1);
        // A drag from the centre of the newest sticker moves its bounds by exactly (60, 30).
        RectF start = second.getBitmapBounds();
        assertTrue(touch(MotionEvent.ACTION_DOWN, start.centerX(), start.centerY()));
        touch(MotionEvent.ACTION_MOVE, start.centerX() + 60, start.centerY() + 30);
        touch(MotionEvent.ACTION_UP, start.centerX() + 60, start.centerY() + 30);
        assertEquals(start.left + 60, second.getBitmapBounds().left, 0.01);
        assertEquals(start.top + 30, second.getBitmapBounds().top, 0.01);

        // The old centre is now off the moved sticker and on the first one, so a down there
        // selects the first.
        assertTrue(touch(MotionEvent.ACTION_DOWN, start.centerX(), start.centerY()));
        assertTrue(first.isInEdit());
        assertFalse(second.isInEdit());

        // A down on the top-left corner of the first sticker's bounds, while it is in edit,
        // removes it, leaving the second sticker as the only child.
        assertTrue(touch(MotionEvent.ACTION_DOWN, start.left, start.top));
        assertNull(first.getParent());
        assertSame(second, root.getChildAt(0));
    }

    @Test
    public void saveButtonLeavesEditModeWritesCompositeOverImageAndReturns() throws Exception {
        open();
        StickerView sticker = pick(0, 0);
        screen.findViewById(R.id.iv_save).performClick();
        Screens.idle();
        assertFalse(sticker.isInEdit());
        assertSaved(true);
        // Bytes 1 to 3 of a PNG file spell PNG; after the save, back shows no confirmation dialog.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3, "US-ASCII"));
        screen.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void doneItemAndSaveInBackDialogAlsoSave() {
        open();
        pick(0, 0);
        // Each save path runs on a freshly opened screen, since a save finishes the activity.
        shadowOf(screen).clickMenuItem(R.id.iv_apply);
        Screens.idle();
        assertSaved(true);

        open();
        StickerView sticker = pick(0, 0);
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button saves, closes the dialog and clears edit mode, like the
        // save icon.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
        assertFalse(sticker.isInEdit());
        assertSaved(true);
    }

    @Test
    public void saveWithNoStickerWritesNothingAndStillReturns() {
        // With no sticker, save still returns RESULT_OK but leaves the modified time at 0.
        open();
        screen.findViewById(R.id.iv_save).performClick();
        Screens.idle();
        assertSaved(false);
    }

    @Test
    public void failedWriteKeepsThePhotoAndStays() throws Exception {
        open();
        pick(0, 0);
        // Screens.failSaves makes the write fail; the photo, an error toast and the visible save
        // button must remain.
        Screens.failSaves(path);
        screen.findViewById(R.id.iv_save).performClick();
        Screens.assertSaveFailed(screen, path);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_save).getVisibility());
    }

    @Test
    public void closeInBackDialogLeavesWithoutSaving() {
        open();
        pick(0, 0);
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(screen.isFinishing());
        // The negative button finishes with RESULT_CANCELED and never touches the file.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(0, file.lastModified());
    }
}
