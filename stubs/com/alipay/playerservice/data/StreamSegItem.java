// Stand-in for the player service's stream segment, written from its callers.
package com.alipay.playerservice.data;

public class StreamSegItem {
    private final String fileId;
    private final long fileSize;
    private final int videoMs;
    private final int audioMs;
    private final String url;
    private final String rtmpUrl;
    private final boolean ad;
    private String[] cdnBackup;

    public StreamSegItem(String fileId, long fileSize, int videoMs, int audioMs, String url, String rtmpUrl, boolean ad) {
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.videoMs = videoMs;
        this.audioMs = audioMs;
        this.url = url;
        this.rtmpUrl = rtmpUrl;
        this.ad = ad;
    }

    public void setCdnBackup(String[] cdnBackup) {
        this.cdnBackup = cdnBackup;
    }

    public String[] getCdnBackup() {
        return cdnBackup;
    }

    public String getFileId() {
        return fileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** The segment's length: the longer of its video and audio, in milliseconds. */
    public int getDuration() {
        return Math.max(videoMs, audioMs);
    }

    public String getUrl() {
        return url;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    /** The segment's CDN address. */
    public String getCdnUrl() {
        return url;
    }
}
