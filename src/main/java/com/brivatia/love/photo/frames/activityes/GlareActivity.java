/*
 * Lays a semi-transparent glare image over a picture read from the file path in the "img" extra,
 * lets the user set the overlay's opacity with a seek bar, and writes the combined view back over
 * that same file as a PNG. Loading the bitmap resizes the content root and the overlay to the
 * image's intrinsic size, so a later capture of the root matches the picture. A save can start
 * from the save button (after an interstitial ad when one is loaded), from the menu's apply item
 * or from the exit dialog. Each of these hides the save button and runs SaveTask, which draws the
 * root on the UI thread and writes the file in the background. It then finishes with RESULT_OK, or
 * restores the button on failure, and the saved flag decides whether back press asks first.
 */
package com.brivatia.love.photo.frames.activityes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivatia.love.photo.frames.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.BaseActivity;
import unnamed.CacheStrategy;
import unnamed.ConfirmDialog;
import unnamed.ImageLoader;
import unnamed.ImageTarget;
import unnamed.ThumbnailAdapter;
import unnamed.ThumbnailIds;
import unnamed.TransitionAnimation;

public class GlareActivity extends BaseActivity {


    ImageView screenshotView;
    RelativeLayout rootLayout;
    String imagePath;
    DiscreteSeekBar seekBar;
    private GridView thumbnails;
    ImageView glareView;
    private ImageView resetButton;
    ImageView saveButton;
    AVLoadingIndicatorView loader;
    /**
     * Becomes true only after a successful save; while it is false, back press shows the exit
     * dialog instead of leaving.
     */
    boolean saved=false;
        boolean isEffect=false;
    /**
     * Replaced by setupAd on create and again after an ad is closed, so the next save can show a
     * freshly loaded ad rather than the one already shown.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glare);
        // The ad is set up before the views, so interstitialAd is already assigned by the time the
        // save button's listener can first run.
        setupAd();
        initViews();
    }

    public void initViews() {
        // imagePath is both the source of the picture and the file that a save overwrites.
        imagePath = getIntent().getStringExtra("img");
    isEffect=getIntent().getBooleanExtra("iseffect",false);
        loader=(AVLoadingIndicatorView)findViewById(R.id.img_save_loader);
        thumbnails = (GridView) findViewById(R.id.thumbnails);
        glareView = (ImageView) findViewById(R.id.iv_glare);

        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reset button leaves without saving, without the exit dialog and without
                // setting a result.
                finish();
            }
        });

        screenshotView = (ImageView) findViewById(R.id.ivscreenshotMain);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_content_root);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        seekBar = (DiscreteSeekBar) findViewById(R.id.seekbar);


        // Both caches are skipped, so the bitmap is decoded from the file as it is now rather than
        // from an earlier cached copy; BitmapTarget receives it.
        ImageLoader
                .with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(CacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new BitmapTarget());
        thumbnails.setAdapter(new ThumbnailAdapter(this, ThumbnailIds.ids, imagePath));
        // One column per thumbnail id puts every thumbnail in a single row.
        thumbnails.setNumColumns(ThumbnailIds.ids.length);
        resizeGridView(thumbnails);
        saveButton.setOnClickListener(new SaveClickListener());
        // progress 126 of 255 matches the initial alpha
        seekBar.setProgress(126);
        // 126 / 255 = 0.49411765, the same opacity the seek bar listener would compute for
        // progress 126.
        glareView.setAlpha(0.49411765f);
        seekBar.setOnProgressChangeListener(new SeekBarListener());
    }

    /**
     * Resets the opacity to the 126 of 255 starting point before showing the chosen drawable, so
     * each newly picked glare starts at the same strength whatever the slider was left at.
     */
    public void setGlareBackground(int resource) {
        glareView.setAlpha(0.49411765f);
        seekBar.setProgress(126);
        glareView.setVisibility(View.VISIBLE);
        glareView.setBackgroundResource(resource);
    }

    /**
     * Measures the adapter's first item and multiplies its width by the item count, then applies
     * the grid's own layout params back to it; any exception from the adapter or the measuring is
     * only printed, and the grid keeps its layout.
     */
    public static void resizeGridView(GridView gridView) {

        ListAdapter mAdapter = gridView.getAdapter();



            if (mAdapter != null) {
                try {
                    int items = mAdapter.getCount();
                    int totalWidth = 0;

                    View listItem = mAdapter.getView(0, null, gridView);
                    listItem.measure(100, 100);
                    totalWidth += listItem.getMeasuredWidth() * (items);


                    ViewGroup.LayoutParams params = gridView.getLayoutParams();

                    totalWidth = params.width;
                    gridView.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The apply item saves the same way as the save button but without the ad; every item,
        // matched or not, is reported as handled.
        if (item.getItemId() == R.id.iv_apply) {

            saveButton.setVisibility(View.GONE);
            new SaveTask().execute(new String[0]);
        }
        return true;
    }


    @Override
    public void onBackPressed() {
// Unsaved work gets the Save/Close dialog; after a successful save, back press leaves normally.
if (!saved)
    showExitDialog();
        else
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled: the result is passed on with iseffect set
        // to true when the returned intent is non-null, or as a bare RESULT_OK otherwise, and this
        // activity finishes either way. Other codes and results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        Intent in=new Intent();
                        in.putExtra("iseffect",true);
                        setResult(Activity.RESULT_OK,in);
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    }


    class SeekBarListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {


        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            // Maps progress straight to alpha over 255, so 51 gives 0.2 and 255 gives full
            // opacity.
            glareView.setAlpha(value / 255f);


        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }
    }

    class BitmapTarget extends ImageTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap bitmap, TransitionAnimation<? super Bitmap> animation) {
            // Setting the bitmap first lets its size be read back from the view's drawable.
            screenshotView.setImageBitmap(bitmap);

