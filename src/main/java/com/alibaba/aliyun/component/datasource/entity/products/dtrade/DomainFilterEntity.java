/*
 * Holds the list of extra filter items; each FilterItem pairs a key and a name with a ViewMode
 * that gives its display type, copy text and suffix unit.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import java.io.Serializable;
import java.util.ArrayList;

public class DomainFilterEntity {
    public ArrayList<FilterItem> moreFilterItems;

    public static class FilterItem implements Serializable {
        public String key;
        public String name;
        public ViewMode viewMode;
    }

    public static class ViewMode implements Serializable {
        public String type;
        public String copyWrite;
        public String suffixUnit;
    }
}
