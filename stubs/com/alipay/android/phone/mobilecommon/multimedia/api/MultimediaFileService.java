// Stand-in for the multimedia SDK's file service contract (cached-file lookup and download by cloud id); no
// implementation is registered here.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;

public interface MultimediaFileService {
    APFileQueryResult queryCacheFile(String cloudId);

    void downLoad(APFileReq request, APFileDownCallback callback, String businessId);
}
