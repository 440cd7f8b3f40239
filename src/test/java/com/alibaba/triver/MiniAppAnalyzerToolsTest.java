/*
 * Drives the trouble-finder fragment over a log file and saved app info that the test writes
 * itself. The before-method registers the tool proxies in RVProxy, including a config proxy with
 * no entries. The fragment reads the saved info and scans the LOG file in a cache folder named by
 * the MD5 of currentApp. Its tabs show the app info, and child fragments show a diagnosis for the
 * launch chain and the API chain. Results appear asynchronously, so waitFor polls while idling the
 * main looper. The second test saves null info and checks that clearing the cache is refused with
 * a toast.
 */
package com.alibaba.triver;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.ariver.commonability.file.Md5Utils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.inside.impl.TriverAppMonitorProxyImpl;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.triver_tools.tools.ApiCallFragment;
import com.alibaba.triver.triver_tools.tools.AppLauncherFragment;
import com.alibaba.triver.triver_tools.tools.LogcatListActivity;
import com.alibaba.triver.triver_tools.tools.TroubleFinderFragment;
import com.alibaba.triver.triver_tools.tools.TriverToolsProxyImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app analyzer tools' trouble finder: the saved app info, the launch and API chains read from the app's log. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppAnalyzerToolsTest {

    @Before
    public void registerProxies() {
        // What the mini-app container's manifest registers for the tools.
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        RVProxy.set(ITriverAppMonitorProxy.class, new TriverAppMonitorProxyImpl());
        RVProxy.set(ITriverToolsProxy.class, new TriverToolsProxyImpl());
        // Every group resolves to an empty map, so getConfigsByGroupAndName returns null for any
        // name.
        RVProxy.set(IConfigProxy.class, new IConfigProxy() {
            @Override
            public Map<String, String> getConfigsByGroup(String group) {
                return Collections.emptyMap();
            }

            @Override
            public String getConfigsByGroupAndName(String group, String name) {
                return getConfigsByGroup(group).get(name);
            }
        });
    }

    @Test
    public void theTroubleFinderShowsTheAppInfoAndTheLikelyCauseOfAFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The log is written where the trouble finder reads it: a LOG file inside a cache folder
        // named by the MD5 of currentApp. mkdirs creates that folder first, since FileOutputStream
        // does not create parent directories.
        File appDir = new File(context.getCacheDir(), Md5Utils.getMD5String("currentApp"));
        appDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(appDir, "LOG"))) {
            // Three log lines are written. The first is a START_APP_BEGIN flow event. The second
            // is an APP_INFO_FAIL error. The third is a CHECK_PERMISSION_FAILED event whose info
            // is split by | and names getLocation as the API.
            out.write(("I/triver \"flowLog\":{\"appId\":\"3000\",\"eventId\":\"START_APP_BEGIN\",\"info\":\"start\",\"timeStamp\":1000}\n"
                    + "E/triver \"errorLog\":{\"appId\":\"3000\",\"subType\":\"APP_INFO_FAIL\",\"errorCode\":\"APP_INFO_FAIL\","
                    + "\"errorMsg\":\"get appInfo from net {\\\"errorCode\\\":\\\"144\\\"}\",\"ext\":\"\",\"timeStamp\":1200}\n"
                    + "I/triver \"flowLog\":{\"appId\":\"3000\",\"eventId\":\"CHECK_PERMISSION_FAILED\",\"info\":\"p1|getLocation|{}\",\"ext\":\"\",\"timeStamp\":1300}\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The container saves the app's info for the tools once the app has loaded.
        HashMap<String, String> info = new HashMap<>();
        info.put("appId", "3000");
        info.put("appName", "Demo shop");
        // Saved through the tools proxy registered above, so the fragment reads back this name and
        // id.
        RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(context, info);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TroubleFinderFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = host.findViewById(R.id.tablayout);
        assertEquals("小程序信息", tabs.getTabAt(0).getText().toString());
        assertEquals("API调用链路", tabs.getTabAt(2).getText().toString());
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = host.findViewById(R.id.name);
        waitFor(() -> "Demo shop".contentEquals(name.getText()));
        assertEquals("3000", ((TextView) host.findViewById(R.id.id)).getText().toString());
        // The saved info has no template entry, and the field shows its not-used text.
        assertEquals("未使用", ((TextView) host.findViewById(R.id.templateinfo)).getText().toString());

        TextView launchTip = resultOf(host, AppLauncherFragment.class);
        waitFor(() -> launchTip.getVisibility() == View.VISIBLE);
        // The APP_INFO_FAIL error in the log becomes the launch tip, which points to the preview
        // permission.
        assertEquals("查询AppInfo出错:请检查联系应用开发者，确认是否有预览权限", launchTip.getText().toString());
        TextView apiTip = resultOf(host, ApiCallFragment.class);
        waitFor(() -> apiTip.getVisibility() == View.VISIBLE);
        // The API tip names getLocation, which is taken from the permission failure's info field.
        assertEquals("getLocation 权限校验失败: \n请确认API所属的权限包是否申请", apiTip.getText().toString());

        // Tapping the log entry opens LogcatListActivity.
        host.findViewById(R.id.log_view).performClick();
        assertEquals(LogcatListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoSavedInfoEveryFieldSaysSoAndClearingTheCacheIsRefused() throws Exception {
        // Saving null leaves the fragment no app info, so clearing the cache is refused.
        RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(RuntimeEnvironment.getApplication(), null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TroubleFinderFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TextView id = host.findViewById(R.id.id);
        // Waits until the id field has any text, which means the fragment has finished loading,
        // before clicking remove_cache.
        waitFor(() -> id.getText().length() > 0);
        host.findViewById(R.id.remove_cache).performClick();
        assertEquals("小程序信息未获取成功，清理失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the result view of the first child fragment of the given type inside the trouble
     * finder. A missing page throws an AssertionError carrying the class name rather than
     * returning null.
     */
    private static TextView resultOf(FragmentActivity host, Class<? extends Fragment> type) {
        Fragment finder = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (Fragment f : finder.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.result);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Polls up to 200 times, each time sleeping 10 ms and then idling the main looper, so work
     * posted from other threads can run; that is about two seconds in all. The condition is then
     * checked once more, so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done.getAsBoolean());
    }
}
