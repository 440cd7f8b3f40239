// Stand-in for the push channel's facade (com.taobao.accs.ACCSManager): there is no push connection here; data sent
// up the channel is dropped and no id is given back.
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {
    public static String sendData(Context context, String userId, String serviceId, byte[] data, String dataId) {
        android.util.Log.i("ACCS", "no push connection: " + (data == null ? 0 : data.length) + " bytes for " + serviceId + " dropped");
        return null;
    }

    public static void bindUser(Context context, String userId) {
        android.util.Log.i("ACCS", "no push connection: user " + userId + " not bound");
    }
}
