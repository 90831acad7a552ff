package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: images that a test makes, screens opened with one, the main looper. */
public class Screens {

    /** Writes a w x h PNG into the public Pictures folder and returns its path. */
    public static String image(int w, int h) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "test" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    /** The size of the image at path, as {width, height}. */
    public static int[] size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Checks that the image at path has the shape of a w x h photo: its height within a pixel. */
    public static void assertShape(String path, int w, int h) {
        int[] saved = size(path);
        org.junit.Assert.assertEquals(saved[0] * h / (float) w, saved[1], 1f);
    }

    /** Makes a save over path fail, by a folder where the screen first writes; path then holds "photo". */
    public static void failSaves(String path) throws IOException {
        Files.write(Paths.get(path), "photo".getBytes());
        new File(path + ".tmp").mkdir();
        ShadowToast.reset();
    }

    /** After a failed save: path still holds "photo", a message shows, and the screen stays. */
    public static void assertSaveFailed(Activity screen, String path) throws IOException {
        idle();
        if (path != null)
            assertEquals("photo", new String(Files.readAllBytes(Paths.get(path))));
        assertEquals(screen.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Opens the screen with "img" set to path, visible and laid out; AsyncTasks then run in place. */
    public static <T extends Activity> T open(Class<T> screen, String path) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("img", path);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
