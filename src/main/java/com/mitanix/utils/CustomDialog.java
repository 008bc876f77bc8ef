/*
 * Builds a themed permission dialog whose layout is looked up by name when it is first shown, and
 * whose buttons report a numeric id to one OnCloseListener. The button set is fixed by the
 * constructor's flags, while the title and message must be set before the first show because
 * onCreate reads them only once. The listener decides what each id does, including dismissing.
 */
package com.mitanix.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The permission dialogs. Which buttons show follows the constructor's flags: without needFlag
 * only "ask again" (id 0); with needFlag "settings" (id 2) and, when necessary, "leave" (id 1),
 * otherwise "cancel" (id 3). Neither button dismisses the dialog; the listener has to do that.
 */
public class CustomDialog extends Dialog {
    private Context mContext;
    private OnCloseListener listener;
    private String titleText;
    private String messageText;
    private boolean flag;
    /**
     * Defaults to true, so the four-argument constructor shows "leave" rather than "cancel"
     * whenever needFlag is set.
     */
    private boolean necessary = true;

    public interface OnCloseListener {
        /**
         * confirm is the button id from 0 to 3; the dialog passed is this one, so the listener can
         * dismiss it.
         */
        public abstract void onClick(Dialog dialog, int confirm);
    }

    public CustomDialog(Context context, int theme, boolean needFlag, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.flag = needFlag;
        this.listener = listener;
    }

    public CustomDialog(Context context, int theme, boolean needFlag, boolean necessary, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.flag = needFlag;
        this.necessary = necessary;
        this.listener = listener;
    }

    /**
     * Read once, in onCreate, which runs on the first show.
     */
    public CustomDialog setContentTitle(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public CustomDialog setMessage(String messageText) {
        this.messageText = messageText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name in the app's package; when no such resource exists
        // getIdentifier gives 0 and setContentView fails.
        this.setContentView(mContext.getResources().getIdentifier("custom_dialog", "layout", mContext.getPackageName()));
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        // Exactly one of leave and cancel shows when flag is set, and only "again" when it is not:
        // flag true with necessary false shows settings (2) and cancel (3).
        bindButton(R.id.dialog_again_btn, 0, !flag);
        bindButton(R.id.dialog_leave_btn, 1, flag && necessary);
        bindButton(R.id.dialog_setting_btn, 2, flag);
        bindButton(R.id.dialog_cancel_btn, 3, flag && !necessary);
        // A null or empty title keeps the layout's own text; the same holds for the message below.
        if (!TextUtils.isEmpty(titleText)) {
            ((TextView) findViewById(R.id.dialog_title)).setText(titleText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            ((TextView) findViewById(R.id.dialog_message)).setText(messageText);
        }
    }

    private void bindButton(int viewId, final int id, boolean shown) {
        // Each of the four ids has to be in the layout, or findViewById returns null and the next
        // line throws.
        View button = findViewById(viewId);
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Hidden buttons get the listener too; a GONE view takes no taps.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener every button does nothing, and since no button dismisses,
                // the dialog stays up.
                if (listener != null) {
                    listener.onClick(CustomDialog.this, id);
                }
            }
        });
    }
}
