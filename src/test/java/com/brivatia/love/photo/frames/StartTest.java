/*
 * Launches the app and checks that the home screen is EffectModeSelectionActivity with six
 * buttons, each visible and wired to a click listener.
 */
package com.brivatia.love.photo.frames;

import android.app.Activity;
import android.view.View;

import com.brivatia.love.photo.frames.activityes.EffectModeSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesHomeScreenWithItsSixButtons() {
        Activity home = AppMain.startApp();

        assertTrue(home instanceof EffectModeSelectionActivity);
        int[] buttons = {R.id.lout_camera, R.id.lout_gallery, R.id.lout_rate, R.id.lout_moreapp,
                R.id.privacy_policy, R.id.btn_gitft};
        // Each id must resolve to a view; a missing one fails with a NullPointerException rather
        // than an assertion.
        for (int id : buttons) {
            View button = home.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
    }
}
