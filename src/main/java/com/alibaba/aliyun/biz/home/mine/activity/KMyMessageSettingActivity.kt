/*
 * Shows a notification-settings screen whose single row reports whether app notifications are on
 * or off and opens the system notification settings when tapped. The activity registers itself as
 * the window's lifecycle, view-model and saved-state owner, inflates a layout holding a
 * ComposeView, and renders the screen into it. The label is held in an observable Compose state
 * inside MesViewModel, which is refreshed on every resume. Returning from the settings screen
 * therefore resumes the activity and updates the label to the current setting.
 */
package com.alibaba.aliyun.biz.home.mine.activity

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.utils.NotificationsUtils
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

/**
 * 消息通知
 */
@Route(path = "/mine/messageSetting")
class KMyMessageSettingActivity : AliyunBaseActivity() {

    /**
     * Plain holder class rather than a Jetpack ViewModel, so it is rebuilt with the activity and
     * keeps nothing across recreation; onResume repopulates it.
     */
    class MesViewModel {
        /**
         * Backed by Compose state so that any composable reading msgState recomposes when the
         * value changes; the hard-coded initial text shows only until the first onResume.
         */
        private val msgStateHolder: MutableState<String> = mutableStateOf("开启")
        var msgState: String
            get() = msgStateHolder.value
            set(value) {
                // Writing here triggers recomposition of the Text that reads msgState.
                msgStateHolder.value = value
            }

        /**
         * Chooses between the on and off string resources based on the boolean from
         * NotificationsUtils, so the label always comes from resources after the first call.
         */
        fun obtainState(ctx: Context) {
            if (NotificationsUtils.isNotificationEnabled(ctx)) {
                msgState = ctx.getString(R.string.msg_notice_on)
            } else {
                msgState = ctx.getString(R.string.msg_notice_off)
            }
        }
    }

    /**
     * Single instance shared by the composable, which reads it, and onResume, which writes it.
     */
    val viewModel = MesViewModel()

    /**
     * The lookup runs once and is cached, so composeView must not be touched before setContentView
     * inflates the layout. NONE skips locking because it is only used on the main thread.
     */
    private val composeView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<ComposeView>(R.id.compose_view)
    }

    @Composable
    fun TopAppBarWithTextView() {
        // Coroutines launched from this scope are cancelled when the composition leaves.
        val coroutineScope = rememberCoroutineScope()
        Scaffold(
            topBar = {
                androidx.compose.material.TopAppBar(
                    title = {},
                    modifier = Modifier
                        .height(48.dp),
                    navigationIcon = {
                        IconButton(
                            onClick = { finish() },
                            content = {
                                Icon(
                                    imageVector = KArrowBackNormal,
                                    contentDescription = "",
                                    tint = Color.Unspecified
                                )
                            })
                    },
                    backgroundColor = colorResource(id = R.color.color_navigation_bar_bg),
                    contentColor = colorResource(id = R.color.text),
                    elevation = 2.dp
                )
            },
            backgroundColor = colorResource(id = R.color.bg),
            content = {
                Column(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize()
                ) {
                    // Full-width, 60dp tappable row holding both labels at opposite ends.
                    Box(
                        modifier = Modifier
                            .height(60.dp)
                            .background(colorResource(id = R.color.white))
                            .fillMaxWidth()
                            .clickable {
                                // Launched in the composition's scope, so no launch outlives the
                                // screen's composition.
                                coroutineScope.launch {
                                    NotificationsUtils.openNotificationSetting(this@KMyMessageSettingActivity)
                                }
                            }
                    ) {
                        Text(
                            text = stringResource(id = R.string.msg_setting),
                            modifier = Modifier
                                .padding(start = 18.dp)
                                .align(Alignment.CenterStart),
                            color = colorResource(id = R.color.text_subtle),
                            fontSize = 16.sp,
                            textAlign = TextAlign.Start
                        )
                        // Reading msgState here subscribes this Text to the state, so it redraws
                        // with the new label after obtainState.
                        Text(
                            text = viewModel.msgState,
                            modifier = Modifier
                                .padding(end = 20.dp)
                                .align(Alignment.CenterEnd),
                            color = colorResource(id = R.color.text_subtle),
                            fontSize = 14.sp,
                            textAlign = TextAlign.End
                        )
                    }
                }
            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AppCompat 1.2 does not name the activity as its window's lifecycle, view-model and
        // saved-state owner, which the ComposeView looks up when it is attached.
        androidx.lifecycle.ViewTreeLifecycleOwner.set(window.decorView, this)
        androidx.lifecycle.ViewTreeViewModelStoreOwner.set(window.decorView, this)
        androidx.savedstate.ViewTreeSavedStateRegistryOwner.set(window.decorView, this)
        // Must follow the owner registration above, since inflating and attaching the ComposeView
        // needs those owners.
        setContentView(R.layout.my_message_setting_c)
        composeView.setContent {
            TopAppBarWithTextView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queried on each resume because the user may have changed the setting elsewhere, for
        // example in the screen opened by the row.
        viewModel.obtainState(this)
    }
}
