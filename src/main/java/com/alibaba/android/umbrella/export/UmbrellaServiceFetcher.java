/*
 * Offers one static entry point for the link-log service through a shared FetcherCore.
 */
package com.alibaba.android.umbrella.export;

import androidx.annotation.NonNull;

import com.alibaba.android.umbrella.link.UMLinkLogInterface;

/**
 * Umbrella's global service fetcher.
 */
public class UmbrellaServiceFetcher {
    private UmbrellaServiceFetcher() {
    }

    public static final FetcherCore<UMLinkLogInterface> linkLogFetcher = new FetcherCore<>(UMLinkLogInterface.class);

    public static UMLinkLogInterface getUmbrella() {
        // Each call passes a new callback that builds a DefaultUMLinkLog; FetcherCore.fetch
        // decides whether it runs.
        return linkLogFetcher.fetch(new FetcherCore.FetchCallback<UMLinkLogInterface>() {
            @NonNull
            @Override
            public UMLinkLogInterface call() {
                return new DefaultUMLinkLog();
            }
        });
    }
}
