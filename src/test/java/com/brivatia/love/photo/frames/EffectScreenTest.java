/*
 * Robolectric tests for the effect screen. Each test opens EffectActivityFromEffect, or
 * SetFrameEffectActivity, on a 40×30 image from the Screens helpers, clicks its views, and checks
 * the shown bitmaps, the filter each thumbnail row carries and the intents started afterwards.
 * Small static helpers find a row, read the bitmap size a view shows, and map a row index to the
 * filter class FilterTools builds for the FilterSpec at that index. apply is shared by the save
 * tests: it clicks apply, expects the loader to show and then hide, and expects the screen to
 * finish after deleting one MediaStore image uri.
 */
package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.love.photo.frames.activityes.EffectActivityFromEffect;
import com.brivatia.love.photo.frames.activityes.EffectModeSelectionActivity;
import com.brivatia.love.photo.frames.activityes.PhotoEditActivity;
import com.brivatia.love.photo.frames.activityes.SetFrameEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import unnamed.EffectAdapter;
import unnamed.FilterTools;
import unnamed.FilterTools.FilterSpec;
import unnamed.ImageFilter;
import unnamed.ThumbnailIds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectScreenTest {

    /**
     * The view found by id is cast, so an id that is not a GPUImageView throws ClassCastException.
     */
    private static GPUImageView gpu(View parent, int id) {
        return (GPUImageView) parent.findViewById(id);
    }

    private static int[] shown(View view) {
        // A GPUImageView is read through its first child, which must be an ImageView; any other
        // view is taken as the ImageView itself. The drawable must be a BitmapDrawable, so a null
        // or other drawable fails the test with an exception.
        View image = view instanceof GPUImageView ? ((GPUImageView) view).getChildAt(0) : view;
        BitmapDrawable d = (BitmapDrawable) ((ImageView) image).getDrawable();
        return new int[]{d.getBitmap().getWidth(), d.getBitmap().getHeight()};
    }

    /**
     * getChildAt returns null when i is at or past the number of laid-out rows, and callers then
     * fail with a NullPointerException.
     */
    private static View row(Activity effect, int i) {
        return ((GridView) effect.findViewById(R.id.thumbnails)).getChildAt(i);
    }

    /**
     * Index i is used as a FilterSpec ordinal, so row i is expected to hold the class createFilter
     * builds for FilterSpec.values()[i]; only the class is kept and the first argument is null.
     */
    private static Class<?> kind(int i) {
        return FilterTools.createFilter(null, FilterSpec.values()[i]).getClass();
    }

    @Test
    public void showsImageAndOneThumbnailPerFilter() {
        EffectActivityFromEffect effect = Screens.open(EffectActivityFromEffect.class, Screens.image(40, 30));

        assertArrayEquals(new int[]{40, 30}, shown(effect.findViewById(R.id.iv_mov)));
        GridView grid = effect.findViewById(R.id.thumbnails);
        // There is one row per FilterSpec value, and row 0 is the one labelled Original.
        assertEquals(FilterSpec.values().length, grid.getChildCount());
        assertEquals("Original", ((TextView) row(effect, 0).findViewById(R.id.tvName)).getText().toString());
        // Row 0 carries no filter, while each later row must carry the class for its own spec and
        // show the full 40×30 bitmap.
        assertNull(gpu(row(effect, 0), R.id.ivimg).getFilter());
        for (int i = 1; i < grid.getChildCount(); i++) {
            assertTrue(((TextView) row(effect, i).findViewById(R.id.tvName)).getText().length() > 0);
            assertEquals(kind(i), gpu(row(effect, i), R.id.ivimg).getFilter().getClass());
            assertArrayEquals(new int[]{40, 30}, shown(gpu(row(effect, i), R.id.ivimg)));
        }
    }

    @Test
    public void tappingRowsMarksThemAndSwapsFilterByKind() {
        EffectActivityFromEffect effect = Screens.open(EffectActivityFromEffect.class, Screens.image(40, 30));
        GPUImageView view = effect.findViewById(R.id.iv_mov);

        row(effect, 1).performClick();
        Screens.idle();
        // selectedPosition is a static field on EffectAdapter, read here after the tap on row 1.
        assertEquals(1, EffectAdapter.selectedPosition);
        assertEquals(View.VISIBLE, row(effect, 1).findViewById(R.id.ivSelected).getVisibility());
        assertEquals(View.GONE, row(effect, 0).findViewById(R.id.ivSelected).getVisibility());
        ImageFilter first = view.getFilter();
        assertEquals(kind(1), first.getClass());
        // Tapping the row that is already selected must keep the very same filter instance.
        row(effect, 1).performClick();
        assertSame(first, view.getFilter());
        row(effect, 2).performClick();
        assertEquals(kind(2), view.getFilter().getClass());
        // Row 0 puts a plain ImageFilter on the main view, checked by exact class, and tapping row
        // 2 again must restore its own filter class.
        row(effect, 0).performClick();
        assertEquals(ImageFilter.class, view.getFilter().getClass());
        row(effect, 2).performClick();
        assertEquals(kind(2), view.getFilter().getClass());
    }

    /**
     * Shared by both save tests: the loader must be visible right after the click and gone after
     * Screens.idle, and the screen must be finishing by then.
     */
    private static Activity apply(Activity effect) {
        View loader = effect.findViewById(R.id.img_save_loader);
        effect.findViewById(R.id.iv_apply).performClick();
        assertEquals(View.VISIBLE, loader.getVisibility());
        Screens.idle();
        assertEquals(View.GONE, loader.getVisibility());
        assertTrue(effect.isFinishing());
        List<Uri> deleted = shadowOf(effect.getApplicationContext().getContentResolver()).getDeletedUris();
        // Only the first deleted uri is checked, and only for starting with the external images
        // content uri followed by a slash.
        assertTrue(deleted.get(0).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        return effect;
    }

    @Test
    public void applySavesOverImageAndOpensFrameScreen() {
        String path = Screens.image(40, 30);
        Activity effect = apply(Screens.open(EffectActivityFromEffect.class, path));

        // The file at the path keeps the 40×30 size, and the frame screen receives that same path
        // in the img extra.
        assertArrayEquals(new int[]{40, 30}, Screens.size(path));
        Intent next = shadowOf(effect).getNextStartedActivity();
        assertEquals(SetFrameEffectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("img"));
    }

    @Test
    public void frameScreenRoundTripsThroughEffectAndGoesOnToEdit() {
        String path = Screens.image(40, 30);
        SetFrameEffectActivity frame = Screens.open(SetFrameEffectActivity.class, path);
        ImageView photo = frame.findViewById(R.id.iv_frame_photo);
        assertArrayEquals(new int[]{40, 30}, shown(photo));

        frame.findViewById(R.id.btn_effect).performClick();
        // The frame screen starts the effect screen for a result with fromFrame true; building the
        // effect screen from that exact intent makes apply end with RESULT_OK and the path in the
        // img extra.
        ShadowActivity.IntentForResult sent = shadowOf(frame).getNextStartedActivityForResult();
        assertTrue(sent.intent.getBooleanExtra("fromFrame", false));
        Activity effect = apply(Robolectric.buildActivity(EffectActivityFromEffect.class, sent.intent).setup().get());
        assertEquals(Activity.RESULT_OK, shadowOf(effect).getResultCode());
        assertEquals(path, shadowOf(effect).getResultIntent().getStringExtra("img"));
        // Delivering the result must swap in a new drawable object on the photo, while its size
        // stays 40×30.
        Object before = photo.getDrawable();
        shadowOf(frame).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(effect).getResultIntent());
        assertNotSame(before, photo.getDrawable());
        assertArrayEquals(new int[]{40, 30}, shown(photo));

        // The edit button starts PhotoEditActivity with the same path.
        frame.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(frame).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra("img"));
    }

    @Test
    public void resetGoesHome() {
        Activity effect = Screens.open(EffectActivityFromEffect.class, Screens.image(40, 30));
        effect.findViewById(R.id.reset).performClick();
        assertEquals(EffectModeSelectionActivity.class.getName(),
                shadowOf(effect).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyKeepsTheFilteredCopyAndStaysWhenTheImageFolderIsGone() throws Exception {
        // A gone subfolder of ThumbnailIds.imageDirectory gets a fresh image, the screen opens on
        // it, and then both the file and the folder are deleted, so the later save has no folder
        // to write into.
        File dir = new File(ThumbnailIds.imageDirectory, "gone");
        File image = new File(dir, "a.png");
        dir.mkdir();
        new File(Screens.image(40, 30)).renameTo(image);
        Activity effect = Screens.open(EffectActivityFromEffect.class, image.getPath());
        image.delete();
        assertTrue(dir.delete());

        effect.findViewById(R.id.iv_apply).performClick();
        // Screens.assertSaveFailed gets null as its second argument here; the screen must then
        // start nothing, hide the loader and delete no content uri.
        Screens.assertSaveFailed(effect, null);
        assertNull(shadowOf(effect).getNextStartedActivity());
        assertEquals(View.GONE, effect.findViewById(R.id.img_save_loader).getVisibility());
        assertTrue(shadowOf(effect.getContentResolver()).getDeletedUris().isEmpty());
    }
}
