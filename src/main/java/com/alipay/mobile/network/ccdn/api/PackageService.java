package com.alipay.mobile.network.ccdn.api;

import java.util.concurrent.Future;

/**
 * 应用包服务
 */
public interface PackageService {

    /**
     * Whether the package is enabled.
     * @param appInfo the app install info
     */
    boolean isEnabled(TinyAppInfo appInfo);

    /**
     * Invoke when package started.
     * @param appInfo the app install info
     */
    void onAppStart(TinyAppInfo appInfo);

    /**
     * Invoke when application is exit.
     * @param appInfo the app install info
     */
    void onAppExit(TinyAppInfo appInfo);

    /**
     * Prefetch package, returning a future of the result.
     * @param appInfo the app install info
     */
    Future<AsynExecResult<Void>> prefetch(TinyAppInfo appInfo);

    /**
     * Asynchronized prefetch package.
     * @param appInfo the app install info
     * @param listener the listener for prefetch result
     */
    void prefetch(TinyAppInfo appInfo, AsynExecListener<Void> listener);

    /**
     * Preload package, returning a future of the result.
     * @param appInfo the app install info
     */
    Future<AsynExecResult<Void>> preload(TinyAppInfo appInfo);

    /**
     * Asynchronized preload package.
     * @param appInfo the app install info
     * @param listener the listener for preload result
     */
    void preload(TinyAppInfo appInfo, PreloadListener listener);

    /**
     * Prepare the given package.
     * @param appId package id
     */
    void prepare(final String appId);
}
