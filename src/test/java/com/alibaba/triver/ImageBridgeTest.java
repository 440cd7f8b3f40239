/*
 * Calls the imageViewer bridge method directly, with an ApiContext built on a plain activity and a
 * callback that keeps the last JSON response. A current index of -1 is refused with an error
 * message. Index 1 of the two images draws no response from the extension.
 */
package com.alibaba.triver;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.image.TRImageBridgeExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The mini-app imageViewer JS API, called as the bridge calls it: a start before the first image is refused. */
@RunWith(RobolectricTestRunner.class)
public class ImageBridgeTest {

    /**
     * Keeps the last JSON response it receives. sendBridgeResponse is left empty because the
     * assertions read only the JSON.
     */
    private static final class Answer implements BridgeCallback {
        JSONObject json;

        @Override
        public void sendBridgeResponse(BridgeResponse response) {
        }

        @Override
        public void sendJSONResponse(JSONObject response) {
            json = response;
        }
    }

    @Test
    public void aNegativeStartIsRefusedAndAValidOneGoesToTheViewer() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The same activity is passed for both activity-typed arguments of the context.
        ApiContext context = new ApiContext("3000000002", null, page, page);
        // The images mix a JSON string with a u field and a bare URL, so both forms go through the
        // same call.
        String[] images = {"{\"u\":\"https://img.example.com/a.png\"}", "https://img.example.com/b.png"};

        Answer refused = new Answer();
        // A negative current index is answered straight away with a message, with no viewer
        // opened.
        new TRImageBridgeExtension().imageViewer(context, images, -1, new org.json.JSONObject(), refused);
        assertEquals("the value of current is smaller than 0", refused.json.getString("msg"));

        // The viewer answers for itself (none is behind it here), so the extension sends nothing.
        Answer opened = new Answer();
        new TRImageBridgeExtension().imageViewer(context, images, 1, new org.json.JSONObject(), opened);
        assertNull(opened.json);
    }
}
