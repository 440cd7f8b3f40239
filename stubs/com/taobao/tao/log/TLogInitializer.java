// Stand-in for the TLog SDK's set-up (com.taobao.tao.log.TLogInitializer): keeps the settings and the user; the log itself goes to the platform log (see TLog), nothing is written to files or uploaded.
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

    /** Which modules log at which level. */
    public static class Controller {
        private final Map<String, LogLevel> moduleFilter = new HashMap<>();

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
    }

    public void setLogUploader(TLogUploader logUploader) {
        uploader = logUploader;
    }

    public void setMessageSender(TLogMessage sender) {
        messageSender = sender;
    }
}
