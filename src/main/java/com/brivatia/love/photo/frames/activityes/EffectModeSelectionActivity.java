/*
 * Start screen of a photo app: the camera, gallery, rate and more-apps buttons each show a loaded
 * interstitial ad first and run their action when it closes, or run it at once when no ad is
 * ready. A camera photo or a gallery image is passed to ImageCropper. The cropped file is copied
 * into ThumbnailIds.imageDirectory, and EffectActivityFromEffect is opened with that path. The
 * fields carry state between steps that must run in order: cameraImageUrl is set before the camera
 * starts, sourceFile before the gallery load, and imageFileName in startCrop before
 * copyCroppedImage reads it. Back press opens ExitActivity, whose result codes decide whether to
 * close or open the store page.
 */
package com.brivatia.love.photo.frames.activityes;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.support.exitpage.ExitActivity;
import com.android.support.exitpage.activity.WallpaperListActivity;
import com.brivatia.love.photo.frames.ActivityMainGift;
import com.brivatia.love.photo.frames.R;
import com.brivatia.love.photo.frames.utils.Global;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppSetup;
import unnamed.BaseActivity;
import unnamed.CoreKit;
import unnamed.ExtensionKit;
import unnamed.FileResolver;
import unnamed.ImageCropper;
import unnamed.ImageLoader;
import unnamed.ImageTarget;
import unnamed.SdkInitializer;
import unnamed.ThumbnailIds;
import unnamed.TransitionAnimation;

public class EffectModeSelectionActivity extends BaseActivity {
    /**
     * Replaced by a new instance on every loadInterstitialAd call; the click listeners read this
     * field when clicked, so they always test the latest instance.
     */
    InterstitialAd interstitialAd;

    private ImageView privacyButton;
    /**
     * Set in startCrop and read in copyCroppedImage to name the saved copy; a millisecond time of
     * 12345 gives "image12345.png".
     */
    String imageFileName;
    /**
     * Holds "file:" plus an absolute path, so Uri.parse(...).getPath() in onActivityResult gives
     * the path back: "file:/x/temp1.jpg" yields "/x/temp1.jpg".
     */
    String cameraImageUrl;
    /**
     * Written only on the camera path, where the decoded photo is kept before it is passed to the
     * application object.
     */
    Bitmap selectedBitmap;

    /**
     * The Application cast to Global; a bitmap stored here lives in the application object rather
     * than in this activity.
     */
    Global appGlobal;
    /**
     * Set in the gallery branch before the load starts and read by BitmapTarget once the bitmap is
     * ready, so it must not change in between.
     */
    File sourceFile;

    ImageView cameraButton, galleryButton, rateButton, moreAppButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ad is loaded before initViews so that interstitialAd is never null when a button
        // listener reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        SdkInitializer.init(this, new CoreKit(), new ExtensionKit());

        loadInterstitialAd();
        initViews();

