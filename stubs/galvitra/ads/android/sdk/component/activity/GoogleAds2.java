/*
 * Stand-in for the ad SDK's rewarded video (a mobile ad network's rewarded ad): asks the ad server
 * for the unit's reward, shows a full-screen video placeholder whose close button counts down the
 * video's seconds, grants the reward when they have run out, and reports show and dismiss.
 */
package galvitra.ads.android.sdk.component.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import galvitra.ads.android.sdk.component.util.AdsServer;

public class GoogleAds2 {
    private static final GoogleAds2 INSTANCE = new GoogleAds2();

    public static GoogleAds2 getInstance() {
        return INSTANCE;
    }

    public void showRewardedVideo(Activity activity, String unitId, GoogleRewardAdsInterface callback) {
        JsonObject body = new JsonObject();
        body.addProperty("unit_id", unitId);
        AdsServer.post("reward", body, (code, message, data) -> {
            if (code != 200 || data == null || !data.isJsonObject()) {
                callback.onAdFailedToShowFullScreenContent(message, code);
                return;
            }
            JsonObject reward = data.getAsJsonObject();
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.rgb(33, 33, 33));
            Button close = new Button(activity);
            LinearLayout.LayoutParams corner = new LinearLayout.LayoutParams(-2, -2);
            corner.gravity = Gravity.END;
            root.addView(close, corner);
            TextView video = new TextView(activity);
            video.setText("VIDEO");
            video.setTextColor(Color.WHITE);
            video.setTextSize(28);
            video.setGravity(Gravity.CENTER);
            root.addView(video, new LinearLayout.LayoutParams(-1, 0, 1f));
            close.setOnClickListener(v -> {
                dialog.dismiss();
                callback.onAdDismissedFullScreenContent();
            });
            dialog.setContentView(root);
            dialog.show();
            callback.onAdShowedFullScreenContent();
            AdsServer.countdown(close, reward.get("seconds").getAsInt(), "Close",
                    () -> callback.onUserEarnedReward(reward.get("amount").getAsInt(),
                            reward.get("type").getAsString()));
        });
    }
}
