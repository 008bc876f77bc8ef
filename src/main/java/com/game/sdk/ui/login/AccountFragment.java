/*
 * Both fields are read and checked, then each request runs through LoginPresenterImpl with a
 * FormView, which shows the shared loading dialog and toasts server errors. Login is a chain: the
 * login request, storing the user and token in GameConfigs, AuthenConfigs and preferences, the SDK
 * config request, then dismissing the form and notifying GameSdk and the listener. Register only
 * toasts the server's message and passes the account to the listener; it does not log in.
 */
package com.game.sdk.ui.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.caldaza.R;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.object.AuthenConfigObj;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.response.LoginResponseObj;
import com.game.sdk.comon.object.response.SdkConfigResponseObj;
import com.game.sdk.comon.presenter.BaseView;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.ToastUtils;
import com.game.sdk.comon.utils.Utils;

/**
 * The login form: account and password; log in, register (when the auth config allows it) and
 * close. A failed request or an empty field shows its message and keeps the form.
 */
public class AccountFragment extends DialogFragment {
    private static final String TAG = "AccountFragment";
    private ILoginListener listener;
    private EditText edtAccount, edtPassword;

    public static AccountFragment newInstance(ILoginListener listener) {
        AccountFragment fragment = new AccountFragment();
        // The listener is kept only in this field, not in the arguments, and every use checks it
        // for null.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        edtAccount = view.findViewById(R.id.edt_account);
        edtPassword = view.findViewById(R.id.edt_password);
        view.findViewById(R.id.btn_login).setOnClickListener(v -> login());
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
        View register = view.findViewById(R.id.btn_register);
        register.setOnClickListener(v -> register());
        AuthenConfigObj config = AuthenConfigs.getInstance().getAuthenConfigObj();
        // With no auth config the register button stays visible; only a config that says no hides
        // it.
        if (config != null && !config.isRegister()) {
            register.setVisibility(View.GONE);
        }
        return view;
    }

    /** The account and password, or null after the empty-field message. */
    private String[] readForm() {
        // The account is trimmed but the password is not, so an account of only spaces counts as
        // empty, while spaces in a password are kept.
        String account = edtAccount.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showErrToast(getActivity(), getString(R.string.err_empty_account_password));
            return null;
        }
        return new String[]{account, password};
    }

    private void register() {
        String[] form = readForm();
        if (form == null) {
            return;
        }
        Activity activity = getActivity();
        // The activity is captured before the request, so the callbacks still have it even if
        // getActivity() returns null by the time they run.
        new LoginPresenterImpl(new FormView(activity) {
            @Override
            public void success(Object data) {
                ToastUtils.showShortToast(activity, ((BaseObj) data).getMessage());
                if (listener != null) {
                    // form[0] is the trimmed account that was sent.
                    listener.onRegisterSuccess(form[0]);
                }
            }
        }).register(form[0], form[1]);
    }

    private void login() {
        String[] form = readForm();
        if (form == null) {
            return;
        }
        Activity activity = getActivity();
        new LoginPresenterImpl(new FormView(activity) {
            @Override
            public void success(Object data) {
                LoginResponseObj.Data login = ((LoginResponseObj) data).getData();
                // The user and token are stored in memory and in preferences before the config
                // request, because getSdkConfig needs the session's access token.
                GameConfigs.getInstance().setUser(login.getUser());
                AuthenConfigs.getInstance().setAccessToken(login.getAccessToken());
                PrefManager.saveAccessToken(activity, login.getAccessToken());
                loadSdkConfig(activity, login.getAccessToken());
            }
        }).login(form[0], form[1]);
    }

    /** The session works without the SDK config, so a failure here still ends the login. */
    private void loadSdkConfig(Activity activity, String token) {
        new LoginPresenterImpl(new FormView(activity) {
            @Override
            public void success(Object data) {
                GameConfigs.getInstance().setSdkConfig(((SdkConfigResponseObj) data).getData());
                loginDone(activity, token);
            }

            @Override
            public void error(Object error) {
                LogUtils.d(TAG, "sdk config: " + ((BaseObj) error).getMessage());
                loginDone(activity, token);
            }
        }).getSdkConfig();
    }

    private void loginDone(Activity activity, String token) {
        // The response may arrive after the activity has saved its state, where a plain dismiss
        // would throw.
        dismissAllowingStateLoss();
        GameSdk.getInstance().onLoginSuccess(activity, token);
        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    /** Loading while a request runs; a failure shows the server's message. */
    private abstract static class FormView implements BaseView {
        /**
         * The activity captured when the request started; the loading dialog and the toasts use
         * it.
         */
        final Activity activity;

        FormView(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void showProgress(String msg) {
            Utils.showLoading(activity, true);
        }

        @Override
        public void hideProgress() {
            Utils.showLoading(activity, false);
        }

        @Override
        public void error(Object error) {
            // The error is cast to BaseObj, following the LoginPresenterImpl contract for
            // failures.
            ToastUtils.showErrToast(activity, ((BaseObj) error).getMessage());
        }
    }
}
