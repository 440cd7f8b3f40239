/*
 * Checks DXUtils' helpers against a real DinamicX engine and fastjson values. downLoadTemplate
 * hands the home's template names, versions and URLs to the engine, whose finished notices and
 * fetchTemplate then expose them. The clone helpers must give copies whose nested objects can
 * change without touching the source. An empty template list must bring no notice, a non-numeric
 * version must throw, and an empty array must clone to null.
 */
package com.alibaba.aliyun.biz.home.console;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The console tab's template rules (DXUtils): the templates the home names go to the engine, and card data is copied deep. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTemplatesTest {

    /**
     * A template entry as the home delivers it, with the version as text.
     */
    private static HomeResult template(String name, String version, String url) {
        HomeResult result = new HomeResult();
        result.name = name;
        result.version = version;
        result.url = url;
        return result;
    }

    @Test
    public void theHomesTemplatesAreDownloadedWithTheirVersions() {
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("console").build());
        List<String> finished = new ArrayList<>();
        // Records each finished template's identifier; the asserts follow the call with no
        // settling, so the notices are expected to have arrived by then.
        engine.registerNotificationListener(result -> {
            for (DXTemplateItem item : result.finishedTemplateItems) {
                finished.add(item.getIdentifier());
            }
        });
        DXUtilsKt.downLoadTemplate(engine, Arrays.asList(
                template("aly_home_product_v3", "12", "https://templates.test/product.zip"),
                template("aly_home_fee_trend", "3", "https://templates.test/fee.zip")));

        // Each identifier is the name, an underscore and the version, in list order; for example,
        // aly_home_product_v3 with version 12 gives aly_home_product_v3_12.
        assertEquals(Arrays.asList("aly_home_product_v3_12", "aly_home_fee_trend_3"), finished);
        DXTemplateItem asked = new DXTemplateItem();
        asked.name = "aly_home_fee_trend";
        // Asking by name alone returns the registered item, whose version text "3" became the long
        // 3 and whose url is kept.
        DXTemplateItem fetched = engine.fetchTemplate(asked);
        assertNotNull(fetched);
        assertEquals(3L, fetched.version);
        assertEquals("https://templates.test/fee.zip", fetched.templateUrl);
    }

    @Test
    public void anEmptyTemplateListNeverReachesTheEngine() {
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("console").build());
        List<Object> notices = new ArrayList<>();
        // Any notice at all would be recorded, so an empty list must leave the engine silent.
        engine.registerNotificationListener(notices::add);
        DXUtilsKt.downLoadTemplate(engine, Collections.emptyList());
        assertTrue(notices.isEmpty());
    }

    @Test(expected = NumberFormatException.class)
    public void aTemplateVersionThatIsNoNumberIsRefused() {
        DinamicXEngine engine = new DinamicXEngine();
        // The version "v2" cannot be parsed as a number, so a NumberFormatException is expected to
        // escape downLoadTemplate.
        DXUtilsKt.downLoadTemplate(engine, Collections.singletonList(template("aly_home_tool", "v2", "u")));
    }

    @Test
    public void cardDataIsCopiedDeepAndAnEmptyListGivesNoCopy() {
        JSONObject card = new JSONObject();
        card.put("title", "ECS");
        JSONArray cards = new JSONArray();
        cards.add(card);

        JSONArray copy = DXUtilsKt.cloneTemplateJsonArray(cards);
        assertNotNull(copy);
        // Changing the copied card's title must leave the source card at ECS, which shows the
        // nested object was copied, not shared.
        copy.getJSONObject(0).put("title", "RDS");
        assertEquals("ECS", cards.getJSONObject(0).getString("title"));
        // An empty array gives null rather than an empty copy, so callers must check for null.
        assertNull(DXUtilsKt.cloneTemplateJsonArray(new JSONArray()));

        // The object clone is checked the same way: its change must not reach card.
        JSONObject objectCopy = DXUtilsKt.cloneTemplateJsonObject(card);
        objectCopy.put("title", "OSS");
        assertEquals("ECS", card.getString("title"));
    }
}
