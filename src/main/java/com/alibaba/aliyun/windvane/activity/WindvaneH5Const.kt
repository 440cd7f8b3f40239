/*
 * String keys for the parameters passed when an H5 page is opened: the URL, open mode, title,
 * fullscreen and login flags, alert dialog texts and panel ratio, plus a login key and an H5
 * router message name.
 */
package com.alibaba.aliyun.windvane.activity

/**
 * H5链接地址
 */
const val EXTRA_PARAM_URL = "url_"

/**
 * 打开H5的方式
 */
const val EXTRA_PARAM_MODE = "mode_"

/**
 * h5标题
 */
const val EXTRA_PARAM_TITLE = "title_"

/**
 * 是否全屏
 */
const val EXTRA_PARAM_IS_FULLSCREEN = "fullScreen_"

/**
 * 是否需要登录
 */
const val EXTRA_PARAM_IS_LOGIN = "login_"

/**
 * 对话框内容
 */
const val EXTRA_PARAM_ALERT_CONTENT = "alert_content_"

/**
 * 对话框标题
 */
const val EXTRA_PARAM_ALERT_TITLE = "alert_title_"

/**
 * 确认，取消显示内容
 */
const val EXTRA_PARAM_ALERT_CONFIRM = "alert_confirm_"
const val EXTRA_PARAM_ALERT_CANCEL = "alert_cancel_"

/**
 * 对话框打开比例
 */
const val EXTRA_PARAM_PANEL_RATIO = "panelRatio_"
/**
 * This is the only key here without a trailing underscore.
 */
const val EXTRA_PARAM_URL_ROUTER_TYPE = "url_router_types"
const val IS_LOGIN = "isLogin_"
const val MESSAGE_H5_ROUTER = "message_h5_router_"
