package com.game.sdk.comon.api;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.presenter.BaseView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a server answer to a BaseView after hideProgress: status 0 gives success(body); another
 * status gives error(body), an HTTP error or no connection error(BaseObj) with its message.
 */
public class ApiCallback<T extends BaseObj> implements Callback<T> {
    private final BaseView view;

    public ApiCallback(BaseView view) {
        this.view = view;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        view.hideProgress();
        T body = response.body();
        if (body == null) {
            view.error(new BaseObj(response.code(), response.message()));
        } else if (body.getStatus() == 0) {
            view.success(body);
        } else {
            view.error(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        view.hideProgress();
        view.error(new BaseObj(-1, t.getMessage()));
    }
}
