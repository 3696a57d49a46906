/*
 * ButterKnife binding for CommonWebViewActivity. The constructor looks up each view by id under
 * the root, stores it in the activity's field, and hooks five clickable views to
 * target.onViewClicked through debouncing listeners. unbind reverses this: it clears the fields,
 * removes the listeners, and can run only once.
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

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the binding cleared.
   */
  private CommonWebViewActivity target;

  /**
   * The five clickable views are kept here so unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View view_iv_back;
  private View view_iv_finish;
  private View view_image_shre;
  private View view_re_right;
  private View view_re_left;

  /**
   * Call after the layout is set, since views are searched under the window's decor view and a
   * missing required view throws.
   */
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    // The decor view is used as the root when searching for bound views.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view; each required lookup throws when the id is absent or the view has
   * the wrong type.
   */
  public CommonWebViewActivity_ViewBinding(final CommonWebViewActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method for the error raised when the id is not in the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and fails with the field name otherwise.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view_iv_back = view;
    // The debouncing listener ignores a click that arrives before the previous click on any
    // debounced view has settled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share onViewClicked, which receives the tapped view as p0.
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
    // Views without click handlers are found and cast in one step and keep no reference in this
    // class.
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
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", CommonWebView.class);
    target.relaTitle = Utils.findRequiredViewAsType(source, R.id.rela_title, "field 'relaTitle'", LinearLayout.class);
    // Bound as a plain View, so any widget under this id passes the type check.
    target.vBt = Utils.findRequiredViewAsType(source, R.id.v_bt, "field 'vBt'", View.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.flVideoContainer, "field 'flVideoContainer'", FrameLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    // These two RelativeLayouts take clicks themselves, so they are bound like the image buttons.
    view = Utils.findRequiredView(source, R.id.re_right, "field 're_right' and method 'onViewClicked'");
    target.re_right = Utils.castView(view, R.id.re_right, "field 're_right'", RelativeLayout.class);
    view_re_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_left, "field 're_left' and method 'onViewClicked'");
    target.re_left = Utils.castView(view, R.id.re_left, "field 're_left'", RelativeLayout.class);
    view_re_left = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vBt1 = Utils.findRequiredViewAsType(source, R.id.v_bt1, "field 'vBt1'", View.class);
    target.linBottom = Utils.findRequiredViewAsType(source, R.id.lin_bottom, "field 'linBottom'", LinearLayout.class);
    target.rContent = Utils.findRequiredViewAsType(source, R.id.r_content, "field 'rContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared through it after this.target is set to null.
    CommonWebViewActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second call fails the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding ends.
    target.ivBack = null;
    target.ivFinish = null;
    target.tvTitle = null;
    target.imageShre = null;
    target.webview = null;
    target.relaTitle = null;
    target.vBt = null;
    target.progressBar = null;
    target.tvRight = null;
    target.flVideoContainer = null;
    target.iv_left = null;
    target.iv_right = null;
    target.re_right = null;
    target.re_left = null;
    target.vBt1 = null;
    target.linBottom = null;
    target.rContent = null;

    // Removing the listeners lets taps after unbind do nothing and drops the listeners' references
    // back to the activity.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_iv_finish.setOnClickListener(null);
    view_iv_finish = null;
    view_image_shre.setOnClickListener(null);
    view_image_shre = null;
    view_re_right.setOnClickListener(null);
    view_re_right = null;
    view_re_left.setOnClickListener(null);
    view_re_left = null;
  }
}
