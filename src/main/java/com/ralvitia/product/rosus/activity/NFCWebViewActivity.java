/*
 * Hosts a web page in a WebView and gives it a JavaScript bridge that drives the native title bar,
 * buttons, tool menu, sharing, uploads, video playback, dialer, key-value cache and NFC reads.
 * Results go back to the page by loading "javascript:" URLs that call named page functions such as
 * getNFCCardIdCallback, finishUpload or getCacheDataCallback. NFC uses foreground dispatch, which
 * is enabled in onResume and disabled in onPause, so tags reach onNewIntent only while this screen
 * is in front. Upload settings are stored by the show*Win bridge methods. upload then sends one
 * file at a time and chains to the next file from its network callback.
 */
package com.ralvitia.product.rosus.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.Toast;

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
import com.ralvitia.product.rosus.StringUtils;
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
 * The activity is pushed onto WebViewActivityManager in onCreate and popped in finish. The page
 * talks to it through the inner JavaScriptInterface, and MyWebViewChromeClient handles page
 * dialogs, load progress and full-screen video.
 */
public class NFCWebViewActivity extends BaseSLActivity implements WebViewActivity {
    /**
     * 拍摄视频
     */
    private static final int REQUEST_VIDEO_CAPTURE = 101;
    /**
     * When true, initCustomBtns adds the three built-in tool entries (codes 1000, 1001, 1002) to
     * the tool dialog. The page toggles this flag through setSystemToolBtnsVisible.
     */
    private boolean systemToolBtnsVisible = true;
    /**
     * Set by the page through setForbidBackPressed. While it is true, onBackPressed returns at
     * once, so the system back key neither walks history nor closes the screen. The toolbar back
     * and close buttons are not affected.
     */
    private boolean forbidBackPressed = false;
    /**
     * Page-defined entries for the tool dialog. addToolButton adds them, removeToolButton drops
     * every entry with a given code, and clearToolButtons empties the list. Duplicate codes are
     * allowed.
     */
    private List<WebShareBean> shareBtns = new ArrayList<>();

    /**
     * Name and cache-dir path of the current voice recording. showSimpleUploadAudioWin sets both
     * from the current time in milliseconds, and its confirm button reads them back to upload the
     * file.
     */
    String audioName = "";
    String audioPath = "";

