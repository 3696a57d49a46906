/*
 * A dialog pinned to the bottom of the screen at full width, holding an optional title and two
 * horizontal button rows. Callers chain title, btns, customBtns and clickListener, then call show;
 * each setter reveals its part only for non-empty input. Tapping a button in either row passes its
 * code to the listener and closes the dialog, and tapping the re_content area closes it too. show,
 * cancel and dismiss swallow every throwable.
 */
package com.ralvitia.common.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvitia.common.utils.CollectionsTool;
import com.ralvitia.slcommon.R;

import java.util.List;

/**
 * 底部弹框
 */
public class WebViewDialog extends Dialog implements DialogInterface.OnShowListener, WebViewDialogAdapter.OnItemClick {

    private TextView tvTitle;
    private RecyclerView recyclerview;
    private RecyclerView recyclerviewCustom;
    /**
     * Each row has its own adapter, and both report clicks to this dialog.
     */
    private WebViewDialogAdapter adapter, adapterCustom;
    private RelativeLayout reContent;
    private WebviewDialogItemClickListener webviewDialogItemClickListener;

    public WebViewDialog(Context context) {
        super(context, R.style.common_bottom_dialog);
        init();
    }

    private void init() {
        setContentView(R.layout.common_webview_dialog_layout);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerviewCustom = findViewById(R.id.recyclerview_custom);
        reContent=findViewById(R.id.re_content);
        tvTitle = findViewById(R.id.tv_title);
        Window window = getWindow();
        // Full width and bottom gravity make the dialog span the lower edge of the screen, while
        // its height follows the content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        // Tapping this container dismisses the dialog, so any tap inside it that no child consumes
        // also closes it.
        reContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // Adapters are created here but attached only in btns and customBtns, so an empty row
        // never gets one.
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new WebViewDialogAdapter();
        recyclerviewCustom.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapterCustom = new WebViewDialogAdapter();
    }

    public WebViewDialog btns(List<WebShareBean> beans) {
        // An empty list leaves the row as the layout defines it and attaches nothing; calling
        // again replaces the buttons.
        if (!CollectionsTool.isEmpty(beans)) {
            recyclerview.setVisibility(View.VISIBLE);
            adapter.configBtns(beans);
            recyclerview.setAdapter(adapter);
            adapter.setOnItemClick(this);
        }
        return this;
    }

    public WebViewDialog customBtns(List<WebShareBean> beans) {
        if (!CollectionsTool.isEmpty(beans)) {
            recyclerviewCustom.setVisibility(View.VISIBLE);
            adapterCustom.configBtns(beans);
            recyclerviewCustom.setAdapter(adapterCustom);
            adapterCustom.setOnItemClick(this);
        }
        return this;
    }


    public WebViewDialog title(String title) {
        // An empty title leaves the text view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

    /**
     * Without a listener, a button tap still closes the dialog.
     */
    public WebViewDialog clickListener(WebviewDialogItemClickListener listener) {
        webviewDialogItemClickListener = listener;
        return this;
    }

    @Override
    public void show() {
        // Any throwable from showing is swallowed, and the dialog just stays hidden.
        try {
            super.show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Throwable e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
        }
    }


    @Override
    public void onItemClick(String code) {
        // The listener runs first and the dialog is dismissed afterwards, whichever row the code
        // came from.
        if (webviewDialogItemClickListener != null) {
            webviewDialogItemClickListener.onIndexClick(code);
        }
        dismiss();
    }

    public interface WebviewDialogItemClickListener {
        void onIndexClick(String code);
    }
}
