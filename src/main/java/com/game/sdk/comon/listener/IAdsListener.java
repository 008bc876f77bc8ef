/*
 * Callbacks reporting whether an ad shows or closes, plus its full-screen lifecycle.
 */
package com.game.sdk.comon.listener;

public interface IAdsListener {
    void isShowAds(boolean isShow);

    void isCloseAds(boolean isClose, String message);

    void onAdShowedFullScreenContent();

    void onAdDismissedFullScreenContent();
}
