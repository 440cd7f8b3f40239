package aes.core

import com.alibaba.aliyun.uikit.R

/**
 * The kinds of [CAlertItem]: background and text colour, the leading icon and the trailing action icon (none for
 * DISCLOSE), as the view alert `KAlertItem` gives each of its types.
 */
enum class AlertType(val bgColor: Int, val textColor: Int, val iconRes: Int, val actionIconRes: Int?) {
    ENCLOSE(R.color.red_200, R.color.text_error, R.drawable.ic_tips_warning, R.drawable.ic_close_red),
    DISCLOSE(R.color.red_200, R.color.text_error, R.drawable.ic_tips_warning, null),
    ERRJUMP(R.color.red_200, R.color.text_error, R.drawable.ic_tips_warning, R.drawable.ic_right_arrow_red),
    OKJUMP(R.color.bg_success_pc, R.color.text_success, R.drawable.ic_ok, R.drawable.ic_right_arrow_green),
    OKCLOSE(R.color.bg_success_pc, R.color.text_success, R.drawable.ic_ok, R.drawable.ic_close_green)
}
