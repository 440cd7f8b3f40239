/*
 * Builds a keyword search near a point, runs it through the SDK search entry and keeps every
 * callback as an array of items, page number and page count. Idling the main looper before the
 * checks lets a callback posted there arrive.
 */
package com.alipay.mobile.beehive.poi.api.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.mobile.map.model.LatLonPoint;
import com.alipay.mobile.map.model.SearchPoiRequest;
import com.alipay.mobile.map.model.geocode.PoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The POI search: a search the map SDK answers without result still reaches the caller once, with its page and no pages. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchUtilsTest {

    @Test
    public void aSearchWithoutResultAnswersItsPage() {
        SearchPoiRequest request = new SearchPoiRequest();
        request.setKeywords("coffee");
        request.setCity("Hangzhou");
        request.setPagesize(10);
        request.setPagenum(2);
        request.setRadius(500);
        request.setLatlng(new LatLonPoint(30.27, 120.15));
        final List<Object[]> answers = new ArrayList<>();

        // Each answer is stored whole, so the checks below can tell one call from several and read
        // its three values by position.
        PoiSearchUtils.searchPoiBySDK(RuntimeEnvironment.getApplication(), request,
                (List<PoiItem> items, int pageNum, int pageCount) -> answers.add(new Object[]{items, pageNum, pageCount}));
        ShadowLooper.idleMainLooper();

        assertEquals(1, answers.size());
        assertNull(answers.get(0)[0]);
        // The page asked for, 2, comes back unchanged even though the items are null.
        assertEquals(2, answers.get(0)[1]);
        assertEquals(0, answers.get(0)[2]);
    }
}
