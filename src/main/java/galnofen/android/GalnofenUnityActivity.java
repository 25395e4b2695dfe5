/*
 * A Unity player activity that passes each lifecycle event to LifecycleHooks. Start-type events
 * (create, start, restart, resume, new intent) run the hook after super. Pause, stop, destroy and
 * activity result run it before super. Back calls super only when the hook returns false.
 */
package galnofen.android;

import android.content.Intent;
import android.os.Bundle;

import com.savegame.SavesRestoring;
import com.unity3d.player.UnityPlayerNativeActivity;

public class GalnofenUnityActivity extends UnityPlayerNativeActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LifecycleHooks.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the SDK's handler didn't consume the press.
        if (!LifecycleHooks.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // SavesRestoring.DoSmth runs before super.onCreate, so it runs ahead of both the Unity
        // player's setup and the SDK boot done in LifecycleHooks.onCreate.
        SavesRestoring.DoSmth(this);

		super.onCreate(savedInstanceState);
		LifecycleHooks.onCreate(this, savedInstanceState);
	}

    @Override
    protected void onDestroy() {
        LifecycleHooks.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleHooks.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        LifecycleHooks.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LifecycleHooks.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleHooks.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHooks.onStart(this);
    }

    @Override
    protected void onStop() {
        LifecycleHooks.onStop(this);
        super.onStop();
    }
}
