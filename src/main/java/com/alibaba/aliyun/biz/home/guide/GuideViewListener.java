/*
 * Callback that hideGuide runs after it dismisses the guide dialog.
 */
package com.alibaba.aliyun.biz.home.guide;

public interface GuideViewListener {

    public void closeGuide();

}
