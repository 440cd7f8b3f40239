/*
 * Builds the 3D SDK implementations of the map abstraction for callers that only know the
 * interfaces. Methods named new* create a fresh object on every call, covering map views, texture
 * views, the map fragment, animations, coordinates, bounds builders and overlay option models.
 * Methods named static* create one instance on first call, store it in a field and return that
 * same object afterwards, so it is shared by everyone using this factory. Most shared instances
 * are constructed with a null argument instead of an SDK object. Implementation classes used
 * without an import, such as AMapImpl and MapViewImpl, resolve to this amap3d package.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;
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
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.AnimationSetImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.ScaleAnimationImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation.TranslateAnimationImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.mapcore.MapProjectionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.BitmapDescriptorFactoryImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CircleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.CustomMapStyleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.GroundOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngBoundsBuilderImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.MyLocationStyleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolygonOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.PolylineOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.TileOverlayOptionsImpl;

/**
 * All state lives in the cache fields below; the new* methods keep nothing between calls.
 */
public class AMap3DSDKFactory implements IAMap3DSDKFactory {

    /**
     * These eight fields cache the objects handed out by the static* methods; each starts null, is
     * filled on the first call to its accessor and is never cleared, so later calls return the
     * same instance.
     */
    private IAMap mGlobalAMap;
    private IAMapOptions mGlobalAMapOptions;
    private IAMapUtils mGlobalAMapUtils;
    private ICameraUpdateFactory mGlobalCameraUpdateFactory;
    private IMapProjection mGlobalMapProjection;
    private IBitmapDescriptorFactory mGlobalBitmapDescriptorFactory;
    private IMapsInitializer mGlobalMapsInitializer;
    private IMyLocationStyle mGlobalMyLocationStyle;

    /**
     * Creates none of the cached objects; each appears only when its static* accessor is first
     * called.
     */
    public AMap3DSDKFactory() {
    }

    @Override
    public IAnimationSet newAnimationSet(boolean shareInterpolator) {
        return new AnimationSetImpl(shareInterpolator);
    }

