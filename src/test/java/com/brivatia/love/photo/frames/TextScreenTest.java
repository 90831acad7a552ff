/*
 * Drives the caption flow. TextActivity, opened on a 400 by 240 photo, starts AddTextActivity for
 * a result at once; answer types into it, presses a button and hands the result back, and the
 * caption becomes a text sticker on the photo screen. The tests check the caption screen, dragging
 * and selecting the sticker, the font, pattern, colour and size controls, and the save, failure
 * and leave paths, reading paint state through the screen's textSticker.
 */
package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivatia.love.photo.frames.activityes.AddTextActivity;
import com.brivatia.love.photo.frames.activityes.TextActivity;
import com.xiaopo.flying.sticker.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTypeface;

import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    /**
     * Long enough that a touch at its centre lands on the text rather than on an icon at a corner
     * of the sticker.
     */
    private static final String LONG = "a caption long enough to touch away from its corner icons";
    private String photo;
    private TextActivity screen;
    private ShadowActivity.IntentForResult caption;

    /**
     * Each call opens a new photo and screen, keeps the request the photo screen started for
     * answer, and returns the caption screen built from it.
     */
    private AddTextActivity caption() {
        photo = Screens.image(400, 240);
        screen = Screens.open(TextActivity.class, photo);
        caption = shadowOf(screen).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AddTextActivity.class, caption.intent).setup().get();
    }

    /**
     * Replies to the stored request with the caption screen's own result code and intent, then
     * runs the looper so the photo screen applies it.
     */
    private void answer(AddTextActivity add, String typed, int button) {
        ((EditText) add.findViewById(R.id.etEdittext)).setText(typed);
        add.findViewById(button).performClick();
        assertTrue(add.isFinishing());
        shadowOf(screen).receiveResult(caption.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Screens.idle();
    }

    private TextStickerView stickers(String typed) {
        answer(caption(), typed, R.id.ivDone);
        return screen.findViewById(R.id.sticker_view);
    }

    private Paint paint() {
        return screen.textSticker.getPaint();
    }

    /**
     * Robolectric typefaces carry the font description they were made from; the family name here
     * ends with the asset path, which the tests match by suffix.
     */
    private String font(Typeface typeface) {
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /**
     * Opens the panel behind a toolbar button and returns item i of the list nested two levels
     * inside the grid's first child.
     */
    private View row(int button, int i) {
        screen.findViewById(button).performClick();
        ViewGroup grid = screen.findViewById(R.id.grid);
        return ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(i);
    }

    /**
     * A one-step drag from (x, y) to (toX, toY); equal points give a plain tap.
     */
    private void touch(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void captionScreenShowsBlurredPhotoAndReturnsTypedTextOrAppName() {
        AddTextActivity add = caption();
        // The caption request uses code 6, and the blurred backdrop keeps the photo's 400 by 240
        // size.
        assertEquals(6, caption.requestCode);
        Bitmap blurred = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        assertEquals(400, blurred.getWidth());
        assertEquals(240, blurred.getHeight());
        assertTrue(add.findViewById(R.id.etEdittext).hasFocus());
        answer(add, "Hello", R.id.ivDone);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Hello", screen.textSticker.getText());

        // An empty caption falls back to the app name.
        answer(caption(), "", R.id.ivDone);
        assertEquals(screen.getString(R.string.app_name), screen.textSticker.getText());
    }

    @Test
    public void closeReturnsNothingAndAddsNoText() {
        answer(caption(), "Hello", R.id.ivClose);
        // Close returns no caption, so no sticker is made and the sticker view stays hidden.
        assertNull(screen.textSticker);
        assertEquals(View.GONE, screen.findViewById(R.id.sticker_view).getVisibility());
    }

    @Test
    public void returnedTextBecomesStickerThatDragsAndIsSelectedByTouch() {
        TextStickerView view = stickers(LONG);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertSame(screen.textSticker, view.getCurrentSticker());
        // A new caption starts with the first rainbow_text colour, DejaVuSans and a size of 28
        // scaled pixels, centred across the view.
        assertEquals(screen.getResources().obtainTypedArray(R.array.rainbow_text).getColor(0, 0), paint().getColor());
        assertTrue(font(paint().getTypeface()).endsWith("textfonts/DejaVuSans.ttf"));
        assertEquals(28 * screen.getResources().getDisplayMetrics().scaledDensity, paint().getTextSize(), 0.01);
        PointF c = screen.textSticker.getCenter();
        assertEquals(view.getWidth() / 2f, c.x, 1);

        // Dragging from the centre moves the sticker by (20, 10). A tap at (2, 2), off the
        // sticker, clears the current sticker, and a tap on its new centre selects it again.
        touch(view, c.x, c.y, c.x + 20, c.y + 10);
        assertEquals(c.x + 20, screen.textSticker.getCenter().x, 0.5);
        assertEquals(c.y + 10, screen.textSticker.getCenter().y, 0.5);
        touch(view, 2, 2, 2, 2);
        assertNull(view.getCurrentSticker());
        touch(view, c.x + 20, c.y + 10, c.x + 20, c.y + 10);
        assertSame(screen.textSticker, view.getCurrentSticker());
    }

    @Test
    public void fontColourPatternAndSizeChangeTheCurrentSticker() {
        stickers(LONG);
        String[] fonts = {"DejaVuSans.ttf", "DejaVuSansMono.ttf", "DejaVuSerif-Bold.ttf"};
        for (int i = 0; i < fonts.length; i++) {
            // Each font row previews its own typeface and, when clicked, puts that typeface on the
            // sticker's paint.
            View item = row(R.id.lout_textstyle, i);
            assertTrue(font(((TextView) item.findViewById(R.id.tvFont)).getTypeface()).endsWith(fonts[i]));
            item.performClick();
            assertTrue(font(paint().getTypeface()).endsWith(fonts[i]));
        }
        row(R.id.lout_pattern, 1).performClick();
        assertNotNull(paint().getShader());
        row(R.id.lout_pattern, 0).performClick();
        assertNull(paint().getShader());
        // Picking a colour after pattern 2 drops the pattern shader and applies the colour,
        // 0xFFFF0000 for colour row 2.
        row(R.id.lout_pattern, 2).performClick();
        row(R.id.lout_color, 2).findViewById(R.id.circle).performClick();
        assertNull(paint().getShader());
        assertEquals(0xFFFF0000, paint().getColor());

        int[] buttons = {R.id.lout_textstyle, R.id.lout_color, R.id.lout_pattern, R.id.lout_textsize};
        // Slots 0 to 3 hold the button positions before the size bar opens and slots 4 to 7 after,
        // so the comparison shows the toolbar does not shift.
        int[][] at = new int[8][2];
        for (int i = 0; i < 4; i++) {
            screen.findViewById(buttons[i]).getLocationInWindow(at[i]);
        }
        screen.findViewById(R.id.lout_textsize).performClick();
        Screens.idle();
        SeekBar size = screen.findViewById(R.id.seekbarBlur);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.grid).getVisibility());
        for (int i = 0; i < 4; i++) {
            screen.findViewById(buttons[i]).getLocationInWindow(at[i + 4]);
            assertArrayEquals(at[i], at[i + 4]);
        }
        int[] bar = new int[2];
        size.getLocationInWindow(bar);
        int left = bar[0] + size.getPaddingLeft(), span = size.getWidth() - size.getPaddingLeft() - size.getPaddingRight();
        float y = bar[1] + size.getHeight() / 2f;
        // The drag starts where the thumb sits for the default size 28 on a 10 to 100 range, (28 -
        // 10) / 90 of the track. It ends at the track's right end, giving progress 100 and a text
        // size of 100 scaled pixels.
        touch(screen.getWindow().getDecorView(), left + span * (28 - 10) / 90f, y, left + span, y);
        assertEquals(100, size.getProgress());
        assertEquals(100 * screen.getResources().getDisplayMetrics().scaledDensity, paint().getTextSize(), 0.01);
    }

    /**
     * Each call opens a fresh screen, so the three save routes are independent. After a save the
     * screen returns RESULT_OK and locks the sticker view. The photo becomes a PNG the size of the
     * image area, with the 400 by 240 aspect ratio within a pixel.
     */
    private void assertSaves(Runnable save) throws Exception {
        stickers(LONG);
        View area = screen.findViewById(R.id.rl_img);
        int[] size = {area.getWidth(), area.getHeight()};
        save.run();
        Screens.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertTrue(((TextStickerView) screen.findViewById(R.id.sticker_view)).isLocked());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(photo)) {
            in.read(head);
        }
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        assertArrayEquals(size, Screens.size(photo));
        Screens.assertShape(photo, 400, 240);
    }

    @Test
    public void nextDoneAndDialogSaveWriteThePhotoWithItsText() throws Exception {
        assertSaves(() -> screen.findViewById(R.id.lout_textNext).performClick());
        assertSaves(() -> shadowOf(screen).clickMenuItem(R.id.iv_apply));
        assertSaves(() -> {
            screen.onBackPressed();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }

    @Test
    public void failedWriteKeepsThePhotoAndStays() throws Exception {
        TextStickerView view = stickers(LONG);
        Screens.failSaves(photo);
        screen.findViewById(R.id.lout_textNext).performClick();
        Screens.assertSaveFailed(screen, photo);
        // A failed write leaves the caption editing layout showing and the sticker view unlocked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loutEdittext).getVisibility());
        assertFalse(view.isLocked());
    }

    @Test
    public void backAsksBeforeLeavingAndResetLeaves() {
        stickers(LONG);
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
        // The negative button leaves with RESULT_CANCELED and the photo keeps its 400-pixel width;
        // reset also finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(400, Screens.size(photo)[0]);

        stickers(LONG);
        screen.findViewById(R.id.reset).performClick();
        assertTrue(screen.isFinishing());
    }
}
