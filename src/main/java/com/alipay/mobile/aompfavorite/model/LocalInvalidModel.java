/*
 * Records one favorite operation for an app and business that still has to be sent to the server,
 * tagged with an InvalidType code. The record converts to a Parcel and a map, and it can be
 * rebuilt from a fastjson object using the same keys "type", "appId" and "biz", with null strings
 * replaced by "".
 */
package com.alipay.mobile.aompfavorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地记录的、未同步成功的收藏操作
 */
public class LocalInvalidModel implements Parcelable {
    public String appId;
    public String biz;
    public int type;

    public LocalInvalidModel() {

    }

    /**
     * Reads type first, then appId and biz, matching writeToParcel; this order differs from the
     * order the fields are declared in.
     */
    protected LocalInvalidModel(Parcel in) {
        type = in.readInt();
        appId = in.readString();
        biz = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(appId);
        dest.writeString(biz);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalInvalidModel> CREATOR = new Creator<LocalInvalidModel>() {
        @Override
        public LocalInvalidModel createFromParcel(Parcel in) {
            return new LocalInvalidModel(in);
        }

        @Override
        public LocalInvalidModel[] newArray(int size) {
            return new LocalInvalidModel[size];
        }
    };

    public static Map<String, Object> toMap(LocalInvalidModel model) {
        Map<String, Object> result = new HashMap<>();
        if (model == null) {
            H5Log.w("LocalInvalidModel", "model is null!");
            return result;
        }

        result.put("type", model.type);
        result.put("appId", model.appId == null ? "" : model.appId);
        result.put("biz", model.biz == null ? "" : model.biz);

        return result;
    }

    public static LocalInvalidModel toObj(JSONObject jObj) {
        LocalInvalidModel result = new LocalInvalidModel();

        if (jObj == null) {
            H5Log.w("LocalInvalidModel", "jObj is null!");
            return result;
        }

        // getIntValue gives 0 when "type" is absent, and 0 is InvalidType.ADD, so an entry without
        // a type reads as an add.
        result.type = jObj.getIntValue("type");
        result.appId = jObj.getString("appId") == null ? "" : jObj.getString("appId");
        result.biz = jObj.getString("biz") == null ? "" : jObj.getString("biz");

        return result;
    }

    /**
     * Values stored in type; FavoriteAddService records its failed server adds with ADD.
     */
    public static class InvalidType {
        public static final int ADD = 0;
        public static final int REMOVE = 1;
        public static final int REINDEX = 2;
    }
}
