// Stand-in for the full-link tracker's diagnosis config: links, each a chain of pages with its diagnosis envs; an
// env names its diagnosis and its triggers ("startPage.startKey,endPage.endKey,grayPercent", pages by index).
package com.alipay.android.phone.fulllinktracker.api.data;

public class FLConfig {
    public Link[] links;

    public static class Link {
        public String code;
        public String version;
        public Page[] pages;
        public Env[] envList;
    }

    public static class Page {
        public String pageId;

        public Page(String pageId) {
            this.pageId = pageId;
        }
    }

    public static class Env {
        public String name;
        public String[] triggers;
    }
}
