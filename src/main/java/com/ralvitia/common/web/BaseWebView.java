/*
 * A WebView subclass that applies fixed settings when it is built. Once setClientAndInterface is
 * called, it installs either caller-supplied clients and a JavaScript bridge or the nested default
 * clients. The default BaseWebViewClient forwards page-start, page-finish and link events to the
 * three optional callback fields, so those callbacks take effect only while it is installed. Touch
 * handling records whether a finger is down and sliding vertically, and onScrollChanged uses the
 * touch flag to report large scroll jumps to an optional ScrollListener.
 */
package com.ralvitia.common.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvitia.common.utils.Logger;

import java.lang.reflect.Method;

public class BaseWebView extends WebView {
    private int viewHeight;
    /**
     * Minimum change in scroll offset, in pixels, between two onScrollChanged calls before the
     * listener is told; smaller steps are ignored.
     */
    private static final int SCROLLLIMIT = 40;
    /**
     * isTouching is true from ACTION_DOWN until ACTION_UP or CANCEL; isSliding turns true once a
     * move passes the touch slop vertically while staying inside it horizontally.
     */
    private boolean isTouching, isSliding;
    /**
     * Raw screen coordinates of the last down event and the latest move; state is 0 after a down
     * event, 1 for an upward slide and 2 for a downward slide.
     */
    private int downX, downY, tempY, state, mTouchSlop;
    /**
     * Set only through setClientAndInterface; while it is null, initClient installs the default
     * clients and addInterface adds no bridge.
     */
    IWebview iWebview;
    //调用加载周期回调协议
    ShouldOverrideUrlLoadingInterface shouldOverrideUrlLoadingInterface;
    /**
     * These callbacks are read only by BaseWebViewClient, so a client supplied through iWebview
     * ignores them.
     */
    OnPageStartedInterface onPageStartedInterface;
    OnPageFinishedInterface onPageFinishedInterface;
    /**
     * Runs from every constructor before any client exists; with caching off, every load goes to
     * the network.
     */
    protected void webSetting() {
        WebSettings webSettings = getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);// 支持js功能
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setSupportZoom(false);// 手势缩放
        webSettings.setBuiltInZoomControls(false); // 缩放按钮
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        // Removes JavaScript bridge names that older Android WebView builds register on their own.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Done by reflection; getMethod throws when the method is missing, and the catch
                // only prints the trace, so the remaining settings still apply.
                Class<?> clazz = webSettings.getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);//enable 是一个布尔值
                if (method != null) {
                    method.invoke(webSettings, false);//参数值为false
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
    }

    public BaseWebView(Context context) {
        super(context);
        // Touch slop scaled to screen density; onTouchEvent compares finger movement against it to
        // decide whether a vertical slide has begun.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        init();
    }

    /**
     * Must be called before any client is installed, because the constructors only apply settings;
     * calling it again replaces the clients and re-adds the bridge.
     */
    public void setClientAndInterface(IWebview iWebview) {
        this.iWebview = iWebview;
        initClient();
        addInterface();
    }

    public void onPageStarted(OnPageStartedInterface onPageStartedInterface) {
        this.onPageStartedInterface = onPageStartedInterface;
    }

    public void onPageFinished(OnPageFinishedInterface onPageFinishedInterface) {
        this.onPageFinishedInterface = onPageFinishedInterface;
    }

    public void shouldOverrideUrlLoading(ShouldOverrideUrlLoadingInterface shouldOverrideUrlLoadingInterface) {
        this.shouldOverrideUrlLoadingInterface = shouldOverrideUrlLoadingInterface;
    }

    private void init() {
        webSetting();
    }

    protected void initClient() {
        // initWebChromeClient is called twice, so the instance installed is the one returned by
        // the second call.
        if (iWebview != null && iWebview.initWebChromeClient() != null) {

            setWebChromeClient(iWebview.initWebChromeClient());
        } else {
            setWebChromeClient(new BaseWebChromeClient());
        }
        if (iWebview != null && iWebview.initWebviewClient() != null) {
            setWebViewClient(iWebview.initWebviewClient());
        } else {
            setWebViewClient(new BaseWebViewClient());
        }
    }

    protected void addInterface() {
        // A bridge is added only when both the object and its name are non-null.
        if (iWebview != null && iWebview.initIWebInterface() != null && iWebview.interfaceName() != null) {
            addJavascriptInterface(iWebview.initIWebInterface(), iWebview.interfaceName());
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // A null or empty base URL is replaced by a fixed host string before loading.
        super.loadDataWithBaseURL(TextUtils.isEmpty(baseUrl) ? "www.sample-site.example" : baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the slide direction and stores its starting point.
                state = 0;
                isTouching = true;
                downX = (int) motionEvent.getRawX();
                // tempY starts equal to downY, so the direction checks below see no movement until
                // a move arrives.
                tempY = downY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) motionEvent.getRawY();
                tempY = moveY;
                // Example with a slop of 16: a move from y=100 to y=130 with x shifted by 5 marks
                // a slide, but a 20 px sideways drift does not; once set, the flag stays true
                // until UP or CANCEL.
                if (Math.abs(moveY - downY) > mTouchSlop && Math.abs((int) motionEvent.getRawX() - downX) < mTouchSlop) {
                    isSliding = true;
                }
                break;
            case MotionEvent.ACTION_UP://手指离开
                isSliding = false;
                isTouching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isSliding = false;
                isTouching = false;
                break;
        }
        // Runs for every event type; after UP the flag is already false, so the last direction is
        // kept. Zero vertical movement counts as downward.
        if (tempY - downY >= 0 && isSliding && state != 2) {
            state = 2;//手指向下滑动
        }
        if (tempY - downY < 0 && isSliding && state != 1) {
            state = 1;//手指向上滑动
        }
        // The event always reaches the WebView, so this tracking never consumes a touch.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldleft, int oldtop) {
        super.onScrollChanged(left, top, oldleft, oldtop);
        // Example: oldtop 200 and top 150 give a drop of 50, which is above 40, so scrollDown
        // fires if a finger is down; scrolling after the finger lifts reports nothing because
        // isTouching is false.
        if (oldtop > top && oldtop - top > SCROLLLIMIT && isTouching) {
            if (mListener != null) {
                mListener.scrollDown();
            }
        } else if (oldtop < top && top - oldtop > SCROLLLIMIT && isTouching) {
            if (mListener != null) {
                mListener.scrollUp();
            }
        }
    }

    public interface ScrollListener {
        void scrollDown();

        void scrollUp();
    }

    private ScrollListener mListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.mListener = scrollListener;
    }

    /**
     * Default client used when iWebview supplies none; it routes links, reports page events and
     * logs SSL errors.
     */
    public class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.e("shouldOverrideUrlLoading======" + url);
            // When a callback is registered, its return value alone decides and nothing below
            // runs.
            if (shouldOverrideUrlLoadingInterface != null) {
                return shouldOverrideUrlLoadingInterface.shouldOverrideUrlLoading(webView, url);
            } else {
                Logger.e("点击的超链接是===" + url);
                // An http or https link opens in a new routed web page instead of this view, and
                // other schemes are dropped; returning true in every case keeps this view from
                // loading the URL itself.
                if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
                    ARouter.getInstance().build("/common/webview").withString("url", url).navigation();
                }
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
                if (onPageFinishedInterface != null) {
                    // The registered callback runs before the superclass handling and the log
                    // line.
                    onPageFinishedInterface.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
                Logger.e("onPageFinished=====" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.e("onPageStarted=====" + url);
            if (onPageStartedInterface != null) {
                onPageStartedInterface.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load, so a page with a certificate error is
            // not shown; the error is only logged.
            super.onReceivedSslError(view, handler, error);
            Logger.e("onReceivedSslError====" + error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * Default chrome client; each override only defers to WebChromeClient.
     */
    public class BaseWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
