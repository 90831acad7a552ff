/*
 * Previews an image on a GPU view, lets the user pick a filter from a thumbnail grid, and writes
 * the filtered picture back over the original file. initViews reads the "img" path and the
 * "fromFrame" flag, loads the bitmap into gpuImageView, and wires the thumbnails to applyFilter.
 * The apply button calls saveAndShare, after an interstitial ad when one is loaded. saveAndShare
 * saves the rendered picture to Pictures/PIPIMAGEAPP; onPictureSaved then copies it back to
 * imagePath, triggers a media scan, and either returns the path or opens SetFrameEffectActivity.
 * The reset button, also behind the ad, returns to EffectModeSelectionActivity.
 */
package com.brivatia.love.photo.frames.activityes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.love.photo.frames.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.BaseActivity;
import unnamed.CacheStrategy;
import unnamed.FilterTools;
import unnamed.ImageFilter;
import unnamed.ImageLoader;
import unnamed.ImageRenderer;
import unnamed.ImageTarget;
import unnamed.TransitionAnimation;

public class EffectActivityFromEffect extends BaseActivity implements GPUImageView.OnPictureSavedListener {

    String imagePath;
    private GPUImageView gpuImageView;
    private ImageFilter currentFilter;
    private GridView thumbnails;
    private FilterTools.FilterAdjuster filterAdapter;
    private ImageView resetButton, applyButton;
    AVLoadingIndicatorView loadingIndicator;
    LinearLayout tabLayout;
    private TextView effectLabel;
    /**
     * Replaced by loadInterstitialAd each time an ad closes, because a shown interstitial cannot
     * be shown again.
     */
    private InterstitialAd interstitialAd;
    /**
     * Chooses where onPictureSaved goes. When true, the path is returned to the caller; otherwise
     * SetFrameEffectActivity is started.
     */
    boolean fromFrame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        loadInterstitialAd();

