/*
 * Draws a full-width alert banner in Jetpack Compose whose colors, icons and line limit all come
 * from an AlertType value, and previews the variants. CAlertItem reads bgColor, iconRes, textColor
 * and actionIconRes from the type, and sends taps on the banner and on its trailing icon to the
 * same optional callback. The preview keeps one remembered flag that removes the first banner once
 * its callback runs.
 */
package aes.core

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * 提醒控件
 * @param alertType 提醒类型
 * @param noticeText 提醒文本
 * @property modifier Modifier
 * @param onActionClick (() -> Unit)? 右侧操作事件
 */
@Composable
fun CAlertItem(alertType:AlertType,
               noticeText:String,
               modifier: Modifier=Modifier,
               onActionClick: (() -> Unit)? = null,)
{
    // Modifier order matters here: the background comes before the padding, so it also fills the
    // padding, while clickable comes after it, so the tappable area is the content inside the 16
    // dp and 8 dp inset. Clicking is disabled when no callback is given, so such a banner shows no
    // ripple.
    Box(modifier = modifier
        .fillMaxWidth()
        .background(color = colorResource(alertType.bgColor))
        .padding(horizontal = 16.dp, vertical = 8.dp)
        .clickable(enabled = (onActionClick!=null))
        {
            onActionClick?.invoke()
        }
        , contentAlignment = Alignment.TopStart)
    {
        // SpaceBetween keeps the icon and text group at the start and pushes the optional action
        // icon to the far end.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically)
            {
                // Unspecified tint keeps the drawable's own colors instead of the content color,
                // and the icon has no content description.
                Icon(painter = painterResource(id = alertType.iconRes),
                    contentDescription = null,
                    tint=Color.Unspecified
                )
                Spacer(Modifier.width(8.dp))
                // ENCLOSE and DISCLOSE banners are cut to one line, while every other type allows
                // up to five, so a long ERRJUMP notice can wrap onto five lines.
                Text(
                    text = noticeText,
                    color=colorResource(alertType.textColor),
                    maxLines = if(alertType in setOf(AlertType.ENCLOSE,AlertType.DISCLOSE)) 1 else 5)
            }
            // The action icon appears only when the type defines one. Its own clickable takes the
            // tap before the outer Box does, so a tap on it runs the callback once, and with a
            // null callback the tap does nothing.
            if (alertType.actionIconRes!=null) {
                Icon(
                    painter = painterResource(id = alertType.actionIconRes),
                    contentDescription = null,
                    modifier = Modifier.clickable { onActionClick?.invoke() },
                    tint = Color.Unspecified
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewComposeAlertItem()
{
    // 使用 LocalContext.current 获取 Context
    val context = LocalContext.current
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center)
    {
        Column(horizontalAlignment = Alignment.CenterHorizontally)
        {
            // Remembered across recompositions, so setting it to false in the callback recomposes
            // the preview without the first banner.
            var showCloseAlert by remember { mutableStateOf(true) }
            if (showCloseAlert) {  // 只有当 showCloseAlert 为 true 时才会显示 CAlertItem
                CAlertItem(
                    alertType = AlertType.ENCLOSE,
                    noticeText = "这是一个警告提示，请注意！",
                    onActionClick = {
                        showCloseAlert = false  // 点击时关闭提示并隐藏
                    }
                )
            }

            Spacer(Modifier.height(8.dp))
            // No callback is given here, so this banner is not clickable.
            CAlertItem(
                alertType = AlertType.DISCLOSE,
                noticeText = "这是一个警告提示，请注意！"
            )
            Spacer(Modifier.height(8.dp))
            CAlertItem(
                alertType = AlertType.ERRJUMP,
                noticeText = "这是一个错误提示，请注意！",
                onActionClick = {
                    // 创建并显示 Toast
                    Toast.makeText(context, "跳转中...", Toast.LENGTH_SHORT).show()
                })
            Spacer(Modifier.height(8.dp))
            CAlertItem(
                alertType = AlertType.OKJUMP,
                noticeText = "操作成功，点击跳转详情页",
                onActionClick = {
                    // 创建并显示 Toast
                    Toast.makeText(context, "跳转中...", Toast.LENGTH_SHORT).show()
                })
            Spacer(Modifier.height(8.dp))
            CAlertItem(
                alertType = AlertType.OKCLOSE,
                noticeText = "操作成功，点击关闭",
                onActionClick = {
                    // 创建并显示 Toast
                    Toast.makeText(context, "关闭中...", Toast.LENGTH_SHORT).show()
                })
        }
    }
}
