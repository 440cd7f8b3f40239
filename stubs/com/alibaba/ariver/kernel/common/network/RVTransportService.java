// Stand-in for the mini-app kernel's transport contract: an HTTP request, and a file download.
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public interface RVTransportService extends Proxiable {
    RVHttpResponse httpRequest(RVHttpRequest request) throws InterruptedException, ExecutionException, IOException;

    void addDownload(RVDownloadRequest request, RVDownloadCallback callback);
}
