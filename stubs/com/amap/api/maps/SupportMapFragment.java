// Stand-in for the 3D map SDK's map fragment (no map engine here): an empty fragment with one map object.
package com.amap.api.maps;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final AMap map = new AMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public AMap getMap() {
        return map;
    }
}
