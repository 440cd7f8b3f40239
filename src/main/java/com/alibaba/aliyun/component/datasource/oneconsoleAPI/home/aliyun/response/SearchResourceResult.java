/*
 * Models a resource search reply whose ResourceItems holds a marker, counts and a list of
 * ResourceItem entries. ResourceItem implements Android Parcelable: writeToParcel writes its seven
 * strings, the Parcel constructor reads them back in the same order, and CREATOR builds items and
 * arrays from a parcel.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchResourceResult {
    public String resourceType;
    public String status;
    public ResourceItems result;

    public static class ResourceItems {
        public String marker;
        public int num;
        public int total;
        public String resourceType;
        public List<ResourceItem> items;
    }

    public static class ResourceItem implements Parcelable {

        public String id;
        public String product;
        public String productCode;
        public String regionId;
        public String tags;
        public String title;
        public String url;

        /**
         * Kept alongside the Parcel constructor so items can be created empty and filled field by
         * field.
         */
        public ResourceItem(){

        }

        @Override
        public int describeContents() {
            // Returning 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor; a new field has
            // to be added at the same position in both.
            dest.writeString(id);
            dest.writeString(product);
            dest.writeString(productCode);
            dest.writeString(regionId);
            dest.writeString(tags);
            dest.writeString(title);
            dest.writeString(url);
        }

        public ResourceItem(Parcel src){
            // Reads in the exact order writeToParcel wrote; any mismatch shifts every later field
            // into the wrong member.
            id = src.readString();
            product = src.readString();
            productCode = src.readString();
            regionId = src.readString();
            tags = src.readString();
            title = src.readString();
            url = src.readString();
        }

        /**
         * Android looks up this public static field by the name CREATOR to unparcel items, so it
         * must keep that name.
         */
        public static final Creator<ResourceItem> CREATOR = new Creator<SearchResourceResult.ResourceItem>() {

            @Override
            public ResourceItem[] newArray(int size) {
                return new ResourceItem[size];
            }

            @Override
            public ResourceItem createFromParcel(Parcel source) {
                return new ResourceItem(source);
            }
        };

    }
}
