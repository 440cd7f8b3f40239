/*
 * Expression function eventChainData(path) whose source is the event chain data of the context's
 * event-chain source context; argument handling and the path walk are inherited.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * DXEventChainDataDataParser
 */
public class DXEventChainDataDataParser extends DXExpressionParser {
  public static final long DX_PARSER_EVENTCHAINDATA = 1597069669224900237L;

  public DXEventChainDataDataParser() {
  }

  @Override
  public Object getSourceData(DXRuntimeContext finalContext) {
    // A null context or source context gives a null source, so every path then resolves to null.
    return (finalContext == null || finalContext.getEventChainExpressionSourceContext() == null) ? null : finalContext.getEventChainExpressionSourceContext().getEventChainData();
  }

  /**
   * function name
   *
   * @return function name
   */
  @Override
  public String getDxFunctionName() {
    return "eventChainData";
  }
}
