// Stand-in for the mobile framework's mtop service: the mtop instance of an account site (null when none).
package com.alipay.android.phone.mobilesdk.mtop;

import mtopsdk.mtop.intf.Mtop;

public interface MtopService {
    Mtop getMtopFromSite(String site);
}