    @Override
    public IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY) {
        return new ScaleAnimationImpl(fromX, toX, fromY, toY);
    }

    @Override
    public ITranslateAnimation newTranslateAnimation(ILatLng iLatLng) {
        return new TranslateAnimationImpl(iLatLng);
    }

    @Override
    public ILatLng newLatLng(double latitude, double longitude) {
        return new LatLngImpl(latitude, longitude);
    }

    @Override
    public IMapsInitializer staticMapsInitializer() {
        // Unlike the other static* accessors, this one builds its shared instance with the
        // no-argument constructor rather than passing null.
        if (mGlobalMapsInitializer == null) {
            mGlobalMapsInitializer = new MapsInitializerImpl();
        }
        return mGlobalMapsInitializer;
    }

    @Override
    public IMapView newMapView(Context context, IAMapOptions iAMapOptions) {
        // The four newMapView overloads pass their arguments straight through, three matching the
        // usual Android view constructors and one taking map options; each call yields a separate
        // view.
        return new MapViewImpl(context, iAMapOptions);
    }

    @Override
    public IMapView newMapView(Context context) {
        return new MapViewImpl(context);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attributeSet) {
        return new MapViewImpl(context, attributeSet);
    }

    @Override
    public IMapView newMapView(Context context, AttributeSet attributeSet, int defStyle) {
        return new MapViewImpl(context, attributeSet, defStyle);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context) {
        // Same pattern as newMapView, but producing texture-backed map views; every overload
        // returns a new instance.
        return new TextureMapViewImpl(context);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet) {
        return new TextureMapViewImpl(context, attributeSet);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet, int defStyle) {
        return new TextureMapViewImpl(context, attributeSet, defStyle);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, IAMapOptions iAMapOptions) {
        return new TextureMapViewImpl(context, iAMapOptions);
    }

    @Override
    public IMyLocationStyle newMyLocationStyle() {
        // Builds a fresh style with the no-argument constructor, whereas staticMyLocationStyle
        // keeps one built with null.
        return new MyLocationStyleImpl();
    }

    @Override
    public IMyLocationStyle staticMyLocationStyle() {
        if (mGlobalMyLocationStyle == null) {
            // Created once with a null argument; every later caller gets this same object, so it
            // is shared rather than per use.
            mGlobalMyLocationStyle = new MyLocationStyleImpl(null);
        }
        return mGlobalMyLocationStyle;
    }

    @Override
    public IAMap staticAMap() {
        if (mGlobalAMap == null) {
            // Built with null in place of an SDK map, so this single factory-wide instance is not
            // tied to any map view or fragment.
            mGlobalAMap = new AMapImpl(null);
        }
        return mGlobalAMap;
    }

    @Override
    public IAMapOptions newAMapOptions() {
        // A separate options object per call, unlike staticAMapOptions, which returns one cached
        // instance built with null.
        return new AMapOptionsImpl();
    }

    @Override
    public IAMapOptions staticAMapOptions() {
        if (mGlobalAMapOptions == null) {
            mGlobalAMapOptions = new AMapOptionsImpl(null);
        }
        return mGlobalAMapOptions;
    }

    @Override
    public IAMapUtils staticAMapUtils() {
        if (mGlobalAMapUtils == null) {
            // Created on first use with a null argument and reused for every later call.
            mGlobalAMapUtils = new AMapUtilsImpl(null);
        }
        return mGlobalAMapUtils;
    }

    @Override
    public ICameraUpdateFactory staticCameraUpdateFactory() {
        if (mGlobalCameraUpdateFactory == null) {
            // One camera update factory is shared across callers; it is built with null on the
            // first call only.
            mGlobalCameraUpdateFactory = new CameraUpdateFactoryImpl(null);
        }
        return mGlobalCameraUpdateFactory;
    }

    @Override
    public ISupportMapFragment newSupportMapFragment() {
        // Returns a new wrapper on each call; SupportMapFragmentImpl here is the amap3d class in
        // this package, not the amap2d one.
        return new SupportMapFragmentImpl();
    }

    @Override
    public ILatLngBounds.IBuilder newLatLngBoundsBuilder() {
        // Each call returns a separate builder, so points gathered in one do not affect another.
        return new LatLngBoundsBuilderImpl();
    }

    @Override
    public IMapProjection staticMapProjection() {
        if (mGlobalMapProjection == null) {
            // Shared projection built with null on the first call and returned unchanged
            // afterwards.
            mGlobalMapProjection = new MapProjectionImpl(null);
        }
        return mGlobalMapProjection;
    }

    @Override
    public IBitmapDescriptorFactory staticBitmapDescriptorFactory() {
        if (mGlobalBitmapDescriptorFactory == null) {
            // Created lazily with a null argument; later calls return the cached factory.
            mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
        }
        return mGlobalBitmapDescriptorFactory;
    }

    /**-------------- model --------------**/
    @Override
    public ICameraPosition newCameraPosition(ILatLng iLatLng, float zoom, float tilt, float bearing) {
        // Passes the coordinate wrapper and camera values through unchanged, in the order zoom,
        // tilt, bearing.
        return new CameraPositionImpl(iLatLng, zoom, tilt, bearing);
    }

    @Override
    public ICircleOptions newCircleOptions() {
        // This and the option builders below return a new object per call, so callers can
        // configure each overlay independently.
        return new CircleOptionsImpl();
    }

    @Override
    public ICustomMapStyleOptions newCustomMapStyleOptions() {
        return new CustomMapStyleOptionsImpl();
    }

    @Override
    public IGroundOverlayOptions newGroundOverlayOptions() {
        return new GroundOverlayOptionsImpl();
    }

    @Override
    public IMarkerOptions newMarkerOptions() {
        return new MarkerOptionsImpl();
    }

    @Override
    public IPolygonOptions newPolygonOptions() {
        return new PolygonOptionsImpl();
    }

    @Override
    public IPolylineOptions newPolylineOptions() {
        return new PolylineOptionsImpl();
    }

    @Override
    public ITileOverlayOptions newTileOverlayOptions() {
        return new TileOverlayOptionsImpl();
    }

}
