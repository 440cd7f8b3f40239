// Stand-in for the mini-app kit's embed-view holder: hands the web core the native view a page's embed view made.
package com.alibaba.triver.triver_render.view;

import android.view.View;

import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;

/** Hands the web core the native view a page's embed view made, with that embed view and the tag's config. */
public class EmbedViewHolder implements IEmbedView {
    private final View view;
    private final com.alibaba.ariver.engine.api.embedview.IEmbedView embedView;
    private final EmbedViewConfig config;

    public EmbedViewHolder(View view, com.alibaba.ariver.engine.api.embedview.IEmbedView embedView, EmbedViewConfig config) {
        this.view = view;
        this.embedView = embedView;
        this.config = config;
    }

    @Override
    public View getView() {
        return view;
    }

    public com.alibaba.ariver.engine.api.embedview.IEmbedView getEmbedView() {
        return embedView;
    }

    public EmbedViewConfig getConfig() {
        return config;
    }
}
