/*
 * Marker type for objects that BaseWebView exposes to page JavaScript.
 */
package com.ralvitia.common.web;

public interface IWebInterface {
}
