// Stand-in for the image-cropping library: starts CropActivity for the source image and reads the
// output Uri or the error from its result.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ImageCropper {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_SOURCE = "unnamed.ImageCropper.Source";
    static final String EXTRA_OUTPUT = "unnamed.ImageCropper.Output";
    static final String EXTRA_ERROR = "unnamed.ImageCropper.Error";
    static final String EXTRA_TOOLBAR_COLOR = "unnamed.ImageCropper.ToolbarColor";
    static final String EXTRA_STATUS_BAR_COLOR = "unnamed.ImageCropper.StatusBarColor";
    static final String EXTRA_WIDGET_COLOR = "unnamed.ImageCropper.WidgetColor";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private ImageCropper(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    public ImageCropper withOptions(Options options) {
        this.options = options;
        return this;
    }

    /** Opens the crop screen; its result comes back to the activity under request 69. */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropActivity.class)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_OUTPUT, destination)
                .putExtra(EXTRA_TOOLBAR_COLOR, options.toolbarColor)
                .putExtra(EXTRA_STATUS_BAR_COLOR, options.statusBarColor)
                .putExtra(EXTRA_WIDGET_COLOR, options.widgetColor);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The Uri of the cropped image, or null. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    /** The error of a failed crop, or null. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /** Colours of the crop screen's bars and button. */
    public static class Options {
        int toolbarColor, statusBarColor, widgetColor;

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setWidgetColor(int color) {
            widgetColor = color;
        }
    }
}
