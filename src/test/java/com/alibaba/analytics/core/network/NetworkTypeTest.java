/*
 * Checks how NetworkUtil names the active connection for analytics uploads. The context comes from
 * Variables.init, and each call reads the connectivity manager's active network again, so changing
 * the shadow between calls changes the answer.
 */
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.analytics.core.Variables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The analytics SDK's network type for uploads: read from the live connection of the context it was started with. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTypeTest {

    /**
     * Replaces the shadow's active network with a connected one of the given type and subtype.
     */
    private static void connect(ConnectivityManager manager, int type, int subtype) {
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void namesTheConnectionKind() {
        Context app = RuntimeEnvironment.getApplication();
        // With no context the type is Unknown rather than an error.
        Variables.getInstance().init(null);
        assertEquals("Unknown", NetworkUtil.getNetworkType());

        Variables.getInstance().init(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        connect(manager, ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("Wi-Fi", NetworkUtil.getNetworkType());

        connect(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", NetworkUtil.getNetworkType());
        // An NR mobile subtype is reported as 4G.
        connect(manager, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("4G", NetworkUtil.getNetworkType());

        // With no active network the answer falls back to Unknown.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("Unknown", NetworkUtil.getNetworkType());
    }
}
