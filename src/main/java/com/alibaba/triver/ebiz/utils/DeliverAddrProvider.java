/*
 * Keeps one shared instance that turns location data into ArriveAddressInfo records and delivers
 * them to listeners held on that instance. filterNearbyPoiInfo converts the first nearby POI into
 * a one-item list with a status code for OnArriveAddressListener. getNearByDeliverAddress sends an
 * asynchronous DeliverAddrRequest whose result or error reaches OnNearByDeliverAddrListener
 * through notifyNearByAddress. Results are delivered only if the matching listener field is set
 * when they arrive, and release drops the instance so the next getInstance builds a fresh one.
 */
package com.alibaba.triver.ebiz.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;
import com.alibaba.triver.ebiz.request.DeliverAddrRequest;
import com.alibaba.triver.ebiz.request.DeliverAddrParams;
import com.alibaba.triver.kit.api.network.CommonListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址Provider
 */

public class DeliverAddrProvider {

    private double mLongitude = 0;
    private double mLatitude = 0;
    /**
     * Copied into the city of every POI result; getCity returns it.
     */
    private String mCity = null;
    /**
     * Receives filterNearbyPoiInfo results; release sets it to null.
     */
    private OnArriveAddressListener mListener;
    private OnNearByDeliverAddrListener mNearByDeliverAddrListener;

    private static DeliverAddrProvider sInstance = null;

    private DeliverAddrProvider() {

    }

