/*
 * Shared widget constants: the 2000 ms minimum gap between worker runs, the log tag, the bus
 * receiver category and two name strings.
 */
package com.alibaba.aliyun.component.widget

object WidgetConsts {
    const val SUCCESS_SHOW_TIME = 2000L//最短时间间隔
    const val REFRESH_VIPER2_NAME = "viper2_app_widget_refresh_interval"
    const val TAG = "aliyun_widget_log"
    const val RECEIVER_CATEGORY_ALY_WIDGET = "alyWidgetReceiverCategory"// Bus 接收者类别
    const val UNIQUE_REQUEST_NAME = "aly_widget_periodic_uni_name"
}
