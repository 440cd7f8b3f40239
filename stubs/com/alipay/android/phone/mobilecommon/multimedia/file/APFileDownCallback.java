// Stand-in for the multimedia SDK's download callback contract.
package com.alipay.android.phone.mobilecommon.multimedia.file;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;

public interface APFileDownCallback {
    void onDownloadProgress(APMultimediaTaskModel taskModel, int index, long currentSize, long totalSize);

    void onDownloadStart(APMultimediaTaskModel taskModel);

    void onDownloadFinished(APMultimediaTaskModel taskModel, APFileDownloadRsp rsp);

    void onDownloadBatchProgress(APMultimediaTaskModel taskModel, int index, int count, long currentSize, long totalSize);

    void onDownloadError(APMultimediaTaskModel taskModel, APFileDownloadRsp rsp);
}
