/*
 * Watches this process's wake lock use by replacing PowerManager's internal mService with a
 * dynamic proxy implementing IPowerManager, keeping the real service in mDelegate. Calls named
 * acquireWakeLock or releaseWakeLock are logged as a Record, located on the stack through their
 * PowerManager.WakeLock frame, and reported to each listener with code 4; every call, monitored or
 * not, is then forwarded to mDelegate. invoke and clearStatistics share mRecords under its own
 * lock, and listeners sit in a copy-on-write list so they can change while invoke iterates. If the
 * swap fails, mCallStatistics stays null.
 */
package com.alibaba.cdk.health.monitor.power;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WakelockMonitor implements InvocationHandler {

    private Object mDelegate;
    private String TAG = "WakelockMonitor";
    private CallStatistics mCallStatistics;
    private List<SystemResListener> mWacklockListener = new CopyOnWriteArrayList<SystemResListener>();

    public WakelockMonitor(Context context) {
        try {
            Class<?> clz = Class.forName("android.os.IPowerManager");
            Field service = PowerManager.class.getDeclaredField("mService");
            service.setAccessible(true);
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Must be read before the set below; reading afterwards would capture the proxy, and
            // forwarding would call invoke again endlessly.
            mDelegate = service.get(powerManager);
            service.set(powerManager, Proxy.newProxyInstance(this.getClass().getClassLoader(),
                    new Class[]{clz}, this));

            // Assigned only after the proxy is installed, so a null getStatistics result means
            // calls are not being recorded.
            mCallStatistics = new CallStatistics();
            mCallStatistics.mType = 4;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "wacklock monitor start failed, because IPowerManager class is not exist");
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "wacklock monitor start failed, because mService filed is not exist");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "wacklock monitor start failed, because hooking IPowerManager service is failed");
        }
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("acquireWakeLock".equals(method.getName())
                || "releaseWakeLock".equals(method.getName())) {
            // Never thrown; it only snapshots the stack, with index 0 being this invoke frame.
            Exception e = new Exception();
            e.fillInStackTrace();
            StackTraceElement stackElement = null;
            StackTraceElement[] stacks = e.getStackTrace();
            // Stays null if no WakeLock frame is on the stack, for example a call made from a
            // PowerManager method; stackElement then ends as stacks[0], so the caller reads as
            // WakelockMonitor.invoke.
            String callMethod = null;
            // 从栈底向栈顶查找第一个 PowerManager.WakeLock 的帧, 该帧的方法为被调用方法, 其外层的帧即为调用者
            for (int i = stacks.length - 1; i >= 0; i--) {
                String stackName = stacks[i].getClassName();
                // Example: if Foo.bar calls WakeLock.acquire, which reaches the proxy through
                // further WakeLock frames, the scan from the end records Foo.bar as caller and
                // stops at acquire, the outermost WakeLock frame, so mMethod is "acquire" rather
                // than "acquireWakeLock".
                if (stackName != null && stackName.startsWith(PowerManager.WakeLock.class.getName())) {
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
                    // Example: args (1, "tag", null) become {"1", "tag", "null"}; a no-argument
                    // call gives null args and leaves mParams null.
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
                // Same lock as clearStatistics, since invoke runs on whichever thread used the
                // wake lock.
                synchronized (mCallStatistics.mRecords) {
                    mCallStatistics.mRecords.add(record);
                }
            } else {
                Log.w(TAG, "wacklock monitor's callstatistics is null");
            }

            // Copy-on-write iteration sees the listeners present when the loop starts, so changes
            // made inside a callback apply from the next call.
            for (SystemResListener listener : mWacklockListener) {
                listener.onSystemResCalled(4, callMethod, stackElement, args);
            }

        }

        Object object = null;

        // A failing real call is logged, and its exception is passed on to the caller.
        try {
            object = method.invoke(mDelegate, args);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Method.invoke wraps the real service's exception in InvocationTargetException, so
            // its cause is rethrown; reflection errors such as IllegalAccessException are rethrown
            // as they are.
            throw e instanceof InvocationTargetException ? e.getCause() : e;
        }
        return object;
    }

    /**
     * 增加系统资源监听器
     */
    public final void addSystemResListener(SystemResListener listener) {
        mWacklockListener.add(listener);
    }

    /**
     * 删除系统资源监听器
     */
    public final void removeSystemResListener(SystemResListener listener) {
        mWacklockListener.remove(listener);
    }

    /**
     * Locks mRecords like invoke, so a clear never overlaps an append.
     */
    public final void clearStatistics() {
        if (mCallStatistics != null) {
            synchronized (mCallStatistics.mRecords) {
                mCallStatistics.mRecords.clear();
            }
        }
    }

    /**
     * Live object shared with invoke; iterate its mRecords while holding the same lock.
     */
    public final CallStatistics getStatistics() {
        return mCallStatistics;
    }

}
