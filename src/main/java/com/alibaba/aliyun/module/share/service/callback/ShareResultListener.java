package com.alibaba.aliyun.module.share.service.callback;

import com.alibaba.aliyun.module.share.service.entity.SharePlatform;

/**
 * Callbacks from the share board. They cover function and extension clicks, plus the outcome of a
 * share, reported with the platform used.
 */
public interface ShareResultListener {

    /**
     * 接口说明：功能按钮点击的回调
     *
     * @param function 功能
     * @param url      网址
     */
    void onClickFunction(String function, String url);

    /**
     * 接口说明：扩展功能点击的回调
     *
     * @param index 索引
     * @param title 标题
     * @param url   网址
     */
    void onClickExtensions(int index, String title, String url);

    /**
     * 接口说明：调用成功时的回调
     *
     * @param sharePlatform 分享平台
     */
    void onResult(SharePlatform sharePlatform);

    /**
     * 接口说明：调用失败时的回调
     *
     * @param sharePlatform 分享平台
     * @param throwable     异常
     */
    void onError(SharePlatform sharePlatform, Throwable throwable);

    /**
     * 接口说明：调用取消时的回调
     *
     * @param sharePlatform 分享平台
     */
    void onCancel(SharePlatform sharePlatform);

}