        initViews();
    }

    public void initViews() {
        imagePath = getIntent().getStringExtra("img");
        fromFrame = getIntent().getBooleanExtra("fromFrame", false);
        gpuImageView = findViewById(R.id.iv_mov);
        tabLayout = findViewById(R.id.lout_tab);
        effectLabel = findViewById(R.id.lout_effect);
        effectLabel.setTextColor(Color.parseColor("#000000"));
        loadingIndicator = findViewById(R.id.img_save_loader);
        applyButton = findViewById(R.id.iv_apply);
        resetButton = findViewById(R.id.reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no loaded ad, navigation happens at once; otherwise it waits for
                // onAdClosed, so the user sees the ad first. Each click replaces the previous
                // listener.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            loadInterstitialAd();

                            // CLEAR_TOP finishes the activities above an existing
                            // EffectModeSelectionActivity in the task, this one included.
                            Intent i = new Intent(EffectActivityFromEffect.this, EffectModeSelectionActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });


                    interstitialAd.show();

                } else {
                    Intent i = new Intent(EffectActivityFromEffect.this, EffectModeSelectionActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            loadInterstitialAd();
                            // The loader stays visible until onPictureSaved hides it after the
                            // copy, or after a failed copy.
                            loadingIndicator.show();
                            saveAndShare();
                        }
                    });


                    interstitialAd.show();

                } else {
                    loadingIndicator.show();
                    saveAndShare();
                }
            }
        });
        thumbnails = findViewById(R.id.thumbnails);
        gpuImageView.setScaleType(ImageRenderer.ScaleType.CENTER_INSIDE);
        // Skipping both caches makes each load decode the file as it is now, which matters because
        // onPictureSaved overwrites it under the same path.
        ImageLoader.with(this).load(imagePath).asBitmap()
                .diskCacheStrategy(CacheStrategy.NONE).skipMemoryCache(true).into(new ImageLoadTarget());
        // Tapping a thumbnail calls FilterSelectListener, which applies the filter and redraws.
        FilterTools.showFilterThumbnails(EffectActivityFromEffect.this, thumbnails, imagePath, new FilterSelectListener());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Consumes every menu item selection without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Delivers the decoded bitmap to the GPU view; any filter already set is drawn over it.
     */
    class ImageLoadTarget extends ImageTarget<Bitmap> {

        @Override
        public void onResourceReady(final Bitmap resource, TransitionAnimation transition) {
            gpuImageView.setImage(resource);
        }
    }

    /**
     * A pass-through filter. The vertex shader forwards position and texture coordinate, and the
     * fragment shader samples the texture unchanged, so the output equals the input.
     */
    public void applyDefaultFilter() {
        String vertexShader = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}";
        String fragmentShader = "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}";
       currentFilter = new ImageFilter(vertexShader, fragmentShader);
       gpuImageView.setFilter(currentFilter);
    }

    /**
     * A filter is switched only when none is set yet or the new one has a different class. Picking
     * a second filter of the current class keeps the old one, and null is ignored once a filter
     * exists. filterAdapter is rebuilt only on a switch.
     */
    private void applyFilter(ImageFilter filter) {
        if (currentFilter == null || (filter != null
                && !currentFilter.getClass().equals(filter.getClass()))) {
            currentFilter = filter;
            gpuImageView.setFilter(currentFilter);
            filterAdapter = new FilterTools.FilterAdjuster(currentFilter);
        }
    }

    class FilterSelectListener implements FilterTools.OnFilterSelectedListener {
        @Override
        public void onFilterSelected(ImageFilter filter) {
            applyFilter(filter);
            gpuImageView.requestRender();
        }
    }


    // Copies the saved picture over the original image file, then removes the saved copy
    @SuppressWarnings("deprecation")
    @Override
    public void onPictureSaved(Uri resultUri) {

        Log.e("real path from uri", "" + resultUri.getPath());

        // saveAndShare has already deleted this path before saving, so the file usually does not
        // exist here.
        File destination = new File(imagePath);
        // The original is removed before copying; if the copy fails, the saved copy is kept and
        // this screen stays open.
        if (destination.exists()) destination.delete();

        // Copies in 1024-byte chunks until read returns -1. A 2500-byte picture takes reads of
        // 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        OutputStream output = null;
        InputStream input = null;
        int read;
        boolean copied = false;


        try {
            input = getContentResolver().openInputStream(resultUri);

            output = new FileOutputStream(destination);

            while (true) {

                read = input.read(buffer);

                if (read <= 0)
                    break;

                // copyOfRange writes exactly the bytes read, never stale bytes from the end of the
                // buffer.
                output.write(Arrays.copyOfRange(buffer, 0, Math.max(0, read)));
            }
            input.close();

            output.close();
            // Set only after both streams closed without an exception, so a partial copy counts as
            // failed.
            copied = true;

        } catch (Exception e) {
            // If opening a stream fails, input or output is still null here and in the finally
            // block: its close throws a NullPointerException, which is caught below as well.
            try {
                input.close();

                output.close();
            } catch (Exception e1) {
                e1.printStackTrace();

            }
        } finally {
            // Runs after both the success and the failure path, so closing is attempted again; any
            // exception here is only printed.
            try {
                input.close();

                output.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }


        // On failure the loader must be hidden here, since the code after this point is skipped.
        if (!copied) {
            loadingIndicator.hide();
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            return;
        }

        {
            this.getApplicationContext().getContentResolver().delete(resultUri, null, null);
        }

        //Invoke the scanner
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));

            sendBroadcast(mediaScanIntent);
        }

        // Scans the rewritten file itself so media listings pick up its new contents.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destination.getAbsolutePath()))));

        loadingIndicator.hide();

        // File.delete removes a directory only when it is empty, so the folder stays if other
        // files remain in it.
        File dirToDelete = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "PIPIMAGEAPP");
        if (dirToDelete.exists()) {
            dirToDelete.delete();
        }
        // Both branches finish this screen. Only the fromFrame branch sets a result, which carries
        // the overwritten path.
        if (fromFrame) {
            Intent i = new Intent();
            i.putExtra("img", imagePath);
            setResult(RESULT_OK, i);
            finish();
        } else {
            Intent i = new Intent(EffectActivityFromEffect.this, SetFrameEffectActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("img", imagePath);
            startActivity(i);
            finish();
        }
    }

    /**
     * Loads asynchronously: isLoaded stays false until the request completes, and in the meantime
     * the click handlers take their no-ad branch.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.interestial));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Deletes the original first; the saved file keeps the same name, and onPictureSaved writes
     * the result back to this path.
     */
    public void saveAndShare() {
        File file = new File(imagePath);
        if (file.exists())
            file.delete();
        gpuImageView.saveToPictures("PIPIMAGEAPP", file.getName(), EffectActivityFromEffect.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 2 is handled. It is forwarded as RESULT_OK, adding
        // "iseffect" true when data is present; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data != null) {
                Intent i = new Intent();
                i.putExtra("iseffect", true);
                setResult(RESULT_OK, i);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
