/*
 * Pushes are shown as notifications: onMessageReceived picks a title and body, and
 * showNotification posts them on one channel with a tap that opens the game's launch activity. A
 * new FCM token is sent to the publisher's server with the logged-in user's id, or with an empty
 * id. A successful save sets a preference flag named from the access token in use when it was
 * sent. The running service registers itself as the static instance in onCreate.
 */
package com.game.sdk.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives the game's pushes and shows each as a notification with the game's small icon
 * (getDrawableSmall, given by the game's subclass), and sends the FCM token to the publisher's
 * server. Once the server has the token, the flag GameSdk.saveFCM checks is set: per access
 * token for a user, "SAVE_FCM_NON_TOKEN" when sent without one.
 */
public class MobFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MobFirebaseMessagingService.class.getSimpleName();
    private static final String CHANNEL_ID = "mob_push";
    /**
     * Set to the running service in onCreate; getInstance builds a plain object only when no
     * service has been created yet.
     */
    private static MobFirebaseMessagingService instance;

    public static MobFirebaseMessagingService getInstance() {
        if (instance == null) {
            instance = new MobFirebaseMessagingService();
        }
        return instance;
    }

    /** The notification's small icon; the game's subclass gives its own. */
    public int getDrawableSmall(Context context) {
        return context.getApplicationInfo().icon;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onNewToken(String token) {
        LogUtils.d(TAG, "Refreshed token: " + token);
        // When no one is logged in, the id is "", which picks the flag without a token in
        // sendRegistrationToServer.
        String userId = GameConfigs.getInstance().isLogin() ? String.valueOf(GameConfigs.getInstance().getUser().getId()) : "";
        sendRegistrationToServer(this, userId, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        // For the data payload, "body" is preferred and "message" is the fallback; a notification
        // payload replaces both, even when its fields are null.
        String body = data.containsKey("body") ? data.get("body") : data.get("message");
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }
        LogUtils.d(TAG, "Message: " + title + " " + body);
        showNotification(title, body);
    }

    private void showNotification(String title, String body) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O. Creating one again with the same id does not
            // add a second channel, so doing it on each message is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The launch intent is null when the app has no launcher activity; that notification then
        // has no tap action.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getDrawableSmall(this))
                .setContentTitle(TextUtils.isEmpty(title) ? getApplicationInfo().loadLabel(getPackageManager()) : title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true);
        if (intent != null) {
            // CLEAR_TOP removes any activities above an existing instance of the launch activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE is required from Android 12. With request code 0 and UPDATE_CURRENT,
            // every notification shares one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The id comes from the current time in milliseconds cast to int, so each message normally
        // gets its own notification instead of replacing the last one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /** Sends the token, with the user's id or an empty one, to the publisher's server. */
    public void sendRegistrationToServer(Context context, String userId, String token) {
        // The callback holds the application context rather than the caller's context.
        Context app = context.getApplicationContext();
        // The flag name is fixed before the request. For user "42" with access token "abc", it is
        // "SAVE_FCM_NON_TOKENabc".
        String flag = TextUtils.isEmpty(userId) ? "SAVE_FCM_NON_TOKEN" : "SAVE_FCM_NON_TOKEN" + AuthenConfigs.getInstance().getAccessToken();
        RetrofitClient.getApiService().saveFcmToken(userId, token).enqueue(new Callback<BaseObj>() {
            @Override
            public void onResponse(Call<BaseObj> call, Response<BaseObj> response) {
                LogUtils.d(TAG, "sendRegistrationToServer: " + response.code());
                // Only an HTTP success with status 0 sets the flag; any other answer, or a
                // failure, leaves it unset.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 0) {
                    PrefManager.saveBoolean(app, flag, true);
                }
            }

            @Override
            public void onFailure(Call<BaseObj> call, Throwable t) {
                LogUtils.d(TAG, "sendRegistrationToServer: " + t);
            }
        });
    }
}
