/*
 * Shows a full-width, bottom-anchored, non-focusable loading dialog whose progress bar and
 * animated shine image advance on a background thread through stages, each a target percent
 * reached over a number of seconds. The worker computes the next value while holding the handler's
 * lock and posts an update; the main-looper handler applies it to the views and also handles
 * opening, closing and timeouts. The bar goes past a stage's percent only once the caller-reported
 * true progress exceeds it, or once maxWaitingTime seconds pass, which moves on to the next stage.
 * The dialog and its shine frames are built once and reused by later opens.
 */
package com.mitanix.bestgameload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LoadingClass {

    private final String TAG = LoadingClass.class.getName();
    private Context mContext;
    private final int MSG_SHOW_PROGRESSBAR = 6;
    private final int MSG_CLOSE_PROGRESSBAR = 1;
    private final int MSG_HANDLE_PROCESS = 2;
    private final int MSG_HANDLE_OVERTIME = 3;
    private Dialog progressBarDialog = null;
    private ProgressBar bar;
    private ImageView shineImageView;
    private List<Drawable> shineImgList;
    private int shineImgWidth = 0;

    private int[] percents = {20, 40, 60, 80, 99}; // 0-99 每项须大于前一项
    private int[] times = {2, 2, 2, 2, 2}; // 单位:秒
    private int curPercent = 0; // 当前期望进度 0-100
    private int curTime = 0; // 当前时间长度(单位:秒)
    private int curIndex = 0; // 当前处于percents中的位置
    private volatile int trueProgress = 0; //当前真实进度 0-100
    /**
     * This is measured in bar units; for example, with a max of 1000 the 40% stage ends at 400.
     */
    private int curProgress = 0; // 当前进度 0-max

    // 更新进度间隔(毫秒), 由getAddValue根据当前段选取
    private long updateInterval = 10;
    // 预取可能得更新间隔
    private final long []intervals = {10,20,30,40,50,60,70,80,90,100};
    // 更新间隔容忍的时长
    private long tolerantTime = 1;
    // 停止进度条进程
    private volatile boolean threadStop = false;
    // 当前的进度条线程, 重新打开时旧线程据此退出
    private volatile Thread progressThread;
    // 业务层最长等待时长(秒)
    private int maxWaitingTime = 0;
    /**
     * True while a timeout check for the current stage is queued, so only one is scheduled per
     * stage.
     */
    private boolean inTiming = false;

    private int shineIndex = 0;

    /**
     * This only posts a message, so the dialog is built on the main thread; the context must be an
     * Activity, since getScreenWidth casts it.
     */
    public void openLoading(Context context) {
        this.mContext = context;
        handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
    }

    public void closeLoading(Context context) {
        this.mContext = context;
        handler.sendEmptyMessage(MSG_CLOSE_PROGRESSBAR);
    }

    /**
     * Both arguments are comma lists of integers, e.g. "30,70,99" and "1,3,2". The stages change
     * only when both parse, the percents strictly increase and both lists have the same non-zero
     * length; otherwise the old stages stay.
     */
    public void setPercentAndTime(String percentString, String timeString) {
        int[] newPercents = stringToInts(percentString, true);
        int[] newTimes = stringToInts(timeString, false);
        if (newPercents != null && newTimes != null && newPercents.length == newTimes.length &&
                newPercents.length > 0) {
            percents = newPercents;
            times = newTimes;
        }
    }

    public void setTrueProgress(String tp) {
        try {
            trueProgress = Integer.parseInt(tp);
        } catch(Exception e) {
            Log.v("xlcw-loadingclass", "trueprogress error");
        }

    }

    /**
     * The value is in seconds; zero or less schedules no timeout, so the bar waits on the true
     * progress alone.
     */
    public void setMaxWaitingTime(String maxTime) {
        try {
            maxWaitingTime = Integer.parseInt(maxTime);
        } catch(Exception e) {
            Log.v("xlcw-loadingclass", "maxtime error");
        }

    }

    /**
     * Runs on the main looper so all view work stays on the UI thread; the worker thread only
     * posts messages, and moves the stages while it holds this handler's lock.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESSBAR:
                    // The dialog is reused if already built, the shine is placed at the bar's
                    // start, and then the counters are reset and a fresh worker starts.
                    createProgress().show();
                    setShineProgress(0);
                    startProgress();
                    break;
                case MSG_CLOSE_PROGRESSBAR:
                    createProgress().dismiss();
                    // The dialog is only dismissed, so the next open reuses it; the worker exits
                    // at its next loop check, and queued updates and timeouts are dropped.
                    threadStop = true;
                    handler.removeMessages(MSG_HANDLE_PROCESS);
                    handler.removeMessages(MSG_HANDLE_OVERTIME);
                    break;
                case MSG_HANDLE_PROCESS:
                    bar.setProgress(curProgress);
                    setShineProgress(curProgress);
                    if (curProgress >= bar.getMax()) {
                        threadStop = true;
                    }
                    break;
                case MSG_HANDLE_OVERTIME:
                    if (inTiming) {
                        // The timeout only advances the stage if the true progress still hasn't
                        // passed the target; the worker then finds curProgress below the next
                        // threshold and resumes. On the last stage nothing changes and inTiming
                        // stays true, so the bar holds there.
                        if (trueProgress <= curPercent) {    // 真实值 <= 期望值, 超时
                            if (curIndex < percents.length - 1) {
                                curIndex++;
                                Log.v(TAG, "超时了curindex ->" + curIndex);
                                inTiming = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void startProgress() {
        // Resetting trueProgress here discards any value reported before the open message ran. The
        // new thread is stored in progressThread before it starts, so an older worker still
        // looping sees it is no longer current and exits even though threadStop was cleared.
        curPercent = curIndex = trueProgress = curProgress = 0;
        threadStop = false;
        inTiming = false;
        (progressThread = new Thread() {
            @Override
            public void run() {
                while (!threadStop && progressThread == this) {
                    try {
                        // Holding the handler's lock keeps this step from interleaving with the
                        // timeout case, which also changes curIndex and inTiming.
                        synchronized (handler) { updateCurProgress(curIndex); }
                        Message msg = new Message();
                        msg.what = MSG_HANDLE_PROCESS;
                        handler.sendMessage(msg);

                        // The worker sleeps one millisecond less than the interval, e.g. 19 ms for
                        // a 20 ms interval.
                        Thread.sleep(updateInterval - tolerantTime);

                    } catch (InterruptedException e) {
                        // Any failure in a step is printed, and the loop carries on with the next
                        // tick.
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 创建进度条
     */
    private Dialog createProgress() {
        // The dialog is built once per instance; later calls, including the one from close, return
        // the same dialog.
        if (progressBarDialog != null) {
            return progressBarDialog;
        }

        // The style, layout, view ids and drawables are looked up by name in the app's own package
        // at run time.
        progressBarDialog = new Dialog(mContext, GetResourceId(mContext, "xlcw_best_loadingscroll_FullScreen","style"));
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(GetResourceId(mContext, "xlcw_best_loadingscroll_ui", "layout"), null);
        progressBarDialog.setContentView(view);

        // 可通过点击dialog以外区域关闭
        progressBarDialog.setCanceledOnTouchOutside(true);
        progressBarDialog.getWindow().setGravity(Gravity.CENTER);
        progressBarDialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams p = progressBarDialog.getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        progressBarDialog.getWindow().setAttributes(p);

        // The dialog is not focusable, so key input keeps going to the window behind it.
        progressBarDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        bar = view.findViewById(GetResourceId(mContext, "xlcw_loading_best_progressbar", "id"));

        shineImageView = view.findViewById(GetResourceId(mContext, "xlcw_best_loadingscroll_shine", "id"));
        shineImageView.setVisibility(View.GONE);
        // Twelve frames, shine1 to shine12, are loaded once, each bounded to its intrinsic size.
        if (shineImgList == null) {
            shineImgList = new ArrayList<Drawable>();

            for (int i = 1; i < 13; ++i) {
                int frameId = GetResourceId(mContext, "xlcw_best_loadingscroll_shine" + i, "drawable");
                Drawable frame = getDrawable(mContext, frameId);

                frame.setBounds(new Rect(0, 0, frame.getIntrinsicWidth(), frame.getIntrinsicHeight()));
                shineImgList.add(frame);
            }
        }

        return progressBarDialog;
    }

    private void setShineProgress(int curVal) {
        shineImageView.setVisibility(View.VISIBLE);
        float iWidth = getShineImageWidth();
        // The bar is treated as centred, with offset as the margin on each side. begin places the
        // image so its last seventh overlaps the bar's left edge, and end is the same spot at the
        // right edge. For example, with a screen of 1080, a bar of 1000 and an image of 70: offset
        // is 40, begin is -20 and end is 980, so at half progress left is -20 + 500 = 480.
        float offset = (getScreenWidth(mContext) - bar.getWidth()) / 2.0f;
        float tempVal = offset - iWidth + (int)Math.ceil((iWidth / 7));
        int begin = (int)Math.ceil(tempVal);
        int end = (int)Math.ceil((getScreenWidth(mContext) - offset - iWidth + (int)Math.ceil((iWidth / 7))));

        // Each call shows the next frame, so the shine animates at the update rate.
        if (shineIndex >= shineImgList.size()) {
            shineIndex = 0;
        }

        Drawable d = shineImgList.get(shineIndex);
        shineIndex++;

        if (d != null)
            shineImageView.setBackground(d);

        float progress = curVal / (float)bar.getMax();

        float realPosition = bar.getWidth() * progress;
        int left = (int)Math.ceil((begin + realPosition));

        left = left <= end ? left : end;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)shineImageView.getLayoutParams();
        lp.leftMargin = left;
        shineImageView.setLayoutParams(lp);
    }

    // 每隔updateInterval更新一次
    private void updateCurProgress(int index) throws Exception {
        // Once the last stage is passed, curIndex equals percents.length and steps do nothing,
        // leaving the bar where it is until it is closed.
        if (index < percents.length) {                      // 20,40,60,80,99
            curPercent = percents[index];
            // The stage ends at its percent of the bar's maximum, e.g. 40% of 1000 is 400.
            curTime = times[index];

            // 当前进度 >= 期望进度
            if (curProgress >= bar.getMax() * curPercent / 100) {
                if (trueProgress > curPercent) {            // 真实值 > 期望值, 切换下一期望
                    inTiming = false;
                    handler.removeMessages(MSG_HANDLE_OVERTIME);
                    // Recursing moves straight into the next stage within the same tick, so a true
                    // progress already past several stages skips them all in one step.
                    updateCurProgress(++curIndex);
                } else {                                    // 真实值 <= 期望值, 等待真实进度
                    if (!inTiming && maxWaitingTime > 0) {
                        inTiming = true;
                        // Only one check is scheduled per stage, and it reaches the handler after
                        // maxWaitingTime seconds; passing the stage first cancels it.
                        handler.sendEmptyMessageDelayed(MSG_HANDLE_OVERTIME, maxWaitingTime * 1000);// 检查超时
                    }

                    updateInterval = 10;                // 等待时间隔恒定
                }
            } else {
                curProgress += getAddValue(index);
            }
        }
    }

    /**
     *
     * @param index 当前处于percents中的位置
     * @return 每次更新 curProgress 应增加值
     */
    private int getAddValue(int index) {
        int tempPercent = 0; // 每次更新应增加值相当于这个百分比
        // tempPercent is the width of the current stage, e.g. 80 - 60 = 20 for the fourth default
        // stage.
        if (0 == index) {
            tempPercent = curPercent;
        }

        if (index > 0) {
            tempPercent = curPercent - percents[index - 1];
        }

        // oneValue is the number of bar units per percent. The loop picks the first interval at
        // which the stage's total increase divides evenly among curTime*1000/interval updates, and
        // keeps the previous interval if none does. For example, with a max of 1000 and a 20%
        // stage over 2 s, 200 % 200 == 0 at 10 ms, giving 1 per tick.
        int oneValue = bar.getMax() / 100;

        // 自动适应不同的 bar.getMax() 和 curPercent
        for (int i = 0; i < intervals.length; ++i) {
            if (tempPercent * oneValue % ((curTime * 1000) / intervals[i]) == 0) {
                updateInterval = intervals[i];
                break;
            }
        }


        // For example, the last default stage, 19% of 1000 over 2 s, finds no even interval, keeps
        // 10 ms and gets 190 / 200 = 0.95, which becomes 1 per tick.
        int updateNum = (curTime * 1000) / (int)updateInterval;  // 更新次数
        float totalAdd = tempPercent * oneValue;   // 每段进度百分比 * (max/100) = 本次应加值
        // Truncated toward zero, but at least 1, so a stage that no interval splits evenly still
        // moves; the stage check ends it once it reaches its percent.
        return Math.max(1, (int) (totalAdd / updateNum));     // 每次更新应加入进度条的值
    }

    private int getShineImageWidth() {
        // The first frame's width is decoded once and cached, with zero meaning not yet measured,
        // and it is used for every frame.
        if (shineImgWidth == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bt = BitmapFactory.decodeResource(mContext.getResources(), GetResourceId(mContext, "xlcw_best_loadingscroll_shine1", "drawable"), options);

            shineImgWidth = bt.getWidth();
        }

        return shineImgWidth;
    }

    private int[] stringToInts(String param, boolean sequence) {
        try {
            // A null string, any entry that is not a plain integer ("20, 40" fails on the space)
            // or, with sequence set, a value not above the one before it ("20,20") yields null.
            String []t = param.split(",");
            int []ints = new int[t.length];

            for (int i = 0; i < t.length; ++i) {
                ints[i] = Integer.parseInt(t[i]);

                if (sequence && i > 0) {
                    if (ints[i] <= ints[i - 1]) {
                        return null;
                    }
                }
            }

            return ints;
        } catch (Exception e) {
            // 解析失败时返回null
        }

        return null;
    }

    public static int GetResourceId(Context context, String name, String resType) {
        Resources rs = context.getResources();
        // getIdentifier returns 0 when no resource has that name and type.
        return rs.getIdentifier(name, resType, context.getPackageName());
    }
    public static Drawable getDrawable(Context context, int drawableId) {
        return context.getDrawable(drawableId);
    }

    /**
     * This is the full display width from getRealMetrics, including any system bars; the context
     * must be an Activity.
     */
    public static int getScreenWidth(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }
}
