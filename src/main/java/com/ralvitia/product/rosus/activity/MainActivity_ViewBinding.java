/*
 * Binds MainActivity's views, looking each id up under a root view and storing it in the matching
 * activity field. Clicks on five of them (back, finish, share, left and right) are routed to the
 * activity's single onViewClicked handler. Every lookup is required, so the constructor must run
 * after the layout is set, and a missing id or wrong view type fails at once. unbind reverses the
 * work: it nulls every bound field, detaches the five click listeners and drops the references
 * kept for that purpose, and it may run only once.
 */
package com.ralvitia.product.rosus.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvitia.common.web.CommonWebView;
import com.ralvitia.product.rosus.R;

/**
 * Written by hand in the form butterknife-compiler generates for MainActivity's @BindView and
 * @OnClick (no annotation processor runs in this build).
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * Views that received click listeners, kept so unbind can still reach them after the activity's
   * fields are nulled.
   */
  private View view_iv_back;
  private View view_iv_finish;
  private View view_image_shre;
  private View view_re_left;
  private View view_re_right;

  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view serves as the search root, covering the whole content view the
    // activity has set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string only feeds that error
    // message and names both the field and the method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws, naming the field, if it is
    // not.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view_iv_back = view;
    // DebouncingOnClickListener ignores further clicks until its reset has run on the main thread,
    // so a fast double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share this handler, which must tell them apart by the view
        // passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onViewClicked'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    view_iv_finish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are found and type-checked in one step, and no extra reference
    // is kept for them.
    target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.flVideoContainer, "field 'flVideoContainer'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_shre, "field 'imageShre' and method 'onViewClicked'");
    target.imageShre = Utils.castView(view, R.id.image_shre, "field 'imageShre'", ImageView.class);
    view_image_shre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linBottom = Utils.findRequiredViewAsType(source, R.id.lin_bottom, "field 'linBottom'", LinearLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.rContent = Utils.findRequiredViewAsType(source, R.id.r_content, "field 'rContent'", RelativeLayout.class);
    // All five CommonWebView ids must exist in the layout, or binding fails here.
    target.webview1 = Utils.findRequiredViewAsType(source, R.id.webview1, "field 'webview1'", CommonWebView.class);
    target.webview2 = Utils.findRequiredViewAsType(source, R.id.webview2, "field 'webview2'", CommonWebView.class);
    target.webview3 = Utils.findRequiredViewAsType(source, R.id.webview3, "field 'webview3'", CommonWebView.class);
    target.webview4 = Utils.findRequiredViewAsType(source, R.id.webview4, "field 'webview4'", CommonWebView.class);
    target.webview5 = Utils.findRequiredViewAsType(source, R.id.webview5, "field 'webview5'", CommonWebView.class);
    view = Utils.findRequiredView(source, R.id.re_left, "field 're_left' and method 'onViewClicked'");
    target.re_left = Utils.castView(view, R.id.re_left, "field 're_left'", RelativeLayout.class);
    view_re_left = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vBt = Utils.findRequiredViewAsType(source, R.id.v_bt, "field 'vBt'", View.class);
    target.vBt1 = Utils.findRequiredViewAsType(source, R.id.v_bt1, "field 'vBt1'", View.class);
    target.relaTitle = Utils.findRequiredViewAsType(source, R.id.rela_title, "field 'relaTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.re_right, "field 're_right' and method 'onViewClicked'");
    target.re_right = Utils.castView(view, R.id.re_right, "field 're_right'", RelativeLayout.class);
    view_re_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any repeated call fails the null check above.
    this.target = null;

    // Nulling the activity's fields releases its hold on the view tree while the activity object
    // itself lives on.
    target.ivBack = null;
    target.ivFinish = null;
    target.flVideoContainer = null;
    target.progressBar = null;
    target.tvTitle = null;
    target.imageShre = null;
    target.linBottom = null;
    target.iv_left = null;
    target.iv_right = null;
    target.rContent = null;
    target.webview1 = null;
    target.webview2 = null;
    target.webview3 = null;
    target.webview4 = null;
    target.webview5 = null;
    target.re_left = null;
    target.vBt = null;
    target.vBt1 = null;
    target.relaTitle = null;
    target.re_right = null;
    target.tvRight = null;

    // Listeners come off the saved views because the matching activity fields were already nulled
    // above.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_iv_finish.setOnClickListener(null);
    view_iv_finish = null;
    view_image_shre.setOnClickListener(null);
    view_image_shre = null;
    view_re_left.setOnClickListener(null);
    view_re_left = null;
    view_re_right.setOnClickListener(null);
    view_re_right = null;
  }
}
