// Stand-in for the mini-app kit's embedded map view (the map tag; no map SDK here).
package com.alibaba.triver.triver.map;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

public class MapEmbedView implements IEmbedView {
}
