/*
 * Collects WebRTC call statistics and turns them into JSON reports that are posted to a
 * caller-supplied Handler. The parse methods take stats reports one value or one report at a time
 * and store the latest numbers in fields; for cumulative byte and packet counters they also work
 * out rates and loss fractions against the previous reading. getCallStatstic reads those fields to
 * build one snapshot. A private HandlerThread samples snapshots in batches: phase one runs a
 * configured number of batches, then phase two repeats until reporting is stopped. Separately,
 * connect and disconnect timestamps produce one time-cost message per call.
 */
package com.alipay.mobile.artvccore.biz.mgr;

import alipay.webrtc.StatsReport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvccore.api.report.APStatsReport;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.client.PeerConnectionClient;
import com.alipay.mobile.artvccore.biz.statistic.BitrateStatics;
import com.alipay.mobile.artvccore.biz.statistic.QpSumStatics;
import com.alipay.mobile.artvc.statistic.QualityReport;

// 收集各种统计数据
public class StatisticsManager {

    private static final String TAG = "StatisticsManager";

    // FOR SSRC
    public static final String SSRC_KEY_STR = "ssrc";

    public static final String SEND_VIDEO_CODEC_IMPL_NAME = "codecImplementationName";

    // FOR Send Bitrate
    public static final String ACTUAL_ENC_BITERATE_KEY_STR = "googActualEncBitrate";

    // FOR Send Bitrate Type
    public static final String VIDEOBWE_TYPE_KEY_STR = "VideoBwe";

    // FOR LOCAL CANDIDATE
    public static final String ROUTE_KEY_STR = "googLocalCandidateType";

    // FOR RTT
    public static final String SENDT_RTT_KEY_STR = "googRtt";

    // FOR SINGAL CONNECTION
    public static final String ACTIVE_CONNNECTION_KEY_STR = "googActiveConnection";

    // FOR REMOTE_ADDRESS
    public static final String REMOTE_ADD_KEY_STR = "googRemoteAddress";

    // FOR LOCAL_ADDRESS
    public static final String LOCAL_ADD_KEY_STR = "googLocalAddress";

    // FOR SELECTED CANDIDATE ID
    public static final String SELECT_CD_ID_KEY_STR = "selectedCandidatePairId";

    // FOR CHANNEL INFO
    public static final String CHANNEL_AUDIO_KEY_STR = "Channel-audio-";

    // FOR SRTP
    public static final String SRTP_CIPHER_KEY_STR = "srtpCipher";
    /**
     * The four SRTP key names are matched in parseValueWithSelectCandidatePairId, which keeps only
     * the first non-empty value seen for each.
     */
    public static final String SRTP_SEND_MASTER_KEY_STR = "srtpSendMasterKey";
    public static final String SRTP_SEND_SALT_KEY_STR = "srtpSendSaltKey";
    public static final String SRTP_RECV_MASTER_KEY_STR = "srtpRecvMasterKey";
    public static final String SRTP_RECV_SALT_KEY_STR = "srtpRecvSaltKey";
    /**
     * Matched by parseVideoBweInfo; the stored value is later parsed with Integer.parseInt into
     * the VideoBwe block of each snapshot.
     */
    public static final String SEND_BANDWIDTH_KEY_STR = "googAvailableSendBandwidth";
    /**
     * Static, so the value is shared by every StatisticsManager instance in the process rather
     * than held per call.
     */
    public static String route = "";

    /**
     * Static and overwritten on every matching value, so it holds the last selected pair id
     * reported by any instance.
     */
    public static String selectedCandidatePairId = "";

    // encode CPU
    public static final String KEY_STATS_CPU_USAGE = "CPU";

    // send video stats
    public static final String KEY_STATS_VIDEO_ENCODE_BITRATE = "actualEncBitrate";
    public static final String KEY_STATS_VIDEO_INPUT_FPS = "encodeInputFps";
    public static final String KEY_STATS_VIDEO_AVGQP = "avgQP";
    public static final String KEY_STATS_VIDEO_SEND_BITRATE = "videoSendBitrate";
    public static final String KEY_STATS_VIDEO_RECV_BITRATE = "videoRecvBitrate";

    // audio receive delay
    public static final String KEY_STATS_AUDIO_CURRENT_DEALY = "audioCurrentDelayMs";

    // srtp, ssrc and codec keys
    public static final String KEY_SRTP_CIPHER = "srtpCipher";
    public static final String KEY_SRTP_SEND = "sendMasterSalt";
    public static final String KEY_SRTP_RECV = "recvMasterSalt";
    public static final String KEY_SSRC_RECV_VIDEO = "videoRecvSrrc";
    public static final String KEY_SSRC_SEND_VIDEO = "videoSendSrrc";
    public static final String KEY_SSRC_RECV_AUDIO = "audioRecvSrrc";
    public static final String KEY_SSRC_SEND_AUDIO = "audioSendSrrc";
    public static final String KEY_CODEC_SEND_VIDEO = "videoSendCodec";
    public static final String KEY_CODEC_RECV_VIDEO = "videoRecvCodec";
    public static final String KEY_CODEC_RECV_AUDIO = "audioRecvCodec";
    public static final String KEY_CODEC_SEND_AUDIO = "audioSendCodec";


