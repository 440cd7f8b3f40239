/*
 * Expression function rootData(path) that reads the data of the context's root view through the
 * inherited path walk; a null context or root view yields null.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

/**
 * get data from root view. rootData()
 */
public class DXRootDataDataParser extends DXExpressionParser {
  public static final long DX_PARSER_ROOTDATA = 6173462809577930310L;

  public DXRootDataDataParser() {
  }

  @Override
  public Object getSourceData(DXRuntimeContext finalContext) {
    return (finalContext == null || finalContext.getRootView() == null) ? null : finalContext.getRootView().getData();
  }

  /**
   * function name
   *
   * @return function name
   */
  @Override
  public String getDxFunctionName() {
    return "rootData";
  }
}
