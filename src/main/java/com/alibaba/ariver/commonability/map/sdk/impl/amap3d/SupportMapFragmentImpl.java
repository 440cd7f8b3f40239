/*
 * Wraps a SupportMapFragment created by newInstance, and exposes it as a Fragment that the host
 * attaches. Unlike the view wrappers, getMap keeps no cache: each call reads the fragment's map
 * twice and builds a new AMapImpl. It returns null while the fragment has no map yet.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.amap.api.maps.SupportMapFragment;

public class SupportMapFragmentImpl extends AMap3DSDKNode<SupportMapFragment> implements ISupportMapFragment<SupportMapFragment> {

    public SupportMapFragmentImpl() {
        super(SupportMapFragment.newInstance());
    }

    @Override
    public Fragment getSupportMapFragment() {
        return mSDKNode;
    }

    @Override
    public IAMap getMap() {
        if (mSDKNode.getMap() != null) {
            return new AMapImpl(mSDKNode.getMap());
        }
        return null;
    }
}
