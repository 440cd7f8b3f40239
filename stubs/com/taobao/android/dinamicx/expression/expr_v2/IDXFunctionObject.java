// Stand-in for the template engine's IDXFunctionObject: an object whose methods its expressions call by name.
package com.taobao.android.dinamicx.expression.expr_v2;

import com.taobao.android.dinamicx.DXRuntimeContext;

public interface IDXFunctionObject {
    DXExprVar call(DXRuntimeContext runtimeContext, DXExprVar self, int argNum, DXExprVar[] args, String functionName,
                   DXFunctionParams params) throws DXExprFunctionError;
}
