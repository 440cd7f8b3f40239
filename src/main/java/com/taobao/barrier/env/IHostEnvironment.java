/*
 * Asks the host whether dexposed is supported for a Context, and whether the VM is Dalvik or ART.
 */
package com.taobao.barrier.env;

import android.content.Context;

public interface IHostEnvironment {
    
    boolean isDexposedSupported(Context context);
    
    boolean isDalvikVm();
    
    boolean isArtVm();
    
}
