/*
 * Adapter for a RecyclerView of WebShareBean buttons. configBtns replaces the list and redraws,
 * each row shows a name and an icon, and a tap passes the bean's code to the listener set with
 * setOnItemClick.
 */
package com.ralvitia.common.web;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralvitia.slcommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具弹框的按钮列表：图标和名称，点击交回按钮的 code
 */
public class WebViewDialogAdapter extends RecyclerView.Adapter<WebViewDialogAdapter.ViewHolder> {
    /**
     * The adapter's own list: the caller's list is copied in, so later changes to it are not seen
     * until configBtns runs again.
     */
    private final List<WebShareBean> btns = new ArrayList<>();
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onItemClick(String code);
    }

    public void configBtns(List<WebShareBean> beans) {
        btns.clear();
        btns.addAll(beans);
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_webview_dialog, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final WebShareBean bean = btns.get(position);
        holder.tvName.setText(bean.getName());
        // A local resource wins; only res == 0 falls back to loading imagePath with Glide.
        if (bean.getRes() != 0) {
            holder.ivIcon.setImageResource(bean.getRes());
        } else {
            Glide.with(holder.ivIcon.getContext()).load(bean.getImagePath()).into(holder.ivIcon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after binding; with none
                // set, taps do nothing.
                if (onItemClick != null) {
                    onItemClick.onItemClick(bean.getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return btns.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
