/*
 * A ProgressBar whose measured size comes from a background drawable and the screen width rather
 * than from the layout, and which forces a redraw when the same progress value is set twice in a
 * row. The constructors chain down to the three-argument one, which loads the drawable looked up
 * by name, so onMeasure can read its height.
 */
package com.mitanix.bestgameload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class XlcwProgressBar extends ProgressBar {

    private Drawable backgroundDrawable;
    private Context mContext;
    private int lastProgress=0;

    public XlcwProgressBar(Context context) {
        this(context, null);
    }

    public XlcwProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XlcwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        backgroundDrawable = LoadingClass.getDrawable(mContext, LoadingClass.GetResourceId(mContext, "xlcw_best_loadingscroll_bg", "drawable"));
    }

    @Override
    protected synchronized void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int backgroundHeight= backgroundDrawable.getIntrinsicHeight();
        // Width is the screen width less 3.5 percent, floored; for a 1080 pixel screen that is
        // 1080 - 37.8 = 1042.2, giving 1042.
        int backgroundWidth = (int) Math.floor(LoadingClass.getScreenWidth(mContext) - LoadingClass.getScreenWidth(mContext) * 0.035);
        setMeasuredDimension(backgroundWidth, backgroundHeight);
    }
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
    @Override
    public synchronized void setProgress(int progress){
        super.setProgress(progress);
        // A repeated value would not make ProgressBar redraw, so invalidate forces it; a new value
        // is only recorded, as the super call already refreshes.
        if(progress==lastProgress){
            invalidate();
        }else{
            lastProgress=progress;
        }
    }
}
