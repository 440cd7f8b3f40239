/*
 * Describes one instance type choice: core count, memory as text, and type and family codes with
 * descriptions. It can pass through an Android Parcel in one fixed field order. equals and
 * hashCode both match on instanceType and instanceTypeFamily while ignoring case, so
 * "ecs.G5.large" and "ecs.g5.large" in the same family are equal and hash alike. toString shows
 * the description when there is one.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class GetEcsModifyInstanceTypeResult implements Parcelable {
    public int coreNum;
    public String instanceType;
    public String instanceTypeDesc;
    public String instanceTypeFamily;
    public String instanceTypeFamilyDesc;
    public String memorySize;

    public GetEcsModifyInstanceTypeResult() {
    }

    /**
     * The other fields, such as coreNum and memorySize, play no part in equality. equalsIgnoreCase
     * is called on this object's fields, so this side's instanceType and instanceTypeFamily must
     * be non-null here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof GetEcsModifyInstanceTypeResult)) {
            return false;
        }

        GetEcsModifyInstanceTypeResult that = (GetEcsModifyInstanceTypeResult)obj;

        return this.instanceType.equalsIgnoreCase(that.instanceType)
            && this.instanceTypeFamily.equalsIgnoreCase(that.instanceTypeFamily);
    }

    /**
     * Combines the two case-folded hashes with the usual 31 multiplier, and a null field
     * contributes 0. This keeps it consistent with equals: values that are equal ignoring case
     * produce the same hash.
     */
    @Override
    public int hashCode() {
        return 31 * caseInsensitiveHash(instanceType) + caseInsensitiveHash(instanceTypeFamily);
    }

    /**
     * Folds each character to upper case and then to lower case, the same folding equalsIgnoreCase
     * applies, before the standard 31*h accumulation. For example, "Ab" gives 31*97 + 98 = 3105,
     * the same result as "aB".
     */
    private static int caseInsensitiveHash(String s) {
        if (s == null) {
            return 0;
        }
        int h = 0;
        for (int k = 0; k < s.length(); k++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(k)));
        }
        return h;
    }

    @Override
    public String toString() {
        // An empty or null description falls back to the raw instanceType code.
        if (!TextUtils.isEmpty(instanceTypeDesc)) {
            return instanceTypeDesc;
        } else {
            return instanceType;
        }
    }

    /**
     * Reads the int first and then five strings, matching writeToParcel field for field.
     */
    public GetEcsModifyInstanceTypeResult(Parcel in) {
        coreNum = in.readInt();
        instanceType = in.readString();
        instanceTypeDesc = in.readString();
        instanceTypeFamily = in.readString();
        instanceTypeFamilyDesc = in.readString();
        memorySize = in.readString();
    }

    public static final Creator<GetEcsModifyInstanceTypeResult> CREATOR = new Creator<GetEcsModifyInstanceTypeResult>() {
        @Override
        public GetEcsModifyInstanceTypeResult createFromParcel(Parcel in) {
            return new GetEcsModifyInstanceTypeResult(in);
        }

        @Override
        public GetEcsModifyInstanceTypeResult[] newArray(int size) {
            return new GetEcsModifyInstanceTypeResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(coreNum);
        parcel.writeString(instanceType);
        parcel.writeString(instanceTypeDesc);
        parcel.writeString(instanceTypeFamily);
        parcel.writeString(instanceTypeFamilyDesc);
        parcel.writeString(memorySize);
    }
}
