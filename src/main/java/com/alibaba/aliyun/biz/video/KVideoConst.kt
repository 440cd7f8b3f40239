/*
 * Constant defaults for the video feed: a starting category and a collection-page URL prefix.
 */
package com.alibaba.aliyun.biz.video

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object KVideoConst {

    const val DEFAULT_CATEGORY = "recommend"

    const val DEFAULT_SELECTED_COLLECTION_URL = "https://app.example/app/portal/content/chosendetail.html?id="

}
