// Stand-in for the DinamicX engine's error record: the business name and the error's text.
package com.taobao.android.dinamicx;

public class DXError {
    public final String biz;
    public final String message;

    public DXError(String biz, String message) {
        this.biz = biz;
        this.message = message;
    }
}
