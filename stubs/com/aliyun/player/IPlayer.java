package com.aliyun.player;

/**
 * Stand-in for the Aliyun player SDK's IPlayer (com.aliyun.sdk.android:AliyunPlayer, not on
 * Maven Central): only the two listener types the app uses.
 */
public interface IPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }
}
