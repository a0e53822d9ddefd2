package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's activity: the engine is not part of this program, so this is a
 * plain Activity that the host activity extends.
 */
public class UnityPlayerActivity extends Activity {
}
