/*
 * Wraps an SDK map fragment, exposing it as an AndroidX Fragment and exposing its map.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import androidx.fragment.app.Fragment;

public interface ISupportMapFragment<T> extends IMapSDKNode<T> {

    Fragment getSupportMapFragment();

    IAMap getMap();
}
