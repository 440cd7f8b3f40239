// Stand-in for the template engine's IDXDataParser: a data-binding function (@data, @subdata...) evaluated with its arguments.
package com.taobao.android.dinamicx.expression.parser;

import com.taobao.android.dinamicx.DXRuntimeContext;

public interface IDXDataParser {
    Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext);
}
