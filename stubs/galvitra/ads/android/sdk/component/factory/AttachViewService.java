/* Stand-in for the ad SDK's hook on the full-screen ad view: told when it shows and when it closes. */
package galvitra.ads.android.sdk.component.factory;

public interface AttachViewService {
    void adShowing();

    void closeAds();
}
