/*
 * Callback that receives a chosen selection-menu action and the selected text.
 */
package com.ralvitia.common.web;

public interface ActionSelectListener {
    void onClick(String action, String ext);
}
