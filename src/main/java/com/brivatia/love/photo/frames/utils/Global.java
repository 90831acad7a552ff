/*
 * The application class: on start it runs DexInstaller.install and sets up PushService with a
 * handler that cancels a received notification when the app its launch URL points to is already
 * installed. It also keeps a bitmap field and static counters.
 */
package com.brivatia.love.photo.frames.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import unnamed.PushNotification;
import unnamed.PushService;
import unnamed.DexInstaller;
import unnamed.BaseApplication;

public class Global extends BaseApplication {

    Bitmap bitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        DexInstaller.install(this);

        PushService.startInit(this).setNotificationReceivedHandler(new AppCheckListener()).init();
    }

    // Cancels a received push notification if the app it links to is already installed
    private class AppCheckListener implements PushService.NotificationReceivedHandler {
        @Override
        public void notificationReceived(PushNotification push) {
            // Stripping the store listing prefix leaves the package name, so
            // ".../details?id=com.example.app" becomes "com.example.app".
            boolean installed = isAppInstalled(Global.this, push.payload.launchUrl.toString().replace("https://play.google.com/store/apps/details?id=", ""));
            if (installed) {
                cancelNotification(Global.this, push.notificationId);
            }
        }
    }

    public static boolean isAppInstalled(Context context, String appPackageName){
        try{
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false below.
            context.getPackageManager().getApplicationInfo(appPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    public void setBitmap(Bitmap mBitmap) {
        bitmap = mBitmap;
    }

    private int color = Color.RED;
    public static int adCounter;

    public static int clickCount = 0;

}
