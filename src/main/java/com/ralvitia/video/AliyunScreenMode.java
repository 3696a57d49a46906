package com.ralvitia.video;

/**
 * 播放器的屏幕模式: Full 横屏全屏
 */
public enum AliyunScreenMode {
    Full
}
