/*
 * Collects the statistics for one audio/video call. Callers fill the public fields during the
 * call, and a StatisticsData instance receives the final summary. Realtime key/value stats go into
 * mRealTimeStats, copyToShareStats snapshots them into mShareStats, and onQualitySample copies
 * that snapshot again into mCopyStats and turns it into a QualityData entry. startReportTask
 * registers this object with QualityReportMgr as the sampling callback. submit runs once: it fixes
 * exitTime, writes result, the P2P flag and the duration into StatisticsData, and stops the report
 * task. getCallExtraInfo serialises selected StatisticsData fields plus the codec name to JSON.
 */
package com.alipay.mobile.artvccore.biz.statistic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.artvccore.api.report.StatisticsData;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 音视频通信统计实现类
 */
public class ARTVCCallStatics implements IQualityReport, Statistic{

	private static final String TAG = "ARTVCCallStatics";
	/**
	 * Route value that marks a peer-to-peer call; isP2P needs an exact, case-sensitive match.
	 */
	public static final String ROUTE_P2P = "local";
	/**
	 * Substring a candidate line must contain before getCandidateReflexIp looks for its raddr and
	 * rport tokens.
	 */
	private static final String CANDIDATE_REFLEX_IP_KEY = "srflx";

	//是否提交过数据, true-提交过, false-未提交过
	private boolean bSubmit = false;

	//呼叫结果, 0-成功, 其它-失败(错误码)
	public int result = 0;

	//预览宽
	public int preWidth = 0;

	//预览高
	public int preHeight = 0;

	//编码宽
	public int encodeWidth = 0;

	//编码高
	public int encodeHeight = 0;

	//最大满帧率
	public int maxFps = 15;

	//最小满帧率
	public int minFps = 0;

	//最大编码码率
	public int maxBitrate = 0;

	//开始呼叫时间（毫秒时间戳）
	public long startTime = System.currentTimeMillis();

	//应答时间戳
	public long answerTime = 0;

	//进房时间戳
	public long joinTime = 0;

	//ICE时间戳
	public long iceTime = 0;

	//退房时间戳
	public long exitTime = 0;

	//接收视频宽
	public int rcvWidth = 480;

	//接收视频高
	public int rcvHeight = 360;

	//房间号
	public String roomId = "";

	//呼叫结果描述
	public String msg = "";

	//业务、场景码
	public String business = "";

	//呼叫路由信息
	public String route = "";

	public String brokerId = "";

	//音频丢包量总数
	public long audioPacketsLost = 0;

	//音频总包量
	public long audioPacketsSent = 0;

	//视频丢包量总数
	public long videoPacketsLost = 0;

	//视频总包量
	public long videoPacketsSent = 0;

	//统计数据结构
	private StatisticsData mStaticsData = new StatisticsData();

	//实时数据表
	private Hashtable<String, String> mRealTimeStats = new Hashtable<String, String>();

	//共享数据表
	private Hashtable<String, String> mShareStats = new Hashtable<String, String>();

	//再次拷贝的共享表，避免与共享表读写冲突
	private Hashtable<String, String> mCopyStats = new Hashtable<String, String>();

	//是否已接通
	public boolean isConnected = false;

	//接通时间戳
	public long connectedTs = 0;

	//生命周期结束类型
	public CallEndType endType;

	//通话质量采样数据
	public List<QualityData> qualityDatas = new ArrayList<QualityData>();

	//质量上报任务是否已启动
	private Boolean hasStart;

	/**
	 * Codec implementation name that callers set; it is copied both into each QualityData sample
	 * and into the JSON summary.
	 */
	public String codecImplName = "";

	public String srtpSendMaster;
	public String srtpSendSalt;
	public String srtpRecvMaster;
	public String srtpRecvSalt;
	public String srtpCipher;

	/**
	 * Returns the JSON text of convertToOwnStatisticsData. If conversion or serialisation throws,
	 * the error is only logged and an empty string is returned.
	 */
	public String getCallExtraInfo() {
		String info = "";
		try {
			OwnStatisticsData ownStatics = convertToOwnStatisticsData();
			//转换成json字串
			info = JSON.toJSONString(ownStatics);
		} catch (Throwable e) {
			Log.D(TAG, "getCallExtraInfo exp=" + e.toString());
		}

		return info;
	}

