/*
 * Declares left and right button clicks, a second destroy hook, minimum width and height, and a
 * default theme.
 */
package com.ralreno.tashuo.app;

public interface ActivityCallbacks {

    void onLeftButtonClick();

    void onRightButtonClick();

    void onDestroy2();

    int getMinWidth();

    int getMinHeight();

    int getDefaultTheme();
}
