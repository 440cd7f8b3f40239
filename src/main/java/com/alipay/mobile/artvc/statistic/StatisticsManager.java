/*
 * Gathers call-quality statistics from stats reports and posts them as JSON to a Handler, in
 * batches and as a one-off connection timing summary. The parse methods are fed report values by
 * the caller and overwrite a snapshot of per-stream fields. stepOneRunnable and then
 * stepTwoRunnable run on the handler: each run turns that snapshot into one JSON sample via
 * getCallStatistic and collects samples in a shared JSONArray until a batch is full, then sends it
 * as MSG_REPORT_STATISTIC_INFO. setConfig must come before startReport, which does nothing without
 * a config. Timing calls record connect and end times and emit MSG_REPORT_TIME_COST_INFO, and the
 * bandwidth helpers compare the latest send bandwidth with fixed thresholds.
 */
package com.alipay.mobile.artvc.statistic;

import alipay.webrtc.StatsReport;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvc.client.PeerConnectionClient;
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvccore.api.report.APStatsReport;
import com.alipay.mobile.artvccore.biz.monitor.CpuMonitor;

/**
 * T is only carried through: the constructor's extraInfo is copied into every ReportInfo this
 * class sends, and its contents are never read here.
 */
public class StatisticsManager<T> {

    /**
     * Payload placed in Message.obj for both message codes. report holds a serialized JSON string:
     * an array of samples for MSG_REPORT_STATISTIC_INFO, or one timing object for
     * MSG_REPORT_TIME_COST_INFO.
     */
    public static class ReportInfo<T> {
        public String report;
        public T extraInfo;
    }

    private static final String TAG = "StatisticsManager";

    /**
     * Value of Message.what for the timing summary built in reportVideoCallOverallStatistics; the
     * batch code below is one higher.
     */
    public static final int MSG_REPORT_TIME_COST_INFO = 0x10;
    public static final int MSG_REPORT_STATISTIC_INFO = 0x11;

    /**
     * Stats value names, matched with equalsIgnoreCase against incoming value names; several are
     * also reused as key names in the JSON built by getCallStatistic.
     */
    public static final String SENDT_RTT_KEY_STR = "googRtt";
    public static final String LOCAL_ADD_KEY_STR = "googLocalAddress";
    public static final String REMOTE_ADD_KEY_STR = "googRemoteAddress";
    public static final String ROUTE_KEY_STR = "googLocalCandidateType";

    public static final String VIDEOBWE_TYPE_KEY_STR = "VideoBwe";
    public static final String ACTUAL_ENC_BITERATE_KEY_STR = "googActualEncBitrate";
    public static final String SEND_BANDWIDTH_KEY_STR = "googAvailableSendBandwidth";
    public static final String CHANNEL_AUDIO_KEY_STR = "Channel-audio-";
    public static final String SSRC_KEY_STR = "ssrc";
    public static final String CANDIDATE_PAIR_KEY_STR = "googCandidatePair";
    public static final String SELECT_CD_ID_KEY_STR = "selectedCandidatePairId";
    public static final String SEND_VIDEO_CODEC_IMPL_NAME = "codecImplementationName";

    public static final String ACTIVE_CONNNECTION_KEY_STR = "googActiveConnection";
    public static final String SRTP_CIPHER_KEY_STR = "srtpCipher";
    public static final String SRTP_SEND_MASTER_KEY_STR = "srtpSendMasterKey";
    public static final String SRTP_SEND_SALT_KEY_STR = "srtpSendSaltKey";
    public static final String SRTP_RECV_MASTER_KEY_STR = "srtpRecvMasterKey";
    public static final String SRTP_RECV_SALT_KEY_STR = "srtpRecvSaltKey";

    /**
     * One rate tracker per direction and medium. Each receives the cumulative byte count of a
     * single stream together with the report timestamp, so giving one tracker values from two
     * streams would mix their counters.
     */
    private BitrateStatics mAudioRecvBitrate = new BitrateStatics();
    private BitrateStatics mAudioSentBitrate = new BitrateStatics();
    private BitrateStatics mVideoRecvBitrate = new BitrateStatics();
    private BitrateStatics mVideoSentBitrate = new BitrateStatics();
    private BitrateStatics mTotalRecvBitrate = new BitrateStatics();
    private BitrateStatics mTotalSentBitrate = new BitrateStatics();
    /**
     * Fed framesEncoded and qpSum from video send reports; its result becomes videoSendAVGQP.
     */
    private QpSumStatics mQpSumStatics = new QpSumStatics();
    /**
     * Wall-clock milliseconds; 0 means the event has not been recorded since resetTimeCostData.
     */
    private long connectStart = 0;
    private long connectEnd = 0;
    private String connectEndType = null;
    private long conferenceEnd = 0;
    private String conferenceEndType = null;
    /**
     * Cumulative counters from the previous report, kept so that each new report can turn totals
     * into a per-interval lost rate.
     */
    private long audioRecvPackets = 0;
    private long audioRecvBytes = 0;
    private int audioRecvBytesRate = 0;
    private long audioRecvPacketsLost = 0;
    private String audioRecvSSRC = null;
    private String audioRecvCodecName = null;
    private String audioRecvCurrentDelay = null;
    private String audioRecvJitterBufferMs = null;
    /**
     * Lost rate over the interval since the previous report for this stream, not over the whole
     * call.
     */
    private float audioRecvLostRate = 0.0f;
    private long audioSendPackets = 0;
    private long audioSendBytes = 0;
    private int audioSendBytesRate = 0;
    private String audioSendSSRC = null;
    private String audioSendCodecName = null;
    private String audioSendRtt = null;
    private long audioSendPacketsLost = 0;
    private float audioSendLostRate = 0.0f;
    private long videoRecvPackets = 0;
    private long videoRecvBytes = 0;
    private int videoRecvBytesRate = 0;
    private long videoRecvPacketsLost = 0;
    private String videoRecvSSRC = null;
    private String videoRecvCodecName = null;
    private String videoRecvResolution = null;
    private String videoRecvFPS = null;
    private String videoRecvCurrentDelayMs = null;
    private String videoRecvJitterBufferMs = null;
    private String videoRecvRenderDelayMs = null;
    private String videoRecvDecodeMs = null;
    private String videoRecvFrameRateDecode = null;
    private String videoRecvFrameRateOutput = null;
    private String videoRecvNacksSent = null;
    private String videoRecvFirsSent = null;
    private String videoRecvPlisSent = null;
    private float videoRecvLostRate = 0.0f;
    private long videoSendPackets = 0;
    private long vidoeSendBytes = 0;
    private int videoSendBytesRate = 0;
    private String videoSendCodecImplName = null;
    private String videoSendAvgEncodeMs = null;
    private String videoSendRtt = null;
    private String videoSendResolution = null;
    private String videoSendFPS = null;
    private String videoSendInputFPS = null;
    private String videoSendSSRC = null;
    private String videoSendCodecName = null;
    private String videoSendAVGQP = null;
    private long videoSendPacketsLost = 0;
    private float videoSendLostRate = 0.0f;

