/*
 * Caller settings for subscribing to a feed: which FeedInfo to subscribe to, plus options that
 * start with audio and video on and a timeout of 60.
 */
package com.alipay.mobile.artvc.params;

public class SubscribeConfig {
    public FeedInfo info;
    /**
     * Options are created up front, so callers can set their fields without building one first.
     */
    public Option options = new Option();

    public static class Option {
        public boolean recvAudio = true;
        public boolean recvVideo = true;
        public int timeout = 60;

        @Override
        public String toString() {
            return "Option{" +
                    "recvAudio=" + recvAudio +
                    ", recvVideo=" + recvVideo +
                    ", timeout=" + timeout +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SubscribeConfig{" +
                "info=" + info +
                ", options=" + options +
                '}';
    }
}
