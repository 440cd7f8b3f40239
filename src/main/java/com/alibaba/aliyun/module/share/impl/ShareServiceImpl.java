/*
 * Registers the share service with ARouter and forwards share requests to ShareBaseActivity. init
 * must run first: it keeps the Context, gives PlatformConfig each platform's keys and
 * file-provider authority, and initializes UMConfigure with an app key from manifest meta-data.
 * Each forwarding open overload passes the stored context and its own arguments to
 * ShareBaseActivity.start, using null for any exclusion list or listener it does not take.
 */
package com.alibaba.aliyun.module.share.impl;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.share.activity.ShareBaseActivity;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.util.List;

/**
 * ARouter maps lookups of this path to this class and calls init(Context) when it first builds the
 * provider.
 */
@Route(path = "/share/service", name = "\u5206\u4eab\u529f\u80fd")
public class ShareServiceImpl implements ShareService {

    /**
     * Public constants handed in pairs to the PlatformConfig setters in init.
     */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String DING_APP_KEY = "YOUR_DING_APP_KEY";

    /**
     * Null until init assigns it; every forwarding open passes it straight to
     * ShareBaseActivity.start.
     */
    public Context context;
    public AppService appService;

    @Override
    public void init(Context context) {
        this.context = context;
        appService = ARouter.getInstance().navigation(AppService.class);
        // PlatformConfig setters are static, so these keys and file-provider authorities apply
        // process-wide to any share started afterwards.
        PlatformConfig.setWeixin(WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        PlatformConfig.setWXFileProvider("com.alibaba.aliyun.share.fileprovider");
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
        PlatformConfig.setQQFileProvider("com.alibaba.aliyun.share.fileprovider");
        // Sina also takes a redirect address as its third argument.
        PlatformConfig.setSinaWeibo(WEIBO_APP_KEY, WEIBO_APP_SECRET, "http://sns.whalecloud.com");
        PlatformConfig.setSinaFileProvider("com.alibaba.aliyun.fileprovider");
        PlatformConfig.setAlipay(ALIPAY_APP_ID);
        PlatformConfig.setDing(DING_APP_KEY);
        PlatformConfig.setDingFileProvider("com.alibaba.aliyun.share.fileprovider");
        Config.isJumptoAppStore = true;
        try {
            // The app key is read from the UMENG_APPKEY meta-data entry of this app's own
            // manifest, with "umeng" as the channel; a missing package entry, or a null metaData
            // bundle when the manifest declares none, throws and is absorbed by the catch,
            // skipping only this call while the platform settings above stay in effect.
            UMConfigure.init(context, context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_APPKEY"), "umeng",
                    UMConfigure.DEVICE_TYPE_PHONE, "");
        } catch (Exception ex) {
            // UM 初始化失败
        }
    }

    @Override
    public void open(String shareUrl, int boardStyle, ShareResultListener listener) {
    }

    @Override
    public void open(String title, String content, String icon, String url) {
        // Exclusion list and listener both pass as null; the overloads below differ only in which
        // of the two they fill.
        ShareBaseActivity.start(context, title, content, icon, url, null, null);
    }

    @Override
    public void open(String title, String content, String icon, String url, ShareResultListener listener) {
        ShareBaseActivity.start(context, title, content, icon, url, null, listener);
    }

    @Override
    public void open(String title, String content, String icon, String url, List<SharePlatform> excludePlatforms) {
        ShareBaseActivity.start(context, title, content, icon, url, excludePlatforms, null);
    }

    @Override
    public void open(String title, String content, String icon, String url,
                     List<SharePlatform> excludePlatforms, ShareResultListener listener) {
        ShareBaseActivity.start(context, title, content, icon, url, excludePlatforms, listener);
    }

    @Override
    public void open(ShareServiceParams shareServiceParams, int boardStyle, ShareResultListener listener) {
        // Of the forwarding overloads, only this one passes a board style through.
        ShareBaseActivity.start(context, shareServiceParams, boardStyle, listener);
    }

}
