// Stand-in for the older speech recognition SDK's request (com.alibaba.idst.nls).
package com.alibaba.idst.nls.internal.protocol;

/** The settings of one speech request: app key, audio format, result mode, speech synthesis, credentials. */
public class NlsRequest {
    private final NlsRequestProto proto;
    private String appKey;
    private String audioFormat;
    private NlsRequestASR.mode responseMode = NlsRequestASR.mode.NORMAL;
    private boolean tts;
    private String accessId;
    private String accessKey;

    public NlsRequest(NlsRequestProto proto) {
        this.proto = proto;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setAsr_sc(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    public void setAsrResposeMode(NlsRequestASR.mode mode) {
        this.responseMode = mode;
    }

    public void initTts() {
        this.tts = true;
    }

    public void authorize(String accessId, String accessKey) {
        this.accessId = accessId;
        this.accessKey = accessKey;
    }
}
