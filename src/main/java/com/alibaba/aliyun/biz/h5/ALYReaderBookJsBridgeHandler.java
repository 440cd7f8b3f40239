/*
 * Keeps the openBook bridge event answering pages that still call it: it reports success
 * immediately and then shows a toast built from the h5_reader_no_open string, without reading any
 * of the passed arguments.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;

import java.util.Map;

@Deprecated
public class ALYReaderBookJsBridgeHandler extends AbstractJsBridgeBizHandler {

    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";
    public static final String FORMAT_KEY = "format";
    public static final String URL_KEY = "url";
    public static final String VERSION_KEY = "version";
    public static final String EXTENSION_KEY = "extension";

    @ALYWVEvent
    public void openBook(@NonNull Map<String, String> argument, WVCallBackContext callback) {
        // Success is sent before the toast, so the page gets its answer even though no book is
        // opened.
        callback.success();
        AliyunUI.showToast(activity.getString(R.string.h5_reader_no_open));
    }
}
