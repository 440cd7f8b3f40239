// Stand-in for the DinamicX v2 expression runtime (com.taobao.android.dinamicx.DXExprImpl): an engine context may hold
// one; there is no expression virtual machine here, so it runs nothing.
package com.taobao.android.dinamicx;

public class DXExprImpl {
}
