/*
 * Runs the main photo editing screen. It shows the image whose path arrives as the "img" extra and
 * offers five tabs, each opening a separate editor activity on that same path. It can also save
 * the on-screen edit area back to that path before opening the share screen. Editors start with
 * request code 3, and when one returns RESULT_OK, onActivityResult reloads the file and shows the
 * save button again. The save button, the unsaved-exit dialog and the rate dialog's Cancel button
 * all lead into ShareSaveTask, which draws the layout on the UI thread, writes it through
 * saveImageToFile in the background and then sets isSaved. Interstitial ads are tied to tab taps
 * and saving through the shared Global.adCounter, and a fresh ad is loaded after each one closes.
 */
package com.brivatia.love.photo.frames.activityes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.utils.Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BaseActivity;
import unnamed.BasePagerAdapter;
import unnamed.CacheStrategy;
import unnamed.ConfirmDialog;
import unnamed.ImageLoader;
import unnamed.ImageTarget;
import unnamed.ThumbnailIds;
import unnamed.TransitionAnimation;

/**
 * One instance holds the path, the views and the ad objects used by every nested listener and task
 * below, so those inner classes rely on initViews having run first.
 */
public class PhotoEditActivity extends BaseActivity {
    ImageView photoView;
    ImageView saveButton;
    AVLoadingIndicatorView saveLoader;
    RelativeLayout imageLayout;
    /**
     * The path every editor and the share screen receive, and the file that saveImageToFile
     * overwrites with the captured edit area.
     */
    String imagePath;
    TabPagerAdapter tabAdapter;
    ViewPager viewPager;
    /**
     * Starts false and is set true only by a successful save in ShareSaveTask; it decides whether
     * a back press leaves directly or asks first.
     */
    boolean isSaved = false;
    /**
     * Points at the most recently created instance until that instance is destroyed.
     */
    public static PhotoEditActivity instance;

    private TabLayout tabLayout;
    private ImageView resetButton;
    private AdView adView;
    /**
     * Replaced by loadInterstitialAd on every call, so listeners and isLoaded checks always act on
     * the newest ad object.
     */
    private InterstitialAd interstitialAd;


    /**
     * Five entries, matching TabPagerAdapter.tabCount and the five branches in
     * TabSelectedListener; createTabView and getPageTitle index this array directly.
     */
    private final String[] tabTitles = {"Tools", "Sticker", "Text", "Glare", "Signature"};

