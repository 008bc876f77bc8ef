/*
 * Every view change is sent to the UI thread of the static activity set by init. Web pages go
 * through showWeb, which reuses a shown window with the same tag rather than adding a second one.
 * Popups are queued as strings and then drained by showPopup. logout empties that queue and
 * dismisses both tagged windows. The message bar is a single view held in textScrollBar, replaced
 * by a newer call and removed when its animation ends. The overlay grant runs from
 * requestOverlayPermission to onActivityResult, which shows the floating button once it is
 * granted.
 */
package com.caldaza;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.caldaza.gui.WebDialogFragment;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.object.MessInGameObj;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.view.CustomFloatView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The SDK's screens over the game: the dashboard and the other web pages (WebDialogFragment), the
 * queued popups, the scrolling message bar, the overlay permission of the floating button and the
 * leave-game confirmation. init(activity) must run first: every screen opens on that activity.
 */
public class CaldaZaSDK {
    private static final String TAG = CaldaZaSDK.class.getSimpleName();
    /**
     * Ties the overlay settings screen opened by requestOverlayPermission to its answer in
     * onActivityResult.
     */
    public static final int REQUEST_OVERLAY_PERMISSION = 6879;
    public static final String DASHBOARD_URL = "http://vip.example/plf/Menus/showMenu";
    /**
     * Fragment tags of the two web windows; showWeb also opens the smaller popup layout exactly
     * when the tag is TAG_POPUP.
     */
    public static final String TAG_WEB = "CaldaZaWeb";
    public static final String TAG_POPUP = "CaldaZaPopup";

    /**
     * Set by init. Until then, the methods that show or close something return early.
     */
    public static Activity activity;
    private static CaldaZaSDK instance;
    /**
     * Kept so a second back press while the dialog is showing does not stack another dialog.
     */
    private static AlertDialog leaveDialog;

    /**
     * Callers add entries through getQueuePopups; showPopup drains them on the UI thread and
     * logout clears them.
     */
    private final LinkedList<String> queuePopups = new LinkedList<>();
    /**
     * The bar now on screen, or null; a new showTextScroll removes it before adding its own.
     */
    private View textScrollBar;

