/*
 * Draws a rounded, clickable action button whose fill color is picked by a version number and
 * whose label gives way to a small spinner while loading, plus a preview that exercises both
 * states. The caller owns enabled and isLoading and the button only reads them, so a state change
 * has to come from onClick flipping the caller's state, as the preview does.
 */
package aes.core

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.aliyun.uikit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Renders a colored box holding either the title or a progress indicator, and forwards taps to
 * onClick only while it is enabled and not loading.
 */
@Composable
fun CActionButton(
    modifier: Modifier = Modifier,
    titleText: String,
    titleTextColor: Color = Color.White,
    titleTextSize: TextUnit = 16.sp,
    roundedCorner: Dp = 4.dp,
    version: Int = 1,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit = {},
    ) {

    // Remembered so the same source, which the ripple is tied to, survives recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // Version 1 maps to text_primary, 2 to link, and any other value, such as 0 or 3, to red_500.
    // Every version uses gray_200 when disabled.
    val boxColor = when (version) {
        1 -> colorResource(if (enabled) R.color.text_primary else R.color.gray_200)
        2 -> colorResource(if (enabled) R.color.link else R.color.gray_200)
        else -> colorResource(if (enabled) R.color.red_500 else R.color.gray_200)
    }
    // When disabled, titleTextColor is ignored, and the spinner uses the same color as the text.
    val textColor = if (enabled) titleTextColor else colorResource(R.color.gray_600)

    // Clip comes before background so the fill and the ripple follow the rounded corners. Padding
    // comes after clickable, so the padded area also takes taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(roundedCorner))
            .background(boxColor)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = enabled && !isLoading,
                onClick = onClick
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ){
        Row(
            verticalAlignment = Alignment.CenterVertically, // Center the content vertically
            horizontalArrangement = Arrangement.Start // Arrange items from the start
        ) {
            // The label is removed, not hidden, while loading, so unless the caller fixes the
            // size, the content width changes to the 20 dp spinner.
            if(!isLoading)
                Text(
                    text = titleText,
                    modifier = Modifier.alpha(if (isLoading) 0f else 1f),
                    color = textColor,
                    fontSize = titleTextSize
                )
            else
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(20.dp),
                    color = textColor,
                    strokeWidth = 2.dp
                )
        }
    }
}

/**
 * Shows two buttons: one that disables itself on tap, and one that shows the spinner for two
 * seconds.
 */
@Preview(showBackground = true)
@Composable
fun ExampleUsage() {
    var loading by remember { mutableStateOf(false) }
    var enabled by remember { mutableStateOf(true) }
    val pulseRate by remember { mutableStateOf(3000L) }
    val alpha = remember { Animatable(1f) }
    // pulseRate never changes, so this effect starts once and runs until the preview leaves
    // composition, which ends the isActive loop. Each cycle waits 3000 ms, then fades alpha to 0
    // and back to 1.
    LaunchedEffect(pulseRate) {
        while (isActive) {
            delay(pulseRate)
            alpha.animateTo(0f)
            alpha.animateTo(1f)
        }
    }
    // The pulsing alpha applies to the whole preview, buttons included.
    Box(modifier = Modifier.fillMaxSize().alpha(alpha.value), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Tapping sets enabled to false, which turns this button gray and ignores further
            // taps. Nothing here sets it back.
            CActionButton(
                modifier = Modifier
                    .width(150.dp)
                    .height(50.dp),
                titleText = "提交",
                titleTextColor = Color.White,
                titleTextSize = 16.sp,
                version = 2,
                enabled = enabled,
                isLoading = false,
                onClick = { enabled = false }
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Tapping sets loading, which blocks more taps. After 2000 ms on the main dispatcher,
            // it clears loading and the title returns.
            CActionButton(
                modifier = Modifier
                    .width(150.dp)
                    .height(50.dp),
                titleText = "提交",
                titleTextColor = Color.White,
                titleTextSize = 16.sp,
                version = 1,
                enabled = true,
                isLoading = loading,
                onClick = {
                    loading = true
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(2000)
                        loading = false
                    }
                }
            )
        }
    }
}
