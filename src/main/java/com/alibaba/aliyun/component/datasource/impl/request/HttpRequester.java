/*
 * Sends HTTP requests through OkHttp for the request framework. init prepares a shared client
 * builder with 30-second timeouts, the platform TLS trust manager and a hostname check that also
 * consults AliyunUriUtils.isSafeLink. before applies per-request timeouts to that builder and
 * rebuilds mClient, and request turns an HttpParamSet into a GET or POST and enqueues it. The
 * builder and client are instance state shared across requests, so calls are expected in the order
 * init, before, request, and request relies on before having set mClient. Results arrive
 * asynchronously on the supplied GenericsCallback.
 */
package com.alibaba.aliyun.component.datasource.impl.request;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.facade.Ctype;
import com.alibaba.android.mercury.facade.IRequest;
import com.alibaba.android.mercury.facade.annotations.Component;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.network.AliyunUriUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Registered as a Requester component at index 2; MtopRequester uses index 1.
 */
@Component(index = 2,type = Ctype.Requester)
public class HttpRequester implements IRequest {

    /**
     * Client used by request. before replaces it on each call, so it reflects whatever the builder
     * held at that moment, and it stays null until before first runs.
     */
    public OkHttpClient mClient;
    /**
     * Builder kept across requests, so timeouts set by one before call remain for later requests
     * that do not override them.
     */
    public OkHttpClient.Builder mBuilder;


