/*
 * Expression function subData(path) over the context's sub data, with its own copy of the path
 * walk. The path is split on space, dot and brackets, and each segment is looked up in the
 * previous result through DXDataUtil.
 */
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.StringTokenizer;

/**
 * subData()
 */
public class DXSubDataParser extends DXAbsDinamicDataParser {
  public static final String DELIMITER = " .[]";

  public DXSubDataParser() {
  }

  private Object getChildValue(DXRuntimeContext finalContext, Object item, String key) {
    return (item == null || key == null) ? null : DXDataUtil.getValue(finalContext, item, key);
  }

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
    Object source = context.getSubData();
    // No arguments returns the whole sub data; more than one argument, or a non-string one, gives
    // null.
    if (args == null || args.length == 0) {
      return source;
    }

    if (args.length > 1) {
      return null;
    } else {
      Object obj = args[0];
      if (!(obj instanceof String)) {
        return null;
      }
      String key = (String) obj;
      StringTokenizer tokenizer = new StringTokenizer(key, DELIMITER, false);

      Object mSource = source;
      while (tokenizer.hasMoreTokens()) {
        String item = tokenizer.nextToken();
        mSource = getChildValue(context, mSource, item);
      }
      return mSource;
    }
  }
}
