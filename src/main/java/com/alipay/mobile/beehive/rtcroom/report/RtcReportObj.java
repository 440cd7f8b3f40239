/*
 * Holds the fields of one playback or session report. The constructor fills them with defaults,
 * and callers then set them directly through the public fields. Two helpers fold raw measurements
 * in: one reshapes a semicolon list of timing details, the other keeps a running CPU average and
 * peak. toString renders every field, the private start time included, for logging.
 */
package com.alipay.mobile.beehive.rtcroom.report;

import android.text.TextUtils;

import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;

import java.util.UUID;

public class RtcReportObj {

	public String monitorType;
	public String productType;
	public String businessId;
	public String sourceAppId;
	public String serviceScore;
	public String serviceId;//每个实例生成新id
	public String videoVid;
	public String status;
	public int statusCode;
	public int statusCodeMinor;
	public long playDuration;
	public String playerCore;
	public String decodeCore;//硬解和软解
	public String playWay;//本地还是网络
	public String exitWay;//用户退出、网络不佳、
	public String mediaFormat;
	public String protoFormat;
	public String upsHost;
	public String upsUrl;
	public String videoCodec;
	public String audioCodec;
	public String videoDefinition;
	public long videoDuration;//播放总时长
	public double avgVideoBitrate;   //平均视频码率kps
	public double avgVideoFps;   //平均帧率
	public long firstPlayCost;   //从播放器初始化到第一帧画面展示所花时间
	public long upsCost;
	public int cdnUrlReqCost;
	public int firstBufferingCost;   //首次缓冲耗时
	public int impairTimes;   //主观卡顿次数
	public int impairDuration;   //主观卡顿总时长
	public int droppedFrames;   //丢帧数
	public String firstPlayCostDetails;//各部分耗时细节

    /**
     * Both CPU fields start at -1 to mark that no sample has been recorded yet; recordCpuUsage
     * relies on this sign.
     */
    public float cpuAvgUsage = -1f;//cpu使用平均
    public float cpuMaxUsage = -1f;//cpu使用最大值
	public String festivalId;
    public String sourceAppVersion;
	public String reportString;

    /**
     * Printed by toString; the constructor leaves it at 0.
     */
    private long playStartTime ;
	public RtcReportObj(){
		monitorType = "onePlay";
		productType = "vod";
		businessId = "";
		sourceAppId = "";
		serviceScore = "";
		videoVid = "";
		status = "success";
		statusCode = 0;
		statusCodeMinor = 0;
		playDuration = 0;
		playerCore = "youku";
		decodeCore = "software";//硬解和软解
	    playWay = "net";//本地还是网络
		exitWay = "userexit";//用户退出、网络不佳、
		mediaFormat = "";
		protoFormat = "";
		upsHost = "";
		upsUrl = "";
		videoCodec = "";
		audioCodec = "";
		videoDefinition = "";
		videoDuration = 0;//播放总时长
		avgVideoBitrate = 0;   //平均视频码率kps
		avgVideoFps = 0;   //平均帧率
		firstPlayCost = 0;   //从播放器初始化到第一帧画面展示所花时间
		upsCost = 0;
		cdnUrlReqCost = 0;
		firstBufferingCost = 0;   //首次缓冲耗时
		impairTimes = 0;   //主观卡顿次数
		impairDuration = 0;   //主观卡顿总时长
		droppedFrames = 0;   //丢帧数
		firstPlayCostDetails= "";

	    cpuAvgUsage = -1f;         //cpu使用平均
	    cpuMaxUsage = -1f;         //cpu使用最大值
		festivalId = "";
		reportString = "";
		// Each instance gets a random UUID as its service id; if generation throws, the error is
		// logged and serviceId stays null.
		try{
			serviceId = UUID.randomUUID().toString();
		}catch (Throwable e) {
			LogUtils.e("VideoStatistics", e);
		}
	}

