/*
 * Exposes device and environment facts (device and client ids, location, screen size, handset
 * brand and model, network identifiers, root state, system, VM and ROM versions) through the
 * DeviceInfoManagerAdapter contract. Most values come from DeviceInfo.createInstance, called with
 * the context from EnvUtil on every call rather than through a cached instance. getVmType reads
 * Compat instead, and getRomVersion reads the logging device property. Every method catches any
 * Throwable, logs the method name and exception text through InnerLoggerUtils, and returns a
 * fallback instead of throwing: "" for strings, -1 for screen sizes and false for booleans.
 */
package com.alipay.mobile.common.netsdkextdepend.deviceinfo;

import com.alipay.euler.andfix.Compat;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdepend.selfutil.EnvUtil;
import com.alipay.mobile.common.netsdkextdepend.selfutil.InnerLoggerUtils;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoManagerAdapter;

/**
 * 设备信息内扩层统一入口
 */
public class DefaultDeviceInfoManager extends DeviceInfoManagerAdapter {
    @Override
    public String getDeviceId() {
        // Catching Throwable rather than Exception means Errors such as NoClassDefFoundError also
        // end in the "" fallback instead of reaching the caller.
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getmDid();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getDeviceId] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getClientId() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getClientId();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getClientId] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getLatitude() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getLatitude();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getLatitude] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getLongitude() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getLongitude();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getLongitude] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getVmType() {
        try {
            // The result is the name of the enum constant Compat.getAndFixVM returns; if that call
            // yields null, name() throws a NullPointerException, which the catch turns into "".
            return Compat.getAndFixVM().name();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getVmType] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public boolean reInitDeviceInfo() {
        try {
            // Both calls run only for their side effects and their results are discarded;
            // createInstance runs first, and a throw from either one skips the rest and gives
            // false.
            DeviceInfo.createInstance(EnvUtil.getContext());
            DeviceInfo.getSecurityInstance();
            // true only means neither call threw, not that any value changed.
            return true;
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[reInitDeviceInfo] Exception: " + e.toString());
            return false;
        }
    }

    @Override
    public String getSystemVersion() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getmSystemVersion();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getSystemVersion] Exception: " + e.toString());
            // Returning inside the catch gives the same outcome as the other methods, which fall
            // through to a trailing return "".
            return "";
        }
    }

    @Override
    public String getUserAgent() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getUserAgent();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getUserAgent] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public int getScreenWidth() {
        try {
            return  DeviceInfo.createInstance(EnvUtil.getContext()).getScreenWidth();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getScreenWidth] Exception: " + e.toString());
        }
        // The width falls back to -1, a value no real screen size takes, so callers can tell a
        // failure apart from a reported width.
        return -1;
    }

    @Override
    public int getScreenHeight() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getScreenHeight();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getScreenHeight] Exception: " + e.toString());
        }
        // The height falls back to -1 for the same reason as the width.
        return -1;
    }

    @Override
    public String getMobileBrand() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getmMobileBrand();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getMobileBrand] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getMobileModel() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getmMobileModel();
        } catch (Throwable e) {
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getMobileModel] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getAccessPoint() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getAccessPoint();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getAccessPoint] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getImei() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getImei();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getImei] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getImsi() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getImsi();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getImsi] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public boolean isRooted() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).ismRooted();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[isRooted] Exception: " + e.toString());
        }
        // A failure reports false, so callers cannot tell a device that could not be checked from
        // one reported as not rooted.
        return false;
    }

    @Override
    public String getCellInfo() {
        try {
            return DeviceInfo.createInstance(EnvUtil.getContext()).getCellInfo();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getCellInfo] Exception: " + e.toString());
        }
        return "";
    }

    @Override
    public String getRomVersion() {
        try {
            // Unlike the other getters, this one does not go through DeviceInfo or the EnvUtil
            // context; the ROM version comes from the logger's device property.
            return LoggerFactory.getDeviceProperty().getRomVersion();
        } catch (Throwable e){
            InnerLoggerUtils.error("DefaultDeviceInfoManager", "[getRomVersion] Exception: " + e.toString());
        }
        return "";
    }


}
