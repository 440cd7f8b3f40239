package com.alibaba.aliyun.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.mine.utils.Helper;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a link from where no screen is at hand (a service): a Weex page by its route, an app link as a view intent in
 * a new task, and any other address in the web container with the title.
 */
public final class NavigatorUtils {
    public static void navigator(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Helper.isWeexUrl(url)) {
            ARouter.getInstance().build("/weex/activity").withString("url_", url).navigation();
        } else if (Helper.isAliyunLink(url)) {
            Context context = AppContext.getInstance();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                // No screen takes the link: nothing opens.
            }
        } else {
            ARouter.getInstance().build("/h5/windvane").withString("url_", url).withString("title_", title).navigation();
        }
    }
}
