/*
 * Maps a business id and business type to a mini app id as one row of an ORMLite table, and lets
 * the same row travel through an Android Parcel or Java serialization. The table key is uniqueId,
 * and bizType is indexed for lookups by business type. The Parcel constructor reads fields in the
 * same order writeToParcel writes them, and isValid rejects rows missing the app id, biz id or biz
 * type.
 */
package com.alipay.mobile.aompfavorite.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.j256.ormlite.field.DatabaseField;
import com.alibaba.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "biz_id_app_id_mapping")
@Keep
public class BizIdAppIdMappingModel implements Parcelable, Serializable {

    /**
     * Primary key of the table; it is unique and non-null, so storing a second row with the same
     * value conflicts rather than adding a row.
     */
    @DatabaseField(canBeNull = false, columnName = "unique_id", unique = true, id = true)
    public String uniqueId;           //唯一标示

    @DatabaseField(canBeNull = false, columnName = "biz_id")
    public String bizId;              //业务 id

    @DatabaseField(canBeNull = false, index = true, columnName = "biz_type")
    public String bizType;            //业务类型

    @DatabaseField(canBeNull = false, columnName = "app_id")
    public String appId;              //小程序 id

    @DatabaseField(columnName = "update_timestamp")
    public long updateTimestamp;      //更新时间戳

    @DatabaseField(columnName = "update_scene")
    public String updateScene;        //更新场景

    public BizIdAppIdMappingModel() {

    }

    /**
     * Reads four strings, a long, then a string, exactly as writeToParcel writes them; changing
     * the order on one side only shifts every later field.
     */
    protected BizIdAppIdMappingModel(Parcel in) {
        uniqueId = in.readString();
        bizId = in.readString();
        bizType = in.readString();
        appId = in.readString();
        updateTimestamp = in.readLong();
        updateScene = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(bizId);
        dest.writeString(bizType);
        dest.writeString(appId);
        dest.writeLong(updateTimestamp);
        dest.writeString(updateScene);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BizIdAppIdMappingModel> CREATOR = new Creator<BizIdAppIdMappingModel>() {
        @Override
        public BizIdAppIdMappingModel createFromParcel(Parcel in) {
            return new BizIdAppIdMappingModel(in);
        }

        @Override
        public BizIdAppIdMappingModel[] newArray(int size) {
            return new BizIdAppIdMappingModel[size];
        }
    };

    /**
     * Returns false for null, or when any of appId, bizId or bizType is null or empty; uniqueId
     * and the two update fields are not checked.
     */
    public static boolean isValid(BizIdAppIdMappingModel model) {
        if (model == null) {
            return false;
        }
        if (TextUtils.isEmpty(model.appId) || TextUtils.isEmpty(model.bizId) ||
                TextUtils.isEmpty(model.bizType)) {
            return false;
        }

        return true;
    }

}
