package com.brivatia.love.photo.frames;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brivatia.love.photo.frames.activityes.EffectModeSelectionActivity;

import unnamed.BaseActivity;

/**
 * Launcher screen: shows the app name for two seconds, then opens the home screen.
 */
public class SplashScreenActivity extends BaseActivity {

    /** The application context, read by BitmapLoader. */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = getApplicationContext();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, EffectModeSelectionActivity.class));
                finish();
            }
        }, 2000);
    }
}
