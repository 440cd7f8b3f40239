/*
 * Holds one favorited mini app (id, name, icon URL, pinned flag and a JSON extension object) and
 * converts it to and from a Parcel, a plain map and a fastjson object. The map and JSON readers
 * replace a missing string with "", a missing flag with false and a missing ext with a new empty
 * object. isValid is the check that id, name and icon are all present.
 */
package com.alipay.mobile.aompfavorite.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5Log;

import java.util.HashMap;
import java.util.Map;

public class FavoriteModel implements Parcelable {
    public String appId;
    public String appName;
    public String thumbUrl;
    public boolean isTop = false;
    public JSONObject ext;

    public FavoriteModel() {

    }

    protected FavoriteModel(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        thumbUrl = in.readString();
        isTop = in.readByte() != 0;
        // Parses the JSON text written by writeToParcel; since a null ext is written as "{}", a
        // round trip through a Parcel turns a null ext into an empty object.
        ext = JSONObject.parseObject(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(thumbUrl);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeString(ext == null ? "{}" : ext.toJSONString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavoriteModel> CREATOR = new Creator<FavoriteModel>() {
        @Override
        public FavoriteModel createFromParcel(Parcel in) {
            return new FavoriteModel(in);
        }

        @Override
        public FavoriteModel[] newArray(int size) {
            return new FavoriteModel[size];
        }
    };

    public static boolean isValid(FavoriteModel model) {
        if (model == null) {
            return false;
        }
        // Returns true only when appId, appName and thumbUrl are all non-null and non-empty; isTop
        // and ext are not checked.
        return !TextUtils.isEmpty(model.appId) && !TextUtils.isEmpty(model.appName) &&
            !TextUtils.isEmpty(model.thumbUrl);
    }

    /**
     * Returns an empty map, not null, for a null model; null strings become "", while ext is put
     * as it is and may be null.
     */
    public static Map<String, Object> toMap(FavoriteModel model) {
        Map<String, Object> result = new HashMap<>();
        if (model == null) {
            H5Log.w("FavoriteModel", "model is null!");
            return result;
        }
        result.put("appId", model.appId == null ? "" : model.appId);
        result.put("appName", model.appName == null ? "" : model.appName);
        result.put("thumbUrl", model.thumbUrl == null ? "" : model.thumbUrl);
        result.put("isTop", model.isTop);
        result.put("ext", model.ext);
        return result;
    }

    /**
     * The casts assume a String under each text key, a Boolean under isTop and a JSONObject under
     * ext, as toMap produces; any other type throws ClassCastException. A null map yields a model
     * whose strings are still null.
     */
    public static FavoriteModel toObj(Map<String, Object> map) {
        FavoriteModel result = new FavoriteModel();
        if (map == null) {
            H5Log.w("FavoriteModel", "map is null!");
            return result;
        }

        result.appId = map.get("appId") == null ? "" : (String)map.get("appId");
        result.appName = map.get("appName") == null ? "" : (String)map.get("appName");
        result.thumbUrl = map.get("thumbUrl") == null ? "" : (String)map.get("thumbUrl");
        result.isTop = map.get("isTop") == null ? false : (boolean)map.get("isTop");
        result.ext = map.get("ext") == null ? new JSONObject() : (JSONObject) map.get("ext");

        return result;
    }

    /**
     * Applies the same defaults as the map version; fastjson's getString turns non-string values
     * into text, and getBoolean gives null for an absent key, which becomes false here.
     */
    public static FavoriteModel toObj(JSONObject jObj) {
        FavoriteModel result = new FavoriteModel();
        if (jObj == null) {
            H5Log.w("FavoriteModel", "jObj is null!");
            return result;
        }
        result.appId = jObj.getString("appId") == null ? "" : jObj.getString("appId");
        result.appName = jObj.getString("appName") == null ? "" : jObj.getString("appName");
        result.thumbUrl = jObj.getString("thumbUrl") == null ? "" : jObj.getString("thumbUrl");
        result.isTop = jObj.getBoolean("isTop") == null ? false : jObj.getBoolean("isTop");
        result.ext = jObj.getJSONObject("ext") == null ? new JSONObject() : jObj.getJSONObject("ext");

        return result;
    }
}
