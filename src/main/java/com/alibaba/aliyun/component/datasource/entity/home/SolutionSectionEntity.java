/*
 * Describes a solution section: header fields, then solution groups that each hold titled items
 * with icon, description, corner mark, target and homeDeploy.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

import java.util.List;

/**
 * 解决方案区块实体
 */
public class SolutionSectionEntity {
    /**
     * 标题
     */
    public String title;
    /**
     * icon 地址
     */
    public String icon;
    /**
     * 副标题 描述
     */
    public String desc;
    /**
     * 更多 链接
     */
    public String moreUrl;

    public List<SolutionVo> solutionVoList;

    /**
     * A group has a title and its own list of SolutionItemVo entries, the third level of nesting.
     */
    public static class SolutionVo{
        public String title;
        public List<SolutionItemVo> solutionItemVoList;
    }

    public static class SolutionItemVo{
        public String title;
        public String icon;
        public String desc;
        public String cornerMark;
        public String target;
        public String homeDeploy;
    }

}
