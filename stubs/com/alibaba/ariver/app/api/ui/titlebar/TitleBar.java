// Stand-in for the mini-app kernel's title bar of a page (a marker the container's bars implement).
package com.alibaba.ariver.app.api.ui.titlebar;

public interface TitleBar {
}
