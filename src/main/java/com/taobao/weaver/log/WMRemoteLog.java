/*
 * Ships log entries to a remote server over HTTP once that server has been verified. openRemoteLog
 * sends a random client id to the server's verify endpoint and checks the signed reply against the
 * embedded certificate. On success it stores the write address in memory and in SharedPreferences.
 * writeRemoteLog queues each entry as a JSON object and starts a timer once; the timer task posts
 * the whole queue as a JSON array every second while an address is set. A non-200 reply clears the
 * address, and the queue and timer are static state guarded by lock.
 */
package com.taobao.weaver.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public class WMRemoteLog {
	public static String certificate = "MIIDBjCCAe4CCQC9oohSmwbeRzANBgkqhkiG9w0BAQUFADBFMQswCQYDVQQGEwJBVTETMBEGA1UECBMKU29tZS1TdGF0ZTEhMB8GA1UEChMYSW50ZXJuZXQgV2lkZ2l0cyBQdHkgTHRkMB4XDTE3MDcxMTA4MzM0NVoXDTI3MDcwOTA4MzM0NVowRTELMAkGA1UEBhMCQVUxEzARBgNVBAgTClNvbWUtU3RhdGUxITAfBgNVBAoTGEludGVybmV0IFdpZGdpdHMgUHR5IEx0ZDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAK5TScfObVckfo1poxYcE+wgHNqNBbvDRhIV/8h8iXCUq0YAnV4oXgMGhOjYXsfMvLsOFNYCKZavLSqqMDBXBe7+uwFwOKEuvMiOnIu8AkjkiOfDrL1tQAg9dJhu4Jjv/P86YYkg2C2W0C8x9vWErrZ3OZwGm0hmXGeDxticHKnn8FivXoukSSmtdF3GeXuKlNH0KgZThUncuDGgaAwSYhm765FXz7onNgKZm8D9L1S3JpdFpj/rxAqQNfMaFABab4xoE1HWfbME486ELjuGnXlomTTt5aRuf6WZlblJbnz2/awPBGVv06ff9dAwlbtMHIGuiETrQIg/Dv+cUQTlyg0CAwEAATANBgkqhkiG9w0BAQUFAAOCAQEAfHHWTBWxiH2pQz2qZLBThlXAjhoaCGbFVcmiEEmAG52GMgh5TZ23ZOD1Chi0+6mXq/eKzJYLAEtZT2CsVRrBVPdqzbPU0phh8dz5RDHEywkfcLIZ8H1v6Kp3nA48URFCtL1PgUaihpoFmoo0phjTpMQH+eYycAwyhRGGFY0XNbfEJO62I93BaybDpSGM9hHWBVTlad/0gG55UkVIeFzCIIWsDm1qiVG9+KeSU418/JHprSJYeKvkghgk/Oz/mznWQvIWsncRY1D0MneusIrKHVIj17/hPqCXncaUkXkBJsQjYSy9Qk3zdeHx1u9EAmsAQzR+EO/oK70sgvBkuFITUA==";
	public static String rsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArlNJx85tVyR+jWmjFhwT7CAc2o0Fu8NGEhX/yHyJcJSrRgCdXiheAwaE6Nhex8y8uw4U1gIplq8tKqowMFcF7v67AXA4oS68yI6ci7wCSOSI58OsvW1ACD10mG7gmO/8/zphiSDYLZbQLzH29YSutnc5nAabSGZcZ4PG2JwcqefwWK9ei6RJKa10XcZ5e4qU0fQqBlOFSdy4MaBoDBJiGbvrkVfPuic2ApmbwP0vVLcml0WmP+vECpA18xoUAFpvjGgTUdZ9swTjzoQuO4adeWiZNO3lpG5/pZmVuUlufPb9rA8EZW/Tp9/10DCVu0wcga6IROtAiD8O/5xRBOXKDQIDAQAB";
	/**
	 * Created on the first write; entries wait here until an upload writes them out.
	 */
	public static  ArrayList<JSONObject> pendingLogs;
	/**
	 * Started by the first writeRemoteLog call and not cancelled here; its task fires right away
	 * and then every 1000 ms.
	 */
	public static Timer uploadTimer;
	public static Object lock = new Object();
	public static String remoteServerAddress;
	public static String serverAddressKey = "remoteServerAddress";
	/**
	 * Needed for SharedPreferences; without it the server address is kept only in the static
	 * field.
	 */
	public static Application application;

	public static void openRemoteLog(String parameter, Application app, String appInfo, CompletionHandler result) {
		try {
			JSONObject param = new JSONObject(parameter);
			application = app;
			String serverAddress = param.getString("server");
			String idValue = param.getString("id");
			if (serverAddress == null || idValue == null) {
				if (result != null) {
					result.result(false, "Invalid parameter");
				}
			}

			int str_Len = 32;
			char[] randomPassword = new char[str_Len];
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < randomPassword.length; i++) {
				// nextInt(95) gives 0..94, so each character falls in 32..126, the printable ASCII
				// range. The 32 characters form the client id that the server's signed reply must
				// cover.
				randomPassword[i] = (char)(random.nextInt(95) + 32);
			}

			String clientId = String.valueOf(randomPassword);
			String packageName = app.getPackageName();
			// clientId and the package name are URL-encoded because the random id may contain
			// spaces, '&' or '='; appInfo is appended as given.
			String verifyAddress = serverAddress + "/remoteLog/verify?v=1.0" + "&id=" + idValue
					+ "&clientId=" + URLEncoder.encode(clientId, "UTF-8")
					+ "&os=Android&appName=" + URLEncoder.encode(packageName, "UTF-8")
					+ "&appVersion=" + appInfo;

			URL url = new URL(verifyAddress);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET"); 
			connection.connect();

			int responseCode = connection.getResponseCode();
			BufferedInputStream inputStream = null;
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			try {
				inputStream = new BufferedInputStream(connection.getInputStream());
				byte[] buf = new byte[1024]; 
				int bytesRead;
				// Reads the body in 1024-byte chunks until read returns -1 or 0, collecting it for
				// the signature check.
				while (true) {
					bytesRead = inputStream.read(buf);
					if (bytesRead <= 0) {
						break;
					}

					response.write(buf, 0, bytesRead);
				}
			}
			finally {
				if (inputStream != null) {
					inputStream.close();
				}
				connection.disconnect();
			}

			String errorMessage = "";
			// A 200 whose reply verifies stores the write address. A 200 that fails verification,
			// or any code other than 200 and 400, sets an error message, and result reports
			// success exactly when errorMessage stays empty.
			if (responseCode != 400) {
				if (responseCode == 200) {
					if (verifyResponse(response.toByteArray(), clientId, idValue)) {
						setRemoteServerAddress(serverAddress + "/remoteLog/write?id=" + idValue);
					}
					else {
						errorMessage = "Server connect failed, try again";
					}
				}
				else {
					errorMessage = "Server connect failed: network error";
				}
			}

			if (result != null) {
				result.result(errorMessage.length() == 0, errorMessage);
			}
		}
		catch (Exception e) {
			if (result != null) {
				result.result(false, e.toString());
			}
		}
	}

	public static void writeRemoteLog(String tag, String message, String level) {
		// Any null argument drops the entry without queueing it.
		if (message == null || tag == null || level == null) {
			return;
		}

		try {
			synchronized (lock) {
				if (pendingLogs == null) {
					pendingLogs = new ArrayList<JSONObject>();
				}
	
				JSONObject logMessage = new JSONObject()
					.put("level", level)
					.put("module", tag)
					.put("time", System.currentTimeMillis())
					.put("log", message);
	
				pendingLogs.add(logMessage);
				// Only the first queued entry starts the timer; later writes just add to the list.
				if (uploadTimer == null) {
					uploadTimer = new Timer();
                    uploadTimer.schedule(new TimerTask() {
                    	@Override
                    	public void run() {
                    		uploadPendingLogs();
                    	}
                    }, 0, 1000);
				}
			}
		}
		catch (Exception e) {
			//pass
		}
	}

	/**
	 * Null removes the saved address as well; commit writes the preference change synchronously.
	 */
	public static void setRemoteServerAddress(String address) {
		remoteServerAddress = address;
		if (address == null) {
			if (getSharedPreferences() != null) {
				getSharedPreferences().edit().remove(serverAddressKey).commit();
			}
		}
		else if (getSharedPreferences() != null) {
			getSharedPreferences().edit().putString(serverAddressKey, address).commit();
		}
	}

	public static void uploadPendingLogs() {
		uploadLogs();
	}

	public static void uploadLogs() {
		try {
			String urlPath = getRemoteServerAddress();
			// Runs on the timer thread each second; without an address nothing is sent and the
			// queue is kept.
			if (urlPath == null || pendingLogs.size() == 0) {
				return;
			}

			URL url = new URL(urlPath);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST"); 
		    
			connection.setDoOutput(true);
			connection.connect();
			BufferedWriter writer = null;
			try {
				// The queue is serialized and cleared under lock, so entries that writeRemoteLog
				// adds meanwhile wait for the next run. Example: entries A and B are sent as
				// [A,B]. The queue is cleared before the response code is known.
				synchronized (lock) {
					OutputStream outs = connection.getOutputStream();
					writer = new BufferedWriter(new OutputStreamWriter(outs));
					writer.write("[");
					for (int i = 0; i < pendingLogs.size(); i++) {
						writer.write(pendingLogs.get(i).toString());
						if (i != pendingLogs.size() - 1) {
							writer.write(",");
						}
					}
					writer.write("]");
					pendingLogs.clear();
				}
				writer.flush();
				writer.close();

				int responseCode = connection.getResponseCode();
				// Any non-200 reply clears the address in memory and preferences, so later timer
				// runs send nothing until openRemoteLog succeeds again.
				if (responseCode != 200) {
					setRemoteServerAddress(null);
				}
			}
			finally {
				if (writer != null) {
					writer.close();
				}
				connection.disconnect();
			}
		}
		catch (Exception e) {
			//pass
		}
	}

	public static boolean verifyResponse(byte[] responseData, String clientId, String id) throws Exception {
		// The expected value is the SHA-256 of "yyyy-MM-dd HH:mm clientId-id" in GMT, so
		// verification fails if the reply was made in a different minute from the check.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dateTime = dateFormat.format(new Date());
		dateTime += (" " + clientId + "-" + id);

		byte[] idValue = sha256Digest(dateTime);
		PublicKey publicKey = generatePublicKey(certificate);
		// Decrypting with the certificate's public key recovers data that was encrypted with the
		// matching private key.
		byte[] verifyData = rsaDecrypt(responseData, publicKey);

		// The first 19 bytes of the decrypted block are skipped, and the rest must equal the
		// 32-byte digest exactly. A block shorter than 19 bytes makes copyOfRange throw, which
		// openRemoteLog reports as a failure.
		byte[] realIdData = Arrays.copyOfRange(verifyData, 19, verifyData.length);
		if (Arrays.equals(realIdData, idValue)) {
			return true;
		}

		return false;
	}

	public static PublicKey generatePublicKey(String keyString) throws CertificateException {
		// Expects a Base64-encoded X.509 certificate and returns the public key it contains.
		byte[] bytes1 = Base64.decode(keyString, Base64.DEFAULT);
		CertificateFactory cf = CertificateFactory.getInstance("X509");
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes1);
		Certificate c = cf.generateCertificate(bais);
		PublicKey publicKey = c.getPublicKey();
		return publicKey;
	}

	public static byte[] rsaDecrypt(byte[] data, Key key)  
			throws NoSuchAlgorithmException, NoSuchPaddingException, 
			InvalidKeyException, IllegalBlockSizeException, 
			BadPaddingException, IOException
	{
		String padding = "RSA/ECB/PKCS1Padding";
		Cipher cipher = Cipher.getInstance(padding);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	public static byte[] sha256Digest(String message) throws NoSuchAlgorithmException {
		// Null or empty input returns null instead of a digest.
		if (message == null || message.length() <= 0) {
			return null;
		}

		MessageDigest msgDig = MessageDigest.getInstance("SHA-256");
		msgDig.update(message.getBytes());
		byte[] digest = msgDig.digest();
		return digest;
	}

	public static String getRemoteServerAddress() {
		if (remoteServerAddress != null) {
			return remoteServerAddress;
		}

		if (getSharedPreferences() != null) {
			// When preferences are available but nothing is saved, this returns an empty string
			// rather than null.
			return getSharedPreferences().getString(serverAddressKey, "");
		}

		return null;
	}

	public static SharedPreferences getSharedPreferences() {
		if (application != null) {
			// The preferences file and the key inside it share the name remoteServerAddress.
			return application.getSharedPreferences("remoteServerAddress", Context.MODE_PRIVATE);
		}

		return null;
	}

	public interface CompletionHandler {
		void result(boolean success, String errorMessage);
	}
}