        // checkSelfPermission and requestPermissions on Activity exist only from API 23, so older
        // devices skip the runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
    }


    public void initViews() {
        this.cameraButton = (ImageView) findViewById(R.id.lout_camera);
        this.galleryButton = (ImageView) findViewById(R.id.lout_gallery);
        this.rateButton = (ImageView) findViewById(R.id.lout_rate);

        // The menu holds two entries: privacy opens the URL from the privacy_policy string,
        // set_wall opens WallpaperListActivity, and any other item returns false so it is not
        // treated as handled.
        privacyButton = (ImageView) findViewById(R.id.privacy_policy);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(EffectModeSelectionActivity.this, privacyButton);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case (R.id.privacy):
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy))));
                                return true;
                            case (R.id.set_wall):
                                Intent intent = new Intent(EffectModeSelectionActivity.this, WallpaperListActivity.class);
                                startActivity(intent);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
        // The rotation animation is started once here, when the views are set up.
        Animation animaRotate2 = AnimationUtils.loadAnimation(this, R.anim.rotesion);
        privacyButton.startAnimation(animaRotate2);

        this.moreAppButton = (ImageView) findViewById(R.id.lout_moreapp);

        new AppSetup(getApplicationContext());
        // Throws ClassCastException unless the manifest names Global as the application class.
        this.appGlobal = (Global) getApplication();

        this.cameraButton.setOnClickListener(new CameraClickListener());

        this.galleryButton.setOnClickListener(new GalleryClickListener());
        this.rateButton.setOnClickListener(new RateClickListener());
        this.moreAppButton.setOnClickListener(new MoreAppsClickListener());

        final ImageView imageView =(ImageView)findViewById(R.id.btn_gitft);
        // The drawable must be an animation list, or the AnimationDrawable cast below fails; the
        // frames start at once.
        imageView.setBackgroundResource(R.drawable.rocket);

        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        frameAnimation.start();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(EffectModeSelectionActivity.this, ActivityMainGift.class);
                startActivity(i);
            }
        });
    }

    /**
     * Starts the camera only when some app handles ACTION_IMAGE_CAPTURE and the temp file was
     * created; a temp file that cannot be created shows a message.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null result means no app takes ACTION_IMAGE_CAPTURE, and the method returns without
        // showing anything.
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        try {
            if (componentName != null) {
                File cameraImgFile = createImageFile();
                if (cameraImgFile != null){
                    // The authority is the package name plus ".provider" and must match the
                    // FileProvider declared in the manifest, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", cameraImgFile);
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Read and write rights on the content Uri are given to each activity that can
                    // handle the intent, so whichever camera app the user picks can write the
                    // photo.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 111 is the one read by the camera branch of onActivityResult.
                    startActivityForResult(intent, 111);
                }
            }
        } catch (IOException e) {
            // the camera is not opened when the temp file cannot be created
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file is created in DCIM/Camera, which is made first if it is missing. The "file:" path
     * is kept in a field so onActivityResult can find the photo, because the camera returns no
     * data for EXTRA_OUTPUT.
     */
    private File createImageFile() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        // createTempFile puts a generated number between "temp" and ".jpg", so each capture gets a
        // new file and an older one is not overwritten.
        File image = File.createTempFile("temp", ".jpg", dir);
        this.cameraImageUrl = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * The public signature with a single View parameter is the form that an android:onClick
     * handler in a layout needs.
     */
    public void OpenWallpaperList(View view) {
        startActivity(new Intent(this, WallpaperListActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 19999 is the request code used by onBackPressed when it starts ExitActivity.
        if (requestCode == 19999) {
            // 29999 also finishes the static PhotoEditActivity instance when one is set, so both
            // screens close.
            if (resultCode == 29999)  {
                if(PhotoEditActivity.instance != null)
                    PhotoEditActivity.instance.finish();
                finish();
            } else if (resultCode == 39999) {;

                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                }
            }
        }

        // Apart from request 19999, only RESULT_OK results are handled: 111 is the camera, 222 the
        // gallery, REQUEST_CROP the cropper and 2 the effect screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                try {
                    // cameraImageUrl is set in createImageFile just before the camera starts. If
                    // the activity is recreated while the camera is open, the field is null and
                    // the broad catch below shows a message.
                    Uri selectedImageUri = Uri.parse(this.cameraImageUrl);
                    File f = new File(selectedImageUri.getPath());
                    try {
                        // The stream is opened only to confirm the file can be read; a missing
                        // file leaves through the FileNotFoundException branch with a message.
                        FileInputStream in = new FileInputStream(f);
                        // The scan registers the new photo with the media store; the listener does
                        // nothing when the scan ends.
                        MediaScannerConnection.scanFile(this, new String[]{selectedImageUri.getPath()}, null, new MediaScanCompletedListener());
                        in.close();
                        System.err.println("Image Path =====>" + selectedImageUri);
                        File file = new File(f.getAbsolutePath());
                        Uri outputFileUri = Uri.fromFile(file);
                        if (file.exists()) {
                            // If the file cannot be decoded, decodeFile returns null and getWidth
                            // on it throws, which the outer catch turns into a message.
                            this.selectedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            this.appGlobal
                                    .setBitmap(Bitmap.createBitmap(this.selectedBitmap, 0, 0, this.selectedBitmap.getWidth(), this.selectedBitmap.getHeight(), new Matrix(), true));
                        } else {
                            Toast.makeText(getApplicationContext(), "Problem in file", Toast.LENGTH_LONG).show();
                        }
                        // The crop source is the captured file itself, as a file Uri.
                        startCrop(outputFileUri);
                        return;
                    } catch (FileNotFoundException e) {
                        Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (requestCode == 222) {
                try {
                    // data is required here; a null result intent falls into the catch, which
                    // shows a message.
                    sourceFile = FileResolver.getFile(this, data.getData());
                    // The crop for a gallery image starts from BitmapTarget.onResourceReady, not
                    // here, so nothing follows this call.
                    ImageLoader.with(this)
                            .load(sourceFile).asBitmap().into(new BitmapTarget());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (requestCode == ImageCropper.REQUEST_CROP) {
                handleCropResult(data);
                return;

            } else if (requestCode == 2) {
                if (data == null) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                return;
            }
        }
        // A crop error result is handled whatever the request code.
        if (resultCode == ImageCropper.RESULT_ERROR) {
            showCropError(data);
        }
    }

    /**
     * Stores the loaded gallery bitmap in the application object, then starts the crop from
     * sourceFile, which onActivityResult set before the load.
     */
    class BitmapTarget extends ImageTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap result, TransitionAnimation animation) {
            appGlobal.setBitmap(result);
            startCrop(Uri.fromFile(sourceFile));
        }
    }

    /**
     * Shows the cropper's own error message when one can be read from the intent, and the generic
     * error text otherwise.
     */
    private void showCropError(Intent data) {
        Throwable cropError = ImageCropper.getError(data);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes sure the save directory exists and picks a new file name from the current time for
     * each crop. The crop output always goes to the same cache file, SampleCropImage.png, which is
     * replaced each time. The toolbar, status bar and widget colours come from the app's colour
     * resources. The result comes back to onActivityResult under ImageCropper.REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        File path = new File(ThumbnailIds.imageDirectory);
        if (!path.exists()) {
            path.mkdirs();
        }
        this.imageFileName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        ImageCropper.Options options = new ImageCropper.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setWidgetColor(getResources().getColor(R.color.colorPrimary));
        ImageCropper.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png"))).withOptions(options).start(this);
    }

    /**
     * A missing output Uri shows the cannot-retrieve message instead of continuing.
     */
    private void handleCropResult(Intent result) {
        Uri cropOutputUri = ImageCropper.getOutput(result);
        if (cropOutputUri != null) {
            handleCroppedUri(cropOutputUri);
            return;
        }
        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
    }

    private void handleCroppedUri(Uri uri) {
        // Only a file scheme is accepted, because copyCroppedImage opens the Uri's path as a plain
        // File; a content Uri would fail there.
        if (uri == null || !uri.getScheme().equals("file")) {
            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            copyCroppedImage(uri);
        } catch (Exception e) {
            // Any failure while copying or starting the next screen is shown as the exception's
            // message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void copyCroppedImage(Uri croppedImagePath) throws IOException {
        // An existing file of the same name is deleted first, so the copy starts from an empty
        // file.
        File fileToSave = new File(ThumbnailIds.imageDirectory, this.imageFileName);
        if (fileToSave.exists()) {
            fileToSave.delete();
        }
        // try-with-resources closes both streams, and so their channels, even when transferTo
        // throws.
        try (FileInputStream fileInputStream = new FileInputStream(new File(croppedImagePath.getPath()));
             FileOutputStream outputStream = new FileOutputStream(fileToSave)) {
            FileChannel channelIn = fileInputStream.getChannel();
            FileChannel channelOut = outputStream.getChannel();
            channelIn.transferTo(0, channelIn.size(), channelOut);
        }
        // From KitKat on a scan broadcast is sent for the storage root; older releases get a
        // MEDIA_MOUNTED broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        // A second broadcast asks for the saved copy itself to be scanned.
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(fileToSave.getAbsolutePath()))));
        Intent intent = new Intent(this, EffectActivityFromEffect.class);
        // The path is the directory string plus the file name with no separator added, so
        // ThumbnailIds.imageDirectory must end with a separator for it to name fileToSave.
        intent.putExtra("img", ThumbnailIds.imageDirectory + this.imageFileName);
        intent.putExtra("fromFrame", false);
        startActivityForResult(intent, 2);
        finish();
    }

    /**
     * As with the other buttons, a loaded ad is shown first and the picker opens only in
     * onAdClosed, after a new ad load is started. With no ad ready the picker opens at once.
     * Results come back as request 222.
     */
    class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()){
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        EffectModeSelectionActivity.this.startActivityForResult(Intent.createChooser(intent, "Select File"), 222);
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                EffectModeSelectionActivity.this.startActivityForResult(Intent.createChooser(intent, "Select File"), 222);
            }
        }
    }

    /**
     * Passed to scanFile for the camera photo; nothing happens when the scan ends.
     */
    class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String p, Uri u) {
        }
    }

    /**
     * Opens this app's store page after the ad, or at once when no ad is loaded; the market scheme
     * is tried first and the http store URL is used when no app handles it.
     */
    class RateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                        // The flags open the store as a separate document in its own task and
                        // leave it out of the back history.
                        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(rateIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                    }
                });
                interstitialAd.show();
            } else {
                Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        }
    }

    /**
     * After the ad closes, a new ad load starts and then the camera opens; with no ad ready the
     * camera opens at once.
     */
    class CameraClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        openCamera();
                    }
                });
                interstitialAd.show();
            } else {
                openCamera();
            }
        }
    }

    /**
     * Opens the URL held in the more_app string, after the ad when one is loaded.
     */
    class MoreAppsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd();
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(EffectModeSelectionActivity.this.getString(R.string.more_app)));
                        EffectModeSelectionActivity.this.startActivity(intent);
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(EffectModeSelectionActivity.this.getString(R.string.more_app)));
                EffectModeSelectionActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Checks storage read, storage write and camera. Every permission that is missing goes into
     * permissionsToRequest. A label goes into permissionsList only when collectMissingPermission
     * returns false. Either way all missing permissions are requested in one call with code 124;
     * the labels decide only which branch makes that call.
     */
    private void checkPermissions() {
        ArrayList<String> permissionsList = new ArrayList<>();
        ArrayList<String> permissionsToRequest = new ArrayList<>();
        if (!collectMissingPermission(permissionsToRequest, "android.permission.READ_EXTERNAL_STORAGE")) {
            permissionsList.add("Read Storage");
        }
        if (!collectMissingPermission(permissionsToRequest, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionsList.add("Write Storage");
        }
        if (!collectMissingPermission(permissionsToRequest, "android.permission.CAMERA")) {
            permissionsList.add("Camera");
        }
        if (permissionsToRequest.size() > 0) {
            if (permissionsList.size() > 0) {
                for (int i = 0; i < 1; i++) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 124);
                }
            } else {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 124);
            }
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * missing and no rationale is due. A permission that was denied once, with a rationale due, is
     * added and still returns true.
     */
    private boolean collectMissingPermission(List<String> permissionsToRequest, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    public void loadInterstitialAd() {
        // A new instance is made on each call, and isLoaded stays false until loading ends, so a
        // click made before then runs its action without an ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial));
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Back opens ExitActivity for request 19999 instead of closing this screen; the result is
     * handled at the top of onActivityResult.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(EffectModeSelectionActivity.this, ExitActivity.class);
        startActivityForResult(i, 19999);
    }
}
