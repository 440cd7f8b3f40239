/*
 * Installs processor plugins from APK or jar files, keeps them across restarts and dispatches
 * requests to them by id. init2 must run first: it stores the Context, opens the preferences,
 * prepares the verifier and directories, then reinstalls each cached file whose stored digest
 * still matches. installFile checks a new file's signature and reads the processor class names and
 * module from its manifest. It then loads those classes with a DexClassLoader, registers them with
 * ProcessorRegistry, and copies the file into the cache directory. handle later looks a processor
 * up in the registry and runs it only when its scope is allowed.
 */
package com.alibaba.android.distributor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import distributor.callback.DistributorCallback;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.distributor.security.ApkVerifier;
import com.alibaba.android.galaxy.facade.Features;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.ILogger;
import com.alibaba.android.galaxy.facade.Scope;
import com.alibaba.android.galaxy.utils.DefaultLogger;
import com.alibaba.android.galaxy.utils.FileUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The processor management tool, it is able to handle such features as loading 'processors',
 * and handling business, etc ... 该类负责处理器的管理，接收外部请求，分发给对应地处理器去执行，返回结果给调用方
 *
 */
@SuppressWarnings("unused")
public class Distributor2 {

    /**
     * Opened in init2 under the same file name ApkVerifier uses. Keys are plugin file names,
     * mapped to true once installed, and module names, mapped to the cached copy's file name.
     */
    public static SharedPreferences preferences;

