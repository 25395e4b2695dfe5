// Stand-in for Unity's player activity (part of the Unity engine, which the host game provides).
// A plain Activity, so that GalnofenUnityActivity can run without the engine.
package com.unity3d.player;

import android.app.Activity;

/**
 * A bare Activity, unlike Unity's NativeActivity.
 */
public class UnityPlayerNativeActivity extends Activity {
}
