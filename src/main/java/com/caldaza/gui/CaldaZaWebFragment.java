/*
 * Shows web pages in a custom web view. Platform pages get stored cookies, auth and role headers
 * and the "JsHandler" JavaScript bridge; any other page loads without the bridge. A URL or form
 * post requested before the fragment is added is kept in the args bundle, and initWebView replays
 * it once the view exists. Page starts feed a private history stack, which goBack and canGoBack
 * read. Page, scroll, size and progress events go to an optional EventListener, and a local
 * broadcast can trigger a reload while the fragment is resumed.
 */
package com.caldaza.gui;

import android.app.Application;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.js.JsHandler;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.Utils;
import com.game.sdk.comon.utils.WvUtil;
import com.caldaza.R;
import com.caldaza.api.PostTask;
import com.caldaza.gui.view.MobSwipRefreshLayout;
import com.caldaza.model.MUrl;
import com.caldaza.utils.Preference;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutionException;

/**
 * Fragment hosting a web view that loads platform urls with auth headers and cookies.
 */

public class CaldaZaWebFragment extends Fragment {
    private final String TAG = CaldaZaWebFragment.class.getSimpleName();

    /**
     * Keys into the private args bundle, not into getArguments(). They carry a pending URL, post
     * data and view tag from before the view exists into initWebView.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";
    private static final String KEY_POST_PARAMS = "post_params";
    private static final String KEY_WEBVIEW_TAG = "fragment_web";

    /**
     * URL held by the deferred-load constructor until loadUrlToLoadIfHave is called. The empty
     * string means nothing is pending.
     */
    private String js = "";
    private String urlToLoad = "";

    public static final String HIDE_SWIPE = "hideSwipe";
    private boolean isHideSwipe = false;

    /**
     * Last URL reported to onReceivedError. reload loads it again when the error page is showing.
     */
    private String urlLoadFail = "";

    private CaldaZaWebView webView;
    private Bundle args;
    private JsHandler jsHandler;
    private MobSwipRefreshLayout mSwipeRefreshLayout;

    /**
     * Visited URLs, newest on top. addToBackstack keeps at most one entry per path in a row, and
     * goBack pops from it.
     */
    private Stack<String> historyBackstack = new Stack<>();

