/*
 * Lets the user place stickers over an image file and writes the result back to that file.
 * initViews reads the path from the launching intent and loads it as a bitmap. That bitmap becomes
 * the background of a layout sized to it, and initViews also builds sticker groups behind a tab
 * strip. Selecting or reselecting a tab opens StickerSelectionActivity with request code 5, and
 * the chosen resource id comes back through onActivityResult as a StickerView added on top. Saving
 * draws the layout to a bitmap on the UI thread, writes it as PNG over the source in the
 * background, requests media scans and finishes with RESULT_OK.
 */
package com.brivatia.love.photo.frames.activityes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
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
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.CacheStrategy;
import unnamed.ConfirmDialog;
import unnamed.ImageLoader;
import unnamed.ImageTarget;
import unnamed.StickerGroup;
import unnamed.StickerView;
import unnamed.BasePagerAdapter;
import unnamed.ThumbnailIds;
import unnamed.TransitionAnimation;

public class StickerViewActivity extends BaseActivity {
    RelativeLayout contentRoot;
    /**
     * Every StickerView added and not yet removed, in insertion order except where onBringToFront
     * moves one to the end; SaveImageTask only checks whether it is empty.
     */
    private ArrayList<View> stickerViews;
    /**
     * The one sticker in edit mode; null until the first addSticker call.
     */
    private StickerView selectedSticker;
    String imagePath;
    /**
     * Pixel size of the loaded background, set by BackgroundSizeTarget; both stay 0 until the
     * bitmap arrives, and addSticker uses them as each sticker's layout size.
     */
    int imageWidth;
    int imageHeight;
    ArrayList<StickerGroup> stickerGroups;
    ImageView saveButton;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Set only after a successful save, just before finish, so until a save completes a back press
     * opens the save dialog instead of leaving.
     */
    private boolean saved = false;
    boolean isEffect = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickerview);
        initViews();
    }

    ViewPager viewPager;
    StickerTabAdapter pagerAdapter;

    /**
     * Must run after setContentView, since every view lookup here reads that layout.
     */
    public void initViews() {
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);
        contentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        ImageLoader.with(this).load(imagePath).asBitmap().diskCacheStrategy(CacheStrategy.NONE).skipMemoryCache(true).into(new BackgroundSizeTarget());
        stickerGroups = new ArrayList<>();

        // One StickerGroup per tab title, with its sticker id set chosen by index, so group i
        // backs tab i in TabSelectionListener.
        for (int i = 0; i < tabTitles.length; i++) {
            StickerGroup item = new StickerGroup();
            item.setName(tabTitles[i]);
            if (i == 0) {
                item.setStickers(ThumbnailIds.CANDY);
            } else if (i == 1) {
                item.setStickers(ThumbnailIds.COMIC);
            } else if (i == 2) {
                item.setStickers(ThumbnailIds.EMOJI);
            } else if (i == 3) {
                item.setStickers(ThumbnailIds.EMOTION);
            } else if (i == 4) {
                item.setStickers(ThumbnailIds.LOVE);
            } else if (i == 5) {
                item.setStickers(ThumbnailIds.LOVE_BIRD);
            } else if (i == 6) {
                item.setStickers(ThumbnailIds.EXTRA);
            }
            stickerGroups.add(item);
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(8);
        pagerAdapter = new StickerTabAdapter(getApplicationContext(), stickerGroups);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        // Tabs are built from the pager's adapter, so the adapter must be set before this call.
        setupTabLayout(viewPager);
        stickerViews = new ArrayList<>();
        saveButton.setOnClickListener(new SaveClickListener());

    }

    public void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabSelectionListener());
    }

    /**
     * Hides the save icon so a second task can't be started from it; onSaveDone shows it again
     * only when the write failed.
     */
    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            deselectSticker(selectedSticker);
            saveButton.setVisibility(View.GONE);
            new SaveImageTask().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Same save path as the save icon, but the icon stays visible. Every item id returns true,
        // marking it handled.
        if (id == R.id.iv_apply) {
            deselectSticker(selectedSticker);
            new SaveImageTask().execute();
        }

        return true;
    }

    /**
     * Creates a StickerView for a drawable resource, stacks it over the background and makes it
     * the selected one. The listener keeps stickerViews and selectedSticker in step with the
     * view's own callbacks.
     */
    public void addSticker(final int resourceId) {
        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(resourceId);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onRemove() {
                // Both the list and the layout drop the view, so a later save neither counts nor
                // draws it.
                stickerViews.remove(sticker);
                contentRoot.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView view) {
                // No null check: a sticker can only report onSelect after addSticker has called
                // selectSticker, which sets this field.
                selectedSticker.setInEdit(false);
                selectedSticker = view;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews; add at index size() is an append.
                // With [a, b, c], bringing a forward gives [b, c, a], while c, already last, is
                // left as is.
                int currentIndex = stickerViews.indexOf(stickerView);
                if (currentIndex != stickerViews.size() - 1) {
                    StickerView lastSticker = (StickerView) stickerViews.remove(currentIndex);
                    stickerViews.add(stickerViews.size(), lastSticker);
                }
            }
        });
        // Each sticker's layout is as large as the background image, so its area spans the whole
        // picture.
        contentRoot.addView(sticker, new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Keeps at most one sticker in edit mode by clearing the previous one before switching.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * Works on the selectedSticker field, whatever view is passed; all three save paths call it
     * first so the snapshot is drawn with no sticker in edit mode.
     */
    private void deselectSticker(StickerView view) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (saved) {
            super.onBackPressed();
        } else {
            showSaveDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; other result codes leave the screen as it is.
        if (resultCode == RESULT_OK) {
            // Request 2 passes success on to this activity's caller, adding iseffect=true only
            // when the returning intent carried data.
            if (requestCode == 2) {
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("iseffect", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (requestCode == 5) {
                // Request 5 is the sticker pick started by TabSelectionListener; the img extra
                // holds a drawable resource id, read as 0 when absent.
                if (data != null) {
                    int resId = data.getIntExtra("img", 0);
                    addSticker(resId);
                }
            }
        }
    }

    /**
     * Split across threads: onPreExecute renders the view on the UI thread, doInBackground writes
     * the file off it, and onPostExecute reports back on the UI thread. Each save creates a new
     * instance, as an AsyncTask executes only once.
     */
    public class SaveImageTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap imageToSave;
        /**
         * The only failure signal, since the background step returns null in both outcomes.
         */
        boolean failed;

        @Override
        protected Bitmap doInBackground(String... strings) {
            return saveComposition(strings);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onSaveDone(bitmap);
        }

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
            if (stickerViews.size() > 0) {
                // Render the background together with all stickers, here on the UI thread
                RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_content_root);
                // The snapshot takes the root's laid-out size, which BackgroundSizeTarget set to
                // the loaded bitmap's pixel size, so a 1080x1920 source gives a 1080x1920 PNG.
                imageToSave = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(imageToSave);
                rootView.draw(canvas);
            }
        }

        /**
         * With no stickers nothing is written and failed stays false, so onSaveDone still finishes
         * with RESULT_OK and the source file is left as it was.
         */
        protected Bitmap saveComposition(String... strings) {
            if (stickerViews.size() > 0) {
                // Overwrite the source image with the snapshot
                File image = new File(imagePath);
                File written = new File(imagePath + ".tmp");
                // The new bytes go beside the source file first; if that write throws, the
                // source stays and the failure is reported through onSaveDone.
                try (OutputStream fOutputStream = new FileOutputStream(written)) {
                    // A false return from compress becomes an exception so it takes the same
                    // cleanup path as a write error; try-with-resources closes the stream before
                    // the catch block deletes the temp file.
                    if (!imageToSave.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream))
                        throw new IOException("compress failed");
                    fOutputStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    written.delete();
                    failed = true;
                    return null;
                }
                // The source is deleted only once the temp file is complete; the temp file then
                // takes its name.
                if (image.exists()) {
                    image.delete();
                }
                written.renameTo(image);
                // This scan is requested right after the new file takes the source's path; the
                // completion callback is empty.
                MediaScannerConnection.scanFile(StickerViewActivity.this, new String[]{image.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }

                });
                // Let the media scanner pick up the rewritten file
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(Environment.getExternalStorageDirectory() + "");
                    Uri contentUri = Uri.parse("file://" + f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // This broadcast names the saved file itself, whereas the branch above points at
                // the external storage root.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(image.getAbsolutePath()))));
            }
            return null;
        }

        /**
         * Runs on the UI thread after the background write. On failure the screen stays open with
         * the save icon back; on success the caller gets RESULT_OK and this activity closes.
         */
        protected void onSaveDone(Bitmap savedBitmap) {
            loadingIndicator.hide();
            if (failed) {
                saveButton.setVisibility(View.VISIBLE);
                Toast.makeText(StickerViewActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            saved = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Button listeners are attached after show(), and each handler dismisses the dialog itself, so
     * both choices run through confirmSave or closeWithoutSaving.
     */
    public void showSaveDialog() {
        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Save change before close window?");
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton("Close", null);
        final ConfirmDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSave(dialog);
            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithoutSaving(dialog);
            }
        });
    }

    /**
     * Same steps as the save icon; the dialog is dismissed before the task starts, and the
     * activity closes only if the save succeeds.
     */
    private void confirmSave(ConfirmDialog dialog) {
        dialog.dismiss();
        deselectSticker(selectedSticker);
        new SaveImageTask().execute();
    }

    /**
     * Finishes without setResult, so the caller gets the default canceled result and the source
     * file is unchanged.
     */
    private void closeWithoutSaving(ConfirmDialog dialog) {
        dialog.dismiss();
        finish();
    }

    /**
     * Sizes contentRoot to the bitmap's pixel dimensions and paints the bitmap as its background,
     * so the layout and a later snapshot have the image's exact size; imageWidth and imageHeight
     * are copied for addSticker.
     */
    class BackgroundSizeTarget extends ImageTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap bitmap, TransitionAnimation glideAnimation) {
            contentRoot.getLayoutParams().height = bitmap.getHeight();
            contentRoot.getLayoutParams().width = bitmap.getWidth();
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            contentRoot.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }


    private TabLayout tabLayout;

    /**
     * Indexed by tab position in createTabView alongside tabTitles; both hold six entries in the
     * same order, and a shorter array would throw there.
     */
    private final int[] tabIcons = {
            R.drawable.candy_01,
            R.drawable.comic_01,
            R.drawable.emoji_096,
            R.drawable.emotion_01,
            R.drawable.love_01,
            R.drawable.love_bird_01
    };

    /**
     * Its length sets the number of tabs, adapter pages and sticker groups built in initViews.
     */
    private final String[] tabTitles = {
            "Candy",
            "comic",
            "emoji",
            "emotion",
            "love",
            "love-bird"
    };

    /**
     * setupWithViewPager builds one tab per adapter page using getPageTitle; each tab then gets a
     * custom view from createTabView.
     */
    private void setupTabLayout(ViewPager viewPager) {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(pagerAdapter.createTabView(i));
                }
            }
        }
        // The listener is added after setupWithViewPager has selected the pager's current tab, so
        // the first tap on that tab arrives as onTabReselected.
        setupTabListener();
    }

    /**
     * Supplies the tab count, titles and custom tab views for the TabLayout.
     */
    class StickerTabAdapter extends BasePagerAdapter {
        Context context;
        ArrayList<StickerGroup> stickers;
        /**
         * Read once when the adapter is built, equal to tabTitles.length.
         */
        public final int tabCount = tabTitles.length;

        public StickerTabAdapter(Context context, ArrayList<StickerGroup> stickerGroups) {
            this.context = context;
            this.stickers = stickerGroups;
        }


        public View createTabView(final int position) {
            // Inflated with no parent; TabLayout attaches it through setCustomView.
            View tabView = LayoutInflater.from(StickerViewActivity.this).inflate(R.layout.custom_tab, null);
            TextView tabTextView = (TextView) tabView.findViewById(R.id.Title);
            tabTextView.setText(tabTitles[position]);
            tabTextView.setTextColor(Color.parseColor("#000000"));
            ImageView tabImageView = (ImageView) tabView.findViewById(R.id.Icon);
            tabImageView.setImageResource(tabIcons[position]);
            return tabView;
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
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Both handlers open the picker for the tapped tab's group; the reselect one is needed because
     * tapping the tab already selected fires only onTabReselected. The picked id returns through
     * onActivityResult with request code 5.
     */
    class TabSelectionListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The group's sticker id array travels in the array extra.
            intent.putExtra("array", stickerGroups.get(tab.getPosition()).getStickers());
            startActivityForResult(intent, 5);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("array", stickerGroups.get(tab.getPosition()).getStickers());
            startActivityForResult(intent, 5);
        }
    }

}
