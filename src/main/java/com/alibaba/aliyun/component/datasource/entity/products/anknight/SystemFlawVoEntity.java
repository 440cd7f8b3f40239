/*
 * Extends the parcelable flaw record with patch details and a numeric repair status, which
 * getStatusDesc turns into a Chinese label. In a Parcel round trip, FlawBaseEntity first handles
 * the shared fields. This class then reads and writes its own six fields in one fixed order. The
 * static CREATOR makes Android rebuild parcels as this subclass rather than the base.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

import android.os.Parcel;

public class SystemFlawVoEntity extends FlawBaseEntity {
    /**
     * Codes run 1 to 10 and do not match WebFlawVoEntity's codes, where 2 means repairing instead
     * of repair failed, so the two sets must not be mixed.
     */
    public static final int STATUS_UNREPAIR = 1; // 未修复
    public static final int STATUS_REPAIR_FAIL = 2; // 修复失败
    public static final int STATUS_ROLLBACK_FAIL = 3; // 回滚失败
    public static final int STATUS_REPAIRING = 4; // 修复中
    public static final int STATUS_ROLLBACKING = 5; // 回滚中
    public static final int STATUS_VERIFYING = 6; // 验证中
    public static final int STATUS_REPAIRED_ROBOOT = 7; // 修复成功，待重启
    public static final int STATUS_REPAIR_SUCCESS = 8; // 修复成功
    public static final int STATUS_ROLLBACK_SUCCESS = 9; // 回滚成功
    public static final int STATUS_IGNORE = 10; // 已忽略

    public String description;
    public String patchType;
    public String patchSource;
    public long patchId;
    public int status;
    public String statusName;

    /**
     * Maps status through the switch; any value outside 1 to 10 returns an empty string, including
     * 0, which is what a new entity holds when status was never set; for example status 7 gives
     * the repaired, awaiting restart label.
     */
    public String getStatusDesc(){
        switch (status){
            case STATUS_UNREPAIR:
                return "未修复";
            case STATUS_REPAIR_FAIL:
                return "修复失败";
            case STATUS_ROLLBACK_FAIL:
                return "回滚失败";
            case STATUS_REPAIRING:
                return "修复中";
            case STATUS_ROLLBACKING:
                return "回滚中";
            case STATUS_VERIFYING:
                return "验证中";
            case STATUS_REPAIRED_ROBOOT:
                return "修复成功，待重启";
            case STATUS_REPAIR_SUCCESS:
                return "修复成功";
            case STATUS_ROLLBACK_SUCCESS:
                return "回滚成功";
            case STATUS_IGNORE:
                return "已忽略";
            default:
                return "";
        }
    }

    public SystemFlawVoEntity() {
        super();
    }


    /**
     * Reads in the order writeToParcel writes: base fields via super, then description, patchId,
     * status, statusName, patchType, patchSource, which differs from the order the fields are
     * declared.
     */
    public SystemFlawVoEntity(Parcel in) {
        super(in);
        description = in.readString();
        patchId = in.readLong();
        status = in.readInt();
        statusName = in.readString();
        patchType = in.readString();
        patchSource = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so the layout lines up with the constructor's super(in) call.
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeLong(patchId);
        dest.writeInt(status);
        dest.writeString(statusName);
        dest.writeString(patchType);
        dest.writeString(patchSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SystemFlawVoEntity> CREATOR = new Creator<SystemFlawVoEntity>() {
        @Override
        public SystemFlawVoEntity createFromParcel(Parcel in) {
            return new SystemFlawVoEntity(in);
        }

        @Override
        public SystemFlawVoEntity[] newArray(int size) {
            return new SystemFlawVoEntity[size];
        }
    };
}