    public static final String KEY_CODEC_SEND_VIDEO = "videoSendCodec";
    public static final String KEY_CODEC_SEND_AUDIO = "audioSendCodec";
    public static final String KEY_CODEC_RECV_VIDEO = "videoRecvCodec";
    public static final String KEY_CODEC_RECV_AUDIO = "audioRecvCodec";

    public static final String KEY_SRTP_CIPHER = "srtpCipher";
    public static final String KEY_SRTP_SEND = "sendMasterSalt";
    public static final String KEY_SRTP_RECV = "recvMasterSalt";
    public static final String KEY_SSRC_SEND_AUDIO = "audioSendSrrc";
    public static final String KEY_SSRC_SEND_VIDEO = "videoSendSrrc";
    public static final String KEY_SSRC_RECV_AUDIO = "audioRecvSrrc";
    public static final String KEY_SSRC_RECV_VIDEO = "videoRecvSrrc";

    public static final String KEY_STATS_AUDIO_CURRENT_DEALY = "audioCurrentDelayMs";
    public static final String KEY_STATS_CPU_USAGE = "CPU";
    public static final String KEY_STATS_VIDEO_AVGQP = "avgQP";
    public static final String KEY_STATS_VIDEO_ENCODE_BITRATE = "actualEncBitrate";
    public static final String KEY_STATS_VIDEO_INPUT_FPS = "encodeInputFps";
    public static final String KEY_STATS_VIDEO_RECV_BITRATE = "videoRecvBitrate";
    public static final String KEY_STATS_VIDEO_SEND_BITRATE = "videoSendBitrate";

    // sdk data
    public static String route = "";
    /**
     * Static, so every instance shares it; resetData does not clear it, and each matching value
     * overwrites it.
     */
    public static String selectedCandidatePairId = "";
    /**
     * Filled only while empty, so the first non-empty value seen for each key stays; resetData
     * does not clear these.
     */
    public String srtpCipher;
    public String srtpSendMaster;
    public String srtpSendSalt;
    public String srtpRecvMaster;
    public String srtpRecvSalt;
    // end sdk data

    private boolean isStarted = false;
    /**
     * Set true by startReport and false by stopReport; it stops a second startReport from posting
     * a second chain of runnables.
     */
    private Context context = null;
    private Handler transferHandler = null;
    private PeerConnectionClient.PeerConnectionParameters peerParams = null;
    private QualityReport reportConfig = null;

    /**
     * Batches still to send in phase one. Example: step1StartTime 0, step2StartTime 60, interval1
     * 10 gives 6 batches; each sent batch decrements it.
     */
    private int stepOneCount = 0;
    /**
     * Samples per batch in each phase, from integer division; interval1 10 and sampleInterval1 2
     * give 5 samples, one every 2 seconds.
     */
    private int stepOneSampleCount = 0;
    private int stepTwoSampleCount = 0;

    /**
     * Current partial batch, shared by both runnables; null until the first sample and reset to
     * null on each startReport.
     */
    private JSONArray jsonArray = null;
    private T extraInfo = null;

    private int sendRtt = 0;
    private String localIP = null;
    private String remoteIP = null;
    private String localCandidateType = null;
    private String remoteCandidateType = null;
    private String readable = null;
    private String writable = null;

    private int totalRecvBytesRate = 0;
    private int totalSendBytesRate = 0;

    /**
     * Send bandwidth seen on an earlier check, compared by isBandwidthEnough and isBandwidthLow to
     * detect a crossing; 0 means no usable earlier reading.
     */
    private int lastAvailableBandwidth = 0;
    /**
     * Thresholds in the units of the reported value: 200 * 1024 = 204800 and 300 * 1024 = 307200.
     */
    private int BANDWIDTH_LOW = 200 * 1024;
    private int BANDWIDTH_ENOUGH = 300 * 1024;
    private int currentBandwidth = 800 * 1024;
    private int step = 20 * 1024;
    /**
     * Bandwidth-estimate values are kept as the raw strings from the report and parsed to int only
     * when read.
     */
    private String availableSendBandwidth = null;
    private String actualEncBitrate = null;

    private String targetEncBirate = null;
    private String retransmitBitrate = null;
    private String transmitBitrate = null;

    private String cpuUsage = null;
    /**
     * May be null; recordCpuUsage then stores an empty string.
     */
    private CpuMonitor mCpuMonitor;

    /**
     * Only stores collaborators and starts nothing. The handler must be non-null, because
     * stopReport, the runnables and every report path call it without a check.
     */
    public StatisticsManager(Context context, Handler handler,
                             PeerConnectionClient.PeerConnectionParameters peerParams, T extraInfo, CpuMonitor cpuMonitor) {
        this.context = context;
        this.transferHandler = handler;
        this.peerParams = peerParams;
        this.mCpuMonitor = cpuMonitor;
        this.extraInfo = extraInfo;
    }

