// Stand-in for the mini-app kernel's page fragment manager contract (a marker; the tab bar is handed it).
package com.alibaba.ariver.app.api.ui.fragment;

public interface IFragmentManager {
}
