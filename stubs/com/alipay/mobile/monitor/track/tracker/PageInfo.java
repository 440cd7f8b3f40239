// Stand-in for the behaviour tracker's page record: the page's key, id, SPM id and type, made by its builder.
package com.alipay.mobile.monitor.track.tracker;

public class PageInfo {
    public enum Type {
        MANUAL
    }

    private final String key;
    private final Type type;
    private final String pageId;
    private final String spm;
    private final String pageType;

    private PageInfo(Builder b) {
        key = b.key;
        type = b.type;
        pageId = b.pageId;
        spm = b.spm;
        pageType = b.pageType;
    }

    public String getKey() {
        return key;
    }

    public String getSpm() {
        return spm;
    }

    public static class Builder {
        private final String key;
        private Type type;
        private String pageId;
        private String spm;
        private String pageType;

        public Builder(String key) {
            this.key = key;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder spm(String spm) {
            this.spm = spm;
            return this;
        }

        public Builder pageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public PageInfo build() {
            return new PageInfo(this);
        }
    }
}
