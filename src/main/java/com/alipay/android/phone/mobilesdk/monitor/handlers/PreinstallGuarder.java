/*
 * Restores and reports the enabled state of this app's own components, driven by remote config
 * switches read through TianyanLoggingStatus. A process-wide singleton is created by
 * getInstance(context), which supplies the Context, and is then fetched with requireInstance. Each
 * of the two public entry points acts only on its second call in the main process and posts its
 * work to APMTimer. One re-enables a specific provider, reverts components recorded in a
 * SharedPreferences file to default, and reports the states of listed components. The other
 * applies "name=state" lists, either unconditionally or only to components that are currently
 * disabled.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.Map;

/**
 * 采用预装组件，此类专门防护预装组件状态的变化，例如被误置为禁止等
 */
public class PreinstallGuarder {
    private static final String TAG = "PreinstallGuarder";
    /**
     * Counts calls to runComponentChecks and is never reset, so only the second call does work;
     * the third and later calls return early.
     */
    private int checkCallCount = 0;
    /**
     * Independent counter for runForcedStateChanges with the same second-call rule.
     */
    private int forceCallCount = 0;

    private static PreinstallGuarder instance;
    /**
     * Used to build ComponentNames in this app's package and to reach PackageManager and
     * SharedPreferences.
     */
    private Context context;

    private PreinstallGuarder(Context context) {
        this.context = context;
    }

