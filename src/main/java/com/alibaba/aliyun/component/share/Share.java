/*
 * Forwards a share request to the ShareService that ARouter resolves, and does nothing when none
 * is available.
 */
package com.alibaba.aliyun.component.share;

import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.android.arouter.launcher.ARouter;

@Deprecated
public class Share {

    public static final String JS_INDEX = "SHARE";

    @Deprecated
    public void share(String title,String content,String link,String image){
        ShareService service =
                ARouter.getInstance().navigation(ShareService.class);
        // If ARouter yields no ShareService, the share is skipped without error.
        if(service != null){
            service.open(title, content, link, image);
        }
    }
}
