// Stand-in for the Dexposed bridge: this build has no runtime hooking engine, so hooking a method fails as on an unsupported device.
package com.taobao.android.dexposed;

import java.lang.reflect.Member;

public class XposedBridge {

    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        throw new UnsupportedOperationException("method hooking is not available on this device");
    }

    public static void unhookMethod(Member hookMethod, XC_MethodHook callback) {
    }
}
