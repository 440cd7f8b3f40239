/*
 * Page layout data: an ordered list of sections, each with an item type, title and list of
 * elements that carry text, an image URL, a tracking tag and a jump URL.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

import java.util.ArrayList;
import java.util.List;

public class DomainPageVo {
    /**
     * Null until assigned, so code filling it must create the list first.
     */
    public ArrayList<SectionVo> sectionVoList;

    public static class BasicTmsElement{
        public String id;
        public String title;
        public String desc;
        public String imageUrl;
        public String trackTag;
        public String jumpUrl;
        public String desc1;
    }

    public static class SectionVo{
        public String itemType;
        public String title;
        public String comments;
        public List<BasicTmsElement> items;
    }
}