	/**
	 * Copies the StatisticsData fields into a new OwnStatisticsData. The turn and stun lists are
	 * shared by reference, not cloned. If mStaticsData is null, every field keeps its default,
	 * including an empty codec name and streamId "default".
	 */
	private OwnStatisticsData convertToOwnStatisticsData() {
		OwnStatisticsData staticsData = new OwnStatisticsData();
		if (mStaticsData != null) {
			staticsData.result = mStaticsData.result;
			staticsData.localIp = mStaticsData.localIp;
			staticsData.remoteIp = mStaticsData.remoteIp;
			staticsData.turnServers = mStaticsData.turnServers;
			staticsData.stunServers = mStaticsData.stunServers;
			staticsData.isP2P = mStaticsData.isP2P;
			staticsData.sentAudioPackgs = mStaticsData.sentAudioPackgs;
			staticsData.sentVideoPackgs = mStaticsData.sentVideoPackgs;
			staticsData.sentAudioBytes = mStaticsData.sentAudioBytes;
			staticsData.sentVideoBytes = mStaticsData.sentVideoBytes;
			staticsData.recvAudioPackgs = mStaticsData.recvAudioPackgs;
			staticsData.recvVideoPackgs = mStaticsData.recvVideoPackgs;
			staticsData.recvAudioBytes = mStaticsData.recvAudioBytes;
			staticsData.recvVideoBytes = mStaticsData.recvVideoBytes;
			staticsData.callDuration = mStaticsData.callDuration;
			staticsData.sentMinRtt = mStaticsData.sentMinRtt;
			staticsData.sentMaxRtt = mStaticsData.sentMaxRtt;
			staticsData.codecImplementationName = codecImplName;
		}
		return staticsData;
	}

	/**
	 * Writes the values only this object holds into StatisticsData: the result code, the P2P flag
	 * derived from route, and the duration in whole seconds. Integer division truncates, so 65 999
	 * ms becomes 65.
	 */
	private void convertToStatisticsData() {
		if (mStaticsData != null) {
			mStaticsData.result = result;
			mStaticsData.isP2P = isP2P();
			mStaticsData.callDuration = getDuration() / 1000L;
			Log.D(TAG, "convertToStatisticsData mStaticsData=" + mStaticsData);
		}
	}

	/**
	 * Builds one sample from a snapshot table, so any missing key turns a "0" default into null.
	 * time is the end offset of this sample: with an interval of 5 and two samples already stored
	 * it is 5 * 3 = "15". The codec name comes from the field, not from the table.
	 */
	private QualityData genQualityData(long sampleInterval, Hashtable<String, String> datas) {
		QualityData qualityData = new QualityData();
		qualityData.time = String.valueOf(sampleInterval * (qualityDatas.size() + 1));
		qualityData.rtt = datas.get("RTT");
		qualityData.totalRecvBitrate = datas.get("totalRecvBitrate");
		qualityData.totalSendBitrate = datas.get("totalSendBitrate");
		qualityData.audioRecvBitrate = datas.get("audioRecvBitrate");
		qualityData.audioSendBitrate = datas.get("audioSendBitrate");
		qualityData.videoEncodeType = datas.get("videoEncodeType");
		qualityData.videoRecvFps = datas.get("videoRecvFps");
		qualityData.videoRecvResolution = datas.get("videoRecvResolution");
		qualityData.videoSendFps = datas.get("videoSendFps");
		qualityData.videoSendResolution = datas.get("videoSendResolution");
		qualityData.codecImplementationName = codecImplName;
		qualityData.audioLossRate = datas.get("audioLossRate");
		qualityData.videoLossRate = datas.get("videoLossRate");
		qualityData.availableSendBwe = datas.get("availableSendBwe");
		qualityData.isP2P = datas.get("isP2P");
		qualityData.actualEncBitrate = datas.get("actualEncBitrate");
		qualityData.encodeInputFps = datas.get("encodeInputFps");
		qualityData.cpu = datas.get("CPU");
		qualityData.videoSendBitrate = datas.get("videoSendBitrate");
		qualityData.videoRecvBitrate = datas.get("videoRecvBitrate");
		qualityData.avgQP = datas.get("avgQP");
		qualityData.audioCurrentDelayMs = datas.get("audioCurrentDelayMs");
		return qualityData;
	}

