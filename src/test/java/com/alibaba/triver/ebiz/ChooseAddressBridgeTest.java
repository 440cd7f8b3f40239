/*
 * Calls AddressBridgeExtension.chooseAddress directly with a hand-built page and a recording
 * callback, then waits for one of two outcomes: the chooser activity starts, or the page is
 * answered at once. A picked address comes back by a package-scoped broadcast that names the page
 * by its toString value. The test expects the address's fields under the page's own JSON keys. An
 * unrecognized addAddress value such as "maybe" is expected to be answered with INVALID_PARAM, and
 * no chooser starts.
 */
package com.alibaba.triver.ebiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.api.AddressBridgeExtension;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mini-app chooseAddress JS API, called as the bridge calls it: the chooser's address comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressBridgeTest {

    /**
     * Keeps only the latest response from either send method; null means the page has not been
     * answered yet.
     */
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

    /**
     * Builds a minimal page whose context yields the given activity and whose app returns a fixed
     * app id. getData gives a fresh AppModel for AppModel.class and null for any other type.
     */
    private static Page pageIn(Activity activity) {
        App app = new App() {
            @Override public String getAppId() { return "3000000002"; }
            @Override public Page getActivePage() { return null; }
            @Override public <T> T getData(Class<T> type) { return type == AppModel.class ? type.cast(new AppModel()) : null; }
        };
        PageContext context = () -> activity;
        return new Page() {
            @Override public Render getRender() { return null; }
            @Override public PageContext getPageContext() { return context; }
            @Override public App getApp() { return app; }
        };
    }

    /** The permission check runs off the main thread: waits for the chooser to open or the page to be answered. */
    private static Intent chooseAddress(Activity activity, Page page, String addAddress, Answer answer) throws InterruptedException {
        new AddressBridgeExtension().chooseAddress(addAddress, null, null, page, answer);
        // Polls up to 200 times with 10 ms sleeps, about two seconds, idling the main looper each
        // round so posted work runs; it stops as soon as an activity start or an answer is seen.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).peekNextStartedActivity();
            if (started != null || answer.answer != null) {
                // peek leaves the intent queued and get removes it, so a later call does not see
                // this chooser again; when only an answer came, this returns null.
                return shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(10);
        }
        // Reached only on timeout, which looks the same to the caller as an answer with no
        // chooser, so the refused case also checks the recorded answer.
        return null;
    }

    @Test
    public void thePickedAddressIsAnsweredAndABadFlagIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = pageIn(activity);

        Answer answer = new Answer();
        Intent chooser = chooseAddress(activity, page, "hide", answer);
        assertEquals(ChooseAddressActivity.class.getName(), chooser.getComponent().getClassName());
        // Reading with a default of true means a missing extra fails the check; "hide" must arrive
        // as an explicit false.
        assertEquals(false, chooser.getBooleanExtra("showAddAddress", true));

        DeliverAddrProvider.ArriveAddressInfo picked = new DeliverAddrProvider.ArriveAddressInfo();
        picked.name = "Zhang San";
        picked.tel = "13800000000";
        picked.city = "Hangzhou";
        picked.address = "969 Wenyi West Road";
        // The broadcast carries the page's toString value as showAddress_page and is limited to
        // this app's package; RESULT_OK marks a completed pick, and the address travels as a
        // parcel extra.
        activity.sendBroadcast(new Intent("com.taobao.triver.api.taobao.chooseAddress.Broadcast")
                .setPackage(activity.getPackageName())
                .putExtra("showAddress_page", page.toString())
                .putExtra("resultCode", Activity.RESULT_OK)
                .putExtra("address", picked));
        // The receiver runs on the main looper, so idling it delivers the answer before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject address = (JSONObject) answer.answer;
        assertEquals("Zhang San", address.getString("name"));
        // The parcel's tel and address fields come back as telNumber and detailInfo, so the page
        // sees different key names than the model.
        assertEquals("13800000000", address.getString("telNumber"));
        assertEquals("969 Wenyi West Road", address.getString("detailInfo"));

        Answer refused = new Answer();
        assertEquals(null, chooseAddress(activity, page, "maybe", refused));
        // An identity compare: the refusal must be the shared INVALID_PARAM constant itself.
        assertTrue(refused.answer == BridgeResponse.INVALID_PARAM);
    }
}
