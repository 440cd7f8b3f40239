package com.ali.user.mobile;

import com.ali.user.mobile.utils.EventTrackingUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.indoor.entity.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bundled SDK pieces of part sdk-other that the app's own code calls. */
@RunWith(RobolectricTestRunner.class)
public class SdkOtherPartTest {

    @Test
    public void loginTrackingNamesTheMethodAndTheEntrance() {
        JSONObject sms = JSON.parseObject(EventTrackingUtils.buildAliYunLoginET(EventTrackingUtils.LOGIN_MOBILE));
        assertEquals("sms_login", sms.getString("loginMethod"));
        assertEquals("mobile_login2reg", sms.getString("registerMethod"));
        assertEquals("aliyun_app", sms.getString("logEntrance"));

        JSONObject taobao = JSON.parseObject(EventTrackingUtils.buildAliYunLoginET("SNS_LOGIN_TAOBAO"));
        assertEquals("aliyun_app/taobao_bind", taobao.getString("logEntrance"));
        assertEquals("SNS_LOGIN_TAOBAO", taobao.getString("loginMethod"));

        JSONObject other = JSON.parseObject(EventTrackingUtils.buildAliYunLoginET("face"));
        assertFalse(other.containsKey("registerMethod"));
        assertEquals("aliyun", other.getString("logBiz"));
    }

    @Test
    public void registerTrackingConsumesTheRegisterType() {
        EventTrackingUtils.REGISTER_TYPE = EventTrackingUtils.REGISTER_SIM_FROM_LOGIN;
        JSONObject first = JSON.parseObject(EventTrackingUtils.buildAliYunRegisterET());
        assertEquals("sim_login2reg", first.getString("registerMethod"));
        assertEquals(EventTrackingUtils.REGISTER_NULL, EventTrackingUtils.REGISTER_TYPE);
        assertEquals("", EventTrackingUtils.buildAliYunRegisterET());
    }

    @Test
    public void indoorFixesSurviveTheByteEncodingAndATruncatedBufferKeepsWhatWasRead() {
        LocationResult a = new LocationResult();
        a.x = 12.5; a.y = -3.25; a.z = 2; a.r = 1.5f; a.w = 0.75f; a.a = 90f; a.t = 1000L; a.d = 4; a.o = LocationResult.ONLINE;
        LocationResult b = new LocationResult();
        b.x = 1; b.y = 2; b.z = -1; b.w = 0.25f; b.t = 2000L; b.o = LocationResult.OFFLINE;

        byte[] bytes = LocationResult.encocde(new ArrayList<>(Arrays.asList(a, b)));
        assertEquals(4 + 2 * 46, bytes.length);
        ArrayList<LocationResult> back = LocationResult.decode(bytes);
        assertEquals(2, back.size());
        assertEquals(12.5, back.get(0).x, 0);
        assertEquals(2, back.get(0).z);
        assertEquals(LocationResult.ONLINE, back.get(0).o);
        assertEquals(-1, back.get(1).z);
        assertEquals(2000L, back.get(1).t);

        ArrayList<LocationResult> cut = LocationResult.decode(Arrays.copyOf(bytes, 4 + 46 + 10));
        assertEquals(1, cut.size());
        assertTrue(LocationResult.decode(null).isEmpty());

        // The highest weight sorts first.
        ArrayList<LocationResult> list = new ArrayList<>(Arrays.asList(b, a));
        java.util.Collections.sort(list);
        assertEquals(a, list.get(0));
    }
}
