/*
 * Lets the user adjust the brightness, contrast and saturation of the image at the path given in
 * the "img" intent extra, then writes the result back over that same file. Three tabs show one
 * DiscreteSeekBar each, and each bar's progress maps to a StyleImageView filter value: brightness
 * is offset by 255, while contrast and saturation are scaled by 100. Saving may first show an
 * interstitial ad; after it closes, or at once when none is loaded, SaveTask snapshots the image
 * layout and saveImage writes it off the main thread. On success the activity finishes with
 * RESULT_OK. Until then, the back key opens a save-or-close dialog.
 */
package com.brivatia.love.photo.frames.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.love.photo.frames.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import it.chengdazhi.styleimageview.StyleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.BasePagerAdapter;
import unnamed.ConfirmDialog;
import unnamed.BaseActivity;
import unnamed.ThumbnailIds;

public class ToolActivity extends BaseActivity {

    LinearLayout adjustLayout, seekbarLayout;
    DiscreteSeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar;
    Bitmap photoBitmap;
    AVLoadingIndicatorView loadingIndicator;
    StyleImageView photoView;
    ImageView saveButton;
    RelativeLayout imageLayout;
    TabPagerAdapter pagerAdapter;
    private InterstitialAd interstitialAd;
    String imagePath;
    TextView rangeText;
    /**
     * Set only in onSaved after a successful write; onBackPressed reads it to decide whether to
     * ask before leaving.
     */
    public boolean saved = false;
    ViewPager viewPager;
    private ImageView resetButton;
    /**
     * Order matters: index 0 is brightness, 1 contrast, 2 saturation, matching the positions
     * TabSelectedListener switches on and the indexes used for ThumbnailIds.tabIcons.
     */
    private final String[] tabTitles = new String[]{"Brightness", "Contrast", "Saturation"};
    private TabLayout tabLayout;
    int tabIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool);
        resetButton = (ImageView) findViewById(R.id.reset);
        // The reset button just finishes the activity, so it leaves without saving and without the
        // exit dialog.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolActivity.this.finish();
            }
        });
        // interstitialAd must be assigned before any save click, because SaveClickListener calls
        // isLoaded on it.
        loadInterstitialAd();
        initViews();
    }

    public void initViews() {
        // The same path is read here and later overwritten by saveImage.
        imagePath = getIntent().getStringExtra("img");
        saveButton = (ImageView) findViewById(R.id.iv_save);
        photoView = (StyleImageView) findViewById(R.id.iv_photo);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        imageLayout = (RelativeLayout) findViewById(R.id.rl_img);
        adjustLayout = (LinearLayout) findViewById(R.id.lout_adjust);
        brightnessSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar);
        contrastSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarContrast);
        saturationSeekBar = (DiscreteSeekBar) findViewById(R.id.seekbarSaturation);
        seekbarLayout = (LinearLayout) findViewById(R.id.lout_seekbar);
        rangeText = (TextView) findViewById(R.id.tvSeekibar);
        photoBitmap = BitmapFactory.decodeFile(imagePath);
        photoView.setImageBitmap(photoBitmap);
        // Starting style values; the seek bars below are filled from the getters so they begin in
        // step with the image.
        photoView.setBrightness(25).updateStyle();
        photoView.setContrast(1.5f).updateStyle();
        photoView.setSaturation(0).updateStyle();
        photoView.setSaturation(1.5f).updateStyle();
        // brightness seek bar is offset by 255 so its progress never goes negative
        brightnessSeekBar.setProgress(photoView.getBrightness() + 255);
        // Contrast 1.5f becomes progress 150, and saturation 1.5f likewise gives 150; brightness
        // 25 gives 280 on the line above.
        contrastSeekBar.setProgress((int) (photoView.getContrast() * 100));
        saturationSeekBar.setProgress((int) (photoView.getSaturation() * 100));
        setupTabs();
        setSeekBarListeners();
        saveButton.setOnClickListener(new SaveClickListener());
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With an ad ready, the save waits until the ad is closed; the close handler also
            // loads a fresh ad, since loadInterstitialAd replaces interstitialAd with a new
            // instance.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        // The save button is hidden so it cannot be tapped again while the task
                        // runs; onSaved shows it again only when the write fails.
                        saveButton.setVisibility(View.GONE);
                        seekbarLayout.setVisibility(View.GONE);
                        // The argument must be a String[], because doInBackground casts its
                        // varargs array to String[].
                        new SaveTask().execute(new String[0]);
                    }
                });

                interstitialAd.show();
            } else {
                saveButton.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.GONE);
                new SaveTask().execute(new String[0]);
            }
        }
    }

    public void setSeekBarListeners() {
        brightnessSeekBar.setOnProgressChangeListener(new BrightnessChangeListener());
        contrastSeekBar.setOnProgressChangeListener(new ContrastChangeListener());
        saturationSeekBar.setOnProgressChangeListener(new SaturationChangeListener());
    }

    class BrightnessChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Undoes the +255 offset, so progress 280 gives brightness 25 and progress 255 gives
            // 0.
            photoView.setBrightness(value - 255).updateStyle();
        }
    }

    class ContrastChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Progress 150 becomes contrast 1.5f, and 100 becomes 1.0f.
            photoView.setContrast(value / 100F).updateStyle();
        }
    }

    class SaturationChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            photoView.setSaturation(0).updateStyle();
            // Progress 120 becomes saturation 1.2f.
            photoView.setSaturation(value / 100F).updateStyle();
        }
    }

    public void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(3);
        // The adapter is built before the tabs are linked, because createTabView is called on it
        // for each tab below.
        pagerAdapter = new TabPagerAdapter(getApplicationContext(), tabTitles);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // Each tab gets a custom view holding its title and icon, chosen by its position.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(pagerAdapter.createTabView(i));
                }
            }
        }
        // Added after setupWithViewPager, so tab switches reach TabSelectedListener.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
    }

    @Override
    public void onBackPressed() {
        // saved becomes true only after a successful SaveTask, which already finishes the
        // activity.
        if (saved) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu apply item saves directly, with no interstitial ad, using the same steps as the
        // save button.
        if (item.getItemId() == R.id.iv_apply) {
            saveButton.setVisibility(View.GONE);
            seekbarLayout.setVisibility(View.GONE);
            new SaveTask().execute(new String[0]);
        }
        return true;
    }

    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Shows only the selected tab's seek bar and reloads its progress from photoView so it
            // matches the current style. For example, brightness 0 shows progress 255, within the
            // "255 - 510" range label.
            if (ToolActivity.this.tabLayout.getSelectedTabPosition() == 0) {
                contrastSeekBar.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.VISIBLE);
                ToolActivity.this.rangeText.setText("255 - 510");
                brightnessSeekBar.setProgress(photoView.getBrightness() + 255);
            } else if (ToolActivity.this.tabLayout.getSelectedTabPosition() == 1) {
                saturationSeekBar.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.VISIBLE);
                ToolActivity.this.rangeText.setText("100 - 200");
                // Rounds to the nearest step, so contrast 1.5f shows progress 150.
                contrastSeekBar.setProgress(Math.round(photoView.getContrast() * 100));
            } else if (ToolActivity.this.tabLayout.getSelectedTabPosition() == 2) {
                brightnessSeekBar.setVisibility(View.GONE);
                contrastSeekBar.setVisibility(View.GONE);
                saturationSeekBar.setVisibility(View.VISIBLE);
                ToolActivity.this.rangeText.setText("100 - 200");
                saturationSeekBar.setProgress(Math.round(photoView.getSaturation() * 100));
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    }

    /**
     * Draws the photo layout on the main thread, runs saveImage off it, shows the loading
     * indicator meanwhile, and finishes the activity with RESULT_OK once saved. The returned bitmap
     * is null when the write failed.
     */
    public class SaveTask extends AsyncTask<Object, Object, Bitmap> {
        /**
         * Drawn on the main thread in onPreExecute and then written in the background.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_img);
            // createBitmap throws if the layout has a zero width or height, so the layout must
            // already be measured when a save starts.
            bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
        }

        @Override
        protected Bitmap doInBackground(final Object... params) {
            return saveInBackground((String[]) params);
        }

        protected Bitmap saveInBackground(final String... params) {
            // Hands back the snapshot itself when saveImage returns a file, and null when it
            // returns null.
            return saveImage(bitmap) == null ? null : bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            onSaved(result);
        }

        protected void onSaved(final Bitmap photo){
            loadingIndicator.hide();
            // On failure only the save button is shown again, with an error toast; the activity
            // stays open.
            if (photo == null) {
                saveButton.setVisibility(View.VISIBLE);
                Toast.makeText(ToolActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            saved = true;
            // Tells the caller the file at imagePath now holds the edited image.
            setResult(Activity.RESULT_OK);
            ToolActivity.this.finish();
        }
    }

    /**
     * Supplies the fixed count of three, the tab titles and the custom tab views used by
     * setupTabs.
     */
    class TabPagerAdapter extends BasePagerAdapter {
        Context context;
        String[] titles;
        /**
         * Positions up to tabCount - 1 index tabTitles and ThumbnailIds.tabIcons, so both need at
         * least this many entries.
         */
        public final int tabCount = 3;


        public TabPagerAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            destroyItem((View) container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return null;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            throw new UnsupportedOperationException("Required method destroyItem was not overridden");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the outer activity's tabTitles rather than the titles field passed to the
            // constructor.
            return tabTitles[position];
        }

        public View createTabView(final int position) {
            // Inflated with no parent, since TabLayout attaches the view through setCustomView.
            View v = LayoutInflater.from(ToolActivity.this).inflate(R.layout.custom_tab, null);

            TextView title = (TextView) v.findViewById(R.id.Title);
            title.setText(tabTitles[(position)]);
            title.setTextColor(Color.parseColor("#6c6b6b"));
            ImageView icon = (ImageView) v.findViewById(R.id.Icon);
            icon.setImageResource(ThumbnailIds.tabIcons[position]);
            return v;
        }

    }

    /**
     * Writes the drawn photo layout as PNG over the file the activity was opened with, then asks
     * the media scanner to pick it up. The PNG is written beside the file first; a failed write
     * is logged, leaves the file as it was and returns null.
     */
    private File saveImage(Bitmap bitmap) {
        // Makes sure the save folder exists, although the PNG itself is written beside imagePath.
        File dir = new File(ThumbnailIds.saveFolderPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(imagePath);
        // Writing to a sibling temp file first keeps the source image intact if compression or the
        // write fails.
        File written = new File(imagePath + ".tmp");
        try (OutputStream fOut = new FileOutputStream(written)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut))
                throw new IOException("compress failed");
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial temp file so it does not stay beside the source.
            written.delete();
            return null;
        }
        // The source image is deleted once the PNG is written, so the edited PNG takes its path.
        if (file.exists())
            file.delete();
        written.renameTo(file);
        // On KitKat and later a scan request is broadcast for the storage root; on earlier
        // versions a media-mounted broadcast is sent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            intent.setData(contentUri);
            sendBroadcast(intent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        // Then a scan request names the saved file itself, so galleries pick up the new content.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
        return file;
    }

    /**
     * The buttons are fetched from the dialog after show(), and their click handlers are attached
     * to them at that point instead of through the builder.
     */
    public void showExitDialog() {

        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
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
                dismissAndClose(dialog);
            }
        });
    }

    private void dismissAndSave(ConfirmDialog dialog) {
        // Runs the same steps as the other save paths, with no ad shown first.
        dialog.dismiss();
        saveButton.setVisibility(View.GONE);
        seekbarLayout.setVisibility(View.GONE);
        new SaveTask().execute(new String[0]);
    }

    private void dismissAndClose(ConfirmDialog dialog) {
        dialog.dismiss();
        // Leaves without saving, so the file at imagePath stays as it was.
        finish();
    }
    public void loadInterstitialAd() {
        // Each call creates a new InterstitialAd and overwrites the field, then starts loading it
        // with the ad unit id from resources.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
