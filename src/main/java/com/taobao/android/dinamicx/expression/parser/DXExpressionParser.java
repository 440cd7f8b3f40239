/*
 * Default value-fetching function. evalWithArgs takes its source from getSourceData, which is the
 * context's data here and is overridden by subclasses for other sources. Given one string path, it
 * walks that path a segment at a time through DXDataUtil.getValue.
 */
package com.taobao.android.dinamicx.expression.parser;

import androidx.annotation.NonNull;

import com.taobao.android.dinamicx.DXRuntimeContext;

import java.util.StringTokenizer;

/**
 * 缺省的取值解析类
 */
public class DXExpressionParser extends DXAbsDinamicDataParser {

    protected final static String DELIMITER = " .[]";

    public Object getSourceData(DXRuntimeContext finalContext) {
        return (finalContext == null) ? null : finalContext.getData();
    }

    /**
     * 根据path，从source对应的对象中逐层取值, path 用" .[]" 拆分
     *
     * @param path    path
     * @param mSource    mSource
     * @param finalContext finalContext
     * @return Object
     */
    public Object getValueByPath(@NonNull String path, Object mSource, DXRuntimeContext finalContext) {
        // Space, dot and brackets are all separators and are dropped, so "items[0].name" yields
        // items, 0, name, and no segment is ever empty.
        StringTokenizer tokenizer = new StringTokenizer(path, DELIMITER, false);
        while (tokenizer.hasMoreTokens()) {
            // Once a step yields null, every later step stays null.
            mSource = getFieldValue(finalContext, mSource, tokenizer.nextToken());//每次都用上次处理的结果进行
        }
        return mSource;
    }


    public final Object getFieldValue(DXRuntimeContext finalContext, Object data, String field) {
        return (data == null || field == null) ? null : DXDataUtil.getValue(finalContext, data, field);
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        Object source = getSourceData(context);
        if (args == null || args.length == 0) {
            return source;
        }
        // No arguments returns the whole source; more than one argument, or a non-string one,
        // gives null.
        if (args.length > 1) {
            return null;
        } else {
            Object obj = args[0];
            if (!(obj instanceof String)) {
                return null;
            }
            return getValueByPath((String) obj, source, context);
        }
    }

}
