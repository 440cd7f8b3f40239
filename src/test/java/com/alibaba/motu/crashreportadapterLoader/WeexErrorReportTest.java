package com.alibaba.motu.crashreportadapterLoader;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The crash adapter, once loaded, reports a Weex page's errors: a script error as a Weex error keyed by its bundle
 * address without the scheme, a native one under the native business type.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexErrorReportTest {

    @Test
    public void weexErrorsReachTheCrashReport() {
        AdapterLoader.getInstance().loaderStart(RuntimeEnvironment.getApplication());

        WXSDKEngine.getJSExceptionAdapter().onJSException(new WXJSExceptionInfo("1", "https://h5.example/w/home.js",
                new WXErrorCode("-9400", "jsError", WXErrorCode.ErrorGroup.JS), "createInstance", "ReferenceError: a", null));
        WXSDKEngine.getJSExceptionAdapter().onJSException(new WXJSExceptionInfo("2", "http://h5.example/w/list.js",
                new WXErrorCode("-2013", "nativeError", WXErrorCode.ErrorGroup.NATIVE), "callNative", "NPE", null));

        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MotuReportAdapter")) {
            reports.add(item.msg);
        }
        assertEquals(2, reports.size());
        assertEquals("WEEX_ERROR h5.example/w/home.js ReferenceError: a", reports.get(0));
        assertEquals("weex_native_error h5.example/w/list.js NPE", reports.get(1));
    }
}
