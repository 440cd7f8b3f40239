/*
 * Checks the province and POI picker services as a caller uses them, reading the activities they
 * start from Robolectric's record of started intents. The province service must open its list
 * activity with the caller's extras plus an isFromService flag. A bridge call to it with no
 * parameters must get exactly one invalid-parameter response. With a BeehiveService registered on
 * the framework context, the POI service must open the location detail activity with or without
 * parameters, while a POI pick with no listener must start nothing.
 */
package com.alipay.mobile.beehive.pickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.api.BeehiveService;
import com.alipay.mobile.beehive.cityselect.api.ProvinceSelectServiceImpl;
import com.alipay.mobile.beehive.cityselect.ui.ProvinceCityListActivity_;
import com.alipay.mobile.beehive.poiselect.service.Impl.PoiSelectServiceImpl;
import com.alipay.mobile.beehive.poiselect.ui.LocationDetailActivity;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The province and POI picker services, called as a page or bundle calls them. */
@RunWith(RobolectricTestRunner.class)
public class PickerServicesTest {

    /**
     * Each call removes the oldest recorded intent and returns it, or returns null when none is
     * left, so successive calls see activities in the order they were started.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theProvinceListOpensWithTheCallersExtras() {
        Bundle bundle = new Bundle();
        bundle.putString("location_country", "CN");
        // The service must copy the bundle's extras onto the intent it starts.
        new ProvinceSelectServiceImpl().callProvinceCitySelect(bundle);

        Intent started = nextStarted();
        assertEquals(ProvinceCityListActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("CN", started.getStringExtra("location_country"));
        // The default here is false, so the check passes only if the service set the flag.
        assertTrue(started.getBooleanExtra("isFromService", false));
    }

    @Test
    public void aPageAskingWithoutParametersIsRefused() {
        List<BridgeResponse> answers = new ArrayList<>();
        // Both the page and the parameters are null. The callback keeps only bridge responses, so
        // a JSON reply would leave the list empty and fail the size check.
        new ProvinceSelectServiceImpl().pickProvince(null, (JSONObject) null, new BridgeCallback() {
            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                answers.add(response);
            }

            @Override
            public void sendJSONResponse(JSONObject response) {
            }
        });
        assertEquals(1, answers.size());
        assertEquals(BridgeResponse.INVALID_PARAM, answers.get(0));
    }

    @Test
    public void aLocationDetailOpensWithItsParametersAndAPickWithoutListenerDoesNot() {
        // Each POI test registers a fresh BeehiveService on the context before it calls the
        // service.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(BeehiveService.class.getName(), new BeehiveService());
        PoiSelectServiceImpl service = new PoiSelectServiceImpl();
        Bundle params = new Bundle();
        params.putString("poiId", "B000A7BD6C");
        // The null second argument gives the detail page no listener.
        service.startPoiDetail(params, null);

        Intent started = nextStarted();
        assertEquals(LocationDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("B000A7BD6C", started.getStringExtra("poiId"));

        // A select with an empty bundle and no listener must start no activity; the detail intent
        // was already taken, so the record must now be empty.
        service.startPoiSelect(new Bundle(), null);
        assertNull(nextStarted());
    }

    @Test
    public void aLocationDetailOpensWithoutParameters() {
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(BeehiveService.class.getName(), new BeehiveService());
        // Null parameters must still open the detail page.
        new PoiSelectServiceImpl().startPoiDetail(null, null);
        assertEquals(LocationDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
