package com.brivatia.love.photo.frames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppSetup;

/**
 * Schedules the daily reminder again after the device boots, since alarms do not survive a reboot.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AppSetup(context);
        }
    }
}
