// Stand-in for the TLog SDK's set-up (com.taobao.tao.log.TLogInitializer): keeps the settings and the user, and once
// set up with an application hands them to the SDK's file log (see TLog); its controller seals each block with AES
// under a key made from the security key. Nothing is uploaded: no upload service here.
package com.taobao.tao.log;

import android.app.Application;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;

import java.util.HashMap;
import java.util.Map;

public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();
    private static final Controller CONTROLLER = new Controller();

    public String ossBucketName;
    public String accsServiceId;
    private String rsaPublishKey;
    private Application application;
    private LogLevel level = LogLevel.E;
    private String namePrefix;
    private String appKey;
    private String processName;
    private String appVersion;
    private String securityKey;
    private String userNick;
    private String utdid;
    private TLogUploader uploader;
    private TLogMessage messageSender;
    private boolean initialized;

    /** Which modules log at which level; seals log blocks. */
    public static class Controller implements ITLogController {
        private final Map<String, LogLevel> moduleFilter = new HashMap<>();

        /** AES (CBC, a fresh IV before the sealed bytes) under the MD5 of the security key; null without a key. */
        @Override
        public byte[] ecrypted(byte[] data) {
            String key = INSTANCE.securityKey;
            if (data == null || key == null || key.isEmpty()) {
                return null;
            }
            try {
                byte[] k = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
                byte[] iv = new byte[16];
                new java.security.SecureRandom().nextBytes(iv);
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "AES"),
                        new javax.crypto.spec.IvParameterSpec(iv));
                byte[] sealed = c.doFinal(data);
                byte[] out = new byte[iv.length + sealed.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(sealed, 0, out, iv.length, sealed.length);
                return out;
            } catch (Exception e) {
                return null;
            }
        }

        /** The level a module logs from: its own filter, else the set-up level. */
        public synchronized LogLevel levelOf(String module) {
            LogLevel level = module == null ? null : moduleFilter.get(module);
            return level != null ? level : INSTANCE.level;
        }

        public synchronized void setModuleFilter(Map<String, LogLevel> filter) {
            moduleFilter.clear();
            if (filter != null) {
                moduleFilter.putAll(filter);
            }
        }
    }

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    /** The application TLog was set up with. */
    public static android.content.Context getContext() {
        return INSTANCE.application;
    }

    public static Controller getTLogControler() {
        return CONTROLLER;
    }

    public void changeRsaPublishKey(String key) {
        rsaPublishKey = key;
    }

    public TLogInitializer builder(Application app, LogLevel logLevel, String namePrefix, String appKey,
                                   String processName, String appVersion) {
        this.application = app;
        this.level = logLevel;
        this.namePrefix = namePrefix;
        this.appKey = appKey;
        this.processName = processName;
        this.appVersion = appVersion;
        return this;
    }

    public void setApplication(Application app) {
        application = app;
    }

    public void setSecurityKey(String key) {
        securityKey = key;
    }

    public void setUserNick(String nick) {
        userNick = nick;
    }

    public void setUtdid(String id) {
        utdid = id;
    }

    public void init() {
        initialized = application != null;
        deadlineTime = TLogUtils.getTimesnight();
    }

    private static volatile long deadlineTime;

    /** Set up with an application: the file log takes records. */
    public static boolean isInitialized() {
        return INSTANCE.initialized;
    }

    public static boolean isDebugable() {
        return false;
    }

    public static String getAppkey() {
        return INSTANCE.appKey == null ? "" : INSTANCE.appKey;
    }

    public static String getAppVersion() {
        return INSTANCE.appVersion == null ? "" : INSTANCE.appVersion;
    }

    public static String getUserNick() {
        return INSTANCE.userNick;
    }

    public static String getUTDID() {
        return INSTANCE.utdid == null ? "" : INSTANCE.utdid;
    }

    /** No channel id is set in this app. */
    public static String getTTID() {
        return "";
    }

    /** The file name prefix given at set-up. */
    public static String getNamePrefix() {
        return INSTANCE.namePrefix == null ? "tlog" : INSTANCE.namePrefix;
    }

    /** A new file whenever one is full. */
    public static TLogFileSaveStrategy getStrategy() {
        return TLogFileSaveStrategy.MOREFILE;
    }

    /** The log folder: "tlog" in the app's private files; null before set-up. */
    public static String getPath() {
        return INSTANCE.application == null ? null
                : new java.io.File(INSTANCE.application.getFilesDir(), "tlog").getAbsolutePath();
    }

    public static String getAssistPath() {
        String path = getPath();
        return path == null ? null : path + java.io.File.separator + "assist";
    }

    public static String getExtDataPath() {
        String path = getPath();
        return path == null ? null : path + java.io.File.separator + "ext";
    }

    /** When today's file ends (ONEFILE). */
    public static long getDeadlineTime() {
        return deadlineTime;
    }

    public static void setDeadlineTime(long time) {
        deadlineTime = time;
    }

    public void setLogUploader(TLogUploader logUploader) {
        uploader = logUploader;
    }

    public void setMessageSender(TLogMessage sender) {
        messageSender = sender;
    }
}