    /**
     * Builds the instance lazily on the first call, and again on the first call after release.
     */
    public static DeliverAddrProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DeliverAddrProvider();
        }
        return sInstance;
    }

    /**
     * The nearby-address listener is not cleared here, but it stays on the discarded object; the
     * next instance starts with both listeners null.
     */
    public void release() {
        mListener = null;
        sInstance = null;
    }

    public double getLon() {
        return mLongitude;
    }

    public double getLat() {
        return mLatitude;
    }

    /**
     * poi信息格式化
     */
    public void filterNearbyPoiInfo(List<WlcPoiNearbyInfo> infos) {
        // Only the first entry is used; a null or empty list and a blank first address both report
        // status 4 with a null list.
        if (infos != null && infos.size() > 0) {
            WlcPoiNearbyInfo info = infos.get(0);
            String address = info.getAddress();
            if (address == null || address.isEmpty()) {
                notifyAddressResultList(null, 4);
                return;
            }
            ArriveAddressInfo addressInfo = new ArriveAddressInfo();
            addressInfo.id = info.getId();
            addressInfo.tel = info.getTel();
            addressInfo.address = address;
            addressInfo.name = info.getName();
            // The city comes from this provider's stored field, not from the POI.
            addressInfo.city = mCity;
            String location = info.getLocation();
            if (location != null && !location.isEmpty()) {
                // Location is read as "longitude,latitude", so "120.1,30.2" gives lon "120.1" and
                // lat "30.2"; an empty location leaves both null.
                String[] strs = location.split(",");
                addressInfo.lon = strs[0];
                addressInfo.lat = strs[1];
            }
            List<ArriveAddressInfo> addressInfoList = new ArrayList<>();
            addressInfoList.add(addressInfo);
            // Success is always a single-item list with status 0.
            notifyAddressResultList(addressInfoList, 0);
        } else {
            notifyAddressResultList(null, 4);
        }
    }

    /**
     * 通知地址列表
     */
    private void notifyAddressResultList(List<ArriveAddressInfo> arriveAddressInfoList, int status) {
        // Results are silently discarded when no listener is set.
        if (mListener != null) {
            mListener.onAddressResultList(arriveAddressInfoList, status);
        }
    }

    public String getCity() {
        return mCity;
    }

    /**
     * The city argument is not placed into the request; only the coordinates and the optional
     * address id are sent.
     */
    public void getNearByDeliverAddress(double longitude, double latitude, String addrId, String city) {
        DeliverAddrParams deliverAddrParams = new DeliverAddrParams();
        deliverAddrParams.longitude = longitude;
        deliverAddrParams.latitude = latitude;
        if (addrId != null && !addrId.isEmpty()) {
            // An id that does not parse is logged and sent as 0, so "abc" becomes 0 while "123"
            // becomes 123; a null or empty id leaves addressid unset.
            long addressId = 0;
            try {
                addressId = Long.parseLong(addrId);
            } catch (NumberFormatException e) {
                Log.e("WMLDeliverAddressProvid", "NumberFormatException | addressId = " + addrId);
            }
            deliverAddrParams.addressid = addressId;
        }

        DeliverAddrRequest deliverAddrRequest = new DeliverAddrRequest(deliverAddrParams, new CommonListener() {
            @Override
            public void onSuccess(Object result) {
                handleDeliverAddrInfo((DeliverAddrInfo) result);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, Object result) {
                // The failure payload is cast to JSONObject but not passed on; only the code and
                // message reach the listener.
                handleRequestFailure(errorCode, errorMessage, (JSONObject) result);
            }

            private void handleRequestFailure(String errorCode, String errorMessage, JSONObject result) {
                notifyNearByAddress(null, errorCode, errorMessage);
            }

            private void handleDeliverAddrInfo(DeliverAddrInfo deliverAddrInfo) {
                notifyNearByAddress(deliverAddrInfo, null, null);
            }
        });
        // Returns at once; the outcome arrives later through the listener above.
        deliverAddrRequest.executeAysnc();
    }

    private void notifyNearByAddress(DeliverAddrInfo deliverAddrInfo, String errorCode, String errorMessage) {
        // A success carries null error fields and a failure carries a null address, so a listener
        // can tell the two apart by checking the address.
        if (deliverAddrInfo != null) {
            ArriveAddressInfo addressInfo = new ArriveAddressInfo();
            addressInfo.addressid = deliverAddrInfo.getId();
            addressInfo.name = deliverAddrInfo.getName();
            addressInfo.address = deliverAddrInfo.getAddress();
            addressInfo.city = deliverAddrInfo.getCity();
            addressInfo.cityCode = deliverAddrInfo.getCityCode();
            // lon is filled from getY and lat from getX, matching the DeliverAddrInfo field naming
            // used here.
            addressInfo.lon = deliverAddrInfo.getY();
            addressInfo.lat = deliverAddrInfo.getX();
            addressInfo.tel = deliverAddrInfo.getMobile();
            // Status 0 marks a valid nearby address, as in filterNearbyPoiInfo.
            addressInfo.status = 0;
            addressInfo.province = deliverAddrInfo.getProv();
            addressInfo.area = deliverAddrInfo.getArea();
            addressInfo.street = deliverAddrInfo.getStreet();
            if (mNearByDeliverAddrListener != null) {
                mNearByDeliverAddrListener.onNearByAddress(addressInfo, errorCode, errorMessage);
            }
        } else {
            if (mNearByDeliverAddrListener != null) {
                mNearByDeliverAddrListener.onNearByAddress(null, errorCode, errorMessage);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops delivery of nearby-address results.
     */
    public void setOnNearByDeliverAddressListener(OnNearByDeliverAddrListener onNearByDeliverAddressListener) {
        mNearByDeliverAddrListener = onNearByDeliverAddressListener;
    }

    /**
     * onAddressResultList gets a null list with status 4 when no usable POI exists, or a single
     * entry with status 0.
     */
    public interface OnArriveAddressListener {
        void onAddressResult(ArriveAddressInfo addressInfo);

        void onAddressResultList(List<ArriveAddressInfo> arriveAddressInfoList, int status);
    }

    public interface OnNearByDeliverAddrListener {
        void onNearByAddress(ArriveAddressInfo addrInfo, String errorCode, String errorMsg);
    }

    /**
     * Plain address record with string coordinates; Serializable so it can be stored or passed
     * along as a whole object.
     */
    public static class ArriveAddressInfo implements Serializable {
        public static final String TYPE_LOCATION = "locationAddress";
        public static final String TYPE_DELIVERY = "deliveryAddress";

        public String lon;
        public String lat;
        public String address;
        public String name;
        public String city;
        public String id;
        public String tel;
        public String cityCode;
        public String addressid;
        public String type;
        public int status;
        public String province;
        public String area;
        public String areaCode;
        public String street;
        public String streetCode;

        /**
         * Resets the listed fields to null and status to -1 so the record can be reused.
         */
        public void clear() {
            this.id = null;
            this.name = null;
            this.address = null;
            this.city = null;
            this.lon = null;
            this.lat = null;
            this.tel = null;
            this.addressid = null;
            this.status = -1;
            this.province = null;
            this.area = null;
            this.street = null;
            this.areaCode = null;
            this.streetCode = null;
        }

        @Override
        public String toString() {
            // Builds a one-line debug string of every field, including cityCode and type being
            // omitted only where listed here.
            String msg = "id:" + id + ",name" + name +
                    ",address" + address +
                    ",city" + city + ",lon" + lon +
                    ",lat" + lat + ",tel" + tel +
                    ",cityCode" + cityCode + ",addressid" + addressid +
                    ",status" + status + ",province" + province +
                    ",area" + area + ",areaCode" + areaCode +
                    ",street" + street + ",streetCode" + streetCode;
            return msg;
        }
    }

}
