// Stand-in for the multimedia SDK's tool service contract: local ids to file paths and back; none is
// registered here.
package com.alipay.android.phone.mobilecommon.multimedia.api;

public interface APMToolService {
    String decodeToPath(String localId);

    String encodeToLocalId(String path);
}
