/*
 * Builds a GET request URL from a parameter object, sends it over HTTP or HTTPS, and hands the raw
 * body to a response object for parsing. doRequest calls generateUrl, which lets the subclass fill
 * the query and data maps through assembleParams, then adds the shared device and app fields and
 * packs the data map into one JSON query value. For HTTPS, the connection uses a TLS socket
 * factory, wrapped in a proxy tunnel when Utils reports a proxy for the context. Gzip-encoded
 * bodies are unpacked before parsing.
 */
package com.taobao.android.ssologinwrapper.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.ssologinwrapper.remote.httpscer.SSLTunnelSocketFactory;
import com.taobao.android.ssologinwrapper.remote.httpscer.X509TrustManagerStrategy;
import com.taobao.android.ssologinwrapper.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.json.JSONObject;

/**
 * SSO的远程请求
 * 
 *
 */
public abstract class SsoRemoteRequest {
	private final String UA = "anclient";
	/**
	 * Sent as the user agent by the tunnelling socket factory when an HTTPS proxy is in use.
	 */
	private String userAgent = "anclient";

	/**
	 * Used only to look up the HTTPS proxy settings.
	 */
	private Context appContext;

	public SsoRemoteRequest(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * 组装请求参数
	 * 
	 * 请求参数有两块构成
	 * 
	 * 1、请求时的公有参数，包括imei、imsi、ttid等等 2、请求时的业务参数，由具体的请求方来组装
	 * 公有参数获取由本类来公用的实现化，其余的参数有子类来实现
	 * 
	 * @param queryParams
	 *            请求中的一级参数
	 * @param dataParams
	 *            请求中的二级参数
	 * @param param
	 *            自定义的业务参数
	 */
	protected abstract void assembleParams(HashMap<String, String> queryParams,
			HashMap<String, String> dataParams, ISsoRemoteRequestParam param);

	/**
	 * 生成url
	 * 
	 * @param param 请求参数
	 * @param https 是否使用https
	 * @return 请求url，param为空时返回空串
	 */
	protected String generateUrl(ISsoRemoteRequestParam param, boolean https) {
		String retUrl = "";
		if (param == null) {
			return retUrl;
		}
		HashMap<String, String> queryParams = new HashMap<String, String>();
		HashMap<String, String> dataParams = new HashMap<String, String>();
		// Subclass values go in first, so the shared keys set below (ttid, imei, imsi, t, appKey,
		// data and the device id keys) override any the subclass put there.
		assembleParams(queryParams, dataParams, param);
		// 基本参数。子类不可以更变。统一放这里
		queryParams.put("ttid", param.getTtid());
		queryParams.put("imei", param.getImei());
		queryParams.put("imsi", param.getImsi());
		// When no server time is given, t falls back to the local clock in epoch milliseconds.
		queryParams.put("t", TextUtils.isEmpty(param.getServerTime()) ? String
				.valueOf(System.currentTimeMillis()) : param.getServerTime());
		if (!TextUtils.isEmpty(param.getDeviceId())) {
			queryParams.put("device_id", param.getDeviceId());
		}
		if (!TextUtils.isEmpty(param.getDeviceId())) {
			queryParams.put("deviceId", param.getDeviceId());
		}
		queryParams.put("appKey", param.getAppKey());
		String baseUrl = https ? Utils.BASE_API_URL_HTTPS
				: Utils.BASE_API_URL_HTTP;
		// The whole data map becomes a single JSON string, so an empty map is sent as "{}".
		queryParams.put("data", new JSONObject(dataParams).toString());
		if (baseUrl != null && baseUrl.length() > 0) {
			Uri baseUri = Uri.parse(baseUrl);
			Uri.Builder builder = baseUri.buildUpon();
			String path = baseUri.getPath();
			// Gives a base URL that has no path a path segment before the query parameters are
			// appended.
			if (path == null || path.length() == 0) {
				builder.appendPath("");
			}
			// Entries come out in HashMap order, so the order of parameters in the URL is not
			// fixed.
			Object[] keySet = queryParams.entrySet().toArray();
			for (int i = 0; i < keySet.length; i++) {
				builder = builder.appendQueryParameter(((Map.Entry<String, String>) keySet[i]).getKey(),
						((Map.Entry<String, String>) keySet[i]).getValue());
			}
			retUrl = builder.toString();
		}
		// Stays the empty string when the base URL is null or empty.
		return retUrl;
	}

	/**
	 * 发送请求
	 * 
	 * @param param 请求参数
	 * @param response：返回对象实例
	 * @param https 是否使用https
	 * @return 解析后的返回对象
	 * @throws IOException
	 */
	public Object doRequest(ISsoRemoteRequestParam param, SsoRemoteResponse response,  boolean https)
			throws IOException {
		// A null param yields an empty URL, and new URL then throws MalformedURLException, an
		// IOException.
		final String url = generateUrl(param,  https);
		Log.v("sso request", "url:" + url);

		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		URL u = new URL(url);
		HttpURLConnection conn = null;
		if (https) {
			conn = getHttpsApiConnector(u);
		} else {
			conn = getHttpApiConnector(u);
		}
		conn.setRequestProperty("Accept-Encoding", "gzip");
		conn.connect();
		// The status code is stored before the body is read; for error statuses getInputStream
		// throws IOException, so parse is not reached.
		response.httpCode = conn.getResponseCode(); // 获取响应的状态码
		InputStream in = conn.getInputStream();
		GZIPInputStream gzip = null;
		DataInputStream dis = null;
		try {
			// Only an exact, case-sensitive "gzip" header value turns on decompression.
			if (conn.getContentEncoding() != null
					&& "gzip".compareTo(conn.getContentEncoding()) == 0) {
				gzip = new GZIPInputStream(in);
				dis = new DataInputStream(gzip);
			} else {
				dis = new DataInputStream(in);
			}
			byte pkg[] = new byte[2048];
			int tempLength = 0;
			// Copies the body in 2048-byte chunks until read returns -1 at end of stream.
			while ((tempLength = dis.read(pkg, 0, 2048)) != -1) {
				output.write(pkg, 0, tempLength);
			}
		} finally {
			if (dis != null) {
				dis.close();
			}
			if (gzip != null) {
				gzip.close();
			}
			in.close();
		}
		// The caller gets whatever the response's parse returns, which may be a new object rather
		// than the instance passed in.
		return response.parse(output.toByteArray());
	}

	private HttpURLConnection getHttpApiConnector(URL url) throws IOException {
		HttpURLConnection conn = null;
		conn = (HttpURLConnection) url.openConnection();
		return conn;
	}

	private HttpsURLConnection getHttpsApiConnector(URL url) throws IOException {
		HttpsURLConnection conn = null;
		SSLSocketFactory factory = null;
		try {
			boolean useTrustStrategy = true;
			// On SDK level 8 and below the custom trust manager is skipped and the system trust is
			// used.
			if (Build.VERSION.SDK_INT <= 8) {
				useTrustStrategy = false;
			}
			TrustManager[] tm = null;
			if (useTrustStrategy
					&& X509TrustManagerStrategy.getX509TrustManager() != null) {
				tm = new TrustManager[] { X509TrustManagerStrategy
						.getX509TrustManager() };
			} else {
				Log.v("https", "use the default trust :" + useTrustStrategy
						+ ",v=" + Build.VERSION.SDK_INT);
				// null 表示使用系统默认的证书校验
				tm = null;
			}
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered.
			sc.init(null, tm, new SecureRandom());
			factory = sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A non-null host means connections go through an SSL tunnel opened via this proxy.
		HttpHost httpshost = Utils.getHttpsProxyInfo(appContext);
		SSLTunnelSocketFactory tunnelfactory = null;
		if (httpshost != null) {
			Log.d("https connector", "https:proxy:" + httpshost.getHostName()
					+ ":" + httpshost.getPort());
			tunnelfactory = new SSLTunnelSocketFactory(
					httpshost.getHostName(), httpshost.getPort(), factory, userAgent);
		} else {
			Log.d("https connector", "https:proxy: none");
		}
		conn = (HttpsURLConnection) url.openConnection();
		if (tunnelfactory != null) {
			conn.setSSLSocketFactory(tunnelfactory);
		} else {
			conn.setSSLSocketFactory(factory);
		}
		conn.setRequestProperty("Connection", "Keep-Alive");
		return conn;
	}
}
