package com.ralvitia.product.rosus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.language.LanguageConfig;
import com.ralvitia.common.permission.FTPermissionManager;
import com.ralvitia.common.permission.PermissionCallBack;
import com.ralvitia.common.persenter.BaseSLPresent;
import com.ralvitia.common.utils.CollectionsTool;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.common.utils.MmkvUti;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.ralvitia.common.utils.RalvitiaUtils;
import com.ralvitia.common.utils.ToastUtils;
import com.ralvitia.common.utils.ToolBox;
import com.ralvitia.common.view.activity.BaseSLActivity;
import com.ralvitia.common.web.BaseWebView;
import com.ralvitia.common.web.CommonWebView;
import com.ralvitia.common.web.IWebInterface;
import com.ralvitia.common.web.IWebview;
import com.ralvitia.common.web.OnPageFinishedInterface;
import com.ralvitia.common.web.ShouldOverrideUrlLoadingInterface;
import com.ralvitia.common.web.WebShareBean;
import com.ralvitia.common.web.WebViewDialog;
import com.ralvitia.common.weidght.CommonDialog;
import com.ralvitia.product.rosus.ApiService;
import com.ralvitia.product.rosus.GlideEngine;
import com.ralvitia.product.rosus.MediaHelper;
import com.ralvitia.product.rosus.R;
import com.ralvitia.product.rosus.RemoteResult;
import com.ralvitia.product.rosus.UpdateHeader;
import com.ralvitia.product.rosus.interfaces.ShareDialogClick;
import com.ralvitia.product.rosus.model.ExtraBtnType;
import com.ralvitia.product.rosus.model.ShareRequest;
import com.ralvitia.video.tp.TpManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.text.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 公共webview
 */
