package com.game.sdk.ui.login;

import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.presenter.BaseView;

/**
 * The account requests of the publisher's server. Each one reports to the view: showProgress,
 * then hideProgress and success(the response object) or error(a BaseObj with the message).
 */
public class LoginPresenterImpl {
    private final BaseView view;

    public LoginPresenterImpl(BaseView view) {
        this.view = view;
    }

    /** Success gives an AuthenConfigResponseObj. */
    public void getAuthenConfig() {
        view.showProgress("");
        RetrofitClient.getApiService().getAuthenConfig().enqueue(new ApiCallback<>(view));
    }

    /** Success gives a LoginResponseObj (access token and user). */
    public void login(String account, String password) {
        view.showProgress("");
        RetrofitClient.getApiService().login(account, password).enqueue(new ApiCallback<>(view));
    }

    /** Success gives a BaseObj with the server's message. */
    public void register(String account, String password) {
        view.showProgress("");
        RetrofitClient.getApiService().register(account, password).enqueue(new ApiCallback<>(view));
    }

    /** Success gives an SdkConfigResponseObj; needs the access token of the session. */
    public void getSdkConfig() {
        view.showProgress("");
        RetrofitClient.getApiService().getSdkConfig().enqueue(new ApiCallback<>(view));
    }
}