            Drawable d = screenshotView.getDrawable();
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            // The root and glare views are sized to the drawable's own size so the overlay covers
            // exactly the image, and the save later captures that area.
            rootLayout.getLayoutParams().height = (int) dh;
            rootLayout.getLayoutParams().width = (int) dw;
            glareView.getLayoutParams().height = (int) dh;
            glareView.getLayoutParams().width = (int) dw;
        }
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {


            // With an ad loaded, the save waits until the ad closes and setupAd then loads a new
            // one; otherwise the save starts at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        setupAd();
                        saveButton.setVisibility(View.GONE);
                        new SaveTask().execute(new String[0]);
                    }
                });
                interstitialAd.show();
            } else {
                saveButton.setVisibility(View.GONE);
                new SaveTask().execute(new String[0]);
            }

        }
    }

    /**
     * The buttons get null listeners in the builder and are wired after show() on the buttons the
     * shown dialog returns; each handler dismisses the dialog itself.
     */
    public void showExitDialog()
    {
        final ConfirmDialog.ConfirmDialogBuilder builder=new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save",null);
        builder.setNegativeButton("Close",null);


        final ConfirmDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndSave(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndExit(dialog);
            }
        });

    }
    /**
     * Saving from the dialog does not finish the activity here; SaveTask finishes it only if the
     * write succeeds, and otherwise the user stays with the save button back.
     */
    private void dismissAndSave(ConfirmDialog dialog)
    {
        dialog.dismiss();

        saveButton.setVisibility(View.GONE);
        new SaveTask().execute(new String[0]);

    }
    /**
     * Leaves without writing anything, so the glare is discarded.
     */
    private void dismissAndExit(ConfirmDialog dialog)
    {
        dialog.dismiss();
        finish();

    }

    /**
     * Raw AsyncTask: every caller passes new String[0], whose runtime type lets doInBackground
     * cast params back to String[]; the params themselves are not used. onPreExecute must fill
     * bitmap before saveImage reads it, which AsyncTask's call order guarantees.
     */
    public class SaveTask extends AsyncTask {

        RelativeLayout contentLayout;
        int width, height;
        /**
         * Filled on the UI thread in onPreExecute, compressed in the background, and returned to
         * onSaveFinished as the success marker.
         */
        Bitmap bitmap;

        @Override
        protected Object doInBackground(Object[] params) {
            return saveImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object b) {

            onSaveFinished((Bitmap) b);
        }

        @Override
        protected void onPreExecute() {
            loader.show();
            contentLayout = (RelativeLayout) findViewById(R.id.rl_content_root);
            // The size is read and the layout drawn here, on the UI thread before the background
            // work starts, because doInBackground only gets the captured values.
            width = contentLayout.getWidth();
            height = contentLayout.getHeight();
            // createBitmap rejects a zero width or height, so the root must already be laid out
            // with a nonzero size when a save starts.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawing the root captures the picture and the overlay at its current alpha together,
            // and that is what gets saved.
            contentLayout.draw(canvas);

        }

        protected Bitmap saveImage(String... params) {
            // The output goes to the same path the image was loaded from, so saving replaces the
            // input file; it is written beside it first, and the input stays if that fails.
            File f = new File(imagePath);
            File written = new File(imagePath + ".tmp");
            try (FileOutputStream fos = new FileOutputStream(written)) {
                // PNG is lossless, so the quality of 100 has no effect; a false return is turned
                // into an exception so that the catch below deletes the partial temp file.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                    throw new IOException("compress failed");
                fos.flush();

            } catch (Exception e) {
                e.printStackTrace();
                written.delete();
                return null;
            }

            // The original is removed only after the temp file was written completely, and then
            // the temp file takes its name.
            if (f.exists()) {
                f.delete();
            }
            written.renameTo(f);
            // This scan is requested right after the rename; the later broadcasts cover the
            // written result as well.
            MediaScannerConnection.scanFile(GlareActivity.this, new String[]{f.getPath()}, null, new ScanListener());
            // On KitKat and later, a scan request for the external storage root is broadcast;
            // older versions get a media-mounted broadcast for the same root instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                GlareActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                GlareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // A scan request for the written file itself is broadcast on every version.
            GlareActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(f.getAbsolutePath()))));


            // The saved bitmap tells onSaveFinished that the write worked; null means it failed.
            return bitmap;
        }

        /**
         * Nothing is done when a scan completes; the save result does not wait for it.
         */
        class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        }

        /**
         * Runs on the UI thread. A null bitmap means the write failed, so the loader hides, the
         * save button returns for a retry and the activity stays open; otherwise saved and
         * RESULT_OK are set and the activity finishes.
         */
        protected void onSaveFinished(Bitmap bitmap) {
            if (bitmap == null) {
                loader.hide();
                saveButton.setVisibility(View.VISIBLE);
                Toast.makeText(GlareActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            saved=true;
            loader.hide();
            GlareActivity.this.setResult(RESULT_OK);
            GlareActivity.this.finish();


        }
    }
/**
 * Each call builds a new interstitial and starts loading it without waiting; isLoaded stays false
 * until the load finishes, so a save made earlier skips the ad.
 */
public void setupAd()
{

    interstitialAd=new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.interestial));

    AdRequest adRequest=new AdRequest.Builder().build();
    interstitialAd.loadAd(adRequest);
}
}
