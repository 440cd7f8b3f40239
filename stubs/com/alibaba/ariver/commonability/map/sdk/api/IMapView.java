// Stand-in for the mini-app map layer's map view contract: a map SDK's view, its map and lifecycle (no map engine here).
package com.alibaba.ariver.commonability.map.sdk.api;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface IMapView<T> extends IMapSDKNode<T> {
    IAMap getMap();

    void onCreate(Bundle bundle);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    int getChildCount();

    View getChildAt(int index);

    void addView(View view, ViewGroup.LayoutParams params);

    void removeView(View view);

    View getMapView();

    void loadWorldVectorMap(boolean value);
}
