/*
 * A tip dialog with a title text, a message text and two buttons; clicks go to the OnCloseListener
 * as id 1 for the leave button and 2 for the step button. The dialog does not close itself on a
 * click, so closing is up to the listener. Texts from the chained setters are applied once in
 * onCreate, so they must be set before the dialog is first shown.
 */
package com.mitanix.best;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import vn.garbefen.tinhkiem.mobile3d.R;

public class NoObbTipDialog extends Dialog {
    private Context mContext;
    private TextView stepBtn;
    private TextView leaveBtn;
    private OnCloseListener listener;
    private TextView descTV;
    private TextView messageTV;
    private String descText;
    private String messageText;
    private boolean flag;
    private boolean necessary = true;

    public interface OnCloseListener {
        public abstract void onClick(Dialog dialog, int id);
    }

    public NoObbTipDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public NoObbTipDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public NoObbTipDialog(Context context, int theme, boolean needFlag, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.flag = needFlag;
        this.listener = listener;
    }
    public NoObbTipDialog(Context context, int theme, boolean needFlag,boolean necessary, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.flag = needFlag;
        this.necessary = necessary;
        this.listener = listener;
    }


    public NoObbTipDialog setContentTitle(String descText) {
        this.descText = descText;
        return this;
    }

    public NoObbTipDialog setMessage(String messageText) {
        this.messageText = messageText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name in the running package, while the views below use compiled R
        // ids.
        this.setContentView(mContext.getResources().getIdentifier("no_obb_tip_dialog", "layout", mContext.getPackageName()));
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        descTV = findViewById(R.id.tv_desc);
        messageTV = findViewById(R.id.tv_desc2);
        leaveBtn = findViewById(R.id.leave_btn);
        leaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onClick(NoObbTipDialog.this, 1);
                }
            }
        });

        stepBtn = findViewById(R.id.step_btn);
        stepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(NoObbTipDialog.this, 2);
                }
            }
        });

        // A null or empty text leaves what the layout already shows.
        if (!TextUtils.isEmpty(descText)) {
            descTV.setText(descText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageTV.setText(messageText);
        }
    }
}
