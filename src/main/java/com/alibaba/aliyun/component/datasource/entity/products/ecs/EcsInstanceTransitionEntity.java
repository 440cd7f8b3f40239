/*
 * Parcelable record of one instance's scheduled migration. It holds the current and
 * post-transition addresses, source and target zone, migration state and progress text. A static
 * helper turns the state code into a Chinese display label. Fields are parcelled positionally, so
 * the Parcel constructor and writeToParcel must keep the same sequence.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Esc 预约迁移
 */
public class EcsInstanceTransitionEntity implements Parcelable {
    public String instanceId;
    public String intranetIp;
    public String internetIp;
    public String status;
    /**
     * Milliseconds as a primitive long, so it defaults to 0 when unset.
     */
    public long expireTime;// 过期时间，用于展示未预约的过期vm
    public long transitionTime;
    public String regionId;
    public String vmStatus;
    public String name;
    public String businessStatus;
    /**
     * Zone identifiers here are numeric, while targetIz carries a separate textual zone value
     * alongside the numeric targetIzId.
     */
    public long zoneId;
    public long targetZoneId;
    public String targetIz;
    public long targetIzId;

    public String intranetIpAfterTransition;
    public String internetIpAfterTransition;

    public String mergeProgress; // 合盘进度,
    public String loadProgress; // 数据加载进度

    // 静态常量
    public static final String STATUS_INIT = "INIT";
    public static final String STATUS_APPOINTMENT = "APPOINTMENT";// 已预约
    public static final String STATUS_TRANSITION = "TRANSITION";// 正在迁移
    public static final String STATUS_SUCCESS = "SUCCESS";// 迁移成功
    public static final String STATUS_FAILURE = "FAILURE";// 迁移失败
    public static final String STATUS_CANCEL = "CANCEL";// 已取消
    public final static String STATUS_UNAPPOINTMENT = "UNAPPOINTMENT";//未预约

    /**
     * These are strings holding boolean text, not booleans: APPOINT is the text false and
     * UNAPPOINT the text true.
     */
    public static final String APPOINT = "false"; // 预约
    public static final String UNAPPOINT = "true"; // 取消预约

    /**
     * Maps a status code to its display label by exact, case-sensitive match. For example, SUCCESS
     * gives 迁移成功, while success or any unlisted code falls through to 未知. A null status throws
     * NullPointerException, because a switch on a null String does so.
     */
    public static String getStatusDesc(String status) {
        String strur = "未知";
        switch (status) {
            case STATUS_APPOINTMENT:
                strur = "已预约";
                break;
            case STATUS_TRANSITION:
                strur = "迁移中";
                break;
            case STATUS_SUCCESS:
                strur = "迁移成功";
                break;
            case STATUS_FAILURE:
                strur = "迁移失败";
                break;
            case STATUS_CANCEL:
                strur = "已取消";
                break;
            case EcsInstanceTransitionEntity.STATUS_INIT:
                strur = "初始化";
                break;
            case EcsInstanceTransitionEntity.STATUS_UNAPPOINTMENT:
                strur = "未预约";
                break;
            default:
                break;
        }
        return strur;
    }

    public EcsInstanceTransitionEntity() {

    }

    /**
     * Reads the four long fields as primitives, interleaved with the strings, at exactly the
     * positions writeToParcel writes them.
     */
    protected EcsInstanceTransitionEntity(Parcel in) {
        instanceId = in.readString();
        intranetIp = in.readString();
        internetIp = in.readString();
        status = in.readString();
        expireTime = in.readLong();
        transitionTime = in.readLong();
        regionId = in.readString();
        vmStatus = in.readString();
        name = in.readString();
        businessStatus = in.readString();
        zoneId = in.readLong();
        targetZoneId = in.readLong();
        targetIz = in.readString();
        targetIzId = in.readLong();
        intranetIpAfterTransition = in.readString();
        internetIpAfterTransition = in.readString();
        mergeProgress = in.readString();
        loadProgress = in.readString();
    }

    public static final Creator<EcsInstanceTransitionEntity> CREATOR = new Creator<EcsInstanceTransitionEntity>() {
        @Override
        public final EcsInstanceTransitionEntity createFromParcel(Parcel in) {
            return new EcsInstanceTransitionEntity(in);
        }

        @Override
        public final EcsInstanceTransitionEntity[] newArray(int size) {
            return new EcsInstanceTransitionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract with the Parcel constructor; the two after-transition
     * addresses and the two progress strings come last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instanceId);
        dest.writeString(intranetIp);
        dest.writeString(internetIp);
        dest.writeString(status);
        dest.writeLong(expireTime);
        dest.writeLong(transitionTime);
        dest.writeString(regionId);
        dest.writeString(vmStatus);
        dest.writeString(name);
        dest.writeString(businessStatus);
        dest.writeLong(zoneId);
        dest.writeLong(targetZoneId);
        dest.writeString(targetIz);
        dest.writeLong(targetIzId);
        dest.writeString(intranetIpAfterTransition);
        dest.writeString(internetIpAfterTransition);
        dest.writeString(mergeProgress);
        dest.writeString(loadProgress);
    }
}
