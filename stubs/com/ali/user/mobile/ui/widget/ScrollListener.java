// Stand-in for the login SDK's input scroll hook (com.ali.user.mobile.ui.widget.ScrollListener): called when the input
// box's text changes, so the page can scroll it into view.
package com.ali.user.mobile.ui.widget;

public interface ScrollListener {
    void scroll();
}