    /**
     * Builds a new interstitial and starts loading it. It is called once from onCreate and again
     * from each onAdClosed listener, so an ad can be loading for the next show while the old
     * object is dropped.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(PhotoEditActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoedit);
        adView = (AdView) findViewById(R.id.adView);
        // The banner request is marked with a test device identifier before it is built and sent
        // to the banner view.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("210BB1C5AA938C04CF0A0E5410D44A80")
                .build();
        adView.loadAd(adRequest);
        // Published before initViews runs, so the static reference is set even while the views are
        // still being bound.
        instance = this;
        loadInterstitialAd();

        initViews();

    }

    /**
     * Must run after setContentView, because every findViewById here relies on the
     * activity_photoedit layout. It binds the views, starts the first image load, builds the tabs
     * and wires the save button.
     */
    public void initViews() {
        // The path comes from the launching intent's "img" extra; every later load, editor launch
        // and save uses this one value.
        imagePath = getIntent().getStringExtra("img");
        photoView = (ImageView) findViewById(R.id.iv_photo);
        resetButton = (ImageView) findViewById(R.id.reset);
        // Reset opens the mode selection screen on top of this one without finishing it or
        // clearing isSaved.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoEditActivity.this, EffectModeSelectionActivity.class);
                startActivity(intent);
            }
        });
        saveLoader = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);

        imageLayout = (RelativeLayout) findViewById(R.id.rl_img);
        // Loads the file at imagePath as a bitmap with disk caching off and the memory cache
        // skipped. PhotoLoadTarget then puts the result into photoView.
        ImageLoader.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(CacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new PhotoLoadTarget());

        setupViewPager();

        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(new PhotoEditActivity.SaveClickListener());

    }

    /**
     * Connects the ViewPager to the TabLayout and replaces each generated tab with a custom
     * icon-and-title view. It then adds the listener that turns tab taps into editor launches.
     */
    public void setupViewPager(){

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Five offscreen pages matches the adapter's fixed count of five.
        viewPager.setOffscreenPageLimit(5);

        // The adapter is given the application context and the titles array. Its tab views,
        // however, inflate from the activity and read the outer tabTitles field.
        tabAdapter = new TabPagerAdapter(getApplicationContext(), tabTitles);
        if (viewPager != null){
            viewPager.setAdapter(tabAdapter);
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (tabLayout != null){
            tabLayout.setupWithViewPager(viewPager);
            // setupWithViewPager has created one tab per adapter page, so getTabCount is 5 here
            // and positions 0 to 4 index both tabTitles and ThumbnailIds.tabIcons.
            for (int i = 0; i < tabLayout.getTabCount(); i++){
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null){
                    tab.setCustomView(tabAdapter.createTabView(i));
                }
            }
        }

        // Runs after setupWithViewPager. Taps then reach TabSelectedListener, which launches the
        // matching editor instead of showing page content.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener());
    }

    /**
     * Gives the TabLayout its fixed count and titles. instantiateItem adds no view and returns
     * null, so the pager has no page content of its own and its tabs act only as buttons.
     */
    class TabPagerAdapter extends BasePagerAdapter {
        Context context;
        String[] titles;
        /**
         * Hard-coded to 5 rather than titles.length. A change to tabTitles must be matched here
         * and in the listener branches.
         */
        public final int tabCount = 5;

        public TabPagerAdapter(Context context, String[] titles) {
            this.context = context;
            this.titles = titles;
        }

        /**
         * Inflates custom_tab and fills its title and icon for one position. Position must be 0 to
         * 4, or the array reads throw ArrayIndexOutOfBoundsException.
         */
        public View createTabView(final int position){
            View view = LayoutInflater.from(PhotoEditActivity.this).inflate(R.layout.custom_tab, null);
            TextView title_tab = (TextView) view.findViewById(R.id.Title);
            // The title is read from the outer tabTitles field, not from this adapter's titles
            // field.
            title_tab.setText(tabTitles[position]);
            ((TextView) view.findViewById(R.id.Title)).setTextColor(Color.parseColor("#6c6b6b"));

            ImageView tabImage = (ImageView)view.findViewById(R.id.Icon);

            // The icon comes from ThumbnailIds.tabIcons at the same position, so that array must
            // have an entry for each of the five tabs.
            tabImage.setImageResource(ThumbnailIds.tabIcons[position]);
            return view;
        }

        /**
         * No page view is created or added to the container.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position){
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Maps each tab position to an editor: 0 Tool, 1 Sticker, 2 Text, 3 Glare and 4 Signature.
     * Each editor gets imagePath as "img" and request code 3. Before launching, it may show the
     * interstitial, depending on Global.adCounter.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The branch is chosen by the TabLayout's current selection rather than by the tab
            // argument. The two give the same position once a tab has been selected.
            if (tabLayout.getSelectedTabPosition() == 0) {
                // The ad shows only when the shared counter equals the threshold and an ad has
                // finished loading. For example, with adCounter at 2 and a loaded ad, the listener
                // is set and the ad shown, then the counter rises to 3 and the editor starts.
                // Closing the ad resets the counter to 0 and loads a new ad.
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                // The counter rises on every tap whether or not an ad was shown. Because the check
                // is for equality, a counter that passes the threshold without a loaded ad shows
                // nothing until onAdClosed resets it.
                Global.adCounter++;
                // The editor starts right after show() in the same call rather than waiting for
                // the ad to close. CLEAR_TOP plus request code 3 routes the editor's RESULT_OK
                // back to the reload in onActivityResult.
                Intent intent = new Intent(PhotoEditActivity.this, ToolActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                // For the Sticker tab in this handler, the threshold is 3 rather than 2.
                if(Global.adCounter==3){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, StickerViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, TextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 3) {
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, GlareActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 4) {
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, SignatureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        /**
         * A tap on the tab that is already selected does not call onTabSelected. This handler
         * repeats the same per-position launches so that tab can open its editor again. Here the
         * Sticker tab uses threshold 2 and the Signature tab uses 3.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (tabLayout.getSelectedTabPosition() == 0) {
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, ToolActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, StickerViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, TextActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 3) {
                if(Global.adCounter==2){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, GlareActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            } else if (tabLayout.getSelectedTabPosition() == 4) {
                // In reselection only, the Signature tab waits for a count of 3.
                if(Global.adCounter==3){
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitialAd();
                                Global.adCounter = 0;
                            }
                        });
                        interstitialAd.show();
                    }
                }
                Global.adCounter++;
                Intent intent = new Intent(PhotoEditActivity.this, SignatureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("img", imagePath);
                PhotoEditActivity.this.startActivityForResult(intent, 3);
            }
        }
    }


    /**
     * After a successful save, back returns straight to mode selection with a fade and RESULT_OK.
     * Otherwise the user is asked whether to save first.
     */
    @Override
    public void onBackPressed() {
        if (isSaved) {
            startActivity(new Intent(PhotoEditActivity.this, EffectModeSelectionActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            setResult(RESULT_OK);
            finish();
        } else {
            showSaveDialog();
        }
    }

    /**
     * The buttons get null listeners in the builder and real listeners only after show(), once
     * getButton can return them. Each handler then dismisses the dialog itself before acting.
     */
    public void showSaveDialog() {

        final ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(this);

        dialogBuilder.setTitle(getString(R.string.app_name));
        dialogBuilder.setMessage("Save change before close window?");
        dialogBuilder.setPositiveButton("Save", null);
        dialogBuilder.setNegativeButton("Close", null);

        final ConfirmDialog dialog = dialogBuilder.create();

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
                onCloseConfirmed(dialog);
            }
        });
    }

    /**
     * Dismisses the dialog, hides the save button and starts the capture-and-write task. The share
     * screen opens only after the write succeeds.
     */
    private void onSaveConfirmed(ConfirmDialog confirmDialog) {
        confirmDialog.dismiss();
        saveButton.setVisibility(View.GONE);
        new PhotoEditActivity.ShareSaveTask().execute();
    }

    /**
     * Discards unsaved edits by going to mode selection with RESULT_OK and finishing, without
     * writing anything.
     */
    private void onCloseConfirmed(ConfirmDialog confirmDialog) {
        confirmDialog.dismiss();
        startActivity(new Intent(PhotoEditActivity.this, EffectModeSelectionActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Handles results by request code, and only when the result is RESULT_OK; any other result
     * leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 2 is the share screen. Returning from it shows the save button again, which
            // ShareSaveTask hid before writing.
            if (requestCode == 2) {
                saveButton.setVisibility(View.VISIBLE);
            } else if (requestCode == 3) {
                saveButton.setVisibility(View.VISIBLE);
                ImageLoader.with(this)
                        .load(imagePath)
                        .asBitmap()
                        .diskCacheStrategy(CacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new PhotoReloadTarget());


            }
            else if(requestCode==4){
                // Code 4 passes RESULT_OK up to this activity's caller and closes the screen.
                setResult(RESULT_OK);
                finish();
            }

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Only the iv_apply item opens the rate dialog. True is returned for every item, so no
     * selection is passed on to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.iv_apply) {
            showRateDialog();

        }
        return true;
    }

    /**
     * Shows a non-cancelable prompt. Rating opens the store listing, and Cancel saves and shares
     * the image.
     */
    public void showRateDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.lout_rate, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PhotoEditActivity.this);
        alertDialogBuilder.setView(view);

        TextView dialogtitle = (TextView) view.findViewById(R.id.title1);
        dialogtitle.setText("Love " + getResources().getString(R.string.app_name) + "?");


        // Because the dialog is not cancelable, it can close only through one of its two buttons.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Rate 5 star", new RateOkListener())
                .setNegativeButton("Cancel", new PhotoEditActivity.RateCancelListener());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Buttons exist only after show(), so their colors are set after it.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialogue_text));
    }

    /**
     * Opens the app's store listing page for the current package name in whatever app handles
     * ACTION_VIEW, then closes the dialog without saving.
     */
    class RateOkListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String uri = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            PhotoEditActivity.this.startActivity(intent);
            dialog.cancel();
        }
    }

    /**
     * Declining to rate still runs the same save path as the save button: hide the button, then
     * run ShareSaveTask.
     */
    class RateCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            saveButton.setVisibility(View.GONE);
            new PhotoEditActivity.ShareSaveTask().execute();
        }
    }

    /**
     * Runs on ShareSaveTask's background thread. It returns the file at imagePath on success, or
     * null if the PNG could not be written.
     */
    private File saveImageToFile(Bitmap bitmap) {
        // Makes sure the save folder exists, even though the capture is written to imagePath
        // itself.
        File dir = new File(ThumbnailIds.saveFolderPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(this.imagePath);
        File written = new File(this.imagePath + ".tmp");

        // The capture is written beside the old file, which is replaced only once the write has
        // worked; a failed write leaves the original image and returns null.
        try (FileOutputStream out = new FileOutputStream(written)) {
            // compress returns false when it cannot encode, and that case is turned into an
            // exception so it takes the same cleanup path as an I/O error. For PNG the quality
            // value 100 is ignored, since the format is lossless.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                throw new IOException("compress failed");
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            written.delete();
            return null;
        }
        // Clears the old file before the rename. The temporary file then takes the original name,
        // so editors and the share screen still find the image at imagePath.
        if (file.exists()) {
            file.delete();
        }
        written.renameTo(file);
        // Asks the media scanner to look at external storage, using the scan action from KitKat on
        // and the mounted action before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            this.sendBroadcast(scanIntent);
        } else {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            this.sendBroadcast(scanIntent);
        }
        // A second broadcast scans the written file itself, so it can show up in gallery apps.
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
        return file;
    }


    /**
     * Receives the first load from initViews.
     */
    class PhotoLoadTarget extends ImageTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap bitmap, TransitionAnimation transition) {
            photoView.setImageBitmap(bitmap);
        }
    }

    /**
     * Receives the reload after an editor returns with request code 3. It does the same thing as
     * PhotoLoadTarget.
     */
    class PhotoReloadTarget extends ImageTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap bitmap, TransitionAnimation transition) {
            photoView.setImageBitmap(bitmap);
        }
    }

    /**
     * If an interstitial is ready, it shows the ad and waits until the ad is closed before saving,
     * loading a new ad first. Otherwise it saves at once. Either way the button is hidden before
     * the task runs.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if(interstitialAd.isLoaded()){
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        saveButton.setVisibility(View.GONE);
                        new PhotoEditActivity.ShareSaveTask().execute();

                    }
                });
                interstitialAd.show();
            }
            else{
                saveButton.setVisibility(View.GONE);
                new PhotoEditActivity.ShareSaveTask().execute();
            }
        }
    }

    /**
     * The banner is paused before the activity pauses and resumed after it resumes, so the banner
     * runs only while the screen is in the foreground.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        // Clears the static reference only if it still points here, so a newer instance that has
        // already replaced it is not cleared when this one is destroyed.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Captures the edit area, writes it in the background, then continues to the share screen. The
     * three steps run in order on the UI thread, a worker thread and the UI thread again.
     */
    public class ShareSaveTask extends AsyncTask<String, String, Bitmap> {
        /**
         * Holds the capture made in onPreExecute so that doInBackground can write it.
         */
        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            saveLoader.show();
            RelativeLayout editArea = (RelativeLayout) findViewById(R.id.rl_img);
            // The bitmap takes rl_img's current size, so the layout must already have been
            // measured; createBitmap throws IllegalArgumentException for a width or height of 0.
            bitmap = Bitmap.createBitmap(editArea.getWidth(), editArea.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Drawing the whole edit area captures the photo together with every view layered on
            // it inside that layout, so what is saved is what is shown, not the source image alone.
            // This runs here, on the UI thread, before the write in the background.
            editArea.draw(bitmapCanvas);
        }

        @Override
        protected Bitmap doInBackground(String... path) {

            // Returns the captured bitmap only when the write succeeded. Null signals failure to
            // onShareReady.
            return saveImageToFile(bitmap) == null ? null : bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onShareReady(result);
        }

        /**
         * Marks the edit as saved so that the next back press leaves without asking, hides the
         * loader, and opens the share screen with request code 2. A failed write (null result)
         * only shows a message and the save button again.
         */
        protected void onShareReady(Bitmap result) {
            if (result == null) {
                saveLoader.hide();
                saveButton.setVisibility(View.VISIBLE);
                Toast.makeText(PhotoEditActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            isSaved = true;
            saveLoader.hide();
            Intent shareIntent = new Intent(PhotoEditActivity.this, ShareActivity.class);
            shareIntent.putExtra("img", imagePath);
            PhotoEditActivity.this.startActivityForResult(shareIntent, 2);
        }
    }
}