    // for reporting
    public final static int MSG_REPORT_TIME_COST_INFO = 18;
    /**
     * Both codes go to transferHandler with msg.obj set to a JSON string: 18 carries one time-cost
     * object, 19 carries an array of snapshots.
     */
    public final static int MSG_REPORT_STATSTICS_INFO = 19;

    // for tasks

    private static final int MSG_STEP_ONE_TASK = 16;
    /**
     * Private codes used only on taskHandler to chain the two sampling phases.
     */
    private static final int MSG_STEP_TWO_TASK = 17;


    /**
     * Each helper is fed a cumulative byte count plus a timestamp and returns a rate, so it must
     * keep the previous reading between calls; resetData does not replace these helpers.
     */
    private BitrateStatics mAudioRecvBitrate = new BitrateStatics();
    private BitrateStatics mAudioSentBitrate = new BitrateStatics();
    private BitrateStatics mVideoRecvBitrate = new BitrateStatics();
    private BitrateStatics mVideoSentBitrate = new BitrateStatics();
    private BitrateStatics mTotalRecvBitrate = new BitrateStatics();
    private BitrateStatics mTotalSentBitrate = new BitrateStatics();
    /**
     * Fed the cumulative framesEncoded and qpSum of the video send stream to produce the average
     * QP string.
     */
    private QpSumStatics mQpSumStatics = new QpSumStatics();
    // time profile
    private long connectStart = 0;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, cleared only by resetTimeCostData
     * when a new connection attempt starts.
     */
    private long connectEnd = 0;
    private String connectEndType = null;
    private long conferenceEnd = 0;
    private String conferenceEndType = null;
    /**
     * Packet and loss counters keep the previous cumulative reading, so each new report's loss
     * rate is computed over the interval since the last report.
     */
    private long audioRecvPackets = 0;
    private long audioRecvBytes = 0;
    private int audioRecvBytesRate = 0;
    private long audioRecvPacketsLost = 0;
    private String audioRecvSSRC = null;
    private String audioRecvCodecName = null;
    private String audioRecvCurrentDelay = null;
    private String audioRecvJitterBufferMs = null;
    private float audioRecvLostRate = 0;

    private long audioSendPackets = 0;
    private long audioSendBytes = 0;
    private int audioSendBytesRate = 0;
    private String audioSendSSRC = null;
    private String audioSendCodecName = null;
    private String audioSendRtt = null;
    private long audioSendPacketsLost = 0;
    private float audioSendLostRate = 0;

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
    private float videoRecvLostRate = 0;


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
    private float videoSendLostRate = 0;

    private String localIP = null;

    private String remoteIP = null;

    private String localCandidateType = null;

    private String remoteCandidateType = null;

    private String readable = null;

    private String writable = null;

    private int totalRecvBytesRate = 0;

    private int totalSendBytesRate = 0;

    private int sendRtt = 0;

    private String availableSendBandwidth = null;

    private String actualEncBitrate = null;

    private String targetEncBirate = null;

    private String retransmitBitrate = null;

    private String transmitBitrate = null;

    private String cpuUsage = null;

    /**
     * Volatile because stopReport and startReport run on the caller's thread while the sampling
     * tasks read the flag on taskThread.
     */
    private volatile boolean isStarted = false;
    /**
     * Bumped by every successful startReport; a task compares it with the value it captured at
     * entry and stops re-posting if they differ.
     */
    private volatile int reportGeneration = 0;
    private Context context = null;
    private Handler transferHandler = null;
    private SignalSender signalSender = null;
    private PeerConnectionClient.PeerConnectionParameters peerParams = null;
    private QualityReport reportConfig = null;
    /**
     * Number of phase-one batches still to run; stepOneTask decrements it, which is why
     * startReport recomputes it.
     */
    private int stepOneCount = 0;
    /**
     * Snapshots per batch in each phase, derived in setConfig as interval divided by sample
     * interval with integer division.
     */
    private int stepOneSampleCount = 0;
    private int stepTwoSampleCount = 0;

    private HandlerThread taskThread = null;
    private Handler taskHandler = null;

    /**
     * Set to false after the first phase-one batch and never set back to true here, so a later
     * startReport does not take an immediate sample.
     */
    private boolean firstSamplePoint = true;

    /**
     * Public and written only once each while empty, so they keep the first SRTP values seen for
     * this instance; resetData does not clear them.
     */
    public String srtpCipher;
    public String srtpSendMaster;
    public String srtpSendSalt;
    public String srtpRecvMaster;
    public String srtpRecvSalt;

