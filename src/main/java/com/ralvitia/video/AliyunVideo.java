/*
 * Builds a stack of overlays on a FrameLayout, so each later child draws above the earlier ones.
 * The VideoView goes in first, then the top bar, the share panel, the completion panel and the
 * casting view; the three panels and the casting view start hidden. Callers give it a url with
 * setLocalSource, hear MediaPlayer's prepared and completion events through the IPlayer-typed
 * listeners kept here, and call start. Completion shows the completion panel, and start, replay
 * and setLocalSource hide it again. Casting reads the url kept in localSource, so the 投屏 button
 * does nothing until setLocalSource has run.
 */
package com.ralvitia.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.ralvitia.product.rosus.model.ExtraBtnType;
import com.ralvitia.video.bean.SimplePlayInfo;
import com.ralvitia.video.tp.TpManager;

import java.util.List;

/**
 * 视频播放控件: plays one url through Android's VideoView, with its MediaController. On top of the
 * picture: a bar with 分享 (opens the share view) and 投屏 (casts to the TV through TpManager), the
 * share view (ExtraBtnType's indexes 0-5, reported to the out-click listener), the completion view
 * shown when playback ends (the same share types and 重播 99, reported to the completion-view listener) and the
 * casting view shown while casting.
 */
public class AliyunVideo extends FrameLayout {
    /** 完成视图的重播按钮 */
    public static final int TYPE_REPLAY = 99;

    private VideoView videoView;
    private TextView tpButton;
    private LinearLayout shareView;
    private LinearLayout completeView;
    private TextView touPingView;

    /**
     * Kept only so startTouPing can hand the same url to the TV; while it is null, casting returns
     * early.
     */
    private UrlSource localSource;

    /**
     * Stored here and called from the VideoView's MediaPlayer callbacks, so callers use the
     * IPlayer listener types while playback actually runs on MediaPlayer.
     */
    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private ComlpeteViewClickListener comlpeteViewClickListener;
    private OnShareViewClickListener mOutClickShareListener;

    public AliyunVideo(Context context) {
        this(context, null);
    }

