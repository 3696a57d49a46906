/*
 * Shows five tabbed web pages, each loaded from a fixed start URL the first time its tab is chosen
 * and kept alive afterwards; the field webview points at the current tab, and every button, back
 * step and script call acts on it. Pages drive the native side through a bridge object exposed as
 * "ptz": title, top buttons, colours, badges, tool menu, sharing, calls, video and uploads. Media
 * from the gallery, camera, recorder or video app goes into upload, which sends files one by one
 * and reports each step to the page as escaped JSON. The activity pushes itself on
 * WebViewActivityManager in onCreate and pops in finish.
 */
package com.ralvitia.product.rosus.activity;

import android.Manifest;
import android.app.AlertDialog;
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

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelectionModel;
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
 * Activity behind the tabbed pages; as a WebViewActivity it also answers doWebviewHideCallback by
 * forwarding it to the current page.
 */
public class MainActivity extends BaseSLActivity implements WebViewActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.flVideoContainer)
    FrameLayout flVideoContainer;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_shre)
    ImageView imageShre;
    @BindView(R.id.lin_bottom)
    LinearLayout linBottom;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.r_content)
    RelativeLayout rContent;
    @BindView(R.id.webview1)
    CommonWebView webview1;
    @BindView(R.id.webview2)
    CommonWebView webview2;
    @BindView(R.id.webview3)
    CommonWebView webview3;
    @BindView(R.id.webview4)
    CommonWebView webview4;
    @BindView(R.id.webview5)
    CommonWebView webview5;
    @BindView(R.id.re_left)
    RelativeLayout re_left;
    @BindView(R.id.v_bt)
    View vBt;
    @BindView(R.id.v_bt1)
    View vBt1;
    @BindView(R.id.rela_title)
    LinearLayout relaTitle;
    @BindView(R.id.re_right)
    RelativeLayout re_right;


    /**
     * URL of the last page that finished loading in any tab; refresh, copy, browser-open,
     * refreshWebView and the six-tap title copy all read it.
     */
    String url = "";
    String title;
    /**
     * The tab that is currently selected. initWebView sets it, and every handler, bridge method
     * and upload callback acts on this field rather than on the view that raised the event.
     */
    CommonWebView webview;
    private String content;
    String shareUrl;
    String shareTitle;
    /**
     * Set by dealBack and cleared in onPageFinished, so the page gets exactly one
     * backtrackCallback() call after each native back step.
     */
    private boolean isGoBack;
    /**
     * Turns true on the first link navigation in any tab and is never reset; until then, page
     * loads and scrolling keep the bottom navigation bar hidden.
     */
    private boolean shouldOverrideUrlLoading;
    /**
     * Becomes true on the first scroll in either direction; onPageFinished shows the bottom bar
     * only after that.
     */
    private boolean hasScrolled;
    /**
     * Set from the page through setNavbarVisible. It only takes effect at the next page finish or
     * scroll, because nothing else reads it.
     */
    private boolean showNavBar;
    private boolean showShare;

    private static final int REQUEST_VIDEO_CAPTURE = 101;

    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Payload from showCustomButton's second argument; clicking the right text button sends it
     * back to appCustomBtnHandler.
     */
    private String stringFromHtmlIntenface;

    /**
     * Sent as the "custom" form part of every upload when it is not empty; each upload entry point
     * overwrites it when its JSON parses to a bean.
     */
    String uploadCustom;

    /**
     * Passed to UpdateHeader's interceptor, which adds the request headers for each upload.
     */
    String token;

    /**
     * Upload settings from the page's last upload request. While it is null, upload does nothing,
     * and a gallery result only reports an empty finishUpload.
     */
    WebviewUploadBean uploadBean;

    /**
     * Keeps one upload in flight at a time. It is cleared in both response callbacks just before
     * the next file is started.
     */
    private boolean isUploading;

    /**
     * btns, webViews and urlList share tab indices 0 to 4 in the order they are filled in
     * onCreate. refreshBtnState and initWebView depend on that match.
     */
    private List<TextView> btns = new ArrayList<>();
    private List<CommonWebView> webViews = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();

    /**
     * Per-tab flag set once the tab's start URL has been loaded; a second selection then only
     * notifies the page instead of reloading it.
     */
    private Boolean[] initedList = new Boolean[]{false, false, false, false, false};

    private TextView mainTabMsg;
    private TextView mainTabGg;
    private TextView mainTabYy;
    private TextView mainTabLxr;
    private TextView mainTabRw;

    /**
     * Badge views in the same index order as btns; setWebMainMenuNum writes to them by index.
     */
    private List<TextView> points = new ArrayList<>();

    private TextView tvPointMsg;
    private TextView tvPointGg;
    private TextView tvPointYy;
    private TextView tvPointLxr;
    private TextView tvPointRw;

    //分享按钮
    private List<WebShareBean> shareBtns = new ArrayList<>();


    /**
     * No presenter is bound, and the two request callbacks below are left empty.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set and bound by ButterKnife before any of the bound view
        // fields below are touched.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_main);
        ButterKnife.bind(this);
        setTransparent(false);
        // Chooses between two top spacer views: a status bar taller than 80 shows vBt1, otherwise
        // vBt is shown.
        int statusBarHeight = ToolBox.getStatusBarHeight();
        if (statusBarHeight > 80) {
            vBt1.setVisibility(View.VISIBLE);
            vBt.setVisibility(View.GONE);
        } else {
            vBt1.setVisibility(View.GONE);
            vBt.setVisibility(View.VISIBLE);
        }
        // These extras may be absent. Title and share-icon handling check for that, but url is
        // only replaced once a page finishes loading.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        shareUrl = getIntent().getStringExtra("shareUrl");
        content = getIntent().getStringExtra("content");
        showShare = getIntent().getBooleanExtra("showShare", false);
        if (showShare) {
            imageShre.setVisibility(View.VISIBLE);
        }
        // The title extra may carry HTML markup, so it goes through Html.fromHtml rather than
        // being set as plain text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(Html.fromHtml(title));
        }
        relaTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNum++;
                if (clickNum == 6) {
                    String token = SharedPreferenceUtil.getString("access_token");
                    String uri = MainActivity.this.url;
                    if (!TextUtils.isEmpty(token)) {
                        uri = uri + (uri.contains("?") ? "&" : "?") + "token=" + token;
                    }
                    ToolBox.copy(MainActivity.this, uri);
                    clickNum = 0;
                }
            }
        });
        mainTabMsg = findViewById(R.id.main_tab_msg);
        mainTabGg = findViewById(R.id.main_tab_gg);
        mainTabRw = findViewById(R.id.main_tab_rw);
        mainTabYy = findViewById(R.id.main_tab_yy);
        mainTabLxr = findViewById(R.id.main_tab_lxr);
        // The add order (msg, gg, yy, rw, lxr) fixes each tab's index; the click listeners below
        // use the same indices.
        btns.add(mainTabMsg);
        btns.add(mainTabGg);
        btns.add(mainTabYy);
        btns.add(mainTabRw);
        btns.add(mainTabLxr);

        tvPointMsg = findViewById(R.id.tv_point_msg);
        tvPointGg = findViewById(R.id.tv_point_gg);
        tvPointRw = findViewById(R.id.tv_point_rw);
        tvPointYy = findViewById(R.id.tv_point_yy);
        tvPointLxr = findViewById(R.id.tv_point_lxr);
        points.add(tvPointMsg);
        points.add(tvPointGg);
        points.add(tvPointYy);
        points.add(tvPointRw);
        points.add(tvPointLxr);

        // webview1 to webview5 become tabs 0 to 4 in this order.
        webViews.add(webview1);
        webViews.add(webview2);
        webViews.add(webview3);
        webViews.add(webview4);
        webViews.add(webview5);

        // Start URLs for tabs 0 to 4, loaded lazily by initWebView.
        urlList.add("https://portal.example/emp-web/api/simple/sysframe/dispatch/mc/210111");
        urlList.add("https://portal.example/emp-web/api/simple/sysframe/dispatch/mc/210112");
        urlList.add("https://portal.example/app-web/api/simple/sysframe/dispatch/mc/068661");
        urlList.add("https://portal.example/emp-web/api/simple/sysframe/dispatch/mc/210113");
        urlList.add("https://portal.example/emp-web/api/simple/sysframe/dispatch/mc/210114");

        // Each tab click calls initWebView first so webview points at the new tab, then
        // refreshBtnState shows that tab and hides the others.
        mainTabMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView(0);
                refreshBtnState(0);
            }
        });

        mainTabGg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView(1);
                refreshBtnState(1);
            }
        });

        mainTabYy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView(2);
                refreshBtnState(2);
            }
        });

        mainTabRw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView(3);
                refreshBtnState(3);
            }
        });

        mainTabLxr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView(4);
                refreshBtnState(4);
            }
        });
        // Tab 2 is opened on start.
        initWebView(2);
        refreshBtnState(2);

        // Paired with WebViewActivityManager.pop() in finish.
        WebViewActivityManager.push(this);

    }

    /**
     * Marks only the button at index as selected and makes only its web view visible; the other
     * four views become GONE. It does not change the webview field.
     */
    private void refreshBtnState(int index) {
        for (int i = 0; i < btns.size(); i++) {
            btns.get(i).setSelected(i == index);
            if (i == index) {
                webViews.get(i).setVisibility(View.VISIBLE);
            } else {
                webViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects the tab at index as the current webview. A tab that is already loaded only gets a
     * javascript:onWebviewActive() call. Otherwise its chrome client, the "ptz" bridge, its load
     * and scroll listeners are attached and its start URL is loaded. The listeners read the shared
     * webview field, so they act on whichever tab is current when they fire.
     */
    private void initWebView(int index) {
        webview = webViews.get(index);
        if (initedList[index]) {
            webview.loadUrl("javascript:onWebviewActive()");
            return;
        }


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
                // No custom WebViewClient is supplied here; link and page-finish events are picked
                // up through the listeners registered below.
                return null;
            }

            @Override
            public String interfaceName() {
                return "ptz";
            }
        });

        webview.onPageFinished(new OnPageFinishedInterface() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished load, in any tab, replaces the activity's url.
                MainActivity.this.url = url;
                // The bottom bar is shown only after the user has navigated by link, scrolled, and
                // the page has allowed the bar; any of the three missing hides it.
                if (shouldOverrideUrlLoading && hasScrolled && showNavBar) {
                    linBottom.setVisibility(View.VISIBLE);
                    refreshBtns();
                } else {
                    linBottom.setVisibility(View.GONE);
                }
                // Tells the page a native back step has landed; clearing the flag keeps later
                // loads from repeating it.
                if (isGoBack) {
                    webview.loadUrl("javascript:backtrackCallback()");
                    isGoBack = false;
                }

            }
        });
        webview.shouldOverrideUrlLoading(new ShouldOverrideUrlLoadingInterface() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                shouldOverrideUrlLoading = true;
                // Returning false lets the WebView load the URL itself; the call only records that
                // a navigation happened.
                return false;
            }
        });
        webview.setScrollListener(new BaseWebView.ScrollListener() {
            @Override
            public void scrollUp() {
                hasScrolled = true;
                refreshBtns();
                if (shouldOverrideUrlLoading) {
                    linBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void scrollDown() {
                hasScrolled = true;
                refreshBtns();
                if (shouldOverrideUrlLoading && showNavBar) {
                    linBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        webview.loadUrl(urlList.get(index));
        // Marks only this index as loaded, so the setup above runs once per tab.
        for (int i = 0; i < initedList.length; i++) {
            if (i == index) {
                initedList[i] = true;
                break;
            }
        }

    }

    /**
     * Back and forward icons are dark when the current tab can move that way and light when it
     * cannot.
     */
    private void refreshBtns() {
        if (webview.canGoBack()) {
            iv_left.setImageResource(R.drawable.common_ic_webback_dark);
        } else {
            iv_left.setImageResource(R.drawable.common_ic_webback_light);
        }

        if (webview.canGoForward()) {
            iv_right.setImageResource(R.drawable.common_ic_webnext_dark);
        } else {
            iv_right.setImageResource(R.drawable.common_ic_webnext_light);
        }

    }

    /**
     * Walks backwards from nowIdx, skipping history entries whose URL contains
     * "BACKFORWARD_IGNORE" after its first character, and returns the first entry without the
     * marker. Entry 0 is returned even if it has the marker. Example: [A, B+marker, C+marker, D]
     * starting at entry 2 steps to entry 1 and then stops at A.
     */
    protected WebHistoryItem getBackUrl(WebBackForwardList webBackForwardList, WebHistoryItem webHistoryItem, int nowIdx) {
        if (nowIdx <= 0) {
            return webHistoryItem;
        }
        if (webHistoryItem.getUrl().indexOf("BACKFORWARD_IGNORE") > 0) {
            WebHistoryItem previousItem = webBackForwardList.getItemAtIndex(nowIdx - 1);
            return getBackUrl(webBackForwardList, previousItem, nowIdx - 1);
        } else {
            return webHistoryItem;
        }
    }


    /**
     * Back step for the current tab. If the previous history entry carries the ignore marker, it
     * loads the first unmarked entry further back by URL through getBackUrl, which adds a new
     * entry rather than moving back in history. Otherwise it uses a plain goBack. isGoBack is set
     * in both cases.
     */
    private void dealBack() {
        boolean back = false;
        WebBackForwardList backForwardList = webview.copyBackForwardList();
        int index = backForwardList.getCurrentIndex();
        Logger.e("goback-----indx===" + index);
        if (index > 0
                && backForwardList.getItemAtIndex(index - 1).getUrl().indexOf("BACKFORWARD_IGNORE") > 0) {
            WebHistoryItem previousItem = backForwardList.getItemAtIndex(index - 1);
            WebHistoryItem webHistoryItem = getBackUrl(backForwardList, previousItem, index - 1);
            webview.loadUrl(webHistoryItem.getUrl());
            back = true;
        }
        Logger.e("goback-----ba===" + back);
        if (!back) {
            webview.goBack();
        }
        isGoBack = true;
    }
    @Override
    public void finish() {
        // The manager is popped only after the activity has been told to finish.
        super.finish();
        WebViewActivityManager.pop();
    }

    /**
     * 加载网页
     */
    public void loadUrl(String url) {
        // Empty URLs are ignored; anything else loads in the current tab.
        if (RalvitiaUtils.isEmpty(url)) {
            return;
        }
        webview.loadUrl(url);
    }

    @Override
    public void doWebviewHideCallback() {
        // Forwards the manager's hide notice to the current tab's page.
        webview.loadUrl("javascript:onWebviewHideCallback()");
    }

    @OnClick({R.id.iv_finish, R.id.iv_back, R.id.image_shre, R.id.re_left, R.id.re_right})
    public void onViewClicked(View view) {
        // Close finishes the activity, the top back arrow steps back only when history allows, and
        // the share icon opens the tool dialog. The share case has no break and falls into the
        // empty default.
        switch (view.getId()) {
            //关闭WebView
            case R.id.iv_finish:
                finish();
                break;
            //回退
            case R.id.iv_back:
                if (webview.canGoBack()) {
                    dealBack();
                }
                break;
            case R.id.image_shre:
                showToolDialog();
            default:
        }
        // The bottom bar's left and right areas are handled outside the switch; they step back
        // through dealBack and forward through goForward, each only when the current tab allows
        // it.
        if (view.getId() == R.id.re_left) {
            if (webview.canGoBack()) {
                dealBack();
            }
        }
        if (view.getId() == R.id.re_right) {
            if (webview.canGoForward()) {
                webview.goForward();
            }
        }
    }

    /**
     * Uploads files[currentIndex] from filePaths[currentIndex] and then chains to the next index
     * from the response callback. Nothing happens while another upload is running, when uploadBean
     * is null, when the index is past the end, or when the file name is empty; an empty name stops
     * the rest of the chain too. Example with 3 files: 0 is sent, its callback starts 1, then 2,
     * and upload(3) returns.
     */
    private void upload(int currentIndex, String[] files, String[] filePaths) {
        if (isUploading || uploadBean == null) return;
        if (currentIndex >= files.length) {
            return;
        } else {
            String currentFile = files[currentIndex];
            if (TextUtils.isEmpty(currentFile)) return;
            // Set before the request is queued so a second caller is turned away until a callback
            // clears it.
            isUploading = true;
        }
        // The same result object is sent as startUpload now and finishUpload later, with only the
        // success flag and message changed in between.
        WebviewUploadResult webviewUploadResult = new WebviewUploadResult();
        webviewUploadResult.setCurrentIndex(currentIndex);
        webviewUploadResult.setCurrent(files[currentIndex]);
        webviewUploadResult.setFiles(files);
        webviewUploadResult.setFilesCount(files.length);
        webviewUploadResult.setCustom(uploadBean.getCustom());
        String result = new Gson().toJson(webviewUploadResult);
        // escapeJava escapes quotes and backslashes so the JSON can sit inside the double-quoted
        // JavaScript string passed to startUpload.
        String json = StringEscapeUtils.escapeJava(result);
        webview.loadUrl("javascript:startUpload(\"" + json + "\")");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(filePaths[currentIndex]);
        // The file body is typed "multipart/form-data" and sent in a part named "file" under the
        // picked file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        if (!TextUtils.isEmpty(uploadCustom)) {
            builder.addFormDataPart("custom", uploadCustom);
        }
        builder.addFormDataPart("file", files[currentIndex], fileBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        // Retrofit.Builder requires a base URL. The request target is uploadBean.getUploadUrl(),
        // which is passed to ApiService.upload.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder().addInterceptor(UpdateHeader.getHeaderInterceptor(token)).build())
                .baseUrl("https://api.github.com/")
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        apiService.upload(uploadBean.getUploadUrl(), parts).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    try {
                        // Only HTTP 200 counts as success; any other status reports success=false
                        // to the page.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            webviewUploadResult.setSuccess(true);
                            String result = new Gson().toJson(webviewUploadResult);
                            String json = StringEscapeUtils.escapeJava(result);
                            webview.loadUrl("javascript:finishUpload(\"" + json + "\")");

                        } else {
                            webviewUploadResult.setSuccess(false);
                            String result = new Gson().toJson(webviewUploadResult);
                            String json = StringEscapeUtils.escapeJava(result);
                            webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        webviewUploadResult.setSuccess(false);
                        webviewUploadResult.setMessage(e.getMessage());
                        String result = new Gson().toJson(webviewUploadResult);
                        String json = StringEscapeUtils.escapeJava(result);
                        webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                    }


                }
                // Cleared after reporting and before the next file, because the next upload call
                // would return at once while the flag is set.
                isUploading = false;
                upload(currentIndex + 1, files, filePaths);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure reports success=false and still moves on to the next file.
                isUploading = false;
                webviewUploadResult.setSuccess(false);
                String result = new Gson().toJson(webviewUploadResult);
                String json = StringEscapeUtils.escapeJava(result);
                webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                upload(currentIndex + 1, files, filePaths);
            }
        });
    }

    /**
     * Media from the latest pick, replaced on each new result; only used to build the name and
     * path arrays.
     */
    ArrayList<LocalMedia> images = new ArrayList<>();
    String audioName = "";
    String audioPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the page gets no callback when the user backs out of
        // the scanner, picker or video app.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 100 is the request code used when opening the video page in go2Video;
                // dealBackIntent passes its completion flag to the page.
                case 100:
                    dealBackIntent(data);
                    break;
                case 200:
                    // The scan text is escaped the same way as upload JSON before being placed in
                    // the onScanQrcodeCallback string.
                    String contentString = StringEscapeUtils.escapeJava(data.getStringExtra("result"));
                    webview.loadUrl("javascript:onScanQrcodeCallback(\"" + contentString + "\")");
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                    // With no upload settings or nothing picked, the page still gets a
                    // finishUpload carrying type=true and the custom value, when a bean exists, so
                    // it can close its waiting state.
                    if (uploadBean == null || CollectionsTool.isEmpty(result)) {
                        WebviewUploadResult webviewUploadResult = new WebviewUploadResult();
                        webviewUploadResult.setType(true);
                        webviewUploadResult.setCustom(uploadBean != null ? uploadBean.getCustom() : null);
                        String json = StringEscapeUtils.escapeJava(new Gson().toJson(webviewUploadResult));
                        webview.loadUrl("javascript:finishUpload(\"" + json + "\")");

                        return;
                    }
                    // A missing upload URL ends here silently, without any callback to the page.
                    if (TextUtils.isEmpty(uploadBean.getUploadUrl()))
                        return;
                    images.clear();
                    images.addAll(result);
                    String[] files = new String[images.size()];
                    String[] filePaths = new String[images.size()];
                    for (int i = 0; i < images.size(); i++) {
                        LocalMedia media = images.get(i);
                        files[i] = media.getFileName();
                        filePaths[i] = media.getRealPath();
                        // getRealPath is preferred, and getPath is the fallback when it is null or
                        // blank.
                        if (filePaths[i] == null || filePaths[i].trim().length() <= 0)
                            filePaths[i] = media.getPath();
                    }
                    upload(0, files, filePaths);
                    break;
                case REQUEST_VIDEO_CAPTURE:
                    // The display name is the last segment of the returned URI's path, for example
                    // "/external/video/media/42" gives "42"; JavaScriptInterfaceMethods.videoPath
                    // resolves the file path used for the upload.
                    Uri videoUri = data.getData();
                    String path = videoUri.getPath();
                    String[] videoFiles = new String[1];
                    String[] videoFilePaths = new String[1];
                    String[] segments = path.split("/");
                    videoFiles[0] = segments[segments.length - 1];
                    videoFilePaths[0] = JavaScriptInterfaceMethods.videoPath(this, videoUri, videoFiles[0]);
                    upload(0, videoFiles, videoFilePaths);
                    break;
                default:
            }
        }
    }


    /**
     * Despite its name this does not hide anything: on Lollipop and later it removes translucent
     * bars, lays content out behind the status bar and paints the navigation bar in color. It also
     * hides the support action bar if there is one. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private void hideBottomBar(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor(color));
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back first walks the current tab's history and closes the screen only when no
        // history is left.
        if (webview.canGoBack()) {
            dealBack();
        } else {
            finish();
        }
    }

    /**
     * Replaces the page's alert and confirm boxes with native dialogs and moves full-screen video
     * into flVideoContainer, turning the screen between portrait and landscape.
     */
    public class MyWebViewChromeClient extends WebChromeClient {
        WebChromeClient.CustomViewCallback mCallback;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so its single button is the only way out and the
            // script always receives confirm(); returning true tells the WebView the app handled
            // the alert.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Also not cancellable, so the script always gets exactly one of confirm() or
            // cancel().
            new AlertDialog.Builder(view.getContext())
                    .setTitle("")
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

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden, and it updates only while visible, so once hidden it stays
            // hidden until setProgressVisible("true").
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(newProgress);
            }
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Turns the screen, hides the current tab and puts the page's full-screen view in the
            // container; the callback is kept in mCallback.
            fullScreen();
            webview.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // fullScreen toggles the orientation, so calling it again here turns the screen back.
            fullScreen();
            webview.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }

    }


    private void refreshWebView() {
        if (JavaScriptInterfaceMethods.isAppPage(url)) {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String token = SharedPreferenceUtil.getString("access_token");
                    webview.loadUrl(url + (url.contains("?") ? "&" : "?") + "token=" + token);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the tab held in webview before the activity's own teardown.
        if (null != webview) {
            webview.destroy();
        }
        super.onDestroy();


    }

    public class JavaScriptInterface implements IWebInterface {


        @JavascriptInterface
        public void setWebTitle(String... values) {
            Logger.e("js交互----setWebTitle");
            // Only the first argument is used as the title.
            if (CollectionsTool.isEmpty(values)) return;
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    tvTitle.setText(values[0]);
                }

            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setWebTitleVisible(String... values) {
            if (CollectionsTool.isEmpty(values)) return;
            Logger.e("js交互----setWebTitleVisible===" + values[0]);
            // Exactly "true" shows the title area; any other value hides it.
            if (values[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        rContent.setVisibility(View.VISIBLE);
                    }
                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        rContent.setVisibility(View.GONE);
                    }
                };
                handler.sendEmptyMessage(0);
            }
        }

        /**
         * Only logs the first argument.
         */
        @JavascriptInterface
        public void setSystemToolBtnsVisible(String... values) {
            if (CollectionsTool.isEmpty(values)) return;
            Logger.e("js交互----setSystemToolBtnsVisible===" + values[0]);
        }

        @JavascriptInterface
        public void setWebMainMenuVisible(String... values) {
            if (CollectionsTool.isEmpty(values)) return;
            Logger.e("js交互----setWebMainMenuVisible===" + values[0]);
            // Shows or hides the bottom tab strip, and only "true" shows it.
            if (values[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        findViewById(R.id.main_tab_bottom).setVisibility(View.VISIBLE);
                    }
                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        findViewById(R.id.main_tab_bottom).setVisibility(View.GONE);
                    }
                };
                handler.sendEmptyMessage(0);

            }
        }

        @JavascriptInterface
        public void refresh(String... values) {
            Logger.e("js交互----refresh===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Reloads url, the last finished page, not necessarily the page that made the
                    // call.
                    webview.loadUrl(url);
                }

            };
            handler.sendEmptyMessage(0);
        }

        /**
         * This overload finishes straight from the bridge thread, while the single-String overload
         * below posts finish() to the main thread.
         */
        @JavascriptInterface
        public void hideWebview(String... values) {
            Logger.e("js交互----hideWebview");
            finish();
        }

        @JavascriptInterface
        public void verifyToken(String... values) {
            Logger.e("js交互----verifyToken");
            // The token reload happens only for a logged-in user.
            if (isLogIn()) {
                refreshWebView();
            }
        }

        @JavascriptInterface
        public void getToken(String... values) {
            // The token is read on the bridge thread. It is injected only if, at the time the
            // posted message runs, the current tab's URL passes isAppPage.
            final String token = SharedPreferenceUtil.getString("access_token");
            Logger.e("js交互----getToken");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!JavaScriptInterfaceMethods.isAppPage(webview.getUrl())) return;
                    webview.loadUrl("javascript:fillUpToken(\"" + token + "\")");
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void openMiniApp(String... values) {
            Logger.e("js交互----openMiniApp");
            if (CollectionsTool.isEmpty(values)) return;
            // values[0] is used as the mini-program id and values[1] as its path, so callers pass
            // both.
            Logger.e("js交互----openMiniApp---" + values[0] + "---" + values[1]);
            new ShareRequest().setLiteApp(true).link("www.miniapp.example").appletId(values[0]).setLitePath(values[1]).singleShare(ExtraBtnType.WECHAT).excute(MainActivity.this);
        }

        @JavascriptInterface
        public void showCustomButton(String... values) {
            Logger.e("js交互----showCustomButton");
            if (CollectionsTool.isEmpty(values)) return;
            final String rightBtnName = values[0];
            // The optional second argument is stored and later echoed to appCustomBtnHandler when
            // the button is clicked.
            if (values.length > 1) stringFromHtmlIntenface = values[1];
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A non-empty label shows the right text button in place of the share icon; an
                    // empty label hides the button.
                    if (!TextUtils.isEmpty(rightBtnName)) {
                        tvRight.setText(rightBtnName);
                        tvRight.setVisibility(View.VISIBLE);
                        imageShre.setVisibility(View.GONE);
                        tvRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.e("stringFromHtmlIntenface==" + stringFromHtmlIntenface);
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

        @JavascriptInterface
        public void showShareButton() {
            Logger.e("js交互showShareButton");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Share icon and right text button are mutually exclusive; showing one hides
                    // the other.
                    imageShre.setVisibility(View.VISIBLE);
                    tvRight.setVisibility(View.GONE);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void hideToolButton(String... values) {
            Logger.e("js交互hideToolButton1111111111");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    imageShre.setVisibility(View.GONE);
                    tvRight.setVisibility(View.GONE);
                }

            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void hideWebview(String url) {
            Logger.e("js交互----hideWebview");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }

            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setWebToolVisible(String... values) {
            Logger.e("js交互----setWebToolVisible");
            if (CollectionsTool.isEmpty(values)) return;

            if (values[0].equals("true")) {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        imageShre.setVisibility(View.VISIBLE);

                    }

                };
                handler.sendEmptyMessage(0);
            } else {
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        imageShre.setVisibility(View.GONE);

                    }

                };
                handler.sendEmptyMessage(0);
            }
        }

        @JavascriptInterface
        public void setNavbarVisible(String... values) {
            Logger.e("js交互----setNavbarVisible");
            if (CollectionsTool.isEmpty(values)) return;
            // Only sets the flag; the bar itself changes at the next page finish or scroll.
            if (values[0].equals("true")) {
                showNavBar = true;
            } else {
                showNavBar = false;
            }
        }

        @JavascriptInterface
        public void setTopBtnVisibleType(String... values) {
            Logger.e("js交互----setTopBtnVisibleType");
            if (CollectionsTool.isEmpty(values)) return;
            final String type = values[0];
            Logger.e("js交互----setTopBtnVisibleType===" + type);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // NONE hides both top buttons, CLOSE shows only the close button and BACK only
                    // the back arrow; any other value leaves both unchanged.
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
        public void addToolButton(String... values) {
            Logger.e("js交互----addToolButton");
            if (CollectionsTool.isEmpty(values))
                return;
            // Needs code, name and image, all non-empty; the image goes through fixImageUrl. The
            // same code can be added more than once.
            if (values.length < 3) {
                return;
            }
            if (TextUtils.isEmpty(values[0])
                    || TextUtils.isEmpty(values[1])
                    || TextUtils.isEmpty(values[2])

            ) {
                return;
            }
            WebShareBean bean = new WebShareBean();
            bean.setCode(values[0]);
            bean.setName(values[1]);
            bean.setImagePath(fixImageUrl(values[2]));
            shareBtns.add(bean);
        }

        @JavascriptInterface
        public void removeToolButton(String... values) {
            Logger.e("js交互----removeToolButton");
            if (CollectionsTool.isEmpty(values)) return;
            if (CollectionsTool.isEmpty(shareBtns)) return;
            // Removes every button whose code matches the first argument, duplicates included.
            Iterator<WebShareBean> iterator = shareBtns.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getCode().equals(values[0])) {
                    iterator.remove();
                }
            }
        }

        @JavascriptInterface
        public void clearToolButtons(String... values) {
            Logger.e("js交互----clearToolButtons");
            // Clears the page-added buttons only; the three built-in buttons come from
            // initCustomBtns each time the dialog opens.
            shareBtns.clear();
        }

        @JavascriptInterface
        public void showToolButtons(String... values) {
            Logger.e("js交互----showToolButtons");

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    showToolDialog();
                }
            };
            handler.sendEmptyMessage(0);

        }

        @JavascriptInterface
        public void clearHistroy(String... values) {
            Logger.e("js交互----clearHistroy");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    webview.clearHistory();
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void shareContent(String... values) {
            Logger.e("js交互----shareWeixinContent");
            if (CollectionsTool.isEmpty(values))
                return;
            // Expects five arguments: target code, link, title, content and image. The link must
            // not be empty, and the image goes through fixImageUrl.
            if (values.length < 5) {
                return;
            }
            if (TextUtils.isEmpty(values[1])
            ) {
                return;
            }
            final ShareRequest shareRequest = new ShareRequest().link(values[1]).title(values[2]).content(values[3]).imgUrl(fixImageUrl(values[4])).shareType(0);
            // The target code picks a single share channel; an unknown code leaves the request
            // without one.
            switch (values[0]) {
                case "WX":
                    shareRequest.singleShare(ExtraBtnType.WECHAT);
                    break;
                case "WXF":
                    shareRequest.singleShare(ExtraBtnType.WECHAT_MOMENT);
                    break;
                case "WB":
                    shareRequest.singleShare(ExtraBtnType.WEIBO);
                    break;
                case "QQ":
                    shareRequest.singleShare(ExtraBtnType.QQ);
                    break;
                case "QQS":
                    shareRequest.singleShare(ExtraBtnType.QZONE);
                    break;
                default:
                    break;
            }
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    shareRequest.excute(MainActivity.this);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setProgressVisible(String... values) {
            Logger.e("js交互----setProgressVisible");
            if (CollectionsTool.isEmpty(values))
                return;
            final String visible = values[0];
            Logger.e("js交互----setProgressVisible===" + visible);

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only the exact strings "true" and "false" change the bar; anything else is
                    // ignored.
                    if (visible.equals("true")) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (visible.equals("false")) {
                        progressBar.setVisibility(View.GONE);
                    }

                }
            };
            handler.sendEmptyMessage(0);

        }

        /**
         * Reads the upload settings from the JSON argument and opens the gallery. Format 1 limits
         * it to images, 2 to audio and anything else allows all types; zero limits keep the picker
         * defaults. The picked files come back in onActivityResult under
         * PictureConfig.CHOOSE_REQUEST.
         */
        @JavascriptInterface
        public void showUploadWin(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            String json = values[0];
            Logger.e("js交互----showUploadWin===" + json);
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            int format = SelectMimeType.ofAll();
            int maxFiles = 0;
            long maxLength = 0;

            if (uploadBean != null) {
                maxFiles = uploadBean.getMaxFiles();
                if (uploadBean.getFormat() == 1) {
                    format = SelectMimeType.ofImage();
                } else if (uploadBean.getFormat() == 2) {
                    format = SelectMimeType.ofAudio();
                }
                maxLength = uploadBean.getMaxLength();
                // When the JSON yields no bean, uploadCustom and token keep their earlier values.
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            PictureSelectionModel model = PictureSelector.create(MainActivity.this)
                    .openGallery(format);
            if (maxFiles != 0) {
                model.setMaxSelectNum(maxFiles);
            }
            if (maxLength != 0) {
                // maxLength is divided by 1024 and cast to int before being passed on, for example
                // 5242880 becomes 5120.
                model.setSelectMaxFileSize((int) (maxLength / 1024));
            }
            model.setLanguage(LanguageConfig.CHINESE);
            model.setImageEngine(GlideEngine.createGlideEngine());
            model.forResult(PictureConfig.CHOOSE_REQUEST);
        }

        @JavascriptInterface
        public void showSimpleUploadImageWin(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            String json = values[0];
            Logger.e("js交互----showSimpleUploadImageWin===" + json);
            // Camera path: the captured photo comes back through the listener below rather than
            // onActivityResult, with the same name and path rules as the gallery case.
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            PictureSelector.create(MainActivity.this)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            if (uploadBean == null || CollectionsTool.isEmpty(result))
                                return;
                            if (TextUtils.isEmpty(uploadBean.getUploadUrl()))
                                return;
                            images.clear();
                            images.addAll(result);
                            String[] files = new String[images.size()];
                            String[] filePaths = new String[images.size()];
                            for (int i = 0; i < images.size(); i++) {
                                LocalMedia media = images.get(i);
                                files[i] = media.getFileName();
                                filePaths[i] = media.getRealPath();
                                if (filePaths[i] == null || filePaths[i].trim().length() <= 0)
                                    filePaths[i] = media.getPath();
                            }
                            upload(0, files, filePaths);


                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }

        @JavascriptInterface
        public void showSimpleUploadVideoWin(String... values) {          //录制视频
            if (CollectionsTool.isEmpty(values))
                return;
            String json = values[0];
            Logger.e("js交互----showSimpleUploadVideoWin===" + json);
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            // Opens the device's video capture app only if one can handle the intent; the clip
            // returns as REQUEST_VIDEO_CAPTURE in onActivityResult.
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }
        }

        @JavascriptInterface
        public void showSimpleUploadAudioWin(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;

            String json = values[0];
            Logger.e("js交互----showSimpleUploadAudioWin===" + json);
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            // Recording goes to "<external cache dir>/<millis>.amr", while the upload name is just
            // the millis string without the extension.
            audioName = System.currentTimeMillis() + "";
            audioPath = getExternalCacheDir().getAbsolutePath() + "/" + audioName
                    + ".amr";
            final MediaHelper mediaHelper = new MediaHelper(MainActivity.this, audioPath);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The dialog's cancel-side button, labelled start, asks for RECORD_AUDIO and
                    // starts recording. The confirm-side button, labelled finish, stops recording
                    // and uploads the single file.
                    new com.ralvitia.product.rosus.CommonDialog(MainActivity.this, new com.ralvitia.product.rosus.CommonDialog.OnConfirmListener() {
                        @Override
                        public void clickOk() {
                            if (mediaHelper != null) {
                                mediaHelper.stopSoundRecording();
                                images.clear();
                                String[] files = new String[1];
                                String[] filePaths = new String[1];
                                files[0] = audioName;
                                filePaths[0] = audioPath;

                                upload(0, files, filePaths);
                            }
                        }
                    }, new com.ralvitia.product.rosus.CommonDialog.OnCanncleListener() {
                        @Override
                        public void clickCanncleOk() {
                            FTPermissionManager.getInstance(MainActivity.this).requestPermissions(new PermissionCallBack() {
                                @Override
                                public void onGranted(List<String> granted) {
                                    mediaHelper.startSoundRecording();
                                }

                                @Override
                                public void onDenied(List<String> denied) {
                                    ToastUtils.showMessageShort("无录音权限");
                                }
                            }, Manifest.permission.RECORD_AUDIO);

                        }
                    }).configDialog("", "开始", "完成").show()
                    ;

                }
            };
            handler.sendEmptyMessage(0);


        }

        @JavascriptInterface
        public void setFullScreen(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;

            final String isFullScreen = values[0];
            if (TextUtils.isEmpty(isFullScreen))
                return;

            Logger.e("js交互----setFullScreen===" + isFullScreen);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // "true" hides the system bars and switches the base activity to transparent
                    // mode; "false" shows the bars again; other values do nothing.
                    if ("true".equals(isFullScreen)) {
                        ToolBox.hideSystemState(MainActivity.this);
                        setTransparent(true);
                    } else if ("false".equals(isFullScreen)) {
                        ToolBox.showSystemState(MainActivity.this);
                    }
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setTopBtnImage(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            final String type = values[0];
            if (TextUtils.isEmpty(type))
                return;
            Logger.e("js交互----setTopBtnImage===" + type);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Both top buttons get the same icon: CLOSE sets the cross, BACK sets the
                    // arrow.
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
        public void openWebview(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            String shareUrl = values[0];
            if (TextUtils.isEmpty(shareUrl))
                return;
            // Opens the URL in a separate CommonWebViewActivity rather than in a tab here.
            Intent intent = new Intent(MainActivity.this, CommonWebViewActivity.class);
            intent.putExtra("url", shareUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setVerticalScrollBar(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            final String isVisible = values[0];
            if (TextUtils.isEmpty(isVisible))
                return;
            Logger.e("js交互----setVerticalScrollBar===" + isVisible);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (isVisible.equals("true")) {
                        webview.setVerticalScrollBarEnabled(true);
                    } else if (isVisible.equals("false")) {
                        webview.setVerticalScrollBarEnabled(false);
                    }
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setTopBgColor(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            final String topBgColor = values[0];
            if (TextUtils.isEmpty(topBgColor))
                return;
            Logger.e("js交互----setTopBgColor===" + topBgColor);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, and that happens here on the main thread.
                    relaTitle.setBackgroundColor(Color.parseColor(topBgColor));
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setBottomBgColor(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            final String bottomBgColor = values[0];
            if (TextUtils.isEmpty(bottomBgColor))
                return;
            Logger.e("js交互----setBottomBgColor===" + bottomBgColor);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    hideBottomBar(bottomBgColor);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void onProjectionScreen(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            String url = values[0];
            if (TextUtils.isEmpty(url))
                return;
            Logger.e("js交互----onProjectionScreen===" + url);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Hands the URL to TpManager as on-demand video, not live, and starts its
                    // connect flow.
                    TpManager.getInstance().setCurrentUrl(url);
                    TpManager.getInstance().setLiveVideo(false);                //默认为点播
                    TpManager.getInstance().handConnectMessage();
                }
            };
            handler.sendEmptyMessage(0);
        }


        @JavascriptInterface
        public void showVideoPlayWin(String... values) {
            if (CollectionsTool.isEmpty(values))
                return;
            final String url = values[0];
            if (TextUtils.isEmpty(url))
                return;
            // Optional arguments 1 to 3 (completion image, landscape flag, portrait flag) default
            // to empty strings.
            String completeUrl = values.length > 1 ? values[1] : "";
            String landscape = values.length > 2 ? values[2] : "";
            String vertical = values.length > 3 ? values[3] : "";

            Logger.e("js交互----showVideoPlayWin===" + url);
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    go2Video(url, completeUrl, landscape, vertical);
                }
            };
            handler.sendEmptyMessage(0);
        }


        @JavascriptInterface
        public void exit(String... values) {
            JavaScriptInterfaceMethods.exit(values);
        }

        @JavascriptInterface
        public void downloadImage(String... values) {
            JavaScriptInterfaceMethods.downloadImage(values, MainActivity.this);
        }

        @JavascriptInterface
        public void downloadVideo(String... values) {
            JavaScriptInterfaceMethods.downloadVideo(values, MainActivity.this);
        }

        @JavascriptInterface
        public void showKeyboard(String... values) {
            Logger.e("js交互----showKeyboard===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Focuses the web view, then toggles the soft keyboard, so a keyboard that is
                    // already showing may be hidden.
                    webview.requestFocus(View.FOCUS_DOWN);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void getPlatformName(String... values) {
            Logger.e("js交互----getPlatformName===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Answers "pad" or "phone" through getPlatformNameCallback, based on the
                    // diagonal computed by isPad.
                    String platform = isPad() ? "pad" : "phone";
                    webview.loadUrl("javascript:getPlatformNameCallback(\"" + platform + "\")");

                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void callPhone(String... values) {
            Logger.e("js交互----callPhone===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (CollectionsTool.isEmpty(values))
                        return;
                    final String mobile = values[0];
                    if (TextUtils.isEmpty(mobile))
                        return;
                    // CALL_PHONE is requested first; ACTION_DIAL only opens the dialer with the
                    // number filled in.
                    FTPermissionManager.getInstance(MainActivity.this).requestPermissions(new PermissionCallBack() {

                        @Override
                        public void onGranted(List<String> granted) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> denied) {
                            ToastUtils.showMessageShort("无拨打电话权限");
                        }

                    }, Manifest.permission.CALL_PHONE);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void sendShortMessage(String... values) {
            Logger.e("js交互----sendShortMessage===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (CollectionsTool.isEmpty(values))
                        return;
                    final String mobile = values[0];
                    if (TextUtils.isEmpty(mobile))
                        return;
                    // After SEND_SMS is granted, ACTION_SENDTO with an smsto: URI opens a
                    // messaging app addressed to the number.
                    FTPermissionManager.getInstance(MainActivity.this).requestPermissions(new PermissionCallBack() {

                        @Override
                        public void onGranted(List<String> granted) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> denied) {
                            ToastUtils.showMessageShort("无拨打电话权限");
                        }

                    }, Manifest.permission.SEND_SMS);
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void whoOpenThis(String... values) {

        }

        @JavascriptInterface
        public void openScanQrcode(String... values) {
            Logger.e("js交互----openScanQrcode===");
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    openScanCode();
                }
            };
            handler.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void setWebMainMenuNum(String... values) {
            Logger.e("js交互----setWebMainMenuNum===");

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // values[0] must be a decimal tab index from 0 to 4 and values[1] the badge
                    // text; the badge is made visible and is not hidden here again.
                    if (CollectionsTool.isEmpty(values))
                        return;
                    if (values.length < 2)
                        return;
                    String index = values[0];
                    String value = values[1];
                    points.get(Integer.valueOf(index)).setVisibility(View.VISIBLE);
                    points.get(Integer.valueOf(index)).setText(value);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Toggles orientation: portrait becomes landscape and any other orientation becomes portrait.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void openScanCode() {
        JavaScriptInterfaceMethods.openScanCode(this);
    }


    /**
     * Only http and https URLs are opened; anything else is ignored, and the remaining fields are
     * sent empty.
     */
    private void go2Video(String urlPath, String completeImage, String landscape, String vertical) {
        if (!urlPath.startsWith("http://") && !urlPath.startsWith("https://")) {
            return;
        }

        go2Video(urlPath, "", "", "", "", completeImage, landscape, vertical);
    }

    /**
     * Skips the call when isFastDoubleClick reports a repeat tap; otherwise routes to
     * "/home/video" with request code 100, which onActivityResult passes to dealBackIntent.
     */
    private void go2Video(String urlPath, String title, String thumb, String courseId, String newsTitle, String completeImage, String landscape, String vertical) {
        if (isFastDoubleClick()) {
            return;
        } else {
            Logger.e(urlPath);
            Logger.e(title);
            Logger.e(thumb);
            ARouter.getInstance().build("/home/video").withString("urlPath", urlPath).withString("title", title)
                    .withString("url", urlPath)
                    .withString("courseId", courseId).withString("newsTitle", newsTitle)
                    .withString("from", "webview").withString("thumb", thumb).withString("landOrPro", landscape).withString("canPro", vertical).withString("completeImageUrl", completeImage).navigation(this, 100);
        }
    }

    /**
     * Passes the video page's non-empty isComplete extra to onWebviewVideoPlayClose; a null intent
     * or an empty value sends nothing.
     */
    private void dealBackIntent(Intent data) {
        if (null == data) {
            return;
        }
        if (TextUtils.isEmpty(data.getStringExtra("isComplete")))
            return;
        String isComplete = data.getStringExtra("isComplete");
        Logger.e("访问js" + isComplete);
        webview.loadUrl("javascript:onWebviewVideoPlayClose(\"" + isComplete + "\")");
    }


    /**
     * Diagonal in inches is sqrt((widthPixels/xdpi)² + (heightPixels/ydpi)²), and 6 or more counts
     * as a pad. Example: 1080×1920 at 400 dpi gives 2.7 and 4.8 inches, sqrt(30.33) ≈ 5.5, so a
     * phone.
     */
    private boolean isPad() {
        double diagonalInches = 0;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        diagonalInches = Math.sqrt(x + y);
        if (diagonalInches >= 6) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Absolute http or https URLs are kept; anything else is prefixed with the stored HOST_RES
     * value with no separator added, so "img/a.png" becomes HOST_RES + "img/a.png". Empty input
     * gives "".
     */
    private String fixImageUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl))
            return "";
        if (imgUrl.startsWith("https://") || imgUrl.startsWith("http://")) return imgUrl;
        return SharedPreferenceUtil.getString("HOST_RES") + imgUrl;
    }

    /**
     * Falls back to url when shareUrl is empty, then to that link when content is empty, and to
     * title when shareTitle is empty; the copy button copies url.
     */
    private void showShareDialog() {
        String tempUrl = shareUrl;
        if (TextUtils.isEmpty(shareUrl)) {
            tempUrl = url;
        }
        String tempContent = content;
        if (TextUtils.isEmpty(content)) {
            tempContent = tempUrl;
        }
        String tempTitle = shareTitle;
        if (TextUtils.isEmpty(tempTitle)) {
            tempTitle = title;
        }
        new

                ShareRequest().content(tempContent).title(tempTitle).link(tempUrl).customBtn(ExtraBtnType.WECHAT, ExtraBtnType.WECHAT_MOMENT, ExtraBtnType.QQ, ExtraBtnType.QZONE, ExtraBtnType.WEIBO, ExtraBtnType.INDEX_COPY).shareType(0).

                shareDialogClick(new ShareDialogClick() {
                    @Override
                    public void onShareViewClick(int index) {
                        if (index == ExtraBtnType.INDEX_COPY.getIndex())
                            copyUrl(MainActivity.this.url);

                    }
                }).excute(this);
    }

    /**
     * After the user confirms, hands url to the system with ACTION_VIEW so another app, such as a
     * browser, opens it.
     */
    private void openByChromeDefault() {
        new

                CommonDialog(MainActivity.this, new CommonDialog.OnConfirmListener() {
                    @Override
                    public void clickOk() {
                        Logger.e("url===" + MainActivity.this.url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(MainActivity.this.url));
                        startActivity(intent);
                    }
                }).

                configDialog("您确认使用系统浏览器打开吗?", null, null).

                show();
    }


    /**
     * Builds the three fixed dialog buttons, with codes 1000 refresh, 1001 copy link and 1002 open
     * in browser, that dealCode handles natively.
     */
    private List<WebShareBean> initCustomBtns() {
        List<WebShareBean> customBtns = new ArrayList<>();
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
        return customBtns;
    }

    //自定义按钮点击后行为
    private void dealCode(String code) {
        // The three fixed codes are handled natively; any other code, including page-added ones,
        // is sent to onWebToolButtonClick. A page button that reuses 1000 to 1002 gets the native
        // action instead.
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
                break;
        }
    }

    private void showToolDialog() {

        // Opens the dialog with the page-added buttons, the three fixed ones and the current title
        // text trimmed.
        new

                WebViewDialog(this).btns(this.shareBtns).title(this.tvTitle.getText().toString().trim()).customBtns(initCustomBtns()).

                clickListener(new WebViewDialog.WebviewDialogItemClickListener() {

                    @Override
                    public void onIndexClick(String code) {
                        dealCode(code);
                    }
                }).

                show();
    }

    private void copyUrl(String url) {
        ToolBox.copy(this, url);
        ToastUtils.showMessageShort("复制成功");
    }
    /**
     * Title-bar tap counter used by the six-tap copy in onCreate.
     */
    private int clickNum;
}
