// Stand-in for the video service (UPS) answer, written from its callers: its parts as fields, read by getter.
package com.youku.upsplayer.module;

/**
 * Each getter returns its public field as is; only the after-video part has a setter.
 */
public class VideoInfo {
    public Controller controller;
    public Video video;
    public Subtitle[] subtitles;
    public Dvd dvd;
    public Pay pay;
    public Fee fee;
    public Show show;
    public User user;
    public Trial trial;
    public Stream[] stream;
    public AfterVideoInfo afterVideoStream;

    public Controller getController() { return controller; }
    public Video getVideo() { return video; }
    public Subtitle[] getSubtitles() { return subtitles; }
    public Dvd getDvd() { return dvd; }
    public Pay getPay() { return pay; }
    public Fee getFee() { return fee; }
    public Show getShow() { return show; }
    public User getUser() { return user; }
    public Trial getTrial() { return trial; }
    public Stream[] getStream() { return stream; }
    public AfterVideoInfo getAfterVideoStream() { return afterVideoStream; }
    public void setAfterVideoStream(AfterVideoInfo afterVideoStream) { this.afterVideoStream = afterVideoStream; }
}
