/*
 * Lets the user draw over an image from the "img" path, then writes the drawing back over that
 * same file. The loaded bitmap sizes the root layout, ink view and image view, and a horizontal
 * strip of colors from R.array.rainbow is handed to ColorAdapter along with the ink view. When the
 * user taps done, an ad may show first, and the save starts only after it closes. SaveImageTask
 * renders the root layout to a bitmap on the UI thread, writes a PNG in the background, sends
 * media-scan broadcasts, then finishes with RESULT_OK. While nothing is saved, back opens a dialog
 * to save or close.
 */
package com.brivatia.love.photo.frames.activityes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivatia.love.photo.frames.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;
import com.wordpress.priyankvex.paintapp.InkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ConfirmDialog;
import unnamed.BaseActivity;
import unnamed.ColorAdapter;
import unnamed.ImageLoader;
import unnamed.CacheStrategy;
import unnamed.TransitionAnimation;
import unnamed.ImageTarget;

public class SignatureActivity extends BaseActivity {

    ImageView mainImage;
    RecyclerView colorRecycler;
    LinearLayoutManager layoutManager;
    InkView inkView;
    ImageView deleteButton,doneButton;
    String imagePath;
    /**
     * Set to true only by onSaveFinished after a successful write. Until then, back goes to the
     * exit dialog.
     */
    boolean isSaved = false;

    boolean isEffect = false;


    int[] rainbowColors;
    private ImageView resetButton;
    private InterstitialAd interstitialAd;
    RelativeLayout rootLayout;

    AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        loadInterstitialAd();
        initViews();
    }


    public void initViews() {
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);


        // Each color is copied into a plain int array, with 0 for an entry that has no color
        // value, and the TypedArray is recycled once all entries are read.
        TypedArray ta = getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            rainbowColors[i] = ta.getColor(i, 0);
        }
        ta.recycle();

        mainImage = (ImageView) findViewById(R.id.ivMain);
        inkView = (InkView) findViewById(R.id.ink);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_content_root);


        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves with no dialog, no save and no result set, so any strokes are dropped.
                finish();
            }
        });


        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);


        colorRecycler = (RecyclerView) findViewById(R.id.gridColorFrame);
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.setAdapter(new ColorAdapter(this, rainbowColors, inkView, false));


        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        doneButton = (ImageView) findViewById(R.id.iv_done);

        // Both caches are skipped, so the file at imagePath, which this screen may overwrite, is
        // read fresh each time.
        ImageLoader.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(CacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new BitmapLoadTarget());

        deleteButton.setOnClickListener(new ClearClickListener());
        doneButton.setOnClickListener(new DoneClickListener());
    }


    @Override
    public void onBackPressed() {
        if (!isSaved) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code reacts only to an OK result for request code 2. A non-null data intent is
        // passed on with "iseffect" set to true; otherwise a bare OK is returned. Either way this
        // activity finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null) {
                Intent intent = new Intent();
                intent.putExtra("iseffect", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Sizes the root layout, ink view and image view to the bitmap's pixel size, so strokes line
     * up with the image. It also means the later root-layout capture has the same dimensions as
     * the image.
     */
    class BitmapLoadTarget extends ImageTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap result, TransitionAnimation anim) {
            mainImage.setImageBitmap(result);

            rootLayout.getLayoutParams().height = result.getHeight();
            rootLayout.getLayoutParams().width = result.getWidth();

            inkView.getLayoutParams().height = result.getHeight();
            inkView.getLayoutParams().width = result.getWidth();

            mainImage.getLayoutParams().height = result.getHeight();
            mainImage.getLayoutParams().width = result.getWidth();
        }
    }

    class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            inkView.clear();
        }
    }

    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // When an ad is loaded, the save waits for onAdClosed. Otherwise it starts at once.
            // Either path ends up in SaveImageTask.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        // The empty array reaches saveBitmap as paths, and the path is not used
                        // there; the target file always comes from imagePath.
                        new SaveImageTask().execute(new String[0]);
                    }
                });
                interstitialAd.show();
            } else {
                new SaveImageTask().execute(new String[0]);
            }
        }
    }


    /**
     * Both buttons are built with null handlers, and the real handlers are attached only after the
     * dialog is created and shown.
     */
    public void showExitDialog() {
        final ConfirmDialog dialog;
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);

        dialog = builder.create();
        dialog.show();
        // Listeners are set after show() so the dialog is not dismissed automatically
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveConfirmed(dialog);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseConfirmed(dialog);
            }
        });

    }

    /**
     * The dialog is dismissed before the task starts. onSaveFinished then finishes the activity
     * with RESULT_OK once the image is written.
     */
    private void onSaveConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        new SaveImageTask().execute(new String[0]);
    }

    /**
     * Closes without saving and without setting a result.
     */
    private void onCloseConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        finish();
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * AsyncTask calls onPreExecute on the UI thread to capture the view. It then calls
     * doInBackground off that thread to write the file, and onPostExecute back on the UI thread to
     * pass the outcome to onSaveFinished.
     */
    public class SaveImageTask extends AsyncTask {
        /**
         * Filled in onPreExecute and read in saveBitmap. AsyncTask runs these in that order, so
         * the field is set before the write reads it.
         */
        Bitmap bitmap;

        @Override
        protected void onPostExecute(Object o) {
            onSaveFinished((Bitmap) o);
        }

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();

            RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.rl_content_root);

            bitmap = Bitmap.createBitmap(contentLayout.getWidth(), contentLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawing the root layout captures the base image and the ink strokes together in one
            // bitmap, here on the UI thread.
            contentLayout.draw(canvas);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveBitmap((String[]) params);
        }

        protected Bitmap saveBitmap(String... paths) {

            // Overwrite the original image file with the drawn content
            File file = new File(imagePath);
            File written = new File(imagePath + ".tmp");

            // The drawing is written beside the old file first, so a failed write leaves the old
            // file at imagePath.
            try (FileOutputStream fos = new FileOutputStream(written)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                    throw new IOException("compress failed");
                fos.flush();

            } catch (Exception e) {
                // A write failure is logged and returns null, which onSaveFinished reports.
                e.printStackTrace();
                written.delete();
                return null;
            }

            // The old file is removed only after the temporary file has been fully written, and
            // the rename then puts the new PNG at imagePath.
            if (file.exists()) {
                file.delete();
            }
            written.renameTo(file);

            // Asks the media scanner to index the rewritten file. The listener passed here does
            // nothing with the result.
            MediaScannerConnection.scanFile(SignatureActivity.this, new String[]{file.getPath()}, null, new MediaScanListener());


            // From KitKat onward, a scan request for the external storage root is broadcast. Older
            // versions get a media-mounted broadcast for that root instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);


            } else {

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            // This scan broadcast names the saved file itself and is sent on every version, after
            // the version-specific broadcast above.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));

            // The saved bitmap tells onSaveFinished that the write worked.
            return bitmap;
        }

        /**
         * A null argument means the write failed: the loader is hidden, an error toast shows, and
         * the screen stays open. Any other value marks the image saved and finishes with
         * RESULT_OK.
         */
        protected void onSaveFinished(Bitmap bitmap) {
            if (bitmap == null) {
                loadingIndicator.hide();
                Toast.makeText(SignatureActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            isSaved = true;
            loadingIndicator.hide();

            setResult(Activity.RESULT_OK);
            finish();
        }


        class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

            @Override
            public void onScanCompleted(String path, Uri uri) {

            }

        }
    }

}