    /**
     * Needs setConfig first; otherwise the call only logs. On start it clears the snapshot and any
     * partial batch so old data is not mixed into the first batch.
     */
    public void startReport() {
        Log.I(TAG, "startReport");
        if (!isStarted && reportConfig != null) {
            resetData();
            jsonArray = null;
            // Recomputed because a previous run decremented stepOneCount to 0; without this a
            // restart would skip phase one and go straight to phase two.
            stepOneCount = (reportConfig.step2StartTime - reportConfig.step1StartTime) / reportConfig.interval1;
            isStarted = true;
            startReportTask();
        }
    }

    /**
     * Removes any pending runnables so sampling stops. jsonArray is kept as is; the next
     * startReport discards it.
     */
    public void stopReport() {
        Log.I(TAG, "stopReport");
        isStarted = false;
        transferHandler.removeCallbacks(stepOneRunnable);
        transferHandler.removeCallbacks(stepTwoRunnable);
    }

    /**
     * Integer division truncates the derived counts: interval2 15 with sampleInterval2 4 gives 3
     * samples per phase-two batch, and a batch is sent every 12 seconds.
     */
    public void setConfig(QualityReport config) {
        Log.I(TAG, "setConfig, " + config);
        this.reportConfig = config;
        stepOneCount = (config.step2StartTime - config.step1StartTime) / config.interval1;
        stepOneSampleCount = (config.interval1 / config.sampleInterval1);
        stepTwoSampleCount = (config.interval2 / config.sampleInterval2);
    }

    /**
     * Clears every timing field, including any earlier end type, so a new connection attempt does
     * not reuse the previous call's values.
     */
    public void startEstablishConnecting() {
        Log.D(TAG, "startEstablishConnecting");
        resetTimeCostData();
        connectStart = System.currentTimeMillis();
    }

    /**
     * Any end type other than "connected" (case-insensitive) counts as a failed connect and
     * reports at once. A null endType reports nothing. After "connected" the summary waits for
     * conferenceDisconnectiong.
     */
    public void EndEstablishConnecting(String endType) {
        Log.D(TAG, "EndEstablishConnecting: " + endType);
        this.connectEndType = endType;
        connectEnd = System.currentTimeMillis();
        if(connectEndType != null && !connectEndType.equalsIgnoreCase("connected")) {
            reportVideoCallOverallStatistics();
        }
    }

    /**
     * Always reports. The summary shape depends on the connectEndType recorded earlier, not on
     * this endType.
     */
    public void conferenceDisconnectiong(String endType) {
        Log.D(TAG, "conferenceDisconnectiong" + endType);
        this.conferenceEndType = endType;
        conferenceEnd = System.currentTimeMillis();
        reportVideoCallOverallStatistics();
    }

    /**
     * Returns 0 when no estimate has arrived yet; a value that is not an integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getCurrentAvailableWidth() {
        Log.I(TAG, "getCurrentAvailableWidth");
        return availableSendBandwidth != null ? Integer.parseInt(availableSendBandwidth) : 0;
    }

    /**
     * Copies the latest snapshot into strings. A null String field becomes the text "null" through
     * concatenation, for example videoSendFps before any video send report. Both loss rates are
     * taken from the send direction.
     */
    public RealTimeStatisticReport getRealTimeStatisticReport() {
        Log.I(TAG, "getRealTimeStatisticReport");
        RealTimeStatisticReport report = new RealTimeStatisticReport();
        report.totalSendBitrate = totalSendBytesRate+"";
        report.totalRecvBitrate = totalRecvBytesRate+"";
        report.rtt = sendRtt+"";
        report.videoSendBitrate = videoSendBytesRate+"";
        report.videoSendFps = videoSendFPS+"";
        report.videoRecvBitrate = videoRecvBytesRate+"";
        report.videoRecvFps = videoRecvFPS+"";
        report.audioSendBitrate = audioSendBytesRate+"";
        report.audioRecvBitrate = audioRecvBytesRate+"";
        report.videoLossRate = videoSendLostRate+"";
        report.audioLossRate = audioSendLostRate+"";
        report.cpu = cpuUsage +"";
        return report;
    }

