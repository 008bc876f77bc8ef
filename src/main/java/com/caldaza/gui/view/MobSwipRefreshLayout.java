package com.caldaza.gui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh layout around the SDK's web view (layout fragment_web).
 */
public class MobSwipRefreshLayout extends SwipeRefreshLayout {

    public MobSwipRefreshLayout(Context context) {
        super(context);
    }

    public MobSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
