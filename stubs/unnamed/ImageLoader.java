// Stand-in for the image-loading library: decodes a local file (a path, a file: URL or a File) on
// the caller's thread and hands the bitmap on at once. Network URLs are not fetched.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {
    private String path;
    private CacheStrategy diskCacheStrategy;
    private boolean skipMemoryCache;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    /** A file path or URL; only local files ("/..." or "file:") are decoded. */
    public ImageLoader load(String path) {
        this.path = path != null && path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        return this;
    }

    public ImageLoader load(File file) {
        path = file.getAbsolutePath();
        return this;
    }

    /** Bitmaps are all this loader makes. */
    public ImageLoader asBitmap() {
        return this;
    }

    public ImageLoader diskCacheStrategy(CacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public ImageLoader skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    /** Calls the target with the bitmap; no call when the file can't be decoded. */
    public void into(ImageTarget<Bitmap> target) {
        Bitmap bitmap = decode();
        if (bitmap != null) {
            target.onResourceReady(bitmap, null);
        }
    }

    public void into(ImageView view) {
        Bitmap bitmap = decode();
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap decode() {
        return path != null && new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }
}
