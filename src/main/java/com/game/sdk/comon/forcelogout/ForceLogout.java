package com.game.sdk.comon.forcelogout;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.utils.LogUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * A server-side logout order: the server writes the access token of the session to end at
 * "force_logout/&lt;user id&gt;" in the realtime database; the session holding that token logs out
 * through GameSdk.logOut. An order naming an older token is ignored.
 */
public class ForceLogout {
    public static final String PATH = "force_logout";
    private static final String TAG = "ForceLogout";
    private static ForceLogout instance;

    private Context context;
    private DatabaseReference reference;
    private ValueEventListener listener;

    public static ForceLogout getInstance() {
        if (instance == null) {
            instance = new ForceLogout();
        }
        return instance;
    }

    /** The activity the logout runs on. */
    public void init(Context context) {
        this.context = context;
    }

    /** Listens for the logged-in user's logout order, replacing any earlier listener. */
    public void initFRB() {
        disconnectFRB();
        if (GameConfigs.getInstance().getUser() == null) {
            return;
        }
        String userId = String.valueOf(GameConfigs.getInstance().getUser().getId());
        reference = FirebaseDatabase.getInstance().getReference(PATH).child(userId);
        listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String token = AuthenConfigs.getInstance().getAccessToken();
                if (snapshot.exists() && token != null && token.equals(String.valueOf(snapshot.getValue()))
                        && GameConfigs.getInstance().isLogin()) {
                    LogUtils.d(TAG, "logout ordered for user " + userId);
                    logout();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                LogUtils.d(TAG, error.getMessage());
            }
        };
        reference.addValueEventListener(listener);
    }

    private void logout() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(() -> GameSdk.getInstance().logOut(activity));
        }
    }

    public void disconnectFRB() {
        if (reference != null && listener != null) {
            reference.removeEventListener(listener);
        }
        reference = null;
        listener = null;
    }
}
