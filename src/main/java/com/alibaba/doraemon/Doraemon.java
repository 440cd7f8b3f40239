/*
 * Keeps a registry of artifact fetchers keyed by artifact name and hands out artifacts through
 * them. init reads the app's manifest meta-data, where a key "name:fetcherClass" declares a
 * component and its value lists dependency names separated by ';'. getArtifact uses an explicitly
 * registered fetcher if there is one; otherwise it builds the declared component by reflection,
 * after first building its dependencies depth-first. init must run before getArtifact. Errors
 * during setup are only printed in release mode and rethrown in debug or gray mode. Every public
 * method that touches the shared static state is synchronized on the class.
 */
package com.alibaba.doraemon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final public class Doraemon {
    final static public int version = 1;
    final static public String build_version = "1.9.3";
    static public int MODE_DEBUG = 1;
    static public int MODE_GRAY = 2;
    static public int MODE_RELEASE = 4;

    /**
     * Maps artifact name to fetcher; filled by explicit registration or lazily by initComponent.
     */
    private static final Map<String, ArtifactFetcher> sArtifacts = new HashMap<String, ArtifactFetcher>();
    public static Context sContext;
    /**
     * Holds one of the three mode values and starts in release mode.
     */
    private static int sMode = MODE_RELEASE;
    private static Map<String, MetaData> sMetaDataMap;

    /**
     * 设置是否是debug模式。
     */
    @Deprecated
    public static synchronized void setDebugMode(boolean enable) {
        if (enable) {
            sMode = MODE_DEBUG;
        } else {
            sMode = MODE_RELEASE;
        }
    }

    @Deprecated
    public static synchronized boolean getDebugMode() {
        return sMode == MODE_DEBUG;
    }

    /**
     * 设置运行模式，非法值会被忽略
     */
    public static synchronized void setRunningMode(int mode) {
        boolean check = (MODE_DEBUG == mode) || (MODE_GRAY == mode) || (MODE_RELEASE == mode);
        if (check) {
            sMode = mode;
        }
    }

    public static synchronized int getRunningMode() {
        return sMode;
    }

    /**
     * 注册每个Doraemon Artifact的Fetcher
     */
    public static synchronized void registerArtifactFetcher(String artifact, ArtifactFetcher fetcher) {
        // A null fetcher is ignored, and registering an existing name replaces the earlier
        // fetcher.
        if (fetcher != null) {
            sArtifacts.put(artifact, fetcher);
        }
    }

    /**
     * 获取Doraemon Artifact的实例
     */
    public static synchronized Object getArtifact(String artifact) {
        if (sContext == null) {
            throw new RuntimeException("please call Doraemon init method first");
        }
        ArtifactFetcher fetcher = sArtifacts.get(artifact);

        Object ret = null;
        if (fetcher != null) {
            ret = fetcher.getArtifact();
        } else {
            // Lazy path: a name that has no fetcher but is declared in meta-data is initialized
            // here and then looked up again. If that initialization failed silently in release
            // mode, the result stays null.
            if (sMetaDataMap != null && sMetaDataMap.get(artifact) != null) {
                initComponent(sMetaDataMap.get(artifact), sMetaDataMap);
            }

            fetcher = sArtifacts.get(artifact);
            if (fetcher != null) {
                ret = fetcher.getArtifact();
            }
        }
        return ret;
    }

    /**
     * 初始化Doraemon，从应用的meta-data中读取组件配置
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new NullPointerException("use null to init doraemon");
        }
        // A second call is a no-op, so the first context wins; only its application context is
        // kept.
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();

        try {
            ApplicationInfo appInfo = sContext.getPackageManager()
                                              .getApplicationInfo(sContext.getPackageName(),
                                                  PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);

            // The map exists even when the app has no meta-data, so lookups simply find nothing.
            sMetaDataMap = new HashMap<String, MetaData>(30);
            if (appInfo.metaData == null) {
                return;
            }
            Set<String> metaNames = appInfo.metaData.keySet();
            for (String metaName : metaNames) {
                // Example: key "a:com.alibaba.doraemon.X" gives name "a" and fetcher class
                // "com.alibaba.doraemon.X". Keys without exactly one colon, with an empty name, or
                // with a class outside that package are skipped.
                String[] items = metaName.split(":");
                if (items.length == 2 && items[0].length() > 0 && items[1].contains("com.alibaba.doraemon")) {
                    // If several keys share a name, only the first one seen is kept.
                    MetaData meta = sMetaDataMap.get(items[0]);
                    if (meta == null) {
                        meta = new MetaData();
                        meta.mName = items[0];
                        meta.mFetcher = items[1];
                        String dependencys = appInfo.metaData.getString(metaName);
                        if (!TextUtils.isEmpty(dependencys)) {
                            meta.mDependencys = dependencys.split(";");
                        }
                        sMetaDataMap.put(meta.mName, meta);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            if (MODE_RELEASE != getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds dependencies before the component itself. mIsReg is set only after the fetcher is
     * registered, so a component that failed is tried again on the next request.
     */
    private static void initComponent(MetaData component, Map<String, MetaData> allComponent) {
        if (component.mIsReg) {
            return;
        }

        try {
            String[] dependencys = component.mDependencys;
            if (dependencys != null && dependencys.length != 0) {
                for (String item : dependencys) {
                    MetaData dependComonpent = allComponent.get(item);
                    // A dependency missing from meta-data aborts this component; the catch below
                    // decides whether this propagates.
                    if (dependComonpent == null) {
                        throw new RuntimeException("can't found " + component.mName + "'s dependency: " + item);
                    }

                    if (!dependComonpent.mIsReg) {
                        initComponent(dependComonpent, allComponent);
                    }
                }
            }

            // The fetcher class needs an accessible no-argument constructor. It is initialized
            // with the stored context before it becomes visible in the registry.
            Class<?> newoneClass = Class.forName(component.mFetcher);
            ArtifactFetcher fetcher = (ArtifactFetcher) newoneClass.newInstance();
            fetcher.init(sContext);
            registerArtifactFetcher(component.mName, fetcher);
            component.mIsReg = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (MODE_RELEASE != getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * One parsed meta-data declaration; mIsReg records whether its fetcher has been registered.
     */
    static final class MetaData {
        public String   mFetcher;
        public String[] mDependencys;
        public String   mName;
        public boolean  mIsReg = false;
    }
}
