// Stand-in for the mini-app engine's factory of embedded native views by tag type.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface EmbedViewProvider extends Proxiable {
    IEmbedView createEmbedView(String type);
}
