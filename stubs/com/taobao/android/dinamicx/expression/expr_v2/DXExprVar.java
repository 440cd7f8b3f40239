// Stand-in for the template engine's DXExprVar: one value of its expression language, wrapping a Java value.
package com.taobao.android.dinamicx.expression.expr_v2;

import com.alibaba.fastjson.JSONObject;

public class DXExprVar {
    private final Object value;

    private DXExprVar(Object value) {
        this.value = value;
    }

    public static DXExprVar ofInt(long v) {
        return new DXExprVar(v);
    }

    public static DXExprVar ofObject(JSONObject v) {
        return new DXExprVar(v);
    }

    public static DXExprVar ofJavaObject(Object v) {
        return new DXExprVar(v);
    }

    public static DXExprVar convertObjectToVar(Object v) {
        return v instanceof DXExprVar ? (DXExprVar) v : new DXExprVar(v);
    }

    public static Object toJava(DXExprVar var) {
        return var == null ? null : var.value;
    }
}
