// Stand-in for the media SDK's live-player view embedded in mini-app pages: no player here, so the view shows nothing.
package com.taobao.media;

import com.alibaba.ariver.engine.api.embedview.IEmbedView;

public class TriverEmbedLiveView implements IEmbedView {
}