    /**
     * Sets up NFC dispatch objects, binds views, reads the launch extras, wires the hidden
     * title-bar copy gesture, then loads the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null adapter means the device has no NFC; ifNFCUse reports that case with a toast.
        // onResume fetches the adapter again on every resume.
        if (mNfcAdapter == null) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }
        // The dispatch intent is aimed back at this activity class, so a scanned tag arrives as a
        // new intent that onNewIntent reads.
        if (mPendingIntent == null) {
            mPendingIntent = PendingIntent.getActivity(this,
                    0, new Intent(this, getClass()), 0);
        }
        setContentView(R.layout.nfc_activity_web_view);
        ButterKnife.bind(this);
        setTransparent(false);
        // Exactly one of the two spacer views under the status bar is shown. A status bar height
        // above 80 shows vBt1 and hides vBt; 80 or less does the reverse.
        if (ToolBox.getStatusBarHeight() > 80) {
            vBt1.setVisibility(View.VISIBLE);
            vBt.setVisibility(View.GONE);
        } else {
            vBt1.setVisibility(View.GONE);
            vBt.setVisibility(View.VISIBLE);
        }
        //url
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        shareUrl = getIntent().getStringExtra("shareUrl");
        content = getIntent().getStringExtra("content");
        showShare = getIntent().getBooleanExtra("showShare", false);
        // showShare only makes the share icon visible. Tapping the icon opens the tool dialog
        // through onViewClicked.
        if (showShare) {
            imageShre.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)) {
            // The launch title is rendered as HTML, while titles later sent by setWebTitle are
            // shown as plain text.
            tvTitle.setText(Html.fromHtml(title));
        }
        relaTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickNum++;
                // Every sixth tap copies the current url to the clipboard and then resets the
                // count. When an access token is stored, it is appended as a token query
                // parameter. For example, url "a?b=1" with token "t" copies "a?b=1&token=t", and
                // url "a" copies "a?token=t".
                if (clickNum == 6) {
                    String currentUrl = url;
                    String accessToken = SharedPreferenceUtil.getString("access_token");
                    String newUrl;
                    if (!TextUtils.isEmpty(accessToken)) {
                        newUrl = currentUrl + (currentUrl.contains("?") ? "&" : "?") + "token=" + accessToken;
                    } else {
                        newUrl = currentUrl;
                    }
                    ToolBox.copy(NFCWebViewActivity.this, newUrl);
                    clickNum = 0;
                }
            }
        });
        // initWebView loads the page only after the clients are installed. The push here is
        // matched by the pop in finish.
        initWebView();
        WebViewActivityManager.push(this);
    }

    /**
     * Installs the chrome client and the bridge object on the CommonWebView. It then hooks the
     * page-finished, URL-override and scroll callbacks, which together decide when the bottom bar
     * shows, and loads the launch url. The page reaches the bridge under the JavaScript name
     * returned by interfaceName.
     */
    private void initWebView() {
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
                return "ptz";
            }
        });
        webview.onPageFinished(new OnPageFinishedInterface() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page replaces url. Refresh, copy link, open in browser, share and
                // the hidden title gesture therefore act on the page now shown, not on the one
                // first launched.
                NFCWebViewActivity.this.url = url;
                // The bottom bar shows only when three things are true: a navigation went through
                // URL override, the user has scrolled, and the page asked for the bar with
                // setNavbarVisible. shouldOverrideUrlLoading and hasScrolled are never cleared
                // once set.
                if (shouldOverrideUrlLoading && hasScrolled && showNavBar) {
                    linBottom.setVisibility(View.VISIBLE);
                } else {
                    linBottom.setVisibility(View.GONE);
                }
                // After dealBack navigates, the next finished page gets backtrackCallback so it
                // can react to being reached by going back. The flag is cleared so that later
                // loads don't repeat the call.
                if (isGoBack) {
                    webview.loadUrl("javascript:backtrackCallback()");
                    isGoBack = false;
                }
            }
        });
        webview.shouldOverrideUrlLoading(new ShouldOverrideUrlLoadingInterface() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only records that a navigation passed through URL override. Returning false lets
                // the WebView load the URL itself.
                shouldOverrideUrlLoading = true;
                return false;
            }
        });
        // Both directions mark that a scroll happened, and both act only after the first
        // overridden navigation. Scrolling up hides the bottom bar. Scrolling down shows it again,
        // but only while showNavBar is true.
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

    /**
     * Dispatch is enabled with null filters and tech lists, so every tag type is sent to this
     * activity while it is in front. ifNFCUse then tells the user if NFC is missing or switched
     * off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this,
                    mPendingIntent, null, null);
            Log.d("zm", "zzc onResume()");
        }
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (!ifNFCUse()) {
            Log.d("zzc", "mNfcAdapter: false");
        }
    }

    /**
     * Intents without EXTRA_TAG are ignored. The tag id bytes are turned into text by
     * StringUtils.byteArrayToString, stored in nfcId, and passed to the page's
     * getNFCCardIdCallback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //处理该intent
        Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (detectedTag == null) {
            return;
        }
        nfcId = StringUtils.byteArrayToString(detectedTag.getId());
        webview.loadUrl("javascript:getNFCCardIdCallback(\"" + nfcId + "\")");
    }

    /**
     * Returns true only when an adapter exists and is enabled. With no adapter it shows one toast.
     * With the adapter switched off it shows another toast and posts runnable to open the system
     * NFC settings after 3000 ms, which onPause cancels if the user leaves first.
     */
    protected Boolean ifNFCUse() {
        if (mNfcAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.nfc_erro2), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!mNfcAdapter.isEnabled()) {
                Toast.makeText(this, getResources().getString(R.string.nfc_erro), Toast.LENGTH_SHORT).show();
                handler.postDelayed(runnable, 3000);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Optional second argument of showCustomButton, sent back to the page's appCustomBtnHandler
     * when the custom right button is tapped. It keeps its last value if a later call passes only
     * a name.
     */
    private String stringFromHtmlIntenface;

    /**
     * These three flags gate the bottom bar. See the page-finished and scroll listeners in
     * initWebView.
     */
    private boolean showNavBar;
    private boolean shouldOverrideUrlLoading;
    private boolean hasScrolled;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rela_title)
    LinearLayout relaTitle;
    @BindView(R.id.lin_bottom)
    LinearLayout linBottom;

    /**
     * Dispatch is turned off while the activity is still in front. The pending NFC settings
     * redirect posted by ifNFCUse is also cancelled, so leaving the screen within 3000 ms never
     * opens the settings.
     */
    @Override
    protected void onPause() {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
        handler.removeCallbacks(runnable);
    }


    /**
     * Walks backward through history from index, skipping entries whose URL contains
     * BACKFORWARD_IGNORE after its first character, and returns the first entry without that mark.
     * At index 0 it returns item as is, even if marked. For history [A, B#BACKFORWARD_IGNORE,
     * C#BACKFORWARD_IGNORE], a call with C at index 2 steps to B at 1, then to A at 0, and returns
     * A.
     */
    protected WebHistoryItem getBackUrl(WebBackForwardList list, WebHistoryItem item, int index) {
        if (index > 0) {
            if (item.getUrl().indexOf("BACKFORWARD_IGNORE") > 0) {
                return getBackUrl(list, list.getItemAtIndex(index - 1), index - 1);
            } else {
                return item;
            }
        }
        return item;
    }

    /**
     * Set by dealBack so that the next page-finished event calls the page's backtrackCallback.
     */
    private boolean isGoBack;

    /**
     * If the previous history entry is marked BACKFORWARD_IGNORE, this loads the nearest unmarked
     * earlier entry found by getBackUrl as a fresh load instead of stepping back. Otherwise it
     * calls goBack. For example, at index 3 with entry 2 marked and entry 1 not, it loads entry
     * 1's URL. Callers check canGoBack first, so index is at least 1 whenever there is history.
     */
    private void dealBack() {
        WebBackForwardList list = webview.copyBackForwardList();
        int index = list.getCurrentIndex();
        Logger.e("goback-----indx===" + index);
        boolean back = false;
        if (index > 0) {
            WebHistoryItem item = list.getItemAtIndex(index - 1);
            if (item.getUrl().indexOf("BACKFORWARD_IGNORE") > 0) {
                WebHistoryItem backItem = getBackUrl(list, item, index - 1);
                webview.loadUrl(backItem.getUrl());
                back = true;
            }
        }
        Logger.e("goback-----ba===" + back);
        if (!back) {
            webview.goBack();
        }
        isGoBack = true;
    }

    /**
     * Keeps a single upload request in flight. Both network callbacks reset it before starting the
     * next index. A new batch started while one is running returns at once.
     */
    private boolean isUploading;

    /**
     * The close paths in this class (close button, back key with no history, hideWebview) all pass
     * through here, so the manager stack is popped before the activity finishes.
     */
    @Override
    public void finish() {
        WebViewActivityManager.pop();
        super.finish();
    }

    /**
     * Auth token for upload requests. It is taken from the page's upload JSON, not from the stored
     * access token.
     */
    String token;

    /**
     * An empty url, as judged by RalvitiaUtils.isEmpty, is ignored.
     */
    public void loadUrl(String url) {
        if (RalvitiaUtils.isEmpty(url)) return;
        webview.loadUrl(url);
    }

    /**
     * Part of WebViewActivity. It forwards the event to the page's onWebviewHideCallback.
     */
    @Override
    public void doWebviewHideCallback() {
        webview.loadUrl("javascript:onWebviewHideCallback()");
    }

    /**
     * Replaces page alerts and confirms with native dialogs, drives progressBar from load
     * progress, and moves full-screen video into flVideoContainer.
     */
    public class MyWebViewChromeClient extends WebChromeClient {

        CustomViewCallback mCallback;

        /**
         * Returning true tells the WebView the alert is handled here. The dialog can't be
         * cancelled, so the page's alert() waits until the button calls result.confirm.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            new AlertDialog.Builder(view.getContext())
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();
            return true;
        }

        /**
         * The two buttons map to confirm and cancel, so the page's confirm() returns true or
         * false. The dialog is non-cancellable, so one of the two is always chosen.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            new AlertDialog.Builder(view.getContext())
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false).create().show();
            return true;
        }

        /**
         * At 100 the bar is hidden. Below 100 it is only updated while visible, so once hidden it
         * stays hidden until setProgressVisible("true") shows it again.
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
         * fullScreen flips the requested orientation rather than forcing landscape: a portrait
         * screen turns landscape and a landscape one turns portrait. The WebView is hidden while
         * the player view fills flVideoContainer.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            fullScreen();
            webview.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        /**
         * Calls fullScreen again, which flips the orientation back, then restores the WebView and
         * empties the container.
         */
        @Override
        public void onHideCustomView() {
            fullScreen();
            webview.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }
    }

    /**
     * Methods the page calls through the bridge. The WebView runs them on a background thread, so
     * each UI change is posted to a new main-looper Handler with sendEmptyMessage. Methods that
     * only touch lists, flags or storage run directly on the calling thread. Toggle methods
     * compare args[0] with "true" using equals, so any other value counts as off.
     */
    public class JavaScriptInterface implements IWebInterface {
        @JavascriptInterface
        public void setWebTitle(String... args) {
            Logger.e("js交互----setWebTitle");
            if (CollectionsTool.isEmpty(args)) return;
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    tvTitle.setText(args[0]);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Shows rContent only for the exact string "true"; any other value hides it.
         */
        @JavascriptInterface
        public void setWebTitleVisible(String... args) {
            Logger.e("js交互----setWebTitleVisible===" + args);
            if (CollectionsTool.isEmpty(args)) return;
            if (args[0].equals("true")) {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        rContent.setVisibility(View.VISIBLE);
                    }
                }.sendEmptyMessage(0);
            } else {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        rContent.setVisibility(View.GONE);
                    }
                }.sendEmptyMessage(0);
            }
        }

        /**
         * Any value other than "true" re-enables the back key.
         */
        @JavascriptInterface
        public void setForbidBackPressed(String... args) {
            Logger.e("js交互----setForbidBackPressed===" + args);
            if (CollectionsTool.isEmpty(args)) return;
            if (args[0].equals("true")) {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        forbidBackPressed = true;

                    }
                }.sendEmptyMessage(0);
            } else {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        forbidBackPressed = false;
                    }
                }.sendEmptyMessage(0);
            }
        }

        /**
         * initCustomBtns reads this flag when the tool dialog is built, so a change takes effect
         * the next time the dialog opens.
         */
        @JavascriptInterface
        public void setSystemToolBtnsVisible(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            Logger.e("js交互----setSystemToolBtnsVisible===" + args[0]);
            if (args[0].equals("true")) {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        systemToolBtnsVisible = true;
                    }
                }.sendEmptyMessage(0);
            } else {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        systemToolBtnsVisible = false;
                    }
                }.sendEmptyMessage(0);
            }
        }

        @JavascriptInterface
        public void setWebMainMenuVisible(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            Logger.e("js交互----setWebMainMenuVisible===" + args[0]);
            if (args[0].equals("true")) {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                }.sendEmptyMessage(0);
            } else {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                    }
                }.sendEmptyMessage(0);
            }
        }

        /**
         * Reloads the last finished url, not the original launch url.
         */
        @JavascriptInterface
        public void refresh(String... args) {
            Logger.e("js交互----refresh===");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    webview.loadUrl(url);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * isLogIn comes from the base activity. When it returns true, an app page is reloaded with
         * the stored access token appended.
         */
        @JavascriptInterface
        public void verifyToken(String... args) {
            Logger.e("js交互----verifyToken");
            if (isLogIn()) {
                refreshWebView();
            }
        }

        /**
         * The token is read on the bridge thread. It is handed to fillUpToken only if the
         * WebView's current URL passes JavaScriptInterfaceMethods.isAppPage.
         */
        @JavascriptInterface
        public void getToken(String... args) {
            String accessToken = SharedPreferenceUtil.getString("access_token");
            Logger.e("js交互----getToken");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!JavaScriptInterfaceMethods.isAppPage(webview.getUrl())) return;
                    webview.loadUrl("javascript:fillUpToken(\"" + accessToken + "\")");
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Calls finish straight from the bridge thread. The single-String overload below posts
         * finish to the main thread instead.
         */
        @JavascriptInterface
        public void hideWebview(String... args) {
            Logger.e("js交互----hideWebview");
            finish();
        }

        /**
         * args[0] is passed as the appletId and args[1] as the path, sent through a single-target
         * ShareRequest that runs immediately.
         */
        @JavascriptInterface
        public void openMiniApp(String... args) {
            Logger.e("js交互----openMiniApp");
            if (CollectionsTool.isEmpty(args)) return;
            Logger.e("js交互----openMiniApp---" + args[0] + "---" + args[1]);
            ShareRequest req = new ShareRequest().setLiteApp(true).link("www.sample.example")
                    .appletId(args[0]).setLitePath(args[1]).singleShare(ExtraBtnType.WECHAT);
            req.excute(NFCWebViewActivity.this);
        }

        /**
         * A non-empty name shows tvRight with that text and hides the share icon. Tapping tvRight
         * sends stringFromHtmlIntenface to appCustomBtnHandler. An empty name hides tvRight.
         */
        @JavascriptInterface
        public void showCustomButton(String... args) {
            Logger.e("js交互----showCustomButton");
            if (CollectionsTool.isEmpty(args)) return;
            final String rightBtnName = args[0];
            if (args.length > 1) {
                stringFromHtmlIntenface = args[1];
            }
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!TextUtils.isEmpty(rightBtnName)) {
                        tvRight.setText(rightBtnName);
                        tvRight.setVisibility(View.VISIBLE);
                        imageShre.setVisibility(View.GONE);
                        tvRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Logger.e("stringFromHtmlIntenface==" + stringFromHtmlIntenface);
                                webview.loadUrl("javascript:appCustomBtnHandler(\"" + stringFromHtmlIntenface + "\")");
                            }
                        });
                    } else {
                        tvRight.setVisibility(View.GONE);
                    }
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Shows the share icon and hides the custom text button. This method and showCustomButton
         * keep the two from showing together.
         */
        @JavascriptInterface
        public void showShareButton() {
            Logger.e("js交互showShareButton");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    imageShre.setVisibility(View.VISIBLE);
                    tvRight.setVisibility(View.GONE);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Hides both the share icon and the custom text button.
         */
        @JavascriptInterface
        public void hideToolButton(String... args) {
            Logger.e("js交互hideToolButton1111111111");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    imageShre.setVisibility(View.GONE);
                    tvRight.setVisibility(View.GONE);
                }
            }.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void hideWebview(String s) {
            Logger.e("js交互----hideWebview");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    finish();
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Toggles only the share icon; tvRight is left as it is.
         */
        @JavascriptInterface
        public void setWebToolVisible(String... args) {
            Logger.e("js交互----setWebToolVisible");
            if (CollectionsTool.isEmpty(args)) return;
            if (args[0].equals("true")) {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        imageShre.setVisibility(View.VISIBLE);
                    }
                }.sendEmptyMessage(0);
            } else {
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        imageShre.setVisibility(View.GONE);
                    }
                }.sendEmptyMessage(0);
            }
        }

        /**
         * Only sets the flag. The bottom bar changes on the next page-finished or scroll event.
         */
        @JavascriptInterface
        public void setNavbarVisible(String... args) {
            Logger.e("js交互----setNavbarVisible");
            if (CollectionsTool.isEmpty(args)) return;
            if (args[0].equals("true")) {
                showNavBar = true;
            } else {
                showNavBar = false;
            }
        }

        /**
         * NONE hides both top buttons, CLOSE shows only the close button, and BACK shows only the
         * back button. Any other value changes nothing.
         */
        @JavascriptInterface
        public void setTopBtnVisibleType(String... args) {
            Logger.e("js交互----setTopBtnVisibleType");
            if (CollectionsTool.isEmpty(args)) return;
            final String type = args[0];
            Logger.e("js交互----setTopBtnVisibleType===" + type);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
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
            }.sendEmptyMessage(0);

        }

        /**
         * Needs at least three non-empty arguments: code, name and image. A relative image path is
         * resolved by fixImageUrl. The entry shows up the next time the tool dialog opens.
         */
        @JavascriptInterface
        public void addToolButton(String... args) {
            Logger.e("js交互----addToolButton");
            if (CollectionsTool.isEmpty(args)) return;
            if (args.length < 3) return;

            if (TextUtils.isEmpty(args[0]) || TextUtils.isEmpty(args[1]) || TextUtils.isEmpty(args[2])) {
                return;
            }
            WebShareBean bean = new WebShareBean();
            bean.setCode(args[0]);
            bean.setName(args[1]);
            bean.setImagePath(fixImageUrl(args[2]));
            shareBtns.add(bean);
        }

        /**
         * Removes every entry whose code equals args[0]. Removal goes through the iterator, so
         * changing the list during the loop is allowed.
         */
        @JavascriptInterface
        public void removeToolButton(String... args) {
            Logger.e("js交互----removeToolButton");
            if (CollectionsTool.isEmpty(args)) return;
            if (CollectionsTool.isEmpty(shareBtns)) return;
            Iterator<WebShareBean> iterator = shareBtns.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getCode().equals(args[0])) {
                    iterator.remove();
                }
            }
        }

        /**
         * Only page-added entries are cleared. The built-in entries are rebuilt by initCustomBtns
         * each time the dialog opens.
         */
        @JavascriptInterface
        public void clearToolButtons(String... args) {
            Logger.e("js交互----clearToolButtons");
            shareBtns.clear();
        }

        /**
         * Opens the same dialog as the share icon.
         */
        @JavascriptInterface
        public void showToolButtons(String... args) {
            Logger.e("js交互----showToolButtons");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    showToolDialog();
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Clears the WebView history. Afterwards canGoBack is false, so the back key and the
         * toolbar back buttons stop navigating until new pages load.
         */
        @JavascriptInterface
        public void clearHistroy(String... args) {
            Logger.e("js交互----clearHistroy");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    webview.clearHistory();
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Needs five arguments: target code, link, title, content and image, and the link must be
         * non-empty. The codes WX, WXF, WB, QQ and QQS each pick one ExtraBtnType target. An
         * unknown code leaves the request without a single target, and it still runs as built.
         */
        @JavascriptInterface
        public void shareContent(final String... args) {
            Logger.e("js交互----shareWeixinContent");
            if (CollectionsTool.isEmpty(args)) return;
            if (args.length < 5) return;
            if (TextUtils.isEmpty(args[1])) return;
            final ShareRequest shareRequest = new ShareRequest()
                    .link(args[1]).title(args[2]).content(args[3])
                    .imgUrl(fixImageUrl(args[4])).shareType(0);
            switch (args[0]) {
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
            }
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    shareRequest.excute(NFCWebViewActivity.this);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Only "true" and "false" change the bar; other values do nothing.
         */
        @JavascriptInterface
        public void setProgressVisible(String... args) {
            Logger.e("js交互----setProgressVisible");
            if (CollectionsTool.isEmpty(args)) return;
            final String status = args[0];
            Logger.e("js交互----setProgressVisible===" + status);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (status.equals("true")) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (status.equals("false")) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }.sendEmptyMessage(0);

        }

        /**
         * Parses the page's upload JSON into uploadBean and opens the gallery picker. The
         * selection comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST. Format 1
         * limits the picker to images, 2 to audio, and anything else allows all types. A count or
         * length of 0 keeps the picker's own limit. The length is divided by 1024 before it is
         * set, so 5242880 becomes 5120.
         */
        @JavascriptInterface
        public void showUploadWin(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            String json = args[0];
            Logger.e("js交互----showUploadWin");
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            int count = 0, type = SelectMimeType.ofAll();
            long size = 0;
            if (uploadBean != null) {
                count = uploadBean.getMaxFiles();
                if (uploadBean.getFormat() == 1) {
                    type = SelectMimeType.ofImage();
                } else if (uploadBean.getFormat() == 2) {
                    type = SelectMimeType.ofAudio();
                }
                size = uploadBean.getMaxLength();
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            PictureSelectionModel model = PictureSelector.create(NFCWebViewActivity.this)
                    .openGallery(type);
            if (count != 0) {
                model.setMaxSelectNum(count);
            }
            if (size != 0) {
                model.setSelectMaxFileSize((int) (size / 1024L));
            }
            model.setLanguage(LanguageConfig.CHINESE)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }

        /**
         * Opens the camera for a photo. The result arrives in this callback rather than in
         * onActivityResult and is uploaded directly, but only when settings and an upload URL
         * exist. A file with no real path falls back to getPath.
         */
        @JavascriptInterface
        public void showSimpleUploadImageWin(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            String json = args[0];
            Logger.e("js交互----showSimpleUploadImageWin");
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            PictureSelector.create(NFCWebViewActivity.this)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            if (uploadBean == null) return;
                            if (CollectionsTool.isEmpty(result)) return;
                            if (TextUtils.isEmpty(uploadBean.getUploadUrl())) return;
                            images.clear();
                            images.addAll(result);
                            String[] filesNames = new String[images.size()];
                            String[] filesPath = new String[images.size()];

                            for (int i = 0; i < images.size(); i++) {
                                LocalMedia image = images.get(i);
                                filesNames[i] = image.getFileName();
                                filesPath[i] = image.getRealPath();
                                if (filesPath[i] == null || filesPath[i].trim().length() <= 0) {
                                    filesPath[i] = image.getPath();
                                }
                            }
                            upload(0, filesNames, filesPath);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }

        /**
         * Starts a system video capture app if one exists. The recorded file is picked up in
         * onActivityResult under REQUEST_VIDEO_CAPTURE. With no capture app nothing happens and
         * the page gets no callback.
         */
        @JavascriptInterface
        public void showSimpleUploadVideoWin(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            String json = args[0];
            Logger.e("js交互----showSimpleUploadVideoWin");
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
            }
        }

        /**
         * Names the recording after the current time and stores it as .amr in the external cache
         * dir. In the dialog, the button wired to OnCanncleListener starts recording once
         * RECORD_AUDIO is granted. The button wired to OnConfirmListener stops recording and
         * uploads the file as a one-item batch.
         */
        @JavascriptInterface
        public void showSimpleUploadAudioWin(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            String json = args[0];
            Logger.e("js交互----showSimpleUploadAudioWin");
            uploadBean = new Gson().fromJson(json, WebviewUploadBean.class);
            if (uploadBean != null) {
                uploadCustom = uploadBean.getCustom();
                token = uploadBean.getToken();
            }
            audioName = "" + System.currentTimeMillis();
            audioPath = getExternalCacheDir().getAbsolutePath() + "/" + audioName + ".amr";
            MediaHelper mediaHelper = new MediaHelper(NFCWebViewActivity.this, audioPath);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    new com.ralvitia.product.rosus.CommonDialog(NFCWebViewActivity.this,
                            new com.ralvitia.product.rosus.CommonDialog.OnConfirmListener() {
                        @Override
                        public void clickOk() {
                            if (mediaHelper != null) {
                                mediaHelper.stopSoundRecording();
                                images.clear();
                                String[] filesNames = new String[1];
                                String[] filesPath = new String[1];
                                filesNames[0] = audioName;
                                filesPath[0] = audioPath;
                                upload(0, filesNames, filesPath);
                            }
                        }
                    }, new com.ralvitia.product.rosus.CommonDialog.OnCanncleListener() {
                        @Override
                        public void clickCanncleOk() {
                            FTPermissionManager.getInstance(NFCWebViewActivity.this).requestPermissions(new PermissionCallBack() {
                                @Override
                                public void onGranted(List<String> list) {
                                    mediaHelper.startSoundRecording();
                                }

                                @Override
                                public void onDenied(List<String> list) {
                                    ToastUtils.showMessageShort("无录音权限");
                                }
                            }, Manifest.permission.RECORD_AUDIO);
                        }
                    }).configDialog("", "开始", "完成").show();
                }
            }.sendEmptyMessage(0);
        }

        /**
         * "true" hides the system bars through ToolBox and makes the window transparent. "false"
         * shows the bars again without calling setTransparent. Any other value does nothing.
         */
        @JavascriptInterface
        public void setFullScreen(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String isFullScreen = args[0];
            if (TextUtils.isEmpty(isFullScreen)) return;
            Logger.e("js交互----setFullScreen===" + isFullScreen);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if ("true".equals(isFullScreen)) {
                        ToolBox.hideSystemState(NFCWebViewActivity.this);
                        setTransparent(true);
                    } else if ("false".equals(isFullScreen)) {
                        ToolBox.showSystemState(NFCWebViewActivity.this);
                    }
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Sets the same icon on both the close and back buttons: CLOSE uses the cancel image and
         * BACK the back arrow. Other values are ignored.
         */
        @JavascriptInterface
        public void setTopBtnImage(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String type = args[0];
            if (TextUtils.isEmpty(type)) return;
            Logger.e("js交互----setTopBtnImage===" + type);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (type.equals("CLOSE")) {
                        ivFinish.setImageResource(R.drawable.common_ic_cancle_black);
                        ivBack.setImageResource(R.drawable.common_ic_cancle_black);
                    } else if (type.equals("BACK")) {
                        ivFinish.setImageResource(R.drawable.common_ic_black_back);
                        ivBack.setImageResource(R.drawable.common_ic_black_back);
                    }
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Opens the given url in a new instance of this activity, with no title or share extras.
         */
        @JavascriptInterface
        public void openWebview(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String url = args[0];
            if (TextUtils.isEmpty(url)) return;
            Intent intent = new Intent(NFCWebViewActivity.this, NFCWebViewActivity.class);
            intent.putExtra("url", url);
            NFCWebViewActivity.this.startActivity(intent);
        }

        /**
         * Only "true" and "false" change the WebView's vertical scroll bar.
         */
        @JavascriptInterface
        public void setVerticalScrollBar(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String isVisible = args[0];
            if (TextUtils.isEmpty(isVisible)) return;
            Logger.e("js交互----setVerticalScrollBar===" + isVisible);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (isVisible.equals("true")) {
                        webview.setVerticalScrollBarEnabled(true);
                    } else if (isVisible.equals("false")) {
                        webview.setVerticalScrollBarEnabled(false);
                    }
                }
            }.sendEmptyMessage(0);
        }

        /**
         * The colour string goes to Color.parseColor, which accepts forms such as "#RRGGBB" or
         * "#AARRGGBB" and throws IllegalArgumentException on text it can't parse.
         */
        @JavascriptInterface
        public void setTopBgColor(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String color = args[0];
            if (TextUtils.isEmpty(color)) return;
            Logger.e("js交互----setTopBgColor===" + color);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    relaTitle.setBackgroundColor(Color.parseColor(color));
                }
            }.sendEmptyMessage(0);
        }

        /**
         * hideBottomBar colours the system navigation bar with the given colour and hides the
         * action bar.
         */
        @JavascriptInterface
        public void setBottomBgColor(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String color = args[0];
            if (TextUtils.isEmpty(color)) return;
            Logger.e("js交互----setBottomBgColor===" + color);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    hideBottomBar(color);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Hands the url to TpManager as a non-live video and starts its connection step.
         */
        @JavascriptInterface
        public void onProjectionScreen(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String url = args[0];
            if (TextUtils.isEmpty(url)) return;
            Logger.e("js交互----onProjectionScreen===" + url);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    TpManager.getInstance().setCurrentUrl(url);
                    TpManager.getInstance().setLiveVideo(false);
                    TpManager.getInstance().handConnectMessage();
                }
            }.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void showVideoPlayWin(String... args) {
            if (CollectionsTool.isEmpty(args)) return;
            final String url = args[0];
            if (TextUtils.isEmpty(url)) return;
            String completeImageUrl = "", landOrPro = "", canPro = "";
            if (args.length > 1) {
                completeImageUrl = args[1];
            }
            if (args.length > 2) {
                landOrPro = args[2];
            }
            if (args.length > 3) {
                canPro = args[3];
            }
            Logger.e("js交互----showVideoPlayWin===" + url);
            String finalCompleteImageUrl = completeImageUrl;
            String finalLandOrPro = landOrPro;
            String finalCanPro = canPro;
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    go2Video(url, finalCompleteImageUrl, finalLandOrPro, finalCanPro);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Focuses the WebView, then toggles the soft keyboard, so a keyboard that is already
         * showing gets hidden.
         */
        @JavascriptInterface
        public void showKeyboard(String... args) {
            Logger.e("js交互----showKeyboard===");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    webview.requestFocus(View.FOCUS_DOWN);
                    //取得系统的输入法服务实例
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换输入法
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Answers "pad" or "phone", decided by isPad, through getPlatformNameCallback.
         */
        @JavascriptInterface
        public void getPlatformName(String... args) {
            Logger.e("js交互----getPlatformName===");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String platformName = "";
                    if (isPad()) {
                        platformName = "pad";
                    } else {
                        platformName = "phone";
                    }
                    webview.loadUrl("javascript:getPlatformNameCallback(\"" + platformName + "\")");
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Once CALL_PHONE is granted, opens the dialer with the number filled in. ACTION_DIAL does
         * not place the call itself.
         */
        @JavascriptInterface
        public void callPhone(String... mobiles) {
            Logger.e("js交互----callPhone===");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (CollectionsTool.isEmpty(mobiles)) return;
                    final String mobile = mobiles[0];
                    if (TextUtils.isEmpty(mobile)) return;
                    FTPermissionManager.getInstance(NFCWebViewActivity.this).requestPermissions(new PermissionCallBack() {
                        @Override
                        public void onGranted(List<String> list) {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + mobile));
                            startActivity(dialIntent);
                        }

                        @Override
                        public void onDenied(List<String> list) {
                            ToastUtils.showMessageShort("无拨打电话权限");
                        }
                    }, Manifest.permission.CALL_PHONE);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Once SEND_SMS is granted, opens an SMS composer addressed to the number. On denial it
         * shows the same toast text as callPhone.
         */
        @JavascriptInterface
        public void sendShortMessage(String... mobiles) {
            Logger.e("js交互----sendShortMessage===");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (CollectionsTool.isEmpty(mobiles)) return;
                    final String mobile = mobiles[0];
                    if (TextUtils.isEmpty(mobile)) return;
                    FTPermissionManager.getInstance(NFCWebViewActivity.this).requestPermissions(new PermissionCallBack() {
                        @Override
                        public void onGranted(List<String> list) {
                            Intent shortIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                            startActivity(shortIntent);
                        }

                        @Override
                        public void onDenied(List<String> list) {
                            ToastUtils.showMessageShort("无拨打电话权限");
                        }
                    }, Manifest.permission.SEND_SMS);
                }
            }.sendEmptyMessage(0);
        }

        /**
         * onActivityResult treats request code 200 as a scan result and passes it to
         * onScanQrcodeCallback.
         */
        @JavascriptInterface
        public void openScanQrcode(String... args) {
            Logger.e("js交互----openScanQrcode===");
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    openScanCode();
                }
            }.sendEmptyMessage(0);
        }

        /**
         * Stores params[1] under key params[0] in MmkvUti. Calls with fewer than two arguments are
         * ignored.
         */
        @JavascriptInterface
        public void setCacheData(String... params) {
            Logger.e("js交互----setCacheData===");
            if (params == null || params.length < 2) return;
            MmkvUti.putString(params[0], params[1]);
        }

        /**
         * Sends the value stored for params[0] to getCacheDataCallback. With no key, it replies
         * with a single space.
         */
        @JavascriptInterface
        public void getCacheData(String... params) {
            Logger.e("js交互----getCacheData===");
            if (params == null || params.length < 1) {
                webview.loadUrl("javascript:getCacheDataCallback(\" \")");
                return;
            }
            String key = params[0];
            String cache = MmkvUti.getString(key);
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    webview.loadUrl("javascript:getCacheDataCallback(\"" + cache + "\")");
                }
            }.sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void removeCacheData(String... params) {
            Logger.e("js交互----removeCacheData===");
            if (params == null || params.length < 1) return;
            MmkvUti.remove(params[0]);
        }

        /**
         * Needs at least one argument, whose value is not read, and then removes all MmkvUti data.
         */
        @JavascriptInterface
        public void clearCacheData(String... params) {
            Logger.e("js交互----clearCacheData===");
            if (params == null || params.length < 1) return;
            MmkvUti.clearAll();
        }

        /**
         * exit, downloadImage, downloadVideo and the scan launcher are shared helpers in
         * JavaScriptInterfaceMethods; these bridge methods only forward their arguments.
         */
        @JavascriptInterface
        public void exit(String... params) {
            JavaScriptInterfaceMethods.exit(params);
        }

        @JavascriptInterface
        public void whoOpenThis(String... params) {
        }

        @JavascriptInterface
        public void downloadImage(String... args) {
            JavaScriptInterfaceMethods.downloadImage(args, NFCWebViewActivity.this);
        }

        @JavascriptInterface
        public void downloadVideo(String... params) {
            JavaScriptInterfaceMethods.downloadVideo(params, NFCWebViewActivity.this);
        }

        /**
         * Runs ifNFCUse only for its toasts and settings redirect. The page gets no result here;
         * tag ids arrive later through onNewIntent.
         */
        @JavascriptInterface
        public void verifyNFC(String... params) {
            Logger.e("js交互----verifyNFC===");
            ifNFCUse();
        }
    }

    /**
     * Uploads filesNames[index] from filesPath[index] as one multipart request. Either network
     * callback then calls this method with index + 1, so a batch is sent strictly in order. It
     * stops when isUploading is set, uploadBean is null, index is past the end, or the name at
     * index is empty; an empty name also ends the rest of the batch. Three files give startUpload
     * and finishUpload pairs for indexes 0, 1 and 2, and then the call with index 3 returns.
     */
    private void upload(final int index, final String[] filesNames, final String[] filesPath) {
        if (isUploading || uploadBean == null) return;
        if (index >= filesNames.length) return;
        String fileName = filesNames[index];
        if (TextUtils.isEmpty(fileName)) return;
        isUploading = true;
        // The same result object describes this file in both startUpload and finishUpload. Only
        // success, message and sourcePath are added after the response.
        final WebviewUploadResult result = new WebviewUploadResult();
        result.setCurrentIndex(index);
        result.setCurrent(fileName);
        result.setFiles(filesNames);
        result.setFilesCount(filesNames.length);
        result.setCustom(uploadBean.getCustom());
        String json = new Gson().toJson(result);
        // escapeJava escapes the quotes and backslashes in the JSON, so it can sit inside the
        // double-quoted argument of the javascript: call.
        json = StringEscapeUtils.escapeJava(json);
        webview.loadUrl("javascript:startUpload(\"" + json + "\")");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // The optional custom field is added before the file part, which is sent under the form
        // name "file" with the original file name.
        RequestBody fileBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), new File(filesPath[index]));

        if (!TextUtils.isEmpty(uploadCustom)) {
            builder.addFormDataPart("custom", uploadCustom);
        }
        builder.addFormDataPart("file", filesNames[index], fileBody);

        MultipartBody requestBody = builder.build();
        List<MultipartBody.Part> parts = requestBody.parts();

        // A new client is built for every file, with a header interceptor carrying token. The
        // request itself goes to uploadBean's upload URL, passed as the first argument of
        // ApiService.upload.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(UpdateHeader.getHeaderInterceptor(token))
                        .build())
                .baseUrl("https://api.github.com/")
                .build();
        ApiService service = retrofit.create(ApiService.class);
        service.upload(uploadBean.getUploadUrl(), parts)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An HTTP 200 with a success body reports the returned data as sourcePath,
                        // and a failure body passes its message. Other status codes and any
                        // exception while reading or parsing report failure. Retrofit delivers
                        // these callbacks on the Android main thread, which lets them call webview
                        // directly.
                        if (response != null) {
                            try {
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    String json = response.body().string();
                                    RemoteResult remoteResult = new Gson().fromJson(json, RemoteResult.class);
                                    if (remoteResult.isSuccess()) {
                                        result.setSuccess(true);
                                        result.setSourcePath((String) remoteResult.getData());
                                        json = new Gson().toJson(result);
                                        json = StringEscapeUtils.escapeJava(json);
                                        webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                                    } else {
                                        result.setSuccess(false);
                                        result.setMessage(remoteResult.getMessage());
                                        json = new Gson().toJson(result);
                                        json = StringEscapeUtils.escapeJava(json);
                                        webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                                    }
                                } else {
                                    result.setSuccess(false);
                                    String json = new Gson().toJson(result);
                                    json = StringEscapeUtils.escapeJava(json);
                                    webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                result.setSuccess(false);
                                result.setMessage(e.getMessage());
                                String json = new Gson().toJson(result);
                                json = StringEscapeUtils.escapeJava(json);
                                webview.loadUrl("javascript:finishUpload(\"" + json + "\")");

                            }
                        }
                        // isUploading must be cleared before the recursive call. Otherwise upload
                        // would return at its first check and the batch would stop.
                        isUploading = false;
                        upload(index + 1, filesNames, filesPath);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure reports the file as failed with no message and still
                        // moves on to the next file.
                        isUploading = false;
                        result.setSuccess(false);
                        String json = new Gson().toJson(result);
                        json = StringEscapeUtils.escapeJava(json);
                        webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                        upload(index + 1, filesNames, filesPath);

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker, camera, video screen or scanner sends
        // nothing to the page.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                // With no upload settings or an empty selection, the page still gets one
                // finishUpload, marked with type true and carrying no file.
                if (uploadBean == null || CollectionsTool.isEmpty(selectList)) {
                    WebviewUploadResult result = new WebviewUploadResult();
                    result.setType(true);
                    result.setCustom(uploadBean != null ? uploadBean.getCustom() : null);
                    String json = new Gson().toJson(result);
                    json = StringEscapeUtils.escapeJava(json);
                    webview.loadUrl("javascript:finishUpload(\"" + json + "\")");
                    return;
                }
                // Without an upload URL, the selected files are dropped and the page gets no
                // callback.
                if (TextUtils.isEmpty(uploadBean.getUploadUrl())) return;
                images.clear();
                images.addAll(selectList);
                String[] filesNames = new String[images.size()];
                String[] filesPath = new String[images.size()];

                for (int i = 0; i < images.size(); i++) {
                    LocalMedia image = images.get(i);
                    filesNames[i] = image.getFileName();
                    filesPath[i] = image.getRealPath();
                    if (filesPath[i] == null || filesPath[i].trim().length() <= 0) {
                        filesPath[i] = image.getPath();
                    }
                }
                upload(0, filesNames, filesPath);
            } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
                // The file name is the last segment of the returned URI path, and
                // JavaScriptInterfaceMethods.videoPath resolves the file path to read. For
                // example, a path ending in /video/123 gives the name 123.
                Uri videoUri = data.getData();
                String path = videoUri.getPath();
                String[] filesNames = new String[1];
                String[] filesPath = new String[1];
                String[] segments = path.split("/");
                filesNames[0] = segments[segments.length - 1];
                filesPath[0] = JavaScriptInterfaceMethods.videoPath(this, videoUri, filesNames[0]);
                upload(0, filesNames, filesPath);
            } else if (requestCode == 100) {
                dealBackIntent(data);
            } else if (requestCode == 200) {
                //处理扫描结果
                String result = StringEscapeUtils.escapeJava(data.getStringExtra("result"));
                webview.loadUrl("javascript:onScanQrcodeCallback(\"" + result + "\")");
            }
        }
    }

    /**
     * On Lollipop and later, this clears the translucent status and navigation flags and lays
     * content out behind the status bar. It also lets the window draw the system bar backgrounds,
     * which setNavigationBarColor needs in order to take effect. The action bar is hidden on every
     * API level.
     */
    private void hideBottomBar(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.parseColor(color));
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    @Override
    public void onBackPressed() {
        // While history exists, back goes through dealBack; otherwise it closes the screen. The
        // page can switch this off with setForbidBackPressed.
        if (forbidBackPressed) return;
        if (webview.canGoBack()) {
            dealBack();
        } else {
            finish();
        }
    }

    /**
     * Reloads the current url with the stored access token appended as a token parameter, but only
     * for pages that JavaScriptInterfaceMethods.isAppPage accepts. For example, "p?x=1" with token
     * "abc" becomes "p?x=1&token=abc".
     */
    private void refreshWebView() {
        if (JavaScriptInterfaceMethods.isAppPage(url)) {
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    String accessToken = SharedPreferenceUtil.getString("access_token");
                    webview.loadUrl(url + (url.contains("?") ? "&" : "?") + "token=" + accessToken);
                }
            }.sendEmptyMessage(0);
        }
    }

    /**
     * Current page URL. It starts as the launch extra and is replaced on every finished page.
     */
    String url = "";
    /**
     * Null on devices without NFC. Every use checks for null first.
     */
    protected NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private String content;
    private boolean showShare;
    /**
     * Counts title-bar taps for the copy gesture and goes back to 0 at 6.
     */
    private int clickNum;

    /**
     * No presenter is bound, and the request callbacks required by the base class do nothing here.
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
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, so its resources are released together
        // with the activity.
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.image_shre)
    ImageView imageShre;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_finish)
    ImageView ivFinish;
    @BindView(R.id.v_bt)
    View vBt;
    @BindView(R.id.v_bt1)
    View vBt1;
    @BindView(R.id.flVideoContainer)
    FrameLayout flVideoContainer;
    @BindView(R.id.re_left)
    RelativeLayout re_left;
    @BindView(R.id.re_right)
    RelativeLayout re_right;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.r_content)
    RelativeLayout rContent;

    @BindView(R.id.webview)
    CommonWebView webview;

    @OnClick({R.id.iv_finish, R.id.iv_back, R.id.image_shre, R.id.re_left, R.id.re_right})
    public void onViewClicked(View view) {
        // Close finishes the screen. Back and left step back through dealBack only when there is
        // history, right goes forward when it can, and the share icon opens the tool dialog. The
        // left and right ids are checked in separate ifs, but a click carries a single id, so only
        // one branch runs.
        int id = view.getId();
        if (id == R.id.iv_finish) {
            finish();
        } else if (id == R.id.iv_back) {
            if (webview.canGoBack()) {
                dealBack();
            }
        } else if (id == R.id.image_shre) {
            showToolDialog();
        }
        if (id == R.id.re_left) {
            if (webview.canGoBack()) {
                dealBack();
            }
        }
        if (id == R.id.re_right) {
            if (webview.canGoForward()) {
                webview.goForward();
            }
        }
    }

    String title;

    String shareUrl;

    /**
     * Settings from the page's last upload request. upload reads it again for every file, so the
     * current value applies to each file sent.
     */
    WebviewUploadBean uploadBean;

    /**
     * Sent as the "custom" form field with each file when non-empty.
     */
    String uploadCustom;

    /**
     * Keeps absolute http(s) URLs and prefixes any other path with the stored HOST_RES value.
     * Empty input gives "". For example, "/img/a.png" becomes the HOST_RES value followed by
     * "/img/a.png".
     */
    private String fixImageUrl(String shareImage) {
        if (TextUtils.isEmpty(shareImage)) return "";
        String _shareImage;
        if (shareImage.startsWith("https://") || shareImage.startsWith("http://")) {
            _shareImage = shareImage;
        } else {
            _shareImage = SharedPreferenceUtil.getString("HOST_RES") + shareImage;
        }
        return _shareImage;
    }

    String shareTitle;

    /**
     * Fills each missing share field from a fallback: the link from url, the content from the
     * link, and the title from the launch title. The copy entry copies url rather than the share
     * link.
     */
    private void showShareDialog() {
        String _shareUrl = shareUrl;
        if (TextUtils.isEmpty(_shareUrl)) {
            _shareUrl = url;
        }

        String _shareContent = content;
        if (TextUtils.isEmpty(_shareContent)) {
            _shareContent = _shareUrl;
        }

        String _shareTitle = shareTitle;
        if (TextUtils.isEmpty(_shareTitle)) {
            _shareTitle = title;
        }
        ShareRequest req = new ShareRequest().content(_shareContent).title(_shareTitle);
        req.link(_shareUrl);
        req.customBtn(ExtraBtnType.WECHAT, ExtraBtnType.WECHAT_MOMENT, ExtraBtnType.QQ,
                        ExtraBtnType.QZONE, ExtraBtnType.WEIBO, ExtraBtnType.INDEX_COPY)
                .shareType(0)
                .shareDialogClick(new ShareDialogClick() {

                    @Override
                    public void onShareViewClick(int index) {
                        if (index == ExtraBtnType.INDEX_COPY.getIndex()) {
                            copyUrl(url);
                        }
                    }
                }).excute(this);
    }

    private void openByChromeDefault() {

        // After the user confirms, the current url is handed to the system with ACTION_VIEW, so
        // the default browser or another matching app opens it.
        new CommonDialog(this, new CommonDialog.OnConfirmListener() {
            @Override
            public void clickOk() {
                Logger.e("url===" + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }).configDialog("您确认使用系统浏览器打开吗?", null, null).show();

    }

    /**
     * 系统工具按钮：刷新、复制链接、浏览器打开
     */

    private List<WebShareBean> initCustomBtns() {
        // The list is built fresh each time the dialog opens. Codes 1000 (refresh), 1001 (copy
        // link) and 1002 (open in browser) are handled in dealCode. A page-added button using one
        // of these codes is treated as the built-in action.
        List<WebShareBean> customBtns = new ArrayList<WebShareBean>();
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
     * Built-in codes act natively. Any other code is sent to the page's onWebToolButtonClick,
     * which is how entries added by addToolButton reach the page.
     */
    private void dealCode(String code) {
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
     * 提示菜单用于分享按钮和自定义按钮
     */
    private void showToolDialog() {
        // The dialog lists the page's shareBtns together with the built-in entries, titled with
        // the current title text, and routes each tap to dealCode.
        new WebViewDialog(this)
                .btns(shareBtns)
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

    private void copyUrl(String url) {
        ToolBox.copy(this, url);
        ToastUtils.showMessageShort("复制成功");
    }

    /**
     * 全屏以及恢复
     */
    private void fullScreen() {
        // Flips between portrait and landscape based on the current orientation. It runs both when
        // video enters full screen and when it leaves, so the pair of calls returns to the
        // starting orientation when nothing else rotated the screen.
        boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void go2Video(String urlPath, String completeImageUrl, String landOrPro, String canRote) {
        if (urlPath.startsWith("http://") || urlPath.startsWith("https://")) {
            go2Video(urlPath, "", "", "", "", completeImageUrl, landOrPro, canRote);
        }
    }

    private void go2Video(String urlPath, String title, String thumb, String courseId, String newsTitle,
                          String completeImageUrl, String landOrPro, String canRote) {
        // isFastDoubleClick from the base activity drops rapid repeats. The video screen is opened
        // by ARouter at /home/video with request code 100, so dealBackIntent reads its result.
        // From this path, title, thumb, courseId and newsTitle are all empty.
        if (isFastDoubleClick()) {
            return;
        }
        Logger.e(urlPath);
        Logger.e(title);
        Logger.e(thumb);
        ARouter.getInstance()
                .build("/home/video")
                .withString("urlPath", urlPath)
                .withString("title", title)
                .withString("url", urlPath)
                .withString("courseId", courseId)
                .withString("newsTitle", newsTitle)
                .withString("from", "webview")
                .withString("thumb", thumb)
                .withString("landOrPro", landOrPro)
                .withString("canPro", canRote)
                .withString("completeImageUrl", completeImageUrl)
                .navigation(this, 100);
    }

    private void dealBackIntent(Intent data) {
        // Passes the video screen's isComplete extra to onWebviewVideoPlayClose. Missing data or
        // an empty value sends nothing.
        if (data == null) return;
        if (TextUtils.isEmpty(data.getStringExtra("isComplete"))) return;
        String isComplete = data.getStringExtra("isComplete");
        Logger.e("访问js" + isComplete);
        webview.loadUrl("javascript:onWebviewVideoPlayClose(\"" + isComplete + "\")");
    }

    /**
     * Computes the screen diagonal in inches: the width and height in inches are squared, summed
     * and square-rooted. For example, 1080x1920 at 480 dpi gives 2.25 and 4 inches and a diagonal
     * of about 4.59, which counts as a phone. A diagonal of 6.0 or more counts as a pad.
     */
    private boolean isPad() {
        Display display = ((WindowManager)
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);
        // 大于6尺寸则为Pad
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }

    private void openScanCode() {
        JavaScriptInterfaceMethods.openScanCode(this);
    }

    /**
     * Media of the current upload batch, cleared and refilled before each batch is sent.
     */
    ArrayList<LocalMedia> images = new ArrayList<>();

    /**
     * Created on the thread that builds the activity, which is the main thread. It only carries
     * the delayed NFC settings redirect below, posted by ifNFCUse with a 3000 ms delay and removed
     * in onPause.
     */
    private Handler handler = new Handler();
    // 打开系统NFC设置
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        }
    };
    /**
     * Last tag id read in onNewIntent, as text from StringUtils.byteArrayToString.
     */
    String nfcId = "";
}
