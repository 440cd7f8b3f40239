// Stand-in for the mini-app map layer's texture map view contract: a map view drawn on a texture.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface ITextureMapView<T> extends IMapView<T> {
}
