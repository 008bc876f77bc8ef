/*
 * The url and popup flag live in the arguments, so a recreated window keeps them. onCreate picks
 * the theme from the flag, onViewCreated attaches one CaldaZaWebFragment into web_container, and
 * onStart sets the window size. load sends later urls to that same child page.
 */
package com.caldaza.gui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.caldaza.R;

/**
 * The window the SDK's web pages open in: full screen for the dashboard and the pages opened like
 * it, a smaller window for a popup. The page itself is a CaldaZaWebFragment; back goes back in the
 * page's history, then closes the window.
 */
public class WebDialogFragment extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back by isPopup and onViewCreated.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_POPUP = "popup";

    public static WebDialogFragment newInstance(String url, boolean popup) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_POPUP, popup);
        WebDialogFragment fragment = new WebDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isPopup() {
        // Relies on the arguments newInstance sets; a fragment created some other way has none.
        return getArguments().getBoolean(KEY_POPUP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called in onCreate, before onCreateDialog reads getTheme() for the new Dialog.
        setStyle(STYLE_NO_TITLE, isPopup() ? android.R.style.Theme_Dialog
                : android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                CaldaZaWebFragment web = getWebFragment();
                // web is null until the child transaction from onViewCreated has run; back then
                // closes the window.
                if (web != null && web.canGoBack()) {
                    web.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_web, container, false);
        // The close button dismisses the whole window whatever the page history holds.
        view.findViewById(R.id.btn_web_close).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the old page, so a second one is not added
        // on top.
        if (getWebFragment() == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.web_container, CaldaZaWebFragment.newInstance(getArguments().getString(KEY_URL)))
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (isPopup()) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Integer arithmetic: 1080 x 1920 pixels gives a 972 x 1728 window.
            window.setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 9 / 10);
        } else {
            // Set in onStart, once the dialog's window exists.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public CaldaZaWebFragment getWebFragment() {
        return (CaldaZaWebFragment) getChildFragmentManager().findFragmentById(R.id.web_container);
    }

    /** Opens another page in this window. */
    public void load(String url) {
        CaldaZaWebFragment web = getWebFragment();
        // The url is dropped when no child page is attached yet.
        if (web != null) {
            web.loadUrlWithMobHeaders(url);
        }
    }
}
