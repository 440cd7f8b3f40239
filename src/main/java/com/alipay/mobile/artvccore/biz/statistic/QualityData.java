/*
 * One quality sample, serialised by fastjson under the names fixed by JSONField, with every value
 * held as a string. genQualityData fills every field except streamId. time comes from the sample
 * count and codecImplementationName from the stats object. The rest come from a stats table keyed
 * by the same names, except that rtt is read from "RTT" and cpu from "CPU". A key absent from the
 * table replaces the default here with null.
 */
package com.alipay.mobile.artvccore.biz.statistic;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 通话质量数据类
 *
 */
public class QualityData {

	//采样时间,相对于采样开始时间的时间段, 结束值
	@JSONField(name = "time")
	public String time = "0";

	//实时延迟
	@JSONField(name = "rtt")
	public String rtt = "0";

	//总接收码率(包含音、视频和非音、视频)
	@JSONField(name = "totalRecvBitrate")
	public String totalRecvBitrate = "0";

	//总发送码率(包含音、视频和非音、视频)
	@JSONField(name = "totalSendBitrate")
	public String totalSendBitrate = "0";

	//音频接收码率
	@JSONField(name = "audioRecvBitrate")
	public String audioRecvBitrate = "0";

	//音频发送码率
	@JSONField(name = "audioSendBitrate")
	public String audioSendBitrate = "0";

	//视频编码类型
	@JSONField(name = "videoEncodeType")
	public String videoEncodeType = "0";

	//视频接收帧数
	@JSONField(name = "videoRecvFps")
	public String videoRecvFps = "0";

	//视频接收分辨率
	@JSONField(name = "videoRecvResolution")
	public String videoRecvResolution = "";

	//视频发送帧数
	@JSONField(name = "videoSendFps")
	public String videoSendFps = "0";

	//视频发送分辨率
	@JSONField(name = "videoSendResolution")
	public String videoSendResolution = "";

	//视频编解码名
	@JSONField(name = "codecImplementationName")
	public String codecImplementationName = "";

	//音频丢包率
	@JSONField(name = "audioLossRate")
	public String audioLossRate = "0";

	//视频丢包率
	@JSONField(name = "videoLossRate")
	public String videoLossRate = "0";

	//可用发送带宽
	@JSONField(name = "availableSendBwe")
	public String availableSendBwe = "0";

	//是否p2p
	@JSONField(name = "isP2P")
	public String isP2P = "0";

	//实时编码比特率
	@JSONField(name = "actualEncBitrate")
	public String actualEncBitrate = "0";

	//编码输入帧率
	@JSONField(name = "encodeInputFps")
	public String encodeInputFps = "0";

	//系统Cpu
	@JSONField(name = "CPU")
	public String cpu = "0";

	//视频实时码率,实时发送码率
	@JSONField(name = "videoSendBitrate")
	public String videoSendBitrate = "0";

	//视频实时码率,实时接收码率
	@JSONField(name = "videoRecvBitrate")
	public String videoRecvBitrate = "0";

	//平均QP值,数值越小图像质量越高
	@JSONField(name = "avgQP")
	public String avgQP = "0";

	//音频延迟,单位ms
	@JSONField(name = "audioCurrentDelayMs")
	public String audioCurrentDelayMs = "0";

	/**
	 * genQualityData does not set this, so it keeps "default".
	 */
	@JSONField(name = "streamId")
	public String streamId = "default";

	/**
	 * Prints only part of the fields; actualEncBitrate, encodeInputFps, cpu, the video send and
	 * receive bitrates, avgQP and audioCurrentDelayMs are left out.
	 */
	@Override
	public String toString() {
		return "QualityData{" +
				"time=" + time +
				", rtt=" + rtt +
				", totalRecvBitrate=" + totalRecvBitrate +
				", totalSendBitrate=" + totalSendBitrate +
				", audioRecvBitrate=" + audioRecvBitrate +
				", audioSendBitrate=" + audioSendBitrate +
				", videoEncodeType=" + videoEncodeType +
				", videoRecvFps=" + videoRecvFps +
				", videoRecvResolution='" + videoRecvResolution + '\'' +
				", videoSendFps=" + videoSendFps +
				", videoSendResolution='" + videoSendResolution + '\'' +
				", codecImplementationName='" + codecImplementationName + '\'' +
				", audioLossRate=" + audioLossRate +
				", videoLossRate=" + videoLossRate +
				", availableSendBwe=" + availableSendBwe +
				", isP2P=" + isP2P +
				", streamId=" + streamId +
				'}';
	}
}
