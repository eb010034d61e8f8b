/*
 * Checks that the manifest's launcher entry is MainActivity and that, once started, it is
 * registered as UnityPlayer.currentActivity and hides the system bars again each time it regains
 * window focus.
 */
package com.melbetor.word.androidproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsFullScreenAndHidesBarsWhenFocusReturns() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertNotNull(MyApplication.getApplication());

        View decor = activity.getWindow().getDecorView();
        // The expected flags are the fixed mask plus sticky immersive mode, compared as one whole
        // value.
        int hidden = 0x1F06 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(hidden, decor.getSystemUiVisibility());

        // Clearing the flags first shows that losing focus restores nothing, while gaining focus
        // reapplies all of them.
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        activity.onWindowFocusChanged(true);
        assertEquals(hidden, decor.getSystemUiVisibility());
    }
}
