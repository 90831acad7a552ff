/*
 * Shows the image at the path passed in the "img" extra and lets the user share it to one of three
 * apps by package name, share it through a system chooser, or leave by back or home. Before
 * acting, each of these handlers may show an interstitial ad. Sharing starts at once beside the
 * ad, while back and home wait for the ad to close. Global.clickCount is a static counter read by
 * all four share handlers: one app button raises it, and any ad close sets it to 0. A banner ad is
 * loaded in onCreate and paused, resumed and destroyed with the activity.
 */
package com.brivatia.love.photo.frames.activityes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.utils.Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.ImageLoader;
import unnamed.CacheStrategy;
import unnamed.TransitionAnimation;
import unnamed.ImageTarget;

public class ShareActivity extends BaseActivity {

    ImageView  backButton, homeButton, finalImage;
    ImageView shareButton;

    private ImageView instagramButton, whatsappButton, facebookButton;
    /**
     * Set once in initViews from the "img" extra. Every share handler wraps it in a file Uri at
     * click time, and the preview load reads it too.
     */
    String imagePath;

    private AdView adView;
    /**
     * Replaced by a new instance on each loadInterstitialAd call, so the click handlers always
     * read whichever instance is current, and a listener set on one instance never carries over to
     * the next.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds a new ad object rather than reloading the old one. It runs once from onCreate and
     * again from every onAdClosed, so after each close a fresh ad is loading for the next
     * isLoaded() check.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.interestial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_share);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0")
                .build();
        adView.loadAd(adRequest);
        // Runs before initViews, so interstitialAd is already non-null by the time any click
        // handler set up there can read it.
        loadInterstitialAd();
        initViews();
    }

    public void initViews() {
        // Read before any listener is attached. The handlers capture the field, not this value, so
        // they see whatever path it holds at click time.
        imagePath = getIntent().getStringExtra("img");
        finalImage = (ImageView) findViewById(R.id.final_image);

        backButton = (ImageView) findViewById(R.id.ivback);
        homeButton = (ImageView) findViewById(R.id.ivHome);
        shareButton = (ImageView) findViewById(R.id.ivshare);

        instagramButton = (ImageView) findViewById(R.id.ic_insta);
        whatsappButton = (ImageView) findViewById(R.id.ic_whtasapp);
        facebookButton = (ImageView) findViewById(R.id.ic_fab);

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad shows only when the shared counter has reached 2 and an ad has finished
                // loading. Resetting the counter to 0 and reloading both wait until the ad is
                // closed.
                if (Global.clickCount >= 2 && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Global.clickCount = 0;
                        }
                    });
                    interstitialAd.show();
                }
                // A non-null launch intent means the target app is installed with a launcher
                // entry. Otherwise the store page for that package opens instead, and no share
                // happens.
                if ((getPackageManager().getLaunchIntentForPackage("com.whatsapp")) != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    // The ad call above does not block this, so the share starts even while the ad
                    // is open.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    sendIntent.setType("image/*");
                    startActivity(sendIntent);
                } else {
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    // This starts an activity in a new task, so the store page does not open
                    // inside this app's task.
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setData(Uri.parse("market://details?id=com.whatsapp"));
                    startActivity(appIntent);
                }
            }
        });


        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This uses the same threshold as the other app buttons. Because the counter is
                // static, a close of an ad shown by any handler resets it for every button.
                if (Global.clickCount >= 2 && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Global.clickCount = 0;
                        }
                    });
                    interstitialAd.show();
                }

                if ((getPackageManager().getLaunchIntentForPackage("com.instagram.android")) != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.instagram.android");
                    // Only this button guards putExtra. If it throws, the trace is printed and the
                    // intent still starts, carrying no stream.
                    try {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendIntent.setType("image/*");
                    startActivity(sendIntent);
                } else {
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setData(Uri.parse("market://details?id=com.instagram.android"));
                    startActivity(appIntent);
                }


            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Global.clickCount >= 2 && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            Global.clickCount = 0;
                        }
                    });
                    interstitialAd.show();
                }
                // Of the three app buttons, only this one increments Global.clickCount. It does so
                // after the check, so the ad fires from the third click on, once the count reads 2;
                // a click with no ad loaded leaves the count above the threshold for the next one.
                Global.clickCount++;
                if ((getPackageManager().getLaunchIntentForPackage("com.facebook.katana")) != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.facebook.katana");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                    sendIntent.setType("image/*");
                    startActivity(sendIntent);
                } else {
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setData(Uri.parse("market://details?id=com.facebook.katana"));
                    startActivity(appIntent);
                }
            }
        });

        shareButton.setOnClickListener(new ShareClickListener());
        backButton.setOnClickListener(new BackClickListener());
        homeButton.setOnClickListener(new HomeClickListener());
        // Both the disk and memory caches are skipped, so a file rewritten at the same path is
        // decoded fresh rather than served from an earlier load.
        ImageLoader.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(CacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new ImageLoadTarget());

    }

    /**
     * Does not call super. Leaving by system back or through BackClickListener always ends with
     * RESULT_OK for the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        // adView is assigned in onCreate, but the null checks keep these lifecycle calls harmless
        // if that lookup failed.
        if (adView != null) {
            adView.pause();
        }
        // The banner is paused before super.onPause and resumed after super.onResume, so it never
        // runs outside the activity's resumed window.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Needs a count of at least 3, one more than the app buttons, and never raises it. With the
     * count at 0 after a close, three clicks on the counting app button bring it to 3. An ad shows
     * here only if it is still 3 or more, that is, no ad has closed since.
     */
    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (Global.clickCount >= 3 && interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        Global.clickCount = 0;
                    }
                });

                interstitialAd.show();
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
            // The body text ends with this app's own package id, so the shared text links to its
            // store listing. It is sent with the image stream in a single intent.
            String shareBody = "I am Happy \nhttp://play.google.example/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            // Wrapping the intent in a chooser makes the system show the target picker every time,
            // rather than reusing a default app.
            startActivity(Intent.createChooser(shareIntent, "Select"));
        }

    }

    /**
     * When an ad is loaded, leaving waits for onAdClosed. Otherwise it happens at once. In both
     * paths the result is OK, and onBackPressed sets it again before finishing.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        setResult(Activity.RESULT_OK);
                        onBackPressed();
                    }
                });
                interstitialAd.show();
            } else {

                setResult(Activity.RESULT_OK);
                onBackPressed();
            }
        }
    }

    /**
     * Like back, this waits for the ad to close when one is loaded. CLEAR_TOP removes the
     * activities above an existing mode-selection screen in the task, and finish drops this one.
     */
    class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {


            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        Intent goHome = (new Intent(ShareActivity.this, EffectModeSelectionActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(goHome);

                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                Intent goHome = (new Intent(ShareActivity.this, EffectModeSelectionActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goHome);

                finish();
            }

        }
    }

    /**
     * Receives the decoded bitmap from the loader started at the end of initViews and puts a
     * half-size copy into finalImage.
     */
    class ImageLoadTarget extends ImageTarget<Bitmap> {


        @Override
        public void onResourceReady(Bitmap result, TransitionAnimation anim) {
            // Preview is shown at half size
            finalImage.setImageBitmap(Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, false));
        }
    }
}
