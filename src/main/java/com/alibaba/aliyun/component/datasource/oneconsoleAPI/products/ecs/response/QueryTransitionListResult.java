/*
 * Holds one entry of an ECS migration list response and lets it pass between Android components as
 * a Parcelable. The public fields carry the data. writeToParcel writes them in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * lists must change together. The static getStatusDesc turns a status code into a Chinese label
 * for display.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryTransitionListResult implements Parcelable {

    /**
     * Status codes the status field can hold; getStatusDesc maps each one to its label.
     */
    public static final String STATUS_INIT = "INIT";
    public static final String STATUS_CANCEL = "CANCEL";
    public static final String STATUS_APPOINTMENT = "APPOINTMENT";
    public static final String STATUS_UNAPPOINTMENT = "UNAPPOINTMENT";
    public static final String STATUS_TRANSITION = "TRANSITION";
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_FAILURE = "FAILURE";
    public static final String APPOINT = "false";
    public static final String UNAPPOINT = "true";
    public String instanceId;
    public String intranetIp;
    public String internetIp;

    /**
     * 迁移状态,取值如下
     * 初始化 INIT
     * 未预约 UNAPPOINTMENT
     * 已预约 APPOINTMENT
     * 已取消 CANCEL
     * 迁移中 TRANSITION
     * 迁移成功 SUCCESS
     * 迁移失败 FAILURE
     */
    public String status;

    /**
     * 停机时间
     */
    public long expireTime;

    /**
     * 迁移倒计时
     */
    public long transitionTime;

    /**
     * 地域
     */
    public String regionId;

    /**
     * 客户机状态
     */
    public String vmStatus;

    /**
     * 机器名字
     */
    public String name;

    /**
     * 静默迁移客户机状态
     */
    public String businessStatus;

    /**
     * 迁移源可用区编号
     */
    public long zoneId;
    public long targetZoneId;
    public String targetIz;

    /**
     * 目标可用区编号
     */
    public long targetIzId;

    /**
     * 迁移后内网Ip
     */
    public String intranetIpAfterTransition;

    /**
     * 迁移后外网Ip
     */
    public String internetIpAfterTransition;

    /**
     * 数据合并进度
     */
    public String mergeProgress;

    /**
     * 负载传输进度
     */
    public String loadProgress;

    /**
     * No-argument constructor that leaves every field at its Java default: null for strings and 0
     * for longs.
     */
    public QueryTransitionListResult() {
    }

    /**
     * Maps a status code to its display label by exact, case-sensitive match. For example,
     * "TRANSITION" gives "迁移中", while any unmatched code, including lower-case "success", gives
     * "未知". status must not be null, because switching on a null String throws
     * NullPointerException.
     */
    public static String getStatusDesc(String status) {
        String statusDesc;
        switch (status) {
            case STATUS_INIT:
                statusDesc = "初始化";
                break;
            case STATUS_CANCEL:
                statusDesc = "已取消";
                break;
            case STATUS_APPOINTMENT:
                statusDesc = "已预约";
                break;
            case STATUS_UNAPPOINTMENT:
                statusDesc = "未预约";
                break;
            case STATUS_TRANSITION:
                statusDesc = "迁移中";
                break;
            case STATUS_SUCCESS:
                statusDesc = "迁移成功";
                break;
            case STATUS_FAILURE:
                statusDesc = "迁移失败";
                break;
            default:
                statusDesc = "未知";
        }
        return statusDesc;
    }

    /**
     * Rebuilds instances through the Parcel constructor; Android looks up this public static field
     * by the name CREATOR.
     */
    public static final Creator<QueryTransitionListResult> CREATOR = new Creator<QueryTransitionListResult>() {

        @Override
        public QueryTransitionListResult createFromParcel(Parcel paramParcel) {

            return new QueryTransitionListResult(paramParcel);
        }

        @Override
        public QueryTransitionListResult[] newArray(int paramInt) {
            // Returns an array of the requested size with every slot null.
            return new QueryTransitionListResult[paramInt];
        }

    };

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Interleaves strings and longs in exactly the order the Parcel constructor reads them.
     * Reordering, adding or removing a write without the matching read shifts every later value.
     * The flag argument is not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(instanceId);
        out.writeString(intranetIp);
        out.writeString(internetIp);
        out.writeString(status);
        out.writeLong(expireTime);
        out.writeLong(transitionTime);
        out.writeString(regionId);
        out.writeString(vmStatus);
        out.writeString(name);
        out.writeString(businessStatus);
        out.writeLong(zoneId);
        out.writeLong(targetZoneId);
        out.writeString(targetIz);
        out.writeLong(targetIzId);
        out.writeString(intranetIpAfterTransition);
        out.writeString(internetIpAfterTransition);
        out.writeString(mergeProgress);
        out.writeString(loadProgress);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. For example, expireTime is the fifth
     * value and the first long, so it must come after the four strings instanceId, intranetIp,
     * internetIp and status.
     */
    public QueryTransitionListResult(Parcel in) {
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

}
