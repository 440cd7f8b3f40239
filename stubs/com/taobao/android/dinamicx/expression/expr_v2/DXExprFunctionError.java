// Stand-in for the template engine's DXExprFunctionError: a function of its expression language failed.
package com.taobao.android.dinamicx.expression.expr_v2;

public class DXExprFunctionError extends Exception {
    public DXExprFunctionError(String message) {
        super(message);
    }
}
