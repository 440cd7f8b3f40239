/*
 * Puts the Conscrypt OpenSSLProvider first in the JCA provider order, then tells the listener
 * whether registration succeeded or threw any Exception.
 */
package com.alibaba.aliyun.ssh.google.org.connectbot.util;

import android.content.Context;

import com.alibaba.aliyun.ssh.org.connectbot.util.ProviderLoaderListener;

import java.security.Security;

import org.conscrypt.OpenSSLProvider;

public final class ProviderLoader {
	public static void load(Context context, ProviderLoaderListener listener) {
		try {
			Security.insertProviderAt(new OpenSSLProvider(), 1);
			listener.onProviderLoaderSuccess();
		} catch (Exception e) {
			listener.onProviderLoaderError();
		}
	}
}
