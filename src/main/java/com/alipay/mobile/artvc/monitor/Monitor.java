/*
 * Start and stop contract shared by the interrupt, network and foreground/background monitors.
 */
package com.alipay.mobile.artvc.monitor;

public interface Monitor {

	public void startMonitor();
	public void stopMonitor();
}
