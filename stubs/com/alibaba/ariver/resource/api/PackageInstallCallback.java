// Stand-in for the mini-app resource layer's install callback: whether the app is installed, and where.
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {
    void onResult(boolean success, String installPath);
}
