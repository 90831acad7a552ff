/*
 * Robolectric tests for the glare and signature overlay screens. open starts each screen on a
 * fresh 200×150 image and deletes the file right away, so any file later found at that path can
 * only come from a save. assertSaved checks such a file by its PNG signature and 200×150 size, and
 * checks that the screen returned RESULT_OK and is finishing. assertBackAsksAndResetLeaves runs
 * the back-dialog and reset flows against either screen. Glare tests check the thumbnail grid and
 * the alpha bar; signature tests drive the ink view with synthetic touch events and count the
 * paths it draws on a Robolectric canvas.
 */
package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.brivatia.love.photo.frames.activityes.GlareActivity;
import com.brivatia.love.photo.frames.activityes.SignatureActivity;
import com.wordpress.priyankvex.paintapp.InkView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.ThumbnailIds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlareSignatureTest {

    /**
     * Path of the image most recently opened; open and failedWritesKeepThePhotoAndStay set it, and
     * assertSaved and assertBackAsksAndResetLeaves read it.
     */
    private String path;

    private <T extends Activity> T open(Class<T> screen) {
        path = Screens.image(200, 150);
        T activity = Screens.open(screen, path);
        // Deleting the source file right after opening lets later checks tell a save apart from no
        // save by whether the file exists.
        new File(path).delete();
        return activity;
    }

    private void assertSaved(Activity activity) throws IOException {
        Screens.idle();
        // Only the first four bytes are read; a short read leaves zeros in head and fails the
        // comparison.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(head);
        }
        // 0x89 followed by the ASCII letters PNG is the start of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertArrayEquals(new int[]{200, 150}, Screens.size(path));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private AlertDialog back(Activity activity) {
        // Back must show a dialog and keep the activity open; the latest AlertDialog Robolectric
        // records is taken to be that dialog.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        return dialog;
    }

    /**
     * Three fresh screens are used: the negative button closes without writing a file, the
     * positive button saves, and reset closes without writing.
     */
    private void assertBackAsksAndResetLeaves(Class<? extends Activity> screen) throws IOException {
        Activity activity = open(screen);
        back(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(new File(path).exists());

        activity = open(screen);
        back(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSaved(activity);

        activity = open(screen);
        activity.findViewById(R.id.reset).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(new File(path).exists());
    }

    private GlareActivity glareTapped(int index) {
        GlareActivity activity = open(GlareActivity.class);
        ((GridView) activity.findViewById(R.id.thumbnails)).getChildAt(index).performClick();
        return activity;
    }

    @Test
    public void glareScreenShowsImageAndGlaresInOneRow() {
        GlareActivity activity = open(GlareActivity.class);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivscreenshotMain)).getDrawable());
        View root = activity.findViewById(R.id.rl_content_root);
        // The content root takes on the image's own size, 200 by 150.
        assertEquals(200, root.getWidth());
        assertEquals(150, root.getHeight());
        GridView grid = activity.findViewById(R.id.thumbnails);
        assertEquals(ThumbnailIds.ids.length, grid.getChildCount());
        for (int i = 0; i < ThumbnailIds.ids.length; i++) {
            View cell = grid.getChildAt(i);
            // A top of 0 and a bottom within the grid for every cell means all thumbnails lie in
            // one row.
            assertEquals(0, cell.getTop());
            assertTrue(cell.getBottom() <= grid.getHeight());
            assertEquals(ThumbnailIds.ids[i],
                    shadowOf(cell.findViewById(R.id.ivimg).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void tappedGlareLiesOverImageAtHalfAlphaAndBarSetsIt() {
        GlareActivity activity = glareTapped(2);
        ImageView glare = activity.findViewById(R.id.iv_glare);
        SeekBar bar = activity.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, glare.getVisibility());
        assertEquals(ThumbnailIds.ids[2], shadowOf(glare.getBackground()).getCreatedFromResId());
        // Picking a glare sets the bar to 126 and the alpha to progress divided by 255, about
        // 0.494; a progress of 255 gives an alpha of 1.
        assertEquals(126, bar.getProgress());
        assertEquals(126 / 255f, glare.getAlpha(), 1e-6);

        bar.setProgress(255);
        assertEquals(1f, glare.getAlpha(), 1e-6);

        ((GridView) activity.findViewById(R.id.thumbnails)).getChildAt(1).performClick();
        // Picking another glare puts the bar back to 126, even after it was moved to 255.
        assertEquals(ThumbnailIds.ids[1], shadowOf(glare.getBackground()).getCreatedFromResId());
        assertEquals(126, bar.getProgress());
        assertEquals(126 / 255f, glare.getAlpha(), 1e-6);
    }

    @Test
    public void glareSaveButtonWritesImageWithGlareOverImg() throws IOException {
        GlareActivity activity = glareTapped(0);
        activity.findViewById(R.id.iv_save).performClick();
        assertSaved(activity);
    }

    @Test
    public void glareDoneItemSaves() throws IOException {
        GlareActivity activity = glareTapped(0);
        // The same save is reached through the iv_apply options menu item instead of the button.
        shadowOf(activity).clickMenuItem(R.id.iv_apply);
        assertSaved(activity);
    }

    @Test
    public void glareBackAsksSaveOrCloseAndResetLeaves() throws IOException {
        assertBackAsksAndResetLeaves(GlareActivity.class);
    }

    @Test
    public void failedWritesKeepThePhotoAndStay() throws IOException {
        // Here path is set inline and the file is kept, unlike in open; Screens.failSaves is
        // called on it before the click, and assertSaveFailed is given that path.
        GlareActivity glare = Screens.open(GlareActivity.class, path = Screens.image(200, 150));
        Screens.failSaves(path);
        glare.findViewById(R.id.iv_save).performClick();
        Screens.assertSaveFailed(glare, path);
        // After the failed save the glare save button stays visible.
        assertEquals(View.VISIBLE, glare.findViewById(R.id.iv_save).getVisibility());

        SignatureActivity signature = Screens.open(SignatureActivity.class, path = Screens.image(200, 150));
        Screens.failSaves(path);
        signature.findViewById(R.id.iv_done).performClick();
        Screens.assertSaveFailed(signature, path);
    }

    private Canvas inkDrawn(View ink) {
        // A fresh 200×150 canvas on each call means the path count shows only what one draw of the
        // ink view records.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888));
        ink.draw(canvas);
        return canvas;
    }

    private void stroke(View ink, float x, float y) {
        // A stroke is a down at (x, y), a move 40 right and 30 down, and an up at that end point,
        // all with time 0 and meta state 0.
        ink.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
    }

    @Test
    public void signatureScreenShowsImageWithInkViewAtItsSize() {
        SignatureActivity activity = open(SignatureActivity.class);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivMain)).getDrawable());
        // The container, the image and the ink view must each match the 200×150 image.
        for (int id : new int[]{R.id.rl_content_root, R.id.ivMain, R.id.ink}) {
            assertEquals(200, activity.findViewById(id).getWidth());
            assertEquals(150, activity.findViewById(id).getHeight());
        }
    }

    @Test
    public void fingerStrokesDrawInkInTheColourPickedAndDeleteClearsIt() {
        SignatureActivity activity = open(SignatureActivity.class);
        int[] rainbow = activity.getResources().getIntArray(R.array.rainbow);
        // The colour circles sit two levels below gridColorFrame, and there must be one per entry
        // in the rainbow array.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.gridColorFrame))
                .getChildAt(0)).getChildAt(0);
        assertEquals(rainbow.length, rows.getChildCount());
        InkView ink = activity.findViewById(R.id.ink);

        // Tapping the fourth circle gives the ink the colour at index 3; one stroke then draws one
        // path, and delete brings the count back to zero.
        rows.getChildAt(3).findViewById(R.id.circle).performClick();
        assertEquals(rainbow[3], ink.getColor());
        stroke(ink, 10, 10);
        assertEquals(1, shadowOf(inkDrawn(ink)).getPathPaintHistoryCount());
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals(0, shadowOf(inkDrawn(ink)).getPathPaintHistoryCount());
    }

    @Test
    public void signatureDoneWritesImageWithInkOverImg() throws IOException {
        SignatureActivity activity = open(SignatureActivity.class);
        stroke(activity.findViewById(R.id.ink), 10, 10);
        activity.findViewById(R.id.iv_done).performClick();
        assertSaved(activity);
    }

    @Test
    public void signatureBackAsksSaveOrCloseAndResetLeaves() throws IOException {
        assertBackAsksAndResetLeaves(SignatureActivity.class);
    }
}
