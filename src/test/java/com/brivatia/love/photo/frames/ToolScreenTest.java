/*
 * Robolectric tests for ToolActivity, which shows a picture with brightness, contrast and
 * saturation bars on three tabs. Each test first calls open() to get a new picture file and a new
 * activity. assertSaves holds the checks shared by every way of saving: the save button, the apply
 * menu item, and the positive button of the dialog that back opens. The tests expect a brightness
 * bar value p to give brightness p − 255, and a contrast or saturation value p to give p / 100.
 */
package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.love.photo.frames.activityes.ToolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import it.chengdazhi.styleimageview.StyleImageView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolScreenTest {

    /**
     * The picture file the activity edits and saves over; each open() replaces it with a new
     * 400x300 picture.
     */
    private String path;
    private ToolActivity tool;

    private void open() {
        path = Screens.image(400, 300);
        tool = Screens.open(ToolActivity.class, path);
    }

    private StyleImageView photo() {
        return tool.findViewById(R.id.iv_photo);
    }

    private SeekBar bar(int id) {
        return tool.findViewById(id);
    }

    private void tab(int i) {
        ((ViewGroup) tool.findViewById(R.id.tab_layout)).getChildAt(i).performClick();
    }

    /**
     * Checks that only the given bar is VISIBLE and the other two are GONE, and that the
     * tvSeekibar label shows the given range.
     */
    private void assertShown(int bar, String range) {
        for (int id : new int[]{R.id.seekbar, R.id.seekbarContrast, R.id.seekbarSaturation}) {
            assertEquals(id == bar ? View.VISIBLE : View.GONE, tool.findViewById(id).getVisibility());
        }
        assertEquals(range, ((TextView) tool.findViewById(R.id.tvSeekibar)).getText().toString());
    }

    private void assertSaves(Runnable save) throws IOException {
        View img = tool.findViewById(R.id.rl_img);
        // Read before the save runs, so the expected file size is the size of rl_img while it is
        // being edited.
        int[] size = {img.getWidth(), img.getHeight()};
        save.run();
        Screens.idle();

        assertEquals(View.GONE, tool.findViewById(R.id.iv_save).getVisibility());
        assertEquals(View.GONE, tool.findViewById(R.id.lout_seekbar).getVisibility());
        // The saved file must match the size of the on-screen image view, not the 400x300 source.
        assertArrayEquals(size, Screens.size(path));
        Screens.assertShape(path, 400, 300);
        // The first four bytes must match the start of the PNG signature, so the result has to be
        // written as PNG.
        byte[] head = Arrays.copyOf(Files.readAllBytes(Paths.get(path)), 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        assertTrue(tool.isFinishing());
    }

    @Test
    public void opensImageAdjustedWithBarsAtItsValues() {
        open();

        StyleImageView photo = photo();
        assertEquals(400, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // The starting values match the bars: 280 − 255 = 25, and 150 / 100 = 1.5 for both
        // contrast and saturation.
        assertEquals(25, photo.getBrightness());
        assertEquals(1.5f, photo.getContrast(), 0f);
        assertEquals(1.5f, photo.getSaturation(), 0f);
        assertEquals(280, bar(R.id.seekbar).getProgress());
        assertEquals(150, bar(R.id.seekbarContrast).getProgress());
        assertEquals(150, bar(R.id.seekbarSaturation).getProgress());
        // The brightness tab starts selected, and its label gives the range 255 - 510.
        assertShown(R.id.seekbar, "255 - 510");
    }

    @Test
    public void tabsShowTheirOwnBarAndKeepValues() {
        open();
        ViewGroup tabs = tool.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getChildCount());

        // Each bar gets a different value, so a mix-up between bars or a reset when tabs change
        // would fail the checks below.
        bar(R.id.seekbar).setProgress(300);
        bar(R.id.seekbarContrast).setProgress(117);
        bar(R.id.seekbarSaturation).setProgress(118);
        tab(1);
        assertShown(R.id.seekbarContrast, "100 - 200");
        tab(2);
        assertShown(R.id.seekbarSaturation, "100 - 200");
        tab(0);
        assertShown(R.id.seekbar, "255 - 510");
        assertEquals(300, bar(R.id.seekbar).getProgress());
        // 300 − 255 = 45, and below that 117 / 100 = 1.17 and 118 / 100 = 1.18.
        assertEquals(45, photo().getBrightness());
        assertEquals(117, bar(R.id.seekbarContrast).getProgress());
        assertEquals(118, bar(R.id.seekbarSaturation).getProgress());
        assertEquals(1.17f, photo().getContrast(), 0f);
        assertEquals(1.18f, photo().getSaturation(), 0f);
    }

    @Test
    public void movingBarsChangesPicture() {
        open();

        // 255 is the low end of the brightness range and gives 0. The 1e-6 tolerance allows for
        // float error in 125 / 100 and 175 / 100.
        bar(R.id.seekbar).setProgress(255);
        bar(R.id.seekbarContrast).setProgress(125);
        bar(R.id.seekbarSaturation).setProgress(175);

        assertEquals(0, photo().getBrightness());
        assertEquals(1.25f, photo().getContrast(), 1e-6f);
        assertEquals(1.75f, photo().getSaturation(), 1e-6f);
    }

    @Test
    public void saveButtonWritesAdjustedPictureOverImage() throws IOException {
        open();

        assertSaves(() -> tool.findViewById(R.id.iv_save).performClick());
    }

    @Test
    public void doneItemSaves() throws IOException {
        open();

        assertSaves(() -> shadowOf(tool).clickMenuItem(R.id.iv_apply));
    }

    @Test
    public void failedWriteKeepsThePhotoAndStays() throws IOException {
        open();
        Screens.failSaves(path);
        tool.findViewById(R.id.iv_save).performClick();
        // After a failed write, the save button must stay visible so the user can try again.
        Screens.assertSaveFailed(tool, path);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.iv_save).getVisibility());
    }

    @Test
    public void backBeforeSavingAsksThenSaves() throws IOException {
        open();

        // Back before any save opens an AlertDialog instead of leaving at once.
        tool.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertSaves(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backThenCloseOrResetLeaveWithoutSaving() {
        open();
        tool.onBackPressed();
        // The negative button leaves without saving.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(tool.isFinishing());

        // A second open() gives a new activity and a new file, so the reset check does not depend
        // on the first case.
        open();
        tool.findViewById(R.id.reset).performClick();
        assertTrue(tool.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
        // The file keeps its 400x300 size, which shows that reset did not write the edited
        // picture.
        assertArrayEquals(new int[]{400, 300}, Screens.size(path));
    }
}
