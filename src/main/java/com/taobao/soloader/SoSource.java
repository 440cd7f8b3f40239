/*
 * Abstract base for one loadable native library: subclasses prepare, load and locate it, while
 * this class holds its status and patch version. ready() is true once the status reaches PREPARED
 * or LOADED, by numeric code order.
 */
package com.taobao.soloader;

public abstract class SoSource {

    public static class SoStatus {
        public static final SoStatus FAILED = new SoStatus(-2);
        public static final SoStatus UnPREPARE = new SoStatus(-1);
        public static final SoStatus PREPARING = new SoStatus(0);
        public static final SoStatus PREPARED = new SoStatus(1);
        public static final SoStatus LOADED = new SoStatus(2);

        public final int status;
        public String msg;

        public SoStatus(int code) {
            this.status = code;
        }
    }

    /**
     * Volatile, so a status change made on one thread is seen by other threads calling ready.
     */
    public volatile SoStatus mSoStatus = SoStatus.UnPREPARE;
    public String patchVersion;

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getPatchVersion() {
        return this.patchVersion;
    }

    public boolean ready() {
        return mSoStatus.status >= SoStatus.PREPARED.status;
    }

    abstract public void prepareSo();

    abstract public SoLoaderConstants.SoLoaderError loadLibrary();

    abstract public String soPath();

    abstract public String soName();

    public void destroy() {
        mSoStatus = SoStatus.FAILED;
    }

}
