/*
 * Wraps a 3D-engine point of interest and exposes its name, coordinate, id and parcel description.
 * The context is built with false. Each getter reads the POI only when is2dMapSdk() is false and
 * the POI is non-null, and otherwise returns null or 0.
 */
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.amap.api.maps.model.Poi;

public class AdapterPoi extends SimpleSDKContext {
    private Poi poi_3d;

    public AdapterPoi(Poi poi) {
        super(false);
        this.poi_3d = poi;
    }

    public String getName() {
        if (!is2dMapSdk()) {
            if (poi_3d != null) {
                return poi_3d.getName();
            }
        }
        return null;
    }

    public AdapterLatLng getCoordinate() {
        if (!is2dMapSdk()) {
            if (poi_3d != null) {
                // The coordinate is wrapped in a new AdapterLatLng on every call.
                return new AdapterLatLng(poi_3d.getCoordinate());
            }
        }
        return null;
    }

    public String getPoiId(){

        if ( !is2dMapSdk()){
            if(poi_3d != null){
                return poi_3d.getPoiId();
            }
        }
        return null;
    }

    public int describeContents(){

        if( !is2dMapSdk()){

            if( poi_3d != null){
                return poi_3d.describeContents();
            }
        }
        return 0;
    }

}
