/*
 * Checks which navigation-bar adapter the navigator module hands its options menu to. The page's
 * own adapter records each instance it is called with and returns true, so the list's size counts
 * how often it was asked. The same module, page and menu serve both calls. The first runs under an
 * empty AliWeex config. The second runs after the app's Weex set-up has put in a global adapter,
 * and that adapter is the only thing that changes between the two calls.
 */
package com.alibaba.aliweex.hc;

import android.app.Application;
import android.view.Menu;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Weex navigator module's options menu: the host's global navigation-bar adapter wins over a page's own. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorMenuTest {

    @Test
    public void menuGoesToTheGlobalAdapterBeforeThePagesOwn() {
        Application app = RuntimeEnvironment.getApplication();
        List<WXSDKInstance> pageAdapterCalls = new ArrayList<>();
        HCWXSDKInstance page = new HCWXSDKInstance(app);
        page.setWXNavBarAdapter(new WXNavBarAdapter() {
            @Override
            public boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu) {
                pageAdapterCalls.add(instance);
                return true;
            }
        });
        HCWXNavigatorModule module = new HCWXNavigatorModule();
        // Binds the module to the page whose adapter is being watched.
        module.mWXSDKInstance = page;
        // A Robolectric fake menu, reused for both menu calls so only the adapter set-up differs.
        Menu menu = new RoboMenu(app);

        // No global adapter: the page's own builds the menu.
        AliWeex.getInstance().initWithConfig(app, new AliWeex.Config.Builder().build());
        module.onCreateOptionsMenu(menu);
        assertEquals(1, pageAdapterCalls.size());
        assertEquals(page, pageAdapterCalls.get(0));

        // The app's Weex set-up gives its own global adapter: the page's is no longer asked.
        ARouter.init(app);
        com.alibaba.aliyun.uikit.toolkit.ResUtils.init("com.alibaba.aliyun");
        com.alibaba.aliyun.uikit.toolkit.AliyunUI.init(app);
        AppBaseModuleInit.getInstance(app).initWeex();
        assertTrue(AliWeex.getInstance().getNavigationBarModuleAdapter() instanceof com.alibaba.aliyun.weex.adapter.ALYNavigationBarAdapter);
        module.onCreateOptionsMenu(menu);
        // Still 1: the second call was taken by the global adapter checked just above, and the
        // page adapter added nothing.
        assertEquals(1, pageAdapterCalls.size());
    }
}