    /**
     * Delegates entirely to OkHttp's default hostname verification, so it accepts exactly what
     * OkHostnameVerifier accepts; init installs SafeHostnameVerifier instead.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }

    /**
     * Installed by init; it puts an app-level link check in front of OkHttp's certificate hostname
     * match.
     */
    public static class SafeHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // An empty or null host is rejected before any lookup.
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            String url = hostname.startsWith("http") ? hostname : "http://" + hostname;
            boolean isSafeLink = AliyunUriUtils.isSafeLink(url);
            // Both checks must pass, and the certificate check is not reached when the link check
            // fails.
            return isSafeLink && OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }

    /**
     * Forwards every trust decision to the platform's default X509 trust manager, so it accepts
     * only chains that manager accepts; init passes the platform manager directly rather than this
     * class.
     */
    public static class TrustAllCertsManager implements X509TrustManager {

        /**
         * Obtained once per instance, when the object is created.
         */
        private final X509TrustManager delegate = Platform.get().platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    @Override
    public void before(Object requestParams) {
        HttpParamSet requestConfigs = (HttpParamSet) requestParams;
        // Creates a plain builder when init has not run; such a builder carries none of the TLS or
        // hostname settings that init applies.
        if (null == mBuilder) {
            mBuilder = new OkHttpClient.Builder();

        }
        // Only positive values override; a zero or negative timeout keeps what the builder already
        // has, such as the 30 seconds set by init.
        if(requestConfigs.getConnectTimeout()>0){
            mBuilder.connectTimeout(requestConfigs.getConnectTimeout(), TimeUnit.SECONDS);
        }
        if(requestConfigs.getReadTimeout()>0){
            mBuilder.readTimeout(requestConfigs.getReadTimeout(), TimeUnit.SECONDS);
        }
        if(requestConfigs.getWriteTimeout()>0){
            mBuilder.writeTimeout(requestConfigs.getWriteTimeout(), TimeUnit.SECONDS);
        }
        // Rebuilt on every call so the new timeouts take effect, and the previous client is simply
        // replaced.
        mClient = mBuilder.build();
    }

    @Override
    public void after(Object requestParams) {

    }


    /**
     * Builds a TLS context initialised with nulls, which in JSSE selects the default key managers,
     * trust managers and random source; returns null if any step throws.
     */
    public final SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            return sslSocketFactory;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public void init() {
        mBuilder = new OkHttpClient.Builder();
        mBuilder.connectTimeout(30, TimeUnit.SECONDS);
        mBuilder.readTimeout(30, TimeUnit.SECONDS);
        mBuilder.writeTimeout(30, TimeUnit.SECONDS);
        SSLSocketFactory sslSocketFactory = createSslSocketFactory();
        // OkHttp's sslSocketFactory overload takes the trust manager alongside the factory, and
        // the platform default is passed so chain validation follows that manager.
        X509TrustManager trustManager = Platform.get().platformTrustManager();
        mBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        mBuilder.hostnameVerifier(new SafeHostnameVerifier());
    }

    /**
     * Maps the param set to an OkHttp request by its HTTP type and enqueues it on mClient; nothing
     * is returned, and the outcome arrives only through callback.
     */
    @Override
    public void request(int seqId, Object requestParams, final GenericsCallback callback) {
        Request okHttpRequest = null;
        HttpParamSet httpParamSet = (HttpParamSet) requestParams;
        switch (httpParamSet.getType()) {
            case GET:
                Uri.Builder urlBuilder = Uri.parse(httpParamSet.getUrl()).buildUpon();
                try {
                    // getDeclaredFields lists only fields declared on the concrete param-set
                    // class, private ones included, in no guaranteed order, and each becomes a
                    // query parameter. For example, fields regionId = "cn" and page = 1 append
                    // ?regionId=cn&page=1, and a null field is sent as the text null.
                    Field[] fields = requestParams.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        field.setAccessible(true);
                        urlBuilder.appendQueryParameter(field.getName(), String.valueOf(field.get(httpParamSet)));
                    }
                } catch (IllegalAccessException e) {
                    Logger.error("http_", "request IllegalAccessException: " + e.getMessage());
                }
                // Client parameters are appended after the reflected fields, so a key present in
                // both appears twice in the query.
                Map<String, String> mp = httpParamSet.getClientRequestParams();
                if(mp!=null&&mp.size()>0){
                    for (Map.Entry<String, String> entry : mp.entrySet()) {
                        urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                Uri uri = urlBuilder.build();
                Request.Builder requestBuilder = new Request.Builder()
                        .url(uri.toString());
                // header sets one value per name, while addHeader below appends, so a Cookie entry
                // in headers and the login cookie would both be sent.
                if (null != httpParamSet.getHeaders()) {
                    for (Map.Entry<String, String> entry : httpParamSet.getHeaders().entrySet()) {
                        requestBuilder.header(entry.getKey(), entry.getValue());
                    }
                }
                if (httpParamSet.isLogin()) {
                    requestBuilder.addHeader("Cookie", AliyunCookieManager.getCookies());
                }
                okHttpRequest = requestBuilder.get().build();
                break;
            case POST:
                requestBuilder = new Request.Builder()
                        .url(httpParamSet.getUrl());
                if (null != httpParamSet.getHeaders()) {
                    for (Map.Entry<String, String> entry : httpParamSet.getHeaders().entrySet()) {
                        requestBuilder.header(entry.getKey(), entry.getValue());
                    }
                }
                if (httpParamSet.isLogin()) {
                    requestBuilder.addHeader("Cookie", AliyunCookieManager.getCookies());
                }
                switch (httpParamSet.isRequestBodyType()) {
                    case TYPE_COMMON:
                        RequestBody reqBody;
                        // A null media type sends commonBody without a Content-Type taken from the
                        // body.
                        reqBody = RequestBody.create(null, httpParamSet.getCommonBody());
                        okHttpRequest = requestBuilder.post(reqBody).build();
                        break;
                    case TYPE_FORM:
                        // Each client parameter becomes one URL-encoded form field.
                        Map<String, String> params = httpParamSet.getClientRequestParams();
                        FormBody.Builder formbuilder = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            formbuilder.add(entry.getKey(), entry.getValue());
                        }
                        RequestBody requestBody = formbuilder.build();
                        okHttpRequest = requestBuilder.post(requestBody).build();
                        break;
                    case TYPE_MULTIPART:
                        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                        multipartBuilder.setType(MultipartBody.FORM);
                        try {
                            // Unlike the GET branch, getFields returns only public fields,
                            // inherited ones included, and each becomes a text part.
                            Field[] fields = requestParams.getClass().getFields();
                            for (Field field : fields) {
                                field.setAccessible(true);
                                multipartBuilder.addFormDataPart(field.getName(), String.valueOf(field.get(httpParamSet)));
                            }
                        } catch (IllegalAccessException e) {
                            Logger.error("http_", "request IllegalAccessException: " + e.getMessage());
                        }
                        HttpParamSet.FileData[] fileDatas = httpParamSet.getFileDatas();
                        if (fileDatas != null && fileDatas.length > 0) {
                            for (HttpParamSet.FileData fileData : fileDatas) {
                                // Each file is attached as its own part with the given field key,
                                // file name and parsed media type.
                                RequestBody fileBody = RequestBody.create(MediaType.parse(fileData.mediaType), fileData.data);
                                multipartBuilder.addFormDataPart(fileData.key, fileData.fileName, fileBody);
                            }
                        }
                        RequestBody multipartBody = multipartBuilder.build();
                        okHttpRequest = requestBuilder.post(multipartBody).build();
                        break;
                }
                break;
        }

        // enqueue runs the call on OkHttp's dispatcher threads, so the callback is invoked off the
        // caller's thread.
        mClient.newCall(okHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, including non-2xx status codes, goes to onSuccess with the
                // unread Response; only transport failures such as connection errors reach onFail.
                callback.onSuccess(response);
            }
        });
    }
}
