/*
 * Seeds RegionCacheData with a small region tree and sends a regionPicker event to
 * H5PickRegionPlugin. It waits for the dialog on the main looper and drives its list. A dynamic
 * proxy implements H5BridgeContext and records each sendBridgeResult or sendError call as a string
 * in answers. The cache is a static singleton, so it is cleared after each test.
 */
package com.alipay.mobile.regionpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.regionpicker.plugin.H5PickRegionPlugin;
import com.alipay.mobile.regionpicker.rpc.RegionCacheData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The region JS-API: the page's changes merged into the cached tree, the picked chain answered with its codes. */
@RunWith(RobolectricTestRunner.class)
public class H5PickRegionPluginTest {

    /**
     * Bridge replies in the order they arrive.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        RegionCacheData.INSTANCE.setMainChinaCache(null);
    }

    private H5BridgeContext recording() {
        return (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5BridgeContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendBridgeResult")) {
                        // The JSON is printed pretty and then all whitespace is removed, giving
                        // compact text that can be compared exactly.
                        answers.add("result:" + JSON.toJSONString(args[0], true).replaceAll("\\s", ""));
                    } else if (method.getName().equals("sendError")) {
                        answers.add("error:" + args[0] + ":" + args[1]);
                    }
                    // Methods that return a primitive boolean get true, because null cannot be
                    // unboxed; every other method gets null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    private Dialog openPicker(String param) throws Exception {
        // Region 110000 has child 110100, which has child 110101; region 120000 has no children.
        RegionCacheData.INSTANCE.setMainChinaCache(JSON.parseArray("[{id:'110000',name:'北京',subList:[{id:'110100',"
                + "name:'北京市',subList:[{id:'110101',name:'东城区'}]}]},{id:'120000',name:'天津'}]"));
        H5PickRegionPlugin plugin = new H5PickRegionPlugin();
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        // onPrepare must register the action, or handleEvent would not be routed to this plugin.
        assertTrue(filter.hasAction("regionPicker"));
        H5Event event = new H5Event.Builder().action("regionPicker").param(JSON.parseObject(param)).build();
        event.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(plugin.handleEvent(event, recording()));
        // The dialog may be posted from another thread, so this polls up to 100 times, sleeping 20
        // ms and draining the main looper each time.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePickedRegionIsAnsweredWithItsCodesAfterThePagesChanges() throws Exception {
        // mergeOptions adds region 130000 and removes region 120000.
        Dialog picker = openPicker("{mergeOptions:{add:[{id:'130000',name:'河北'}],remove:[{id:'120000'}]}}");
        ListView names = findList(picker.getWindow().getDecorView());
        // Tianjin is removed, Hebei added at the end of the first level.
        assertEquals(2, names.getAdapter().getCount());
        // The added region comes after 110000, at index 1, shown by its name.
        assertEquals("河北", names.getAdapter().getItem(1));

        // A single click on the first top-level item yields the whole three-level chain, as the
        // expected answer shows.
        shadowOf(names).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // data holds the names and code the ids, both in order from the top level down.
        assertEquals("[result:{\"data\":[\"北京\",\"北京市\",\"东城区\"],\"code\":[\"110000\",\"110100\",\"110101\"]}]",
                answers.toString());
    }

    @Test
    public void closingThePickerWithoutAPickAnswersCancelled() throws Exception {
        // Dismissing the dialog without picking anything.
        openPicker("{title:'收货地区'}").dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Reported through sendError with code 11 and its message.
        assertEquals("[error:11:取消选择]", answers.toString());
    }

    /**
     * Depth-first search for the first ListView under the view; returns null if there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
