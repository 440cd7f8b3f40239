// Stand-in for DinamicX's compiled expression node (com.taobao.android.dinamicx.expression.DXExprNode): no expression engine here.
package com.taobao.android.dinamicx.expression;

public class DXExprNode {
}
