// Stand-in for the FCanvas engine's entry (com.taobao.android.fcanvas.integration.FCanvas): makes canvas instances. No
// native canvas engine is here, so an instance is a plain view that draws nothing.
package com.taobao.android.fcanvas.integration;

import android.content.Context;

import com.taobao.android.fcanvas.integration.image.ExternalAdapterImageProvider;

public class FCanvas {
    private final ExternalAdapterImageProvider imageProvider;

    private FCanvas(Builder builder) {
        imageProvider = builder.imageProvider;
    }

    public ExternalAdapterImageProvider getImageProvider() {
        return imageProvider;
    }

    /** A canvas for the id; null without a context or an id. */
    public FCanvasInstance createInstance(Context context, String canvasId, String bizId, FCanvasInstance.Configuration configuration) {
        if (context == null || canvasId == null || canvasId.isEmpty()) {
            return null;
        }
        return new FCanvasInstance(context, canvasId, configuration);
    }

    public static class Builder {
        private ExternalAdapterImageProvider imageProvider;

        public Builder withExternalImageProvider(ExternalAdapterImageProvider provider) {
            imageProvider = provider;
            return this;
        }

        public FCanvas build() {
            return new FCanvas(this);
        }
    }
}
