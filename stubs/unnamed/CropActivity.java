// Stand-in for the image-cropping library's crop screen: shows the source image and a "Crop"
// button that writes the whole image as a PNG to the output Uri.
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the image with a single button and has no crop frame, unlike the library's crop screen,
 * where the user picks the area to keep.
 */
public class CropActivity extends Activity {
    private Uri source, output;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        source = intent.getParcelableExtra(ImageCropper.EXTRA_SOURCE);
        output = intent.getParcelableExtra(ImageCropper.EXTRA_OUTPUT);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(intent.getIntExtra(ImageCropper.EXTRA_TOOLBAR_COLOR, 0)));
        }
        getWindow().setStatusBarColor(intent.getIntExtra(ImageCropper.EXTRA_STATUS_BAR_COLOR, 0));

        try {
            InputStream in = getContentResolver().openInputStream(source);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            Log.e("CropActivity", "Cannot read " + source, e);
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button cropButton = new Button(this);
        cropButton.setText("Crop");
        cropButton.setBackgroundColor(intent.getIntExtra(ImageCropper.EXTRA_WIDGET_COLOR, 0));
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        layout.addView(cropButton);
        setContentView(layout);
    }

    /** Writes the source image to the output Uri and returns it, or returns the error (96). */
    private void crop() {
        try {
            if (bitmap == null) {
                throw new IOException("Cannot read image " + source);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(ImageCropper.EXTRA_OUTPUT, output));
        } catch (IOException e) {
            setResult(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.EXTRA_ERROR, e));
        }
        finish();
    }
}
