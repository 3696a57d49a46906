/*
 * Centered confirm dialog built from common_dialog_confirm. configDialog sets the texts and
 * returns the dialog for chaining. For example, new CommonDialog(ctx,
 * listener).configDialog("Delete?", null, null).show() keeps the layout's own button texts.
 */
package com.ralvitia.common.weidght;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvitia.slcommon.R;

/**
 * 确认弹框：一条消息，取消和确定两个按钮
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView tvContent;
    private Button btnCancel;
    private Button btnConfirm;
    private OnConfirmListener mOnConfirmListener;

    public interface OnConfirmListener {
        // 确认
        void clickOk();
    }

    public CommonDialog(Context context, OnConfirmListener onConfirmListener) {
        super(context, R.style.common_bottom_dialog);
        this.mOnConfirmListener = onConfirmListener;
        setContentView(R.layout.common_dialog_confirm);
        getWindow().setGravity(Gravity.CENTER);
        tvContent = findViewById(R.id.tv_content);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * @param content       消息
     * @param cancelString  取消按钮的文字，空时用默认
     * @param confirmString 确定按钮的文字，空时用默认
     */
    public CommonDialog configDialog(String content, String cancelString, String confirmString) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (!TextUtils.isEmpty(cancelString)) {
            btnCancel.setText(cancelString);
        }
        if (!TextUtils.isEmpty(confirmString)) {
            btnConfirm.setText(confirmString);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog. Only confirm calls clickOk, which runs before dismiss;
        // with a null listener the dialog just closes.
        if (v.getId() == R.id.btn_confirm && mOnConfirmListener != null) {
            mOnConfirmListener.clickOk();
        }
        dismiss();
    }
}
