/*
 * Exercises HomeCityPickerServiceImpl against an AuthService and a CitySelectService registered by
 * the test in the shared micro application context. The picker answers synchronously with the
 * field picked, or with "nothing selected" when it is null, so each showCitySelectView call has
 * finished before the next line runs. Registered listeners log city changes as "name/code/bizCode"
 * strings and hide changes as booleans. tearDown registers fresh, empty services so the user and
 * picker do not leak into other tests sharing the context.
 */
package com.alipay.android.phone.home.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.beehive.cityselect.model.CityVO;
import com.alipay.mobile.beehive.cityselect.service.CitySelectService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.openplatform.biz.city.HomeCityInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home city picker: a city picked in the picker is kept for the signed-in user and told to the listeners once. */
@RunWith(RobolectricTestRunner.class)
public class HomeCityPickerServiceTest {
    /**
     * One entry per city-change callback, formatted name/code/bizCode.
     */
    private final List<String> changes = new ArrayList<>();
    private final List<Boolean> hides = new ArrayList<>();
    private CityVO picked;
    private HomeCityPickerServiceImpl service;

    private static MicroApplicationContext context() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    @Before
    public void setUp() {
        AuthService auth = new AuthService();
        // A user id must be present for the picked city to be stored; withoutUserNothingIsKept
        // shows the opposite case.
        auth.setUserInfo(new AuthService.UserInfo("u1"));
        context().registerService(AuthService.class.getName(), auth);
        context().registerService(CitySelectService.class.getName(), new CitySelectService() {
            @Override
            public void openOrUpdateCitySelectUI(Activity activity, Bundle params, ICityCallBack callBack) {
                // The picker must be opened with bizType "home"; the assertion error raised inside
                // the callback fails the calling test.
                assertEquals("home", params.getString("bizType"));
                if (picked == null) {
                    callBack.onNothingSelected();
                } else {
                    callBack.onCitySelect(picked, null);
                }
            }
        });
        service = new HomeCityPickerServiceImpl();
        // bizCode is "CITY_SELECT" for a city chosen in the picker and stays null for one passed
        // to updateCurrentCity.
        service.registerCityChange(info -> changes.add(info.name + "/" + info.code + "/" + info.bizCode));
        service.registerHideChange(hides::add);
    }

    @After
    public void tearDown() {
        // Replaces rather than removes the services, since the context is shared across tests.
        context().registerService(AuthService.class.getName(), new AuthService());
        context().registerService(CitySelectService.class.getName(), new CitySelectService());
    }

    /**
     * Builds a mainland city whose adCode becomes the HomeCityInfo code.
     */
    private static CityVO city(String name, String code) {
        CityVO vo = new CityVO();
        vo.city = name;
        vo.adCode = code;
        vo.isMainLand = true;
        return vo;
    }

    @Test
    public void pickedCityIsKeptAndToldOnce() {
        picked = city("Hangzhou", "330100");
        service.showCitySelectView();
        // The same city picked twice produces a single change entry.
        service.showCitySelectView();
        assertEquals("[Hangzhou/330100/CITY_SELECT]", changes.toString());
        HomeCityInfo current = service.getCurrentCity();
        assertEquals("Hangzhou", current.name);
        assertTrue(current.isManualSelected);

        // a pick without a code is dropped, a hidden picker answers no city
        picked = city("Nowhere", "");
        service.showCitySelectView();
        assertEquals(1, changes.size());
        service.setCityPickerHide(true);
        // Two hide calls with the same value notify once, so hides holds one "true".
        service.setCityPickerHide(true);
        assertEquals("[true]", hides.toString());
        // A city is still stored, yet the hidden picker answers null.
        assertNull(service.getCurrentCity());
        assertTrue(service.isCityPickerHidden());
    }

    @Test
    public void withoutUserNothingIsKept() {
        // Swaps in an AuthService without user info before the update.
        context().registerService(AuthService.class.getName(), new AuthService());
        HomeCityInfo info = new HomeCityInfo();
        info.name = "Suzhou";
        info.code = "320500";
        service.updateCurrentCity(info);
        // Listeners are still told even though nothing is stored; bizCode is null because the
        // passed info carried none.
        assertEquals("[Suzhou/320500/null]", changes.toString());
        // The service stamps selectedTime on the very object passed in.
        assertTrue(info.selectedTime > 0);
        assertNull(service.getCurrentCity());
        assertFalse(service.isCityPickerHidden());
    }
}
