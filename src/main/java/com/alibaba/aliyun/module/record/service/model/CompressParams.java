/*
 * A Parcelable holder for image compression settings: a need-compress flag, quality bounds, size
 * bounds and a sample size, written to and read back from a Parcel field by field.
 */
package com.alibaba.aliyun.module.record.service.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CompressParams implements Parcelable {

    /**
     * 是否需要压缩
     */
    public boolean needCompress;

    /**
     * 最大质量 最低质量
     */
    public int maxQuality, minQuality;

    /**
     * 最大大小  最小大小
     */
    public long maxSize, minSize;

    /**
     * 图片采样率
     */
    public int inSampleSize;

    /**
     * Leaves the flag false and every number zero.
     */
    public CompressParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.needCompress ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxQuality);
        dest.writeInt(this.minQuality);
        dest.writeLong(this.maxSize);
        dest.writeLong(this.minSize);
        dest.writeInt(this.inSampleSize);
    }

    public CompressParams(Parcel in) {
        this.needCompress = in.readByte() != 0;
        this.maxQuality = in.readInt();
        this.minQuality = in.readInt();
        this.maxSize = in.readLong();
        this.minSize = in.readLong();
        this.inSampleSize = in.readInt();
    }

    /**
     * CREATOR is the static field Android's Parcelable mechanism looks up to rebuild instances,
     * delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<CompressParams> CREATOR = new Parcelable.Creator<CompressParams>() {
        @Override
        public CompressParams createFromParcel(Parcel source) {
            return new CompressParams(source);
        }

        @Override
        public CompressParams[] newArray(int size) {
            return new CompressParams[size];
        }
    };
}
