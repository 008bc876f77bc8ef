package vn.garbefen.tinhkiem.mobile3d;

import android.content.Context;

import com.game.sdk.ui.notification.MobFirebaseMessagingService;

public class FCMMessagingService extends MobFirebaseMessagingService {

    @Override
    public int getDrawableSmall(Context context) {
        // Small notification icon comes from the com.mitanix.sdk resources, not this app's.
        return com.mitanix.sdk.R.drawable.icon;
    }
}
