/*
 * Node of a two-level menu tree: the root's children are level-1 items, and their children are
 * level-2 items. LevelPopDownDialog fills in levelId and obj when it builds the views.
 */
package com.alibaba.aliyun.uikit.dropdownlevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级结构的数据结构描述类.
 */
public class LevelItem {
    public String name;
    public String title;
    public int levelId;//1 top, 2 sub
    public Object obj;//载体，一般是对应的UI View， 这里是TextView
    public List<LevelItem> children;

    public void addItem(LevelItem item) {
        if (children == null) {
            children = new ArrayList<LevelItem>();
        }

        children.add(item);
    }

}
