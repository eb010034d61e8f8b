// Stand-in for Unity's player, which is an engine and is not rebuilt here: only the member that
// this project's code reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
