// Stand-in for the DinamicX engine's elder-mode hook (com.taobao.android.dinamicx): the host says whether large text is on.
package com.taobao.android.dinamicx;

public interface IDXElderInterface {
    boolean isElder();
}
