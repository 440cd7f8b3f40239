// Stand-in for the mini-app kernel's tab bar contract (a marker the container's tab bars implement).
package com.alibaba.ariver.app.api.ui.tabbar;

public interface TabBar {
}
