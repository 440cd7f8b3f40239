package com.alibaba.aliyun.component.datasource.entity.products;

import android.os.Parcel;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsDomainGroupType;

/**
 * The older name of a DNS domain group, as the older DNS screens and results use it: the group type
 * (id, name, count), read back from a parcel as this type.
 */
public class DomainGroupEntity extends DnsDomainGroupType {

    public DomainGroupEntity() {
    }

    public DomainGroupEntity(Parcel in) {
        super(in);
    }

    public static final Creator<DomainGroupEntity> CREATOR = new Creator<DomainGroupEntity>() {
        @Override
        public DomainGroupEntity createFromParcel(Parcel source) {
            return new DomainGroupEntity(source);
        }

        @Override
        public DomainGroupEntity[] newArray(int size) {
            return new DomainGroupEntity[size];
        }
    };
}
