/*
 * Builds a bottom action sheet in Jetpack Compose. ActionSheet stacks an optional title, one
 * tappable row per item with a divider under it, and a cancel button. BottomActionSheet places
 * that content in a ModalBottomSheetLayout and turns each dismiss request into a coroutine that
 * hides the caller's sheet state. An item tap or a cancel tap runs the caller's callback first and
 * dismisses the sheet after it. The preview shows the same sheet state from a button.
 */
package com.alibaba.aliyun.uikit.actionsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alibaba.aliyun.uikit.R
import kotlinx.coroutines.launch

/**
 * Default arguments such as the cancel text and colors are read from resources during composition,
 * each time the function is called without them.
 */
@Composable
fun ActionSheet(onDismissRequest:()->Unit, title:String = "", items:List<ActionSheetItem> = emptyList(),
                cancelButtonText:String = stringResource(id = R.string.action_cancel), cancelButtonColor: Color = colorResource(id = R.color.text_subtlest), contentColor: Color = colorResource(id = R.color.text_primary),
                onClick: (index: Int, tag: Int, enabled: Boolean) -> Unit = {_, _, _ -> }, onCancel: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // isNotBlank also hides a title made only of spaces, which leaves only the 10.dp spacer
        // above the rows.
        if (title.isNotBlank()) {
            Text(
                text = title, modifier = Modifier
                    .padding(top = 16.dp, bottom = 8.dp)
                    .align(Alignment.CenterHorizontally),
                color = colorResource(R.color.text_subtlest), fontSize = 12.sp
            )
        }
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(10.dp))
        // index is the row's position in items, so in the preview list a tap on the second row
        // passes index 1 and tag 1002. Disabled rows are drawn in text_subtle instead of the
        // item's own color.
        items.forEachIndexed { index, it ->
            Text(text = it.name, modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = it.enabled) {
                    // clickable(enabled = it.enabled) drops taps on disabled rows, so this line
                    // runs only with enabled true. onClick runs before onDismissRequest, so the
                    // caller gets the choice while the sheet is still shown.
                    onClick.invoke(index, it.tag, it.enabled)
                    onDismissRequest()
                }
                .padding(vertical = 12.dp), color = colorResource(if (it.enabled) it.color else R.color.text_subtle), fontSize = 16.sp, textAlign = TextAlign.Center)
            // A divider follows every row, including the last one, so one line always sits just
            // above the cancel button.
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(color = colorResource(id = R.color.border_bold)))
        }
        // 取消
        TextButton(onClick = {
            onCancel.invoke()
            onDismissRequest()
        }, modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp, bottom = 8.dp)) {
            // The Box fills the button's width, and align(Alignment.Center) on the Text centers
            // the label inside that width.
            Box(modifier = Modifier
                .fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Text(cancelButtonText,  modifier = Modifier.align(Alignment.Center), color = cancelButtonColor, fontSize = 16.sp)
            }
        }
    }

}

@Composable
fun BottomActionSheet(modalBottomSheetState: ModalBottomSheetState, title:String = "", items:List<ActionSheetItem> = emptyList(),
        cancelButtonText:String = stringResource(id = R.string.action_cancel), onClick: (index: Int, tag: Int, enabled: Boolean) -> Unit = {_, _, _ -> }, onCancel: () -> Unit = {}
) {
    // hide() is a suspend call, so dismissal needs a scope that belongs to this composition.
    val coroutineScope = rememberCoroutineScope()
    // The trailing content lambda is empty, so the layout draws only the scrim and the sheet.
    ModalBottomSheetLayout(
        sheetState = modalBottomSheetState,
        sheetContent = {
            ActionSheet(onDismissRequest = {
                coroutineScope.launch {
                    modalBottomSheetState.hide()
                }
            }, title = title, items = items, cancelButtonText = cancelButtonText,
                onCancel = onCancel,
                onClick = onClick)
        }, sheetShape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp), sheetElevation = 5.dp) { }
}

@Preview(showBackground = true)
@Composable
fun PreviewBottomActionSheet() {
    val context = LocalContext.current
    // The sheet starts Hidden, so the preview shows only the button until it is tapped.
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()
    Button(onClick = {
        coroutineScope.launch {
            sheetState.show()
        }
    }) {
    }
    // The third item is disabled, so it shows in the subtle color and ignores taps. onCancel
    // launches an empty coroutine, so cancel only hides the sheet.
    BottomActionSheet(modalBottomSheetState = sheetState,
        title = "请选择操作", items = listOf(ActionSheetItem("上传", tag = 1001), ActionSheetItem("编辑", tag = 1002), ActionSheetItem("删除", tag = 1003, enabled = false)), onCancel = {  coroutineScope.launch { } }, onClick = { _, _, _ -> })
}
