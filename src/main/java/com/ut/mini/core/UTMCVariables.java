/*
 * A process-wide holder of runtime switches and values: the real-time debug flag, online-conf sync
 * status, debug key, session properties, sampling option, the auto-track switch, upload interval
 * and an externally set TTID. Every accessor is synchronized on the single instance, so each read
 * or write is atomic and visible to other threads. The auto-track and sampling setters can only
 * turn their flag on, while the real-time debug flag has both set and reset. The IMEI and IMSI
 * getters query Device on each call.
 */
package com.ut.mini.core;

import com.taobao.verify.Verifier;
import com.ut.mini.base.UTMCStatConfig;
import com.ut.mini.comp.device.Device;

import java.util.Map;

public class UTMCVariables {
    /**
     * Read by UTMCLogTransferMain._transferLog to decide whether an aggregated log also gets a
     * debug dispatch.
     */
    private boolean                mIsRealTimeDebugging     = false;                                // 是否开启低中高频debugging

    /**
     * Public and final, and returned by getInstance.
     */
    public final static UTMCVariables s_instance = new UTMCVariables();

    private boolean                mSyncOnlineConfStatus    = false;                                // 在线参数初始化状态

    private String                 mDebuggingKey            = null;                                 // 个人调试Key，也即real
                                                                                                    // time
                                                                                                    // debugging
                                                                                                    // key

    private Map<String, String>    mSessionProperties       = null;                                 // 全局的session属性值，一般是定义不常变化的那部分属性值

    private boolean                mDebugSamplingOption     = false;                                // 调试时候的插样选项

    private boolean                mIs1010AutoTrackClosed   = false;                                // 是否关闭全埋点

    /**
     * Interval in seconds, defaulting to 30; setUploadInterval stores any int without a range
     * check.
     */
    private int                    mUploadInteval           = 30;                                   // 实时上传间隔，默认30s

    private String                 mOutsideTTID             = null;                                 // 外部设置的ttid

    private String                 mHostPackageImei         = null;                                 // Hostpacage的imei
    private String                 mHostPackageImsi         = null;                                 // Hostpacage的imsi
    private boolean                mIsHostPackageImeiAndImsiRead    = false;                                // 是否已经取过整个流程

    public static UTMCVariables getInstance() {
        return s_instance;
    }

    public synchronized void setUploadInterval(int dInterval) {
        this.mUploadInteval = dInterval;
    }

    public synchronized int getUploadInterval() {
        return this.mUploadInteval;
    }

    public synchronized void setOutsideTTID(String oTTID) {
        this.mOutsideTTID = oTTID;
    }

    public synchronized String getOutsideTTID() {
        return this.mOutsideTTID;
    }

    /**
     * Once closed, auto-track stays closed, because no method in this class sets the flag back to
     * false.
     */
    public synchronized void set1010AutoTrackClose() {
        this.mIs1010AutoTrackClosed = true;
    }

    public synchronized boolean is1010AutoTrackClosed() {
        return this.mIs1010AutoTrackClosed;
    }

    private synchronized void _setHostPackageImei(String oImei) {
        this.mHostPackageImei = oImei;
    }
	
    private synchronized void _setHostPackageImsi(String oImsi) {
        this.mHostPackageImsi = oImsi;
    }    

    /**
     * Reads the IMEI from Device with UTMCStatConfig's context on every call instead of returning
     * mHostPackageImei.
     */
    public synchronized String getHostPackageImei() {
        return Device.getDevice(UTMCStatConfig.getInstance().getContext()).getImei();
    }
	
	/**
	 * Reads the IMSI from Device with UTMCStatConfig's context on every call instead of returning
	 * mHostPackageImsi.
	 */
	public synchronized String getHostPackageImsi() {
		return Device.getDevice(UTMCStatConfig.getInstance().getContext()).getImsi();
	}

    public synchronized void setDebugSamplingOption() {
        this.mDebugSamplingOption = true;
    }

    public synchronized boolean getDebugSamplingOption() {
        return this.mDebugSamplingOption;
    }

    /**
     * The map reference is stored and later returned as is, so changes the caller makes afterwards
     * show through getSessionProperties.
     */
    public synchronized void setSessionProperties(Map<String, String> oSessionProps) {
        this.mSessionProperties = oSessionProps;
    }

    public synchronized Map<String, String> getSessionProperties() {
        return this.mSessionProperties;
    }

    public synchronized void setDebugKey(String oDebugKey) {
        this.mDebuggingKey = oDebugKey;
    }

    public synchronized String getDebugKey() {
        return this.mDebuggingKey;
    }

    public synchronized boolean isRealTimeDebug() {
        return this.mIsRealTimeDebugging;
    }

    public synchronized void setRealTimeDebugFlag() {
        this.mIsRealTimeDebugging = true;
    }

    /**
     * Unlike the auto-track and sampling flags, real-time debugging can be switched back off.
     */
    public synchronized void resetRealTimeDebugFlag() {
        this.mIsRealTimeDebugging = false;
    }

    public synchronized boolean isSyncOnlineConfSuccess() {
        return this.mSyncOnlineConfStatus;
    }

    /**
     * Unlike the one-way flags, this status can be set to true or false.
     */
    public synchronized void setSyncOnlineConfStatus(boolean bSyncStatus) {
        this.mSyncOnlineConfStatus = bSyncStatus;
    }

    public UTMCVariables() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
