/* Stand-in for the ad SDK's rewarded-video callback. */
package galvitra.ads.android.sdk.component.activity;

public interface GoogleRewardAdsInterface {
    void onUserEarnedReward(int reward, String reason);

    void onAdDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent(String reason, int code);

    void onAdShowedFullScreenContent();
}
