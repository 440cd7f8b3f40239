// Stand-in for the DinamicX v2 expression engine (com.taobao.android.dinamicx.expression.expr_v2.DXExprEngine): an
// engine context may hold one; there is no expression virtual machine here, so it evaluates nothing.
package com.taobao.android.dinamicx.expression.expr_v2;

public class DXExprEngine {
}