    public AliyunVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        initViews(context);
    }

    private void initViews(Context context) {
        videoView = new VideoView(context);
        // Forwards the MediaPlayer event with no arguments; if no listener is set, the event is
        // dropped.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The panel is shown before the outside listener runs, so that listener already
                // sees it on screen.
                completeView.setVisibility(VISIBLE);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        // Added as the first child so every overlay added after it draws on top of the picture.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(context));

        // 顶部按钮栏: 分享, 投屏
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.END);
        TextView shareButton = button(context, "分享", "share", Color.parseColor("#1E6FD9"));
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the share panel: a second tap on 分享 hides it again.
                shareView.setVisibility(shareView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        bar.addView(shareButton);
        tpButton = button(context, "投屏", "touping", Color.parseColor("#FF8A00"));
        tpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTouPing();
            }
        });
        bar.addView(tpButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // 分享视图
        shareView = panel(context, "share_view", Color.parseColor("#CC333333"));
        // Adds one button per ExtraBtnType value; each click reports that value's index, not its
        // position in the loop.
        for (ExtraBtnType btn : ExtraBtnType.values()) {
            final int type = btn.getIndex();
            TextView item = button(context, btn.getLabel(), type, Color.parseColor("#1E6FD9"));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel closes before the listener runs, so a listener that opens another
                    // screen leaves no share panel behind.
                    shareView.setVisibility(GONE);
                    if (mOutClickShareListener != null) {
                        mOutClickShareListener.clickShare(type);
                    }
                }
            });
            shareView.addView(item);
        }
        addView(shareView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // 完成视图
        completeView = panel(context, "complete_view", Color.parseColor("#CC000000"));
        ExtraBtnType[] shares = ExtraBtnType.values();
        // Runs one step past the end so the last button is 重播: with n share types, i from 0 to n-1
        // gives the share buttons and i == n gives type 99 and the label 重播.
        for (int i = 0; i <= shares.length; i++) {
            final int type = i < shares.length ? shares[i].getIndex() : TYPE_REPLAY;
            String name = i < shares.length ? shares[i].getLabel() : "重播";
            TextView item = button(context, name, type, type == TYPE_REPLAY ? Color.parseColor("#2E7D32") : Color.parseColor("#1E6FD9"));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重播 restarts playback here and is then still reported to the listener with
                    // 99, so the listener must not restart it again.
                    if (type == TYPE_REPLAY) {
                        replay();
                    }
                    if (comlpeteViewClickListener != null) {
                        comlpeteViewClickListener.clickCompleteShare(type);
                    }
                }
            });
            completeView.addView(item);
        }
        addView(completeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // 投屏视图: shown while casting, a tap ends it and the phone plays on
        touPingView = button(context, "投屏中, 点击退出", "touping_view", Color.parseColor("#CCFF8A00"));
        touPingView.setVisibility(GONE);
        touPingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the view and resumes local playback; nothing is sent to TpManager
                // here.
                touPingView.setVisibility(GONE);
                videoView.start();
            }
        });
        addView(touPingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Every panel starts GONE; only the click handlers and playback callbacks make one visible.
     */
    private static LinearLayout panel(Context context, Object tag, int color) {
        LinearLayout panel = new LinearLayout(context);
        panel.setTag(tag);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(color);
        panel.setVisibility(GONE);
        return panel;
    }

    /** A text button: its colour when normal, white-ish when pressed. */
    private static TextView button(Context context, String text, Object tag, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTag(tag);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // Eight density-independent pixels turned into real pixels, for example 16 px on a screen
        // with density 2.0.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        StateListDrawable background = new StateListDrawable();
        // The pressed state must be added before the empty state set, because StateListDrawable
        // uses the first entry that matches and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#9E9E9E")));
        background.addState(new int[]{}, new ColorDrawable(color));
        button.setBackground(background);
        button.setClickable(true);
        return button;
    }

    /**
     * 是否已下载: a downloaded video is a file on this phone, which a TV cannot fetch, so it
     * offers no casting.
     */
    public void setDownloaded(boolean downloaded) {
        // Hides the button entirely, not just disables it, so the bar shows only 分享 for downloaded
        // videos.
        tpButton.setVisibility(downloaded ? GONE : VISIBLE);
    }

    /** Sets the url to play and prepares it; the prepared listener hears when it can start. */
    public void setLocalSource(UrlSource source) {
        this.localSource = source;
        // Hides an end screen left over from the previous video before the new path starts
        // preparing.
        completeView.setVisibility(GONE);
        videoView.setVideoPath(source.getUri());
    }

    /** 清晰度列表: this player has one definition, the local source's url */
    public void setSimplePlayInfoList(List<SimplePlayInfo> list) {
    }

    /** Full: landscape, full screen (the view fills its screen's layout already) */
    public void changeScreenMode(AliyunScreenMode mode) {
        // Only Full is handled, and only when the view sits directly in an Activity; any other
        // case changes nothing.
        if (mode == AliyunScreenMode.Full && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // Sensor landscape lets the phone turn to either landscape side.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void start() {
        // Hides the end screen first so a restart after completion does not leave it over the
        // picture.
        completeView.setVisibility(GONE);
        videoView.start();
    }

    private void replay() {
        completeView.setVisibility(GONE);
        // Seeks back to the start before playing, because after completion the position stays at
        // the end.
        videoView.seekTo(0);
        videoView.start();
    }

    /** Hands the playing url to the TV and shows the casting view; the phone pauses meanwhile. */
    private void startTouPing() {
        // A missing source or an empty url stops here, before the shared TpManager or the phone's
        // playback is touched.
        String url = localSource != null ? localSource.getUri() : null;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Sets the url and marks it as not live on the TpManager singleton before
        // handConnectMessage is called.
        TpManager.getInstance().setCurrentUrl(url);
        TpManager.getInstance().setLiveVideo(false);
        TpManager.getInstance().handConnectMessage();
        // Pausing keeps the phone silent while the TV plays; a tap on the casting view resumes it.
        videoView.pause();
        touPingView.setVisibility(VISIBLE);
    }

    /**
     * True only while the casting view is on screen, that is, between a successful 投屏 and the tap
     * that closes it.
     */
    public boolean isTouPingShowing() {
        return touPingView.getVisibility() == VISIBLE;
    }

    public void setComlpeteViewClickListener(ComlpeteViewClickListener listener) {
        this.comlpeteViewClickListener = listener;
    }

    public void setmOutClickShareListener(OnShareViewClickListener listener) {
        this.mOutClickShareListener = listener;
    }

    public void onDestroy() {
        // Stops the VideoView's MediaPlayer; it is meant to be called when the owner screen goes
        // away.
        videoView.stopPlayback();
    }

    /** 完成视图按钮点击: share types 0-5, 99 重播 */
    public interface ComlpeteViewClickListener {
        /**
         * Called after the panel's own handling, so for 99 the replay has already started.
         */
        void clickCompleteShare(int type);
    }

    /** 分享视图按钮点击: share types 0-5 */
    public interface OnShareViewClickListener {
        void clickShare(int type);
    }
}
