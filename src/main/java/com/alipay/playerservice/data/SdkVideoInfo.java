/*
 * Gathers everything the player needs to start one video: how it is addressed (a vid to resolve, a
 * plain or live URL, or a list of stream segments) and, once the playback service answers, that
 * VideoInfo unpacked into ids, titles, subtitles, head and tail offsets, pay details, DRM keys and
 * a list of BitStream choices. setUpsVideoInfo does the unpacking in a fixed order and ends by
 * calling selectBitStream, which picks the stream nearest the requested quality using the
 * QualityWeight table and the preferred audio language. The chosen stream then drives other
 * lookups: getDrmKey, getStreamType and getVrType read currentBitStream, and getDrmKey also reads
 * the drmKeys map filled while the list was built. Most remaining members are plain fields with
 * getters and setters that callers fill in before or after the answer arrives.
 */
package com.alipay.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.player.util.Logger;
import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.util.DrmManager;
import com.alipay.playerservice.util.ListUtils;
import com.alipay.playerservice.util.PlayerUtil;
import com.alipay.playerservice.util.TLogUtil;
import com.alipay.uplayer.LogTag;
import com.alipay.uplayer.MediaPlayerProxy;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.UtAntiTheaftBean;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkVideoInfo {

    private static final String TAG = LogTag.TAG_PLAYER + "-UpsService";

    /**
     * Starting distance for the nearest-quality search in selectBitStream; the QualityWeight
     * weights run from 1 to 32, so any weight gap (at most 31) is below it and the first near-miss
     * stream seen before an exact match is taken as a candidate.
     */
    public static int maxQualityDiff = 100;

    /**
     * Quality value meaning automatic; isAutoQuality compares currentQuality with it, and since
     * currentQuality also starts at -1, an info built without a requested quality reports
     * automatic until a stream is chosen.
     */
    public int autoQuality = -1;
    public UtAntiTheaftBean utAntiTheaftBean = new UtAntiTheaftBean();

    /**
     * getPlaySource turns this into the "local" source tag; the three-argument constructor sets it
     * from the source string, the PlayVideoInfo constructor from the request.
     */
    private boolean isLocal = false;
    // 1: vid, 2: url, 3: stream segments, 4: live url
    private int videoType;
    /**
     * Address used when videoType is 2 or 4; hasVideoInfo counts a non-empty value as something to
     * play, and getDrmKey returns fallbackUrl when this is set but no stream is chosen.
     */
    protected String videoUrl;
    /**
     * Segments and their total length for videoType 3, passed in by a constructor rather than
     * built from a service answer.
     */
    protected List<StreamSegItem> streamSegs;
    protected long totalDuration;

    /**
     * The last answer given to setUpsVideoInfo; null until then, so the readers below check it
     * before use.
     */
    protected VideoInfo videoInfo;
    /**
     * Starts as the requested id and is replaced by the answer's video encodeid in applyVideo;
     * pickLangCode matches audio-language entries against it.
     */
    private String vid;
    private String showTitle;
    private String showThumbUrl;
    private List<String> showKinds;
    private String showVthumbUrl;
    protected int showStage;
    private String videoId;
    private String title;
    private String channelId;
    private String subCategoryId;
    private String encodeId;
    protected String streamUrl;

    private BitStream currentBitStream;
    /**
     * Choices built by buildBitStreamList: H.265 streams first, then H.264 streams for qualities
     * the H.265 ones lack. buildBitStreamList adds to this list and does not clear it.
     */
    private List<BitStream> bitStreams = new ArrayList<BitStream>();
    private PayInfo payInfo;

    private String sessionKey;
    protected String playToken;
    private boolean isPanorama;
    private boolean isRtmp = false;
    private boolean forceHd;
    private boolean isPaid;
    private boolean hasPay;
    /**
     * userQuality keeps the quality first asked for and is what setUpsVideoInfo passes to
     * selectBitStream; currentQuality follows the stream actually chosen. -1 (or 3) makes
     * selectBitStream resolve a quality from the answer and the device.
     */
    private int userQuality = -1;
    private int currentQuality = -1;
    /**
     * The constructors set both to one value, the play quality or, for segment playback, the
     * segment quality.
     */
    private int maxQuality = 0;
    private int minQuality = 0;
    /**
     * Empty by default, which containsAudioLang treats as no preference.
     */
    private String langCodePref = "";

    /**
     * Set by applyDvd only when the answer's dvd carries a non-empty head or tail value; the
     * offsets stay 0 otherwise.
     */
    private boolean hasHead;
    private boolean hasTail;
    private int headOffset;
    private int tailOffset;
    /**
     * Copied from the show's stage together with showStage in applyShowInfo; unlike showStage it
     * can also be changed through setStage.
     */
    private int stage = 0;
    private int retryTimes = 1;
    private boolean isSeekable = false;
    public boolean autoQualityFlag = false;
    private boolean needReload = false;
    private int playMode = 1;

    private int durationMs;
    private String playExtra;
    private boolean isPhoneStream;
    private int streamMode;
    private String adInfo;
    private String playUrl;
    private boolean needsAuth;
    private boolean isLiveVod;
    private boolean isLive;
    private boolean exclusive;
    protected boolean isVideoOnly;
    private String copyright;
    private String subtitleUrl;
    private String subtitleUrl2;
    private String vrSource;
    private String extraParams = "";

    /**
     * DRM material per stream, keyed by quality followed by the stream's audio language when it
     * has one: quality 2 alone gives "2", with language L it gives "2" then L. A later stream with
     * the same key replaces the earlier entry.
     */
    private Map<String, String> drmKeys = new HashMap<String, String>();
    /**
     * Skip count per DRM key, stored only for chinaDRM streams.
     */
    private Map<String, Integer> skipCounts = new HashMap<String, Integer>();

    private String fallbackUrl = null;
    private String encryptKey;
    private String dolbyStreamType;
    private boolean forceRefresh = false;
    private String netType;

    public int videoWidth = 0;
    public int videoHeight = 0;
    private int playHlsOptiVer = 0;
    private PlayVideoInfo playVideoInfo;
    private Bundle extraBundle = new Bundle();
    private boolean pending = false;

    /**
     * Distance weights for selectBitStream, doubling in the order 5, 2, 1, 0, 4, 99; asking for
     * quality 1 (weight 4) puts quality 2 (weight 2) at distance 2 and quality 0 (weight 8) at
     * distance 4, so quality 2 is the nearer fallback.
     */
    private static QualityWeight weightQuality5 = new QualityWeight(5, 1);
    private static QualityWeight weightQuality2 = new QualityWeight(2, 2);
    private static QualityWeight weightQuality1 = new QualityWeight(1, 4);
    private static QualityWeight weightQuality0 = new QualityWeight(0, 8);
    private static QualityWeight weightQuality4 = new QualityWeight(4, 16);
    private static QualityWeight weightQuality99 = new QualityWeight(99, 32);

    private List<String> dolbyModes = new ArrayList<String>() {
        {
            add("mp4hd3v2sdr_dolby");
            add("mp5hd3v2vision_atmos");
            add("mp5hd3v2vision_dolby");
            add("mp5hd3v2hdr_dolby");
            add("mp5hd3v2hdr_atmos");
            add("mp4hd3v2sdr_atmos");
        }
    };

    private int lastStreamType = -1;

    public SdkVideoInfo() {
        // With no other data the video is treated as a vid to resolve.
        videoType = 1;
    }

    /** A video whose service answer came with the request (a preload): the answer is applied at once. */
    public SdkVideoInfo(VideoInfo ups, Map<String, String> params) {
        // Sets videoType to 1 first; setUpsVideoInfo then runs with a null Context and userQuality
        // still -1, so the quality is resolved from the answer's stream mode.
        this();
        setUpsVideoInfo(null, ups);
    }

    /** A video preloaded as an address: played as that address; "local" marks a file on the device. */
    public SdkVideoInfo(String data, String source, String extra) {
        // Delegates with isLive false, so the preload is played as videoType 2.
        this(data, false);
        isLocal = "local".equals(source);
        playExtra = extra;
    }

    /**
     * userQuality and currentQuality start at the requested quality, min and max at the play
     * quality. A custom source is checked for a URL before segments, so a request carrying both
     * plays the URL; segment playback then overrides min and max with the segment quality.
     * Anything not custom, or custom with neither, is a vid (type 1).
     */
    public SdkVideoInfo(PlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
        vid = playVideoInfo.vid;
        userQuality = playVideoInfo.getRequestQuality();
        currentQuality = playVideoInfo.getRequestQuality();
        minQuality = playVideoInfo.getPlayQuality();
        maxQuality = playVideoInfo.getPlayQuality();
        playMode = playVideoInfo.playMode;

        setEncodeId(playVideoInfo.getEncodeId());
        setDurationMs(playVideoInfo.getDuration());
        setPanorama(playVideoInfo.isPanorama());
        setPlayUrl(playVideoInfo.getPlayUrl());
        setLocal(playVideoInfo.isLocal());
        setPlayExtra(playVideoInfo.getPlayExtra());
        setLangCodePref(playVideoInfo.getLangCode());
        if (playVideoInfo.isCustomSource() && playVideoInfo.getUrl() != null) {
            if (playVideoInfo.live) {
                videoType = 4;
            } else {
                videoType = 2;
            }
            videoUrl = playVideoInfo.getUrl();
        } else if (playVideoInfo.isCustomSource() && playVideoInfo.getStreamSegs() != null) {
            videoType = 3;
            streamSegs = playVideoInfo.getStreamSegs();
            totalDuration = playVideoInfo.getTotalDuration();
            minQuality = playVideoInfo.getSegQuality();
            maxQuality = playVideoInfo.getSegQuality();
        } else {
            videoType = 1;
        }
    }

    /**
     * isLive only picks the type, 4 for live or 2 otherwise; the isLive field stays false, though
     * isLive() still reports true for type 4.
     */
    public SdkVideoInfo(String videoUrl, boolean isLive) {
        this.videoUrl = videoUrl;
        if (isLive) {
            videoType = 4;
        } else {
            videoType = 2;
        }
    }

    /**
     * Plays the given segments as videoType 3 with min and max quality pinned to playQuality.
     */
    public SdkVideoInfo(List<StreamSegItem> segItems, long totalDuration, int playQuality) {
        this.streamSegs = segItems;
        this.totalDuration = totalDuration;
        videoType = 3;
        minQuality = playQuality;
        maxQuality = playQuality;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setToken(String token) {
        playToken = token;
    }

    public String getPlayToken() {
        return playToken;
    }

    /**
     * Replaces only the stored request; the vid, qualities and type taken by the constructor are
     * not re-read.
     */
    public SdkVideoInfo setPlayVideoInfo(PlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
        return this;
    }

    public SdkVideoInfo setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public boolean isLiveVod() {
        return isLiveVod;
    }

    public void setLiveVod(boolean isLiveVod) {
        this.isLiveVod = isLiveVod;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public boolean hasPay() {
        return hasPay;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }

    /**
     * 0 unless the answer's dvd carried a head value.
     */
    public int getHeadOffset() {
        return headOffset;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * videoInfo is assigned first because containsAudioLang and buildBitStreamList read the field,
     * and applyVideo and applySubtitles run before buildBitStreamList because its H.265 filter
     * reads isRtmp and the subtitle URL. ups must not be null, as its getters are called at once.
     * If no stream is chosen, currentBitStream becomes null while currentQuality keeps its
     * previous value. Being synchronized, two calls on one object run one after the other.
     */
    public synchronized void setUpsVideoInfo(Context context, VideoInfo ups) {
        Logger.d(TAG, "setUpsVideoInfo, videoInfo=" + ups);
        videoInfo = ups;
        applyController(ups.getController());
        applyVideo(ups.getVideo());
        applySubtitles(ups);
        buildBitStreamList();
        applyDvd(ups.getDvd());
        buildPayInfo(ups.getPay(), ups.getFee(), ups.getShow(), ups.getUser(), ups.getTrial());
        applyShowInfo(ups.getShow());
        String langCodePref = pickLangCode(ups);
        currentBitStream = selectBitStream(context, userQuality, langCodePref);
        if (currentBitStream != null) {
            currentQuality = currentBitStream.getQuality();
        }
        Logger.d(TAG, "setUpsVideoInfo finished, mCurrentBitStream=" + currentBitStream);
    }

    /**
     * One subtitle becomes the primary URL. With two or more only the first two are used: if the
     * second is "chs" it becomes primary and the first secondary, otherwise the first stays
     * primary and the second is secondary. A null or empty array leaves both URLs as they were.
     */
    private void applySubtitles(VideoInfo videoInfo1) {
        if (videoInfo1.getSubtitles() != null && videoInfo1.getSubtitles().length > 0) {
            if (videoInfo1.getSubtitles().length == 1) {
                setSubtitleUrl(videoInfo1.getSubtitles()[0].url);
            }
            if (videoInfo1.getSubtitles().length > 1) {
                setSubtitleUrl(videoInfo1.getSubtitles()[0].url);
                if ("chs".equals(videoInfo1.getSubtitles()[1].subtitle_lang)) {
                    setSubtitleUrl(videoInfo1.getSubtitles()[1].url);
                    setSubtitleUrl2(videoInfo1.getSubtitles()[0].url);
                } else {
                    setSubtitleUrl2(videoInfo1.getSubtitles()[1].url);
                }
            }
        }
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * True only when the preference is non-empty and equals the langcode of an audio-language
     * entry in the stored answer's dvd; it reads the videoInfo field, not an argument, so it must
     * run after that field is set.
     */
    private boolean containsAudioLang(String langCodePref) {
        if (!TextUtils.isEmpty(langCodePref) && videoInfo.getDvd() != null && videoInfo.getDvd().audiolang != null) {
            for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
                if (langCodePref.equals(videoInfo.getDvd().audiolang[i].langcode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the language passed to selectBitStream: the caller's preference if the answer offers
     * it, else the language of the entry whose vid equals this video's vid, else null, which makes
     * selectBitStream ignore language.
     */
    public String pickLangCode(VideoInfo videoInfo) {
        if (containsAudioLang(langCodePref)) {
            return langCodePref;
        }
        if (videoInfo.getDvd() != null && videoInfo.getDvd().audiolang != null) {
            for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
                if (videoInfo.getDvd().audiolang[i].vid.equals(vid)) {
                    return videoInfo.getDvd().audiolang[i].langcode;
                }
            }
        }
        return null;
    }

    public boolean isAutoQuality() {
        return currentQuality == autoQuality;
    }

    /**
     * A null show leaves all show fields unchanged. encodeId is overwritten with the show's
     * encodeid even if one came from the request; showKinds is only replaced when the answer lists
     * at least one kind.
     */
    private void applyShowInfo(Show show) {
        if (show == null) return;
        if (show.showkind != null && show.showkind.length > 0) {
            showKinds = new ArrayList<String>(Arrays.asList(show.showkind));
        }
        showTitle = show.title;
        showThumbUrl = show.show_thumburl;
        showVthumbUrl = show.show_vthumburl_big_jpg;
        showStage = show.stage;
        stage = show.stage;
        exclusive = show.exclusive;
        copyright = show.copyright;
        encodeId = show.encodeid;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setEncodeId(String encodeId) {
        this.encodeId = encodeId;
    }

    public int getCurrentQuality() {
        return currentQuality;
    }

    /**
     * Changes only the number; currentBitStream, and so getDrmKey and getStreamType, still follow
     * the old stream. setCurrentBitStream keeps the two in step.
     */
    public void setCurrentQuality(int currentQuality) {
        this.currentQuality = currentQuality;
    }

    /**
     * A fresh PayInfo is built for every answer, so nothing from an earlier answer carries over;
     * each block is skipped when its part of the answer is null. Trial details are copied only
     * when look_ten_type is 2, with numeric fields parsed by parseIntSafe.
     */
    private void buildPayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {
        payInfo = new PayInfo();
        if (pay != null) {
            payInfo.canPlay = pay.can_play;
            payInfo.price = String.valueOf(pay.price);
            payInfo.duration = String.valueOf(pay.duration);
        }
        if (fee != null && fee.paid_type != null) {
            payInfo.paidTypes = new ArrayList<String>(Arrays.asList(fee.paid_type));
        }
        if (show != null) {
            payInfo.encodeId = show.encodeid;
            payInfo.title = show.title;
            payInfo.videoPay = show.video_pay;
        }
        if (user != null) {
            payInfo.vip = String.valueOf(user.vip);
        }
        if (trial != null && trial.look_ten_type == 2) {
            payInfo.trial = new PayInfo.Trial();
            payInfo.trial.type = trial.type;
            payInfo.trial.time = parseIntSafe(trial.time);
            payInfo.trial.episodes = parseIntSafe(trial.episodes);
            payInfo.trial.trialStr = trial.trial_str;
        }
    }

    /**
     * Null or empty input gives 0; text that does not parse, such as "12a", also gives 0 after its
     * stack trace is printed.
     */
    private int parseIntSafe(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        int ret = 0;
        try {
            ret = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setPlayExtra(String playExtra) {
        this.playExtra = playExtra;
    }

    /**
     * is_phone_stream only ever turns isPhoneStream on; a later answer without "1" does not turn
     * it off. resolveQuality reads stream_mode from the stored answer, not from streamMode.
     */
    @Deprecated
    private void applyController(Controller controller) {
        if (controller != null) {
            if ("1".equals(controller.is_phone_stream)) {
                isPhoneStream = true;
            }
            streamMode = controller.stream_mode;
        }
    }

    public int getMaxQuality() {
        return maxQuality;
    }

    public void setMaxQuality(int maxQuality) {
        this.maxQuality = maxQuality;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * A null video leaves the basic fields unchanged. The cast applies to seconds before the
     * multiply, so any fraction is dropped first, e.g. 12.7 gives 12000 ms. isRtmp and isPanorama
     * are only set to true here, never back to false.
     */
    private void applyVideo(Video video) {
        if (video != null) {
            title = video.title;
            videoId = String.valueOf(video.id);
            vid = video.encodeid;
            channelId = video.category_letter_id;
            if (video.subcategories != null && video.subcategories.length > 0 && video.subcategories[0] != null) {
                subCategoryId = video.subcategories[0].id;
            }
            durationMs = (int) video.seconds * 1000;
            if (!TextUtils.isEmpty(video.transfer_mode) && "rtmp".equals(video.transfer_mode)) {
                isRtmp = true;
            }
            if (video.type != null) {
                for (String type : video.type) {
                    if ("panorama".equals(type)) {
                        isPanorama = true;
                        break;
                    }
                }
            }
            Logger.d(TAG, "constructBasicInfo, mTitle=" + title + ", mVid=" + vid + ", mChannelId=" + channelId +
                ", mDuration="
                + durationMs + ", mIsPanorama=" + isPanorama);
        }
    }

    /**
     * head and tail are parsed with Integer.valueOf, so a non-numeric value throws
     * NumberFormatException out of setUpsVideoInfo, leaving pay info, show info and the stream
     * choice from this answer unapplied.
     */
    private void applyDvd(Dvd dvd) {
        if (dvd != null) {
            if (!TextUtils.isEmpty(dvd.head)) {
                hasHead = true;
                headOffset = Integer.valueOf(dvd.head);
            }
            if (!TextUtils.isEmpty(dvd.tail)) {
                hasTail = true;
                tailOffset = Integer.valueOf(dvd.tail);
            }
        }
    }

    public boolean hasHead() {
        return hasHead;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public boolean isRtmp() {
        return isRtmp;
    }

    /**
     * Joins non-empty URLs with a running backup number; empty entries are skipped without using
     * up a number, so ["a", "", "b"] gives "a&backup=1;b&backup=2". The separator goes after any
     * entry but the last index, so ["a", ""] gives "a&backup=1;". Null or empty input gives "".
     */
    public String joinBackupUrls(String[] urls) {
        StringBuffer kv = new StringBuffer();
        if (urls == null || urls.length <= 0)
            return kv.toString();
        int backup = 1;
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            if (!TextUtils.isEmpty(url)) {
                kv.append(url);
                kv.append("&backup=" + backup++);
                if (i != (urls.length - 1))
                    kv.append(";");
            }
        }
        return kv.toString();
    }

    // Picks a quality from the server's stream mode, then lowers it to what the device can decode
    private int resolveQuality(Context context) {
        // Without an answer or controller, and for unknown stream modes, the start is 2. The
        // checks below run in turn on the updated value, so one call can step down twice: stream
        // mode 3 with a maximum of 400 goes from 0 to 1 (648 > 400), then to 2 (486 > 400).
        int quality = 2;
        if (videoInfo != null && videoInfo.getController() != null) {
            switch (videoInfo.getController().stream_mode) {
                case 1:
                    quality = 2;
                    break;
                case 2:
                    quality = 1;
                    break;
                case 3:
                    quality = 0;
                    break;
                case 4:
                    if (MediaPlayerProxy.isHD3Supported()) {
                        quality = 4;
                    } else {
                        quality = 0;
                    }
                    break;
                case 5:
                    quality = 5;
                    break;
                default:
                    break;
            }
        }
        if (quality == 0 && !MediaPlayerProxy.isHD2Supported()) {
            quality = 1;
        }
        int maxBit = PlayerUtil.getMaxBitrate(context);
        if (quality == 0 && getBitrateFor(0) > maxBit) {
            quality = 1;
        }
        if (quality == 1 && getBitrateFor(1) > maxBit) {
            quality = 2;
        }
        return quality;
    }

    /**
     * Figures compared with PlayerUtil.getMaxBitrate in resolveQuality; every quality other than
     * 0, 1 and 4 gets 432.
     */
    private static int getBitrateFor(int quality) {
        switch (quality) {
            case 0:
                return 648;
            case 1:
                return 486;
            case 4:
                return 972;
        }
        return 432;
    }

    /**
     * Returns null only for an empty list; otherwise it starts from the first stream, so if no
     * stream passes the language filter the first one is returned. -1 and 3 are first turned into
     * a concrete quality by resolveQuality. Asking for 9 returns the first quality-9 stream
     * whatever its language; for other requests quality-9 streams are skipped. An exact match sets
     * the distance to 0, so afterwards only streams at distance 0 can replace the pick.
     */
    public BitStream selectBitStream(Context context, int quality, String langCodePref) {
        if (bitStreams == null || bitStreams.size() == 0) {
            Logger.e(TAG, "getBitStreamByQuality null, qualityType:" + quality + " langCode:" + langCodePref);
            TLogUtil.log("BitStreamList is null：" + vid);
            return null;
        }
        if (quality == -1 || quality == 3) {
            quality = resolveQuality(context);
        }
        BitStream retBitStream = bitStreams.get(0);
        int qualityDiff = maxQualityDiff;
        for (BitStream bitStream : bitStreams) {
            if (quality == 9 && bitStream.getQuality() == quality) {
                retBitStream = bitStream;
                break;
            } else if (langCodePref != null && !(langCodePref.equals(bitStream.getLangCode()))) {
                continue;
            } else if (bitStream.getQuality() == 9) {
                continue;
            } else {
                if (bitStream.getQuality() == quality) {
                    // Among streams of one quality the higher format is kept, while a match
                    // replaces a pick of another quality; exact matches with formats 0 then 2 end
                    // on format 2.
                    if (retBitStream == null || retBitStream.getQuality() != bitStream.getQuality()
                        || bitStream.getFormat() > retBitStream.getFormat()) {
                        retBitStream = bitStream;
                    }
                    qualityDiff = 0;
                } else {
                    // Distance is the weight gap: asking for 0 (weight 8) puts a quality-4 stream
                    // (weight 16) at 8 and a quality-1 stream (weight 4) at 4. With <= a later
                    // stream at equal distance replaces a pick of another quality.
                    int newDiff = Math.abs(QualityWeight.forQuality(bitStream.getQuality()).bitWeight - QualityWeight
                        .forQuality(quality).bitWeight);
                    if (newDiff <= qualityDiff) {
                        if (retBitStream == null || retBitStream.getQuality() != bitStream.getQuality()
                            || bitStream.getFormat() > retBitStream.getFormat()) {
                            retBitStream = bitStream;
                        }
                        qualityDiff = newDiff;
                    }
                }
            }
        }
        if (retBitStream == null) {
            Logger.e(TAG, "can not find bitStream!");
            TLogUtil.log("can not find bitStream vid:" + vid + " qualityType:" + quality + " langCode:" + langCodePref);
        }
        Logger.d(TAG, "retBitStream: isH265=" + (retBitStream != null ? retBitStream.isH265() : false));
        return retBitStream;
    }

    public BitStream getCurrentBitStream() {
        return currentBitStream;
    }

    /**
     * A null stream is ignored, leaving the current pick and quality as they were.
     */
    public void setCurrentBitStream(BitStream bitStream) {
        if (bitStream != null) {
            currentBitStream = bitStream;
            Logger.d(TAG, "currentBitStream: isH265=" + currentBitStream.isH265());
            currentQuality = currentBitStream.getQuality();
        }
    }

    public List<BitStream> getBitStreams() {
        return bitStreams;
    }

    /**
     * Streams without segments are skipped, as are types MediaMap does not know; audio streams are
     * looked up by media type, the rest by stream type. Each stream's DRM data goes into drmKeys
     * before the codec filter, so a dropped H.265 stream still leaves its key. H.265 streams are
     * kept only when the video is not RTMP and has no subtitle URL.
     */
    private void buildBitStreamList() {
        Logger.d(TAG, "constructBitStreamList");
        if (videoInfo == null || videoInfo.getStream() == null || videoInfo.getStream().length == 0) {
            Logger.e(TAG, "constructBitStreamList, getStream invalid, return!!");
            return;
        }

        Logger.d(TAG, "constructBitStreamList, getStream.length=" + videoInfo.getStream().length);
        Stream[] streams = videoInfo.getStream();
        List<BitStream> H264List = new ArrayList<BitStream>();
        List<BitStream> H265List = new ArrayList<BitStream>();
        int streamIndex = 0;
        for (Stream stream : streams) {
            if (stream != null && stream.segs != null) {
                streamIndex++;
                MediaMap.MediaFormat mediaFormat;
                if (stream.media_type != null && "audio".equals(stream.media_type)) {
                    mediaFormat = MediaMap.getMediaFormat(stream.media_type);
                } else {
                    mediaFormat = MediaMap.getMediaFormat(stream.stream_type);
                }
                Logger.d(TAG, "constructBitStreamList, " + streamIndex + "th stream, mediaFormat=" + mediaFormat);
                if (mediaFormat == null) {
                    continue;
                }
                // When several streams have quality 99, the last one's type is kept.
                if (99 == mediaFormat.quality) {
                    dolbyStreamType = mediaFormat.streamType;
                    Logger.d(TAG, "dolbyStreamType:" + dolbyStreamType);
                }
                // Duration is the longer of the audio and video lengths.
                final BitStream bitStream = new BitStream(stream.logo, mediaFormat.codec, mediaFormat.quality,
                    stream.stream_type, stream.media_type, mediaFormat.format,
                    Math.max(stream.milliseconds_audio, stream.milliseconds_video), stream.size);
                bitStream.setM3u8Url(stream.m3u8_url);
                bitStream.setAudioLang(stream.audio_lang);
                bitStream.setSubtitleLang(stream.subtitle_lang);
                List<StreamSegItem> segItemList = new ArrayList<StreamSegItem>();
                for (Segs segs : stream.segs) {
                    // A segment is kept only if it has a CDN or RTMP address.
                    if (segs != null && (segs.cdn_url != null || segs.rtmp_url != null)) {
                        StreamSegItem streamSegItem = new StreamSegItem(segs.fileid, segs.size, segs
                            .total_milliseconds_video, segs.total_milliseconds_audio, segs.cdn_url, segs.rtmp_url,
                            segs.ad);
                        streamSegItem.setCdnBackup(segs.cdn_backup);
                        segItemList.add(streamSegItem);
                    }
                }
                bitStream.setSegs(segItemList);
                applyDrm(stream, mediaFormat.quality);
                if (bitStream.isH265()) {
                    if (!isRtmp() && getSubtitleUrl() == null) {
                        H265List.add(bitStream);
                    }
                } else {
                    H264List.add(bitStream);
                }
            }
        }

        Logger.d(TAG, "constructBitStreamList, h264List=" + H264List);
        Logger.d(TAG, "constructBitStreamList, h265List=" + H265List);

        // Example: H.265 qualities {2} and H.264 qualities {1, 2} give [H.265 q2, H.264 q1].
        if (!ListUtils.isEmpty(H265List)) {
            bitStreams.addAll(H265List);
        }
        // H.264 streams are only added for qualities that have no H.265 stream
        if (!ListUtils.isEmpty(H264List)) {
            for (BitStream mediaStream : H264List) {
                boolean exist = false;
                if (!ListUtils.isEmpty(H265List)) {
                    for (BitStream bean : H265List) {
                        if (mediaStream.getQuality() == bean.getQuality()) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) {
                    bitStreams.add(mediaStream);
                }
            }
        }

        Logger.d(TAG, "constructBitStreamList, mBitStreamList=" + bitStreams);
    }

    private void applyDrm(Stream stream, int mediaFormat) {
        if (stream.stream_ext == null)
            return;
        if ("copyrightDRM".equals(stream.drm_type)) {
            Logger.d("DrmManager", "是自研drm视频");
            setPaid(true);
            if (TextUtils.isEmpty(stream.encryptR_server) || TextUtils.isEmpty(stream.stream_ext.copyright_key)) {
                return;
            }
            String r1 = DrmManager.getKey();
            Logger.d("DrmManager", "R1, encryptR_server and copyright_key received");
            String value = r1 + "," + stream.encryptR_server + "," + stream.stream_ext.copyright_key;
            int tempQuality = toQuality(mediaFormat);
            Logger.d("DrmManager", "tempQuality:" + tempQuality);
            String key = String.valueOf(tempQuality);
            if (!TextUtils.isEmpty(stream.audio_lang)) {
                key += stream.audio_lang;
            }
            drmKeys.put(key, value);
        } else if ("chinaDRM".equals(stream.drm_type)) {
            Logger.d("DrmManager", "是商业drm视频");
            setHasPay(true);
            String value = stream.stream_ext.chinaDrmExtInf;
            int tempQuality = toQuality(mediaFormat);
            Logger.d("DrmManager", "tempQuality:" + tempQuality);
            String key = String.valueOf(tempQuality);
            if (!TextUtils.isEmpty(stream.audio_lang)) {
                key += stream.audio_lang;
            }
            drmKeys.put(key, "drm_key_irdeto:" + value);
            skipCounts.put(key, stream.stream_ext.skipCnt);
        }
    }

    /**
     * Rebuilds the key in the quality-then-language form applyDrm uses, from the current stream's
     * quality and language code; null when no entry matches. Without a chosen stream, a set
     * videoUrl makes it return fallbackUrl instead.
     */
    public String getDrmKey() {
        if (currentBitStream != null) {
            return drmKeys.get(String.valueOf(currentBitStream.getQuality()) + currentBitStream.getLangCode());
        } else if (videoUrl != null) {
            return fallbackUrl;
        }
        return null;
    }

    public void setFallbackUrl(String url) {
        fallbackUrl = url;
    }

    /** The compress flag of a UPS v2 request rides on the reload flag to the online request. */
    public void setReload(boolean reload) {
        needReload = reload;
    }

    public boolean isReload() {
        return needReload;
    }

    /** No caller sets a play session id, so none is sent. */
    public String getPsid() {
        return null;
    }

    /** A cached answer takes the subtitles of the request that finds it. */
    public void applySubtitles(com.youku.upsplayer.module.Subtitle[] subtitles) {
        VideoInfo holder = new VideoInfo();
        holder.subtitles = subtitles;
        applySubtitles(holder);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns its input unchanged, so DRM keys use the MediaMap quality, the same value each
     * BitStream is built with.
     */
    private int toQuality(int mediaFormat) {
        return mediaFormat;
    }

    public void setPanorama(boolean panorama) {
        isPanorama = panorama;
    }

    public boolean isPanorama() {
        return isPanorama;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public boolean isNeedsAuth() {
        return needsAuth;
    }

    public void setNeedsAuth(boolean needsAuth) {
        this.needsAuth = needsAuth;
    }

    public int getUserQuality() {
        return userQuality;
    }

    public String getLangCodePref() {
        return langCodePref;
    }

    public SdkVideoInfo setLangCodePref(String langCodePref) {
        this.langCodePref = langCodePref;
        return this;
    }

    public String getVrSource() {
        return vrSource;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setForceHd(boolean forceHd) {
        this.forceHd = forceHd;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public Trial getTrial() {
        if (null != videoInfo) {
            return videoInfo.getTrial();
        }
        return null;
    }

    /**
     * Combines the video's vrType (1-5) with the current stream's format into one VR type;
     * 0 when the video is not a panorama or has no vrType.
     */
    public int getVrType() {
        Logger.d(TAG, "getVRType: enter");
        if (!isPanorama()) {
            Logger.d(TAG, "getVRType: return after isPanorama");
            return 0;
        }

        String vrType = "";
        if (!isLiveVod() && videoInfo != null && null != videoInfo.getVideo() && !TextUtils.isEmpty(videoInfo.getVideo()
            .vrType)) {
            vrType = videoInfo.getVideo().vrType;
            Logger.d(TAG, "getVRType ----> videoInfo :" + vrType);
        } else {
            Logger.d(TAG, "getVRType ----> is null");
        }

        // Format 1 maps to 2 and format 2 to 1, other formats and no stream to 0; format 1 with
        // vrType "3" gives 23. For live VOD vrType is not read, so the result is 0.
        int trails = 0;
        if (currentBitStream != null) {
            switch (currentBitStream.getFormat()) {
                case 0:
                default:
                    break;
                case 1:
                    trails = 2;
                    break;
                case 2:
                    trails = 1;
                    break;
            }
        }
        if (!TextUtils.isEmpty(vrType)) {
            if (vrType.equals("1")) {
                return trails * 10 + 1;
            } else if (vrType.equals("2")) {
                return trails * 10 + 2;
            } else if (vrType.equals("3")) {
                return trails * 10 + 3;
            } else if (vrType.equals("4")) {
                return trails * 10 + 4;
            } else if (vrType.equals("5")) {
                return trails * 10 + 5;
            }
        }
        return 0;
    }

    /**
     * Formats 0, 1 and 2 map to 101, 103 and 102; with no stream or another format the result is
     * 1.
     */
    public int getStreamType() {
        int streamType = 1;
        if (currentBitStream != null) {
            switch (currentBitStream.getFormat()) {
                case 0:
                    streamType = 101;
                    break;
                case 1:
                    streamType = 103;
                    break;
                case 2:
                    streamType = 102;
                    break;
                default:
                    break;
            }
        }
        return streamType;
    }

    /**
     * Defaults to "net" when no network type is set.
     */
    public String getNetType() {
        return netType == null ? "net" : netType;
    }

    /**
     * Reads the isLive field, not isLive(), so a type-4 video whose field is false is not reported
     * here.
     */
    public boolean isLiveAuto() {
        return isLive && isAutoQuality();
    }

    public boolean isVideoOnly() {
        return isVideoOnly;
    }

    public boolean isPaidOrTrial() {
        return isPaid() || hasPay();
    }

    public boolean hasAfterVideo() {
        return getAfterVideo() != null;
    }

    /**
     * Reads the after-video from the stored answer, so clearAfterVideo's change is seen here and
     * by hasAfterVideo.
     */
    public AfterVideoInfo getAfterVideo() {
        return videoInfo != null ? videoInfo.getAfterVideoStream() : null;
    }

    public void clearAfterVideo() {
        if (videoInfo != null && videoInfo.getAfterVideoStream() != null)
            videoInfo.setAfterVideoStream(null);
    }

    public List<StreamSegItem> getStreamSegs() {
        return streamSegs;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public boolean isSeekable() {
        return isSeekable;
    }

    public void setSeekable(boolean seekable) {
        isSeekable = seekable;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    private void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public String getSubtitleUrl2() {
        return subtitleUrl2;
    }

    private void setSubtitleUrl2(String subtitleUrl2) {
        this.subtitleUrl2 = subtitleUrl2;
    }

    public boolean isAutoQualityFlag() {
        return autoQualityFlag;
    }

    public void setAutoQualityFlag(boolean autoQualityFlag) {
        this.autoQualityFlag = autoQualityFlag;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Pairs a quality code with the weight selectBitStream measures distance by.
     */
    public static class QualityWeight {
        public int qualityCode;
        public int bitWeight;

        public QualityWeight(int qualityCode, int bitWeight) {
            this.qualityCode = qualityCode;
            this.bitWeight = bitWeight;
        }

        /**
         * Returns the shared instances; any unlisted quality gets the weight of quality 2, so a
         * request for 9 with no quality-9 stream falls back to the streams nearest quality 2.
         */
        public static QualityWeight forQuality(int quality) {
            switch (quality) {
                case 0:
                    return weightQuality0;
                case 1:
                    return weightQuality1;
                case 2:
                    return weightQuality2;
                case 5:
                    return weightQuality5;
                case 4:
                    return weightQuality4;
                case 99:
                    return weightQuality99;
                default:
                    return weightQuality2;
            }
        }
    }

    // The player facade's view of the info (BasePlayerImpl): anti-theft keys, options, progress and
    // duration. This info carries no ad streams and no preview, so there is no pre or post ad.
    public static class AntiTheaft {
        public String ckey;
        public String psid;
    }

    public static class PreviewInfo {
        public String type;
    }

    public AntiTheaft antiTheaft = new AntiTheaft();
    private Map<String, String> playOptions;
    private int progress;
    private int playType;

    public void setPlayOptions(Map<String, String> playOptions) {
        this.playOptions = playOptions;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * getDuration, getInfoDuration and getPlayerDuration all return durationMs in milliseconds,
     * which applyVideo fills from the answer.
     */
    public int getDuration() {
        return durationMs;
    }

    public void setDuration(int duration) {
        durationMs = duration;
    }

    public int getInfoDuration() {
        return durationMs;
    }

    public int getPlayerDuration() {
        return durationMs;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * True once an answer is stored or a non-empty URL is set; segment playback alone does not
     * count.
     */
    public boolean hasVideoInfo() {
        return videoInfo != null || !TextUtils.isEmpty(videoUrl);
    }

    /**
     * Live when the flag is set or the video was built as a live URL (type 4).
     */
    public boolean isLive() {
        return isLive || videoType == 4;
    }

    public String getPlaySource() {
        return isLocal ? "local" : "";
    }

    public String getHlsPid() {
        return null;
    }

    public PreviewInfo getPreviewInfo() {
        return null;
    }

    public boolean hasPreAd() {
        return false;
    }

    public boolean hasPostAd() {
        return false;
    }

    public void clearPostAd() {
    }
}
