/*
 * Supplies the PerfLog artifact, built from the Context as a PerfLogImpl in init; getArtifact
 * returns null until then.
 */
package com.alibaba.doraemon.health;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class PerfLogFetcher implements ArtifactFetcher {

	private PerfLog mPerfLog;

	@Override
	public Object getArtifact() {
		return mPerfLog;
	}

	@Override
	public void init(Context context) {
		mPerfLog = new PerfLogImpl(context);
	}
}
