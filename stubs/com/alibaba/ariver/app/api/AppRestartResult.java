// Stand-in for the mini-app kernel's answer to an app restart (no member is read here).
package com.alibaba.ariver.app.api;

public class AppRestartResult {
}
