// Stand-in for the pop-layer SDK's select-and-operate container: a frame holding the mirror layer and the augmented
// layer (the views a layer puts over tracked page views), tied to its pop-layer container.
package com.alibaba.poplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SandoContainer extends FrameLayout {
    private PenetrateWebViewContainer popLayerContainer;
    private final MirrorLayer mirrorLayer;
    private final AugmentedLayer augmentedLayer;

    public SandoContainer(Context context) {
        this(context, null);
    }

    public SandoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mirrorLayer = new MirrorLayer(context);
        augmentedLayer = new AugmentedLayer(context);
        augmentedLayer.setSandoContainer(this);
        addView(mirrorLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(augmentedLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPopLayerContainer(PenetrateWebViewContainer container) {
        this.popLayerContainer = container;
    }

    public PenetrateWebViewContainer getPopLayerContainer() {
        return popLayerContainer;
    }

    public MirrorLayer getMirrorLayer() {
        return mirrorLayer;
    }

    public AugmentedLayer getAugmentedLayer() {
        return augmentedLayer;
    }

    /** Takes down the layers' views (the augmented layer tells its track controllers). */
    public void destroy() {
        augmentedLayer.destroy();
        mirrorLayer.removeAllViews();
    }
}
