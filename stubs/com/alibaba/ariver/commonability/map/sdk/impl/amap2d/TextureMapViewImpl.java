// Stand-in for the mini-app map layer's 2D map adapter TextureMapViewImpl: as MapViewImpl, for the SDK's texture map view
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;

public class TextureMapViewImpl extends MapViewImpl implements ITextureMapView<FrameLayout> {
    public TextureMapViewImpl(Context context, IAMapOptions options) {
        super(context, options);
    }

    public TextureMapViewImpl(Context context) {
        super(context);
    }

    public TextureMapViewImpl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TextureMapViewImpl(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }
}
