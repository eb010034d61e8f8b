/*
 * Unity's player activity kept in immersive full-screen mode: the system bars are hidden when it
 * is created and hidden again whenever its window regains focus.
 */
package com.melbetor.word.androidproject;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        hideNavigationBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            hideNavigationBar();
        }
    }

    public void hideNavigationBar(){
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The immersive flags do not exist below KitKat, so low-profile mode is added there to dim
        // the bars instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }else{
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

}
