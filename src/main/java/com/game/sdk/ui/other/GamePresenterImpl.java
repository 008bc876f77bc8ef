package com.game.sdk.ui.other;

import com.game.sdk.comon.api.ApiCallback;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.presenter.BaseView;
import com.game.sdk.comon.sharePref.PrefManager;

/**
 * Reports to the view like LoginPresenterImpl: saveCharactor succeeds with a BaseObj,
 * getMessInGame with a MessInGameResponseObj.
 */
public class GamePresenterImpl implements IGamePresenter {
    private final BaseView view;

    public GamePresenterImpl(BaseView view) {
        this.view = view;
    }

    @Override
    public void saveCharactor(String roleId, String areaId) {
        view.showProgress("");
        RetrofitClient.getApiService().saveCharactor(roleId, areaId).enqueue(new ApiCallback<>(view));
    }

    /** Role and area are the ones GameSdk.saveCharactor stored. */
    @Override
    public void getMessInGame() {
        String roleId = PrefManager.getString(GameSdk.getInstance().getApplication(), "MOB_ROLE_ID", "");
        String areaId = PrefManager.getString(GameSdk.getInstance().getApplication(), "MOB_AREA_ID", "");
        view.showProgress("");
        RetrofitClient.getApiService().getMessInGame(roleId, areaId).enqueue(new ApiCallback<>(view));
    }
}
