/*
 * Passes each scroll and size change to the single listener after the WebView has handled it. A
 * new listener replaces the old one, and null stops the calls.
 */
package com.caldaza.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web view: reports scroll and size changes to one listener.
 */
public class CaldaZaWebView extends WebView {
    /**
     * At most one listener; null means nothing is told.
     */
    private OnPropertyChangedListener listener;

    public CaldaZaWebView(Context context) {
        super(context);
    }

    public CaldaZaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaldaZaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnPropertyChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the listener sees the view already scrolled.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (listener != null) {
            listener.onSizeChanged(w, h, ow, oh);
        }
    }

    /** Public, for the fragment that holds this view. */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    public interface OnPropertyChangedListener {
        /**
         * Current scroll offsets in pixels first, then the previous ones.
         */
        void onScroll(int x, int y, int oldX, int oldY);

        void onSizeChanged(int w, int h, int ow, int oh);
    }
}
