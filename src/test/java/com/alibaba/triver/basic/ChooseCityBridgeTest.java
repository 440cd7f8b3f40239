/*
 * One Robolectric test calls getCities on a fragment activity and expects the page to take the
 * city picker theme with no answer sent, then expects a plain Activity to be rejected with
 * ClassCastException. The Answer callback keeps whichever response arrives last, bridge or JSON,
 * so a null answer means nothing was sent.
 */
package com.alibaba.triver.basic;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.basic.city.ChooseCityBridgeExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** The mini-app getCities JS API, called as the bridge calls it; the picker's list is absent, so it closes unpicked. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityBridgeTest {

    private static final class Answer implements BridgeCallback {
        Object answer;

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
            answer = response;
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            answer = response;
        }
    }

    @Test
    public void thePageTakesThePickersThemeAndACancelledPickAnswersNothing() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Answer answer = new Answer();
        // The booleans and nulls are the call's options and are the same in both calls, so the
        // host type is the only difference between them.
        new ChooseCityBridgeExtension().getCities(null, new ApiContext("3000000002", null, page, page),
                true, false, null, null, answer);

        // The theme is set on the page activity itself and can be read through getThemeResId right
        // after the call returns.
        assertEquals(com.alibaba.aliyun.R.style.TRDefaultCityPickerTheme, page.getThemeResId());
        assertNull(answer.answer);

        // The picker needs a fragment host: a plain activity is refused.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda form lets assertThrows catch the exception thrown during the call itself.
        assertThrows(ClassCastException.class, () -> new ChooseCityBridgeExtension().getCities(null,
                new ApiContext("3000000002", null, plain, plain), true, false, null, null, new Answer()));
    }
}
