// Stand-in for the update SDK's update check (com.taobao.update.datasource.UpdateDataSource): a check asks this machine
// (setting anet.base, default http://localhost) for <base>/update, whose 200 body is the app update (MainUpdateData's
// fields). A version above the app's is offered through the host's confirm (UIConfirm), nothing is installed; when the
// server answers none, a check the user started (not in the background) is told so through the host's toast (UIToast).
package com.taobao.update.datasource;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.adapter.UIConfirm;
import com.taobao.update.adapter.UIToast;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.framework.ServiceLocator;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UpdateDataSource {
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();
    /** The application the update SDK runs in. */
    public static android.content.Context sContext = UpdateRuntime.getContext();

    /** The app's group in the update config (its pod names are built from it). */
    public static String sGroup = "aliyun";

    private volatile long lastCheckTime;
    private volatile int checkCount;

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public android.app.Application getApplication() {
        return (android.app.Application) UpdateRuntime.getContext();
    }

    /** Records the check and asks the update server off the main thread; the answer is shown on it. */
    public void startUpdate(boolean showLoadingToast, final boolean background) {
        lastCheckTime = System.currentTimeMillis();
        checkCount++;
        new Thread(() -> {
            final JSONObject update = queryUpdate();
            new Handler(Looper.getMainLooper()).post(() -> offer(update, background));
        }, "update-check").start();
    }

    private static JSONObject queryUpdate() {
        try {
            URL url = new URL(System.getProperty("anet.base", "http://localhost") + "/update");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return c.getResponseCode() == 200 ? JSON.parseObject(body) : null;
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static void offer(JSONObject update, boolean background) {
        String version = update == null ? null : update.getString("version");
        if (UpdateUtils.greaterThen(version, UpdateUtils.getVersionName())) {
            UIConfirm confirm = ServiceLocator.getInstance(UIConfirm.class);
            String info = update.getString("info");
            if (confirm != null) {
                confirm.alertForConfirm(info == null || info.isEmpty() ? version : info, new NoInstallAction());
            }
        } else if (update != null && !background) {
            UIToast toast = ServiceLocator.getInstance(UIToast.class);
            if (toast != null) {
                toast.toast(UpdateUtils.getString(com.taobao.update.sdk.R.string.notice_noupdate));
            }
        }
    }

    /** The offer's answer: the host's default texts; there is no APK installer, so a yes installs nothing. */
    private static final class NoInstallAction implements UserAction {
        public String getTitleText() { return null; }
        public String getConfirmText() { return null; }
        public String getCancelText() { return null; }
        public void onConfirm() { UpdateRuntime.log("update accepted: no APK installer"); }
        public void onCancel() { }
    }

    private volatile int updateFrequency;

    /** How often the update check runs, as the update config sets it (1, 2 or 3). */
    public void setUpdateFrequency(int frequency) {
        updateFrequency = frequency;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public int getCheckCount() {
        return checkCount;
    }

    private volatile String lastUpdateInfo;
    private final java.util.Map<String, UpdateListener> listeners = new java.util.concurrent.ConcurrentHashMap<>();

    /** An update answer handed in by hand (from a scan or a test tool): kept as the latest; nothing is installed. */
    public void addUpdateInfo(String updateJson, String from, Object extra) {
        lastUpdateInfo = updateJson;
    }

    public String getLastUpdateInfo() {
        return lastUpdateInfo;
    }

    /** Forgets the kept update answer. */
    public void clearCache() {
        lastUpdateInfo = null;
    }

    /** A listener for one kind of update ("dynamic", "main"); with no update server none is ever told. */
    public void registerListener(String type, UpdateListener listener) {
        listeners.put(type, listener);
    }

    /** The module update to one named version: no update server, so none. */
    public Result<com.taobao.update.datasource.local.UpdateInfo> queryExplicitVersionDynamicInfo(String version) {
        return new Result<>();
    }

    /** The latest update answer: no update server, so none. */
    public Result<com.taobao.update.datasource.local.UpdateInfo> getRecentData(boolean background) {
        return new Result<>();
    }
}
