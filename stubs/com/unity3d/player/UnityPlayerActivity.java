// Stand-in for Unity's player activity, which is an engine and is not rebuilt here: it registers
// itself as UnityPlayer.currentActivity and shows a plain empty view where the game would draw.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        setContentView(new View(this));
    }
}
