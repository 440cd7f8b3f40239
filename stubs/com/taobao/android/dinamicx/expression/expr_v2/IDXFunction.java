// Stand-in for the template engine's IDXFunction: a named function its expressions can call.
package com.taobao.android.dinamicx.expression.expr_v2;

import com.taobao.android.dinamicx.DXRuntimeContext;

public interface IDXFunction {
    DXExprVar call(DXRuntimeContext runtimeContext, DXExprVar self, int argNum, DXExprVar[] args, DXFunctionParams params)
            throws DXExprFunctionError;

    String getDxFunctionName();
}
