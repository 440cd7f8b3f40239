/*
 * Carries out config-driven tasks: a widget guide dialog, a clipboard promotion code counted by
 * tracking, a cached widget refresh interval, a reminder to enable notifications, and a channel
 * report with device ids. The four config-driven methods each fetch one namespace through
 * ViperConfigUtils and act only in its success callback, merely logging failures. The guide and
 * promotion checks keep a per-key cache of config values already handled, so each new value
 * triggers them once. reportChannelData instead sends its request through Mercury on the shared
 * single-thread EXECUTOR.
 */
package com.alibaba.aliyun.biz.home;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.login.WidgetTipDialog;
import com.alibaba.aliyun.component.UTTrackerHelper;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.operation.request.ReportChannel;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.utils.NotificationsUtils;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.security.aopsdk.replace.com.alibaba.openid.OpenDeviceId;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OperationsWork {

    public static final String LOG_TAG = "OperationsWork";
    public static final String GET_NEW_USER_LOGIN = "login";
    public static final String GET_NEW_USER_ACTIVATE = "activate";
    public static final String GET_NEW_USER_DOWNLOAD = "download";

    /**
     * One worker thread shared by every channel report, so reports run one at a time in submission
     * order and the caller never waits for them.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Returns the text of the first clip item, or an empty string when there is no clipboard
     * service, no primary clip, no items or empty text; the wrapper's getPrimaryClip is called
     * twice, once to count items and once to read.
     */
    public static String getClipBoardContent(Context context) {
        String clipboardContent = "";
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()
                && com.alibaba.wireless.security.aopsdk.replace.android.content.ClipboardManager.getPrimaryClip(clipboard)
                .getItemCount() > 0) {
            clipboardContent = String.valueOf(com.alibaba.wireless.security.aopsdk.replace.android.content.ClipboardManager.getPrimaryClip(clipboard)
                    .getItemAt(0).getText());
            if (!TextUtils.isEmpty(clipboardContent)) {
                return clipboardContent;
            }
        }
        return "";
    }

    /**
     * Skips everything when the cached aly_widget_is_on value parses as true; a missing entry
     * defaults to "false", so the guide is still considered.
     */
    public static void popUpWidgetGuideDialogIfNeed(final Context activity) {
        if (Boolean.parseBoolean(ACache.getInstance().get("aly_widget_is_on", "false"))) {
            return;
        }

        ViperConfigUtils.getViperV2ItemByNamespace("aly_widget_guide_code", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onFail(String errorMessage) {
                Logger.debug(LOG_TAG, "getViperConfigV2ItemByNamespace : aly_widget_guide_code , onFail : " + errorMessage);
            }

            @Override
            public void onSuccess(String key, String value) {
                // The cache under viper2_ plus the namespace key maps each config value already
                // handled to true; the dialog shows only for a value not in it, so changing the
                // remote value shows the guide once more, while the same value again does nothing.
                HashMap<String, Boolean> result = CacheUtils.app.getObject("viper2_" + key, new TypeReference<HashMap<String, Boolean>>(){}.getType());
                if (result == null) {
                    result = new HashMap<String, Boolean>();
                }
                if (!result.containsKey(value)){
                    result.put(value, true);
                    WidgetTipDialog dialog = new WidgetTipDialog(activity,
                            R.drawable.guide_widget_dialog,
                            activity.getString(R.string.widget_dialog_title),
                            activity.getString(R.string.widget_dialog_content),
                            activity.getString(R.string.widget_dialog_btn_text),
                            new WidgetTipDialog.DialogListener() {
                                @Override
                                public void sure() {
                                    UTTrackerHelper.viewClickReporter("Console", "WidgetGuide.Click", new HashMap<String, String>());
                                    // 跳转到widget介绍页
                                    ARouter.getInstance().build("/h5/windvane")
                                            .withString("url_", "https://m.console.aliyun.com/appmonitor/widget?_console_base_disable_=MORE&navigationBar=false").navigation(activity);
                                }
                            });
                    dialog.show();
                    UTTrackerHelper.viewClickReporter("Console", "WidgetGuide.Show", new HashMap<String, String>());
                }
                // The map is saved on every success, so the new value is recorded right after the
                // dialog opens, whether or not the user taps its button.
                CacheUtils.app.saveObject("viper2_" + key, result);
            }
        });
    }

    /**
     * Returns the text after the 20-character promotion prefix, or null when the clipboard does
     * not start with it or reading fails; for example, the prefix followed by "X1" gives "X1", and
     * the bare prefix gives an empty string, not null.
     */
    public static String getReportChannelsNum(Context context) {
        String clipBoardContent = "";
        try {
            clipBoardContent = getClipBoardContent(context);
            if (clipBoardContent.startsWith("aliyun_app_promote::")) {
                return clipBoardContent.substring(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the raw config value as a string under viper2_ plus the key in ACache; on failure
     * nothing is written, so any earlier value stays.
     */
    public static void getWidgetRefreshInterval() {
        ViperConfigUtils.getViperV2ItemByNamespace("app_widget_refresh_interval", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onFail(String errorMessage) {
                Logger.debug(LOG_TAG, "getViperConfigV2ItemByNamespace : aly_widget_guide_code , onFail : " + errorMessage);
            }

            @Override
            public void onSuccess(String key, String value) {
                ACache.getInstance().set("viper2_" + key, String.valueOf(value));
            }
        });
    }

    /**
     * 上报渠道码
     *
     * @param channelNumber 渠道码
     */
    public static void reportChannelData(final Context context, String channelNumber) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ReportChannel apiData = new ReportChannel(channelNumber);
                // If the AppService lookup or either id call throws, deviceInfos stays unset and
                // the channel report is still sent without it.
                try {
                    AppService appService = ARouter.getInstance().navigation(AppService.class);
                    String imei = appService.getDeviceId();
                    String oaid = OpenDeviceId.getOAID(context);
                    Map<String, Object> deviceInfosMap = new HashMap<>();
                    deviceInfosMap.put("imei", imei);
                    deviceInfosMap.put("oaid", oaid);
                    apiData.deviceInfos = deviceInfosMap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All three callbacks only defer to the base class, so the outcome of the report
                // is not acted on here.
                Mercury.getInstance().fetchData(apiData, new GenericsCallback<Object>() {
                    @Override
                    public void onException(HandlerException msg) {
                        super.onException(msg);
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                    }
                });
            }
        });
    }

    /**
     * Uses the same once-per-value map as the widget guide, under this namespace's key, so the
     * promotion code is counted once for each new value of aly_app_promote_code.
     */
    public static void reportInstallChannelNumber(final Context context) {
        ViperConfigUtils.getViperV2ItemByNamespace("aly_app_promote_code", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onFail(String errorMessage) {
                Logger.debug(LOG_TAG, "getViperConfigV2ItemByNamespace : aly_app_promote_code , onFail : " + errorMessage);
            }

            @Override
            public void onSuccess(String key, String value) {
                HashMap<String, Boolean> result = CacheUtils.app.getObject("viper2_" + key, new TypeReference<HashMap<String, Boolean>>() {
                }.getType());
                if (result == null) {
                    result = new HashMap<String, Boolean>();
                }
                if (!result.containsKey(value)) {
                    result.put(value, true);
                    // new Handler() binds to the current thread's Looper, so this callback must
                    // run on a thread that has one; the clipboard is read one second later and
                    // counted under AppPromote only when it carries the promotion prefix.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String clipBoardContent = getReportChannelsNum(context);
                            if (clipBoardContent != null) {
                                TrackUtils.count("AppPromote", clipBoardContent);
                            }
                        }
                    }, 1000);
                }
                CacheUtils.app.saveObject("viper2_" + key, result);
            }
        });
    }

    /**
     * Returns at once when notifications are already enabled. Otherwise it compares now with the
     * per-user last hint time ("0" when never shown) and, if more than the configured interval has
     * passed, shows the reminder after delay milliseconds.
     */
    public static void systemNoticeCheck(final Context context, final int delay) {
        if (NotificationsUtils.isNotificationEnabled(context)) {
            return;
        }
        final String latestSystemNoticeHintTime = CacheUtils.user.getString("latest_system_notice_hint_time", "0");
        Log.e(LOG_TAG, "latestSystemNoticeHintTime = " + latestSystemNoticeHintTime);
        final long currentTimeMillis = System.currentTimeMillis();
        Log.e(LOG_TAG, "currentTimeMillis = " + currentTimeMillis);
        ViperConfigUtils.getViperV2ItemByNamespace("app_push_alert_guide", new ViperConfigUtils.ViperNamespaceListener() {
            @Override
            public void onFail(String errorMessage) {
                Logger.debug(LOG_TAG, "getViperConfigV2ItemByNamespace : app_push_alert_guide , onFail : " + errorMessage);
            }

            @Override
            public void onSuccess(String key, String value) {
                Log.e(LOG_TAG, "key=" + key + ",value=" + value);
                // Non-JSON config, a missing or non-numeric interval, or a non-numeric stored time
                // all end in the catch below with no dialog; a null JSON object returns the same
                // way.
                try {
                    JSONObject noticeJson = JSON.parseObject(value);
                    if (noticeJson == null) return;
                    String title = noticeJson.getString("title");
                    String interval = noticeJson.getString("interval");
                    // interval is given in weeks
                    long millis = Long.parseLong(interval) * 7 * 24 * 60 * 60 * 1000L;
                    // For example, interval "2" gives 2 × 604,800,000 = 1,209,600,000 ms, so the
                    // reminder shows again only after fourteen days; with the default stored time
                    // of 0, the first check passes.
                    if (currentTimeMillis - Long.parseLong(latestSystemNoticeHintTime) > millis) {
                        // Like the promotion check, this delayed post needs a Looper on the
                        // callback thread; the config title becomes the dialog message.
                        new Handler().postDelayed(() -> showSystemNoticeDialog(context, title), delay);
                    }
                } catch (Exception e) {
                }
            }

            // Saves the hint time when the dialog is actually shown, not when it was scheduled, so
            // the next interval counts from display.
            private void showSystemNoticeDialog(final Context context, String message) {
                CacheUtils.user.saveString("latest_system_notice_hint_time", String.valueOf(System.currentTimeMillis()));
                SecurityService service = ARouter.getInstance().navigation(SecurityService.class);
                Activity activity = service.getTopActivityRecord();
                // The dialog attaches to the top activity from SecurityService; if that is null,
                // context must itself be an Activity or the cast throws. The right button opens
                // the system notification settings, and the left does nothing extra.
                CommonDialog.create(activity != null ? activity : (Activity) context, null, null, message,
                        "以后再说", null, "立即打开", new CommonDialog.DialogListener() {
                            @Override
                            public void buttonLClick() {
                            }

                            @Override
                            public void buttonRClick() {
                                NotificationsUtils.openNotificationSetting(context);
                            }
                        }).show();
            }
        });
    }
}
