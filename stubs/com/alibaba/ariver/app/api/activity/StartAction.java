// Stand-in for the mini-app kernel's start actions: start the app at once, or show its loading page first.
package com.alibaba.ariver.app.api.activity;

public enum StartAction {
    DIRECT_START,
    SHOW_LOADING
}
