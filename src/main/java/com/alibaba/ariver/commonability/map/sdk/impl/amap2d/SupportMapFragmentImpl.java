/*
 * Wraps a newly created 2D SDK SupportMapFragment so callers can host it as an AndroidX Fragment
 * and reach its map through the IAMap abstraction.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.amap.api.maps2d.SupportMapFragment;

public class SupportMapFragmentImpl extends AMap2DSDKNode<SupportMapFragment> implements ISupportMapFragment<SupportMapFragment> {
    public SupportMapFragmentImpl() {
        super(SupportMapFragment.newInstance());
    }

    @Override
    public Fragment getSupportMapFragment() {
        return mSDKNode;
    }

    @Override
    public IAMap getMap() {
        // A fresh AMapImpl wrapper is built on every call, and null is returned whenever the
        // fragment reports no map yet.
        return mSDKNode.getMap()!= null ? new AMapImpl(mSDKNode.getMap()) : null;
    }
}
