/*
 * Answers calls from the SDK's web pages. Each mobAppSDKexecute call builds a {code, message} JSON
 * answer from the login state and the saved role and area ids. It then posts a script to the UI
 * thread that hands the answer to the page. Only mobGetError is recognised; any other method gets
 * code -1 and its name in the message.
 */
package com.game.sdk.comon.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.caldaza.R;
import com.caldaza.gui.CaldaZaWebFragment;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.sharePref.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge the SDK's web pages call as window.JsHandler. mobAppSDKexecute(method, params)
 * answers the page by calling its mobAppSDKcallback(method, {code, message}).
 * mobGetError tells what keeps the SDK's actions from working: 0 nothing, 1 not logged in,
 * 2 no character entered yet.
 */
public class JsHandler {
    private static final String TAG = JsHandler.class.getSimpleName();

    private final Activity activity;
    private final CaldaZaWebFragment fragment;

    public JsHandler(Activity activity, CaldaZaWebFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread, which is why the
     * script is evaluated through runOnUiThread.
     */
    @JavascriptInterface
    public void mobAppSDKexecute(String method, String params) {
        Log.d(TAG, "mobAppSDKexecute: " + method + " " + params);
        JSONObject answer = new JSONObject();
        try {
            if ("mobGetError".equals(method)) {
                // Login is checked first, so a logged-out user gets code 1 even while a role and
                // area are still saved.
                if (!GameConfigs.getInstance().isLogin()) {
                    answer.put("code", 1).put("message", activity.getString(R.string.lbl_not_login));
                } else if (TextUtils.isEmpty(PrefManager.getString(activity, "MOB_ROLE_ID", ""))
                        || TextUtils.isEmpty(PrefManager.getString(activity, "MOB_AREA_ID", ""))) {
                    answer.put("code", 2).put("message", activity.getString(R.string.err_empty_charactor));
                } else {
                    answer.put("code", 0).put("message", "");
                }
            } else {
                answer.put("code", -1).put("message", "unknown method: " + method);
            }
        } catch (JSONException e) {
            // On a JSON failure the answer may be partly filled, and the callback below still runs
            // with it.
            e.printStackTrace();
        }
        // JSONObject.quote turns the method name into an escaped JS string literal. The leading
        // guard skips the call when the page defines no mobAppSDKcallback. For example,
        // mobGetError while logged out evaluates mobAppSDKcallback("mobGetError", …) with code 1.
        String js = "window.mobAppSDKcallback && mobAppSDKcallback(" + JSONObject.quote(method) + "," + answer + ")";
        activity.runOnUiThread(() -> fragment.invokeJavascript(js));
    }
}
