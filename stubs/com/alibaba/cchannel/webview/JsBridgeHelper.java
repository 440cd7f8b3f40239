// Stand-in for the web container's JS-bridge core (missing from the tree): lists and calls the methods of the bridge objects a page may use.
package com.alibaba.cchannel.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class JsBridgeHelper {
    private JsBridgeHelper() {
    }

    /** The prompt-based bridge is used; no object is handed to the page's script engine directly. */
    public static boolean isSafe() {
        return false;
    }

    public static boolean supportNetworkReflect() {
        return WebViewUtils.supportNetworkReflect();
    }

    public static boolean needSign(String url) {
        return WebViewUtils.needSign(url);
    }

    public static String javaScriptEscape(String s) {
        return WebViewUtils.javaScriptEscape(s);
    }

    public static void loadErrorJavascript(Throwable e, String callbackId, WebView webView) {
        WebViewUtils.loadErrorJavascript(e, callbackId, webView);
    }

    /** Appends the bridge object's callable method names as quoted, comma-separated entries. */
    public static void drawMethods(Object object, StringBuilder out) {
        if (object == null) return;
        boolean first = true;
        for (Method m : object.getClass().getMethods()) {
            if (m.getDeclaringClass() == Object.class || Modifier.isStatic(m.getModifiers())) continue;
            if (!m.isAnnotationPresent(JavascriptInterface.class)) continue;
            if (!first) out.append(',');
            out.append('"').append(javaScriptEscape(m.getName())).append('"');
            first = false;
        }
    }

    public static String toJson(Object o) {
        if (o == null) return "null";
        if (o instanceof String) return JSONObject.quote((String) o);
        if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (o instanceof JSONObject || o instanceof JSONArray) return o.toString();
        Object wrapped = JSONObject.wrap(o);
        return wrapped == null ? JSONObject.quote(String.valueOf(o)) : (wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString());
    }

    public static String buildError(Throwable e) {
        String msg = e == null ? "" : String.valueOf(e.getMessage());
        return "{\"error\":\"" + (e == null ? "Error" : e.getClass().getSimpleName()) + "\",\"msg\":\"" + javaScriptEscape(msg) + "\"}";
    }

    /**
     * Calls objName.methodName with the JSON array of arguments; a method whose last parameter is a
     * JsCallback gets one that answers the page through callbackId. Returns the result as JSON.
     */
    public static String send(SafeWebView view, String objName, String methodName, String jsonArgs, String callbackId) {
        try {
            return invoke(view, objName, methodName, jsonArgs, callbackId);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String invoke(SafeWebView view, String objName, String methodName, String jsonArgs, String callbackId) throws Exception {
        Map<String, Object> bridges = view.getBridges();
        Object target = bridges == null ? null : bridges.get(objName);
        if (target == null) {
            throw new IllegalArgumentException("no bridge object " + objName);
        }
        JSONArray args = jsonArgs == null || jsonArgs.isEmpty() ? new JSONArray() : new JSONArray(jsonArgs);
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(methodName)) continue;
            Class<?>[] types = m.getParameterTypes();
            boolean withCallback = types.length > 0 && types[types.length - 1] == JsCallback.class;
            int plain = withCallback ? types.length - 1 : types.length;
            if (plain != args.length()) continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < plain; i++) {
                values[i] = convert(args.opt(i), types[i]);
            }
            if (withCallback) {
                values[plain] = new DefaultJsCallback(view, callbackId);
            }
            return toJson(m.invoke(target, values));
        }
        throw new NoSuchMethodException(objName + "." + methodName + "/" + args.length());
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == JSONObject.NULL) v = null;
        if (type == String.class) return v == null ? null : String.valueOf(v);
        if (type == int.class || type == Integer.class) return v == null ? 0 : ((Number) v).intValue();
        if (type == long.class || type == Long.class) return v == null ? 0L : ((Number) v).longValue();
        if (type == double.class || type == Double.class) return v == null ? 0d : ((Number) v).doubleValue();
        if (type == float.class || type == Float.class) return v == null ? 0f : ((Number) v).floatValue();
        if (type == boolean.class || type == Boolean.class) return v != null && Boolean.parseBoolean(String.valueOf(v));
        return v;
    }

    public static WebResourceResponse getWebResourceResponse(WebView view, String url, String method, Map<String, String> headers, byte[] body, boolean readBody) {
        return getWebResourceResponse(view, url, method, headers, body, null, readBody, false);
    }

    /** Fetches the address itself and hands the answer to the web view as its response. */
    public static WebResourceResponse getWebResourceResponse(WebView view, String url, String method, Map<String, String> headers,
                                                             byte[] body, String enctype, boolean readBody, boolean post) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(WebViewUtils.sign(method, url, body)).openConnection();
            conn.setRequestMethod(method == null ? "GET" : method);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (enctype != null) conn.setRequestProperty("Content-Type", enctype);
            if (body != null && body.length > 0) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = WebViewUtils.readFully(in);
            String type = conn.getContentType() == null ? "text/html" : conn.getContentType();
            String mime = type.split(";")[0].trim();
            String encoding = "UTF-8";
            int cs = type.toLowerCase().indexOf("charset=");
            if (cs >= 0) encoding = type.substring(cs + 8).trim();
            return new WebResourceResponse(mime, encoding, new ByteArrayInputStream(data), readBody);
        } catch (Exception e) {
            return null;
        }
    }
}