	/**
	 * Called by the report manager on each sampling tick; it appends one sample built from a fresh
	 * copy of the shared table.
	 */
	@Override
	public void onQualitySample(long sampleInterval, int sampleCount) {
		//从共表中再次拷贝
		Hashtable<String, String> datas = copyFromShareStats();
		QualityData qualityData = genQualityData(sampleInterval, datas);
		qualityDatas.add(qualityData);

		// With sampleCount 3, the third sample brings the size to 3 and the list is emptied, so
		// the next sample's time starts again at one interval.
		if (qualityDatas.size() >= sampleCount) {
			Log.D(TAG, "reportQualityLog start ***  sampleCount=" + sampleCount);
			qualityDatas.clear();
		}
	}

	/**
	 * 添加实时统计参数
	 *
	 * @param key
	 * @param val
	 */
	public void addRealTimeStatsValToTable(String key, String val) {
		// Null or empty keys are ignored. A null value is stored as "" because Hashtable rejects
		// null values.
		if (!TextUtils.isEmpty(key) && mRealTimeStats != null) {
			try {
				mRealTimeStats.put(key, val != null ? val : "");
			} catch (Exception e) {
				Log.E(TAG, e, "addRealTimeStatsValToTable exp");
			}
		}
	}

	/**
	 * 拷贝共享统计参数表
	 */
	public synchronized void copyToShareStats() {
		// Replaces the shared snapshot with the current realtime table. Both copy methods are
		// synchronized on this object, so copyFromShareStats cannot run between the clear and the
		// putAll.
		mShareStats.clear();
		mShareStats.putAll(mRealTimeStats);
	}

	/**
	 * 获取再拷贝的共享对象
	 */
	public synchronized Hashtable<String, String> copyFromShareStats() {
		// Returns the same mCopyStats object each time, refilled from the shared table. Anyone
		// still holding an earlier return sees its contents replaced on the next call.
		mCopyStats.clear();
		mCopyStats.putAll(mShareStats);
		return mCopyStats;
	}

	/**
	 * A null or empty route gives false; otherwise the route must equal "local".
	 */
	public boolean isP2P() {
		return TextUtils.isEmpty(route) ? false : ROUTE_P2P.equals(route);
	}

	/**
	 * Marks the call as connected and stamps the time. getDuration measures from this stamp and
	 * returns 0 until this has been called.
	 */
	public void setConnected() {
		this.isConnected = true;
		this.connectedTs = System.currentTimeMillis();
	}

	/**
	 * hasStart stays null until the first call, so the manager is started and the callback set at
	 * most once per instance.
	 */
	public void startReportTask() {
		if (hasStart == null) {
			hasStart = new Boolean(true);
			QualityReportMgr.get().startReportTask();
			//设置采样监听
			QualityReportMgr.get().setQualityReportCallback(this);
		}
	}

	/**
	 * Finalises the statistics once per instance; any later call returns at once.
	 */
	@Override
	public void submit() {
		if (bSubmit) {
			//已提交过，直接返回
			return;
		}

		bSubmit = true;
		// Keeps an exit time the caller already set; otherwise the submit moment becomes the exit
		// time.
		exitTime = exitTime > 0 ? exitTime : System.currentTimeMillis();

		//接收视频分辨率
		String profile = rcvWidth + "x" + rcvHeight;

		if(!TextUtils.isEmpty(route)) {
			ROUTE_P2P.equals(route);
		}
		// This must run after exitTime is fixed, because the duration written here is computed
		// from it.
		convertToStatisticsData();
		QualityReportMgr.get().stopReportTask();
	}


	/**
	 * If no caller set endType, it is chosen here: a non-zero result gives CALLING_ERROR,
	 * otherwise CALLEE_EXIT. The choice is stored, so later calls return the same value.
	 */
	public String getCallEndType() {
		if (endType == null) {
			//生命周期结束类型
			if (result != 0) {
				endType = CallEndType.CALLING_ERROR;
			} else {
				endType = CallEndType.CALLEE_EXIT;
			}
		}

		return endType.getValue();
	}

	/**
	 * Absolute difference in milliseconds between connectedTs and exitTime, or 0 if setConnected
	 * was never called. For example, connected at 10 000 and exiting at 75 500 gives 65 500.
	 */
	public long getDuration() {
		return connectedTs != 0 ? Math.abs(exitTime - connectedTs) : 0;
	}