    /**
     * 必须在使用前，先调用此方法创建实例
     */
    public static synchronized PreinstallGuarder getInstance(Context context) {
        // The first caller's context is kept, and contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new PreinstallGuarder(context);
        }
        return instance;
    }

    public static PreinstallGuarder requireInstance() {
        // Throws IllegalStateException until getInstance has been called at least once.
        PreinstallGuarder current = instance;
        if (current == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return current;
    }

    /**
     * <p>检查并恢复组件状态</p>
     */
    public void runComponentChecks() {
        // Calls from other processes return before counting, so they never advance the counter.
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            return;
        }
        // 仅在第二次调用时执行
        checkCallCount++;
        // Example: call 1 sets the count to 1 and returns; call 2 sets it to 2 and posts the task;
        // call 3 sets it to 3 and returns.
        if (checkCallCount != 2) {
            return;
        }

        // The three steps run in this order on the posted runnable, not on the caller's thread.
        APMTimer.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 单独处理该组件，开关为true时不处理
                if (!"true".equals(TianyanLoggingStatus.getConfigValueByKey("PreinstallGuarder_DoNot_AliAuthLoginContentProvider", ""))) {
                    setComponentState("com.alipay.mobile.authlogin.common.provider.AliAuthLoginContentProvider", PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
                }

                // 恢复所有事先进行过禁用标记的那些组件的状态
                if (!"true".equals(TianyanLoggingStatus.getConfigValueByKey("PreinstallGuarder_DoNot_reverseAllDisabledComponent", ""))) {
                    reverseAllDisabledComponents();
                }

                // 检查组件状态并上报
                String className = TianyanLoggingStatus.getConfigValueByKey("PreinstallGuarder_checkComponentState", "");
                if (!TextUtils.isEmpty(className)) {
                    // Example: "com.x.A#com.x.B" yields "com.x.A:1&com.x.B:-2" when reading B
                    // throws.
                    String[] classNameArray = className.split("#");
                    StringBuilder sb = new StringBuilder();
                    for (String eachClassName : classNameArray) {
                        if (!TextUtils.isEmpty(eachClassName)) {
                            int state = getComponentState(eachClassName);
                            // The separator goes only between entries, and empty segments such as
                            // those from "##" are neither read nor reported.
                            if (sb.length() > 0) {
                                sb.append("&");
                            }
                            sb.append(eachClassName).append(":").append(state);
                        }
                    }
                    // The joined state string is attached under the key CheckCompStates.
                    ClientMonitorAgent.putLinkedExtParam("CheckCompStates", sb.toString());
                }
            }
        });
    }

    /**
     * 仅在第二次调用时，按配置设置组件状态
     */
    public void runForcedStateChanges() {
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            return;
        }

        // 仅在第二次调用时执行
        forceCallCount++;
        if (forceCallCount != 2) {
            return;
        }

        APMTimer.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 强制设置组件状态（无论什么状态，直接设置）
                String className = TianyanLoggingStatus.getConfigValueByKey("PreinstallGuarder_setComponentToStateForcedly", "");
                if (!TextUtils.isEmpty(className)) {
                    String[] classNameArray = className.split("#");
                    for (String mClassName : classNameArray) {
                        // mCLassName的格式为，组件类名=目标状态值。如：com.alipay.mobile.authlogin.common.provider.AliAuthLoginContentProvider=2
                        if (!TextUtils.isEmpty(mClassName)) {
                            String[] mClassNameArray = mClassName.split("=");
                            // "a=b=c" yields three parts and is skipped, and "a=" yields one part
                            // because String.split drops trailing empty strings.
                            if (mClassNameArray.length == 2) {
                                String compName = mClassNameArray[0];
                                String targetStateStr = mClassNameArray[1];

                                if (!TextUtils.isEmpty(compName) && !TextUtils.isEmpty(targetStateStr)) {
                                    int targetState;
                                    try {
                                        targetState = Integer.parseInt(targetStateStr);
                                    } catch (Throwable e) {
                                        LoggerFactory.getTraceLogger().error(TAG, e);
                                        continue;
                                    }

                                    // The parsed value is passed on without a range check, so
                                    // PackageManager decides whether it is accepted.
                                    setComponentState(compName, targetState);
                                }
                            }
                        }
                    }
                }

                // 以下功能与上面一致，只是仅当该组件当前状态为disabled时才会去设置
                className = TianyanLoggingStatus.getConfigValueByKey("PreinstallGuarder_setComponentToStateIfDisabled", "");
                if (!TextUtils.isEmpty(className)) {
                    String[] classNameArray = className.split("#");
                    for (String mClassName : classNameArray) {
                        // mCLassName的格式为，组件类名=目标状态值。如：com.alipay.mobile.authlogin.common.provider.AliAuthLoginContentProvider=2
                        if (!TextUtils.isEmpty(mClassName)) {
                            String[] mClassNameArray = mClassName.split("=");
                            if (mClassNameArray.length == 2) {
                                String compName = mClassNameArray[0];
                                String targetStateStr = mClassNameArray[1];

                                if (!TextUtils.isEmpty(compName) && !TextUtils.isEmpty(targetStateStr)) {
                                    int targetState;
                                    try {
                                        targetState = Integer.parseInt(targetStateStr);
                                    } catch (Throwable e) {
                                        LoggerFactory.getTraceLogger().error(TAG, e);
                                        continue;
                                    }

                                    setComponentStateIfDisabled(compName, targetState);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 将事先记录为"1"的组件强制变更为DEFAULT，并删除该记录
     */
    private void reverseAllDisabledComponents() {
        try {
            // Keys are component class names; a value whose string form is "1" marks a component
            // to revert.
            SharedPreferences sharedPreferences = context.getSharedPreferences("channel_disabled_component", Context.MODE_PRIVATE);

            Map<String, ?> all = sharedPreferences.getAll();
            if (all == null) {
                return;
            }

            LoggerFactory.getTraceLogger().info(TAG, "reverseAllDisabledComponent, size: " + all.size());

            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String compName = entry.getKey();
                Object state = entry.getValue();

                // Empty keys and null values are skipped and left in the file.
                if (TextUtils.isEmpty(compName) || state == null) {
                    continue;
                }

                try {
                    // 只要之前被标记过的，那就强制设置为default
                    if ("1".equals(state.toString())) {
                        // DEFAULT returns the component to its manifest setting. The record is
                        // removed afterwards even if this call failed, because setComponentState
                        // catches and logs its own errors.
                        setComponentState(compName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
                        // 强制置位后，删除此记录
                        sharedPreferences.edit().remove(compName).commit();
                    }
                } catch (Throwable e) {
                    // The per-entry catch lets the rest of the loop continue, while the outer
                    // catch covers opening the preferences and getAll.
                    LoggerFactory.getTraceLogger().error(TAG, e);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }


    /**
     * 直接设置为目标状态，不管当前状态是什么
     */
    private void setComponentState(String className, int newState) {
        try {
            // Building the name from the context restricts it to components of this app's package.
            ComponentName componentName = new ComponentName(context, className);
            // DONT_KILL_APP changes the state without stopping the running app.
            context.getPackageManager().setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);

            // Reached only when the setting call did not throw.
            LoggerFactory.getTraceLogger().info(TAG, "setComponentToStateForcedly, className: " + className + ", newState: " + newState);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * 设置为目标状态，如果当且仅当当前状态为DISABLED时
     */
    private void setComponentStateIfDisabled(String className, int newState) {
        try {
            ComponentName componentName = new ComponentName(context, className);
            PackageManager packageManager = context.getPackageManager();
            int currentState = packageManager.getComponentEnabledSetting(componentName);
            // Only COMPONENT_ENABLED_STATE_DISABLED matches, so other non-enabled states such as
            // DISABLED_USER are left unchanged.
            if (currentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);

                LoggerFactory.getTraceLogger().info(TAG, "setComponentToStateIfDisabled, className: " + className + ", newState: " + newState);
            } else {
                // The skipped case also logs the current state, to show why nothing changed.
                LoggerFactory.getTraceLogger().info(TAG, "setComponentToStateIfDisabled, className: " + className + ", newState: " + newState + ", currentState: " + currentState);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /**
     * 获取组件类名对应的组件状态
     * @return -2代表异常，否则为该组件返回的状态值
     */
    private int getComponentState(String className) {
        // -2 is returned when building the name or reading the state throws, and is distinct from
        // the PackageManager state values.
        int resultState = -2;
        try {
            ComponentName componentName = new ComponentName(context, className);
            resultState = context.getPackageManager().getComponentEnabledSetting(componentName);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        // Logged on both success and failure, so the -2 fallback also appears in the trace.
        LoggerFactory.getTraceLogger().info(TAG, "getComponentStateValue, className: " + className + ", resultState: " + resultState);
        return resultState;
    }
}
