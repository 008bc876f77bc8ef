/*
 * Runs the Unity player and passes its lifecycle events, activity results, focus changes, back
 * presses and permission results on to the UnityPlayProxy instance. In every case but back the
 * superclass is called first, so Unity's player has handled the event before the proxy sees it.
 */
package vn.garbefen.tinhkiem.mobile3d;

import android.content.Intent;
import android.os.Bundle;

import com.mitanix.best.UnityPlayProxy;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player activity, with its lifecycle forwarded to UnityPlayProxy.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy gets this activity only once Unity's player has been created.
        UnityPlayProxy.getInstance().onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayProxy.getInstance().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnityPlayProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayProxy.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the Unity activity's own teardown.
        UnityPlayProxy.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        UnityPlayProxy.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the context together with the raw answer arrays.
        UnityPlayProxy.getInstance().getPermissions(this, requestCode, permissions, grantResults);
    }
}