@Route(path = "/common/webview")
public class CommonWebViewActivity extends BaseSLActivity implements WebViewActivity {
    /**
     * ButterKnife fills these view fields in onCreate; they stay null until ButterKnife.bind has
     * run, so nothing may touch them before that call.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_shre)
    ImageView imageShre;
    /**
     * The single web view that every loadUrl, history walk and "javascript:" callback in this
     * class goes through.
     */
    @BindView(R.id.webview)
    CommonWebView webview;
    @BindView(R.id.rela_title)
    LinearLayout relaTitle;
    @BindView(R.id.v_bt)
    View vBt;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_right)
    TextView tvRight;
    /**
     * Container for full-screen custom views such as HTML5 video; MyWebViewChromeClient fills and
     * empties it.
     */
    @BindView(R.id.flVideoContainer)
    FrameLayout flVideoContainer;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.re_right)
    RelativeLayout re_right;
    @BindView(R.id.re_left)
    RelativeLayout re_left;
    /**
     * Alternative top spacer, used instead of vBt when the status bar is tall; see onCreate.
     */
    @BindView(R.id.v_bt1)
    View vBt1;
    /**
     * Bottom bar holding the back and forward buttons (re_left, re_right); its visibility is
     * decided in onPageFinished and in the scroll listener.
     */
    @BindView(R.id.lin_bottom)
    LinearLayout linBottom;
    /**
     * Title content row; the page hides or shows it through setWebTitleVisible.
     */
    @BindView(R.id.r_content)
    RelativeLayout rContent;


    /**
     * Starts as the "url" extra and is replaced by every finished page, so refresh, copy link,
     * browser open and the title-tap copy all act on the latest finished page, not the first one.
     */
    String url = "";
    String title;
    String shareUrl;
    private String content;
    /**
     * Only read when building a share request, which falls back to title when this is empty.
     */
    String shareTitle;
    private boolean showShare;
    /**
     * When false, initCustomBtns returns an empty list, so the tool dialog shows only the page's
     * own buttons; the page sets it through setSystemToolBtnsVisible.
     */
    private boolean systemToolBtnsVisible = true;
    /**
     * When true, onBackPressed does nothing at all; the title-bar back arrow and the bottom back
     * button still call dealBack directly.
     */
    private boolean forbidBackPressed = false;

    /**
     * Page-defined tool buttons, added and removed by code through the bridge and shown in the
     * tool dialog next to the built-in ones.
     */
    private List<WebShareBean> shareBtns = new ArrayList<>();
    /**
     * Counts taps on the title bar; it goes back to zero only after it reaches six.
     */
    private int clickNum;
    /**
     * Request code for the system video-capture screen; it must differ from 100 (video player) and
     * 200 (code scanner), which onActivityResult handles as well.
     */
    private static final int REQUEST_VIDEO_CAPTURE = 101;

    /**
     * No presenter is used here, so the request callbacks below have nothing to do.
     */
    @Override
    public BaseSLPresent bindPresent() {
        return null;
    }

    @Override
    public void onRequestStart(String flag) {

    }

    @Override
    public void onRequestSuccess(String flag, Object result) {

    }

    /**
     * Order matters: the layout is set and bound first, because the spacer choice, the title, the
     * tap listener and initWebView all use bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_web_view);
        ButterKnife.bind(this);
        setTransparent(false);
        // Exactly one of the two top spacers is shown: vBt1 when ToolBox reports a status bar
        // height above 80, otherwise vBt.
        if (ToolBox.getStatusBarHeight() > 80) {
            vBt1.setVisibility(View.VISIBLE);
            vBt.setVisibility(View.GONE);
        } else {
            vBt1.setVisibility(View.GONE);
            vBt.setVisibility(View.VISIBLE);

        }
        // A missing extra gives null for the strings and false for showShare.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        shareUrl = getIntent().getStringExtra("shareUrl");
        content = getIntent().getStringExtra("content");
        showShare = getIntent().getBooleanExtra("showShare", false);
        // The share icon is only turned on here; when showShare is false the layout's own
        // visibility stays.
        if (showShare) {
            imageShre.setVisibility(View.VISIBLE);
        }
        // Html.fromHtml lets the title extra carry simple markup; an empty title keeps whatever
        // text the layout has.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(Html.fromHtml(title));
        }

        // 连续点击标题6次复制当前链接（已登录时附带token）
        relaTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps one to five do nothing; the sixth copies the link and resets the count, so
                // twelve taps copy it twice.
                clickNum = clickNum + 1;
                if (clickNum == 6) {
                    String currentUrl = url;
                    String token = SharedPreferenceUtil.getString("access_token");
                    String realUrl = "";
                    if (!TextUtils.isEmpty(token)) {
                        // Example: url "page?a=1" with token "t" becomes "page?a=1&token=t"; url
                        // "page" becomes "page?token=t". Without a stored token the plain url is
                        // copied.
                        realUrl = currentUrl + (currentUrl.contains("?") ? "&" : "?") + "token=" + token;
                    } else {
                        realUrl = currentUrl;
                    }
                    ToolBox.copy(CommonWebViewActivity.this, realUrl);
                    clickNum = 0;
                }
            }
        });

        // Must run after binding, because the hooks it installs use webview and linBottom.
        initWebView();

        // Paired with WebViewActivityManager.pop in finish, so each instance is tracked from
        // creation until it finishes.
        WebViewActivityManager.push(this);

    }

    /**
     * Installs the clients and hooks, then loads the intent url; every hook has to be in place
     * before that first load so the first page finish is seen.
     */
    private void initWebView() {
        // Supplies MyWebViewChromeClient and the JavaScriptInterface bridge; no WebViewClient is
        // returned, and the page-finish and URL-loading hooks are registered separately below
        // instead.
        webview.setClientAndInterface(new IWebview() {
            @Override
            public WebChromeClient initWebChromeClient() {
                return new MyWebViewChromeClient();
            }

            @Override
            public IWebInterface initIWebInterface() {
                return new JavaScriptInterface();
            }

            @Override
            public WebViewClient initWebviewClient() {
                return null;
            }

            @Override
            public String interfaceName() {
                // Name under which the bridge methods are visible to page scripts; pages must call
                // the methods of JavaScriptInterface through this name.
                return "ptz";
            }
        });

        webview.onPageFinished(new OnPageFinishedInterface() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Keeps the url field in step with what is shown, so later reloads and copies use
                // this page.
                CommonWebViewActivity.this.url = url;

                // The bottom bar appears only when all three hold: the page has navigated at least
                // once inside the web view, the user has scrolled, and the page turned the bar on
                // with setNavbarVisible. The first page therefore never shows it.
                if (shouldOverrideUrlLoading && hasScrolled && showNavBar) {
                    linBottom.setVisibility(View.VISIBLE);
                } else {
                    linBottom.setVisibility(View.GONE);
                }
                // dealBack sets isGoBack, so the first page that finishes after a back step calls
                // the page's backtrackCallback; clearing the flag keeps it to one call per back
                // step.
                if (isGoBack) {
                    webview.loadUrl("javascript:backtrackCallback()");
                    isGoBack = false;
                }
            }
        });

        webview.shouldOverrideUrlLoading(new ShouldOverrideUrlLoadingInterface() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load the URL itself; the only effect here is
                // to note that in-page navigation has happened, and nothing in this class sets the
                // flag back to false.
                shouldOverrideUrlLoading = true;
                return false;
            }
        });

        // Both directions set hasScrolled. Scrolling up hides the bottom bar once navigation has
        // happened; scrolling down shows it again only if showNavBar allows it.
        webview.setScrollListener(new BaseWebView.ScrollListener() {
            @Override
            public void scrollUp() {
                hasScrolled = true;
                if (shouldOverrideUrlLoading) {
                    linBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void scrollDown() {
                hasScrolled = true;
                if (shouldOverrideUrlLoading && showNavBar) {
                    linBottom.setVisibility(View.VISIBLE);
                }
            }
        });


        webview.loadUrl(url);
    }

    //向前跳过带有BACKFORWARD_IGNORE标记的历史记录
    protected WebHistoryItem getBackUrl(WebBackForwardList bkForwardList, WebHistoryItem entry, int index) {
        // Walks back through entries whose URL contains the marker after its first character and
        // returns the first unmarked entry, or index 0. Example with history [A,
        // B?BACKFORWARD_IGNORE, C]: called with B at 1, it steps to A at 0 and returns A. A marker
        // at position 0 of the URL does not count, because indexOf must be greater than 0.
        if (index <= 0) {
            return entry;
        } else {
            if (entry.getUrl().indexOf("BACKFORWARD_IGNORE") > 0) {
                int index_new = --index;
                entry = bkForwardList.getItemAtIndex(index_new);
                return getBackUrl(bkForwardList, entry, index_new);
            } else {
                return entry;
            }
        }
    }

    //给WebView配置返回事件，返回上一页
    private void dealBack() {
        // If the previous entry is marked, the web view loads the resolved entry's URL as a new
        // page load; otherwise it uses normal goBack. Either way isGoBack is set so the next
        // finished page reports the back step.
        boolean back = false;
        WebBackForwardList entryList = webview.copyBackForwardList();
        int index = entryList.getCurrentIndex();
        Logger.e("goback-----indx===" + index);

        // Index 0 means there is no earlier entry; back stays false and goBack is still called, so
        // callers check canGoBack first.
        if (index > 0) {
            int index_new = --index;
            WebHistoryItem entry = entryList.getItemAtIndex(index_new);
            if (entry.getUrl().indexOf("BACKFORWARD_IGNORE") > 0) {
                WebHistoryItem newShowEntry = getBackUrl(entryList, entry, index_new);
                //重定向到真正的界面
                webview.loadUrl(newShowEntry.getUrl());
                back = true;
            }
        } else {
            back = false;
        }
        Logger.e("goback-----ba===" + back);
        if (!back)
            webview.goBack();
        // Set in both branches; onPageFinished reads and clears it.
        isGoBack = true;
    }

    @Override
    public void finish() {
        // Pops before super.finish so the manager stops tracking this instance on every finish
        // path, including the bridge's hideWebview.
        WebViewActivityManager.pop();
        super.finish();
    }

    /**
     * Public entry for loading another URL into this page; empty input, as judged by
     * RalvitiaUtils.isEmpty, is ignored.
     */
    public void loadUrl(String url) {
        if (RalvitiaUtils.isEmpty(url))
            return;

        webview.loadUrl(url);
    }

    @Override
    public void doWebviewHideCallback() {
        // Tells the page it is being hidden by calling its onWebviewHideCallback function; the
        // page must define that function.
        webview.loadUrl("javascript:onWebviewHideCallback()");
    }

    @OnClick({R.id.iv_back, R.id.iv_finish, R.id.image_shre, R.id.re_right, R.id.re_left})
    public void onViewClicked(View view) {
        // The switch handles close, back arrow and share icon; the bottom bar's re_left and
        // re_right are checked after it with separate ifs. Back and forward only act when the
        // history allows them.
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_back:
                if (webview.canGoBack())
                    dealBack();
                break;
            case R.id.image_shre:
                showToolDialog();
                break;
        }
        if (view.getId() == R.id.re_left) {
            if (webview.canGoBack())
                dealBack();
        }
        if (view.getId() == R.id.re_right) {
            if (webview.canGoForward())
                webview.goForward();
        }
    }

    /**
     * WebView calls these methods on a background thread. Every method that touches a view posts
     * the work to the main looper through a new Handler; methods that only change fields or lists
     * without a Handler do so on the calling thread.
     */
    public class JavaScriptInterface implements IWebInterface {


        @JavascriptInterface
        public void whoOpenThis(String... args) {


        }

        /**
         * Shows args[0] as plain text, unlike onCreate, which parses HTML in the title.
         */
        @JavascriptInterface
        public void setWebTitle(String... args) {
            Logger.e("js交互----setWebTitle");
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    tvTitle.setText(args[0]);
                }
            };
            handler.sendEmptyMessage(0);
        }

        /**
         * "true" shows the title row; any other value hides it.
         */
        @JavascriptInterface
        public void setWebTitleVisible(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            Logger.e("js交互----setWebTitleVisible===" + args[0]);
            if (args[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        rContent.setVisibility(View.VISIBLE);
                    }
                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        rContent.setVisibility(View.GONE);
                    }
                };
                handler.sendEmptyMessage(0);
            }
        }

        /**
         * The flag is written on the main thread, which is where onBackPressed reads it. Any value
         * other than "true" lets back work again.
         */
        @JavascriptInterface
        public void setForbidBackPressed(String... args) {
            Logger.e("js交互----setForbidBackPressed===" + args);
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            if (args[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        forbidBackPressed = true;
                    }
                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        forbidBackPressed = false;
                    }
                };
                handler.sendEmptyMessage(0);
            }
        }

        /**
         * Takes effect the next time the tool dialog is built, because initCustomBtns reads the
         * flag each time.
         */
        @JavascriptInterface
        public void setSystemToolBtnsVisible(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            Logger.e("js交互----setSystemToolBtnsVisible===" + args[0]);
            if (args[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        systemToolBtnsVisible = true;
                    }
                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        systemToolBtnsVisible = false;
                    }
                };
                handler.sendEmptyMessage(0);
            }
        }

        @JavascriptInterface
        public void setWebMainMenuVisible(String... args) {
            //暂时没有整体菜单
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            Logger.e("js交互----setWebMainMenuVisible===" + args[0]);
            if (args[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {

                    }
                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {

                    }
                };
                handler.sendEmptyMessage(0);
            }
        }

        /**
         * Reloads the url field, which is the last finished page.
         */
        @JavascriptInterface
        public void refresh(String... args) {
            Logger.e("js交互----refresh===");
            //刷新网页
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    webview.loadUrl(url);
                }
            };
            handler.sendEmptyMessage(0);
        }

        /**
         * Only when the user is logged in according to isLogIn does it reload the page with the
         * token appended; refreshWebView also requires that the page passes isAppPage.
         */
        @JavascriptInterface
        public void verifyToken(String... args) {
            Logger.e("js交互----verifyToken");
            //已登录时带上token刷新本应用的网页
            if (isLogIn()) {
                refreshWebView();
            }
        }

        @JavascriptInterface
        public void getToken(String... args) {
            // The token is read on the calling thread; on the main thread it is handed to the
            // page's fillUpToken only if the page now shown passes isAppPage, otherwise nothing is
            // sent.
            final String token = SharedPreferenceUtil.getString("access_token");
            Logger.e("js交互----getToken===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (!JavaScriptInterfaceMethods.isAppPage(webview.getUrl())) return;
                    webview.loadUrl("javascript:fillUpToken(\"" + token + "\")");
                }
            };
            handler.sendEmptyMessage(0);
        }

        /**
         * This variadic form finishes straight away on the calling thread; the single-string form
         * below posts finish to the main looper instead.
         */
        @JavascriptInterface
        public void hideWebview(String... args) {
            Logger.e("js交互----hideWebview");

            finish();
        }

        /**
         * Expects two arguments, the applet id in args[0] and the path in args[1], and runs a
         * single share request flagged as a lite app.
         */
        @JavascriptInterface
        public void openMiniApp(String... args) {
            Logger.e("js交互----openMiniApp");

            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            Logger.e("js交互----openMiniApp---" + args[0] + "---" + args[1]);

            new ShareRequest()
                    .setLiteApp(true).link("www.sample.example")
                    .appletId(args[0])
                    .setLitePath(args[1])
                    .singleShare(ExtraBtnType.WECHAT)
                    .excute(CommonWebViewActivity.this);
        }

        @JavascriptInterface
        public void showCustomButton(String... args) {

            Logger.e("js交互----showCustomButton");
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            // args[0] is the button label; the optional args[1] is a payload that is sent back to
            // the page when the button is tapped.
            String rightBtnName = args[0];
            if (args.length > 1) {
                // Kept in a field that the click listener reads at tap time, so a later call
                // replaces the payload; a call with only a label keeps the previous payload.
                stringFromHtmlIntenface = args[1];
            }
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // The custom text button and the share icon take the same place: showing one
                    // hides the other, and an empty label hides the text button.
                    if (!TextUtils.isEmpty(rightBtnName)) {
                        tvRight.setText(rightBtnName);
                        tvRight.setVisibility(View.VISIBLE);
                        imageShre.setVisibility(View.GONE);
                        tvRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.e("stringFromHtmlIntenface==" + stringFromHtmlIntenface);
                                // Sends the stored payload to the page's appCustomBtnHandler.
                                webview.loadUrl("javascript:appCustomBtnHandler(\"" + stringFromHtmlIntenface + "\")");
                            }
                        });
                    } else {
                        tvRight.setVisibility(View.GONE);

                    }
                }
            };
            handler.sendEmptyMessage(0);

        }

        /**
         * Shows the share icon and hides the custom text button, the reverse of showCustomButton.
         */
        @JavascriptInterface
        public void showShareButton() {
            Logger.e("js交互showShareButton");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    imageShre.setVisibility(View.VISIBLE);
                    tvRight.setVisibility(View.GONE);
                }
            };
            handler.sendEmptyMessage(0);
        }

        /**
         * Hides both the share icon and the custom text button.
         */
        @JavascriptInterface
        public void hideToolButton(String... args) {
            Logger.e("js交互hideToolButton1111111111");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    imageShre.setVisibility(View.GONE);
                    tvRight.setVisibility(View.GONE);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void hideWebview(final String data) {
            Logger.e("js交互----hideWebview");

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    finish();
                }
            };
            handler.sendEmptyMessage(0);
        }

        /**
         * Toggles only the share icon; the custom text button is left as it is.
         */
        @JavascriptInterface
        public void setWebToolVisible(String... args) {
            Logger.e("js交互----setWebToolVisible");

            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            if (args[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        imageShre.setVisibility(View.VISIBLE);
                    }
                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        imageShre.setVisibility(View.GONE);
                    }
                };
                handler.sendEmptyMessage(0);
            }
        }

        /**
         * Only sets the flag; the bar changes at the next page finish or scroll, not at once.
         */
        @JavascriptInterface
        public void setNavbarVisible(String... args) {
            Logger.e("js交互----setNavbarVisible");
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            if (args[0].equals("true")) {
                showNavBar = true;
            } else {
                showNavBar = false;
            }
        }

        /**
         * "NONE" hides both top buttons, "CLOSE" shows only close and "BACK" shows only back; any
         * other value changes nothing.
         */
        @JavascriptInterface
        public void setTopBtnVisibleType(String... args) {
            Logger.e("js交互----setTopBtnVisibleType");
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            String type = args[0];
            Logger.e("js交互----setTopBtnVisibleType===" + type);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (type.equals("NONE")) {
                        ivFinish.setVisibility(View.GONE);
                        ivBack.setVisibility(View.GONE);
                    } else if (type.equals("CLOSE")) {
                        ivFinish.setVisibility(View.VISIBLE);
                        ivBack.setVisibility(View.GONE);

                    } else if (type.equals("BACK")) {
                        ivFinish.setVisibility(View.GONE);
                        ivBack.setVisibility(View.VISIBLE);

                    }
                }
            };
            handler.sendEmptyMessage(0);


        }

        @JavascriptInterface
        public void addToolButton(String... args) {
            Logger.e("js交互----addToolButton");
            // Needs three non-empty arguments: code, name and image path, in that order.
            if (CollectionsTool.isEmpty(args) || args.length < 3)
                return;
            if (TextUtils.isEmpty(args[0]) || TextUtils.isEmpty(args[1]) ||
                    TextUtils.isEmpty(args[2])) {
                return;
            }
            WebShareBean bean = new WebShareBean();
            bean.setCode(args[0]);
            bean.setName(args[1]);
            // A relative image path is turned into a full URL by fixImageUrl.
            bean.setImagePath(fixImageUrl(args[2]));
            // Codes are not checked for duplicates, so adding a code twice gives two entries;
            // removeToolButton then removes both.
            shareBtns.add(bean);
        }

        @JavascriptInterface
        public void removeToolButton(String... args) {
            Logger.e("js交互----removeToolButton");
            if (CollectionsTool.isEmpty(args))
                return;
            if (CollectionsTool.isEmpty(shareBtns)) {
                return;
            }
            // Removing through the iterator avoids a ConcurrentModificationException and removes
            // every entry whose code matches args[0].
            Iterator<WebShareBean> iterator = shareBtns.iterator();
            while (iterator.hasNext()) {
                WebShareBean bean = iterator.next();
                if (bean.getCode().equals(args[0])) {
                    iterator.remove();
                }
            }
        }

        /**
         * Clears only the page's buttons; the built-in refresh, copy and browser buttons come from
         * initCustomBtns and are not affected.
         */
        @JavascriptInterface
        public void clearToolButtons(String... args) {
            Logger.e("js交互----clearToolButtons");
            shareBtns.clear();
        }

        /**
         * Opens the same tool dialog as the share icon, on the main thread.
         */
        @JavascriptInterface
        public void showToolButtons(String... args) {
            Logger.e("js交互----showToolButtons");

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    showToolDialog();
                }
            };
            handler.sendEmptyMessage(0);
        }

        /**
         * After this, canGoBack and dealBack no longer see the earlier pages.
         */
        @JavascriptInterface
        public void clearHistroy(String... args) {
            Logger.e("js交互----clearHistroy");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    webview.clearHistory();
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void shareContent(String... args) {
            Logger.e("js交互----shareWeixinContent");
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            // Expects platform code, link, title, content and image in args[0] to args[4]; with
            // fewer than five arguments or an empty link nothing is shared.
            if (args.length < 5 || TextUtils.isEmpty(args[1])) {
                return;
            }
            final ShareRequest shareRequest = new ShareRequest()
                    .link(args[1])
                    .title(args[2])
                    .content(args[3])
                    .imgUrl(fixImageUrl(args[4]))
                    .shareType(0);
            String platformName = args[0];
            // Each of the five platform codes picks one single-share target; an unknown code
            // leaves the request without a target, and it is still run below.
            switch (platformName) {
                case "WX":
                    shareRequest.singleShare(ExtraBtnType.WECHAT);
                    break;
                case "WXF":
                    shareRequest.singleShare(ExtraBtnType.WECHAT_MOMENT);
                    break;
                case "QQ":
                    shareRequest.singleShare(ExtraBtnType.QQ);
                    break;
                case "QQS":
                    shareRequest.singleShare(ExtraBtnType.QZONE);
                    break;
                case "WB":
                    shareRequest.singleShare(ExtraBtnType.WEIBO);
                    break;
            }
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    shareRequest.excute(CommonWebViewActivity.this);
                }
            };
            handler.sendEmptyMessage(0);

        }

        /**
         * "true" shows the progress bar and "false" hides it; other values do nothing.
         * onProgressChanged also hides the bar when loading reaches 100.
         */
        @JavascriptInterface
        public void setProgressVisible(String... args) {
            Logger.e("js交互----setProgressVisible");
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            String type = args[0];
            Logger.e("js交互----setProgressVisible===" + type);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (type.equals("true")) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (type.equals("false")) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void showUploadWin(String... args) {
            if (CollectionsTool.isEmpty(args))
                return;
            final String json = args[0];
            Logger.e("js交互----showUploadWin===" + json);
            // The upload settings are replaced on every picker call; upload reads uploadBean,
            // uploadCustom and token while it sends the batch.
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            int chooseMode = SelectMimeType.ofAll();
            int nums = 0;
            long maxSize = 0;
            if (uploadBean != null) {
                nums = uploadBean.getMaxFiles();
                // format 1 limits the gallery to images and 2 to audio; any other value, or a
                // missing bean, allows all media.
                if (uploadBean.getFormat() == 1) {
                    chooseMode = SelectMimeType.ofImage();
                } else if (uploadBean.getFormat() == 2) {
                    chooseMode = SelectMimeType.ofAudio();
                }
                maxSize = uploadBean.getMaxLength();

                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            PictureSelectionModel selectionModel = PictureSelector.create(CommonWebViewActivity.this)
                    .openGallery(chooseMode);
            // A zero count or size means the bean gave no limit, and the picker keeps its own
            // default.
            if (nums != 0) {
                selectionModel.setMaxSelectNum(nums);
            }
            if (maxSize != 0) {
                // Example: maxLength 5242880 bytes becomes 5120 KB.
                selectionModel.setSelectMaxFileSize((int) (maxSize / 1024));//单位为byte 此处转化为kb即可
            }
            selectionModel.setLanguage(LanguageConfig.CHINESE);
            selectionModel.setImageEngine(GlideEngine.createGlideEngine());
            // The chosen files come back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            selectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
        }

        @JavascriptInterface
        public void showSimpleUploadImageWin(String... args) {
            //打开相机拍照然后进行上传
            if (CollectionsTool.isEmpty(args))
                return;
            final String json = args[0];
            Logger.e("js交互----showSimpleUploadImageWin===" + json);

            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);

            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }

            PictureSelectionCameraModel selectionModel = PictureSelector.create(CommonWebViewActivity.this).
                    openCamera(SelectMimeType.ofImage());
            // Unlike the gallery, the camera picker reports through this callback, not through
            // onActivityResult.
            selectionModel.forResult(new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(ArrayList<LocalMedia> result) {

                    // With no bean or no photo, the page gets no finishUpload call; the gallery
                    // path instead reports a result with type set.
                    if (uploadBean == null || CollectionsTool.isEmpty(result)) {
                        return;
                    }
                    if (TextUtils.isEmpty(uploadBean.getUploadUrl())) {
                        return;
                    }
                    images.clear();
                    images.addAll(result);

                    String[] names = new String[images.size()];
                    String[] filePath = new String[images.size()];
                    for (int i = 0; i < images.size(); i++) {
                        LocalMedia media = images.get(i);
                        names[i] = media.getFileName();
                        filePath[i] = media.getRealPath();
                        // The real path is preferred; a blank one falls back to the media path.
                        if (filePath[i] == null || filePath[i].trim().length() <= 0) {
                            filePath[i] = media.getPath();
                        }
                    }
                    upload(0, names, filePath);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @JavascriptInterface
        public void showSimpleUploadVideoWin(String... args) {
            //打开系统相机录制视频然后进行上传，结果在onActivityResult中处理
            if (CollectionsTool.isEmpty(args))
                return;
            final String json = args[0];
            Logger.e("js交互----showSimpleUploadVideoWin===" + json);
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Starts capture only when some app can handle it; if none can, the page gets no
            // reply. The recording comes back in onActivityResult under REQUEST_VIDEO_CAPTURE.
            if (videoCaptureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(videoCaptureIntent, REQUEST_VIDEO_CAPTURE);
            }

        }

        @JavascriptInterface
        public void showSimpleUploadAudioWin(String... args) {//录音上传
            if (CollectionsTool.isEmpty(args))
                return;
            final String json = args[0];
            Logger.e("js交互----showSimpleUploadAudioWin===" + json);
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);

            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            // The recording is named after the current time in milliseconds and written as .amr in
            // the external cache directory; both values are kept in fields so the confirm handler
            // can upload the same file.
            audioName = System.currentTimeMillis() + "";
            audioPath = getExternalCacheDir().getAbsolutePath() + "/" + audioName + ".amr";
            final MediaHelper mediaHelper = new MediaHelper(CommonWebViewActivity.this, audioPath);

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // The cancel listener starts recording once RECORD_AUDIO is granted; the
                    // confirm listener stops recording and uploads the single file.
                    new com.ralvitia.product.rosus.CommonDialog(CommonWebViewActivity.this, new com.ralvitia.product.rosus.CommonDialog.OnConfirmListener() {
                        @Override
                        public void clickOk() {
                            if (mediaHelper != null) {
                                mediaHelper.stopSoundRecording();
                                images.clear();
                                String[] names = new String[1];
                                String[] filePath = new String[1];
                                names[0] = audioName;
                                filePath[0] = audioPath;
                                upload(0, names, filePath);
                            }

                        }
                    }, new com.ralvitia.product.rosus.CommonDialog.OnCanncleListener() {
                        @Override
                        public void clickCanncleOk() {
                            //开始录音
                            FTPermissionManager.getInstance(CommonWebViewActivity.this).requestPermissions(new PermissionCallBack() {
                                @Override
                                public void onGranted(List<String> permissionList) {
                                    mediaHelper.startSoundRecording();
                                }

                                @Override
                                public void onDenied(List<String> permissionList) {
                                    ToastUtils.showMessageShort("无录音权限");
                                }
                            }, Manifest.permission.RECORD_AUDIO);
                        }
                    }).configDialog("", "开始", "完成").show();
                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void setFullScreen(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String type = args[0];
            if (TextUtils.isEmpty(type))
                return;
            Logger.e("js交互----setFullScreen===" + type);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // "true" hides the system bars and makes the window transparent; "false" only
                    // shows the system bars again and leaves transparency as it was.
                    if ("true".equals(type)) {
                        ToolBox.hideSystemState(CommonWebViewActivity.this);
                        setTransparent(true);
                    } else if ("false".equals(type)) {
                        ToolBox.showSystemState(CommonWebViewActivity.this);
                    }
                }

            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void setTopBtnImage(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String type = args[0];
            if (TextUtils.isEmpty(type))
                return;
            Logger.e("js交互----setTopBtnImage===" + type);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // The close and back buttons always get the same drawable, whichever of them
                    // is visible.
                    if (type.equals("CLOSE")) {
                        ivFinish.setImageResource(R.drawable.common_ic_cancle_black);
                        ivBack.setImageResource(R.drawable.common_ic_cancle_black);


                    } else if (type.equals("BACK")) {
                        ivFinish.setImageResource(R.drawable.common_ic_black_back);
                        ivBack.setImageResource(R.drawable.common_ic_black_back);

                    }
                }
            };
            handler.sendEmptyMessage(0);



        }

        @JavascriptInterface
        public void openWebview(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String url = args[0];
            if (TextUtils.isEmpty(url))
                return;
            // Opens a new instance of this activity stacked on the current one; it registers with
            // the manager in its own onCreate.
            Intent intent = new Intent(CommonWebViewActivity.this, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);

        }

        @JavascriptInterface
        public void openNfcWebview(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String url = args[0];
            if (TextUtils.isEmpty(url))
                return;
            // Same as openWebview, but the new screen is NFCWebViewActivity.
            Intent intent = new Intent(CommonWebViewActivity.this, NFCWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setVerticalScrollBar(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String type = args[0];
            if (TextUtils.isEmpty(type))
                return;
            Logger.e("js交互----setVerticalScrollBar===" + type);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // "true" or "false" turns the web view's vertical scroll bar on or off; other
                    // values do nothing.
                    if (type.equals("true")) {
                        webview.setVerticalScrollBarEnabled(true);

                    } else if (type.equals("false")) {
                        webview.setVerticalScrollBarEnabled(false);
                    }

                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void setTopBgColor(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String color = args[0];
            if (TextUtils.isEmpty(color))
                return;
            Logger.e("js交互----setTopBgColor===" + color);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                    // IllegalArgumentException for text it cannot read.
                    relaTitle.setBackgroundColor(Color.parseColor(color));
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setBottomBgColor(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String color = args[0];
            if (TextUtils.isEmpty(color))
                return;
            Logger.e("js交互----setBottomBgColor===" + color);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Applies the colour to the system navigation bar, see hideBottomBar.
                    hideBottomBar(color);
                }
            };
            handler.sendEmptyMessage(0);


        }

        @JavascriptInterface
        public void onProjectionScreen(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String url = args[0];
            if (TextUtils.isEmpty(url))
                return;
            Logger.e("js交互----onProjectionScreen===" + url);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Passes the URL to TpManager as a non-live video and then starts its
                    // connection handling.
                    TpManager.getInstance().setCurrentUrl(url);
                    TpManager.getInstance().setLiveVideo(false);
                    TpManager.getInstance().handConnectMessage();
                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void showVideoPlayWin(String... args) {
            if (CollectionsTool.isEmpty(args)) {
                return;
            }
            final String url = args[0];
            if (TextUtils.isEmpty(url))
                return;
            // The optional cover image, orientation and rotation arguments default to empty
            // strings when the page leaves them out.
            String completeImageUrl = args.length > 1 ? args[1] : "";
            String landOrPro = args.length > 2 ? args[2] : "";
            String canRote = args.length > 3 ? args[3] : "";

            Logger.e("js交互----showVideoPlayWin===" + url);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    go2Video(url, completeImageUrl, landOrPro, canRote);
                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void showKeyboard(String... args) {
            Logger.e("js交互----showKeyboard===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    webview.requestFocus(View.FOCUS_DOWN);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.
                            INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard, so a second call while it is open can
                    // hide it.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void getPlatformName(String... args) {
            Logger.e("js交互----getPlatformName===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // The answer comes from the physical screen size in isPad and goes to the
                    // page's getPlatformNameCallback.
                    String name = isPad() ? "pad" : "phone";

                    webview.loadUrl("javascript:getPlatformNameCallback(\"" + name + "\")");
                }
            };
            handler.sendEmptyMessage(0);


        }

        @JavascriptInterface
        public void callPhone(final String... args) {
            Logger.e("js交互----callPhone===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (CollectionsTool.isEmpty(args)) {
                        return;
                    }
                    String phone = args[0];
                    if (TextUtils.isEmpty(phone))
                        return;
                    FTPermissionManager.getInstance(CommonWebViewActivity.this)
                            .requestPermissions(new PermissionCallBack() {
                                @Override
                                public void onGranted(List<String> permissionList) {
                                    // ACTION_DIAL opens the dialer with the number filled in; the
                                    // user still has to place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }

                                @Override
                                public void onDenied(List<String> permissionList) {
                                    ToastUtils.showMessageShort("无拨打电话权限");
                                }
                            }, Manifest.permission.CALL_PHONE);

                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void sendShortMessage(final String... args) {
            Logger.e("js交互----sendShortMessage===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (CollectionsTool.isEmpty(args)) {
                        return;
                    }
                    String phone = args[0];
                    if (TextUtils.isEmpty(phone))
                        return;
                    FTPermissionManager.getInstance(CommonWebViewActivity.this)
                            .requestPermissions(new PermissionCallBack() {
                                @Override
                                public void onGranted(List<String> permissionList) {
                                    // The smsto: URI opens a message editor addressed to the
                                    // number; permission denial only shows a toast.
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.
                                            parse("smsto:" + phone));
                                    startActivity(intent);
                                }

                                @Override
                                public void onDenied(List<String> permissionList) {
                                    ToastUtils.showMessageShort("无拨打电话权限");
                                }
                            }, Manifest.permission.SEND_SMS);


                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void openScanQrcode(String... args) {
            Logger.e("js交互----openScanQrcode===");

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // The scan result comes back in onActivityResult under request code 200.
                    openScanCode();

                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void setCacheData(String... args) {
            Logger.e("js交互----setCacheData===");

            if(args == null || args.length<2){
                return;
            }
            // args[0] is the key and args[1] the value; arguments after the second are ignored.
            MmkvUti.putString(args[0],args[1]);

        }

        @JavascriptInterface
        public void getCacheData(String... args) {
            Logger.e("js交互----getCacheData===");

            if(args == null || args.length<1){
                // Without a key the page still gets a callback, holding a single space.
                webview.loadUrl("javascript:getCacheDataCallback(\" \")");
                return;
            }

            // escapeJava keeps quotes and backslashes in the stored value from ending the
            // JavaScript string early; example: a"b is sent as a\"b.
            String value = StringEscapeUtils.escapeJava(MmkvUti.getString(args[0]));

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    webview.loadUrl("javascript:getCacheDataCallback(\""+value+"\")");
                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void removeCacheData(String... args) {
            Logger.e("js交互----removeCacheData===");
            if(args == null || args.length<1){
                return;
            }
            MmkvUti.remove(args[0]);

        }

        @JavascriptInterface
        public void clearCacheData(String... args) {
            Logger.e("js交互----clearCacheData===");

            // At least one argument is required even though it is not used; the call then removes
            // every stored key.
            if(args == null || args.length<1){
                return;
            }

            MmkvUti.clearAll();
        }

        @JavascriptInterface
        public void exit(String... args) {
            JavaScriptInterfaceMethods.exit(args);
        }

        @JavascriptInterface
        public void downloadImage(final String... args) {
            JavaScriptInterfaceMethods.downloadImage(args,CommonWebViewActivity.this);
        }

        @JavascriptInterface
        public void downloadVideo(final String... args) {
            JavaScriptInterfaceMethods.downloadVideo(args,CommonWebViewActivity.this);
        }

        @JavascriptInterface
        public void verifyNFC(String... args) {
            Logger.e("js交互----verifyNFC===");
        }
    }

    /**
     * False by default, so the bottom bar stays hidden until the page calls
     * setNavbarVisible("true").
     */
    private boolean showNavBar;


    private boolean shouldOverrideUrlLoading = false;//页面内是否发生过跳转
    private boolean hasScrolled = false;//用于判断是否需要显示底部bar
    /**
     * Keeps a second upload chain from starting while one file is in flight; both callbacks clear
     * it before moving to the next file.
     */
    private boolean isUploading = false;

    ArrayList<LocalMedia> images = new ArrayList<>();

    /**
     * Settings from the last picker call: the bean gives the target URL and custom data, token
     * goes into the request header interceptor, and uploadCustom is sent as a form field.
     */
    WebviewUploadBean uploadBean;
    String token;
    String uploadCustom;

    private void upload(final int index, final String[] names, final String[] files) {
        // Sends files[index] and, when the response or failure arrives, moves on to index + 1.
        // Example with three names: startUpload and finishUpload run for 0, 1 and 2, and upload(3)
        // ends the chain. An empty name stops the chain at that index, and files after it are not
        // sent.
        if (isUploading || uploadBean == null) {
            return;
        }
        if (index >= names.length)
            return;

        final String name = names[index];
        if (TextUtils.isEmpty(name))
            return;
        // Set before the request so that a second call made meanwhile returns at once.
        isUploading = true;
        final WebviewUploadResult uploadResult = new WebviewUploadResult();
        uploadResult.setCurrentIndex(index);
        uploadResult.setCurrent(name);
        uploadResult.setFiles(names);
        uploadResult.setFilesCount(names.length);
        uploadResult.setCustom(uploadBean.getCustom());
        String beginUploadJson = new Gson().toJson(uploadResult);
        // The JSON is escaped so it can sit inside a quoted JavaScript string; the page gets it as
        // a string it must parse itself.
        beginUploadJson = StringEscapeUtils.escapeJava(beginUploadJson);
        webview.loadUrl("javascript:startUpload(\"" + beginUploadJson + "\")");


        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The whole file is sent as one part, with the picked file name as the part's file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(files[index]));
        if (!TextUtils.isEmpty(uploadCustom)) {
            builder.addFormDataPart("custom", uploadCustom);
        }
        builder.addFormDataPart("file", names[index], fileBody);// 其他信息与文件一起上传
        MultipartBody requestBody = builder.build();
        final List<MultipartBody.Part> parts = requestBody.parts();

        // A new client is built for each file, with the current token in its header interceptor.
        // Retrofit needs a base URL to build; the real target is uploadBean.getUploadUrl(), passed
        // to the upload call.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(UpdateHeader.getHeaderInterceptor(token))
                        .build())
                .baseUrl("https://api.github.com/")
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // On Android, Retrofit delivers enqueue callbacks on the main thread, which is why the
        // callbacks below can call webview.loadUrl directly.
        apiService.upload(uploadBean.getUploadUrl(), parts).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String json = null;
                try {
                    if (response != null) {
                        // Only HTTP 200 responses are parsed; any other status is reported as a
                        // failure with no message.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            String result = response.body().string();
                            RemoteResult remoteResult = new Gson().fromJson(result, RemoteResult.class);
                            boolean success = remoteResult.isSuccess();
                            if (success) {
                                uploadResult.setSuccess(true);
                                // data is cast to String; any other type throws, is caught below
                                // and is reported as a failed upload with the exception's message.
                                uploadResult.setSourcePath((String) remoteResult.getData());
                                json = new Gson().toJson(uploadResult);
                                json = StringEscapeUtils.escapeJava(json);
                                webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                            } else {
                                uploadResult.setSuccess(false);
                                uploadResult.setMessage(remoteResult.getMessage());
                                json = new Gson().toJson(uploadResult);
                                json = StringEscapeUtils.escapeJava(json);
                                webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                            }
                        } else {
                            uploadResult.setSuccess(false);
                            json = new Gson().toJson(uploadResult);
                            json = StringEscapeUtils.escapeJava(json);
                            webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadResult.setSuccess(false);
                    uploadResult.setMessage(e.getMessage());
                    json = new Gson().toJson(uploadResult);
                    json = StringEscapeUtils.escapeJava(json);
                    webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                }
                // A failed file does not stop the batch: the flag is cleared and the next index is
                // tried in every path.
                isUploading = false;

                upload(index + 1, names, files);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isUploading = false;
                uploadResult.setSuccess(false);
                String json = new Gson().toJson(uploadResult);
                json = StringEscapeUtils.escapeJava(json);
                webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                upload(index + 1, names, files);
            }
        });

    }


    String audioName = "";
    String audioPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case needs RESULT_OK; a cancelled picker, camera, player or scanner sends nothing
        // back to the page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100://视频播放页关闭后通知网页
                    dealBackIntent(data);
                    break;
                case PictureConfig.CHOOSE_REQUEST: {
                    ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                    // An empty selection, or a lost bean, is still reported to finishUpload with
                    // type set, and with the custom data if the bean exists.
                    if (uploadBean == null || CollectionsTool.isEmpty(result)) {
                        WebviewUploadResult uploadResult = new WebviewUploadResult();
                        uploadResult.setType(true);
                        if (uploadBean != null) {
                            uploadResult.setCustom(uploadBean.getCustom());
                        }

                        String uploadJson = new Gson().toJson(uploadResult);
                        uploadJson = StringEscapeUtils.escapeJava(uploadJson);
                        webview.loadUrl("javascript:finishUpload(\"" + uploadJson + "\")");
                        return;
                    }
                    // Without an upload URL the selection is dropped and the page gets no reply.
                    if (TextUtils.isEmpty(uploadBean.getUploadUrl())) {
                        return;
                    }
                    images.clear();
                    images.addAll(result);

                    String[] names = new String[images.size()];
                    String[] filePath = new String[images.size()];
                    for (int i = 0; i < images.size(); i++) {
                        LocalMedia media = images.get(i);
                        names[i] = media.getFileName();
                        filePath[i] = media.getRealPath();
                        if (filePath[i] == null || filePath[i].trim().length() <= 0) {
                            filePath[i] = media.getPath();
                        }
                    }
                    upload(0, names, filePath);
                }
                    break;
                case REQUEST_VIDEO_CAPTURE: {//视频录制
                    Uri videoUri = data.getData();

                    String path = videoUri.getPath();
                    String[] names = new String[1];
                    String[] filePath = new String[1];

                    // The file name is the last segment of the returned URI's path; for a path
                    // ending "/video/123" it is "123". The local file path comes from
                    // JavaScriptInterfaceMethods.videoPath.
                    String[] segments = path.split("/");

                    names[0] = segments[segments.length-1];
                    filePath[0] = JavaScriptInterfaceMethods.videoPath(this, videoUri, names[0]);
                    upload(0, names, filePath);
                }
                break;
                case 200://二维码扫描
                    // The scan result is escaped before it goes into the JavaScript string; this
                    // case then falls into default, which only breaks.
                    String result = StringEscapeUtils.escapeJava(data.getStringExtra("result"));
                    webview.loadUrl("javascript:onScanQrcodeCallback(\"" + result + "\")");
                default:
                    break;
            }
        }
    }

    /**
     * 设置导航栏颜色并隐藏ActionBar
     */
    private void hideBottomBar(String color) {
        // On API 21 and later it drops the translucent flags, lets the layout run under the system
        // bars and colours the navigation bar; the ActionBar is hidden on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor(color));
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    //系统的返回按钮的具体事件（这里是拦截后处理的）
    @Override
    public void onBackPressed() {
        // A page-set lock wins over everything else; otherwise back walks the web history through
        // dealBack and finishes only when there is nothing to go back to.
        if (forbidBackPressed)
            return;
        if (webview.canGoBack()) {
            dealBack();
        } else {
            finish();
        }
    }

    /**
     * Set by dealBack and cleared by onPageFinished after backtrackCallback has been sent.
     */
    private boolean isGoBack;

    private void refreshWebView() {
        // Only pages that pass isAppPage are reloaded; the token is appended the same way as in
        // the title-tap copy, for example "page" becomes "page?token=t".
        if (JavaScriptInterfaceMethods.isAppPage(url)) {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    String currentUrl = url;
                    String token = SharedPreferenceUtil.getString("access_token");
                    String realUrl = currentUrl + (currentUrl.contains("?") ? "&" : "?") + "token=" + token;
                    webview.loadUrl(realUrl);
                }
            };
            handler.sendEmptyMessage(0);

        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy.
        if (webview != null)
            webview.destroy();

        super.onDestroy();

    }

    private String fixImageUrl(String img) {
        // Absolute http and https URLs are returned as they are; anything else gets HOST_RES put
        // in front of it with no separator. Example: HOST_RES "res/" and "a.png" give "res/a.png".
        // Empty input gives "".
        if (TextUtils.isEmpty(img))
            return "";
        if (img.startsWith("https://") || img.startsWith("http://")) {
            return img;
        } else {
            return SharedPreferenceUtil.getString("HOST_RES") + img;
        }
    }

    private String stringFromHtmlIntenface;

    private void showShareDialog() {
        String shareUrl = this.shareUrl;
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = this.url;
        }
        String content = this.content;
        if (TextUtils.isEmpty(content)) {
            content = shareUrl;
        }
        String shareTitle = this.shareTitle;
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = this.title;
        }
        ShareRequest request = new ShareRequest().content(content).title(shareTitle);
        request.link(shareUrl);
        request.customBtn(ExtraBtnType.WECHAT, ExtraBtnType.WECHAT_MOMENT, ExtraBtnType.QQ, ExtraBtnType.QZONE,
                        ExtraBtnType.WEIBO, ExtraBtnType.INDEX_COPY)
                .shareType(0)
                .shareDialogClick(new ShareDialogClick() {
                    @Override
                    public void onShareViewClick(int position) {
                        if (position == ExtraBtnType.INDEX_COPY.getIndex()) {
                            copyUrl(url);
                        }
                    }
                })
                .excute(this);
    }

    private void openByChromeDefault() {
        // Asks for confirmation, then hands the current url to whatever app handles ACTION_VIEW.
        CommonDialog dialog = new CommonDialog(this, new CommonDialog.OnConfirmListener() {
            @Override
            public void clickOk() {
                Logger.e("url===" + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);//action与data是一组的
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        dialog.configDialog("您确认使用系统浏览器打开吗?", null, null).show();
    }

    /**
     * 工具栏的系统按钮（刷新、复制链接、浏览器打开）
     */
    private List<WebShareBean> initCustomBtns() {
        // Built again each time the dialog opens, so systemToolBtnsVisible is read at that moment;
        // codes 1000, 1001 and 1002 are the ones dealCode treats as built-in.
        List<WebShareBean> customBtns = new ArrayList<>();
        if (systemToolBtnsVisible) {
            WebShareBean refresh = new WebShareBean();
            refresh.setCode("1000");
            refresh.setName("刷新");
            refresh.setRes(R.drawable.base_ic_refresh);

            WebShareBean copy = new WebShareBean();
            copy.setCode("1001");
            copy.setName("复制链接");
            copy.setRes(R.drawable.base_ic_copy);

            WebShareBean browser = new WebShareBean();
            browser.setCode("1002");
            browser.setName("浏览器打开");
            browser.setRes(R.drawable.base_ic_chrome);

            customBtns.add(refresh);
            customBtns.add(copy);
            customBtns.add(browser);
        }
        return customBtns;
    }


    /**
     * Codes 1000 to 1002 are handled natively; any other code goes to the page's
     * onWebToolButtonClick. A page button that uses one of those three codes runs the built-in
     * action instead.
     */
    private void dealCode(String code) {
        //自定义按钮交给网页去处理
        switch (code) {
            case "1000":
                webview.loadUrl(url);
                break;
            case "1001":
                copyUrl(url);
                break;
            case "1002":
                openByChromeDefault();
                break;
            default:
                webview.loadUrl("javascript:onWebToolButtonClick(\"" + code + "\")");
        }
    }

    /**
     * 显示工具栏弹窗
     */
    private void showToolDialog() {
        // The dialog title is the title text shown at that moment, trimmed; page buttons come
        // before the built-in list passed to customBtns.
        new WebViewDialog(this).btns(shareBtns)
                .title(tvTitle.getText().toString().trim())
                .customBtns(initCustomBtns())
                .clickListener(new WebViewDialog.WebviewDialogItemClickListener() {
                    @Override
                    public void onIndexClick(String code) {
                        dealCode(code);
                    }
                })
                .show();
    }

    /**
     * 复制url
     */
    private void copyUrl(String url) {
        // Copies the given url and confirms with a toast.
        ToolBox.copy(this, url);
        ToastUtils.showMessageShort("复制成功");

    }

    /**
     * 切换横竖屏
     */
    private void fullScreen() {
        // Switches to the other orientation; because both onShowCustomView and onHideCustomView
        // call it, entering and leaving full-screen video rotate the screen and then rotate it
        // back.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void go2Video(String url, String completeImageUrl, String landOrPro, String canPro) {
        // Only http and https URLs are played; anything else is dropped without a reply to the
        // page.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        go2Video(url, "", "", "",
                "", completeImageUrl, landOrPro, canPro
        );
    }

    private void go2Video(String url, String title, String thumb, String courseId, String newsTitle, String completeImageUrl, String landOrPro, String canPro) {
        // isFastDoubleClick drops repeated calls that come too close together.
        if (isFastDoubleClick()) {
            return;
        }
        Logger.e(url);
        Logger.e(title);
        Logger.e(thumb);
        // The URL is sent both as urlPath and as url; request code 100 makes the player's result
        // come back through onActivityResult to dealBackIntent.
        ARouter.getInstance().build("/home/video")
                .withString("urlPath", url)
                .withString("title", title)
                .withString("url", url)
                .withString("courseId", courseId)
                .withString("newsTitle", newsTitle)
                .withString("from", "webview")
                .withString("thumb", thumb)
                .withString("landOrPro", landOrPro)
                .withString("canPro", canPro)
                .withString("completeImageUrl", completeImageUrl)
                .navigation(this, 100);
    }

    private void dealBackIntent(Intent intent) {
        // A non-empty isComplete extra is passed to the page's onWebviewVideoPlayClose; a null
        // intent or an empty extra sends nothing.
        if (null == intent) {
            return;
        }
        if (TextUtils.isEmpty(intent.getStringExtra("isComplete"))) {
            return;
        }
        String isComplete = intent.getStringExtra("isComplete");
        Logger.e("访问js" + isComplete);

        webview.loadUrl("javascript:onWebviewVideoPlayClose(\"" + isComplete + "\")");
    }

    private void openScanCode() {
        JavaScriptInterfaceMethods.openScanCode(this);
    }

    /**
     * 判断设备是手机还是pad
     * 判断的依据是物理尺寸
     *
     */
    private boolean isPad() {
        // Diagonal in inches from pixels and dpi. Example: 1080 by 1920 pixels at 400 dpi gives
        // 2.7 and 4.8 inches, squares 7.29 and 23.04, root about 5.51, so it counts as a phone;
        // 6.0 or more counts as a pad.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // 屏幕宽度（英寸）的平方
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        // 屏幕高度（英寸）的平方
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于6尺寸则为Pad
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the web view's default alert and confirm dialogs with dialogs that cannot be
     * cancelled, so each JsResult is answered through exactly one button.
     */
    public class MyWebViewChromeClient extends WebChromeClient {
        WebChromeClient.CustomViewCallback mCallback;

        /**
         * Returning true tells the web view that this client shows the alert itself;
         * result.confirm lets the page script go on.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setTitle("")
                    .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setCancelable(false).create().show();
            return true;
        }
        /**
         * The positive button confirms and the negative one cancels, which gives the page's
         * confirm() true or false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setTitle("")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }
        /**
         * The bar's value is only updated while it is visible, and it is hidden at 100; it is
         * never made visible here, so the page has to show it with setProgressVisible.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(newProgress);
                }
            }
        }

        /**
         * 显示自定义视图
         *
         * @param view     视图
         * @param callback 用于回调
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // For full-screen HTML5 video: rotate the screen, hide the web view and put the player
            // view into flVideoContainer.
            fullScreen();
            webview.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        /**
         * 隐藏自定义视图
         */
        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView: rotate back, show the web view again and empty the
            // container.
            fullScreen();
            webview.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }

    }
}
