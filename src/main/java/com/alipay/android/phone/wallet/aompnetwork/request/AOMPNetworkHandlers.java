/*
 * Sends H5 network requests synchronously with a timeout and follows HTTP redirects by hand.
 * doRequest enqueues a request and blocks for its response. handleRedirectRequest reads a
 * response's Location header and, if one is present, uses requestFactory to build a copy of the
 * original request for that URL. It sends the copy through doRequest and recurses on further 301
 * or 302 replies. sneakyThrow lets doRequest raise checked exceptions without declaring them.
 */
package com.alipay.android.phone.wallet.aompnetwork.request;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.transport.h5.H5HttpUrlRequest;
import com.alipay.mobile.common.transport.h5.H5HttpUrlResponse;
import com.alipay.mobile.common.transport.h5.H5NetworkManager;
import com.alipay.mobile.common.transport.utils.ZURLEncodedUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.Header;

public class AOMPNetworkHandlers {
    public static final int REQUEST_REDIRECT_CODE_301 = 301;
    public static final int REQUEST_REDIRECT_CODE_302 = 302;
    private static final int MAX_REDIRECT_COUNT = 20;

    /**
     * Blocks the caller for up to timeout milliseconds. Any failure while waiting, whether a
     * timeout, an interruption or an exception inside the request, cancels the request and
     * surfaces as a TimeoutException with a fixed message. That exception is checked yet
     * undeclared.
     */
    public static H5HttpUrlResponse doRequest(H5HttpUrlRequest request, int timeout) {
        try {
            Future<?> future = new H5NetworkManager(H5Utils.getContext()).enqueue(request);
            try {
                return (H5HttpUrlResponse) future.get((long) timeout, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                request.cancel();
                throw new TimeoutException("\u8bf7\u6c42\u8d85\u65f6");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Public entry point; starts the hop count at 0.
     */
    public static H5HttpUrlResponse handleRedirectRequest(H5HttpUrlResponse response, H5HttpUrlRequest request, int timeout) {
        return handleRedirectRequest(response, request, timeout, 0);
    }

    private static H5HttpUrlResponse handleRedirectRequest(H5HttpUrlResponse response, H5HttpUrlRequest request, int timeout, int redirectCount) {
        String redirectUrl = "";
        // Tries the lowercase header name, then the capitalized one; with neither present the
        // response comes back unchanged, so non-redirect responses pass straight through.
        if (response.getHeader() != null) {
            redirectUrl = response.getHeader().getHead("location");
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = response.getHeader().getHead("Location");
            }
        }
        RVLogger.d("AOMPNetworkHandlers", "checkpoint 1 redirect url = " + redirectUrl);
        if (TextUtils.isEmpty(redirectUrl)) {
            return response;
        }
        RVLogger.d("AOMPNetworkHandlers", "checkpoint 2 redirect url = " + redirectUrl);
        // The copy passes null for the extra header map and false for capture. A call with count c
        // sends one request and recurses only while c + 1 < 20. Calls therefore run for c from 0
        // to 19, which is at most 20 redirect requests, and the last 301 or 302 response is
        // returned as is.
        H5HttpUrlResponse redirectResponse = doRequest(requestFactory(redirectUrl, request.getRequestMethod(), null, request.getHeaders(), request.getReqData(), request.linkType, request.isUseSystemH2(), false, request.getTags()), timeout);
        if (redirectResponse != null && redirectResponse.getStatusLine() != null) {
            int responseCode = redirectResponse.getStatusLine().getStatusCode();
            RVLogger.d("AOMPNetworkHandlers", "responseCode = " + responseCode);
            // Only 301 and 302 are followed, up to MAX_REDIRECT_COUNT hops. Later hops still reuse
            // the first request's method, body and headers.
            if ((responseCode == REQUEST_REDIRECT_CODE_301 || responseCode == REQUEST_REDIRECT_CODE_302) && redirectCount + 1 < MAX_REDIRECT_COUNT) {
                redirectResponse = handleRedirectRequest(redirectResponse, request, timeout, redirectCount + 1);
            }
        }
        return redirectResponse;
    }

    public static H5HttpUrlRequest requestFactory(String url, String method, Map<String, String> requestHeaders, ArrayList<Header> headerArrayList, byte[] reqData, int linkType, boolean useH2, boolean capture, Map<String, String> monitorTags) {
        H5HttpUrlRequest request = new H5HttpUrlRequest(url);
        request.setRequestMethod(method);
        if (headerArrayList != null) {
            request.setHeaders(headerArrayList);
        }
        // Values from requestHeaders are URL-encoded and added after the header list has been set,
        // so both sets end up on the request.
        if (requestHeaders != null && requestHeaders.size() > 0) {
            for (String key : requestHeaders.keySet()) {
                String value = ZURLEncodedUtil.urlEncode(requestHeaders.get(key));
                request.addHeader(key, value);
                H5Log.d("AOMPNetworkHandlers", "request headers " + key + " " + value);
            }
        }
        request.setUseSystemH2(useH2);
        request.linkType = linkType;
        request.setReqData(reqData);
        request.setTags(monitorTags);
        request.setAsyncMonitorLog(true);
        request.setCapture(capture);
        return request;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so thrown leaves unchanged; the RuntimeException
        // return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