	public StatisticsData getStatisticsData() {
		return mStaticsData;
	}

	/**
	 * Adds or replaces an extra entry on StatisticsData, creating the map on first use. Empty keys
	 * are skipped, null values are stored as "", and only keys not seen before are logged.
	 */
	public void addStatisticsDataExtras(String key, String val) {
		if (mStaticsData == null) {
			return;
		}
		if (mStaticsData.extras == null) {
			mStaticsData.extras = new HashMap<String, String>();
		}
		if (!TextUtils.isEmpty(key)) {
			try {
				if (!mStaticsData.extras.containsKey(key)) {
					Log.D("StatisticsData", "addExtras key=" + key + ";val=" + val);
				}
				mStaticsData.extras.put(key, val != null ? val : "");
			} catch (Exception e) {
				Log.D("StatisticsData", "addExtras exp=" + e.toString());
			}
		}
	}

	@Override
	public String toString() {
		return "ARTVCCallStatics{" +
				"bSubmit=" + bSubmit +
				", result=" + result +
				", preWidth=" + preWidth +
				", preHeight=" + preHeight +
				", encodeWidth=" + encodeWidth +
				", encodeHeight=" + encodeHeight +
				", maxFps=" + maxFps +
				", minFps=" + minFps +
				", maxBitrate=" + maxBitrate +
				", startTime=" + startTime +
				", answerTime=" + answerTime +
				", joinTime=" + joinTime +
				", iceTime=" + iceTime +
				", exitTime=" + exitTime +
				", rcvWidth=" + rcvWidth +
				", rcvHeight=" + rcvHeight +
				", roomId='" + roomId + '\'' +
				", msg='" + msg + '\'' +
				", business='" + business + '\'' +
				", route='" + route + '\'' +
				'}';
	}

	/**
	 * Takes the first local candidate that yields a non-empty reflexive address. Once localIp is
	 * non-empty, later candidates are ignored; a candidate that yields nothing leaves the next one
	 * a chance.
	 */
	public void reportLocalReflexIp(String candidate) {
		if (mStaticsData != null && !TextUtils.isEmpty(mStaticsData.localIp)) {
			return;
		}
		String ip = getCandidateReflexIp(candidate);
		if (mStaticsData != null) {
			mStaticsData.localIp = ip;
		}
	}

	/**
	 * Same first-non-empty rule as the local case, applied to remoteIp.
	 */
	public void reportRemoteReflexIp(String candidate) {
		if (mStaticsData != null && !TextUtils.isEmpty(mStaticsData.remoteIp)) {
			return;
		}
		String ip = getCandidateReflexIp(candidate);
		if (mStaticsData != null) {
			mStaticsData.remoteIp = ip;
		}
	}

	/**
	 * 获取candidate的反射地址
	 *
	 * @param candidate candidate
	 * @return
	 */
	private String getCandidateReflexIp(String candidate) {
		String ip = "";
		// A null or empty candidate, or one without the srflx marker, gives an empty string.
		if (TextUtils.isEmpty(candidate) || !candidate.contains(CANDIDATE_REFLEX_IP_KEY)) {
			return ip;
		}
		//先解析出raddr和rport
		String[] arrs = candidate.split(" ");
		String raddr = null;
		String rport = null;
		// Splits on single spaces and takes the token after each raddr or rport keyword, ignoring
		// case. For the tokens "raddr A rport P" this yields A and P; a keyword that is the last
		// token has no value and is skipped.
		for (int i = 0; i < arrs.length; i++) {
			if ("raddr".equalsIgnoreCase(arrs[i]) && i + 1 < arrs.length) {
				raddr = arrs[i + 1];
			} else if ("rport".equalsIgnoreCase(arrs[i]) && i + 1 < arrs.length) {
				rport = arrs[i + 1];
			}
		}
		Log.D(TAG, "getCandidateReflexIp ip=" + raddr + ";port=" + rport);
		// With both parts the result is "addr:port". Otherwise it is raddr alone, which is null if
		// no raddr token appeared.
		if (!TextUtils.isEmpty(raddr) && !TextUtils.isEmpty(rport)) {
			//ip:port
			ip = raddr + ":" + rport;
		} else {
			ip = raddr;
		}

		return ip;
	}
}
