/*
 * Holds one process-wide monitor that reacts to which process has just started. The main process
 * only logs activity startups. The push process waits 30 seconds and then tries to launch the
 * external step-counting service. The external process re-enables a step provider component, once.
 * A launch goes ahead only if the user turned the step feature on, the device has a step-counter
 * sensor, and the external process is not already running. Every failure is logged rather than
 * thrown.
 */
package com.alipay.mobile.logmonitor.util.sensor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPPrivate;

import java.util.concurrent.TimeUnit;

public class PedometerMonitor {
    private static PedometerMonitor instance;
    private static final long checkIntervalMillis = TimeUnit.MINUTES.toMillis(15);
    /**
     * 30 seconds between push-process start and the service launch attempt.
     */
    private static final long pushDelayMillis = TimeUnit.SECONDS.toMillis(30);
    private Context context;
    
    /**
     * Only the Context from the first call is kept. Later calls return the existing instance and
     * ignore their argument.
     */
    public static synchronized PedometerMonitor getInstance(Context context){
        if (instance == null) {
            instance = new PedometerMonitor(context);
        }
        return instance;
    }
    
    /**
     * Throws until the Context overload has created the instance.
     */
    public static PedometerMonitor getInstance(){
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
   
        return instance;
    }
    
    private PedometerMonitor(Context context){
        this.context = context;
    }
    
    public void onProcessStart(){
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            if (LoggerFactory.getProcessInfo().isStartupByAnyActivity()) {
                LoggerFactory.getTraceLogger().info("PedoMeter", "isStartupByAnyActivity");
            }
        } else if (LoggerFactory.getProcessInfo().isPushProcess()) {
            // A push-process start passes fromPush as false, so the service receives only the
            // "source" extra.
            APMTimer.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startExtProcess("process_launch_by_push", false);
                }
            }, pushDelayMillis);
        } else if (LoggerFactory.getProcessInfo().isExtProcess()) {
            revertStepProvider();
        }
    }

    private void revertStepProvider(){
        final String EXT_STEP_REVERT = "revertStepProvider";
        // The flag is stored and set before the attempt, so a failed attempt is not retried later.
        if (MonitorSPPrivate.getInstance().getBoolean(EXT_STEP_REVERT, false)) {
            return; //only do once
        }
        MonitorSPPrivate.getInstance().putBoolean(EXT_STEP_REVERT, true);
        ComponentName componentName = new ComponentName(context, "com.alipay.android.phone.businesscommon.healthcommon.util.StepSPProvider");
        try{
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            LoggerFactory.getTraceLogger().info("PedoMeter", "revertStepProvider: end");
        }catch(Throwable e){
            LoggerFactory.getTraceLogger().error("PedoMeter", e);
        }
    }

    public void startExtProcess(String source, boolean fromPush) {
        try {
            LoggerFactory.getTraceLogger().info("PedoMeter", "tryToStartExtProcess by source " + source);
            if(shouldStartExtProcess()){
                Bundle extras = new Bundle();
                extras.putString("source", source);
                // Only push-initiated launches also carry the source as a "cmd" extra.
                if (fromPush) {
                    extras.putString("cmd", source);
                }
                
                // The service class is resolved by name at runtime. If it is absent, the resulting
                // exception is caught below and only logged.
                Class<?> stepServiceClz = Class.forName("com.alipay.mobile.healthcommon.stepcounter.APExtStepService");
                Intent intent = new Intent(context, stepServiceClz);
                intent.putExtras(extras);

                context.startService(intent);
                LoggerFactory.getTraceLogger().info("PedoMeter", "push start APExtStepService by source " + source);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "tryToStartExtProcess, error: " + e.getMessage());
        }
    }

    /**
     * The checks run left to right and stop at the first false. So the preference read comes
     * before any sensor lookup.
     */
    private boolean shouldStartExtProcess(){
        return isStartupEnabled() && //用户是否开启计步功能
                hasStepSensor() &&  //检查硬件支持
                !LoggerFactory.getProcessInfo().isExtProcessExist() &&
                !isDisabled();
    }

    private boolean isStartupEnabled(){
        // MODE_MULTI_PROCESS makes this read see the value written by other processes. A missing
        // key counts as off.
        SharedPreferences sp = context.getSharedPreferences("NewPedoMeter", Context.MODE_MULTI_PROCESS);
        return sp.getBoolean("startup", false);
    }

    private boolean hasStepSensor(){
        boolean hasSenor = false;
        try{
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor countSensor = null;
            if (sensorManager != null) {
                countSensor = com.alibaba.wireless.security.aopsdk.replace.android.hardware.SensorManager.getDefaultSensor(sensorManager, Sensor.TYPE_STEP_COUNTER);
            }
            // The sensor's type is confirmed before accepting it. Any exception in the lookup
            // leaves the result false.
            if (countSensor != null && countSensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                hasSenor = true;
            }
        }catch(Throwable e){

        }
        return hasSenor;
    }

    private boolean isDisabled() {
        return false;
    }
}
