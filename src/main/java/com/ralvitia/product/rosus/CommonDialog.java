/*
 * Non-cancelable, centered confirm dialog with a title, cancel and ok buttons, and an animated GIF
 * from the app assets. Each constructor stores its listeners and then runs init(), which inflates
 * the layout, sets full width, and binds the views and click handlers. configDialog can replace
 * the title and button texts afterwards and skips empty values. onClick forwards clicks to the
 * listeners, and show and dismiss ignore any exception they throw.
 */
package com.ralvitia.product.rosus;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Button btn_canncel;

    private Button btn_ok;

    /**
     * 上下文
     */
    private Context mContext;
    private TextView tvTitle;
    /**
     * 确定回调接口
     */
    private CommonDialog.OnConfirmListener mOnConfirmListener;
    /**
     * Optional; only the three-argument constructor sets it.
     */
    private CommonDialog.OnCanncleListener mOnCanncelListener;
    ImageView iv_video;

    /**
     * 定义dialog回调
     */
    public interface OnConfirmListener {
        // 确认
        void clickOk();
    }


    public interface OnCanncleListener {

        // 取消
        void clickCanncleOk();
    }


    /**
     * 实现带回调的dialog构造方法
     *
     * @param context
     * @param onConfirmListener
     */
    public CommonDialog(Context context, CommonDialog.OnConfirmListener onConfirmListener) {
        super(context, R.style.common_bottom_dialog);
        this.mContext = context;
        this.mOnConfirmListener = onConfirmListener;
        // init() must run after the field assignments, because initView loads the GIF through
        // mContext.
        init();
    }


    public CommonDialog(Context context, CommonDialog.OnConfirmListener onConfirmListener, CommonDialog.OnCanncleListener onCanncelListener) {
        super(context, R.style.common_bottom_dialog);
        this.mContext = context;
        this.mOnConfirmListener = onConfirmListener;
        this.mOnCanncelListener = onCanncelListener;
        init();
    }

    /**
     * 初始化dialog
     */
    private void init() {
        setContentView(R.layout.layout_dialog_video);

        Window window = getWindow();
        // Only the width is forced to match parent; the height comes from the layout.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        //设置window出现的位置
        window.setGravity(Gravity.CENTER);
        // Neither the back key nor an outside touch closes the dialog, so only the ok button with
        // a confirm listener dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initClickListener();
    }

    /**
     * 设置标题和两个按钮的文本
     *
     * @param title         dialog的标题
     * @param canncelString 取消按钮显示的内容
     * @param okString      确定按钮显示的内容
     */
    public CommonDialog configDialog(String title, String canncelString, String okString) {
        // A null or empty argument leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(canncelString)) {
            btn_canncel.setText(canncelString);
        }
        if (!TextUtils.isEmpty(okString)) {
            btn_ok.setText(okString);
        }
        return this;
    }

    /**
     * Same as the String overload, but keeps the styling spans of the title.
     */
    public CommonDialog configDialog(SpannableStringBuilder title, String canncelString, String okString) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(canncelString)) {
            btn_canncel.setText(canncelString);
        }
        if (!TextUtils.isEmpty(okString)) {
            btn_ok.setText(okString);
        }
        return this;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_canncel = findViewById(R.id.btn_canncel);
        btn_ok = findViewById(R.id.btn_ok);

        tvTitle = findViewById(R.id.tv_title);
        iv_video = findViewById(R.id.iv_video);

        // Loads the GIF bundled in the assets and plays it as an animation in iv_video.
        Glide.with(mContext).asGif().load("file:///android_asset/video.gif").into(iv_video);

    }

    /**
     * 初始化点击事件
     */
    private void initClickListener() {

        btn_canncel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel button does not dismiss the dialog; its listener has to do that if
            // needed.
            case R.id.btn_canncel: // 取消
                if (mOnCanncelListener != null) {
                    mOnCanncelListener.clickCanncleOk();
                }
                break;

            // Dismisses only when a confirm listener exists; without one, ok does nothing.
            case R.id.btn_ok: // 确定
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.clickOk();
                    dismiss();
                }
                break;

        }
    }

    @Override
    public void show() {
        // Any exception thrown while showing is ignored, so a failed show leaves the dialog hidden
        // with no error raised.
        try {
            super.show();
        } catch (Exception e) {
        }

    }

    @Override
    public void dismiss() {
        try {
            // Any exception thrown while dismissing is ignored in the same way.
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
