/*
 * Expression function lastdata(path) that reads from the last data held by the event-chain source
 * context and reuses the inherited path walk; a missing source context yields null.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXEventChainExpressionSourceContext;

/**
 * lastdata()
 */
public class DXLastdataParser extends DXExpressionParser {
  public DXLastdataParser() {
  }

  @Override
  public Object getSourceData(DXRuntimeContext finalContext) {
    DXEventChainExpressionSourceContext sourceContext = finalContext.getEventChainExpressionSourceContext();
    return sourceContext == null ? null : sourceContext.getLastData();
  }

  /**
   * function name
   *
   * @return function name
   */
  @Override
  public String getDxFunctionName() {
    return "lastdata";
  }
}
