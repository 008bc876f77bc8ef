package com.game.sdk.comon.utils;

import android.content.Context;
import android.text.Html;
import android.webkit.WebView;

import com.caldaza.R;

public class WvUtil {
    /**
     * The url the web view reports while it shows the error page; CaldaZaWebFragment.reload
     * loads the failed url again instead of reloading this page.
     */
    public static final String ERROR_PAGE_URL = "data:text/html;charset=utf-8;base64,";

    /** Replaces the failed page with a plain error page naming the url. */
    public static void showErrorPage(Context context, WebView webView, String failingUrl) {
        if (webView == null) {
            return;
        }
        String message = context == null ? "" : context.getString(R.string.sdk_web_error);
        String html = "<html><body style=\"background:#000;color:#fff;text-align:center\"><p>"
                + Html.escapeHtml(message) + "</p><p style=\"color:#888\">"
                + Html.escapeHtml(failingUrl == null ? "" : failingUrl) + "</p></body></html>";
        webView.stopLoading();
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", ERROR_PAGE_URL);
    }
}
