/*
 * Measures how long it takes to reach a host, by timing either a TCP connect or a system DNS
 * lookup, in milliseconds. Both measuring methods return -1 when the attempt fails. The static
 * lastAddress is overwritten on every connect test and is shared by all callers.
 */
package com.zenrelin.httpdns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class DataCollection {
	public static int connectTimeoutMs = 2000;
	public static InetSocketAddress lastAddress;

	/**
	 * The clock starts before the InetSocketAddress is built, and that constructor resolves
	 * hostName, so the result covers name resolution plus the TCP connect to port 80. For example,
	 * a start at 1000 and a connect at 1150 give 150. A failure or a connect slower than
	 * connectTimeoutMs leaves the result at -1.
	 */
	public static long getHttpByTestMode(String hostName, DnsEvent evt) {
		long ret = -1;
		long time = 0;
		Socket socket = null;
		try {
			time = HttpDnsTools.currentTimeMillis();
			socket = new Socket();
			lastAddress = new InetSocketAddress(hostName, 80);
			socket.connect(lastAddress, connectTimeoutMs);
		} catch (IOException e) {
			HttpDnsLog.Logd("httpdns", "socket connect failed" + e.getMessage());
		} finally {
			if (socket != null && socket.isConnected()) {
				long time_used = HttpDnsTools.currentTimeMillis();
				try {
					socket.close();
				} catch (IOException e) {
					HttpDnsLog.Logd("httpdns", "socket close failed" + e.getMessage());
				}
				ret = time_used - time;
			}
			// 在finally中返回，其他异常也不会抛出，未连接时返回-1
			return ret;
		}
	}

	/**
	 * 通过系统DNS解析host，返回耗时，失败返回-1
	 * @param host
	 * @param evt
	 * @return
	 */
	public static long getIpBySystemDns(String host, DnsEvent evt) {
		long time = HttpDnsTools.currentTimeMillis();
		try {
			InetAddress address;
			try {
				address = InetAddress.getByName(host);
			} catch (Exception e) {
				HttpDnsLog.Logd("httpdns", "local dns relslove failed" + e.getMessage());
				return -1;
			}
			if (address == null) {
				return -1;
			}
		} catch (Throwable t) {
			return -1;
		}
		// 统计从系统DNS获取IP成功时间
		return HttpDnsTools.currentTimeMillis() - time;
	}

	public static void reportOrigins(String host, ArrayList<HttpDnsOrigin> origins) {
	}
}