    /**
     * Turns key=value pairs separated by semicolons into key:value; entries, e.g. "dns=12;conn=30"
     * becomes "dns:12;conn:30;". Null or empty input returns early and leaves the previous details
     * untouched.
     */
    public void recordTimeDetail(String originDetail) {
	    if (TextUtils.isEmpty(originDetail)) {
		    return;
	    }
	    StringBuilder detailsBuffer = new StringBuilder("");
        String[] allDetails = originDetail.split(";");
        if (allDetails != null && allDetails.length > 0 ) {
	        for (String detailPair : allDetails) {
		        if (!TextUtils.isEmpty(detailPair)) {

			        String[] detailKeyValue = detailPair.split("=");
			        // Only pieces that split into exactly two parts are kept, so "a", "a=" and
			        // "a=1=2" are all dropped.
			        if (detailKeyValue != null && detailKeyValue.length == 2) {
				        detailsBuffer.append(detailKeyValue[0] + ":" + detailKeyValue[1] +  ";" );
			        }
		        }
	        }

        }
	    // Replaces any earlier details rather than appending to them; input with no valid pair
	    // yields an empty string.
	    firstPlayCostDetails = detailsBuffer.toString();
    }

    /**
     * Keeps a halving running average in which each new sample counts for half: samples 40 then 60
     * give 40 then 50, and a further 20 gives 35. The first sample is detected by the negative
     * start value and becomes the average alone, since averaging it with itself changes nothing.
     */
    public void recordCpuUsage(float realCpuUsage) {
	    if(cpuAvgUsage < 0f){
		    cpuAvgUsage = realCpuUsage;
	    }
        cpuAvgUsage = (cpuAvgUsage+realCpuUsage)/2;

	    // The peak starts at -1, so the first sample above -1 always becomes the maximum.
	    if(realCpuUsage > cpuMaxUsage){
		    cpuMaxUsage = realCpuUsage;
	    }
    }

	@Override
	public String toString() {
		// The label reads VideoReportEvent rather than the class name, so log searches must use
		// that text.
		return "VideoReportEvent{" +
				"monitorType='" + monitorType + '\'' +
				", productType='" + productType + '\'' +
				", businessId='" + businessId + '\'' +
				", sourceAppId='" + sourceAppId + '\'' +
				", serviceScore='" + serviceScore + '\'' +
				", serviceId='" + serviceId + '\'' +
				", videoVid='" + videoVid + '\'' +
				", status='" + status + '\'' +
				", statusCode=" + statusCode +
				", statusCodeMinor=" + statusCodeMinor +
				", playDuration=" + playDuration +
				", playerCore='" + playerCore + '\'' +
				", decodeCore='" + decodeCore + '\'' +
				", playWay='" + playWay + '\'' +
				", exitWay='" + exitWay + '\'' +
				", mediaFormat='" + mediaFormat + '\'' +
				", protoFormat='" + protoFormat + '\'' +
				", upsHost='" + upsHost + '\'' +
				", upsUrl='" + upsUrl + '\'' +
				", videoCodec='" + videoCodec + '\'' +
				", audioCodec='" + audioCodec + '\'' +
				", videoDefinition='" + videoDefinition + '\'' +
				", videoDuration=" + videoDuration +
				", avgVideoBitrate=" + avgVideoBitrate +
				", avgVideoFps=" + avgVideoFps +
				", firstPlayCost=" + firstPlayCost +
				", upsCost=" + upsCost +
				", cdnUrlReqCost=" + cdnUrlReqCost +
				", firstBufferingCost=" + firstBufferingCost +
				", impairTimes=" + impairTimes +
				", impairDuration=" + impairDuration +
				", droppedFrames=" + droppedFrames +
				", firstPlayCostDetails='" + firstPlayCostDetails + '\'' +
				", cpuAvgUsage=" + cpuAvgUsage +
				", cpuMaxUsage=" + cpuMaxUsage +
				", festivalId='" + festivalId + '\'' +
				", reportString='" + reportString + '\'' +
				", playStartTime=" + playStartTime +
				'}';
	}
}
