/*
 * Models region data: a request id plus a Regions wrapper whose list holds Region records of name,
 * id and endpoint. All three types implement Parcelable and nest. The result writes its request id
 * and then the Regions wrapper, which writes its list as a typed list of Regions. Reading runs the
 * same chain in the same order through each Parcel constructor, so the whole tree can be flattened
 * and rebuilt.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * DescribeRegions请求的返回参数。
 */
public class DescribeRegionsResult implements Parcelable {
    /*本次请求的唯一标识*/
    public String requestId;

    /*地域列表*/
    public Regions regions;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        // writeParcelable stores the Regions class name before its data, or a null marker when
        // regions is null.
        dest.writeParcelable(this.regions, flags);
    }

    public DescribeRegionsResult() {
    }

    /**
     * Reads the request id first, matching the write order. It then reads regions using the
     * Regions class loader so the recorded class name can be loaded; a null marker yields null.
     */
    public DescribeRegionsResult(Parcel in) {
        this.requestId = in.readString();
        this.regions = in.readParcelable(Regions.class.getClassLoader());
    }

    /**
     * Android finds this public static field by name when unparceling; newArray returns slots
     * filled with null.
     */
    public static final Creator<DescribeRegionsResult> CREATOR = new Creator<DescribeRegionsResult>() {
        @Override
        public DescribeRegionsResult createFromParcel(Parcel source) {
            return new DescribeRegionsResult(source);
        }

        @Override
        public DescribeRegionsResult[] newArray(int size) {
            return new DescribeRegionsResult[size];
        }
    };

    public static class Regions implements Parcelable {
        public List<Region> region;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the count and then each Region without class names. A null
            // list is written as count -1.
            dest.writeTypedList(this.region);
        }

        public Regions() {
        }

        public Regions(Parcel in) {
            // Uses Region.CREATOR to rebuild each entry; when the written count was -1 this
            // returns null, so a null list stays null.
            this.region = in.createTypedArrayList(Region.CREATOR);
        }

        /**
         * Android finds this public static field by name when unparceling; newArray returns slots
         * filled with null.
         */
        public static final Creator<Regions> CREATOR = new Creator<Regions>() {
            @Override
            public Regions createFromParcel(Parcel source) {
                return new Regions(source);
            }

            @Override
            public Regions[] newArray(int size) {
                return new Regions[size];
            }
        };
    }

    public static class Region implements Parcelable {
        /*地域的名称*/
        public String localName;

        /*地域的ID*/
        public String regionId;

        /*地域的接入地址*/
        public String regionEndpoint;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as regionId, regionEndpoint, localName, which differs from declaration
            // order. Region(Parcel) must read in this same order, or the name and id swap places.
            dest.writeString(this.regionId);
            dest.writeString(this.regionEndpoint);
            dest.writeString(this.localName);
        }

        public Region() {
        }

        /**
         * Reads in the same order writeToParcel wrote: id, endpoint, then local name.
         */
        public Region(Parcel in) {
            this.regionId = in.readString();
            this.regionEndpoint = in.readString();
            this.localName = in.readString();
        }

        /**
         * Used both by Android's lookup and by Regions(Parcel) through createTypedArrayList.
         */
        public static final Creator<Region> CREATOR = new Creator<Region>() {
            @Override
            public Region createFromParcel(Parcel source) {
                return new Region(source);
            }

            @Override
            public Region[] newArray(int size) {
                return new Region[size];
            }
        };
    }
}
