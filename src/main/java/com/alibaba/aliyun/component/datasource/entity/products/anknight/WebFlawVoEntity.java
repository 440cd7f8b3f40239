/*
 * Extends the parcelable flaw record with a record id, patch source and a numeric status, which
 * getStatusDesc turns into a Chinese label. For a Parcel, FlawBaseEntity handles the shared fields
 * first. The five fields here follow in one fixed order on both the read and the write side. The
 * static CREATOR makes Android rebuild parcels as this subclass rather than the base.
 */
package com.alibaba.aliyun.component.datasource.entity.products.anknight;

import android.os.Parcel;

public class WebFlawVoEntity extends FlawBaseEntity {
    /**
     * Codes run 1 to 9 with their own numbering; for example 2 here means repairing, while in
     * SystemFlawVoEntity 2 means repair failed.
     */
    public static final int STATUS_UNREPAIR = 1 ;// 未修复
    public static final int STATUS_REPAIRING = 2 ;// 修复中
    public static final int STATUS_REPAIR_SUCCESS = 3 ; //修复成功
    public static final int STATUS_REPAIR_FAIL = 4  ; //修复失败
    public static final int STATUS_FILE_NOEXIST = 5; //	修复失败，文件不存在
    public static final int STATUS_ROLLBACK_SUCCESS = 6; //	回滚成功
    public static final int STATUS_ROLLBACK_FAIL = 7 ;//	回滚失败
    public static final int STATUS_IGNORE = 8; //	已忽略
    public static final int STATUS_FILE_CHANGED = 9; //	文件已修改

    public String description; // 描述
    public String patchSource; // 补丁来源
    public int recordId; // 记录ID
    public int status;
    public String statusName;

    /**
     * Maps status through the switch; any value outside 1 to 9 returns an empty string, including
     * 0 on a new entity; for example status 5 gives the repair failed, file missing label.
     */
    public String getStatusDesc(){
        switch (status){
            case STATUS_UNREPAIR:
                return "未修复";
            case STATUS_REPAIR_FAIL:
                return "修复失败";
            case STATUS_FILE_NOEXIST:
                return "修复失败，文件不存在";
            case STATUS_REPAIRING:
                return "修复中";
            case STATUS_REPAIR_SUCCESS:
                return "修复成功";
            case STATUS_ROLLBACK_SUCCESS:
                return "回滚成功";
            case STATUS_IGNORE:
                return "已忽略";
            case STATUS_FILE_CHANGED:
                return "文件已修改";
            case STATUS_ROLLBACK_FAIL:
                return "回滚失败";
            default:
                return "";
        }
    }

    public WebFlawVoEntity() {
        super();
    }

    /**
     * Reads in the order writeToParcel writes: base fields via super, then recordId, status,
     * statusName, description, patchSource; both sides must change together.
     */
    public WebFlawVoEntity(Parcel in) {
        super(in);
        recordId = in.readInt();
        status = in.readInt();
        statusName = in.readString();
        description = in.readString();
        patchSource = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(recordId);
        dest.writeInt(status);
        dest.writeString(statusName);
        dest.writeString(description);
        dest.writeString(patchSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<WebFlawVoEntity> CREATOR = new Creator<WebFlawVoEntity>() {
        @Override
        public WebFlawVoEntity createFromParcel(Parcel in) {
            return new WebFlawVoEntity(in);
        }

        @Override
        public WebFlawVoEntity[] newArray(int size) {
            return new WebFlawVoEntity[size];
        }
    };
}
