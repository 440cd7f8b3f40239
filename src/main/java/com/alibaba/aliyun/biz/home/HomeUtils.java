/*
 * Helpers for home content: they turn a feed card or a video into a tracking argument map,
 * broadcast a like or collection change for one content id on the app Bus, and show a one-time
 * update prompt. The two buildCardUTArg overloads fill the same keys from different types, and
 * sendStatusSync uses the payload keys from HomeConsts so listeners of MESSAGE_CONTENT_UPDATE can
 * read them.
 */
package com.alibaba.aliyun.biz.home;

import android.app.Activity;
import android.content.Context;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Category;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.FeedData;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.response.Video;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.utils.PhoneDeviceChecker;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeUtils {

    /**
     * A null card yields an empty map rather than null, so callers can pass the result on without
     * checking; title, type and tag are copied as they are and may be null values.
     */
    public static Map<String, String> buildCardUTArg(FeedData feedData) {
        Map<String, String> utArg = new HashMap<>();
        if (feedData == null) {
            return utArg;
        }
        utArg.put("id", String.valueOf(feedData.id));
        utArg.put("title", feedData.title);
        utArg.put("type", feedData.type);
        utArg.put("tag", feedData.tag);
        // The category key is added only when a category exists; for example, a card with id 42
        // and no category gives id "42" plus title, type and tag, but no category entry.
        Category cat = feedData.category;
        if (cat != null) {
            utArg.put("category", String.valueOf(cat.id));
        }
        return utArg;
    }

    /**
     * Mirrors the FeedData overload key for key, so card and video events carry the same argument
     * names; change both together.
     */
    public static Map<String, String> buildCardUTArg(Video video) {
        Map<String, String> utArg = new HashMap<>();
        if (video == null) {
            return utArg;
        }
        utArg.put("id", String.valueOf(video.id));
        utArg.put("title", video.title);
        utArg.put("type", video.type);
        utArg.put("tag", video.tag);
        Category cat = video.category;
        if (cat != null) {
            utArg.put("category", String.valueOf(cat.id));
        }
        return utArg;
    }

    /**
     * A null like or collection leaves that key out of the payload; for example, (7, true, null)
     * sends id 7 and isLike true only.
     */
    public static void sendStatusSync(Context context, long id, Boolean like, Boolean collection) {
        Map<String, Object> bundle = new HashMap<>();
        bundle.put(HomeConsts.MESSAGE_CONTENT_ID, id);
        if (like != null) {
            bundle.put(HomeConsts.MESSAGE_CONTENT_LIKE, like);
        }
        if (collection != null) {
            bundle.put(HomeConsts.MESSAGE_CONTENT_COLLECTION, collection);
        }
        Bus.getInstance().send(
                context,
                new Message(HomeConsts.MESSAGE_CONTENT_UPDATE, bundle));
    }

    /**
     * Shows the prompt at most once: the cached flag is absent on first run or true, the dialog
     * opens, and false is stored straight away, so closing it with either button still counts.
     * Only runs when PhoneDeviceChecker reports isHuaWei.
     */
    public static void showHarmonyUpdateForMFA(final Activity activity) {
        if (PhoneDeviceChecker.INSTANCE.isHuaWei()) {
            Boolean result = CacheUtils.app.getObject("huawei_harmony_update_for_mfa", Boolean.class);
            if (result == null || result) {
                CommonDialog.create(activity, null,
                        activity.getString(R.string.harmony_update_tip_title),
                        activity.getString(R.string.harmony_update_tip_content),
                        activity.getString(R.string.action_cancel), null,
                        activity.getString(R.string.harmony_update_backup),
                        new CommonDialog.DialogListener() {
                            @Override
                            public void buttonLClick() {
                                super.buttonLClick();
                            }
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                ARouter.getInstance()
                                        .build("/mfa/home")
                                        .withBoolean("show_backup", true)
                                        .navigation(activity);
                            }
                        }).show();
                CacheUtils.app.saveObject("huawei_harmony_update_for_mfa", false);
            }
        }
    }
}
