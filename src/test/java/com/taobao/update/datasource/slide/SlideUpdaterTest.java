/*
 * Feeds a map of config results straight into a slide subscriber and records each answer its
 * registered listener receives. A local server stands in for a pod whose result carries only a
 * url, so that pod's body has to be fetched. The test expects it to be merged with the main pod's
 * data into one JSON answer. A second notify, from a subscriber built with false and holding only
 * a no-update result, must show a toast and add no answer.
 */
package com.taobao.update.datasource.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The update SDK's slide source (part sdk-taobao): config results with an update become one answer to its listeners. */
@RunWith(RobolectricTestRunner.class)
public class SlideUpdaterTest {
    /**
     * Wraps a pea extra string in a config result. Only that field is set; the others keep their
     * defaults.
     */
    private static ResultDO result(String peaExtra) {
        ResultDO r = new ResultDO();
        r.peaExtra = peaExtra;
        return r;
    }

    @Test
    public void updatesOfTheMainPodAndAFetchedPodAreMergedAndNoUpdateToldWhenAskedByHand() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body served on /dynamic has hasUpdate, an object under dynamic and a plain string
        // under note, so the merge can be checked for both kinds of value.
        server.createContext("/dynamic", ex -> {
            byte[] body = "{\"data\":{\"hasUpdate\":true,\"dynamic\":{\"v\":2},\"note\":\"x\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            // ex.close ends the exchange after the body has been written.
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            SlideUpdater updater = new SlideUpdater(null);
            List<String> answers = new ArrayList<>();
            // Each answer is flattened to "from force response", so one string shows the source,
            // the force flag and the JSON handed over.
            updater.registerDataListener((from, channel, force, response, ids) -> answers.add(from + " " + force + " " + response));

            // A LinkedHashMap keeps insertion order, so the pods reach onNotify in the order they
            // are put.
            Map<String, ResultDO> results = new LinkedHashMap<>();
            // The main pod's key is computed by PodNameGetter for the data source's group rather
            // than written as a literal.
            results.put(PodNameGetter.create(UpdateDataSource.sGroup).getPodName("main"),
                    result("{\"data\":{\"hasUpdate\":true,\"main\":{\"version\":\"9.9\"}}}"));
            // This pod's result holds only a url to the local server's /dynamic path; its update
            // data has to come from that request.
            results.put("dynamic", result("{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/dynamic\"}"));
            results.put("instantpatch", result("{\"data\":{\"hasUpdate\":false}}"));
            updater.new DefaultSlideSubscriber(null, true).onNotify(results);

            // Three results, one without an update, must produce exactly one merged answer.
            assertEquals(1, answers.size());
            assertTrue(answers.get(0).startsWith(UpdateConstant.SLIDE + " true "));
            // The prefix "slide-constant true " is stripped by its length and the rest is parsed
            // as JSON.
            JSONObject merged = JSON.parseObject(answers.get(0).substring((UpdateConstant.SLIDE + " true ").length()));
            assertEquals("9.9", merged.getJSONObject("main").getString("version"));
            assertEquals(2, merged.getJSONObject("dynamic").getIntValue("v"));
            assertTrue(!merged.containsKey("note")); // only objects are merged in

            Map<String, ResultDO> none = new LinkedHashMap<>();
            none.put("instantpatch", result("{\"data\":{\"hasUpdate\":false}}"));
            updater.new DefaultSlideSubscriber(null, false).onNotify(none);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("您使用的版本已是最新的了哦", ShadowToast.getTextOfLatestToast());
            // Still one answer, so the no-update notify reached the listener with nothing.
            assertEquals(1, answers.size());
        } finally {
            server.stop(0);
        }
    }
}
