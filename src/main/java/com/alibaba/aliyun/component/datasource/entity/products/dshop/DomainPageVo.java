/*
 * Holds a page as a list of sections, where each section is a titled group of display elements
 * with image, link and tracking fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dshop;

import java.util.ArrayList;
import java.util.List;

public class DomainPageVo {
    public ArrayList<SectionVo> sectionVoList;

    public static class BasicTmsElement {
        public String desc;
        public String desc1;
        public String id;
        public String imageUrl;
        public String jumpUrl;
        public String title;
        public String trackTag;
    }

    /**
     * items keeps the elements in list order, and itemType is a plain string.
     */
    public static class SectionVo {
        public String comments;
        public String itemType;
        public List<BasicTmsElement> items;
        public String title;
    }
}
