/*
 * Process-wide singleton that holds the so-loader's configuration and the map from library name to
 * SoSource. init stores the Application and queues a task on a single-thread executor. The task
 * loads the remote config and, unless remote config says to ignore local config, also the local
 * properties file. If the chosen config's switch is on, it then fills soSourceMap and enabledSos.
 * Later remote updates run on the same executor and replace both collections together under the
 * enabledSos lock, which getSoSource also takes. The path helpers build and cache directories
 * under the app cache dir.
 */
package com.taobao.soloader;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.soloader.impl.config.LocalConfig;
import com.taobao.soloader.impl.config.RemoteConfig;
import com.taobao.soloader.object.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigManager {

    // 远端可以配置忽略本地配置
    private final static String CONFIG_IGNORE_LOCAL = "ignore_local_config";
    /**
     * Compared with equals, so only this exact lowercase string makes loadConfig skip local
     * config.
     */
    private final static String CONFIG_IGNORE_LOCAL_TRUE = "true";
    // 配置对象
    public RemoteConfig remoteConfig;
    /**
     * Null when remote config asks to ignore local config; use_remote_config treats null as using
     * remote.
     */
    public LocalConfig localConfig;
    /**
     * Each of these paths is filled once by its getter and reused after that.
     */
    public String cacheDir = null;
    public String appVersion = null;
    public String targetSoDir = null;
    public String zipDir = null;
    public Application application;
    // Whether app is debug mode.
    public static Boolean debuggable = null;
    /**
     * updateSoSourceMap clears and refills this together with enabledSos while holding the
     * enabledSos lock.
     */
    public final ConcurrentHashMap<String,SoSource> soSourceMap = new ConcurrentHashMap<String, SoSource>();
    /**
     * Doubles as the lock that keeps this list and soSourceMap consistent. loadConfig first seeds
     * it with the config's last enabled names.
     */
    public final List<String> enabledSos = new CopyOnWriteArrayList<String>();
    // so names requested before a source was available
    public final List<String> pendingSos = new CopyOnWriteArrayList<String>();
    /**
     * Patch versions that getSoSource refuses to serve. getSoSource adds to it and never removes
     * entries.
     */
    public final List<String> patchVersions = new CopyOnWriteArrayList<String>();
    /**
     * A single worker thread, so init, config loading and update tasks run one at a time in
     * submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ConfigManager instance = null;

    /**
     * Creates the one instance lazily. The second null check inside the lock stops two racing
     * threads from each creating an instance.
     */
    public static ConfigManager getInstance(){
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
    }

    /**
     * Null runnables are ignored; others queue behind any pending config work.
     */
    public void Post(Runnable run) {
        if (run != null) {
            executor.execute(run);
        }
    }

    public Application app() {
        return application;
    }

    public final void loadConfig() {
        // Remote config is always built first. When it sets ignore_local_config to "true",
        // localConfig is set to null, so use_remote_config() is true and enabledSos is not filled
        // here.
        if (CONFIG_IGNORE_LOCAL_TRUE.equals((remoteConfig = new RemoteConfig(application)).get(CONFIG_IGNORE_LOCAL, "false"))) {
            localConfig = null;
            return;
        }
        // Local config is read from a fixed file under /data/local/tmp.
        localConfig = new LocalConfig(new File("/data/local/tmp/dir_soLoader/.so_loader_test_switch.properties"));
        // localConfig is non-null here, so the choice depends only on whether it reports itself
        // enabled. These names seed enabledSos, and a later updateSoSourceMap clears them.
        List<String> names = use_remote_config() ? remoteConfig.lastEnableSo() : localConfig.lastEnableSo();
        if (names != null && !names.isEmpty()) {
            enabledSos.addAll(names);
        }
    }

    public final void loadSoSourceMap() {
        // Uses the same config that loadConfig chose. A null map from it leaves the current
        // sources untouched.
        updateSoSourceMap(use_remote_config() ? remoteConfig.prepareSoSourceMap() : localConfig.prepareSoSourceMap());
    }

    public String getAppVersion() {
        // Reads versionName once and caches it. If the lookup throws, "1" is returned without
        // caching, so the next call tries again. Without an Application the cached value, possibly
        // null, is returned.
        if (TextUtils.isEmpty(appVersion) && application != null) {
            try {
                PackageManager pm = application.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
                appVersion = pi.versionName;
            } catch (Exception e) {
                return "1";
            }
        }
        return appVersion;
    }

    public String getCacheDir() {
        try {
            // Caches the absolute cache path. Any throwable yields an empty string, while a
            // missing Application or cache dir yields null.
            if (TextUtils.isEmpty(cacheDir) && application != null) {
                File file = application.getCacheDir();
                if (file != null) {
                    cacheDir = file.getAbsolutePath();
                }
            }
            return cacheDir;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDefaultTargetSoDir() {
        try {
            String cacheDir = getCacheDir();
            if (TextUtils.isEmpty(cacheDir)) {
                return null;
            }
            if (TextUtils.isEmpty(targetSoDir) && !TextUtils.isEmpty(cacheDir)) {
                // The layout is <cache>/dir_soLoader/<app version>/<cpu type>, so libraries for
                // different app versions get separate folders. Returns null when the directory
                // can't be created.
                File targetSoDirFile = new File(cacheDir,"dir_soLoader" + File.separator + getAppVersion() + File.separator + SoLoaderUtils.cpuType());
                if (!SoLoaderUtils.mkdirs(targetSoDirFile)) {
                    return null;
                }
                targetSoDir = targetSoDirFile.getAbsolutePath();
            }
            return targetSoDir;
        } catch (Throwable e) {
            return null;
        }
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    // 获取SO数据
    public SoSource getSoSource(String soName) {
        // Requires init to have run; without an Application no source is returned.
        if (application == null) {
            LogUtils.e("mApp is null cause not initialized");
            return null;
        }
        SoSource source;
        // hasSo and the map read run under the same lock as updateSoSourceMap, so an enabled name
        // is looked up in the map from the same update.
        synchronized (enabledSos) {
            if (!hasSo(soName)) {
                return null;
            }
            source = soSourceMap.get(soName);
        }
        // An enabled name with no source is remembered in pendingSos, and null is returned.
        if (source == null) {
            pendingSos.add(soName);
            return null;
        }
        // skip sources whose patch version is blocked
        if (patchVersions.contains(source.getPatchVersion())) {
            return null;
        }
        // block the patch versions of pending sos that now have a source
        for (String name : pendingSos) {
            SoSource pending = soSourceMap.get(name);
            if (pending != null) {
                patchVersions.add(pending.getPatchVersion());
            }
        }
        // Checked again because the loop above may have just blocked this source's own patch
        // version. For example, if this name was requested earlier while it had no source, it is
        // in pendingSos and its version is added now.
        if (patchVersions.contains(source.getPatchVersion())) {
            return null;
        }
        return source;
    }

    /**
     * @return 网络下载的zip保存路径
     */
    public String getTargetZipDownloadDir(String group, String zip) {
        try {
            if (application == null) {
                return null;
            }
            String cacheDir = getCacheDir();
            if (TextUtils.isEmpty(cacheDir)) {
                return null;
            }
            // The path is <cache>/dir_soLoader/<group>/<zip> and is created if missing. Returns
            // null on a missing Application, an empty cache dir, a failed mkdirs or any throwable.
            File downloadZIpDir = new File(cacheDir, "dir_soLoader" + File.separator + group + File.separator + zip);
            if (!SoLoaderUtils.mkdirs(downloadZIpDir)) {
                return null;
            }
            return downloadZIpDir.getAbsolutePath();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @return 获取本地so路径
     */
    public String getTestSoDir() {
        // Fixed device path /data/local/tmp/dir_soLoader/<cpu type>, independent of the
        // Application. It is not cached, so each call tries to create it again.
        File targetSoDirFile = new File("/data/local/tmp/dir_soLoader",SoLoaderUtils.cpuType());
        if (!SoLoaderUtils.mkdirs(targetSoDirFile)) {
            return null;
        }
        return targetSoDirFile.getAbsolutePath();
    }

    /**
     * @return the directory where zip files are saved.
     */
    public String getZipDir() {
        String cacheDir = getCacheDir();

        // Cached like targetSoDir. Returns null when the cache dir is unknown or the folder can't
        // be created.
        if (TextUtils.isEmpty(zipDir) && !TextUtils.isEmpty(cacheDir)) {
            File targetZipDirFile = new File(cacheDir,"dir_soLoader/zip");
            if (!SoLoaderUtils.mkdirs(targetZipDirFile)) {
                return null;
            }
            zipDir = targetZipDirFile.getAbsolutePath();
        }
        return zipDir;
    }

    public final void updateSoSourceMap(Map<String,SoSource> tempSoSrcMap) {
        // A null map keeps the current state; an empty map clears every source and enabled name.
        if (tempSoSrcMap == null) {
            return;
        }
        synchronized (enabledSos) {
            // Clearing and refilling under the lock means a reader holding it never sees a name
            // enabled without its map entry. Afterwards enabledSos holds exactly the map's keys.
            soSourceMap.clear();
            enabledSos.clear();
            if (!tempSoSrcMap.isEmpty()) {
                Set<Map.Entry<String,SoSource>> set = tempSoSrcMap.entrySet();
                for ( Map.Entry<String,SoSource> entry :set) {
                    soSourceMap.put(entry.getKey(), entry.getValue());
                    enabledSos.add(entry.getKey());
                }
            }
        }
    }

    public boolean hasSo(String soName) {
        synchronized (enabledSos) {
            return enabledSos.contains(soName);
        }
    }

    /**
     * Returns at once while config work runs on the executor, so getSoSource may return null until
     * that task finishes.
     */
    public void init(final Application application) {
        this.application = application;
        LogUtils.d("soloader init");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadConfig();

                // When the switch is off, the source map is not loaded and keeps its previous
                // contents.
                if (!use_so_loader()) return;

                loadSoSourceMap();

                LogUtils.log_test("init config ready :" + soSourceMap.size());
            }
        });

    }

    public boolean isDebug() {
        if (application == null) {
            return false;
        }
        // Computed once and kept in a static field. A failed lookup counts as not debuggable, and
        // a missing Application returns false without caching.
        if (debuggable == null) {
            try {
                ApplicationInfo applicationInfo = application.getApplicationInfo();
                if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {// 如果该app是处于debug模式,则为true
                    debuggable = true;
                } else {
                    debuggable = false;
                }
            } catch (Exception e) {
                debuggable = false;
            }
        }
        return debuggable;
    }

    /**
     * Parsing the new sources and swapping the map both run on the executor, after any queued init
     * work.
     */
    public void processUpdateData(final JSONObject data) {
    	if(application == null) {
    		LogUtils.e("mApp is null cause not initialized");
    		return;
    	}        
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reads remoteConfig when the task runs, not when it is queued; loadConfig sets
                // that field.
                Map<String, SoSource> tmpSoSourceMap = getRemoteConfig().prepareSoSourceMap(data);
                updateSoSourceMap(tmpSoSourceMap);
            }
        });
    }

    public void processUpdateData(String itemsAsString) {
        if(application == null) {
            LogUtils.e("mApp is null cause not initialized");
            return;
        }

        // Empty text is reported as UPDATE_CONFIG_IS_EMPTY. A parse failure is logged and reported
        // as UPDATE_CONFIG_IS_INVALID. The current sources are kept in both cases.
        if (TextUtils.isEmpty(itemsAsString)) {
            Monitor.CommitError(SoLoaderConstants.UPDATE_CONFIG_IS_EMPTY,null);
            return;
        }

        try {
            JSONObject responseObj = JSON.parseObject(itemsAsString);
            processUpdateData(responseObj);
        } catch (Throwable e) {
            LogUtils.throwAble(e);
            Monitor.CommitError(SoLoaderConstants.UPDATE_CONFIG_IS_INVALID,e);
        }
    }

    /**
     * Does nothing before init, since there is no Application to reuse; otherwise it queues the
     * same load sequence again.
     */
    public void reInit() {
        if (application == null) {
            return;
        }
        init(application);
    }
    
    /**
     * Static forwarders to the instance methods. Each one throws NullPointerException on a null
     * manager.
     */
    public static void loadConfig(ConfigManager con) {
    	con.loadConfig();
    }
        
    public static void loadSoSourceMap(ConfigManager con) {
    	con.loadSoSourceMap();
    }
    
    public static ConcurrentHashMap getSoSourceMap(ConfigManager con) {
    	return con.soSourceMap;
    }

    public static RemoteConfig getRemoteConfig(ConfigManager con) {
        return con.remoteConfig;
    }

    public static void updateSoSourceMap(ConfigManager con, Map map) {
        con.updateSoSourceMap(map);
    }
    
    /**
     * The key is id-version, e.g. "abc-1.2.0". With no version name the current time in
     * milliseconds is used, so the key then differs on each call.
     */
    public String soConfigKey(String id) {
        String version = getAppVersion();
        if (TextUtils.isEmpty(version)) {
            version = String.valueOf(System.currentTimeMillis());
        }
        return id + "-" + version;
    }

    /**
     * 读取本地配置
     */
    public boolean use_remote_config(){
        // Remote config is used when local config is absent or reports itself disabled.
        return localConfig == null || localConfig.enabled() ==false;
    }

    /**
     * 读取总开关
     */
    public boolean use_so_loader(){
        // Reads the switch key from the active config and falls back to that config's declared
        // default, or "false" if there is none. It saves the value read back into the config. Only
        // "true", in any letter case, turns loading on.
        Config config = use_remote_config()?remoteConfig:localConfig;
        if (config == null ) return false;
        Config.ConfigDefaultValue defaultValue = config.defaultValueMap.get("switch");
        String use = config.get("switch",defaultValue != null ? defaultValue.defaultValue : "false");
        config.save("switch",use);
        return Boolean.parseBoolean(use);
    }
};
