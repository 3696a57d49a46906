package com.ralvitia.common.api;

/**
 * 公共接口路径, relative to the API server's base url (Net)
 */
public class CommonUrlPath {
    /** vid -> 视频播放地址 */
    public static final String POST_GET_VIDEOURL = "video/getVideoUrl";
}
