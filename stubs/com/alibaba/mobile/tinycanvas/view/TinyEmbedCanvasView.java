// Stand-in for the mini-app canvas SDK's TinyEmbedCanvasView: the texture view a canvas draws into inside a page.
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;

import com.taobao.gcanvas.view.GCanvasTextureView;

public class TinyEmbedCanvasView extends GCanvasTextureView {
    public TinyEmbedCanvasView(Context context) {
        super(context);
    }
}
