package com.alibaba.aliyun.module.mine.datasource.entity;

/**跳转推荐*/
public class MineRecommendConfigEntity {
    //是否点击一次后消失
    public boolean clickOnceDisappear;
    //提示信息
    public String promptText;
}
