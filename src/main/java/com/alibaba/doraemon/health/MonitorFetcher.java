/*
 * Supplies the Monitor artifact: init builds a MonitorImpl from the Context, and getArtifact
 * returns null until init has run.
 */
package com.alibaba.doraemon.health;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class MonitorFetcher implements ArtifactFetcher{
	public Monitor mMonitor;
	
	@Override
	public Object getArtifact() {
		return mMonitor;
	}

	@Override
	public void init(Context context) {
		mMonitor = new MonitorImpl(context);
	}

}
