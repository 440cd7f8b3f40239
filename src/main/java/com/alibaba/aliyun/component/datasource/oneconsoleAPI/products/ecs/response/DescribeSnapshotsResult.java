/*
 * Holds one page of snapshots: total count, page number and page size, under a Snapshots wrapper
 * whose list holds Snapshot entries. Snapshot is Parcelable and writes eight strings and one int
 * in a fixed order that its Parcel constructor reads back identically. SnapshotStatus pairs three
 * constants with lowercase status text. Snapshot.status stays a plain String and is never
 * converted to the enum here.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DescribeSnapshotsResult {
    /**
     * Each constant carries its text through getStatus(), e.g. STATUS_FAILED.getStatus() gives
     * "failed". Matching Snapshot.status against a constant therefore means comparing strings, not
     * enum values.
     */
    public enum  SnapshotStatus {
        STATUS_PROGRESSING("progressing"),
        STATUS_ACCOMPLISHED("accomplished"),
        STATUS_FAILED("failed");

        private SnapshotStatus(String status) {
            this.status = status;
        }

        /**
         * Declared after the constructor but still assigned once per constant when the enum loads.
         */
        private String status;

        public String getStatus() {
            return status;
        }
    }

    public static class Snapshot implements Parcelable {

        public String  creationTime;             //创建时间
        public String  status;                   //快照状态
        public String  snapshotName;             //快照名称
        public String  sourceDiskType;           //快照来源类型
        public String  sourceDiskId;             //来源磁盘Id
        public String  snapshotId;               //快照Id
        public int     sourceDiskSize;           //快照来源对应磁盘的容量
        public String  progress;                //快照进度
        public String  usage;

        public Snapshot() {
        }

        /**
         * The order must match writeToParcel. sourceDiskSize is the only int and sits seventh,
         * between snapshotId and progress.
         */
        public Snapshot(Parcel in) {
            creationTime = in.readString();
            status = in.readString();
            snapshotName = in.readString();
            sourceDiskType = in.readString();
            sourceDiskId = in.readString();
            snapshotId = in.readString();
            sourceDiskSize = in.readInt();
            progress = in.readString();
            usage = in.readString();
        }

        public static final Creator<Snapshot> CREATOR = new Creator<Snapshot>() {
            @Override
            public Snapshot createFromParcel(Parcel in) {
                return new Snapshot(in);
            }

            @Override
            public Snapshot[] newArray(int size) {
                return new Snapshot[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(creationTime);
            parcel.writeString(status);
            parcel.writeString(snapshotName);
            parcel.writeString(sourceDiskType);
            parcel.writeString(sourceDiskId);
            parcel.writeString(snapshotId);
            parcel.writeInt(sourceDiskSize);
            parcel.writeString(progress);
            parcel.writeString(usage);
        }
    }
    /**
     * Wraps the snapshot list one level deep, reached as snapshots.snapshot; both start as null.
     */
    public static class Snapshots {
       public List<Snapshot> snapshot;
    }

    public String        requestId;
    public int           totalCount;
    public int           pageNumber;
    public int           pageSize;
    public Snapshots     snapshots;
}
