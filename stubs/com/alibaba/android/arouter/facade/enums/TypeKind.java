// Stand-in for ARouter's TypeKind: the kinds of route parameters, by ordinal as the route tables give them.
package com.alibaba.android.arouter.facade.enums;

public enum TypeKind {
    BOOLEAN,
    BYTE,
    SHORT,
    INT,
    LONG,
    CHAR,
    FLOAT,
    DOUBLE,
    STRING,
    SERIALIZABLE,
    PARCELABLE,
    OBJECT
}
