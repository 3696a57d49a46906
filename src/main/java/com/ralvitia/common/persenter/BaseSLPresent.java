package com.ralvitia.common.persenter;

/**
 * 页面的 presenter 基类（BaseSLActivity.bindPresent() 的返回类型）
 */
public class BaseSLPresent {
}
