/*
 * Supplies the 2D AMap implementations of the map SDK's abstract types: map views, fragments,
 * options and model objects. Methods named new* build a fresh object on every call. Methods named
 * static* create their object on first use, keep it in a field and return that same object for the
 * life of this factory. Animation sets, scale and translate animations, map projection and custom
 * map style options have no 2D implementation here. Those methods log a warning and return null,
 * so callers must check the result before use.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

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
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.BitmapDescriptorFactoryImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CameraPositionImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CircleOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.GroundOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.LatLngBoundsBuilderImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.LatLngImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.MarkerOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.MyLocationStyleImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.PolygonOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.PolylineOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.TileOverlayOptionsImpl;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class AMap2DSDKFactory implements IAMap2DSDKFactory {

    private static final String TAG = "AMap2DSDKFactory";
    /**
     * Each field is filled by its matching static* getter on first call. It stays null until then
     * and nothing here resets it.
     */
    private IAMapUtils mGlobalAMapUtils;
    private ICameraUpdateFactory mGlobalCameraUpdateFactory;
    private IAMapOptions mGlobalAMapOptions;
    private IBitmapDescriptorFactory mGlobalBitmapDescriptorFactory;
    private IAMap mGlobalAMap;
    private IMyLocationStyle mGlobalMyLocationStyle;
    private IMapsInitializer mGlobalMapsInitializer;

    /**
     * Wraps the coordinates exactly as given, with no range check in this method.
     */
    @Override
    public ILatLng newLatLng(double latitude, double longitude) {
        return new LatLngImpl(latitude, longitude);
    }

    /**
     * Logs a warning and returns null; shareInterpolator is ignored.
     */
    @Override
    public IAnimationSet newAnimationSet(boolean shareInterpolator) {
        RVLogger.w(TAG, "AnimationSet is not found");
        return null;
    }

    /**
     * All four scale values are ignored and the result is always null.
     */
    @Override
    public IScaleAnimation newScaleAnimation(float fromX, float toX, float fromY, float toY) {
        RVLogger.w(TAG, "ScaleAnimation is not found");
        return null;
    }

    /**
     * latLng is ignored and null is returned.
     */
    @Override
    public ITranslateAnimation newTranslateAnimation(ILatLng latLng) {
        RVLogger.w(TAG, "TranslateAnimation is not found");
        return null;
    }

    /**
     * Each newMapView overload passes its arguments straight to the matching MapViewImpl
     * constructor, giving a new view per call.
     */
    @Override
    public IMapView newMapView(Context context, IAMapOptions aMapOptions) {
        return new MapViewImpl(context, aMapOptions);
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
    public IMapView newMapView(Context context, AttributeSet attributeSet, int style) {
        return new MapViewImpl(context, attributeSet, style);
    }

    /**
     * Offers the same four construction forms as newMapView, but each builds a TextureMapViewImpl.
     */
    @Override
    public ITextureMapView newTextureMapView(Context context, IAMapOptions aMapOptions) {
        return new TextureMapViewImpl(context, aMapOptions);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context) {
        return new TextureMapViewImpl(context);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet) {
        return new TextureMapViewImpl(context, attributeSet);
    }

    @Override
    public ITextureMapView newTextureMapView(Context context, AttributeSet attributeSet, int style) {
        return new TextureMapViewImpl(context, attributeSet, style);
    }

    /**
     * Returns a new fragment on every call; this factory keeps no reference to it.
     */
    @Override
    public ISupportMapFragment newSupportMapFragment() {
        return new SupportMapFragmentImpl();
    }

    /**
     * The first call creates the initializer and later calls return it. For example, two calls
     * give the identical reference, so settings made through one are seen through the other.
     */
    @Override
    public IMapsInitializer staticMapsInitializer() {
        if (mGlobalMapsInitializer == null) {
            mGlobalMapsInitializer = new MapsInitializerImpl();
        }
        return mGlobalMapsInitializer;
    }

    /**
     * Unlike staticMyLocationStyle, this builds a separate style on each call with the no-argument
     * constructor.
     */
    @Override
    public IMyLocationStyle newMyLocationStyle() {
        return new MyLocationStyleImpl();
    }

    /**
     * Returns one shared style built with a null argument, kept apart from the per-call styles of
     * newMyLocationStyle.
     */
    @Override
    public IMyLocationStyle staticMyLocationStyle() {
        if (mGlobalMyLocationStyle == null) {
            mGlobalMyLocationStyle = new MyLocationStyleImpl(null);
        }
        return mGlobalMyLocationStyle;
    }

    /**
     * Returns one AMapImpl built with a null argument, created on the first call and returned on
     * each later call.
     */
    @Override
    public IAMap staticAMap() {
        if (mGlobalAMap == null) {
            mGlobalAMap = new AMapImpl(null);
        }
        return mGlobalAMap;
    }

    /**
     * Returns a fresh options object per call, while staticAMapOptions keeps a single one built
     * with a null argument.
     */
    @Override
    public IAMapOptions newAMapOptions() {
        return new AMapOptionsImpl();
    }

    @Override
    public IAMapOptions staticAMapOptions() {
        if (mGlobalAMapOptions == null) {
            mGlobalAMapOptions = new AMapOptionsImpl(null);
        }
        return mGlobalAMapOptions;
    }

    /**
     * Cached like the other static* getters, so every caller of this factory gets the same utils
     * object.
     */
    @Override
    public IAMapUtils staticAMapUtils() {
        if (mGlobalAMapUtils == null) {
            mGlobalAMapUtils = new AMapUtilsImpl(null);
        }
        return mGlobalAMapUtils;
    }

    /**
     * Created on the first call with a null argument, then reused.
     */
    @Override
    public ICameraUpdateFactory staticCameraUpdateFactory() {
        if (mGlobalCameraUpdateFactory == null) {
            mGlobalCameraUpdateFactory = new CameraUpdateFactoryImpl(null);
        }
        return mGlobalCameraUpdateFactory;
    }

    /**
     * Returns a new builder on every call.
     */
    @Override
    public ILatLngBounds.IBuilder newLatLngBoundsBuilder() {
        return new LatLngBoundsBuilderImpl();
    }

    /**
     * Always returns null with a warning, so callers get no projection object from this factory.
     */
    @Override
    public IMapProjection staticMapProjection() {
        RVLogger.w(TAG, "MapProjection is not found");
        return null;
    }

    /**
     * The bitmap descriptor factory is built once with a null argument and shared afterwards.
     */
    @Override
    public IBitmapDescriptorFactory staticBitmapDescriptorFactory() {
        if (mGlobalBitmapDescriptorFactory == null) {
            mGlobalBitmapDescriptorFactory = new BitmapDescriptorFactoryImpl(null);
        }
        return mGlobalBitmapDescriptorFactory;
    }

    /**
     * Passes the values through unchanged, with no range check on zoom, tilt or bearing here.
     */
    @Override
    public ICameraPosition newCameraPosition(ILatLng target, float zoom, float tilt, float bearing) {
        return new CameraPositionImpl(target, zoom, tilt, bearing);
    }

    @Override
    public ICircleOptions newCircleOptions() {
        return new CircleOptionsImpl();
    }

    /**
     * Custom map styles are not offered here; the result is always null.
     */
    @Override
    public ICustomMapStyleOptions newCustomMapStyleOptions() {
        RVLogger.w(TAG, "CustomMapStyleOptions is not found");
        return null;
    }

    /**
     * Like the other overlay options methods below, this returns a new, independent options object
     * on each call.
     */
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
