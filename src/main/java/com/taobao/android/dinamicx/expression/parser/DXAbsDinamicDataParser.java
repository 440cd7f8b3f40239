/*
 * Base for data parsers that also serve as expression functions: call converts the evaluator's
 * DXExprVar arguments into plain Java objects, runs the parser, and wraps the Java result back
 * into a DXExprVar. Subclasses override evalWithArgs, or evalWithEvent for event parsers; the
 * defaults here return null for both the function name and the result.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.ExepressionEvaluation.DXDataParserDxEventProp;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprFunctionError;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;
import com.taobao.android.dinamicx.expression.expr_v2.DXFunctionParams;
import com.taobao.android.dinamicx.expression.expr_v2.IDXFunction;

public abstract class DXAbsDinamicDataParser implements IDXDataParser, IDXFunction {

  /**
   * @param dxRuntimeContext 上下文
   * @param condition 表达式
   * @param argNum 参数的个数
   * @param args 参数
   * @return 执行结果
   * @throws DXExprFunctionError 异常
   */
  @Override
  public DXExprVar call(DXRuntimeContext dxRuntimeContext, DXExprVar condition, int argNum, DXExprVar[] args, DXFunctionParams params)
      throws DXExprFunctionError {
    // A negative argument count means there is no argument array, so the parser gets null args
    // instead of an empty array.
    if (argNum >= 0) {
      // Only the first argNum entries of args are read, so args must hold at least that many.
      Object[] objectArgs = new Object[argNum];
      for (int i = 0; i < argNum; i++) {
        objectArgs[i] = DXExprVar.toJava(args[i]);
      }
      // Event-aware parsers take the event from params, and params is only dereferenced on these
      // branches.
      if(this instanceof DXDataParserDxEventProp){
        return DXExprVar.convertObjectToVar(((DXDataParserDxEventProp)this).evalWithEvent(params.getEvent(),objectArgs,dxRuntimeContext));
      }else{
        return DXExprVar.convertObjectToVar(evalWithArgs(objectArgs, dxRuntimeContext));
      }
    }else{
      if(this instanceof DXDataParserDxEventProp){
        return DXExprVar.convertObjectToVar(((DXDataParserDxEventProp)this).evalWithEvent(params.getEvent(), null, dxRuntimeContext));
      }else{
        return DXExprVar.convertObjectToVar(evalWithArgs(null, dxRuntimeContext));
      }
    }
  }

  @Override
  public String getDxFunctionName() {
    return null;
  }

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
    return null;
  }
}
