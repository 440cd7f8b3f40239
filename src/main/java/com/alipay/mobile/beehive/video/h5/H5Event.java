package com.alipay.mobile.beehive.video.h5;

/**
 * An event the player wrapper sends to its page: its type (-1 error, 0 state, 1 time, 2 screen, 3 user action,
 * 4 controls shown, 5 slide, 6/7/8 info), a code, a text and an extra value.
 */
public class H5Event {
    public int type;
    public int code;
    public String data;
    public Object extra;

    public H5Event(int type, int code, String data) {
        this(type, code, data, null);
    }

    public H5Event(int type, int code, String data, Object extra) {
        this.type = type;
        this.code = code;
        this.data = data;
        this.extra = extra;
    }

    /** The play position, duration and buffered position (ms) of a time event. */
    public static class TimeStruct {
        public long currentPosition;
        public long duration;
        public long bufferedPosition;

        public TimeStruct(long currentPosition, long duration, long bufferedPosition) {
            this.currentPosition = currentPosition;
            this.duration = duration;
            this.bufferedPosition = bufferedPosition;
        }
    }
}