    /**
     * Returns true only on an upward crossing: the earlier reading was nonzero and below 307200
     * and the current one is above 307200. Example: earlier 250000, now 320000 gives true. Every
     * call stores the current reading.
     */
    public boolean isBandwidthEnough() {
        Log.I(TAG, "isBandwidthEnough");
        int availableSendBandwidth_ = availableSendBandwidth != null ? Integer.parseInt(availableSendBandwidth) : 0;
        Log.I(TAG, "currentBandwidth = " + availableSendBandwidth_+ ", availableSendBandwidth = " + lastAvailableBandwidth);

        // First reading, or bandwidth was already enough: record the reading and report no change,
        // so a steady high bandwidth does not return true again and again.
        if (lastAvailableBandwidth == 0 || lastAvailableBandwidth >= BANDWIDTH_ENOUGH) {
            lastAvailableBandwidth = availableSendBandwidth_;
            return false;
        }

        lastAvailableBandwidth = availableSendBandwidth_;
        if (lastAvailableBandwidth > BANDWIDTH_ENOUGH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only on a downward crossing: the earlier reading was above 204800 and the
     * current one is below it. Example: earlier 250000, now 150000 gives true and stores 150000.
     * Other paths leave lastAvailableBandwidth unchanged, so here only a crossing updates it.
     */
    public boolean isBandwidthLow() {
        Log.I(TAG, "isBandwidthLow");
        int availableSendBandwidth_ = availableSendBandwidth != null ? Integer.parseInt(availableSendBandwidth) : 0;
        Log.I(TAG, "currentBandwidth = " + availableSendBandwidth_+ ", availableSendBandwidth = " + lastAvailableBandwidth);
        // With no earlier reading, or one already at or below the low mark, a drop cannot be
        // detected.
        if (lastAvailableBandwidth == 0 || lastAvailableBandwidth <= BANDWIDTH_LOW) {
            return false;
        }

        if (availableSendBandwidth_ < BANDWIDTH_LOW) {
            lastAvailableBandwidth = availableSendBandwidth_;
            return true;
        }

        return false;
    }

    /**
     * Phase one: every sampleInterval1 seconds it adds one sample. When the batch reaches
     * stepOneSampleCount it sends the batch and counts down stepOneCount. Once the count reaches
     * zero it hands the chain over to stepTwoRunnable.
     */
    private Runnable stepOneRunnable = new Runnable() {

        @Override
        public void run() {
            Log.I(TAG, "stepOneRunnable");
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            jsonArray.add(getCallStatistic());
            // The check is >=, so a sample count of 0 sends a one-sample batch on every run.
            if (jsonArray.size() >= stepOneSampleCount) {
                Message msg = new Message();
                msg.what = MSG_REPORT_STATISTIC_INFO;
                ReportInfo<T> info = new ReportInfo<>();
                info.extraInfo = extraInfo;
                // The string is made before clear(), so the sent report keeps its samples while
                // the same array is reused for the next batch.
                info.report = jsonArray.toJSONString();
                msg.obj = info;
                transferHandler.sendMessage(msg);
                jsonArray.clear();
                stepOneCount--;
            }

            // Each run schedules exactly one follow-up, so there is a single chain of posts. If
            // stepOneCount started at 0 or below, the first run moves straight to phase two.
            if (stepOneCount > 0) {
                // Config intervals are in seconds; multiplying by 1000 gives the milliseconds
                // postDelayed expects.
                transferHandler.postDelayed(stepOneRunnable, (long) (reportConfig.sampleInterval1 * 1000));
            } else {
                transferHandler.postDelayed(stepTwoRunnable, (long) (reportConfig.sampleInterval1 * 1000));
            }
        }
    };

    /**
     * Phase two: like phase one but with sampleInterval2 and stepTwoSampleCount, and no countdown,
     * so it repeats until stopReport removes it.
     */
    private Runnable stepTwoRunnable = new Runnable() {

        @Override
        public void run() {
            Log.I(TAG, "stepTwoRunnable");
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            jsonArray.add(getCallStatistic());
            if (jsonArray.size() >= stepTwoSampleCount) {
                Message msg = new Message();
                msg.what = MSG_REPORT_STATISTIC_INFO;
                ReportInfo<T> info = new ReportInfo<>();
                info.extraInfo = extraInfo;
                info.report = jsonArray.toJSONString();
                msg.obj = info;
                transferHandler.sendMessage(msg);
                jsonArray.clear();
            }
            transferHandler.postDelayed(stepTwoRunnable, (long) (reportConfig.sampleInterval2 * 1000));
        }
    };

    /**
     * Clears only the per-call snapshot. The rate trackers, mQpSumStatics, static fields, SRTP
     * fields, lastAvailableBandwidth and timing fields are kept. With cumulative counters back at
     * 0, the first lost rate after a restart is taken over the stream's full totals.
     */
    private void resetData() {
        Log.I(TAG, "resetData");
        // call info
        audioRecvPackets = 0;
        audioRecvBytes = 0;
        audioRecvBytesRate = 0;
        audioRecvPacketsLost = 0;

        audioRecvSSRC = null;
        audioRecvCodecName = null;
        audioRecvCurrentDelay = null;
        audioRecvJitterBufferMs = null;
        audioRecvLostRate = 0.0f;

        audioSendPackets = 0;
        audioSendBytes = 0;
        audioSendBytesRate = 0;

        audioSendSSRC = null;
        audioSendCodecName = null;
        audioSendRtt = null;
        audioSendPacketsLost = 0;
        audioSendLostRate = 0.0f;

        videoRecvPackets = 0;
        videoRecvBytes = 0;
        videoRecvBytesRate = 0;
        videoRecvPacketsLost = 0;

        videoRecvSSRC = null;
        videoRecvCodecName = null;
        videoRecvResolution = null;
        videoRecvFPS = null;

        videoRecvCurrentDelayMs = null;
        videoRecvJitterBufferMs = null;
        videoRecvRenderDelayMs = null;
        videoRecvDecodeMs = null;
        videoRecvFrameRateDecode = null;
        videoRecvFrameRateOutput = null;
        videoRecvNacksSent = null;
        videoRecvFirsSent = null;
        videoRecvPlisSent = null;
        videoRecvLostRate = 0.0f;

        videoSendPackets = 0;
        vidoeSendBytes = 0;
        videoSendBytesRate = 0;
        videoSendCodecImplName = null;
        videoSendAvgEncodeMs = null;
        videoSendRtt = null;
        videoSendResolution = null;
        videoSendFPS = null;
        videoSendInputFPS = null;

        videoSendSSRC = null;
        videoSendCodecName = null;
        videoSendAVGQP = null;
        videoSendPacketsLost = 0;
        videoSendLostRate = 0.0f;

        localIP = null;
        remoteIP = null;
        localCandidateType = null;
        remoteCandidateType = null;
        readable = null;
        writable = null;

        totalRecvBytesRate = 0;
        totalSendBytesRate = 0;

        sendRtt = 0;
        availableSendBandwidth = null;
        actualEncBitrate = null;

        targetEncBirate = null;
        retransmitBitrate = null;
        transmitBitrate = null;

        cpuUsage = null;
    }

    private void resetTimeCostData() {
        connectStart = 0;
        connectEnd = 0;
        connectEndType = null;
        conferenceEnd = 0;
        conferenceEndType = null;
    }

    /**
     * Builds one of two shapes. After a successful connect, totalCostTime is time in the call:
     * start 1000, connectEnd 3000, conferenceEnd 63000 give connectCostTime 2000 and totalCostTime
     * 60000. Otherwise, including when no end type was recorded, it reports the connect attempt
     * only, with totalCostTime 0.
     */
    private void reportVideoCallOverallStatistics() {
        Log.I(TAG, "reportVideoCallOverallStatistics");
        JSONObject timeCostReport = new JSONObject();
        if(connectEndType != null && connectEndType.equalsIgnoreCase("connected")) {
            timeCostReport.put("startTime", connectStart);
            timeCostReport.put("endTime", conferenceEnd);
            timeCostReport.put("totalCostTime", conferenceEnd - connectEnd);
            timeCostReport.put("connectCostTime", connectEnd - connectStart);
            timeCostReport.put("endType", conferenceEndType);
        } else {
            timeCostReport.put("startTime", connectStart);
            timeCostReport.put("endTime", connectEnd);
            timeCostReport.put("totalCostTime", 0);
            timeCostReport.put("connectCostTime", connectEnd - connectStart);
            timeCostReport.put("endType", connectEndType);
        }

        // sendMessage queues the summary on the handler; the handler's owner decides what is done
        // with it.
        Message msg = new Message();
        ReportInfo<T> info = new ReportInfo<T>();
        info.extraInfo = extraInfo;
        info.report = timeCostReport.toJSONString();
        msg.what = MSG_REPORT_TIME_COST_INFO;
        msg.obj = info;
        transferHandler.sendMessage(msg);
    }

    /**
     * Builds one sample from the current snapshot as nested JSON groups. String fields are parsed
     * to int, with null giving 0; a non-numeric value throws NumberFormatException out of the
     * calling runnable. Some values are stored as strings ("bpsSend", send "lostRate") and others
     * as numbers ("bpsRecv", video recv "lostRate"), so a reader must accept both.
     */
    private JSONObject getCallStatistic() {
        Log.I(TAG, "getCallStatistic");
        JSONObject callObject = new JSONObject();
        //channel
        JSONObject googCandidatePair = new JSONObject();
        googCandidatePair.put(SENDT_RTT_KEY_STR, sendRtt);
        googCandidatePair.put(ROUTE_KEY_STR, localCandidateType);
        googCandidatePair.put("googRemoteCandidateType", remoteCandidateType);
        googCandidatePair.put(LOCAL_ADD_KEY_STR, localIP);
        googCandidatePair.put(REMOTE_ADD_KEY_STR, remoteIP);
        googCandidatePair.put("googReadable", readable);
        googCandidatePair.put("googWritable", writable);
        callObject.put(CANDIDATE_PAIR_KEY_STR, googCandidatePair);
        //bwe
        JSONObject videoBweObj = new JSONObject();
        videoBweObj.put(SEND_BANDWIDTH_KEY_STR, availableSendBandwidth != null ? Integer.parseInt(availableSendBandwidth) : 0);
        videoBweObj.put("googTargetEncBitrate", targetEncBirate != null ? Integer.parseInt(targetEncBirate) : 0);
        videoBweObj.put(ACTUAL_ENC_BITERATE_KEY_STR, actualEncBitrate != null ? Integer.parseInt(actualEncBitrate) : 0);
        videoBweObj.put("googRetransmitBitrate", retransmitBitrate != null ? Integer.parseInt(retransmitBitrate) : 0);
        videoBweObj.put("googTransmitBitrate", transmitBitrate != null ? Integer.parseInt(transmitBitrate) : 0);
        callObject.put(VIDEOBWE_TYPE_KEY_STR, videoBweObj);
        //sendvideo
        JSONObject sendVideoObj = new JSONObject();
        sendVideoObj.put("googCodecName", videoSendCodecName);
        sendVideoObj.put("googAvgEncodeMs", videoSendAvgEncodeMs != null ? Integer.parseInt(videoSendAvgEncodeMs) : 0);
        sendVideoObj.put("googFrameRateInput", videoSendInputFPS != null ? Integer.parseInt(videoSendInputFPS) : 0);
        sendVideoObj.put("googFrameRateSent", videoSendFPS != null ? Integer.parseInt(videoSendFPS) : 0);
        sendVideoObj.put(SENDT_RTT_KEY_STR, videoSendRtt != null ? Integer.parseInt(videoSendRtt) : 0);
        sendVideoObj.put("resolution", videoSendResolution);
        sendVideoObj.put("lostRate", videoSendLostRate+"");
        sendVideoObj.put("bpsSend", videoSendBytesRate+"");
        callObject.put("ssrcVideoSend", sendVideoObj);
        //recvvideo
        JSONObject recvVideoObj = new JSONObject();
        recvVideoObj.put("googCurrentDelayMs", videoRecvCurrentDelayMs != null ? Integer.parseInt(videoRecvCurrentDelayMs) : 0);
        recvVideoObj.put("googJitterBufferMs", videoRecvJitterBufferMs != null ? Integer.parseInt(videoRecvJitterBufferMs) : 0);
        recvVideoObj.put("googRenderDelayMs", videoRecvRenderDelayMs !=  null ? Integer.parseInt(videoRecvRenderDelayMs) : 0);
        recvVideoObj.put("googDecodeMs", videoRecvDecodeMs != null ? Integer.parseInt(videoRecvDecodeMs) : 0);
        recvVideoObj.put("googCodecName", videoRecvCodecName);
        recvVideoObj.put("googFrameRateDecoded", videoRecvFrameRateDecode != null ? Integer.parseInt(videoRecvFrameRateDecode) : 0);
        recvVideoObj.put("googFrameRateOutput", videoRecvFrameRateOutput != null ? Integer.parseInt(videoRecvFrameRateOutput) : 0);
        recvVideoObj.put("googFrameRateReceived", videoRecvFPS != null ? Integer.parseInt(videoRecvFPS) : 0);
        recvVideoObj.put("googNacksSent", videoRecvNacksSent != null ? Integer.parseInt(videoRecvNacksSent) : 0);
        recvVideoObj.put("googFirsSent", videoRecvFirsSent != null ? Integer.parseInt(videoRecvFirsSent) : 0);
        recvVideoObj.put("googPlisSent", videoRecvPlisSent != null ? Integer.parseInt(videoRecvPlisSent) : 0);
        recvVideoObj.put("resolution", videoRecvResolution);
        recvVideoObj.put("bpsRecv", videoRecvBytesRate);
        recvVideoObj.put("lostRate", videoRecvLostRate);
        callObject.put("ssrcVideoRecv", recvVideoObj);
        //sendaudio
        JSONObject sendAudioObj = new JSONObject();
        sendAudioObj.put(SENDT_RTT_KEY_STR, audioSendRtt != null ? Integer.parseInt(audioSendRtt) : 0);
        sendAudioObj.put("googCodecName", audioSendCodecName );
        sendAudioObj.put("bpsSend", audioSendBytesRate+"");
        sendAudioObj.put("lostRate", audioSendLostRate+"");
        callObject.put("ssrcAudioSend", sendAudioObj);
        //recvaudio
        JSONObject recvAudioObj = new JSONObject();
        recvAudioObj.put("googCodecName", audioRecvCodecName );
        recvAudioObj.put("googCurrentDelayMs", audioRecvCurrentDelay != null ? Integer.parseInt(audioRecvCurrentDelay) : 0);
        recvAudioObj.put("googJitterBufferMs", audioRecvJitterBufferMs != null ? Integer.parseInt(audioRecvJitterBufferMs) : 0);
        recvAudioObj.put("bpsRecv", audioRecvBytesRate+"");
        recvAudioObj.put("lostRate", audioRecvLostRate+"");
        callObject.put("ssrcAudioRecv", recvAudioObj);
        //base
        JSONObject baseObject = new JSONObject();
        baseObject.put("sdkVersion", "2.0.0");
        baseObject.put("clientType", "android");
        callObject.put("base", baseObject);
        //config params
        JSONObject configParams = new JSONObject();
        // Built from the configured parameters rather than measured values, for example "640x480";
        // peerParams must be non-null here.
        configParams.put("resolution", peerParams.videoWidth + "x" + peerParams.videoHeight);
        configParams.put("frameRate", peerParams.videoFps + "");
        // Java evaluates left to right, so the two ints are added before the string is appended:
        // 32 + 1700 gives "1732".
        configParams.put("bps", peerParams.audioStartBitrate + peerParams.videoMaxBitrate + "");
        callObject.put("configParams", configParams);
        //time
        callObject.put("time", System.currentTimeMillis() / 1000l);
        return callObject;
    }

    /**
     * Takes one value of the selected channel report at a time and ignores it unless connected.
     * The first non-empty local and remote address are kept until resetData. Byte totals are
     * cumulative and go with the timestamp to the total-rate trackers. Long.parseLong failures are
     * not caught here.
     */
    public void parseSelectChannelValues(boolean connected, StatsReport.Value value, double timestamp) {
        //call
        if (connected) {
            if (TextUtils.isEmpty(localIP) && LOCAL_ADD_KEY_STR.equalsIgnoreCase(value.name)) {
                localIP = value.value;
            } else if (TextUtils.isEmpty(remoteIP) && REMOTE_ADD_KEY_STR.equalsIgnoreCase(value.name)) {
                remoteIP = value.value;
            } else if ("bytesReceived".equalsIgnoreCase(value.name)) {
                long bytesReceived = Long.parseLong(value.value);
                totalRecvBytesRate = mTotalRecvBitrate.calcBitrate(bytesReceived, timestamp);
            } else if ("bytesSent".equalsIgnoreCase(value.name)) {
                long bytesSent = Long.parseLong(value.value);
                totalSendBytesRate = mTotalSentBitrate.calcBitrate(bytesSent, timestamp);
            } else if ("googLocalCandidateType".equalsIgnoreCase(value.name)) {
                localCandidateType = value.value;
            } else if ("googRemoteCandidateType".equalsIgnoreCase(value.name)) {
                remoteCandidateType = value.value;
            } else if ("googReadable".equalsIgnoreCase(value.name)) {
                readable = value.value;
            } else if ("googWritable".equalsIgnoreCase(value.name)) {
                writable = value.value;
            } else if (SENDT_RTT_KEY_STR.equalsIgnoreCase(value.name)) {
                // A bad RTT value is only logged, so sendRtt keeps its previous number.
                try {
                    sendRtt = Integer.parseInt(value.value);
                } catch (Exception exp) {
                    Log.D(TAG, "parseSelectChannelValues exp value=" + value.value);
                }
            }
        }
    }

    /**
     * Handles one whole ssrc report. An id containing "recv" is a receive stream and one
     * containing "send" is a send stream; "recv" is checked first. Values go into locals and are
     * copied to fields only when a mediaType value was seen, so a report without one changes
     * nothing.
     */
    public void parseValueWithSSRC(StatsReport statsReport) {
        if (statsReport.type != null && statsReport.type.equalsIgnoreCase(SSRC_KEY_STR)) {
            if(statsReport.id.contains("recv")) {
                // -1 marks a counter absent from the report; such values are still copied into the
                // fields when the media type is known.
                long recvBytes = -1;
                long recvPackets = -1;
                long recvPacketsLost = -1;
                int videoRecvResolutionWidth = 0, videoRecvResolutionHeight = 0;
                String videoRecvFPS = null;
                String recvSSRC = null;
                String recvCodecName = null;
                String recvCurrentDelayMs = null;
                String recvJitterBufferMs = null;

                // videoRecv Info
                String videoRecvRenderDelayMs = null;
                String videoRecvDecodeMs = null;
                String videoRecvFrameRateDecode = null;
                String videoRecvFrameRateOutput = null;
                String videoRecvNacksSent = null;
                String videoRecvFirsSent = null;
                String videoRecvPlisSent = null;

                // -1: no media type reported, 0: audio, 1: video
                int mediaType = -1;
                for (StatsReport.Value v : statsReport.values) {
                    if("mediaType".equalsIgnoreCase(v.name)) {
                        // Any media type other than "audio" (case-insensitive) counts as video.
                        mediaType = "audio".equalsIgnoreCase(v.value) ? 0 : 1;
                    } else if ("bytesReceived".equalsIgnoreCase(v.name)) {
                        recvBytes = Long.parseLong(v.value);
                    } else if ("packetsReceived".equalsIgnoreCase(v.name)) {
                        recvPackets = Long.parseLong(v.value);
                    } else if ("packetsLost".equalsIgnoreCase(v.name)) {
                        recvPacketsLost = Long.parseLong(v.value);
                    } else if ("googFrameHeightReceived".equalsIgnoreCase(v.name)) {
                        videoRecvResolutionHeight = Integer.parseInt(v.value);
                    } else if ("googFrameWidthReceived".equalsIgnoreCase(v.name)) {
                        videoRecvResolutionWidth = Integer.parseInt(v.value);
                    } else if ("googFrameRateReceived".equalsIgnoreCase(v.name)) {
                        videoRecvFPS = v.value;
                    } else if ("googCodecName".equalsIgnoreCase(v.name)) {
                        recvCodecName = v.value;
                    } else if ("ssrc".equalsIgnoreCase(v.name)) {
                        recvSSRC = v.value;
                    } else if ("googCurrentDelayMs".equalsIgnoreCase(v.name)) {
                        recvCurrentDelayMs = v.value;
                    } else if ("googJitterBufferMs".equalsIgnoreCase(v.name)) {
                        recvJitterBufferMs = v.value;
                    } else if ("googRenderDelayMs".equalsIgnoreCase(v.name)) {
                        videoRecvRenderDelayMs = v.value;
                    } else if ("googDecodeMs".equalsIgnoreCase(v.name)) {
                        videoRecvDecodeMs = v.value;
                    } else if ("googFrameRateDecoded".equalsIgnoreCase(v.name)) {
                        videoRecvFrameRateDecode = v.value;
                    } else if ("googFrameRateOutput".equalsIgnoreCase(v.name)) {
                        videoRecvFrameRateOutput = v.value;
                    } else if ("googNacksSent".equalsIgnoreCase(v.name)) {
                        videoRecvNacksSent = v.value;
                    } else if ("googFirsSent".equalsIgnoreCase(v.name)) {
                        videoRecvFirsSent = v.value;
                    } else if ("googPlisSent".equalsIgnoreCase(v.name)) {
                        videoRecvPlisSent = v.value;
                    }
                }
                if(mediaType == 0) {
                    // Interval loss is the change in lost packets over the change in received
                    // packets. Example: before 1000 received and 10 lost, now 1200 and 14 gives 4
                    // / 200 = 0.02. This is float division, so with no new packets the result is
                    // NaN or infinite rather than an exception.
                    audioRecvLostRate = ((float)(recvPacketsLost - this.audioRecvPacketsLost) * 1.0f) / ((float) (recvPackets - this.audioRecvPackets));
                    // The new totals are stored only after the rate is computed; storing them
                    // first would make every delta zero.
                    this.audioRecvPackets = recvPackets;
                    this.audioRecvBytes = recvBytes;
                    this.audioRecvPacketsLost = recvPacketsLost;
                    this.audioRecvBytesRate = mAudioRecvBitrate.calcBitrate(recvBytes, statsReport.timestamp);
                    this.audioRecvSSRC = recvSSRC;
                    this.audioRecvCodecName = recvCodecName;
                    this.audioRecvCurrentDelay = recvCurrentDelayMs;
                    this.audioRecvJitterBufferMs = recvJitterBufferMs;
                } else if (mediaType == 1) {
                    videoRecvLostRate = ((float)(recvPacketsLost - this.videoRecvPacketsLost) * 1.0f) / ((float) (recvPackets - this.videoRecvPackets));
                    this.videoRecvPackets = recvPackets;
                    this.videoRecvPacketsLost = recvPacketsLost;
                    this.videoRecvBytes = recvBytes;
                    this.videoRecvBytesRate = mVideoRecvBitrate.calcBitrate(recvBytes, statsReport.timestamp);
                    this.videoRecvSSRC = recvSSRC;
                    this.videoRecvCodecName = recvCodecName;
                    this.videoRecvCurrentDelayMs = recvCurrentDelayMs;
                    this.videoRecvJitterBufferMs = recvJitterBufferMs;
                    this.videoRecvRenderDelayMs =  videoRecvRenderDelayMs;
                    this.videoRecvDecodeMs =  videoRecvDecodeMs;
                    this.videoRecvFrameRateDecode = videoRecvFrameRateDecode;
                    this.videoRecvFrameRateOutput = videoRecvFrameRateOutput;
                    this.videoRecvNacksSent = videoRecvNacksSent;
                    this.videoRecvFirsSent = videoRecvFirsSent;
                    this.videoRecvPlisSent =  videoRecvPlisSent;
                    // Missing dimensions stay 0, giving "0x0"; a full report gives for example
                    // "1280x720".
                    this.videoRecvResolution = videoRecvResolutionWidth + "x" + videoRecvResolutionHeight;
                    this.videoRecvFPS = videoRecvFPS;
                }
            } else if(statsReport.id.contains("send")) {
                long sendBytes = -1;
                long sendPackets = -1;
                long sendPacketsLost = -1;
                int videoSendFramesEncoded = 0;
                int videoSendResolutionWidth = 0, videoSendResolutionHeight = 0, videoSendQpSum = 0;
                String videoSendFPS = null;
                String videoSendInputFPS = null;
                String sendSSRC = null;
                String sendCodecName = null;
                String rtt = null;
                String videoSendCodecImplName = null;
                String videoSendAvgEncodeMs = null;
                // -1: no media type reported, 0: audio, 1: video
                int mediaType = -1;
                for (StatsReport.Value v : statsReport.values) {
                    if("mediaType".equalsIgnoreCase(v.name)) {
                        mediaType = "audio".equalsIgnoreCase(v.value) ? 0 : 1;
                    } else if ("bytesSent".equalsIgnoreCase(v.name)) {
                        sendBytes = Long.parseLong(v.value);
                    } else if ("packetsSent".equalsIgnoreCase(v.name)) {
                        sendPackets = Long.parseLong(v.value);
                    } else if ("googFrameHeightSent".equalsIgnoreCase(v.name)) {
                        videoSendResolutionHeight = Integer.parseInt(v.value);
                    } else if ("googFrameWidthSent".equalsIgnoreCase(v.name)) {
                        videoSendResolutionWidth = Integer.parseInt(v.value);
                    } else if ("googCodecName".equalsIgnoreCase(v.name)) {
                        sendCodecName = v.value;
                    } else if ("googFrameRateSent".equalsIgnoreCase(v.name) ) {
                        videoSendFPS = v.value;
                    } else if ("googFrameRateInput".equalsIgnoreCase(v.name)) {
                        videoSendInputFPS = v.value;
                    } else if ("packetsLost".equalsIgnoreCase(v.name)) {
                        sendPacketsLost = Long.parseLong(v.value);
                    } else if ("ssrc".equalsIgnoreCase(v.name)) {
                        sendSSRC = v.value;
                    } else if (SEND_VIDEO_CODEC_IMPL_NAME.equalsIgnoreCase(v.name)) {
                        videoSendCodecImplName = v.value;
                    } else if ("qpSum".equalsIgnoreCase(v.name)) {
                        videoSendQpSum = Integer.parseInt(v.value);
                    } else if ("framesEncoded".equalsIgnoreCase(v.name)) {
                        videoSendFramesEncoded = Integer.parseInt(v.value);
                    } else if ("googAvgEncodeMs".equalsIgnoreCase(v.name)) {
                        videoSendAvgEncodeMs = v.value;
                    } else if (SENDT_RTT_KEY_STR.equalsIgnoreCase(v.name)) {
                        rtt = v.value;
                    }
                }
                if(mediaType == 0) {
                    // Same delta formula as on the receive side, using packetsLost and packetsSent
                    // from the send report.
                    audioSendLostRate = ((float)(sendPacketsLost - this.audioSendPacketsLost) * 1.0f) / ((float) (sendPackets - this.audioSendPackets));
                    this.audioSendPackets = sendPackets;
                    this.audioSendBytes = sendBytes;
                    this.audioSendPacketsLost = sendPacketsLost;
                    this.audioSendBytesRate = mAudioSentBitrate.calcBitrate(sendBytes, statsReport.timestamp);
                    this.audioSendSSRC = sendSSRC;
                    this.audioSendCodecName = sendCodecName;
                    this.audioSendRtt = rtt;
                } else if (mediaType == 1) {
                    videoSendLostRate = ((float)(sendPacketsLost - this.videoSendPacketsLost) * 1.0f) / ((float) (sendPackets - this.videoSendPackets));
                    this.videoSendPackets = sendPackets;
                    this.vidoeSendBytes = sendBytes;
                    this.videoSendCodecImplName = videoSendCodecImplName;
                    this.videoSendPacketsLost = sendPacketsLost;
                    this.videoSendBytesRate = mVideoSentBitrate.calcBitrate(sendBytes, statsReport.timestamp);
                    this.videoSendResolution = videoSendResolutionWidth + "x" + videoSendResolutionHeight;
                    this.videoSendFPS = videoSendFPS;
                    this.videoSendInputFPS = videoSendInputFPS;
                    this.videoSendSSRC =  sendSSRC;
                    this.videoSendCodecName = sendCodecName;
                    // Stored as a string because getCallStatistic does not include it as a number.
                    this.videoSendAVGQP = mQpSumStatics.calAvgQpSum(videoSendFramesEncoded, videoSendQpSum) + "";
                    this.videoSendAvgEncodeMs = videoSendAvgEncodeMs;
                    this.videoSendRtt = rtt;
                }
            }
        }
    }

    /**
     * Ignored unless connected. The selected pair id is overwritten on every match, while each
     * SRTP field keeps its first non-empty value. The else-if chain means a value fills at most
     * one field.
     */
    public void parseValueWithSelectCandidatePairId(boolean connected, APStatsReport.Value value) {
        if (connected) {
            if (SELECT_CD_ID_KEY_STR.equalsIgnoreCase(value.name)) {
                selectedCandidatePairId = value.value;
            } else if (TextUtils.isEmpty(srtpCipher) && SRTP_CIPHER_KEY_STR.equalsIgnoreCase(value.name)) {
                srtpCipher = value.value;
            } else if (TextUtils.isEmpty(srtpSendMaster) && SRTP_SEND_MASTER_KEY_STR.equalsIgnoreCase(value.name)) {
                srtpSendMaster = value.value;
            } else if (TextUtils.isEmpty(srtpSendSalt) && SRTP_SEND_SALT_KEY_STR.equalsIgnoreCase(value.name)) {
                srtpSendSalt = value.value;
            } else if (TextUtils.isEmpty(srtpRecvMaster) && SRTP_RECV_MASTER_KEY_STR.equalsIgnoreCase(value.name)) {
                srtpRecvMaster = value.value;
            } else if (TextUtils.isEmpty(srtpRecvSalt) && SRTP_RECV_SALT_KEY_STR.equalsIgnoreCase(value.name)) {
                srtpRecvSalt = value.value;
            }
        }
    }

    /**
     * Ignored unless connected; the latest value for each key wins and stays a raw string until it
     * is parsed when read.
     */
    public void parseVideoBweInfo(boolean connected, StatsReport.Value value) {
        if (connected) {
            if (SEND_BANDWIDTH_KEY_STR.equalsIgnoreCase(value.name)) {
                availableSendBandwidth = value.value;
            } else if (ACTUAL_ENC_BITERATE_KEY_STR.equalsIgnoreCase(value.name)) {
                actualEncBitrate = value.value;
            } else if ("googTargetEncBitrate".equalsIgnoreCase(value.name)) {
                targetEncBirate = value.value;
            } else if ("googRetransmitBitrate".equalsIgnoreCase(value.name)) {
                retransmitBitrate = value.value;
            } else if ("googTransmitBitrate".equalsIgnoreCase(value.name)) {
                transmitBitrate = value.value;
            }
        }
    }

    /**
     * Must be called by the owner to refresh; only getRealTimeStatisticReport reads cpuUsage, and
     * before the first call it shows "null".
     */
    public void recordCpuUsage() {
        Log.I(TAG, "recordCpuUsage");
        cpuUsage = mCpuMonitor != null ? mCpuMonitor.getCpuUsageCurrent() + "" : "";
    }

    /**
     * post runs stepOneRunnable on the handler's thread as soon as possible, so the first sample
     * is taken without waiting a sample interval.
     */
    private void startReportTask() {
        Log.I(TAG, "startReportTask");
        transferHandler.post(stepOneRunnable);
    }
}
