// Stand-in for the multimedia SDK's material service contract (the service is the SDK's; none is registered here).
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.material.APMaterialInfo;

public interface MultimediaMaterialService {
    APMaterialInfo getMaterialInfo(String materialId);
}
