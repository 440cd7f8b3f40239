/*
 * Groups one VideoVo, a list of HotVo items and one TopVo as public fields; any of them stays null
 * when not set.
 */
package com.alibaba.aliyun.component.datasource.entity.home.sections;

import com.alibaba.aliyun.component.datasource.entity.home.HotVo;
import com.alibaba.aliyun.component.datasource.entity.home.TopVo;
import com.alibaba.aliyun.component.datasource.entity.home.VideoVo;

import java.util.List;

public class SectionThreeEntity {
    public VideoVo videoVo;
    public List<HotVo> hotList;
    public TopVo topVo;
}
