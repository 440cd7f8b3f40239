// Stand-in for the behaviour tracker's page record: the page's key and SPM id, made by its builder (type, page id
// and page type: not kept).
package com.alipay.mobile.monitor.track.tracker;

public class PageInfo {
    public enum Type {
        MANUAL
    }

    private final String key;
    private final String spm;

    private PageInfo(Builder b) {
        key = b.key;
        spm = b.spm;
    }

    public String getKey() {
        return key;
    }

    public String getSpm() {
        return spm;
    }

    public static class Builder {
        private final String key;
        private String spm;

        public Builder(String key) {
            this.key = key;
        }

        public Builder type(Type type) {
            return this;
        }

        public Builder pageId(String pageId) {
            return this;
        }

        public Builder spm(String spm) {
            this.spm = spm;
            return this;
        }

        public Builder pageType(String pageType) {
            return this;
        }

        public PageInfo build() {
            return new PageInfo(this);
        }
    }
}
