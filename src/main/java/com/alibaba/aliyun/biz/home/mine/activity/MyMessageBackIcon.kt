/*
 * Composable that draws the black back-arrow drawable as an image, with "back" as its
 * accessibility description.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.alibaba.aliyun.R

@Composable
fun MyMessageBackIcon(){
    Image(
        painter = painterResource(id = R.drawable.ic_black_back),
        contentDescription = "back")
}
