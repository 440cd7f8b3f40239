package com.alibaba.aliyun.module.share.service;

import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * Share entry point looked up through ARouter. As an IProvider it receives init(Context) before
 * its first use. Every open variant brings up the share board with different amounts of content,
 * exclusions and callbacks.
 */
public interface ShareService extends IProvider {

    /**
     * 打开分享弹窗
     *
     * @param shareServiceParams 分享参数
     * @param boardStyle         主题风格 Refer to {@link BoardStyle}
     * @param listener           结果回调
     */
    void open(ShareServiceParams shareServiceParams, int boardStyle, ShareResultListener listener);

    void open(String shareUrl, int boardStyle, ShareResultListener listener);

    /**
     * 打开分享弹窗
     *
     * @param title 标题
     * @param content 内容
     * @param icon  图标
     * @param url   网址
     */
    void open(String title, String content, String icon, String url);

    /**
     * 打开分享弹窗
     *
     * @param title 标题
     * @param content 内容
     * @param icon  图标
     * @param url   网址
     * @param listener 结果回调
     */
    void open(String title, String content, String icon, String url, ShareResultListener listener);

    /**
     * 打开分享弹窗
     *
     * @param title 标题
     * @param content 内容
     * @param icon  图标
     * @param url   网址
     * @param excludePlatforms 平台列表
     */
    void open(String title, String content, String icon, String url, List<SharePlatform> excludePlatforms);

    /**
     * 打开分享弹窗
     *
     * @param title 标题
     * @param content 内容
     * @param icon  图标
     * @param url   网址
     * @param excludePlatforms 平台列表
     * @param listener 结果回调
     */
    void open(String title, String content, String icon, String url,
              List<SharePlatform> excludePlatforms, ShareResultListener listener);

}
