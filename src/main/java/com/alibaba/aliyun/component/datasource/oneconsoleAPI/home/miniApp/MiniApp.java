/*
 * A mini-app entry holds listing, ISV, instance and expiry data, and implements Parcelable so
 * Android can pass it through a Parcel. The Parcel constructor reads fields in the same sequence
 * that writeToParcel writes them. The nested IconList is parceled inside the outer object as its
 * own Parcelable with two strings. The boxed timestamps are written as plain longs, so a null
 * timestamp comes back as 0 after a round trip.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MiniApp implements Parcelable{
    public static final String STATUS_NORMAL = "Normal";
    public static final String STATUS_STOPPED = "Stopped";

    public String appCode;
    public String categoryId;
    public String categoryName;
    public String createdTime;

    public String expiredTime;
    public boolean isExpired;
    public boolean hot;
    public String instanceId;
    public String instanceStatus;
    public String isvAliasCode;
    public String isvCode;
    public String isvName;
    public String miniAppId;
    public String modifiedTime;
    public String name;
    public boolean official;
    public String picUrl;
    public String productCode;
    public List<String> roleNames;
    public List<String> tags;
    public long useCount;
    public String score;
    public IconList iconList;
    
    public Long createTime;
    public Long expireTime;
    public Long modifyTime;
    public String tapPath;
    public boolean isExpiredOver7Days;

    public MiniApp() {
    }

    /**
     * Each read must match the type and position of the matching write in writeToParcel. Adding,
     * removing or reordering a field on only one side shifts every later field and corrupts or
     * breaks the read.
     */
    protected MiniApp(Parcel in) {
        appCode = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        createdTime = in.readString();

        expiredTime = in.readString();
        // Booleans travel as a single byte, and any non-zero byte reads back as true.
        isExpired = in.readByte() != 0;
        hot = in.readByte() != 0;
        instanceId = in.readString();
        instanceStatus = in.readString();
        isvAliasCode = in.readString();
        isvCode = in.readString();
        isvName = in.readString();
        miniAppId = in.readString();
        modifiedTime = in.readString();
        name = in.readString();
        official = in.readByte() != 0;
        picUrl = in.readString();
        productCode = in.readString();
        // createStringArrayList pairs with writeStringList. A null list written on one side comes
        // back as null, and a non-null list comes back as a new ArrayList.
        roleNames = in.createStringArrayList();
        tags = in.createStringArrayList();
        useCount = in.readLong();
        score = in.readString();
        // IconList's class loader lets the nested object be rebuilt. A null iconList written by
        // writeParcelable reads back as null.
        iconList = in.readParcelable(IconList.class.getClassLoader());
        
        // These reads always produce a non-null Long because null was written as 0. Code cannot
        // tell an unset timestamp from a real value of 0 after unparceling.
        createTime = in.readLong();
        expireTime = in.readLong();
        modifyTime = in.readLong();
        tapPath = in.readString();
        isExpiredOver7Days = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appCode);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(createdTime);

        dest.writeString(expiredTime);
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeByte((byte) (hot ? 1 : 0));
        dest.writeString(instanceId);
        dest.writeString(instanceStatus);
        dest.writeString(isvAliasCode);
        dest.writeString(isvCode);
        dest.writeString(isvName);
        dest.writeString(miniAppId);
        dest.writeString(modifiedTime);
        dest.writeString(name);
        dest.writeByte((byte) (official ? 1 : 0));
        dest.writeString(picUrl);
        dest.writeString(productCode);
        dest.writeStringList(roleNames);
        dest.writeStringList(tags);
        dest.writeLong(useCount);
        dest.writeString(score);
        dest.writeParcelable(iconList, flags);

        // unset timestamps are written as 0 instead of failing on unboxing
        dest.writeLong(createTime != null ? createTime : 0L);
        dest.writeLong(expireTime != null ? expireTime : 0L);
        dest.writeLong(modifyTime != null ? modifyTime : 0L);
        dest.writeString(tapPath);
        dest.writeByte((byte) (isExpiredOver7Days ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable machinery uses this CREATOR to rebuild instances through the protected
     * constructor, and newArray to allocate typed arrays.
     */
    public static final Creator<MiniApp> CREATOR = new Creator<MiniApp>() {
        @Override
        public MiniApp createFromParcel(Parcel in) {
            return new MiniApp(in);
        }

        @Override
        public MiniApp[] newArray(int size) {
            return new MiniApp[size];
        }
    };


    /**
     * Two icon image strings, nested in MiniApp and parceled with it.
     */
    public static class IconList implements Parcelable{
        public String black512;
        public String color512;

        public IconList() {
        }

        /**
         * The read order black512 then color512 must match writeToParcel below.
         */
        protected IconList(Parcel in) {
            black512 = in.readString();
            color512 = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(black512);
            dest.writeString(color512);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<IconList> CREATOR = new Creator<IconList>() {
            @Override
            public IconList createFromParcel(Parcel in) {
                return new IconList(in);
            }

            @Override
            public IconList[] newArray(int size) {
                return new IconList[size];
            }
        };
    }
}