    /**
     * Created on first call and kept for the life of the process.
     */
    public static CaldaZaSDK getInstance() {
        if (instance == null) {
            instance = new CaldaZaSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        CaldaZaSDK.activity = activity;
    }

    public LinkedList<String> getQueuePopups() {
        return queuePopups;
    }

    /** Shows the queued popups ("pop_link": the SDK config's popup page). */
    public void showPopup() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            String popup;
            // poll removes each entry whether or not it is shown, so entries other than "pop_link"
            // are dropped. The config is read again for each entry.
            while ((popup = queuePopups.poll()) != null) {
                SdkConfigObj.Pop pop = GameConfigs.getInstance().getMobPopup();
                // Two "pop_link" entries do not open two windows: the second finds the first by
                // tag in showWeb and reloads the same url in it.
                if ("pop_link".equals(popup) && pop != null) {
                    showWeb(pop.getUrl(), TAG_POPUP);
                }
            }
        });
    }

    public void dashboardNew() {
        openWeb(DASHBOARD_URL);
    }

    /** Opens a page in the SDK's full-screen web view, as the dashboard. */
    public void openWeb(String url) {
        if (activity != null) {
            activity.runOnUiThread(() -> showWeb(url, TAG_WEB));
        }
    }

    private void showWeb(String url, String tag) {
        FragmentManager fm = activity.getFragmentManager();
        // A window with this tag is already attached, so the new url is loaded there instead of
        // stacking a new dialog.
        WebDialogFragment shown = (WebDialogFragment) fm.findFragmentByTag(tag);
        if (shown != null) {
            shown.load(url);
            return;
        }
        try {
            // executePendingTransactions attaches the window at once. A following showWeb in the
            // same loop can then find it by tag.
            WebDialogFragment.newInstance(url, TAG_POPUP.equals(tag)).show(fm, tag);
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void closeWeb(String tag) {
        DialogFragment shown = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        if (shown != null) {
            // Allows closing even after the activity's state is saved, as at logout or destroy.
            shown.dismissAllowingStateLoss();
        }
    }

    /** Runs the messages once across a bar at the top of the game, then removes the bar. */
    public void showTextScroll(ArrayList<MessInGameObj> list) {
        if (activity == null || list == null || list.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MessInGameObj mess : list) {
            // Ten spaces separate the messages; the trim below drops the last run.
            text.append(mess.getContent()).append("          ");
        }
        activity.runOnUiThread(() -> {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (textScrollBar != null) {
                content.removeView(textScrollBar);
            }
            View bar = LayoutInflater.from(activity).inflate(R.layout.text_scroll, content, false);
            TextView tv = bar.findViewById(R.id.tv_text_scroll);
            tv.setText(text.toString().trim());
            float textWidth = tv.getPaint().measureText(tv.getText().toString());
            // The label is widened to the full measured text, so the whole line stays on one row,
            // even past the screen edge. For example, 600 px of text plus 10 px padding on each
            // side gives 620 px.
            tv.getLayoutParams().width = (int) textWidth + tv.getPaddingLeft() + tv.getPaddingRight();
            content.addView(bar);
            textScrollBar = bar;

            float density = activity.getResources().getDisplayMetrics().density;
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // The text starts just past the right edge and finishes when its last character has
            // left the left edge.
            ObjectAnimator anim = ObjectAnimator.ofFloat(tv, View.TRANSLATION_X, screenWidth, -textWidth);
            anim.setInterpolator(new LinearInterpolator());
            // For example, a 1080 px screen at density 3 with 600 px of text gives (1080 + 600) /
            // 3 * 12 = 6720 ms.
            anim.setDuration((long) ((screenWidth + textWidth) / density * 12)); // about 80 dp a second
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    content.removeView(bar);
                    // A later call may already have replaced the bar, and then the field must keep
                    // the newer one.
                    if (textScrollBar == bar) {
                        textScrollBar = null;
                    }
                }
            });
            anim.start();
        });
    }

    /** The back key over the game: asks before leaving it. */
    public static void onBackPressed() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Ignores repeated back presses while the question is showing.
            if (leaveDialog != null && leaveDialog.isShowing()) {
                return;
            }
            // Leave finishes the activity; Stay has no listener and only closes the dialog.
            leaveDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.lbl_leave_game_title)
                    .setMessage(R.string.lbl_leave_game_message)
                    .setPositiveButton(R.string.lbl_leave, (dialog, which) -> activity.finish())
                    .setNegativeButton(R.string.lbl_stay, null)
                    .show();
        });
    }

    /** Whether the floating button may be drawn over other apps. */
    public boolean isGrantedPermission(Context context) {
        // Below API 23 the overlay permission is granted at install, so this is true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system's overlay setting for this app; the answer comes to onActivityResult. */
    public void requestOverlayPermission(Activity activity) {
        // Does nothing below API 23, so no result arrives there.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not consulted; the grant is read again with isGrantedPermission.
        if (requestCode == REQUEST_OVERLAY_PERMISSION && activity != null && isGrantedPermission(activity)) {
            GameSdk.getInstance().showNotifloatView(activity, true);
        }
    }

    /**
     * Only logs; the overlay grant is handled in onActivityResult.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: requestCode=" + requestCode);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
    }

    /** Closes the pages of the logged-out user and drops the popups still queued. */
    public void logout() {
        // The queue is cleared at once on the caller's thread, even when no activity is set; only
        // the window closing waits for the UI thread.
        queuePopups.clear();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                closeWeb(TAG_WEB);
                closeWeb(TAG_POPUP);
            });
        }
    }

    /**
     * Runs logout and then stops the service of the floating button.
     */
    public void onDestroySDK() {
        logout();
        if (activity != null) {
            activity.stopService(new Intent(activity, CustomFloatView.class));
        }
    }
}
