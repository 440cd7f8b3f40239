/*
 * Supplies the MonitorHealth artifact: init creates a MonitorHealthImpl without using the Context,
 * and getArtifact returns null until init has run.
 */
package com.alibaba.doraemon.health;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class MonitorHealthFetcher implements ArtifactFetcher {

	private MonitorHealth monitor;

	@Override
	public Object getArtifact() {
		return monitor;
	}

	@Override
	public void init(Context context) {
		monitor = new MonitorHealthImpl();
	}

}
