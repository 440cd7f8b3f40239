// Stand-in for DinamicX's render options (com.taobao.android.dinamicx.DXRenderOptions): passed through to the pipeline.
package com.taobao.android.dinamicx;

public class DXRenderOptions {
}