    /**
     * The Bundle given to setArguments is empty. The URL reaches the view through the constructor
     * and the private args field instead.
     */
    public static CaldaZaWebFragment newInstance(String url) {
        Bundle args = new Bundle();
        CaldaZaWebFragment fragment = new CaldaZaWebFragment(url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every constructor runs this first, so args is never null when a load is stored for later.
     */
    public CaldaZaWebFragment() {
        this.args = new Bundle();
        cachedUrls = new HashMap<>();
    }

    /**
     * Called before the fragment is added, so isAdded() is false and loadUrlWithMobHeaders only
     * records the URL in args for initWebView.
     */
    public CaldaZaWebFragment(String url) {
        this();
        loadUrlWithMobHeaders(url);
    }

    private int ntfId = 0;

    /**
     * id is sent as the "id" extra of the swipe-refresh broadcast.
     */
    public CaldaZaWebFragment(String url, int id) {
        this();
        loadUrlWithMobHeaders(url);
        this.ntfId = id;
    }

    /**
     * With isDeferLoad the URL goes into urlToLoad rather than args. initWebView then does not
     * load it, and nothing shows until loadUrlToLoadIfHave is called.
     */
    public CaldaZaWebFragment(String url, boolean isDeferLoad, int id) {
        this();
        if (isDeferLoad) {
            this.urlToLoad = url;
        }
        else {
            loadUrlWithMobHeaders(url);
        }
        this.ntfId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.green);
            // Keeps the soft keyboard hidden when the page opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            webView = view.findViewById(R.id.webview);
            // Must run after webView is found. It builds the JsHandler and replays any URL stored
            // in args while the fragment was detached.
            initWebView();

            if (!isHideSwipe) {
                mSwipeRefreshLayout.setEnabled(true);
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reload();
                        Log.d(TAG, "onRefresh: ntf id=" + ntfId);
                        // The receiver in this class only reloads for the "category_from_bug"
                        // extra. This broadcast sets "category", so it does not cause a second
                        // reload here.
                        Intent intent = new Intent("com.caldaza.broadcast");
                        intent.putExtra("category", "swipe_refresh");
                        intent.putExtra("id", String.valueOf(ntfId));
                        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
                    }
                });
            }
            else {
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    private EventListener eventListener;

    /**
     * Callbacks forwarded from the web view's chrome client, web client and scroll listener. While
     * no listener is set, these events are dropped.
     */
    public interface EventListener {
        void onScrollChanged(WebView view, int l, int t, int oldl, int oldt);

        void onSizeChanged(WebView view, int w, int h, int ow, int oh);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * Used for pages off the platform. It sends no custom headers, and setCookieToURLWebview
     * returns at once for such URLs. When the fragment is not added, the URL is only stored in
     * args for initWebView.
     */
    private void loadUrl(String url) {
        try {
            if (isAdded()) {
                webView.stopLoading();
                setCookieToURLWebview(webView.getContext(), url);
                // A page off the platform gets no JavaScript bridge
                webView.removeJavascriptInterface("JsHandler");
                webView.loadUrl(url);
            } else {
                args.putString(KEY_URL, url);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the auth token as "Authorization: Bearer <token>" and the stored area and role ids as
     * "area-id" and "charactor-id". Each header is added only when its value is non-empty. The
     * bridge is attached before loading so the page can reach JsHandler, and non-platform URLs are
     * passed to loadUrl.
     */
    public void loadUrlWithMobHeaders(String url) {
        try {
            // The preferences are read before the isAdded check. The GameSdk application must
            // therefore already be set, even when called from a constructor.
            Application app = GameSdk.getInstance().getApplication();
            String areaId = PrefManager.getString(app, "MOB_AREA_ID", "");
            String roleId = PrefManager.getString(app, "MOB_ROLE_ID", "");

            if (isAdded()) {
                if (Utils.isPlfUrl(url)) {
                    Uri uri = Uri.parse(url);
                    setCookieToURLWebview(webView.getContext(), url);

                    Map<String, String> headers = new HashMap<>();
                    String token = AuthenConfigs.getInstance().getAccessToken();
                    if ((token != null) && (!TextUtils.isEmpty(token))) {
                        headers.put("Authorization", "Bearer " + token);
                    }
                    if (!TextUtils.isEmpty(areaId)) {
                        headers.put("area-id", areaId);
                    }
                    if (!TextUtils.isEmpty(roleId)) {
                        headers.put("charactor-id", roleId);
                    }

                    // Stops any page still loading so the new request replaces it.
                    webView.stopLoading();
                    webView.addJavascriptInterface(jsHandler, "JsHandler");
                    webView.loadUrl(uri.toString(), headers);
                } else {
                    loadUrl(url);
                }
            } else {
                args.putString(KEY_URL, url);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postUrl(MUrl url) {
        postUrl(url.getPath());
    }

    /**
     * Posts with a null body and without headers, cookies or bridge. It is used only for
     * non-platform URLs.
     */
    private void postUrl(String url) {
        try {
            webView.removeJavascriptInterface("JsHandler");
            webView.postUrl(url, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postUrlWithMobHeaders(String url, HashMap<String, String> postData)
            throws InterruptedException, ExecutionException, UnsupportedEncodingException {
        postUrlWithMobHeaders(url, postData, null);
    }

    /**
     * Prefers an MUrl from cachedUrls for this string and otherwise wraps the string in a new
     * MUrl.
     */
    public void postUrlWithMobHeaders(String url, HashMap<String, String> postData, PostTask.Callback callback)
            throws InterruptedException, ExecutionException, UnsupportedEncodingException {
        MUrl cached = cachedUrls.get(url);
        if (cached == null) {
            cached = new MUrl(url);
        }
        postUrlWithMobHeaders(cached, postData, callback);
    }

    public void postUrlWithMobHeaders(MUrl url, HashMap<String, String> postData)
           throws InterruptedException, ExecutionException, UnsupportedEncodingException {
        postUrlWithMobHeaders(url, postData, null);
    }

    /**
     * Builds an x-www-form-urlencoded body that always starts with "hl=en". Keys are appended as
     * given and values are UTF-8 URL-encoded. For example {name: "a b"} gives "hl=en&name=a+b",
     * and the key order follows the HashMap's iteration. When the fragment is not added, the path
     * and map are stored in args, and initWebView posts them later through the String overload.
     */
    public void postUrlWithMobHeaders(MUrl url, HashMap<String, String> postData, PostTask.Callback callback)
            throws InterruptedException, ExecutionException, UnsupportedEncodingException {
        if (isAdded()) {
            if (Utils.isPlfUrl(url)) {
                String urlToLoad = url.toUri().toString();
                String formData = "hl=en";
                for (String key : postData.keySet()) {
                    formData = formData + "&" + key + "=" + URLEncoder.encode(postData.get(key), "UTF-8");
                }
                setCookieToURLWebview(webView.getContext(), urlToLoad);
                webView.addJavascriptInterface(jsHandler, "JsHandler");
                webView.postUrl(urlToLoad, formData.getBytes());
            }
            else {
                postUrl(url);
            }
        }
        else {
            args.putString(KEY_URL, url.getPath());
            args.putSerializable(KEY_POST_PARAMS, postData);
        }
    }

    /**
     * Returns early when the view does not exist yet or nothing has loaded. On the error page, a
     * plain reload would only redisplay that page, so the failed URL is loaded again with headers.
     */
    public void reload() {
        try {
            if (webView == null) {
                Log.d(TAG, "reload: webview null, cannot reload!");
                return;
            }
            if (webView.getUrl() == null) {
                Log.d(TAG, "reload: webview url null, cannot reload!");
                return;
            }
            Log.d(TAG, "reload: url=" + webView.getUrl());
            if (webView.getUrl().equalsIgnoreCase(WvUtil.ERROR_PAGE_URL)) {
                loadUrlWithMobHeaders(urlLoadFail);
            }
            else {
                webView.reload();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the script through a "javascript:" URL in the current page. webView must already exist,
     * because there is no null check.
     */
    public void invokeJavascript(String js) {
        webView.loadUrl("javascript:" + js);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * Drops the current entry and loads the one below it. A payment-wallet page is skipped when an
     * entry lies beneath it. For example, [A, wallet, B] loads A, while [wallet, B] loads wallet.
     * With only one entry, peek on the empty stack throws, and the exception is caught and
     * printed. Callers should check canGoBack first.
     */
    public void goBack() {
        try {
            historyBackstack.pop();
            String nextHistory = historyBackstack.peek();
            if (nextHistory.contains("PaymentWallets/showPaymentWallet") && historyBackstack.size() > 1) {
                historyBackstack.pop();
                nextHistory = historyBackstack.peek();
            }
            loadUrlWithMobHeaders(nextHistory);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an entry exists below the current page, the case goBack needs.
     */
    public boolean canGoBack() {
        if (historyBackstack.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Gives "_" before the view exists. After that it gives whatever the web view reports, which
     * can be null before any page loads.
     */
    public String getTitle() {
        String title="_";
        if (webView != null) {
            title = webView.getTitle();
        }
        return title;
    }

    public String getUrl() {
        String url="_";
        if (webView != null) {
            url = webView.getUrl();
        }
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * The tag is always kept in args, so initWebView can apply it to a view created later.
     */
    public void setWebViewTag(String tag) {
        try {
            if (isAdded()) {
                webView.setTag(tag);
            }
            args.putString(KEY_WEBVIEW_TAG, tag);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when no tag was ever set.
     */
    public String getWebViewTag() {
        try {
            return args.getString(KEY_WEBVIEW_TAG);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "_";
        }
    }

    /**
     * Both scroll getters give 0 instead of failing while the view is absent.
     */
    public int getScrollX() {
        if (webView != null) {
            return webView.getScrollX();
        } else {
            Log.d(TAG, "webview is null");
            return 0;
        }

    }

    public int getScrollY() {
        if (webView != null) {
            return webView.getScrollY();
        } else {
            Log.d(TAG, "webview is null");
            return 0;
        }
    }

    /**
     * Throws when called before onViewCreated, because webView is still null.
     */
    public int computeVerticalScrollRange() {
        return webView.computeVerticalScrollRange();
    }

    /**
     * Registered in onResume and removed in onPause, so reloads requested by broadcast happen only
     * while the fragment is resumed.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "reloadFromIntent");
            String category = intent.getStringExtra("category_from_bug");
            if("refresh_from_bug".equals(category)) {
                reload();
            }
        }
    };

    /**
     * Configures the view, wires all callbacks to eventListener, and creates the JsHandler. It
     * then replays a load stored in args; this must come last because the load methods attach
     * jsHandler, which is null until created here. When post data was stored, the URL is posted;
     * otherwise it is loaded.
     */
    private void initWebView() {
        try {
            webView.clearCache(true);
            // The density from DeviceUtils is cast to int and used as the initial scale
            // percentage.
            webView.setInitialScale((int) DeviceUtils.getDensity(getActivity()));
            webView.setBackgroundColor(Color.parseColor("#000000"));
            webView.requestFocus(View.FOCUS_DOWN);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setUseWideViewPort(true);
            webSettings.setSaveFormData(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            // This setting is static and applies to every web view in the process, not just this
            // one.
            WebView.setWebContentsDebuggingEnabled(false);

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (eventListener != null) {
                        eventListener.onProgressChanged(view, newProgress);
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (Utils.isPlfUrl(url)) {
                        // Load in this wv
                        loadUrlWithMobHeaders(url);
                        return true;
                    }
                    else {
                        view.removeJavascriptInterface("JsHandler");
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each started page, including one reached by a redirect or by goBack, goes
                    // through addToBackstack.
                    addToBackstack(url);

                    Log.d(TAG, "TROI OI : " + url);
                    // Utils.getResultCompareUrl maps the URL to a label. Only the labels listed
                    // below log or track a screen, and any other label does nothing.
                    switch(Utils.getResultCompareUrl(url)){
                        case "EMAIL_LOGIN":
                            Log.d(TAG, "event name : Login Email");
                            break;

                        case "REPORTS":
                            TrackingUtil.getInstance().trackDashboardSubScreenOpened("Report_screen");
                            break;

                        case "EVENTS":
                            TrackingUtil.getInstance().trackDashboardSubScreenOpened("Events_screen");
                            break;

                        case "MENU":
                            TrackingUtil.getInstance().trackDashboardSubScreenOpened("Menu_screen");
                            break;

                        case "NEWS":
                            TrackingUtil.getInstance().trackDashboardSubScreenOpened("News_screen");
                            break;
                    }

                    // Stops the pull-to-refresh spinner as soon as a new page starts.
                    if (!isHideSwipe) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    if (eventListener != null) {
                        eventListener.onPageStarted(view, url, favicon);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    // Remembered so reload can retry the failed page instead of the error page
                    // that replaces it.
                    urlLoadFail = failingUrl;
                    WvUtil.showErrorPage(getContext(), view, failingUrl);

                    if (!isHideSwipe) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (eventListener != null) {
                        eventListener.onPageFinished(view, url);
                    }
                }
            });

            webView.setOnScrollChangedListener(new CaldaZaWebView.OnPropertyChangedListener() {
                @Override
                public void onScroll(final int x, final int y, int oldX, int oldY) {
                    if (eventListener != null) {
                        eventListener.onScrollChanged(webView, x, y, oldX, oldY);
                    }
                }

                @Override
                public void onSizeChanged(int w, int h, int ow, int oh) {
                    if (eventListener != null) {
                        eventListener.onSizeChanged(webView, w, h, ow, oh);
                    }
                }
            });

            jsHandler = new JsHandler(getActivity(), this);
            webView.addJavascriptInterface(jsHandler, "JsHandler");

            jsHandler.mobAppSDKexecute("mobGetError", "");

            String url = args.getString(KEY_URL);
            String tag = args.getString(KEY_WEBVIEW_TAG);
            int id = args.getInt(KEY_ID);
            HashMap<String, String> postData = (HashMap<String, String>) args.getSerializable(KEY_POST_PARAMS);
            if (url != null) {
                if (postData != null) {
                    try {
                        postUrlWithMobHeaders(url, postData);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    loadUrlWithMobHeaders(url);
                }
            }
            webView.setTag(tag);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * About:blank is never stored. A URL whose path matches the top entry, ignoring case and the
     * query, is not pushed. For example, top ".../news?p=1" and new ".../news?p=2" share "/news"
     * and add nothing. A top entry with no path is popped, and the URL is tried again.
     */
    private void addToBackstack(String url) {
        try {
            if (url.equalsIgnoreCase("about:blank")) {
                return;
            }

            if (historyBackstack.isEmpty()) {
                if (url != null) {
                    historyBackstack.push(url);
                }
            }
            else {
                Uri oldUrl = Uri.parse(historyBackstack.peek());
                Uri newUrl = Uri.parse(url);
                if (oldUrl.getPath() == null) {
                    historyBackstack.pop();
                    addToBackstack(url);
                }
                else if (!oldUrl.getPath().equalsIgnoreCase(newUrl.getPath())) {
                    if (url != null) {
                        // A redirect replaces the current entry instead of stacking on top of it
                        if (isRedirectUrl(url)) {
                            historyBackstack.pop();
                        }
                        historyBackstack.push(url);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks URLs that carry "isRedirect=true" or "isRedirect=1" anywhere in the string.
     */
    private boolean isRedirectUrl(String url) {
        if (url.contains("isRedirect=true") || url.contains("isRedirect=1")) {
            return true;
        }
        return false;
    }

    /**
     * Static, so it can be called without an instance. It copies every cookie string saved under
     * "game_shared_pref_cookies" onto the given URL. It then syncs through CookieSyncManager so
     * the web view sees them before the request.
     */
    public static void setCookieToURLWebview(Context context, String url) {
        try {
            // The session cookies go to the platform's hosts only
            if (!Utils.isPlfUrl(url)) {
                return;
            }
            @SuppressWarnings("unchecked")
            HashSet<String> stringSet = (HashSet<String>) Preference.getStringSet(
                    context,
                    "game_shared_pref_cookies",
                    new HashSet<String>()
            );

            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            for (String s : stringSet) {
                cookieManager.setCookie(url, s);
            }

            cookieSyncManager.sync();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup used by postUrlWithMobHeaders(String, ...). Each constructor assigns a fresh map to
     * it.
     */
    private static HashMap<String, MUrl> cachedUrls = new HashMap<>();

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d(TAG, "onPause");
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d(TAG, "onResume");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    broadcastReceiver,
                    new IntentFilter("com.caldaza.broadcast")
            );
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Loads the URL held by the deferred-load constructor, then clears it so a second call does
     * nothing. If the fragment is not yet added, loadUrlWithMobHeaders stores the URL in args
     * instead, and initWebView loads it.
     */
    public void loadUrlToLoadIfHave() {
        try {
            if (!urlToLoad.isEmpty()) {
                loadUrlWithMobHeaders(urlToLoad);
                urlToLoad = "";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
