/*
 * Caches mini app details keyed by app id in an ORMLite table, keeping the extension data as raw
 * JSON text in the ext column. The same object can travel through a Parcel or Java serialization,
 * and getExtInfo parses that text on each call to read one key.
 */
package com.alipay.mobile.aompfavorite.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.j256.ormlite.field.DatabaseField;
import com.alibaba.j256.ormlite.table.DatabaseTable;
import com.alipay.mobile.nebula.util.H5Log;

import java.io.Serializable;

@DatabaseTable(tableName = "mini_app_info")
@Keep
public class MiniAppInfoModel implements Parcelable, Serializable {
    @DatabaseField(columnName = "app_id", canBeNull = false, unique = true, id = true, index = true)
    public String appId;

    @DatabaseField(columnName = "app_name")
    public String appName;

    @DatabaseField(columnName = "thumb_url")
    public String thumbUrl;

    /**
     * With no columnName given, ORMLite names this column after the field.
     */
    @DatabaseField
    public String desc;

    @DatabaseField(columnName = "ext")
    public String extJson;

    @DatabaseField(columnName = "update_timestamp")
    public long updateTimestamp;

    public MiniAppInfoModel() {

    }

    /**
     * Reads five strings, then the timestamp, matching the order in writeToParcel.
     */
    protected MiniAppInfoModel(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        thumbUrl = in.readString();
        desc = in.readString();
        extJson = in.readString();
        updateTimestamp = in.readLong();
    }

    public static final Creator<MiniAppInfoModel> CREATOR = new Creator<MiniAppInfoModel>() {
        @Override
        public MiniAppInfoModel createFromParcel(Parcel in) {
            return new MiniAppInfoModel(in);
        }

        @Override
        public MiniAppInfoModel[] newArray(int size) {
            return new MiniAppInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(thumbUrl);
        dest.writeString(desc);
        dest.writeString(extJson);
        dest.writeLong(updateTimestamp);
    }

    /**
     * Parses extJson again on every call. A null or empty extJson makes fastjson return null, and
     * the resulting NullPointerException is caught, logged and returned as null, as is malformed
     * JSON. A null result therefore means either that the key is absent or that ext could not be
     * read.
     */
    public Object getExtInfo(String key) {
        try {
            JSONObject extInfo = JSONObject.parseObject(extJson);
            return extInfo.get(key);
        } catch (Exception e) {
            H5Log.e("MiniAppInfoModel", e.toString());
            return null;
        }
    }
}
