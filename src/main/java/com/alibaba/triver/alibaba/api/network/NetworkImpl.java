/*
 * Serves the network calls of a mini-app runtime: fetch-style HTTP requests, file downloads, and
 * file uploads either as hand-built multipart POSTs or through the uploader service. fetch
 * normalises the body, method and headers into NetworkOptions and passes them to
 * requestWithTransport. That method first asks PrefetchManager for data cached under the URL and
 * otherwise sends the request through RVTransportService in an AsyncTask. parseResponse then turns
 * the result into a status/ok/data/headers map shaped by the requested response type. Download and
 * upload check storage permission on API 23 and above, and answer through the BridgeCallback with
 * JSON or a BridgeResponse.Error carrying one of the class's error codes.
 */
package com.alibaba.triver.alibaba.api.network;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import anetwork.channel.aidl.NetworkResponse;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.alibaba.api.network.NetworkOptions.Type;
import com.alibaba.triver.kit.alibaba.prefetch.PrefetchManager;
import com.alibaba.triver.kit.alibaba.utils.NetworkResponseUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.JsBridge;
import com.uploader.export.UploaderGlobal;
import com.uploader.export.TaskError;
import com.uploader.impl.DefaultUploaderDependency;
import com.uploader.impl.RpcClientBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkImpl {
    public static final String STATUS = "status";
    public static final String STATUS_TEXT = "statusText";
    /**
     * Matched against the lowercased Content-Type value, and group 1 is the charset name:
     * "text/html; Charset=GBK" becomes "gbk". Only lowercase letters, digits and hyphens are
     * captured.
     */
    static final Pattern CHARSET_PATTERN = Pattern.compile("charset=([a-z0-9-]+)");
    /**
     * Request codes passed to Activity.requestPermissions, so the Activity's
     * onRequestPermissionsResult can tell the read-storage request from the write-storage request.
     */
    private static final int READ_PERMISSION_REQUEST_CODE = 1;
    private static final int WRITE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Separates the parts of the multipart body in uploadFile. The same constant goes into the
     * Content-Type header and into every delimiter line, so both must come from this one value.
     */
    private static final String MULTIPART_BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR"; // 分界线

    /**
     * Internal hand-off from the transport layer to parseResponse. A statusCode of -1 with a null
     * stream and null headers is the failure signal that notifyFailure sends.
     */
    private interface ResponseCallback {
        void onResponse(int statusCode, InputStream inputStream, Map<String, String> headerFields);
    }

    /**
     * Never throws: any Exception raised while building the request is logged and swallowed, and
     * resultListener is then never called. The float timeout is cast to int, so 2.9 becomes 2. The
     * listener runs on whichever thread delivers the response, which may not be the main thread.
     */
    public static void fetch(String appId, String pluginId, String url, JSONObject headers, String method, String body, float timeout, String responseType, final FetchResultListener resultListener) {
        try {
            if (headers != null) {
                String contentType = headers.getString("Content-Type");
                try {
                    // For an exact, case-sensitive match on this Content-Type, the body is read as
                    // JSON object text and rewritten as key=value pairs.
                    // "application/x-www-form-urlencoded; charset=utf-8" does not match, so that
                    // body is sent unchanged. A body that fails to parse as JSON is also kept as
                    // it was, because the Throwable is caught here.
                    if (TextUtils.equals("application/x-www-form-urlencoded", contentType)) {
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        body = toQueryString(jsonObject);
                    }
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // Uppercases the method and falls back to GET for null or any verb outside these six:
            // "post" becomes "POST", while "OPTIONS" becomes "GET".
            String methodIns = method != null ? method.toUpperCase() : null;
            if (!("GET".equals(methodIns) || "POST".equals(methodIns) || "PUT".equals(methodIns)
                    || "DELETE".equals(methodIns) || "HEAD".equals(methodIns) || "PATCH".equals(methodIns))) {
                methodIns = "GET";
            }
            NetworkOptions.NetworkOptionsBuilder builder = new NetworkOptions.NetworkOptionsBuilder()
                    .setMethod(methodIns)
                    .setUrl(url)
                    .setBody(body)
                    .setType(responseType)
                    .setTimeout((int) timeout);
            // Every header is copied through, including Content-Type, even when the body was
            // rewritten above.
            putHeaders(headers, builder);
            final NetworkOptions options = builder.createOptions();
            // Parsing uses options.getType(), the enum the builder derived from responseType,
            // rather than the raw string.
            requestWithTransport(appId, pluginId, options, new ResponseCallback() {
                @Override
                public void onResponse(int statusCode, InputStream inputStream, Map<String, String> headerFields) {
                    if (resultListener != null) {
                        resultListener.onFetchResult(parseResponse(statusCode, inputStream, headerFields, options.getType()));
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * On -1 the map holds only status, statusText "ERR_CONNECT_FAILED" and null headers, with no
     * ok or data keys. Otherwise ok is true only for codes 200 to 299: 204 gives true and 304
     * gives false. A null stream yields a data entry with a null value.
     */
    public static Map<String, Object> parseResponse(int statusCode, InputStream inputStream, Map<String, String> headerFields, Type type) {
        Map<String, Object> resultMap = new HashMap<>();
        if (-1 == statusCode) {
            resultMap.put(STATUS, -1);
            resultMap.put(STATUS_TEXT, "ERR_CONNECT_FAILED");
        } else {
            resultMap.put(STATUS, statusCode);
            resultMap.put("ok", statusCode >= 200 && statusCode <= 299);
            if (inputStream == null) {
                resultMap.put("data", null);
            } else {
                try {
                    // arraybuffer returns the raw byte[] and base64 returns a string from
                    // Base64.DEFAULT, which inserts line breaks. Any other type is decoded as text
                    // with the response charset and then passed through convertByType.
                    if (Type.arraybuffer.equals(type)) {
                        resultMap.put("data", readBytes(inputStream));
                    } else if (Type.base64.equals(type)) {
                        resultMap.put("data", readBase64(inputStream));
                    } else {
                        // Without headers the content type is "", so the text is decoded as UTF-8.
                        String contentType = headerFields != null ? getHeaderIgnoreCase(headerFields, "Content-Type") : "";
                        String result = readStringWithCharset(inputStream, contentType);
                        resultMap.put("data", convertByType(result, type));
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    resultMap.put("ok", false);
                    resultMap.put("data", "{'err':'Data parse failed!'}");
                }
            }
            resultMap.put(STATUS_TEXT, StatusTextUtils.getStatusText(String.valueOf(statusCode)));
        }
        // Set on both branches. After notifyFailure the value is null.
        resultMap.put("headers", headerFields);
        return resultMap;
    }


    /**
     * json parses the whole text, so the result may be an object, an array or a primitive. jsonp
     * keeps only the text between the first "(" and the last ")": for cb({"a":1}) start is 3, end
     * is 10, and {"a":1} is parsed. A missing "(" or an empty "cb()" (start 3, end 3) gives an
     * empty JSONObject. Any other type returns the string unchanged.
     */
    private static Object convertByType(String result, Type type) throws JSONException {
        Object data = result;
        if (type == Type.json) {
            data = JSONObject.parse(result);
        } else if (type == Type.jsonp) {
            if (result == null || result.isEmpty()) {
                data = new JSONObject();
            } else {
                int start = result.indexOf("(") + 1;
                int end = result.lastIndexOf(")");
                if (start == 0 || start >= end || end <= 0) {
                    data = new JSONObject();
                } else {
                    data = JSONObject.parse(result.substring(start, end));
                }
            }
        }
        return data;
    }

    /**
     * Tries the exact key first, then scans every entry case-insensitively and returns the first
     * match in map iteration order. Returns null if nothing matches, which makes
     * readStringWithCharset use UTF-8.
     */
    private static String getHeaderIgnoreCase(Map<String, String> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        if (map.containsKey(key)) {
            return map.get(key);
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }


    /**
     * Reads the whole stream into memory and does not close it. An unrecognised charset name makes
     * toString(charset) throw UnsupportedEncodingException, and the bytes are then decoded with
     * the platform default. A read error returns "", even if some bytes had already arrived.
     */
    private static String readStringWithCharset(InputStream inputStream, String contentType) {
        String charset = "utf-8";
        if (contentType != null) {
            Matcher matcher = CHARSET_PATTERN.matcher(contentType.toLowerCase());
            if (matcher.find()) {
                charset = matcher.group(1);
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toString(charset);
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
            return baos.toString();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    /**
     * Returns null when readBytes failed; otherwise the bytes are encoded with Base64.DEFAULT.
     */
    private static String readBase64(InputStream inputStream) {
        String result = null;
        byte[] bytes = readBytes(inputStream);
        try {
            if (bytes != null) {
                result = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Buffers the stream in 1 KB reads. Returns null on any read error, discarding bytes already
     * read, so callers store a null data value.
     */
    private static byte[] readBytes(InputStream inputStream) {
        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            result = baos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Values go through getString, so a numeric header value such as 5 is sent as "5". Null
     * headers add nothing.
     */
    private static void putHeaders(JSONObject headers, NetworkOptions.NetworkOptionsBuilder builder) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.getString(key);
                builder.putHeader(key, value);
            }
        }
    }

    /**
     * Keeps only the first value of each header, so several Set-Cookie lines collapse to one.
     * Headers with empty value lists are dropped. A null key, such as the status line in
     * HttpURLConnection-style maps, is stored under "_".
     */
    private static Map<String, String> extractHeaders(RVHttpResponse httpResponse) {
        Map<String, String> resultHeaders = new HashMap<>();
        if (httpResponse.getHeaders() != null) {
            for (Map.Entry<String, List<String>> entry : httpResponse.getHeaders().entrySet()) {
                if (entry.getValue().size() > 0) {
                    resultHeaders.put(entry.getKey() == null ? "_" : entry.getKey(), entry.getValue().get(0));
                }
            }
        }
        return resultHeaders;
    }

    /**
     * Without a registered RVTransportService this only logs, and the callback is never invoked,
     * so fetch's listener gets no result. The actual request runs in the AsyncTask below.
     */
    private static void requestWithTransport(final String appId, final String pluginId, final NetworkOptions options, final ResponseCallback callback) {
        final RVTransportService transportService = RVProxy.get(RVTransportService.class);
        if (transportService != null) {
            byte[] body = null;
            // The body is encoded with String.getBytes(), the platform default charset. A null or
            // empty body sends no request data.
            if (!TextUtils.isEmpty(options.getBody())) {
                body = options.getBody().getBytes();
            }
            final RVHttpRequest request = RVHttpRequest.newBuilder()
                    .url(options.getUrl())
                    .headers(options.getHeaders())
                    .method(options.getMethod())
                    .timeout(options.getTimeout())
                    .requestData(body)
                    .build();
            // appId and pluginId travel with the request as extension parameters for the transport
            // service.
            request.addExtParams("appId", appId);
            request.addExtParams("pluginId", pluginId);

            // AsyncTask.execute() uses the process-wide serial executor, so these requests queue
            // behind each other and behind any other AsyncTask in the app.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // Prefetched data for the exact URL is preferred. onGetDataSuccess reports
                        // it directly, and onGetDataFail sends the real request.
                        PrefetchManager.getHttpData(request.getUrl(), new PrefetchManager.PrefetchListener() {
                            @Override
                            public void onGetDataSuccess(Object data) {
                                // Data that is not a NetworkResponse leads to no callback at all.
                                // A NetworkResponse is wrapped into RVHttpResponse so both paths
                                // report the same shape.
                                if (data instanceof NetworkResponse && data != null) {
                                    NetworkResponse result = (NetworkResponse) data;
                                    RVHttpResponse httpResponse = NetworkResponseUtils.wrapResponse(result);
                                    if (callback != null) {
                                        callback.onResponse(httpResponse.getStatusCode(), httpResponse.getResStream(), extractHeaders(httpResponse));
                                    }
                                }
                            }

                            @Override
                            public void onGetDataFail() {
                                // Sends the request synchronously on the calling thread. A null
                                // response or any of the three checked exceptions is reported as
                                // status -1.
                                try {
                                    RVHttpResponse httpResponse = transportService.httpRequest(request);
                                    if (httpResponse != null && callback != null) {
                                        callback.onResponse(httpResponse.getStatusCode(), httpResponse.getResStream(), extractHeaders(httpResponse));
                                    } else {
                                        notifyFailure(callback);
                                    }
                                } catch (InterruptedException e) {
                                    ThrowableExtension.printStackTrace(e);
                                    notifyFailure(callback);
                                } catch (ExecutionException e) {
                                    ThrowableExtension.printStackTrace(e);
                                    notifyFailure(callback);
                                } catch (IOException e) {
                                    ThrowableExtension.printStackTrace(e);
                                    notifyFailure(callback);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        try {
                            RVHttpResponse httpResponse = transportService.httpRequest(request);
                            if (httpResponse != null && callback != null) {
                                callback.onResponse(httpResponse.getStatusCode(), httpResponse.getResStream(), extractHeaders(httpResponse));
                            } else {
                                notifyFailure(callback);
                            }
                        } catch (InterruptedException ex) {
                            ThrowableExtension.printStackTrace(ex);
                            notifyFailure(callback);
                        } catch (ExecutionException ex) {
                            ThrowableExtension.printStackTrace(ex);
                            notifyFailure(callback);
                        } catch (IOException ex) {
                            ThrowableExtension.printStackTrace(ex);
                            notifyFailure(callback);
                        }
                    }
                    return null;
                }
            }.execute();
        } else {
            Log.e("windmill:NetworkImpl", "No HttpAdapter found,request failed.");
        }
    }

    /**
     * Sends the -1 sentinel, which parseResponse turns into ERR_CONNECT_FAILED. Does nothing when
     * there is no callback.
     */
    private static void notifyFailure(ResponseCallback callback) {
        if (callback != null) {
            callback.onResponse(-1, null, null);
        }
    }

    /**
     * Only values are URL-encoded, as UTF-8; keys go in raw, and a null value becomes an empty
     * one. The counter compared with size()-1 leaves the '&' off the last pair: {"a":"x
     * y","b":null} gives "a=x+y&b=". Pairs follow the JSONObject's iteration order. If an
     * exception occurs, the string as built so far is returned.
     */
    private static String toQueryString(JSONObject jsonObject) {
        String queryString = "";
        try {
            int entrySize = 0;
            Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue().toString();

                if (entrySize >= jsonObject.size() - 1) {
                    queryString += key + "=" + URLEncoder.encode(value, "UTF-8");
                } else {
                    queryString += key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                }
                entrySize++;
            }
        } catch (Exception ex) {
        }
        return queryString;
    }

    // 文件下载相关代码
    static void downloadFile(final Activity context, String url, final BridgeCallback bridgeCallback, String referer) {
        // On API 23 and above, a missing write permission triggers the system request and
        // immediately fails with code 13. The download does not wait for the grant, so the
        // mini-app must call again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION_REQUEST_CODE);
                if (context.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                }
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_DOWNLOAD_NO_PERMISSION, "Permission denied"));
                return;
            }
        }
        RVTransportService transportService = RVProxy.get(RVTransportService.class);
        RVDownloadRequest downloadRequest = new RVDownloadRequest();
        downloadRequest.setDownloadUrl(url);
        // Files land in the app's external cache directory under ariver/<referer>. With referer
        // "app1" the directory is <externalCache>/ariver/app1.
        String dir = context.getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator + "ariver" + File.separator + referer;
        downloadRequest.setDownloadDir(dir);
        transportService.addDownload(downloadRequest, new RVDownloadCallback() {
            // Preparation and progress events are not forwarded, so the bridge only ever sees the
            // final outcome.
            @Override
            public void onPrepare(String taskId) {

            }

            @Override
            public void onProgress(String taskId, int progress) {

            }

            @Override
            public void onCancel(String taskId) {
                // A cancelled download is reported as failure code 12, with the task id as the
                // message.
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_DOWNLOAD_FAILED, taskId));
            }

            @Override
            public void onFinish(@Nullable String file) {
                // The downloaded path is converted through LocalIdProxy into a local id, and the
                // mini-app receives that id as apFilePath rather than the raw file path.
                String local = com.alibaba.ariver.commonability.file.proxy.LocalIdProxy.get().encodeToLocalId(file);
                JSONObject obj = new JSONObject();
                obj.put("apFilePath", (Object) local);
                bridgeCallback.sendJSONResponse(obj);
            }

            @Override
            public void onFailed(String taskId, int errorCode, String errorMessage) {
                // The transport's errorCode is dropped; only its message reaches the bridge,
                // always under code 12.
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_DOWNLOAD_FAILED, errorMessage));

            }
        });
    }

    /**
     * 提交表单时使用,如:<input type="file" name="file"/>
     */
    private final static String PREFIX = "--";

    /** 内容换行 */
    private final static String LINEND = "\r\n";

    /** 文件的type */
    private final static String FILE_TYPE = "Content-Type: ";

    /**
     * Codes carried in BridgeResponse.Error. Download and upload failures both use 12, a
     * permission refusal uses 13 in both flows, and a missing upload file uses 11.
     */
    public static final int ERROR_CODE_DOWNLOAD_FAILED = 12;
    public static final int ERROR_CODE_DOWNLOAD_NO_PERMISSION = 13;
    public static final int ERROR_CODE_UPLOAD_FILE_FAILED = 12;
    public static final int ERROR_CODE_UPLOAD_FILE_NOT_EXIT = 11;
    public static final int ERROR_CODE_UPLOAD_FILE_NO_PERMISSION = 13;

    /**
     * On a new thread, builds a multipart/form-data body by hand: one part per formData entry,
     * then one file part. It streams the body over HttpURLConnection and replies with statusCode,
     * data and header. The permission check works as in downloadFile, with the read permission and
     * code 13.
     */
    static void uploadFile(final Activity context, final BridgeCallback bridgeCallback, final Map<String, Object> formData,
                           final String filePath, final String fileType,
                           final String contentType,
                           final String url, final JSONObject header) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
                if (context.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                }
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_NO_PERMISSION, "Permission denied"));
                RVLogger.e("UploadFile no permission");
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The file's existence is not checked here. A missing file surfaces later as
                    // FileNotFoundException from FileInputStream, which maps to code 11.
                    File file = new File(filePath);
                    // 用来写入要提交的字符串数据
                    StringBuilder builder = new StringBuilder();
                    // 遍历map input 里面的数据
                    if (formData != null) {
                        // Each field becomes a delimiter line, a Content-Disposition naming the
                        // field, a blank line and the value followed by CRLF. String concatenation
                        // turns a null value into "null".
                        for (String s : formData.keySet()) {
                            builder.append(PREFIX).append(MULTIPART_BOUNDARY).append(LINEND);
                            builder.append("Content-Disposition: form-data; name=\"" + s + "\""
                                    + LINEND);
                            builder.append(LINEND);
                            builder.append(formData.get(s) + LINEND);
                        }
                    }

                    builder.append(PREFIX).append(MULTIPART_BOUNDARY).append(LINEND);
                    // Takes the last path segment as the filename: "/sdcard/a/b.png" splits into
                    // ["", "sdcard", "a", "b.png"] and gives "b.png". A path without a separator
                    // has a split length of 1 and is used whole.
                    String[] split = filePath.split(File.separator);
                    String filename = filePath;
                    if (split.length >= 2) {
                        filename = split[split.length - 1];
                    }
                    // fileType supplies the form field name of the file part, not its MIME type.
                    builder.append("Content-Disposition: form-data; name=\"" + fileType
                            + "\"; filename=\"" + filename + "\"" + LINEND);
                    // The part's type is contentType plus the extension: "image" with "x.png"
                    // gives "image/png", and a path without an extension gives "image/".
                    builder.append(FILE_TYPE + contentType + "/" + getFileExtension(filePath) + LINEND);
                    builder.append(LINEND);

                    // The preamble is measured in UTF-8 bytes, not characters, so Content-Length
                    // stays correct for non-ASCII field values or filenames. The trailer's leading
                    // CRLF ends the file data before the closing "--boundary--" line.
                    byte[] inputContentBytes = builder.toString().getBytes("UTF-8");
                    byte[] endData = (LINEND + PREFIX + MULTIPART_BOUNDARY + PREFIX + LINEND).getBytes("UTF-8");

                    URL uri = new URL(url);
                    connection = (HttpURLConnection) uri.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + MULTIPART_BOUNDARY);
                    // The declared length is preamble plus file.length() plus trailer. It must
                    // equal the bytes written below, so both byte arrays are built before the
                    // connection opens.
                    connection.setRequestProperty("Content-Length", String.valueOf(inputContentBytes.length + file.length() + endData.length));

                    // Caller headers are applied after the defaults, and setRequestProperty
                    // replaces existing values, so a caller can override Content-Type or
                    // Content-Length here.
                    if (header != null) {
                        Set<String> headerSet = header.keySet();
                        for (String key : headerSet) {
                            Object headerValue = header.get(key);
                            connection.setRequestProperty(key, headerValue == null ? null : headerValue.toString());
                        }
                    }

                    // Must be set before getOutputStream(); otherwise the connection will not
                    // accept a request body.
                    connection.setDoOutput(true);

                    // 开始上传文件
                    OutputStream outputStream = connection.getOutputStream();
                    InputStream inputStream = null;
                    // Writes the preamble, then the file in 1 KB chunks, then the trailer, in that
                    // order. The finally block closes both streams even if a write fails.
                    try {
                        inputStream = new FileInputStream(file);
                        // write input content bytes
                        outputStream.write(inputContentBytes);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }

                        // write endData
                        outputStream.write(endData);
                        outputStream.flush();
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        outputStream.close();
                    }

                    // Only exactly 200 counts as success. A 201 or 204 is reported as code 12,
                    // with the status code and message in the text.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        InputStream inputStream2;

                        inputStream2 = connection.getInputStream();
                        String result;
                        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
                        int ch;
                        // Reads the response one byte at a time, then decodes it as UTF-8 and
                        // trims surrounding whitespace.
                        while ((ch = inputStream2.read()) != -1) {
                            responseBytes.write(ch);
                        }
                        result = responseBytes.toString("UTF-8").trim();

                        JSONObject jsonObject = new JSONObject();
                        // statusCode is stored as a string here, unlike the numeric status in
                        // fetch results.
                        jsonObject.put("statusCode", String.valueOf(connection.getResponseCode()));
                        jsonObject.put("data", result);
                        Map<String, List<String>> headerFields = connection.getHeaderFields();
                        Map<String, Object> headers = new HashMap<>();
                        // Skips the null key that HttpURLConnection uses for the status line. Each
                        // header keeps its full value list, unlike extractHeaders, which keeps
                        // only the first value.
                        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                            if (entry.getKey() != null) {
                                headers.put(entry.getKey(), entry.getValue());
                            }
                        }
                        jsonObject.put("header", headers);
                        bridgeCallback.sendJSONResponse(jsonObject);
                    } else {
                        String errorMessage = "response error: " + connection.getResponseCode() + ", " + connection.getResponseMessage();
                        bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_FAILED, errorMessage));
                        RVLogger.e("UploadFile errorMessage: " + connection.getResponseCode() + ", " + connection.getResponseMessage());
                    }
                } catch (FileNotFoundException e) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_NOT_EXIT, "File not exist"));
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e("UploadFile Catch FileNotFoundException", e);
                } catch (IOException e) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_FAILED, "File upload failed"));
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e("UploadFile Catch IOException: ", e);
                } catch (Exception e) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_FAILED, "File upload failed"));
                    ThrowableExtension.printStackTrace(e);
                    RVLogger.e("UploadFile Catch Exception", e);
                } finally {
                    // Runs on every outcome once the connection exists, including the error
                    // branches.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Header entries become the upload's meta info, with values turned into strings and null
     * values kept as null. An empty bizType fails with code 12 before permission is checked. The
     * permission refusal path matches uploadFile's, without logging.
     */
    static void uploadWithUploader(final Activity context, final BridgeCallback bridgeCallback, final String filePath, JSONObject header,
                                   final String bizType) {

        final Map<String, String> metaInfo = new HashMap<>();
        if (header != null) {
            Set<Map.Entry<String, Object>> entrySet = header.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? null : entry.getValue().toString();
                metaInfo.put(key, value);
            }
        }
        if (TextUtils.isEmpty(bizType)) {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_FAILED, "bieType is null"));
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_PERMISSION_REQUEST_CODE);
                if (context.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                }
                bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_NO_PERMISSION, "Permission denied"));
                return;
            }
        }

        // Resets the process-wide UploaderGlobal context and dependency on every call, with an
        // RpcClientBridge set to environment 0, so the latest call's configuration replaces any
        // earlier one.
        UploaderGlobal.setContext(context.getApplicationContext());
        RpcClientBridge bridge = new RpcClientBridge(context.getApplicationContext());
        bridge.setEnvironment(0);
        UploaderGlobal.putDependency(new DefaultUploaderDependency(context.getApplicationContext(), bridge));
        // The task object exposes bizType, path, extension and meta info to the uploader; the
        // third argument to uploadAsync is null.
        JsBridge.get().uploadAsync(new IUploaderTask() {
            @Override
            @NonNull
            public String getBizType() {
                return bizType;
            }

            @Override
            @NonNull
            public String getFilePath() {
                return filePath;
            }

            @Override
            @NonNull
            public String getFileType() {
                // Takes the text after the last dot: "/sdcard/pic.jpg" gives "jpg", and a path
                // without a dot gives "".
                String[] split = filePath.split("\\.");
                String fileType = "";
                if (split.length > 1) {
                    fileType = split[split.length - 1];
                }
                return fileType;
            }

            @Override
            @Nullable
            public Map<String, String> getMetaInfo() {
                return metaInfo;
            }
        }, new ITaskListener() {
            // Wait, start, progress, resume and pause events are ignored. The bridge is answered
            // only from onSuccess or onFailure; a cancelled task sends nothing.
            @Override
            public void onWait(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onStart(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onProgress(IUploaderTask iUploaderTask, int i) {

            }

            @Override
            public void onResume(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onPause(IUploaderTask iUploaderTask) {

            }

            @Override
            public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                // The uploader's result value is returned to the mini-app under the "header" key.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("header", iTaskResult.getResult());
                bridgeCallback.sendJSONResponse(jsonObject);
            }

            @Override
            public void onFailure(IUploaderTask iUploaderTask, TaskError iTaskError) {
                // Maps a failure by searching the error text, in this order: "Permission denied"
                // gives 13, "!file.exists()" gives 11, and anything else gives 12. A null info is
                // treated as "", which falls through to 12.
                String info = "";
                if (iTaskError.info != null) {
                    info = iTaskError.info;
                }
                if (info.indexOf("Permission denied") > -1) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_NO_PERMISSION, "Permission denied: " + info));
                } else if (info.indexOf("!file.exists()") > -1) {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_NOT_EXIT, "File not found: " + info));
                } else {
                    bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(ERROR_CODE_UPLOAD_FILE_FAILED, "File upload failed: " + info));
                }
            }

            @Override
            public void onCancel(IUploaderTask iUploaderTask) {

            }
        }, null);
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz". split drops trailing empty
     * strings, so "a." becomes ["a"] and returns "", as does a name without a dot.
     */
    private static String getFileExtension(String fileName) {
        String[] split = fileName.split("\\.");
        if (split.length >= 2) {
            return split[split.length - 1];
        }

        return "";
    }

    /**
     * Receives the map built by parseResponse, passed as an Object.
     */
    interface FetchResultListener {
        void onFetchResult(Object result);
    }
}
