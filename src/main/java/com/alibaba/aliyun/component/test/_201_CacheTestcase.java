/*
 * Cache test entry whose click reads the `id` of the `RedDotWrap` stored under "peppleInfo" in the
 * `ViperUtils` JSON value for "app_mine_v2". It also holds a `Mercury` key-value round trip in
 * `runKvCacheDemo` that shows all stored values in one text.
 */
package com.alibaba.aliyun.component.test;

import android.view.View;

import com.alibaba.aliyun.biz.home.mine.bean.RedDotWrap;
import com.alibaba.aliyun.cache.bean.Point;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.viper.ViperUtils;

@SuppressWarnings("ALL")
@UITestCase(groupName = "Cache", index = 201, isOn = true)
public class _201_CacheTestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "KV存取";
    }

    @Override
    public void onClickDelegate(final View view) {
        // Any exception in the lookup chain is caught and dropped, such as a missing entry or a
        // failed conversion to `RedDotWrap`, so the click has no visible result either way.
        try {
            String id = ViperUtils.getValueJSONObject("app_mine_v2").getObject("peppleInfo", RedDotWrap.class).id;
        } catch (Exception ex) {

        }
    }


    /**
     * Writes two strings and the same `Point` twice under key1 to key4, passing false for key1 and
     * key3 and true for key2 and key4. All reads run after all four writes, so each line of the
     * text reflects the stored state.
     */
    public final void runKvCacheDemo() {
        Point point = new Point();
        point.t = "1";
        point.v = "2";

        Mercury.getInstance().saveString("key1", "value1", false);
        Mercury.getInstance().saveString("key2", "value2", true);
        Mercury.getInstance().saveObject("key3", point, false);
        Mercury.getInstance().saveObject("key4", point, true);

        String result = "不加密String存储:" + Mercury.getInstance().fetchString("key1", "key1") + "\n"
                + "加密String存储:" + Mercury.getInstance().fetchString("key2", "") + "\n"
                + "不加密对象存储:" + Mercury.getInstance().fetchObject("key3", Point.class) + "\n"
                + "加密对象存储:" + Mercury.getInstance().fetchObject("key4", Point.class);

        // The four read results are joined with newlines into a single string. The object lines
        // use whatever `toString` `fetchObject`'s result gives.
        TestLauncher.shouResult(context, result, null);
    }
}
