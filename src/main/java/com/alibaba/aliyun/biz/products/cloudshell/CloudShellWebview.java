/*
 * Web view for the cloud shell page that differs from its parent only in the input type it reports
 * to the soft keyboard.
 */
package com.alibaba.aliyun.biz.products.cloudshell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;

public class CloudShellWebview extends AliyunWVUCWebview {

    public CloudShellWebview(Context context) {
        super(context);
    }

    public CloudShellWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudShellWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The parent builds the connection first, and then the input type is rewritten on the same
     * EditorInfo before it returns. The mask 0xff0 keeps bits 4 to 11 and clears the low four bits
     * and all higher bits, then 0x90 is set. For example, 0x1 becomes 0x90 and 0x21 becomes 0xB0.
     */
    @Override public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        // 输入模式可以配置
        editorInfo.inputType = (0xff0 & editorInfo.inputType) | 0x90;
        return inputConnection;
    }
}
