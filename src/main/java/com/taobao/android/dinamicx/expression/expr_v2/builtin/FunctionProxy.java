/*
 * Adapts an IDXFunctionObject to the IDXFunction interface under a fixed name, so one function
 * object can sit behind any number of names, with each proxy passing its own name through on every
 * call.
 */
package com.taobao.android.dinamicx.expression.expr_v2.builtin;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprFunctionError;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;
import com.taobao.android.dinamicx.expression.expr_v2.DXFunctionParams;
import com.taobao.android.dinamicx.expression.expr_v2.IDXFunction;
import com.taobao.android.dinamicx.expression.expr_v2.IDXFunctionObject;

public class FunctionProxy implements IDXFunction {
    public String functionName;
    public IDXFunctionObject functionObject;

    public FunctionProxy(IDXFunctionObject functionObject, String functionName) {
        this.functionName = functionName;
        this.functionObject = functionObject;
    }

    @Override
    public String getDxFunctionName() {
        return functionName;
    }

    @Override
    public DXExprVar call(DXRuntimeContext dxRuntimeContext, DXExprVar node, int parameterNum, DXExprVar[] arguments, DXFunctionParams params) throws DXExprFunctionError {
        // Forwards all arguments unchanged and adds the stored functionName, which is the only
        // thing that tells two proxies over the same object apart.
        return functionObject.call(dxRuntimeContext,node,parameterNum,arguments,functionName,params);
    }
}
