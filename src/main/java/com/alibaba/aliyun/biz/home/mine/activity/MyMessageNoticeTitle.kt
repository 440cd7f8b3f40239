/*
 * Composable that shows the message-notice heading from string resources in bold 18sp text in the
 * neutral_10 color, aligned to the start edge.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.alibaba.aliyun.R

@Composable
fun MyMessageNoticeTitle(){
    // The sp unit scales with the user's font-size setting, so the heading grows with it.
    Text(
        text = stringResource(id = R.string.msg_notice),
        color =  colorResource(id = R.color.neutral_10),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Start

    )
}
