/*
 * Builds a StatisticsImpl from the Context on init and hands it out afterwards; getArtifact
 * returns null until init has run.
 */
package com.alibaba.doraemon.impl.statistics;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class StatisticsFetcher implements ArtifactFetcher {

    private StatisticsImpl artifact;

    @Override
    public Object getArtifact() {
        return artifact;
    }

    @Override
    public void init(Context context) {
        artifact = new StatisticsImpl(context);
    }
}
