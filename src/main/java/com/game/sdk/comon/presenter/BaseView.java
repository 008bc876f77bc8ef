package com.game.sdk.comon.presenter;

/**
 * What a presenter reports to its screen: progress, then success with the response object or
 * error with a BaseObj carrying the message.
 */
public interface BaseView {
    void showProgress(String msg);

    void hideProgress();

    void success(Object data);

    void error(Object error);
}
