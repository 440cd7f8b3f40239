/*
 * Reports update progress to AppMonitor under the module "update". The static initializer
 * registers the bundleupdate stat point with one dimension, version, and five measures. statDDEff
 * fills those measures from an UpdateTimeLine by turning its timestamps into per-stage
 * differences. alarm sends a success or failure alarm with a message built from the current and
 * target versions, and log passes task state to UpdateRuntime.log. The ARG_ and efficiency
 * constants are point and arg names for callers.
 */
package com.taobao.update.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.io.Serializable;

public final class UpdateMonitor {

    public static final String MODULE = "update";
    public static final String POINT_BUNDLE = "bundleupdate";
    public static final String POINT_APK = "apkupdate";

    /**
     * 本次更新的数据实现.
     *
     */
    public static class UpdateTimeLine implements Serializable {

        public String lastversion;//上一版本，仅仅区最后一次更新的版本
        public long revuptime;//接收主动更新
        public long findowntime;//结束下载
        public long fininstalltime;//结束安装
        public long killapptime;//结束杀死应用
        public long reboottime;//杀死APP启动应用

        @Override
        public String toString() {
            // revuptime is printed raw, and each later stage shows the time since the previous
            // stage. For example, revuptime 1000, findowntime 4000 and fininstalltime 4500 print
            // findowntime=3000 and fininstalltime=500.
            return "lastversion=" + lastversion + ", revuptime=" + revuptime+ ", findowntime=" + (findowntime - revuptime) + ", fininstalltime=" + (fininstalltime - findowntime)
                    + ", killapptime=" + (killapptime - fininstalltime) + ", reboottime=" + (reboottime - killapptime);
        }
    }

    public static void log(String type,TaskContext context){
        // The context is written through its toString.
        UpdateRuntime.log(type + "|" + context);
    }

    @Deprecated
    public static void alarm(String breakpoint, UpdateAlarmData alarmData){
        if (alarmData.success) {
            AppMonitor.Alarm.commitSuccess(MODULE, breakpoint,alarmData.arg);
        } else {
            StringBuilder buffer = new StringBuilder();
            // Builds a message of the form "fv=<current version>,tv=<toVersion>,msg=<errorMsg>";
            // StringBuilder writes a null field as "null".
            buffer.append("fv=").append(UpdateUtils.getVersionName()).append(",tv=").append(alarmData.toVersion).append(",msg=");
            buffer.append(alarmData.errorMsg);
            String breakpointArg = alarmData.arg;

            // The error code travels separately from the message text.
            AppMonitor.Alarm.commitFail(MODULE, breakpoint,breakpointArg,alarmData.errorCode,buffer.toString());
        }
        // Logged for both success and failure.
        UpdateRuntime.log("DDEff " + alarmData.arg + ":" + alarmData.errorMsg);
    }

    private static final String VERSION = "version";
    private static final String REVUPDATE = "revupdate";//发动主动更新耗时
    private static final String DOWNLOAD = "download";//下载耗时
    private static final String INSTALL = "install";//安装耗时
    private static final String KILLAPP = "killapp";//卸载旧模块耗时
    private static final String REBOOT = "reboot";//重新安装新模块耗时

    static {
        // Registration runs once, when the class is first loaded, so the point is registered
        // before statDDEff can commit to it.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(VERSION);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(REVUPDATE).addMeasure(DOWNLOAD)
                .addMeasure(INSTALL).addMeasure(KILLAPP).addMeasure(REBOOT);

        // Only POINT_BUNDLE is registered here.
        AppMonitor.register(MODULE, POINT_BUNDLE, measureSet, dimensionSet);
    }

    public static void statDDEff(UpdateTimeLine point) {
        // A null timeline is ignored and nothing is committed.
        if(point == null){
            return;
        }
        DimensionValueSet dimensionSet = DimensionValueSet.create();
        dimensionSet.setValue(VERSION, point.lastversion);

        MeasureValueSet measureValue = MeasureValueSet.create();
        // REVUPDATE takes the raw timestamp, not a difference, which matches toString.
        measureValue.setValue(REVUPDATE, point.revuptime);
        // The remaining measures are stage durations. With findowntime 4000 and revuptime 1000,
        // DOWNLOAD is 3000; a stage whose timestamp is still 0 yields a negative value.
        measureValue.setValue(DOWNLOAD, point.findowntime - point.revuptime);
        measureValue.setValue(INSTALL, point.fininstalltime - point.findowntime);
        measureValue.setValue(KILLAPP, point.killapptime - point.fininstalltime);
        measureValue.setValue(REBOOT, point.reboottime - point.killapptime);

        // Uses the same module and point names as the registration in the static initializer.
        AppMonitor.Stat.commit(MODULE, POINT_BUNDLE, dimensionSet, measureValue);
    }

    /**
     * Point and arg names that callers pass to the monitors; only the Chinese comments describe
     * their meaning.
     */
    public static final String APEFFICIENCY = "apefficiency";//apk升级概率
    public static final String DDEFFICIENCY = "ddefficiency";//奇绩更新概率
    public static final String DREFFICIENCY = "drefficiency";
    public static final String ARG_DISK = "disk";//存储空间不足,失败
    public static final String ARG_NOTIFYTIMES = "notifytimes";//弹窗次数
    public static final String ARG_REVUPDATE = "revupdate";//接收主动更新
    public static final String ARG_NOTIFYDOWNLOAD = "notifydownload";//通知立即下载
    public static final String ARG_NOTIFYINSTALL = "notifyinstall";//通知重启安装
    public static final String ARG_DOWNLOAD = "download";//下载
    public static final String ARG_MERGE = "merge";//更新包合并
    public static final String ARG_INSTALL = "install";//主Bundle安装
    public static final String ARG_KILLAPP = "killapp";//卸载旧主bundle
    public static final String ARG_REBOOT = "reboot";//安装新主bundle
    public static final String ARG_ROLLBACK = "rollback";//回滚

}