    /**
     * Stores the collaborators and starts a dedicated HandlerThread right away, so the task looper
     * exists before startReport posts to it; the handler runs every sampling batch serially on
     * that one thread.
     */
    public StatisticsManager(Context context, Handler transferHandler, SignalSender signalSender,
                             PeerConnectionClient.PeerConnectionParameters peerParams) {
        this.context = context;
        this.transferHandler = transferHandler;
        this.signalSender = signalSender;
        this.peerParams = peerParams;

            // 任务线程，依次执行阶段1和阶段2的统计收集和上报
            taskThread = new HandlerThread("StatsticsManaget_HandlerThread");
            taskThread.start();
            // Bound to taskThread's looper, so stepOneTask and stepTwoTask, including their
            // Thread.sleep calls, block only that thread and never the caller.
            taskHandler = new Handler(taskThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_STEP_ONE_TASK:
                            stepOneTask();
                            break;
                        case MSG_STEP_TWO_TASK:
                            stepTwoTask();
                            break;
                    }
                }
            };
    }

    // Private methods

    private JSONObject getCallStatstic() {
        // Builds one snapshot from the fields the parse methods last wrote, grouped as candidate
        // pair, bandwidth estimate, each of the four SSRC streams, base info, configured
        // parameters and a time. Numeric strings that are still null become 0. Every other value
        // is passed to Integer.parseInt, so each stored string must be an integer literal. It runs
        // on taskThread and reads fields the parse methods write on other threads without locking,
        // so one snapshot may mix values from different stats reports.
        JSONObject statsJson = new JSONObject();
        JSONObject subJson = new JSONObject(); // 子Json
        subJson.put("googRtt", sendRtt);
        subJson.put("googLocalCandidateType", localCandidateType);
        subJson.put("googRemoteCandidateType", remoteCandidateType);
        subJson.put("googLocalAddress", localIP);
        subJson.put("googRemoteAddress", remoteIP);
        subJson.put("googReadable", readable);
        subJson.put("googWritable", writable);
        statsJson.put("googCandidatePair", subJson);
        subJson = new JSONObject();
        subJson.put("googAvailableSendBandwidth", availableSendBandwidth!=null?Integer.parseInt(availableSendBandwidth):0);
        subJson.put("googTargetEncBitrate", targetEncBirate!=null?Integer.parseInt(targetEncBirate):0);
        subJson.put("googActualEncBitrate", actualEncBitrate!=null?Integer.parseInt(actualEncBitrate):0);
        subJson.put("googRetransmitBitrate", retransmitBitrate!=null?Integer.parseInt(retransmitBitrate):0);
        subJson.put("googTransmitBitrate", transmitBitrate!=null?Integer.parseInt(transmitBitrate):0);
        statsJson.put("VideoBwe", subJson);
        subJson = new JSONObject();
        subJson.put("googCodecName", videoSendCodecName);
        subJson.put("googAvgEncodeMs", videoSendAvgEncodeMs!=null?Integer.parseInt(videoSendAvgEncodeMs):0);
        subJson.put("googFrameRateInput", videoSendInputFPS!=null?Integer.parseInt(videoSendInputFPS):0);
        subJson.put("googFrameRateSent", videoSendFPS!=null?Integer.parseInt(videoSendFPS):0);
        subJson.put("googRtt", videoSendRtt!=null? Integer.parseInt(videoSendRtt):0);
        subJson.put("resolution", videoSendResolution);
        // For video and audio send, and for audio receive, the lost rate and byte rate are written
        // as strings, while the video-receive block below writes them as numbers.
        subJson.put("lostRate", "" + videoSendLostRate);
        subJson.put("bpsSend", "" + videoSendBytesRate);
        statsJson.put("ssrcVideoSend", subJson);
        subJson = new JSONObject();
        subJson.put("googCurrentDelayMs", videoRecvCurrentDelayMs!=null?Integer.parseInt(videoRecvCurrentDelayMs):0);
        subJson.put("googJitterBufferMs", videoRecvJitterBufferMs!=null?Integer.parseInt(videoRecvJitterBufferMs):0);
        subJson.put("googRenderDelayMs", videoRecvRenderDelayMs!=null?Integer.parseInt(videoRecvRenderDelayMs):0);
        subJson.put("googDecodeMs", videoRecvDecodeMs!=null?Integer.parseInt(videoRecvDecodeMs):0);
        subJson.put("googCodecName", videoRecvCodecName);
        subJson.put("googFrameRateDecoded", videoRecvFrameRateDecode!=null?Integer.parseInt(videoRecvFrameRateDecode):0);
        subJson.put("googFrameRateOutput", videoRecvFrameRateOutput!=null?Integer.parseInt(videoRecvFrameRateOutput):0);
        subJson.put("googFrameRateReceived", videoRecvFPS!=null?Integer.parseInt(videoRecvFPS):0);
        subJson.put("googNacksSent", videoRecvNacksSent!=null?Integer.parseInt(videoRecvNacksSent):0);
        subJson.put("googFirsSent", videoRecvFirsSent!=null?Integer.parseInt(videoRecvFirsSent):0);
        subJson.put("googPlisSent", videoRecvPlisSent!=null?Integer.parseInt(videoRecvPlisSent):0);
        subJson.put("resolution", videoRecvResolution);
        subJson.put("bpsRecv", videoRecvBytesRate);
        subJson.put("lostRate", videoRecvLostRate);
        statsJson.put("ssrcVideoRecv", subJson);
        subJson = new JSONObject();
        subJson.put("googRtt", audioSendRtt!=null?Integer.parseInt(audioSendRtt):0);
        subJson.put("googCodecName", audioSendCodecName);
        subJson.put("bpsSend", "" + audioSendBytesRate);
        subJson.put("lostRate", "" + audioSendLostRate);
        statsJson.put("ssrcAudioSend", subJson);
        subJson = new JSONObject();
        subJson.put("googCodecName", audioRecvCodecName);
        subJson.put("googCurrentDelayMs", audioRecvCurrentDelay!=null?Integer.parseInt(audioRecvCurrentDelay):0);
        subJson.put("googJitterBufferMs", audioRecvJitterBufferMs!=null?Integer.parseInt(audioRecvJitterBufferMs):0);
        subJson.put("bpsRecv", "" + audioRecvBytesRate);
        subJson.put("lostRate", "" + audioRecvLostRate);
        statsJson.put("ssrcAudioRecv", subJson);
        // 最后置base
        subJson = new JSONObject();
        // Base info is fixed text and does not come from any runtime value.
        subJson.put("sdkVersion", "2.0.0");
        subJson.put("clientType", "android");
        statsJson.put("base", subJson);
        subJson = new JSONObject();
        // Describes the configured call rather than measured values; for example videoWidth 640,
        // videoHeight 480, audioStartBitrate 32 and videoMaxBitrate 1000 give "640x480" and bps
        // "1032".
        subJson.put("resolution", peerParams.videoWidth + "x" + peerParams.videoHeight);
        subJson.put("frameRate", "" + peerParams.videoFps);
        subJson.put("bps", "" + (peerParams.audioStartBitrate + peerParams.videoMaxBitrate));
        statsJson.put("configParams", subJson);
        // Seconds since the epoch, using integer division of the millisecond clock.
        statsJson.put("time", System.currentTimeMillis()/1000);
        return statsJson;
    }


    /**
     * Builds the time-cost message in one of two shapes, chosen by connectEndType. If the
     * connection reached "connected", costs run up to conferenceEnd. For example, start 1000,
     * connected at 3000 and ended at 63000 give connectCostTime 2000 and totalCostTime 60000. In
     * any other case only the connect attempt is reported: totalCostTime is 0 and endType is the
     * connect outcome.
     */
    private void reportVideoCallOverallStatstics() {
        JSONObject timeCostInfo = new JSONObject();

        if (connectEndType != null && connectEndType.equalsIgnoreCase( "connected")) {
            timeCostInfo.put("startTime", connectStart);
            timeCostInfo.put("endTime", conferenceEnd);
            timeCostInfo.put("totalCostTime", conferenceEnd - connectEnd);
            timeCostInfo.put("connectCostTime", Long.valueOf(connectEnd - connectStart));
            timeCostInfo.put("endType", conferenceEndType);
        } else {
            timeCostInfo.put("startTime", connectStart);
            timeCostInfo.put("endTime", connectEnd);
            timeCostInfo.put("totalCostTime", 0);
            timeCostInfo.put("connectCostTime", connectEnd - connectStart);
            timeCostInfo.put("endType", connectEndType);
        }

        // Posted to transferHandler from whichever thread called EndEstablishConnecting or
        // conferenceDisconnectiong.
        Message msg = new Message();
        msg.what = MSG_REPORT_TIME_COST_INFO;
        msg.obj = timeCostInfo.toJSONString();
        transferHandler.sendMessage(msg);
    }

    /**
     * Clears every per-call measurement so getCallStatstic reports null or zero until new stats
     * arrive. The bitrate and QP helpers, the SRTP fields and the time-cost fields are left
     * unchanged.
     */
    private void resetData() {
        audioRecvPackets = 0;
        audioRecvBytes = 0;
        audioRecvBytesRate = 0;
        audioRecvPacketsLost = 0;
        audioRecvSSRC = null;
        audioRecvCodecName = null;
        audioRecvCurrentDelay = null;
        audioRecvJitterBufferMs = null;
        audioRecvLostRate = 0;
        audioSendPackets = 0;
        audioSendBytes = 0;
        audioSendBytesRate = 0;
        audioSendSSRC = null;
        audioSendCodecName = null;
        audioSendRtt = null;
        audioSendPacketsLost = 0;
        audioSendLostRate = 0;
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
        videoRecvLostRate = 0;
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
        videoSendLostRate = 0;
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

    /**
     * Called by startEstablishConnecting so that an outcome left over from an earlier call cannot
     * select the wrong branch in reportVideoCallOverallStatstics.
     */
    private void resetTimeCostData() {
        connectStart = 0;
        connectEnd = 0;
        connectEndType = null;
        conferenceEnd = 0;
        conferenceEndType = null;
    }

    /**
     * Enters phase one; phase two is reached only through stepOneTask re-posting itself.
     */
    private void startReportTask() {
        taskHandler.sendEmptyMessage(MSG_STEP_ONE_TASK);
    }

    /**
     * Runs one phase-one batch: an immediate first snapshot on the very first batch, then
     * stepOneSampleCount snapshots spaced sampleInterval1 seconds apart, all sent as one array.
     * For example, step1StartTime 0, step2StartTime 60, interval1 10 and sampleInterval1 2 give 6
     * batches of 5 samples, each lasting 10 seconds. After the last one the task switches to phase
     * two.
     */
    private void stepOneTask() {
        // Captured before the blocking loop, because startReport may bump the generation while
        // this batch sleeps; the check below then stops this older chain so it does not run
        // alongside the new one.
        int generation = reportGeneration;
        JSONArray sampleArray = new JSONArray();
        // 首个采样点立即采集
        if (firstSamplePoint) {
            sampleArray.add(getCallStatstic());
            firstSamplePoint = false;
        }

        for (int i = 0; i < stepOneSampleCount; i++) {
            try {
                // sampleInterval1 is in seconds; the sleep blocks taskThread, which is why batches
                // never overlap.
                Thread.sleep(reportConfig.sampleInterval1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            sampleArray.add(getCallStatstic());
        }

        Message msg = new Message();
        msg.what = MSG_REPORT_STATSTICS_INFO;
        msg.obj = sampleArray.toJSONString();
        // The batch is sent even if stopReport was called while it slept; only the re-posting
        // below is skipped.
        transferHandler.sendMessage(msg);

        // Decremented before the start and generation checks, so a stopped chain still uses up one
        // batch of its count.
        stepOneCount--;
        if (isStarted && generation == reportGeneration) {
            if (stepOneCount > 0) {
                taskHandler.sendEmptyMessage(MSG_STEP_ONE_TASK);
            } else {
                taskHandler.sendEmptyMessage(MSG_STEP_TWO_TASK);
            }
        }
    }

    /**
     * Runs one phase-two batch of stepTwoSampleCount snapshots spaced sampleInterval2 seconds
     * apart, with no immediate first sample, and re-posts itself without a limit. The loop ends
     * only when stopReport clears isStarted or startReport begins a new generation.
     */
    private void stepTwoTask() {
        int generation = reportGeneration;
        JSONArray sampleArray = new JSONArray();
        for (int i = 0; i < stepTwoSampleCount; i++) {
            try {
                Thread.sleep(reportConfig.sampleInterval2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            sampleArray.add(getCallStatstic());
        }

        Message msg = new Message();
        msg.what = MSG_REPORT_STATSTICS_INFO;
        msg.obj = sampleArray.toJSONString();
        transferHandler.sendMessage(msg);
        if (isStarted && generation == reportGeneration) {
            taskHandler.sendEmptyMessage(MSG_STEP_TWO_TASK);
        }
    }


    // Public methods
    public void EndEstablishConnecting(String connectEndType) {
        // Records when and how the connect attempt ended; any outcome other than "connected" is
        // reported at once, while a connected call is reported later by conferenceDisconnectiong.
        Log.D(TAG, "EndEstablishConnecting: "+ connectEndType);
        this.connectEndType = connectEndType;
        connectEnd = System.currentTimeMillis();
        if (this.connectEndType != null && !this.connectEndType.equalsIgnoreCase( "connected")) {
            reportVideoCallOverallStatstics();
        }
    }

    /**
     * Reports whenever it is called; if the connect outcome was not "connected", the message
     * repeats the connect-only figures and ignores the end type recorded here.
     */
    public void conferenceDisconnectiong(String endType) {
        Log.D(TAG, "conferenceDisconnectiong" + endType);
        conferenceEndType = endType;
        conferenceEnd = System.currentTimeMillis();
        reportVideoCallOverallStatstics();

    }

    /**
     * Handles one value of the selected channel's report. Local and remote addresses keep the
     * first non-empty value; once one is set, later address values match no branch and are
     * dropped. Total byte counters go through the bitrate helpers using statsGatheringFinished as
     * the time. A googRtt that fails to parse is logged and the previous sendRtt is kept. Nothing
     * is stored when needCollectData is false.
     */
    public void parseSelectChannelValues(boolean needCollectData, StatsReport.Value value, double statsGatheringFinished) {
        if (needCollectData) {
            if (TextUtils.isEmpty(localIP) && LOCAL_ADD_KEY_STR.equalsIgnoreCase(value.name)) {
                localIP = value.value;
            } else if (TextUtils.isEmpty(remoteIP) && REMOTE_ADD_KEY_STR.equalsIgnoreCase(value.name)) {
                remoteIP = value.value;
            } else if ("bytesReceived".equalsIgnoreCase(value.name)) {
                // Long.parseLong is not guarded here, unlike googRtt below, so a non-numeric byte
                // count throws out of this method.
                long newBytesReceived = Long.parseLong(value.value);
                totalRecvBytesRate = mTotalRecvBitrate.calcBitrate(newBytesReceived, statsGatheringFinished);
            } else if ("bytesSent".equalsIgnoreCase(value.name)) {
                long newBytesSent = Long.parseLong(value.value);
                totalSendBytesRate = mTotalSentBitrate.calcBitrate(newBytesSent, statsGatheringFinished);
            } else if ("googLocalCandidateType".equalsIgnoreCase(value.name)) {
                localCandidateType = value.value;
            } else if ("googRemoteCandidateType".equalsIgnoreCase(value.name)) {
                remoteCandidateType = value.value;
            } else if ("googReadable".equalsIgnoreCase(value.name)) {
                readable = value.value;
            } else if ("googWritable".equalsIgnoreCase(value.name)) {
                writable = value.value;
            } else if ("googRtt".equalsIgnoreCase(value.name)) {
                try {
                    sendRtt = Integer.parseInt(value.value);
                } catch(Exception e) {
                    Log.D(TAG, "parseSelectChannelValues exp value=" + value.value);
                }
            }
        }
    }

    /**
     * Handles one whole report of type "ssrc". The id decides the direction: ids containing "recv"
     * are checked first, then "send". The mediaType value decides the kind: "audio" means audio
     * and any other value means video. A report with no mediaType value changes no field, because
     * both branches below need mediaType 0 or 1.
     */
    public void parseValueWithSSRC(StatsReport report) {
        if (report.type != null && report.type.equalsIgnoreCase("ssrc")) {
            if (report.id.contains("recv")) {
                // The -1 defaults mean a missing counter is stored as -1 and used in the next
                // loss-rate difference.
                long packetsReceived = -1;
                long packetsLost = -1;
                long bytesReceived = -1;
                String ssrc = null;
                String codecName = null;
                String currentDelayMs = null;
                String jitterBufferMs = null;
                String renderDelayMs = null;
                String decodeMs = null;
                String frameRateDecode = null;
                String frameRateOutput = null;
                String frameRateReceived = null;
                int frameHeightReceived = 0;
                int frameWidthReceived = 0;
                String nacksSent = null;
                String firsSent = null;
                String plisSent = null;
                // 0: audio, 1: video
                int mediaType = -1;
                // One pass over the values collects everything into locals first, so the fields
                // are updated only after the media type is known.
                StatsReport.Value[] recvValues = report.values;
                int recvLen = recvValues.length;
                StatsReport.Value recvValue = null;
                for (int i = 0; i < recvLen; i++) {
                    recvValue = recvValues[i];
                    if ("mediaType".equalsIgnoreCase(recvValue.name)) {
                        if ("audio".equalsIgnoreCase(recvValue.value)) {
                            mediaType = 0;
                        } else {
                            mediaType = 1;
                        }
                    } else if ("bytesReceived".equalsIgnoreCase(recvValue.name)) {
                        bytesReceived = Long.parseLong(recvValue.value);
                    } else if ("packetsReceived".equalsIgnoreCase(recvValue.name)) {
                        packetsReceived = Long.parseLong(recvValue.value);
                    } else if ("packetsLost".equalsIgnoreCase(recvValue.name)) {
                        packetsLost = Long.parseLong(recvValue.value);
                    } else if ("googFrameHeightReceived".equalsIgnoreCase(recvValue.name)) {
                        frameHeightReceived = Integer.parseInt(recvValue.value);
                    } else if ("googFrameWidthReceived".equalsIgnoreCase(recvValue.name)) {
                        frameWidthReceived = Integer.parseInt(recvValue.value);
                    } else if ("googFrameRateReceived".equalsIgnoreCase(recvValue.name)) {
                        frameRateReceived = recvValue.value;
                    } else if ("googCodecName".equalsIgnoreCase(recvValue.name)) {
                        codecName = recvValue.value;
                    } else if ("ssrc".equalsIgnoreCase(recvValue.name)) {
                        ssrc = recvValue.value;
                    } else if ("googCurrentDelayMs".equalsIgnoreCase(recvValue.name)) {
                        currentDelayMs = recvValue.value;
                    } else if ("googJitterBufferMs".equalsIgnoreCase(recvValue.name)) {
                        jitterBufferMs = recvValue.value;
                    } else if ("googRenderDelayMs".equalsIgnoreCase(recvValue.name)) {
                        renderDelayMs = recvValue.value;
                    } else if ("googDecodeMs".equalsIgnoreCase(recvValue.name)) {
                        decodeMs = recvValue.value;
                    } else if ("googFrameRateDecoded".equalsIgnoreCase(recvValue.name)) {
                        frameRateDecode = recvValue.value;
                    } else if ("googFrameRateOutput".equalsIgnoreCase(recvValue.name)) {
                        frameRateOutput = recvValue.value;
                    } else if ("googNacksSent".equalsIgnoreCase(recvValue.name)) {
                        nacksSent = recvValue.value;
                    } else if ("googFirsSent".equalsIgnoreCase(recvValue.name)) {
                        firsSent = recvValue.value;
                    } else if ("googPlisSent".equalsIgnoreCase(recvValue.name)) {
                        plisSent = recvValue.value;
                    }

                }

                if (mediaType == 0) {
                    // Loss rate over the interval since the previous report of the same direction
                    // and kind: previous 10 lost of 1000 received, now 15 of 1100, gives 5/100 =
                    // 0.05. The division is in float, so an unchanged packet count yields Infinity
                    // or NaN rather than an exception.
                    audioRecvLostRate = (packetsLost - audioRecvPacketsLost) * 1.0f / (packetsReceived-audioRecvPackets);
                    audioRecvPackets = packetsReceived;
                    audioRecvBytes = bytesReceived;
                    audioRecvPacketsLost = packetsLost;
                    audioRecvBytesRate = mAudioRecvBitrate.calcBitrate(bytesReceived, report.timestamp);
                    audioRecvSSRC = ssrc;
                    audioRecvCodecName = codecName;
                    audioRecvCurrentDelay = currentDelayMs;
                    audioRecvJitterBufferMs = jitterBufferMs;
                } else if (mediaType == 1) {
                    videoRecvLostRate = (packetsLost - videoRecvPacketsLost) * 1.0f / (packetsReceived-videoRecvPackets);
                    videoRecvPackets = packetsReceived;
                    videoRecvPacketsLost = packetsLost;
                    videoRecvBytes = bytesReceived;
                    videoRecvBytesRate = mVideoRecvBitrate.calcBitrate(bytesReceived, report.timestamp);
                    videoRecvSSRC = ssrc;
                    videoRecvCodecName = codecName;
                    videoRecvCurrentDelayMs = currentDelayMs;
                    videoRecvJitterBufferMs = jitterBufferMs;
                    videoRecvRenderDelayMs = renderDelayMs;
                    videoRecvDecodeMs = decodeMs;
                    videoRecvFrameRateDecode = frameRateDecode;
                    videoRecvFrameRateOutput = frameRateOutput;

                    videoRecvNacksSent = nacksSent;
                    videoRecvFirsSent = firsSent;
                    videoRecvPlisSent = plisSent;

                    // Missing width or height values stay 0, giving "0x0".
                    videoRecvResolution = frameWidthReceived + "x" + frameHeightReceived;
                    videoRecvFPS = frameRateReceived;
                }
            } else if (report.id.contains("send")) {
                String ssrc = null;
                String codecName = null;
                String codecImplName = null;
                String avgEncodeMs = null;
                String rtt = null;
                int framesEncoded = 0;
                int qpSum = 0;
                int frameHeightSent = 0;
                int frameWidthSent = 0;
                String frameRateSent = null;
                String frameRateInput = null;
                long bytesSent = -1;
                long packetsSent = -1;
                long packetsLost = -1;
                // 0: audio, 1: video
                int mediaType = -1;
                StatsReport.Value[] sendValues = report.values;
                int sendLen = sendValues.length;
                StatsReport.Value sendValue = null;
                for (int i = 0; i < sendLen; i++) {
                    sendValue = sendValues[i];
                    if ("mediaType".equalsIgnoreCase(sendValue.name)) {
                        if ("audio".equalsIgnoreCase(sendValue.value)) {
                            mediaType = 0;
                        } else {
                            mediaType = 1;
                        }
                    } else if ("bytesSent".equalsIgnoreCase(sendValue.name)) {
                        bytesSent = Long.parseLong(sendValue.value);
                    } else if ("packetsSent".equalsIgnoreCase(sendValue.name)) {
                        packetsSent = Long.parseLong(sendValue.value);
                    } else if ("googFrameHeightSent".equalsIgnoreCase(sendValue.name)) {
                        frameHeightSent = Integer.parseInt(sendValue.value);
                    } else if ("googFrameWidthSent".equalsIgnoreCase(sendValue.name)) {
                        frameWidthSent = Integer.parseInt(sendValue.value);
                    } else if ("googCodecName".equalsIgnoreCase(sendValue.name)) {
                        codecName = sendValue.value;
                    } else if ("googFrameRateSent".equalsIgnoreCase(sendValue.name)) {
                        frameRateSent = sendValue.value;
                    } else if ("googFrameRateInput".equalsIgnoreCase(sendValue.name)) {
                        frameRateInput = sendValue.value;
                    } else if ("packetsLost".equalsIgnoreCase(sendValue.name)) {
                        packetsLost = Long.parseLong(sendValue.value);
                    } else if ("ssrc".equalsIgnoreCase(sendValue.name)) {
                        ssrc = sendValue.value;
                    } else if ("codecImplementationName".equalsIgnoreCase(sendValue.name)) {
                        codecImplName = sendValue.value;
                    } else if ("qpSum".equalsIgnoreCase(sendValue.name)) {
                        // qpSum and framesEncoded are cumulative counters passed to QpSumStatics
                        // below; a missing value is passed as 0.
                        qpSum = Integer.parseInt(sendValue.value);
                    } else if ("framesEncoded".equalsIgnoreCase(sendValue.name)) {
                        framesEncoded = Integer.parseInt(sendValue.value);
                    } else if ("googAvgEncodeMs".equalsIgnoreCase(sendValue.name)) {
                        avgEncodeMs = sendValue.value;
                    } else if ("googRtt".equalsIgnoreCase(sendValue.name)) {
                        rtt = sendValue.value;
                    }
                }

                if (mediaType == 0) {
                    // Same interval loss-rate formula as on the receive side, using packetsSent as
                    // the denominator.
                    audioSendLostRate = (packetsLost - audioSendPacketsLost) * 1.0f / (packetsSent-audioSendPackets);
                    audioSendPackets = packetsSent;
                    audioSendBytes = bytesSent;
                    audioSendPacketsLost = packetsLost;
                    audioSendBytesRate = mAudioSentBitrate.calcBitrate(bytesSent, report.timestamp);
                    audioSendSSRC = ssrc;
                    audioSendCodecName = codecName;
                    audioSendRtt = rtt;
                } else if (mediaType == 1) {
                    videoSendLostRate = (packetsLost - videoSendPacketsLost) * 1.0f / (packetsSent-videoSendPackets);
                    videoSendPackets = packetsSent;
                    vidoeSendBytes = bytesSent;
                    videoSendCodecImplName = codecImplName;
                    videoSendPacketsLost = packetsLost;
                    videoSendBytesRate = mVideoSentBitrate.calcBitrate(bytesSent, report.timestamp);
                    videoSendResolution = frameWidthSent + "x" + frameHeightSent;
                    videoSendFPS = frameRateSent;
                    videoSendInputFPS = frameRateInput;
                    videoSendSSRC = ssrc;
                    videoSendCodecName = codecName;
                    // String.valueOf makes the helper's result a string, so the field is never
                    // null after a video send report.
                    videoSendAVGQP = String.valueOf(mQpSumStatics.calAvgQpSum(framesEncoded, qpSum));
                    videoSendAvgEncodeMs = avgEncodeMs;
                    videoSendRtt = rtt;
                }
            }
        }
    }

    // 只记录首次收到的srtp信息
    public void parseValueWithSelectCandidatePairId(boolean needCollectData, APStatsReport.Value value) {
        if (needCollectData) {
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

    // 视频带宽估计信息
    public void parseVideoBweInfo(boolean needCollectData, StatsReport.Value value) {
        if (needCollectData) {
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

    public void recordCpuUsage() {
        cpuUsage = "";
    }


    /**
     * Derives the batch counts with integer division, so interval1, sampleInterval1 and
     * sampleInterval2 must be non-zero or an ArithmeticException is thrown. Remainders are
     * dropped: interval1 10 with sampleInterval1 3 gives 3 samples per batch. It must be called
     * before startReport, which does nothing while reportConfig is null.
     */
    public void setConfig(QualityReport data) {
        reportConfig = data;
        stepOneCount = (reportConfig.step2StartTime - reportConfig.step1StartTime) / reportConfig.interval1;
        stepOneSampleCount = reportConfig.interval1 / reportConfig.sampleInterval1;
        stepTwoSampleCount = reportConfig.interval2 / reportConfig.sampleInterval2;
    }

    /**
     * Clears the previous call's timing before stamping the new start, so connectEnd and the end
     * types from an earlier call are not reused.
     */
    public void startEstablishConnecting() {
        Log.D(TAG, "startEstablishConnecting");
        resetTimeCostData();
        connectStart = System.currentTimeMillis();
    }

    /**
     * Starts a fresh sampling chain only when none is running and a config exists. Measurements
     * are reset and stepOneCount is recomputed, because earlier batches may have counted it down.
     * The generation bump and the removeMessages calls together stop an older chain. Pending
     * messages are dropped here, and a batch that is already sleeping sees the new generation and
     * does not re-post.
     */
    public void startReport() {
        if (!isStarted && reportConfig != null) {
            resetData();
            stepOneCount = (reportConfig.step2StartTime - reportConfig.step1StartTime) / reportConfig.interval1;
            reportGeneration++;
            taskHandler.removeMessages(MSG_STEP_ONE_TASK);
            taskHandler.removeMessages(MSG_STEP_TWO_TASK);
            isStarted = true;
            startReportTask();
        }
    }

    /**
     * Only clears the flag; a batch already sleeping still finishes and sends its samples, but it
     * posts no further task.
     */
    public void stopReport() {
        isStarted = false;
    }

}
