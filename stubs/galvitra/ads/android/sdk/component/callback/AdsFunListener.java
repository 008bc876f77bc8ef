/* Stand-in for the ad SDK's ad request callback. */
package galvitra.ads.android.sdk.component.callback;

import galvitra.ads.android.sdk.component.model.networkmodel.Data;

public interface AdsFunListener {
    /** A full-screen ad loaded; timeShow is how many seconds it stays before it can be closed. */
    void reQuestAdsSuccess(Data data, int timeShow);

    void requestAdsNativeSuccess(Data data);

    void isShowAds(boolean isShow);

    /** action: "click" when the ad's link was opened, "close" otherwise. */
    void isCloseAds(boolean isClose, String action);

    void isLoadAdsError();
}
