package com.taobao.android.dinamicx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** DinamicX's environment variables (part sdk-taobao): built from the context the app's start gave DinamicX. */
@RunWith(RobolectricTestRunner.class)
public class DXEnvironmentTest {
    @Test
    public void systemAndAppVariablesComeFromTheContextTheAppSetUp() throws Throwable {
        // What the welcome screen runs once the privacy statement is agreed to: it sets DinamicX up.
        AppContext.getInstance().initPrivateRightsModule();
        assertTrue(DinamicXEngine.isInitialized());
        Map<String, DXExprVar> vars = DXEnvironment.getConfig();
        JSONObject system = (JSONObject) DXExprVar.toJava(vars.get(DXEnvironment.SYSTEM));
        JSONObject app = (JSONObject) DXExprVar.toJava(vars.get(DXEnvironment.APP));
        assertEquals("Android", system.get(DXEnvironment.PLATFORM));
        assertTrue(system.getString(DXEnvironment.USER_AGENT), system.getString(DXEnvironment.USER_AGENT)
                .matches("DX/ Android/.+\\(.*\\) com\\.alibaba\\.aliyun/.*"));
        assertEquals("com.alibaba.aliyun", app.get(DXEnvironment.APP_NAME));
        assertSame(vars, DXEnvironment.getConfig()); // loaded once
    }
}
