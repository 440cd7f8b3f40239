/*
 * End-of-call summary that ARTVCCallStatics fills from StatisticsData and serialises with
 * fastjson. Each JSONField annotation fixes the JSON key, so renaming a Java field leaves the
 * output keys unchanged.
 */
package com.alipay.mobile.artvccore.biz.statistic;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 统计数据类
 *
 */
public class OwnStatisticsData {

	//统计结果, 0-成功，非0-失败
	@JSONField(name = "result")
	public int result;
	/**
	 * Copied from StatisticsData.localIp, which ARTVCCallStatics fills from a srflx candidate as
	 * "addr:port" or addr alone; it may be null or empty.
	 */
	@JSONField(name = "localIp")
	public String localIp;
	@JSONField(name = "remoteIp")
	public String remoteIp;
	/**
	 * The server lists are copied by reference from StatisticsData, so this object shares those
	 * lists.
	 */
	@JSONField(name = "turnServers")
	public List<String> turnServers;
	@JSONField(name = "stunServers")
	public List<String> stunServers;
	//是否是p2p, false-非p2p, true-是p2p
	@JSONField(name = "isP2P")
	public boolean isP2P;
	//发送音频包量
	@JSONField(name = "sentAudioPackgs")
	public long sentAudioPackgs;
	//发送视频包量
	@JSONField(name = "sentVideoPackgs")
	public long sentVideoPackgs;
	//发送音频字节数
	@JSONField(name = "sentAudioBytes")
	public long sentAudioBytes;
	//发送视频字节数
	@JSONField(name = "sentVideoBytes")
	public long sentVideoBytes;
	//接收音频包量
	@JSONField(name = "recvAudioPackgs")
	public long recvAudioPackgs;
	//接收视频包量
	@JSONField(name = "recvVideoPackgs")
	public long recvVideoPackgs;
	//接收音频字节数
	@JSONField(name = "recvAudioBytes")
	public long recvAudioBytes;
	//接收视频字节数
	@JSONField(name = "recvVideoBytes")
	public long recvVideoBytes;
	//通话总时长, 统计区间为：从接通到结束（单位：秒）
	@JSONField(name = "callDuration")
	public long callDuration;
	//最小延迟
	@JSONField(name = "sentMinRtt")
	public int sentMinRtt;
	//最大延迟
	@JSONField(name = "sentMaxRtt")
	public int sentMaxRtt;

	/**
	 * Set from ARTVCCallStatics.codecImplName; it stays "" when there is no StatisticsData to
	 * convert.
	 */
	@JSONField(name = "codecImplementationName")
	public String codecImplementationName = "";
	/**
	 * convertToOwnStatisticsData does not assign this, so the summary carries "default".
	 */
	@JSONField(name = "streamId")
	public String streamId = "default";

	@Override
	public String toString() {
		return "OwnStatisticsData{" +
				"result=" + result +
				", localIp='" + localIp + '\'' +
				", remoteIp='" + remoteIp + '\'' +
				", turnServers=" + turnServers +
				", stunServers=" + stunServers +
				", isP2P='" + isP2P + '\'' +
				", sentAudioPackgs=" + sentAudioPackgs +
				", sentVideoPackgs=" + sentVideoPackgs +
				", sentAudioBytes=" + sentAudioBytes +
				", sentVideoBytes=" + sentVideoBytes +
				", recvAudioPackgs=" + recvAudioPackgs +
				", recvVideoPackgs=" + recvVideoPackgs +
				", recvAudioBytes=" + recvAudioBytes +
				", recvVideoBytes=" + recvVideoBytes +
				", callDuration=" + callDuration +
				", sentMinRtt=" + sentMinRtt +
				", sentMaxRtt=" + sentMaxRtt +
				", codecImplementationName=" +codecImplementationName+
				", streamId=" + streamId +
				'}';
	}
}
