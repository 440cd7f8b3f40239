package com.alibaba.aliyun.biz.home.mine.activity

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.ui.graphics.vector.ImageVector

/** The back arrow of the message-setting screen's top bar, from the material icon set. */
val KArrowBackNormal: ImageVector
    get() = Icons.Filled.ArrowBack
