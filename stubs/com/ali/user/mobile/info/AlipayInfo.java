// Stand-in for the login SDK's payment-device information (com.ali.user.mobile.info.AlipayInfo): the payment security
// SDK that issues the device id is not here, so no id is known.
package com.ali.user.mobile.info;

public class AlipayInfo {
    private static AlipayInfo instance;

    public static synchronized AlipayInfo getInstance() {
        if (instance == null) {
            instance = new AlipayInfo();
        }
        return instance;
    }

    public String getApdid() {
        return null;
    }
}
