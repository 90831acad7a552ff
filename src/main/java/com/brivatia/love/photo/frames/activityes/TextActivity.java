/*
 * Lets the user place styled text on a photo whose file path arrives in the launching intent, then
 * writes the composited picture back over that same file. On creation it decodes the image, reads
 * a colour list from a resource array and font names from an asset folder, and at once launches
 * AddTextActivity with request code 6; the text that comes back becomes a TextSticker drawn with
 * the current colour, font, pattern and size. Toolbar buttons switch a horizontal RecyclerView
 * between font, colour and pattern adapters, or show a seek bar for size, and the apply methods
 * restyle whichever sticker is currently selected. Saving locks the sticker view, snapshots the
 * image layout on the UI thread, writes it in SaveImageTask's background step, and finishes with
 * RESULT_OK on success. Several buttons first show an interstitial ad when one is loaded and run
 * their action only once it is closed, after loading a fresh ad.
 */
package com.brivatia.love.photo.frames.activityes;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivatia.love.photo.frames.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;
import com.xiaopo.flying.sticker.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.StickerIcon;
import unnamed.DeleteIconEvent;
import unnamed.FlipIconEvent;
import unnamed.Sticker;
import unnamed.TextSticker;
import unnamed.ZoomIconEvent;
import unnamed.ResourceLoader;
import unnamed.ConfirmDialog;
import unnamed.BaseActivity;
import unnamed.FontAdapter;
import unnamed.ColorAdapter;
import unnamed.PatternAdapter;
import unnamed.ThumbnailIds;

public class TextActivity extends BaseActivity {

