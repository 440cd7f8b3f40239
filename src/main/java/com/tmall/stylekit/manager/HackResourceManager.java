/*
 * Loads an external skin APK from a file path into its own Resources object and tells registered
 * listeners when the active skin changes. init captures the application context and its Resources,
 * and load, attach and restoreDefaultTheme all use that context, so init has to run first. A load
 * runs as an AsyncTask: the background step builds the skin Resources, and the main-thread step
 * publishes them, saves the path and calls every attached IResourceUpdate. restoreDefaultTheme
 * drops the skin and notifies the same listeners. A bounded cache maps string keys to resource ids
 * for callers that look ids up by name.
 */
package com.tmall.stylekit.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.tmall.stylekit.config.HackResourceConfig;
import com.tmall.stylekit.listener.ILoaderListener;
import com.tmall.stylekit.listener.IResourceLoader;
import com.tmall.stylekit.listener.IResourceUpdate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HackResourceManager implements IResourceLoader {


    /**
     * Listeners called on each skin change; attach creates the list lazily and keeps duplicates
     * out of it.
     */
    private List<IResourceUpdate> resourceUpdates;
    /**
     * 皮肤包名
     */
    private String skinPackageName;
    /**
     * Resources built from the skin APK; null until a load succeeds and null again after
     * restoreDefaultTheme.
     */
    private Resources skinResources;

    private static Object lock = new Object();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HackResourceManager instance;

    private HackResourceManager() {
    }

    /**
     * 单例模式获取资源管理器
     *
     * @return
     */
    public static HackResourceManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                // The outer check skips locking once the instance exists; this second check under
                // the lock stops two threads that both saw null from each creating one.
                if (null == instance) {
                    instance = new HackResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * resource manage context
     */
    private Context context;

    /**
     * 默认主题包
     */
    private String defaultPackageName;

    private Resources defaultResources;

    /**
     * 是否使用默认皮肤
     */
    private boolean useDefaultTheme = false;

    private String skinPath;

    public Context getContext() {
        return context;
    }

    public String getDefaultPackageName() {

        return defaultPackageName;
    }

    /**
     * Returns 0 for an empty key and for a key never stored or already evicted, so 0 is the
     * not-found value.
     */
    public int getIdentifierCache(String key) {
        if (identifierCache != null && !TextUtils.isEmpty(key) && identifierCache.get(key) != null) {
            return identifierCache.get(key);
        } else {
            return 0;
        }
    }

    public String getSkinPackageName() {
        return skinPackageName;
    }

    public String getSkinPath() {
        return skinPath;
    }

    /**
     * Reads the context's Resources lazily if init did not set them; while no context is set this
     * returns whatever is stored, possibly null.
     */
    public Resources getmDefaultResource() {

        if (context != null) {
            if (null == defaultResources) {
                defaultResources = context.getResources();
            }
        }
        return defaultResources;
    }

    public Resources getmResources() {

        return skinResources;
    }

    /**
     * 初始化配置
     *
     * @param context
     */
    public void init(Context context) {

        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        defaultPackageName = context.getPackageName();
        defaultResources = this.context.getResources();

    }

    /**
     * 是否外部主题
     *
     * @return
     */
    public boolean isExternalSkin() {

        // Both checks are needed: a failed load with no skin active sets useDefaultTheme, and
        // restoreDefaultTheme clears skinResources.
        return (!useDefaultTheme && skinResources != null);
    }

    /**
     * 加载资源
     */
    public void load() {

        // Unlike load(ILoaderListener), this loads the saved path even when the default skin is
        // marked as set.
        String skinPath = HackResourceConfig.getCustomSkinPath(context);
        load(skinPath, null);
    }

    /**
     * 遍历资源更新监听器IResourceUpdate,执行itemView的资源加载
     * <p>
     * 通知资源更新
     */
    @Override
    public void notifyResourceUpdate() {

        if (resourceUpdates == null) {
            return;
        } else {
            for (IResourceUpdate itemView : resourceUpdates) {
                itemView.onResourceUpdate();
            }
        }
    }

    /**
     * Holds at most 1024 entries; adding one more evicts the least recently used key.
     */
    private LruCache<String, Integer> identifierCache = new LruCache<String, Integer>(1024);

    public void putIdentifierCache(String key, int resId) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (identifierCache != null) {
            identifierCache.put(key, resId);
        }

    }

    /**
     * 恢复默认主题
     */
    public void restoreDefaultTheme() {

        // The saved choice changes before listeners run, so they see the default theme already
        // stored when notified.
        HackResourceConfig.saveSkinPath(context, "skin_default");
        useDefaultTheme = true;
        skinResources = null;
        this.skinPackageName = "";
        notifyResourceUpdate();
    }

    /**
     * 加载资源并设置加载监听器
     *
     * @param loaderListener 监听器
     */
    public void load(ILoaderListener loaderListener) {

        String skinPath = HackResourceConfig.getCustomSkinPath(context);
        // Returns without calling the listener, so a caller waiting for onSuccess or onFailed gets
        // neither when the default skin is set.
        if (HackResourceConfig.isDefaultSkin(context)) {
            return;
        }
        load(skinPath, loaderListener);
    }

    /**
     * 加载资源并设置加载监听器
     *
     * @param skinPath       本地路径
     * @param loaderListener 监听器
     */
    public void load(final String skinPath, final ILoaderListener loaderListener) {

        // Each call starts a new task; results are applied in onPostExecute on the main thread,
        // which is also where listeners are called.
        new AsyncTask<String, Void, Resources>() {

            // Set on the background thread and read in onPostExecute; AsyncTask runs those two
            // steps in that order.
            private String loadedPackageName;

            protected void onPreExecute() {

                if (loaderListener != null) {
                    loaderListener.onStart();
                }
            }

            @Override
            protected Resources doInBackground(String... params) {

                try {
                    // Any other argument count falls through to return null, which onPostExecute
                    // treats as a failed load.
                    if (params.length == 1) {
                        String skinPath = params[0];
                        if (!new File(skinPath).exists()) {
                            return null;
                        }

                        PackageManager mPm = context.getPackageManager();
                        // Only the archive's package metadata is read; if the file cannot be
                        // parsed, reading packageName throws, the catch below logs it and the load
                        // fails.
                        PackageInfo mInfo = mPm.getPackageArchiveInfo(skinPath, PackageManager.GET_ACTIVITIES);
                        loadedPackageName = mInfo.packageName;

                        // addAssetPath is not public SDK API, so it is reached by reflection on a
                        // fresh AssetManager that then holds only the skin APK's assets.
                        AssetManager assetManager = AssetManager.class
                                .newInstance();
                        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                        addAssetPath.invoke(assetManager, skinPath);

                        Resources superRes = context.getResources();
                        // Reusing the app's display metrics and configuration makes density and
                        // locale qualifiers in the skin resolve as they do in the app.
                        Resources skinResource = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                        // These are written on the worker thread before the result is published;
                        // onPostExecute reads skinPath back when it saves it.
                        HackResourceManager.this.skinPath = skinPath;
                        useDefaultTheme = false;
                        return skinResource;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(Resources result) {

                if (result != null) {
                    skinResources = result;
                    skinPackageName = loadedPackageName;
                    HackResourceConfig.saveSkinPath(context, HackResourceManager.this.skinPath);
                    if (loaderListener != null) {
                        loaderListener.onSuccess();
                    }
                    notifyResourceUpdate();
                } else {
                    // A failure keeps the previous skin if one was loaded and switches to the
                    // default theme only when none was; listeners are not notified in either case.
                    useDefaultTheme = skinResources == null;
                    if (loaderListener != null) {
                        loaderListener.onFailed();
                    }
                }
            }
        }.execute(skinPath);

    }


    /**
     * 添加全局资源变更监听
     *
     * @param defaultResourceUpdate
     */
    @Override
    public void attach(IResourceUpdate defaultResourceUpdate) {

        if (resourceUpdates == null) {
            resourceUpdates = new ArrayList<>();
        }
        // Duplicates are detected with equals, so attaching the same listener twice registers it
        // once.
        if (!resourceUpdates.contains(defaultResourceUpdate)) {
            resourceUpdates.add(defaultResourceUpdate);
        }
        //如果不是默认皮肤，刚添加时调用资源更新
        if (!HackResourceConfig.isDefaultSkin(context)) {
            // This runs even when the listener was already attached, so a repeat attach refreshes
            // it once more.
            defaultResourceUpdate.onResourceUpdate();
        }
    }

    /**
     * 删除全局资源变更监听
     *
     * @param skinResourceUpdate
     */
    @Override
    public void detach(IResourceUpdate skinResourceUpdate) {

        if (null == resourceUpdates) {
            return;
        }
        if (resourceUpdates.contains(skinResourceUpdate)) {
            resourceUpdates.remove(skinResourceUpdate);
        }
    }
}
