package com.ralvitia.common.utils;

/**
 * H5 页面地址
 */
public class WebUrlUtils {
    /** 视频下载页: shared links open it with ?downurl=<video url>&name=<title> */
    public static final String URL_DOWNLOADED_VIDEO = "https://portal.example/h5/downloadVideo.html";
}
