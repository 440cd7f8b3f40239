/*
 * Parcelable description of one selectable instance specification: CPU cores, memory, and the type
 * and family codes with their descriptions. Two specifications count as equal when their type and
 * family codes match regardless of case. Text rendering prefers the human description over the raw
 * type code. Parcel reading and writing share one fixed field order.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 实例规格，实现{@link Parcelable}接口
 */
public class EcsModifyInstanceType implements Parcelable {
    public int coreNum; // CPU核数
    public String instanceType; // 实例规格
    public String instanceTypeDesc; // 实例规格描述
    public String instanceTypeFamily; // 实例规格族
    public String instanceTypeFamilyDesc; // 实例规格族描述
    public String memorySize; // 实例规格内存大小 单位：MB

    public EcsModifyInstanceType() {
    }

    /**
     * Compares only instanceType and instanceTypeFamily, ignoring case, so cores, memory and
     * descriptions do not affect equality. For example, type ecs.t1.small in family ecs.t1 equals
     * ECS.T1.SMALL in ECS.T1. This object's two codes must be non-null or a NullPointerException
     * is thrown; a null code on the other object just yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof EcsModifyInstanceType) {
            EcsModifyInstanceType other = (EcsModifyInstanceType) o;
            return instanceType.equalsIgnoreCase(other.instanceType) && instanceTypeFamily.equalsIgnoreCase(other
                    .instanceTypeFamily);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Falls back to instanceType when the description is null or empty, so the text is the
        // description whenever one exists.
        return !TextUtils.isEmpty(instanceTypeDesc) ? instanceTypeDesc : instanceType;
    }

    /**
     * coreNum is read first as an int, then the five strings in the same order writeToParcel uses.
     */
    protected EcsModifyInstanceType(Parcel in) {
        coreNum = in.readInt();
        instanceType = in.readString();
        instanceTypeDesc = in.readString();
        instanceTypeFamily = in.readString();
        instanceTypeFamilyDesc = in.readString();
        memorySize = in.readString();
    }

    public static final Creator<EcsModifyInstanceType> CREATOR = new Creator<EcsModifyInstanceType>() {
        @Override
        public final EcsModifyInstanceType createFromParcel(Parcel in) {
            return new EcsModifyInstanceType(in);
        }

        @Override
        public final EcsModifyInstanceType[] newArray(int size) {
            return new EcsModifyInstanceType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coreNum);
        dest.writeString(instanceType);
        dest.writeString(instanceTypeDesc);
        dest.writeString(instanceTypeFamily);
        dest.writeString(instanceTypeFamilyDesc);
        dest.writeString(memorySize);
    }
}
