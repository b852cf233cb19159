/*
 * Both methods take no arguments and return nothing, so any dialog state lives in the implementer.
 */
package com.velvonex.plugin.widget;

/**
 * A screen that can show and hide the shared loading dialog around a request.
 */
public interface IDialog {

    void showMyDialog();

    void hideMyDialog();
}
