// Stand-in for the mini-app engine's embedded-view registry of a page (no container makes pages here).
package com.alibaba.ariver.engine.api.embedview;

import java.util.List;

public interface EmbedViewManager {
    List<IEmbedView> findAllEmbedView();

    IEmbedView findViewById(String id);

    IEmbedView createView(String id, String type);
}
