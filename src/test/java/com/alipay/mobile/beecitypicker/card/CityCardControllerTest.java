/*
 * Checks, under Robolectric, that the city card controller leaves its container empty when there
 * is no card content, and logs a failed load followed by a show event. The test registers a
 * signed-in auth service, a home city picker that holds a current city, and a config switch that
 * turns cards on. It then builds the controller on a fresh container and polls the business logger
 * until a showCard event appears. tearDown puts back a fresh auth service and clears the switch,
 * so these settings on the shared framework context do not carry into other tests.
 */
package com.alipay.mobile.beecitypicker.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.alipay.android.phone.home.service.HomeCityPickerServiceImpl;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.map.log.MapLoggerFactory;
import com.alipay.mobile.openplatform.biz.city.HomeCityInfo;
import com.alipay.mobile.openplatform.biz.city.HomeCityPickerService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The city picker's card area: the city ad and the content cards are shown only when there are some. */
@RunWith(RobolectricTestRunner.class)
public class CityCardControllerTest {
    /**
     * Every test reaches the same framework context through the launcher agent singleton, and
     * tearDown undoes what is registered on it here.
     */
    private static MicroApplicationContext context() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    @After
    public void tearDown() {
        // Replaces the signed-in service with one that has no user info, so later tests do not
        // start as user u1.
        context().registerService(AuthService.class.getName(), new AuthService());
        // Saving null clears the switch so its enabled value does not reach later tests.
        context().<ConfigService>findServiceByInterface(ConfigService.class.getName()).saveConfig("picker_city_card_enable", null);
    }

    @Test
    public void withoutAnAdOrCardsTheAreaStaysEmptyAndTheFailedLoadIsReported() throws Exception {
        AuthService auth = new AuthService();
        auth.setUserInfo(new AuthService.UserInfo("u1"));
        context().registerService(AuthService.class.getName(), auth);
        HomeCityPickerServiceImpl picker = new HomeCityPickerServiceImpl();
        HomeCityInfo city = new HomeCityInfo();
        city.code = "330100";
        city.name = "Hangzhou";
        // The city view is shown and the city made current before the picker is registered, so the
        // picker already holds the city once it is on the context.
        picker.setHomeCityViewHide(false);
        picker.updateCurrentCity(city);
        context().registerService(HomeCityPickerService.class.getName(), picker);
        context().<ConfigService>findServiceByInterface(ConfigService.class.getName()).saveConfig("picker_city_card_enable", "true");
        // The loop below polls this list for new entries, so it is the logger's live list;
        // clearing it drops events from earlier tests.
        List<String> events = MapLoggerFactory.getBusinessLogger().getEvents();
        events.clear();

        Activity page = Robolectric.setupActivity(Activity.class);
        LinearLayout container = new LinearLayout(page);
        page.setContentView(container);
        new CityCardControllerImpl(container, null);
        // Loading finishes asynchronously. Each pass sleeps 20 ms and drains the main looper, for
        // up to 100 passes (about 2 seconds), and the loop stops once a showCard event is logged.
        for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.contains("showCard")); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(0, container.getChildCount());
        // The first event must be the failed load with mapCode -1 and the second the show with
        // type 2; the whole list goes in the message so a failure shows what was logged.
        assertTrue(events.toString(), events.get(0).endsWith(":loadCardErr:{mapCode=-1}"));
        assertTrue(events.toString(), events.get(1).endsWith(":showCard:{type=2}"));
    }
}
