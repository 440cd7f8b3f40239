/*
 * Holds the lock reasons attached to an ECS resource and lets them travel between Android
 * components as a Parcelable. isFinancial scans the list for a financial reason, ignoring case and
 * skipping null entries. Both classes write their fields to a Parcel and read them back in the
 * same order in their Parcel constructors, and each CREATOR delegates to that constructor. The
 * outer list is written as a typed list of LockReason, so LockReason.CREATOR rebuilds every entry
 * when the outer object is read.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OperationLocks implements Parcelable {
    // 锁定是非正常状态（已过期或欠费），详细原因见lockReason
    public static final String REASON_FINANCIAL = "financial";
    // 锁定是因为接到安全通知
    public static final String REASON_SECURITY = "security";
    // 资源处于回收周期
    public static final String REASON_RECYCLING = "recycling";
    // 专有宿主机锁定原因
    public static final String REASON_DEDICATEDHOSTFINANCIAL = "dedicatedhostfinancial";

    /**
     * Entries may be null; isFinancial skips them rather than failing.
     */
    public List<LockReason> lockReason;

    public OperationLocks() {
    }

    /**
     * Returns true as soon as any entry's lockReason matches "financial" in any case, and false
     * for a null holder, a null list or an empty list; e.g. reasons [null, "security",
     * "Financial"] give true at the third entry.
     */
    public static boolean isFinancial(OperationLocks locks) {
        boolean isFinancial = false;
        if (null == locks || null == locks.lockReason || locks.lockReason.size() == 0) {
            return isFinancial;
        }
        for (LockReason lockReason : locks.lockReason) {
            if (null == lockReason) {
                continue;
            }
            // Calling equalsIgnoreCase on the constant means an entry whose lockReason string is
            // null just compares false instead of throwing.
            if (REASON_FINANCIAL.equalsIgnoreCase(lockReason.lockReason)) {
                isFinancial = true;
                break;
            }
        }
        return isFinancial;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // Must stay paired with createTypedArrayList in the Parcel constructor, which uses
        // LockReason.CREATOR to read each element.
        out.writeTypedList(lockReason);
    }

    public OperationLocks(Parcel in) {
        lockReason = in.createTypedArrayList(LockReason.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OperationLocks> CREATOR = new Creator<OperationLocks>() {

        @Override
        public OperationLocks createFromParcel(Parcel source) {
            return new OperationLocks(source);
        }

        @Override
        public OperationLocks[] newArray(int size) {
            return new OperationLocks[size];
        }
    };

    /**
     * One lock entry: a reason code, compared against the REASON_ constants, plus a message.
     */
    public static class LockReason implements Parcelable {
        public String lockReason;
        public String lockMsg;

        public LockReason() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order (reason, then message) must match the read order in LockReason(Parcel);
            // swapping either side swaps the two fields.
            dest.writeString(this.lockReason);
            dest.writeString(this.lockMsg);
        }

        public LockReason(Parcel in) {
            this.lockReason = in.readString();
            this.lockMsg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LockReason> CREATOR = new Creator<OperationLocks.LockReason>() {

            @Override
            public LockReason createFromParcel(Parcel source) {
                return new LockReason(source);
            }

            @Override
            public LockReason[] newArray(int size) {
                return new LockReason[size];
            }
        };
    }
}
