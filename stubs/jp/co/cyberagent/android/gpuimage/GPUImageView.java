// Stand-in for the GPU image library's view (the GPU renderer is not rebuilt): shows the image in
// an ImageView, keeps the filter, and saves the image into the media store's Pictures folder.
package jp.co.cyberagent.android.gpuimage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.ImageFilter;
import unnamed.ImageRenderer;

public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap bitmap;
    private ImageFilter filter;

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    public ImageFilter getFilter() {
        return filter;
    }

    /** Requests a redraw with the current image and filter. */
    public void requestRender() {
        imageView.invalidate();
    }

    public void setScaleType(ImageRenderer.ScaleType scaleType) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Saves the image as a full-size PNG under Pictures/folderName/fileName in the media store,
     * then posts the new content Uri to the listener on the main thread.
     */
    public void saveToPictures(String folderName, String fileName, final OnPictureSavedListener listener) {
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName);
        final Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream out = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Log.e("GPUImageView", "Cannot save " + fileName, e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(uri);
            }
        });
    }
}
