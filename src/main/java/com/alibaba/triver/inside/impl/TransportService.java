/*
 * Serves the transport service with plain java.net connections. httpRequest opens a default GET
 * connection and returns the open response stream, status and headers. addDownload streams a URL
 * into a file under the requested directory and reports through the callback. Both use a 10-second
 * connect and read timeout, and both catch every Throwable: httpRequest returns null and
 * addDownload calls onFailed.
 */
package com.alibaba.triver.inside.impl;

import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;

public class TransportService implements RVTransportService{
    /**
     * Milliseconds, applied to both connect and read.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    private static final String TAG = "AriverInt:TransportService";

    /**
     * The stream is opened before the status is read, so an error status that makes getInputStream
     * throw (for example 404) yields null instead of a response. The returned stream is not closed
     * here; the caller owns it.
     */
    @Override
    public RVHttpResponse httpRequest(RVHttpRequest request) throws InterruptedException, ExecutionException, IOException {
        InputStream res;
        HttpURLConnection httpURLConnection;
        RVHttpResponse httpResponse = null;
        try {
            String destUrl = request.getUrl();
            URL url = new URL(destUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(TIMEOUT_MILLIS);
            httpURLConnection.setReadTimeout(TIMEOUT_MILLIS);
            res = httpURLConnection.getInputStream();
            httpResponse = new RVHttpResponse();
            httpResponse.setResStream(res);
            httpResponse.setStatusCode(httpURLConnection.getResponseCode());
            httpResponse.setHeaders(httpURLConnection.getHeaderFields());
        } catch (Throwable tr) {
            RVLogger.e(TAG, "download app exception." + tr);
            httpResponse = null;
        }
        return httpResponse;
    }

    @Override
    public void addDownload(RVDownloadRequest rvDownloadRequest, RVDownloadCallback rvDownloadCallback) {
        InputStream inputStream = null;
        try {
            String destUrl = rvDownloadRequest.getDownloadUrl();
            URL url = new URL(destUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT_MILLIS);
            urlConnection.setReadTimeout(TIMEOUT_MILLIS);
            inputStream = urlConnection.getInputStream();
            String fileName = rvDownloadRequest.getDownloadFileName();
            // Uses the request's file name when it is non-blank; otherwise the URL's last segment
            // with its leading slash, so ".../pkg/app.zip" gives "/app.zip".
            String endPart = (null != fileName && !"".equals(fileName.trim())) ? "/" + fileName :
                    rvDownloadRequest.getDownloadUrl().substring(rvDownloadRequest.getDownloadUrl().lastIndexOf("/"));
            String path = FileUtils.combinePath(rvDownloadRequest.getDownloadDir(), endPart);
            RVLogger.d(TAG, "path:" + path);
            // Rejects names that resolve outside the download directory, such as "/../x", before
            // any file is created; the IOException is caught below and reported with code 2.
            if (!isInDir(rvDownloadRequest.getDownloadDir(), endPart)) {
                IOUtils.closeQuietly(inputStream);
                throw new IOException("invalid download file name: " + endPart);
            }
            // An existing file counts as finished, and nothing is downloaded again.
            if (FileUtils.exists(new File(path))) {
                //file is exist
                IOUtils.closeQuietly(inputStream);
                rvDownloadCallback.onFinish(path);
            } else {
                if (FileUtils.create(path)) {
                    // Copies in 1 KB chunks from a pooled buffer that is returned in finally. A
                    // copy error reports code 1 with the path; earlier errors report code 2 with a
                    // null path.
                    int size = 1 * 1024;
                    byte[] buf = IOUtils.getBuf(size);
                    int count;
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(path);
                        while ((count = inputStream.read(buf)) != -1) {
                            fos.write(buf, 0, count);
                        }
                        rvDownloadCallback.onFinish(path);
                    } catch (Exception e) {
                        RVLogger.e(TAG, "input error" + e);
                        rvDownloadCallback.onFailed(path, 1, e.getMessage());
                    } finally {
                        IOUtils.returnBuf(buf);
                        IOUtils.closeQuietly(fos);
                        IOUtils.closeQuietly(inputStream);
                    }
                } else {
                    IOUtils.closeQuietly(inputStream);
                    throw new IOException("create download file failed: " + path);
                }
            }
        } catch (Throwable tr) {
            RVLogger.e(TAG, "download app exception." + tr);
            rvDownloadCallback.onFailed(null, 2, tr.getMessage());
        }
    }

    /**
     * Resolves ".." and symlinks on both paths, then requires the target to start with the base
     * plus a separator. The separator stops a sibling such as /data/app2 from matching base
     * /data/app, and the base itself fails. A null dir is treated as the current directory.
     */
    private static boolean isInDir(String dir, String name) throws IOException {
        File base = new File(dir == null ? "" : dir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        return target.getPath().startsWith(prefix);
    }
}
