/*
 * Records calls named registerListener or unregisterListener that reach its invoke, in the same
 * way as the alarm and wakelock monitors: locate the SensorManager frame and its caller on the
 * current stack, append a Record, notify each listener with code 1, then forward the call to
 * mDelegate. The constructor only checks by reflection that SensorManager declares
 * registerListener(SensorEventListener, Integer); when that lookup succeeds it creates the
 * CallStatistics with type 1, otherwise mCallStatistics stays null. Its record list and listener
 * list are plain ArrayLists used without locks.
 */
package com.alibaba.cdk.health.monitor.power;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.android.utils.app.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 传感器监控
 */
public final class SensorMonitor implements InvocationHandler {
    private Object mDelegate;
    protected CallStatistics mCallStatistics;
    protected List<SystemResListener> mSensorListener = new ArrayList<>();

    public SensorMonitor(Context context) {
        try {
            // If the class cannot be loaded, the ClassNotFoundException is caught below with no
            // log, leaving mCallStatistics null.
            Class.forName("android.hardware.SensorManager");
            // Needs a declared method with exactly these parameter types, boxed Integer included;
            // NoSuchMethodException skips the statistics setup and logs a warning.
            Method service = SensorManager.class.getDeclaredMethod("registerListener",
                    SensorEventListener.class, Integer.class);
            service.setAccessible(true);
            context.getSystemService(Context.SENSOR_SERVICE);
            // Reached only when both lookups succeed.
            mCallStatistics = new CallStatistics();
            mCallStatistics.mType = 1;
        } catch (NoSuchMethodException e) {
            Logger.warning("SensorMonitor", "sensor monitor start failed, because SensorManager registerListener/unregisterListener method is not exist");
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public final Object invoke(Object object, Method method, Object[] args) throws Throwable {
        if ("registerListener".equals(method.getName())
                || "unregisterListener".equals(method.getName())) {
            Exception e = new Exception();
            e.fillInStackTrace();
            StackTraceElement stackElement = null;
            // If no SensorManager frame is found, callMethod stays null and stackElement ends as
            // stacks[0], the frame of this invoke method.
            StackTraceElement[] stacks = e.getStackTrace();
            // 找到调用者
            String callMethod = null;
            // 从栈底向栈顶查找第一个 SensorManager 的帧, 该帧的方法为被调用方法, 其外层的帧即为调用者
            for (int i = stacks.length - 1; i >= 0; i--) {
                String stackName = stacks[i].getClassName();
                // Example: for [invoke, proxy frame, SensorManager.a, SensorManager.b, Foo.bar,
                // ...] the scan from the end leaves stackElement at Foo.bar and stops at b, giving
                // mMethod "b" and mCaller "Foo.bar".
                if (stackName != null && stackName.startsWith(SensorManager.class.getName())) {
                    callMethod = stacks[i].getMethodName();
                    break;
                } else {
                    stackElement = stacks[i];
                }
            }

            if (mCallStatistics != null) {
                CallStatistics.Record record = new CallStatistics.Record();
                record.mCallTime = System.currentTimeMillis();
                record.mMethod = callMethod;
                if (stackElement != null) {
                    String callerName = stackElement.getClassName();
                    record.mCaller = callerName + "." + stackElement.getMethodName();
                }
                // 参数
                if (args != null && args.length > 0) {
                    int size = args.length;
                    record.mParams = new String[size];
                    // Filled from the last index down; the resulting order still matches args, and
                    // a proxy's null args for no-argument methods leaves mParams null.
                    for (int i = size - 1; i >= 0; i--) {
                        if (args[i] != null) {
                            record.mParams[i] = args[i].toString();
                        } else {
                            record.mParams[i] = "null";
                        }
                    }
                }
                mCallStatistics.mRecords.add(record);
            } else {
                Logger.error("SensorMonitor", "[invoke]sensorMonitor's  mCallStatistics is null");
            }

            // Iterates the ArrayList directly, so adding or removing a listener from inside
            // onSystemResCalled can throw ConcurrentModificationException.
            for (SystemResListener listener : mSensorListener) {
                listener.onSystemResCalled(1, callMethod, stackElement, args);
            }

        }
        // Runs for every method, monitored or not, and returns the real call's result unchanged.
        return method.invoke(mDelegate, args);
    }

    /**
     * 增加系统资源监听器
     */
    public final void addSystemResListener(SystemResListener listener) {
        mSensorListener.add(listener);
    }

    /**
     * 删除系统资源监听器
     */
    public final void removeSystemResListener(SystemResListener listener) {
        mSensorListener.remove(listener);
    }

    /**
     * Clears the shared list in place, so a CallStatistics obtained earlier from getStatistics
     * loses its records too.
     */
    public final void clearStatistics() {
        if (mCallStatistics != null) {
            mCallStatistics.mRecords.clear();
        }
    }

    /**
     * Null when the registerListener lookup failed in the constructor.
     */
    public final CallStatistics getStatistics() {
        return mCallStatistics;
    }

}
