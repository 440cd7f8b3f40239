/*
 * Watches this process's use of the alarm service by replacing AlarmManager's internal mService
 * with a dynamic proxy whose handler is this object, keeping the real service in mDelegate. Every
 * proxied call is forwarded to mDelegate; calls named set, remove, setInexactRepeating or
 * setRepeating are first logged as a CallStatistics.Record and reported to each registered
 * SystemResListener. invoke and clearStatistics both lock mRecords, since calls can arrive from
 * any thread. If the swap cannot be made, mCallStatistics stays null and no call is intercepted.
 */
package com.alibaba.cdk.health.monitor.power;

import android.app.AlarmManager;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AlarmMonitor implements InvocationHandler {
    private String TAG = "AlarmMonitor";
    private Object mDelegate;
    private CallStatistics mCallStatistics;
    /**
     * Copy-on-write, so invoke can iterate while other threads add or remove listeners.
     */
    private List<SystemResListener> mAlarmListener = new CopyOnWriteArrayList<SystemResListener>();

    public Object invoke(Object object, Method method, Object[] args) throws Throwable, RemoteException {
        if (("set".equals(method.getName())
                || "remove".equals(method.getName())
                || "setInexactRepeating".equals(method.getName()))
                || "setRepeating".equals(method.getName())) {
            Exception e = new Exception();
            e.fillInStackTrace();
            StackTraceElement stackElement = null;
            StackTraceElement[] stacks = e.getStackTrace();
            // Stays null when no AlarmManager frame is on the stack; stackElement then ends as
            // stacks[0], the frame of this invoke method.
            String callMethod = null;
            // 从栈底向栈顶查找第一个 AlarmManager 的帧, 该帧的方法为被调用方法, 其外层的帧即为调用者
            for (int i = stacks.length - 1; i >= 0; i--) {
                String stackName = stacks[i].getClassName();
                // Example: for a stack [invoke, proxy frame, AlarmManager.inner,
                // AlarmManager.outer, Foo.bar, ...] the scan from the end sets stackElement to
                // Foo.bar and stops at outer, so mMethod names the outermost AlarmManager method,
                // which can differ from method.getName().
                if (stackName != null && stackName.startsWith(AlarmManager.class.getName())) {
                    callMethod = stacks[i].getMethodName();
                    break;
                } else {
                    stackElement = stacks[i];
                }
            }

            // Null only when the constructor failed; the call is then still reported to listeners
            // and forwarded, just not recorded.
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
                    // A proxy passes null args for methods without arguments, which leaves mParams
                    // null. Example: args (1, 5000L, null) become {"1", "5000", "null"}.
                    int size = args.length;
                    record.mParams = new String[size];
                    for (int i = 0; i < size; i++) {
                        if (args[i] != null) {
                            record.mParams[i] = args[i].toString();
                        } else {
                            record.mParams[i] = "null";
                        }
                    }
                }
                // Same lock as clearStatistics, because invoke runs on whichever thread called
                // AlarmManager.
                synchronized (mCallStatistics.mRecords) {
                    mCallStatistics.mRecords.add(record);
                }
            } else {
                Log.w(TAG, "alarm monitor's callstatistics is null");
            }

            // Listeners get code 2, matching mType. Adding or removing a listener from inside the
            // callback takes effect from the next call.
            for (SystemResListener listener : mAlarmListener) {
                listener.onSystemResCalled(2, callMethod, stackElement, args);
            }

        }

        // Exceptions from the real service arrive wrapped in InvocationTargetException and are
        // rethrown unwrapped.
        try {
            return method.invoke(mDelegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public AlarmMonitor(Context context) {
        try {
            // Each reflective step can fail on a platform lacking this interface or field; every
            // failure is logged and leaves mCallStatistics null.
            Class<?> clz = Class.forName("android.app.IAlarmManager");
            Field service = AlarmManager.class.getDeclaredField("mService");
            service.setAccessible(true);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Read before the field is replaced; reading afterwards would capture the proxy and
            // forwarding would re-enter invoke endlessly.
            mDelegate = service.get(alarmManager);
            service.set(alarmManager, Proxy.newProxyInstance(this.getClass().getClassLoader(),
                    new Class[]{clz}, this));
            // Assigned only after the proxy is installed, so a non-null getStatistics result means
            // calls are being recorded.
            mCallStatistics = new CallStatistics();
            mCallStatistics.mType = 2;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "alarm monitor start failed, because IAlarmManager class is not exist");
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "alarm monitor start failed, because mService filed is not exist");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "alarm monitor start failed, because hooking IAlarmManager service is failed");
        }
    }

    /**
     * 增加系统资源监听器
     */
    public final void addSystemResListener(SystemResListener listener) {
        mAlarmListener.add(listener);
    }

    /**
     * 删除系统资源监听器
     */
    public final void removeSystemResListener(SystemResListener listener) {
        mAlarmListener.remove(listener);
    }

    public final void clearStatistics() {
        if (mCallStatistics != null) {
            synchronized (mCallStatistics.mRecords) {
                mCallStatistics.mRecords.clear();
            }
        }
    }

    /**
     * Returns the live object whose mRecords keeps growing until clearStatistics; readers should
     * hold the mRecords lock while iterating.
     */
    public final CallStatistics getStatistics() {
        return mCallStatistics;
    }
}