    /**
     * With checked false the file is a new install: its signature is verified, an already
     * installed file name is refused, any earlier cached file for the same module is removed, and
     * the file is cached. With checked true, as called from loadCachedProcessors, these steps are
     * skipped and only the classes are loaded and registered.
     */
    public static void installFile(String filename, boolean checked) {
        File apk = new File(filename);

        // 无效文件
        if (!(apk.exists() && apk.isFile())) {
            // Missing paths and directories are ignored without logging.
            return;
        }

        // 安全校验
        if (!checked && !ApkVerifier.verifySignature(apk)) {
            return;
        }

        InputStream in = null;
        JarFile jarFile = null;
        String processors = "";
        // Starts as the default module name and is replaced by the manifest's Dist-Module value
        // once it is read.
        String module = DEFAULT_MODULE;
        try {
            jarFile = new JarFile(apk);
            JarEntry entry = jarFile.getJarEntry(MARS_JAR_META_PATH);
            in = jarFile.getInputStream(entry);

            // 得到jar中Manifest文件
            Manifest manifest = new Manifest(in);

            // 获得属性
            Attributes atts = manifest.getMainAttributes();

            // 得到Processors属性
            processors = atts.getValue("Processors");
            //得到版本号
            String version = atts.getValue("Dist-Version");
            module = atts.getValue("Dist-Module");

            // All three attributes must be non-empty; Dist-Version is only checked here, not
            // stored.
            if (TextUtils.isEmpty(processors)
                    || TextUtils.isEmpty(version)
                    || TextUtils.isEmpty(module)
                    ) {
                logger.warning("distributor", "Meta信息不全，无法安装！" + filename);
                return;
            }
        } catch (Exception e) {
            logger.warning("distributor", "Dist文件读取失败！" + e.getMessage());
        } finally {
            // 关闭文件流
            try {
                // Both the jar and the entry stream are closed whether or not reading succeeded; a
                // close failure is only logged.
                if (jarFile != null) {
                    jarFile.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignore) {
                logger.warning("distributor", "文件流关闭失败！" + ignore.getMessage());
            }
        }

        //不能重复安装
        if (!checked) {
            // The duplicate check uses the plain file name, so a file reusing an installed name is
            // refused even if its contents differ.
            if (preferences.getBoolean(apk.getName(), false)) {
                logger.warning("distributor", "Fail to install mars module, because the module with name " + apk.getName() + "");
                return;
            }

            //删除原有的缓存
            String old = preferences.getString(module, null);
            // A module maps to at most one cached file. Installing a new file for the same module
            // drops the old preference entry, digest and cached copy, so the old copy is not
            // reloaded on the next start.
            if (!TextUtils.isEmpty(old)) {
                //移除缓存
                preferences.edit().remove(module).commit();


                //移除校验和
                ApkVerifier.removeDigest(old);

                //删除文件
                File oldFile = new File(FileUtils.getCacheDir(context).getAbsolutePath() + File.separator + old);
                if (oldFile.exists() && !oldFile.isDirectory()) {
                    if (oldFile.delete()) {
                        logger.info("distributor", old + " has been deleted.");
                    } else {
                        // If the old copy cannot be deleted, the install stops before any class is
                        // loaded.
                        logger.warning("distributor", old + "");
                        return;
                    }
                }
            }
        }

        // Classes are loaded from the given path with the host app's class loader as parent, so
        // plugin code can reach the host's classes; the temp directory receives the optimized dex
        // output.
        DexClassLoader loader = new DexClassLoader(apk.getAbsolutePath(), FileUtils
                .getTempDir(context).getAbsolutePath(), null, context.getClassLoader());

        try {
            // Processors is a comma-separated list of fully qualified class names, so "a.B,c.D"
            // registers two classes; a class without @Processor is skipped by register.
            for (String processor : processors.split(",")) {
                register((Class<IProcessor>) loader.loadClass(processor));
            }

            if (!checked) {

                //复制一份到缓存目录，文件名带随机后缀
                String randomSuffix = "" + Math.floor(Math.random() * 10000);

                // The cached name is the original name plus a suffix built from a double: a random
                // value of 0.4213 gives 4213.0, so "plugin.apk" becomes "plugin.apk4213.0". The
                // digest is saved under this same name, which isDigestValid later finds through
                // the cached file's own name.
                ApkVerifier.saveDigest(apk, apk.getName() + randomSuffix);
                FileUtils.copy(filename, FileUtils.getCacheDir(context).getAbsolutePath() + File.separator
                        + apk.getName() + randomSuffix);

                // Sets the two keys read by the duplicate-name and old-module checks above.
                preferences.edit().putBoolean(apk.getName(), true).putString(module, apk.getName() + randomSuffix).commit();
            }

        } catch (Exception e) {
            logger.warning("distributor", "Fail to install processor, because "
                    + e.getMessage());
        }
    }

    /**
     * Entry point for external installs; it always goes through signature verification.
     */
    public void install(String filename) {
        installFile(filename, false);
    }

    /**
     * 加载缓存的processors
     */
    public static void loadCachedProcessors() {
        // Runs inside init2. Each cached file is reinstalled with checked true, so it is neither
        // verified nor copied again.
        File[] files = FileUtils.getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.exists() || !file.isFile()) {
                    continue;
                }

                //校验和一致则加载，否则删除
                if (ApkVerifier.isDigestValid(file)) {
                    // A digest match replaces the signature check done at first install; a changed
                    // or unrecorded file fails the match and is deleted.
                    installFile(file.getAbsolutePath(), true);
                } else {
                    logger.debug("distributor", "Delete wrong files，result : " + file.delete());
                }
            }
        }
    }

    public static void register(Class<? extends IProcessor> processorClass) {
        Processor annotation = processorClass.getAnnotation(Processor.class);

        if (annotation == null) {
            logger.warning("distributor", "Fail to install processor, the processor "
                    + processorClass
                    + " must contain '@Processor' annotation!");
            return;
        }
        ProcessorRegistry.register(annotation, processorClass);
    }

    public void uninstall(String id) {
        ProcessorRegistry.unregister(id);
    }

    /**
     * A processor is accepted when its scope equals the current scope or is RELEASE. With the
     * default RELEASE scope only RELEASE processors run; after setDebuggable(ON) DEBUG ones run
     * too. Without a callback, a DistributorCallback for this id is passed instead.
     */
    public void handle(Context context, String id, Bundle bundle, ICallback callback) {
        IProcessor processor = ProcessorRegistry.getProcessor(id);

        // 不为空，并且scope属性代表为线上版本，或者当前版本为debug版本
        if (processor != null
                && (processor.getScope() == scope || processor.getScope() == Scope.RELEASE)) {
            processor.handler(context, bundle,
                    callback == null ? new DistributorCallback(this, id) : callback);
        } else {
            logger.info("distributor", id + " 对应的处理器，或处理器当前不可用！");

            // Failure is reported only to a caller-supplied callback.
            if (callback != null) {
                callback.onFail("Processor with id [" + id + "] not found!");
            }
        }
    }

    //Instance
    public volatile static Distributor2 instance = null;

    //log
    public static ILogger logger = new DefaultLogger("distributor");

    //当前可用的处理器作用域
    public static Scope scope = Scope.RELEASE;

    //Context
    public static Context context = null;

    //存缓存
    private static final String PREF_NAME = "_mars_";

    // 文件夹
    private static final String TMP_DIR = "/mars_tmp/";

    // 文件夹
    private static final String CACHE_DIR = "/mars_cache/";

    //默认模块
    private static final String DEFAULT_MODULE = "default";

    private static final String MARS_JAR_META_PATH = "";

    //初始化
    public static volatile boolean initialized = false;

    /**
     * 设置作用域，开启时为 Scope.DEBUG，否则为 Scope.RELEASE
     */
    public static void setDebuggable(Features features) {
        // Affects which processors handle accepts from now on; registered processors are left as
        // they are.
        scope = features == Features.ON ? Scope.DEBUG : Scope.RELEASE;
        logger.info("distributor", "Distributor debuggable : " + features);
    }

    /**
     * 设置是否显示日志
     */
    public static synchronized void setLogMode(Features features) {
        logger.showLog(features == Features.ON);
        logger.info("distributor", "Distributor logMode : " + features);
    }

    /**
     * 设置是否显示堆栈日志
     */
    public static synchronized void setPrintStackTrace(Features features) {
        logger.showStackTrace(features == Features.ON);
        logger.info("distributor", "Distributor printStackTrace : " + features);
    }

    /**
     * A null logger is ignored, so the field always keeps a usable logger.
     */
    public static void setLogger(ILogger l) {
        if (l != null) {
            logger = l;
        }
    }


    public Context getContext() {
        return context;
    }

    /**
     * 初始化，并加载缓存目录中的processors
     */
    public synchronized static void init2(Context c) {
        // Repeated calls do nothing; the flag is set only after the cached processors are loaded.
        if (!initialized) {
            //Context
            context = c;

            //SharedPreferences
            preferences = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            //ApkVerifier
            ApkVerifier.init(c);

            //创建目录
            FileUtils.init(c, TMP_DIR, CACHE_DIR);

            //加载持久化的 processors
            loadCachedProcessors();

            initialized = true;
        }
    }

    /**
     * 获取单例
     */
    public static Distributor2 getInstance() {
        // init2 must have run, because processors are initialized with the Context it stores.
        if (!initialized) {
            throw new RuntimeException("_Distributor::Init::Invoke init(context) first!");
        }

        // Double-checked locking on the volatile field creates a single instance even when several
        // threads call this at once.
        if (instance == null) {
            synchronized (Distributor2.class) {
                if (instance == null) {
                    instance = new Distributor2();
                }
            }
        }
        return instance;
    }

    //===================================建立私有构造函数=========================================

    private Distributor2() {

    }
}
