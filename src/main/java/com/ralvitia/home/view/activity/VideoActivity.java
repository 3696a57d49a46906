/*
 * Plays a course video full screen. onCreate reads the intent extras in initData, then initVideo
 * either plays urlPath directly or first sends it to getUrl, whose response replaces urlPath
 * before beginPlay runs. beginPlay configures the player with one source and registers prepare,
 * completion and share listeners; completion sets isComplete, which finish() reports to the
 * caller. share() builds a link from url and title for the chosen platform, and onDestroy cancels
 * any pending lookup and releases the player.
 */
package com.ralvitia.home.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.ralvitia.common.api.CommonApiService;
import com.ralvitia.common.api.CommonUrlPath;
import com.ralvitia.common.net.BaseNetBean;
import com.ralvitia.common.net.Net;
import com.ralvitia.common.net.RequestParams;
import com.ralvitia.common.persenter.BaseSLPresent;
import com.ralvitia.common.utils.AppInfo;
import com.ralvitia.common.utils.Logger;
import com.ralvitia.common.utils.SharedPreferenceUtil;
import com.ralvitia.common.utils.ToastUtils;
import com.ralvitia.common.utils.ToolBox;
import com.ralvitia.common.utils.WebUrlUtils;
import com.ralvitia.common.view.activity.BaseSLActivity;
import com.ralvitia.home.R;
import com.ralvitia.home.R2;
import com.ralvitia.product.rosus.model.ExtraBtnType;
import com.ralvitia.product.rosus.model.ShareRequest;
import com.ralvitia.video.AliyunScreenMode;
import com.ralvitia.video.AliyunVideo;
import com.ralvitia.video.bean.SimplePlayInfo;
import com.ralvitia.video.tp.TpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程视频播放界面
 */
