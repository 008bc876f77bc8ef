/*
 * Reads facts about the host app from the package manager, returning "" instead of failing when
 * the context is null or the package lookup fails. It also keeps one shared progress dialog, which
 * is shown and dismissed only on the UI thread. It decides whether a url belongs to the platform's
 * domains and, for those urls, which dashboard sub-screen the path names. The loading dialog is
 * the only state kept between calls.
 */
package com.game.sdk.comon.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.caldaza.model.MUrl;

import java.util.Locale;

public class Utils {
    /**
     * The platform's own sites: pages under these domains (the host itself or a sub-domain) get the
     * session's headers and cookies in the SDK's web view.
     */
    public static final String[] PLF_DOMAINS = {"publisher.example", "vendor.example", "vip.example"};

    /**
     * The one dialog shared by every caller of showLoading; it is only touched inside
     * runOnUiThread, and it belongs to whichever activity last asked for it.
     */
    private static ProgressDialog loading;

    public static String getGameVersion(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // A manifest without versionName and a failed lookup both give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getGameVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // A failed lookup gives "" rather than "0".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getGamePackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getTargetSdkVersion(Context context) {
        return context == null ? "" : String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    /** The permissions the manifest requests, joined with ",". */
    public static String getListOfPermissions(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_PERMISSIONS);
        if (info == null || info.requestedPermissions == null) {
            return "";
        }
        // Two requested permissions give "android.permission.INTERNET,android.permission.CAMERA",
        // with no spaces.
        return TextUtils.join(",", info.requestedPermissions);
    }

    /**
     * Returns null for a null context or when the package manager does not know the package name,
     * so callers only need one null check.
     */
    private static PackageInfo packageInfo(Context context, int flags) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Shows or hides one plain progress dialog over the activity. */
    public static void showLoading(Activity activity, boolean show) {
        // All dialog work is queued on the UI thread, which dialogs require; a show followed by a
        // hide from a network callback runs in that order.
        activity.runOnUiThread(() -> {
            if (show) {
                // A dialog owned by another activity is dropped first, so the dialog never shows
                // over an activity it was not built for.
                if (loading != null && loading.getOwnerActivity() != activity) {
                    dismissLoading();
                }
                if (loading == null) {
                    loading = new ProgressDialog(activity);
                    loading.setOwnerActivity(activity);
                    loading.setCancelable(false);
                }
                // Showing over a finishing activity would fail to add its window; a second show
                // while the dialog is already up is skipped, so repeated calls leave one dialog.
                if (!activity.isFinishing() && !loading.isShowing()) {
                    loading.show();
                }
            } else {
                dismissLoading();
            }
        });
    }

    private static void dismissLoading() {
        // dismiss can throw once the owner's window is gone; the error is logged, and the
        // reference is still cleared so the next show builds a fresh dialog.
        try {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loading = null;
    }

    /** An http(s) url whose host is one of PLF_DOMAINS or under one. */
    public static boolean isPlfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Relative urls and any scheme other than http or https, such as data: or javascript:,
        // have no match.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        for (String domain : PLF_DOMAINS) {
            // The "." prefix limits matches to real sub-domains: "a.vip.example" matches, but
            // "xvip.example" does not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPlfUrl(MUrl url) {
        return url != null && isPlfUrl(url.getPath());
    }

    /**
     * The dashboard's sub-screen a platform url shows, by its path (case ignored, first match):
     * "emaillogin" → EMAIL_LOGIN, "report" → REPORTS, "event" → EVENTS, "menu" → MENU, "news" →
     * NEWS; any other url → OTHER.
     */
    public static String getResultCompareUrl(String url) {
        // Other hosts give OTHER, whatever their path says.
        if (!isPlfUrl(url)) {
            return "OTHER";
        }
        String path = Uri.parse(url).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.ROOT);
        // The first match wins, so "/emaillogin/report" gives EMAIL_LOGIN; contains also matches
        // inside words, so "/myreports" gives REPORTS.
        if (path.contains("emaillogin")) {
            return "EMAIL_LOGIN";
        } else if (path.contains("report")) {
            return "REPORTS";
        } else if (path.contains("event")) {
            return "EVENTS";
        } else if (path.contains("menu")) {
            return "MENU";
        } else if (path.contains("news")) {
            return "NEWS";
        }
        return "OTHER";
    }
}
