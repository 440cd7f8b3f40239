package com.alibaba.aliyun.component.datasource.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message second class of the message center: its display name and the type sent back as the
 * list filter.
 */
public class MessageTypeEntity implements Parcelable {

    public String name;
    public String type;

    public MessageTypeEntity() {
    }

    protected MessageTypeEntity(Parcel in) {
        name = in.readString();
        type = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Creator<MessageTypeEntity> CREATOR = new Creator<MessageTypeEntity>() {
        @Override
        public MessageTypeEntity createFromParcel(Parcel in) {
            return new MessageTypeEntity(in);
        }

        @Override
        public MessageTypeEntity[] newArray(int size) {
            return new MessageTypeEntity[size];
        }
    };
}