@Route(path = "/home/video")
public class VideoActivity extends BaseSLActivity {
    /**
     * Assigned by VideoActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    @BindView(R2.id.videoview)
    AliyunVideo videoview;
    String title;//课程title
    String urlPath;//视频地址
    String thumb;//视频封面地址
    /**
     * Page link that share() sends or copies, wrapped in the download page address when one is
     * set.
     */
    String url;
    String newsTitle;
    /**
     * A non-empty value marks the video as part of a course: initData clears the downloaded flag,
     * and completion clears continue-study state.
     */
    String courseId;
    Disposable urlDisposable;//视频地址查询，onDestroy 时取消
    /**
     * Set when playback ends and cleared by replay; finish() sends it back as a string.
     */
    boolean isComplete;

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
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity_video);

        setTransparent(true);
        // Must follow setContentView so that videoview is bound before initData and initVideo use
        // it.
        ButterKnife.bind(this);
        // A new instance starts with isComplete false, so this setup runs on each creation.
        if (!isComplete) {
            initData();
            initVideo();
            ToolBox.hideSystemState(this);
        }
        Logger.e("oncreate");
    }


    /**
     * Requests a playable address for vid on an IO thread and handles the reply on the main
     * thread. Only a successful response replaces urlPath and starts playback; onError does
     * nothing, so a failed lookup leaves the player unstarted.
     */
    private void getUrl(String vid) {
        RequestParams params = new RequestParams();
        params.put("vid", vid);
        Net.getService(CommonApiService.class).getVideoUrl(CommonUrlPath.POST_GET_VIDEOURL, params.paramsMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseNetBean<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that onDestroy can cancel a lookup still in flight.
                urlDisposable = d;
            }

            @Override
            public void onNext(BaseNetBean<String> response) {
                if (response != null && response.isSuccess()) {
                    urlPath = response.getData();
                    beginPlay();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }


    private void initVideo() {

        videoview.setKeepScreenOn(true);

        if (!TextUtils.isEmpty(urlPath)) {
            // When urlPath is set, this replaces the downloaded flag from initData: an address
            // containing the app's package name counts as a downloaded local file.
            if (urlPath.contains(AppInfo.getPackageName())) {
                videoview.setDownloaded(true);
            } else {
                videoview.setDownloaded(false);
            }
            // A value containing ';' is sent as vid to getUrl and played after the server returns
            // an address; any other value is played as given.
            if (urlPath.contains(";")) {
                getUrl(urlPath);
            } else {
                beginPlay();
            }
        }
    }

    /**
     * Builds a one-entry play list with definition "OD" and the same address as the local source,
     * then switches the player to full screen.
     */
    private void beginPlay() {
        List<SimplePlayInfo> list = new ArrayList<>();
        SimplePlayInfo info = new SimplePlayInfo();
        info.setPlayURL(urlPath);
        info.setDefinition("OD");
        list.add(info);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(urlPath);
        urlSource.setTitle(title);
        this.videoview.setLocalSource(urlSource);
        this.videoview.setSimplePlayInfoList(list);
        this.videoview.changeScreenMode(AliyunScreenMode.Full);

        videoview.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Playback starts only after the player reports that it is prepared.
                videoview.start();
            }
        });

        videoview.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isComplete = true;
                Logger.e("courseid==" + courseId);
                // Continue-study progress is cleared only for course videos.
                if (!TextUtils.isEmpty(courseId)) {
                    ToolBox.clearCourseContinueStudy();
                }
            }
        });

        //完成视图按钮点击回调
        videoview.setComlpeteViewClickListener(new AliyunVideo.ComlpeteViewClickListener() {
            @Override
            public void clickCompleteShare(int type) {
                // Replay clears isComplete, so finish() reports false unless the video ends again.
                if (type == AliyunVideo.TYPE_REPLAY) {
                    isComplete = false;
                } else {
                    share(type);
                }
            }
        });

        // The share button shown during playback follows the same share path as the completion
        // view.
        videoview.setmOutClickShareListener(new AliyunVideo.OnShareViewClickListener() {
            @Override
            public void clickShare(int type) {
                share(type);
            }
        });
    }

    private void initData() {
        urlPath = getIntent().getStringExtra("urlPath");

        thumb = getIntent().getStringExtra("thumb");
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        courseId = getIntent().getStringExtra("courseId");
        newsTitle = getIntent().getStringExtra("newsTitle");
        // Course videos start as not downloaded and others as downloaded; initVideo may reset this
        // from urlPath.
        if (!TextUtils.isEmpty(courseId)) {
            videoview.setDownloaded(false);
        } else {
            videoview.setDownloaded(true);
        }
    }

    @Override
    public void finish() {
        // 打开本页的网页在 request 100 的结果中读取 isComplete
        Intent data = new Intent();
        // Sent as the string "true" or "false", not as a boolean extra.
        data.putExtra("isComplete", String.valueOf(isComplete));
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A pending URL lookup is cancelled and the player is released before super.onDestroy().
        // The field is then cleared.
        if (urlDisposable != null) {
            urlDisposable.dispose();
        }
        if (videoview != null) {
            videoview.onDestroy();
            videoview = null;
        }
        Logger.e("onDestroy");
        super.onDestroy();
    }

    private void share(int type) {
        String shareUrl = url;
        String downloadUrl = WebUrlUtils.URL_DOWNLOADED_VIDEO;
        try {
            if (!TextUtils.isEmpty(downloadUrl)) {
                // When a download page address is set, the shared link becomes that page with url
                // and title URL-encoded as query values, so a url of "a b" becomes downurl=a+b. If
                // either encode throws, for example on a null title, shareUrl stays as the plain
                // url.
                shareUrl = downloadUrl + "?downurl=" + URLEncoder.encode(shareUrl, "utf-8") + "&name=" + URLEncoder.encode(title, "utf-8");
            }
        } catch (Exception e) {

        }
        // Copying returns before any ShareRequest is built.
        if (type == ExtraBtnType.INDEX_COPY.getIndex()) {
            copyUrl(shareUrl);
            return;
        }

        String shareContent = "分享视频";
        ShareRequest shareRequest = new ShareRequest().link(shareUrl).content(shareContent).title(title);
        if (!TextUtils.isEmpty(thumb))
            shareRequest.imgUrl(thumb + ((thumb.indexOf("?") >= 0) ? "&" : "?") + SharedPreferenceUtil.getString("IMG_PROCESS"));
        // A type that matches none of these platforms leaves singleShare unset, and the request is
        // still executed.
        if (type == ExtraBtnType.WECHAT.getIndex()) {
            shareRequest.singleShare(ExtraBtnType.WECHAT);
        } else if (type == ExtraBtnType.WECHAT_MOMENT.getIndex()) {
            shareRequest.singleShare(ExtraBtnType.WECHAT_MOMENT);
        } else if (type == ExtraBtnType.QQ.getIndex()) {
            shareRequest.singleShare(ExtraBtnType.QQ);
        } else if (type == ExtraBtnType.QZONE.getIndex()) {
            shareRequest.singleShare(ExtraBtnType.QZONE);
        } else if (type == ExtraBtnType.WEIBO.getIndex()) {
            shareRequest.singleShare(ExtraBtnType.WEIBO);
        }
        shareRequest.shareType(0).excute(this);
    }

    /**
     * 复制url
     *
     * @param url
     */
    private void copyUrl(String url) {
        ToolBox.copy(this, url);
        ToastUtils.showMessageShort("复制成功");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While videoview.isTouPingShowing() is true, the volume keys go to TpManager's subVolume
        // or addVolume and are consumed; otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (videoview.isTouPingShowing()) {
                TpManager.getInstance().subVolume();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (videoview.isTouPingShowing()) {
                TpManager.getInstance().addVolume();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
