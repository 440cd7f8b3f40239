/*
 * Declares every object a map SDK backend must supply, so that callers can build a whole map
 * without touching a concrete SDK. These objects include map views (plain and texture-backed),
 * option and style objects, model values such as coordinates, bounds and camera positions,
 * animations, and a support fragment. Methods prefixed new take construction inputs, while the
 * argument-free methods prefixed static hand out helper objects such as the camera update factory
 * and the maps initializer. The wrapper classes obtain an implementation from MapSDKManager for a
 * given SDK context, forward to it, and treat a missing factory as null.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimationSet;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.IMapProjection;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;

/**
 * 地图SDK的对象生成工厂,整个地图都是基于这个工厂产出的对象来组成的
 */
public interface IMapSDKFactory {

    /**
     * The four overloads mirror the Android view constructors. RVMapView tries the options
     * overload first, then attrs with a nonzero style, then attrs alone, and finally the context
     * alone.
     */
    IMapView newMapView(Context context);

    IMapView newMapView(Context context, AttributeSet attrs);

    IMapView newMapView(Context context, AttributeSet attrs, int defStyleAttr);

    IMapView newMapView(Context context, IAMapOptions options);

    ICameraUpdateFactory staticCameraUpdateFactory();

    IAMapUtils staticAMapUtils();

    IMapProjection staticMapProjection();

    IMapsInitializer staticMapsInitializer();

    ITextureMapView newTextureMapView(Context context);

    ITextureMapView newTextureMapView(Context context, AttributeSet attrs, int defStyleAttr);

    ITextureMapView newTextureMapView(Context context, AttributeSet attrs);

    ITextureMapView newTextureMapView(Context context, IAMapOptions options);

    IAMapOptions newAMapOptions();

    IMyLocationStyle newMyLocationStyle();

    IAMap staticAMap();

    IAMapOptions staticAMapOptions();

    IMyLocationStyle staticMyLocationStyle();

    IPolylineOptions newPolylineOptions();

    ICircleOptions newCircleOptions();

    /**
     * Latitude comes first and longitude second, so callers must keep that order.
     */
    ILatLng newLatLng(double latitude, double longitude);

    ILatLngBounds.IBuilder newLatLngBoundsBuilder();

    IPolygonOptions newPolygonOptions();

    IBitmapDescriptorFactory staticBitmapDescriptorFactory();

    /**
     * Arguments are passed in the order target, zoom, tilt, bearing.
     */
    ICameraPosition newCameraPosition(ILatLng target, float zoom, float tilt, float bearing);

    ITileOverlayOptions newTileOverlayOptions();

    IGroundOverlayOptions newGroundOverlayOptions();

    IMarkerOptions newMarkerOptions();

    ICustomMapStyleOptions newCustomMapStyleOptions();

    IAnimationSet newAnimationSet(boolean instant);

    IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY);

    ITranslateAnimation newTranslateAnimation(ILatLng targetLatLng);

    ISupportMapFragment newSupportMapFragment();
}
