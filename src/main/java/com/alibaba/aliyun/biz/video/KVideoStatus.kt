/*
 * Mutable playback state for one video; both fields start at zero.
 */
package com.alibaba.aliyun.biz.video

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class KVideoStatus {

    // 当前播放的时间进度
    var curPosition: Int = 0
    // 当前播放的路数
    var curClarity: Int = 0

}
