// Stand-in for the native-library loader's SoLoaderConstants: its result codes (each with a message), the config keys it keeps and their defaults.
package com.taobao.soloader;

public final class SoLoaderConstants {

    private SoLoaderConstants() {}

    public static final class SoLoaderError {
        public int errorCode;
        public String msg;

        public SoLoaderError(int errorCode, String msg) {
            this.errorCode = errorCode;
            this.msg = msg;
        }

        public SoLoaderError copy() {
            return new SoLoaderError(errorCode, msg);
        }
    }

    /** A default that differs between the remote (config centre) and the local config. */
    public static final class DefaultValue {
        public final String remote;
        public final String local;

        public DefaultValue(String remote, String local) {
            this.remote = remote;
            this.local = local;
        }

        public String value(boolean isRemote) {
            return isRemote ? remote : local;
        }
    }

    public static final SoLoaderError SUCCESS = new SoLoaderError(0, "success");
    public static final SoLoaderError ERROR = new SoLoaderError(-1, "error");
    public static final SoLoaderError OFF = new SoLoaderError(-2, "so loader is off");
    public static final SoLoaderError SO_CONFIG_NOT_EXISTED = new SoLoaderError(-3, "so config not existed");
    public static final SoLoaderError SO_FILE_NOT_PREPARED = new SoLoaderError(-4, "so file not prepared");
    public static final SoLoaderError LOAD_SO_FAILED = new SoLoaderError(-5, "load so failed");
    public static final SoLoaderError WAIT_SO_READY_TIME_OUT = new SoLoaderError(-6, "wait so ready time out");
    public static final SoLoaderError DOWNLOAD_FAILED = new SoLoaderError(-7, "download failed");
    public static final SoLoaderError INVALID_DOWNLOAD_URL = new SoLoaderError(-8, "invalid download url");
    public static final SoLoaderError FILE_NOT_FIND = new SoLoaderError(-9, "file not found");
    public static final SoLoaderError SO_OBJECT_IS_INVALID = new SoLoaderError(-10, "so object is invalid");
    public static final SoLoaderError SO_FILE_SIZE_IS_INVALID = new SoLoaderError(-11, "so file size is invalid");
    public static final SoLoaderError SO_FILE_MD5_IS_INVALID = new SoLoaderError(-12, "so file md5 is invalid");
    public static final SoLoaderError UPDATE_CONFIG_IS_EMPTY = new SoLoaderError(-13, "update config is empty");
    public static final SoLoaderError UPDATE_CONFIG_IS_INVALID = new SoLoaderError(-14, "update config is invalid");

    /** The config keys Config and RemoteConfig keep. */
    public static final String[] keys_to_save = {"switch", "ignore_local_config", "if_has_wait_time", "names"};

    public static final DefaultValue default_enable_so_loader = new DefaultValue("false", "false");
    public static final DefaultValue default_ignore_local_config = new DefaultValue("false", "false");
    public static final DefaultValue default_so_wait_time = new DefaultValue("0", "0");
}
