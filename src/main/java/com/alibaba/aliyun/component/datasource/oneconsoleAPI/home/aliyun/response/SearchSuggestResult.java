/*
 * Models a suggestion reply as a list of Suggestion entries, each giving an attribute name and
 * value with its product and resource type. Suggestion implements Android Parcelable, writing its
 * four strings in the same order that the Parcel constructor reads them back.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchSuggestResult {

    public String requestId;
    public String resourceType;
    public String code;
    public String status;
    public List<Suggestion> suggestions;

    public static class Suggestion implements Parcelable {

        public String attributeName;
        public String attributeValue;
        public String product;
        public String resourceType;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this order in step with the Parcel constructor below; both must list the four
            // fields identically.
            dest.writeString(attributeName);
            dest.writeString(attributeValue);
            dest.writeString(product);
            dest.writeString(resourceType);
        }

        /**
         * Builds an empty suggestion to be filled field by field; the Parcel constructor is the
         * one used when unparceling.
         */
        public Suggestion(){

        }

        public Suggestion(Parcel src){
            attributeName = src.readString();
            attributeValue = src.readString();
            product = src.readString();
            resourceType = src.readString();

        }

        /**
         * Android finds this creator through the field name CREATOR, so renaming it breaks
         * unparceling.
         */
        public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
            @Override
            public Suggestion createFromParcel(Parcel source) {
                return new Suggestion(source);
            }

            @Override
            public Suggestion[] newArray(int size) {
                return new Suggestion[size];
            }
        };
    }
}