    /**
     * Set to true only after a successful save; onBackPressed checks it to decide whether the exit
     * dialog is needed.
     */
    boolean saved = false;
    String imagePath;
    ImageView photoView;
    AVLoadingIndicatorView loadingIndicator;
    RelativeLayout imageLayout, editLayout;
    Bitmap photoBitmap;
    ImageView textStyleButton, colorButton, patternButton, textSizeButton, nextButton;
    DiscreteSeekBar textSizeSeekBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Filled from R.array.rainbow_text in initViews; applyColor indexes it by list position.
     */
    int[] colors;
    String[] fontFiles;
    /**
     * Current text colour, starting at colors[0]; it is used when a new sticker is built in
     * addText.
     */
    int color;
    /**
     * Starts as the first file in the font asset folder and is updated by applyFont, so a later
     * addText reuses the last chosen font.
     */
    String fontName;
    /**
     * Default size in the units TextSticker.setTextSize takes; the seek bar overwrites it with its
     * raw progress value.
     */
    int textSize = 28;
    /**
     * -1 means no pattern; addText and applyPattern both rely on this marker.
     */
    int patternId = -1;
    private TextStickerView stickerView;
    /**
     * The sticker the apply methods edit: set by addText and replaced whenever the user selects a
     * sticker, and null until the first text is added, which makes every apply method a no-op.
     */
    public TextSticker textSticker;
    /**
     * Replaced by a new instance each time loadInterstitialAd runs, which is at creation and after
     * each ad is closed.
     */
    private InterstitialAd interstitialAd;
    private ImageView resetButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);


        // Must run before initViews, because the click listeners set up there call
        // interstitialAd.isLoaded() and would fail on a null field.
        loadInterstitialAd();

        initViews();
    }

    public void initViews() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("img");
        photoView = (ImageView) findViewById(R.id.iv_photo);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        imageLayout = (RelativeLayout) findViewById(R.id.rl_img);
        photoBitmap = BitmapFactory.decodeFile(imagePath);
        photoView.setImageBitmap(photoBitmap);
        // Empty hook, called once right after the decoded photo is shown.
        onImageLoaded();

        editLayout = (RelativeLayout) findViewById(R.id.loutEdittext);
        textStyleButton = (ImageView) findViewById(R.id.lout_textstyle);

        resetButton = (ImageView) findViewById(R.id.reset);
        // Leaves without saving; when an ad is ready, finish is deferred until the ad is closed,
        // otherwise it happens at once.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            finish();
                        }
                    });
                    interstitialAd.show();
                } else finish();

            }
        });
        colorButton = (ImageView) findViewById(R.id.lout_color);
        patternButton = (ImageView) findViewById(R.id.lout_pattern);
        textSizeButton = (ImageView) findViewById(R.id.lout_textsize);
        stickerView = (TextStickerView) findViewById(R.id.sticker_view);
        recyclerView = (RecyclerView) findViewById(R.id.grid);
        textSizeSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarBlur);

        nextButton = (ImageView) findViewById(R.id.lout_textNext);
        // Each entry is read as a colour with 0 as the fallback; the TypedArray is recycled right
        // after so its resources are released.
        TypedArray ta = getResources().obtainTypedArray(R.array.rainbow_text);
        colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            colors[i] = ta.getColor(i, 0);
        }
        ta.recycle();
        // Requires the colour array to have at least one entry.
        color = colors[0];

        loadFontList("textfonts");
        setClickListeners();

        // Opens the text entry screen for the same image under request code 6; the entered text
        // comes back through onActivityResult.
        Intent txt = new Intent(this, AddTextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        txt.putExtra("img", imagePath);
        startActivityForResult(txt, 6);
    }


    public void setClickListeners() {
        textStyleButton.setOnClickListener(new FontClickListener());
        colorButton.setOnClickListener(new ColorClickListener());
        patternButton.setOnClickListener(new PatternClickListener());
        textSizeButton.setOnClickListener(new TextSizeClickListener());
        nextButton.setOnClickListener(new NextClickListener());
    }

    /**
     * Hides the list and shows the seek bar; a new progress listener is set on every call,
     * replacing the previous one.
     */
    public void showTextSizeSeekBar() {
        recyclerView.setVisibility(View.GONE);
        textSizeSeekBar.setVisibility(View.VISIBLE);
        textSizeSeekBar.setOnProgressChangeListener(new TextSizeSeekListener());
    }


    /**
     * Writes the same value as both size and maximum size, as addText does; replace followed by
     * invalidate makes the view redraw the changed sticker.
     */
    public void applyTextSize(int size) {
        if (textSticker != null) {
            textSticker.setTextSize(size);
            textSticker.setMaxTextSize(size);
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    }


    /**
     * The position indexes fontFiles; storing the name in fontName also makes it the default for
     * the next added text.
     */
    public void applyFont(int position) {
        if (textSticker != null) {
            fontName = fontFiles[position];
            textSticker.setFont(getApplicationContext(), fontName);
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    }

    /**
     * Any pattern is cleared before the colour is set, so the solid colour shows instead of the
     * pattern.
     */
    public void applyColor(int position) {
        if (textSticker != null) {
            this.color = colors[position];
            textSticker.clearPattern(getApplicationContext());
            textSticker.setTextColor(this.color);
            stickerView.replace(textSticker);
            stickerView.invalidate();
        }
    }


    /**
     * Position 0 means no pattern and maps to -1; every other position looks its id up in
     * ThumbnailIds.patterns, so the array's first entry is never used as an id here.
     */
    public void applyPattern(int position) {
        if (textSticker != null) {
            if (position == 0) {
                patternId = -1;
                textSticker.clearPattern(getApplicationContext());
                stickerView.replace(textSticker);
                stickerView.invalidate();
            } else {
                patternId = ThumbnailIds.patterns[position];
                textSticker.setPattern(getApplicationContext(), patternId);
                stickerView.replace(textSticker);
                stickerView.invalidate();
            }
        }
    }


    /**
     * Lists the files in the given asset folder, logs each name and makes the first the default
     * font; if listing throws, the empty array set before the call is kept.
     */
    private void loadFontList(String name) {
        AssetManager am = getResources().getAssets();
        fontFiles = new String[0];
        try {
            fontFiles = am.list(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontFiles != null) {
            for (String file : fontFiles)
                Log.e("file", file);
            fontName = fontFiles[0];
        }
    }

    /**
     * Makes the sticker view visible and installs four corner icons; delete, zoom and flip get
     * events, while the heart icon is added without one. It runs on every returned text, so icons
     * and listener are set again each time.
     */
    public void setupStickerView() {
        stickerView.setVisibility(View.VISIBLE);
        StickerIcon heartIcon =
                new StickerIcon(ResourceLoader.getDrawable(this, R.drawable.ic_favorite_white_24dp),
                        2);


        StickerIcon deleteIcon =
                new StickerIcon(ResourceLoader.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                        0);


        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon zoomIcon =
                new StickerIcon(ResourceLoader.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                        3
                );
        zoomIcon.setIconEvent(new ZoomIconEvent());
        StickerIcon flipIcon =
                new StickerIcon(ResourceLoader.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                        1
                );
        flipIcon.setIconEvent(new FlipIconEvent());


        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, heartIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        // Unlocked so the user can move and edit the sticker; both save paths lock it before the
        // snapshot and onSaveFinished unlocks it again after a failed save.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setOnStickerOperationListener(new StickerListener());
    }

    /**
     * Builds a sticker from the given style and adds it to the view, making it the current
     * textSticker. A pattern is applied only when patternId is not -1, and resizeText runs last,
     * after text, size and font are all set.
     */
    public void addText(String text, int color, String fontName, int patternId, int textSize) {
        textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTextColor(color);
        textSticker.setTextSize(textSize);
        textSticker.setMaxTextSize(textSize);
        if (patternId != -1)
            textSticker.setPattern(getApplicationContext(), patternId);
        textSticker.setFont(getApplicationContext(), fontName);
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }

    public void onImageLoaded() {

    }


    /**
     * Acts only on RESULT_OK for request 6: the photo is reloaded from its file and, when data is
     * present, the returned text is added. A cancelled result leaves the photo shown with no
     * sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 6) {
                photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));

                if (data != null) {
                    String text = data.getStringExtra("text");
                    setupStickerView();
                    addText(text, color, fontName, patternId, textSize);
                }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * The apply item locks the stickers and starts a save; true is returned for every item, so no
     * other handler sees the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.iv_apply) {
            stickerView.setLocked(true);
            new SaveImageTask().execute();
        }
        return true;
    }


    /**
     * While nothing has been saved, back opens the save-or-close dialog instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (saved) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    /**
     * Both buttons are created with null listeners; real listeners are attached after show(), and
     * each handler dismisses the dialog itself.
     */
    public void showExitDialog() {
        final ConfirmDialog.ConfirmDialogBuilder builder =
                new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final ConfirmDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveConfirmed(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDiscardConfirmed(dialog);
            }
        });
    }

    /**
     * Locks the stickers and starts the save; the activity finishes only when SaveImageTask
     * reports success.
     */
    private void onSaveConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();

        stickerView.setLocked(true);
        new SaveImageTask().execute();

    }

    /**
     * Discards the edit and closes without writing anything.
     */
    private void onDiscardConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        finish();
    }

    // Writes the rendered layout over the source image file and asks the media scanner to pick it
    // up. The image is written beside the source first and replaces it only once written; a failed
    // write leaves the source and returns null.
    private File saveEditedImage(Bitmap b) {
        // The folder from ThumbnailIds.saveFolderPath is created when absent, although the image
        // itself goes to imagePath.
        File folder = new File(ThumbnailIds.saveFolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(imagePath);
        File written = new File(imagePath + ".tmp");
        try (FileOutputStream out = new FileOutputStream(written)) {
            // A false return from compress is turned into an exception, so the catch deletes the
            // partial temp file and returns null.
            if (!b.compress(Bitmap.CompressFormat.PNG, 100, out))
                throw new IOException("compress failed");
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            written.delete();
            return null;
        }
        if (file.exists())
            file.delete();
        written.renameTo(file);
        // On KitKat and later a scan of the storage root is requested, on older versions a
        // media-mounted broadcast is sent; in both cases the written file itself is then scanned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = Environment.getExternalStorageDirectory();
            Uri contentUri = Uri.parse("file://" + f);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(file.getAbsolutePath()))));
        return file;
    }


    /**
     * Runs one save: snapshot in onPreExecute, file write in doInBackground, UI update in
     * onPostExecute.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {
        /**
         * The snapshot drawn in onPreExecute, which doInBackground writes.
         */
        Bitmap b;

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
            // Editing controls stay hidden while saving; onSaveFinished shows them again only when
            // the save fails.
            editLayout.setVisibility(View.GONE);
            // The edited layout is drawn here, on the UI thread; the background only writes it.
            final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_img);
            // Sized to the layout's current width and height; the layout must already be measured,
            // since createBitmap throws on a zero dimension.
            b = Bitmap.createBitmap(rl.getWidth(), rl.getHeight(), Bitmap.Config.ARGB_8888);
            rl.draw(new Canvas(b));
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            // Hands the snapshot back on success and null on failure; onSaveFinished tells the two
            // apart by that null.
            return saveEditedImage(b) == null ? null : b;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onSaveFinished(result);
        }

        /**
         * On failure, editing is restored, the stickers are unlocked and a toast is shown; on
         * success the flag is set, RESULT_OK is returned and the activity closes.
         */
        protected void onSaveFinished(Bitmap bitmap) {
            loadingIndicator.hide();
            if (bitmap == null) {
                editLayout.setVisibility(View.VISIBLE);
                stickerView.setLocked(false);
                Toast.makeText(TextActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            saved = true;
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * Creates a new ad object using the unit id from the string resources and starts loading;
     * loading is asynchronous, so an early click sees isLoaded() false and takes the no-ad branch.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

    }

    /**
     * Only selection matters here: a selected TextSticker becomes the target of the apply methods,
     * and the other callbacks do nothing.
     */
    class StickerListener implements TextStickerView.OnStickerOperationListener {

        @Override
        public void onStickerSelected(Sticker sticker) {
            if (sticker instanceof TextSticker) {
                TextActivity.this.textSticker = (TextSticker) sticker;
                stickerView.replace(sticker);
                stickerView.invalidate();
            }

        }

        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerDeleted(Sticker sticker) {

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }
    }


    /**
     * The raw progress value becomes the text size directly, whether or not the change came from
     * the user.
     */
    class TextSizeSeekListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean isFromUser) {
            textSize = progress;
            applyTextSize(progress);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Saves at once when no ad is ready; otherwise the ad is shown and the save starts only after
     * it is closed.
     */
    class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        stickerView.setLocked(true);
                        new SaveImageTask().execute();
                    }
                });
                interstitialAd.show();
            } else {
                stickerView.setLocked(true);
                new SaveImageTask().execute();
            }


        }
    }

    class TextSizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showTextSizeSeekBar();
        }
    }

    /**
     * Shows the pattern list, delayed behind an ad when one is loaded; both branches set up the
     * same horizontal list.
     */
    class PatternClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        textSizeSeekBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new PatternAdapter(TextActivity.this, ThumbnailIds.patterns, true));
                    }
                });
                interstitialAd.show();
            } else {
                textSizeSeekBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new PatternAdapter(TextActivity.this, ThumbnailIds.patterns, true));
            }


        }
    }

    /**
     * Unlike the font and pattern buttons, the colour list never waits for an ad.
     */
    class ColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            textSizeSeekBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(new ColorAdapter(TextActivity.this, colors, false));

        }
    }

    /**
     * Shows the font list built from the asset file names, delayed behind an ad when one is
     * loaded.
     */
    class FontClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        textSizeSeekBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(new FontAdapter(TextActivity.this, fontFiles));
                    }
                });
                interstitialAd.show();
            } else {
                textSizeSeekBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(new FontAdapter(TextActivity.this, fontFiles));
            }

        }
    }
}
