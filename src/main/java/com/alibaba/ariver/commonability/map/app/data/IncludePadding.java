/*
 * Serializable holder of four integer padding values, one per side.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

public class IncludePadding implements Serializable {
    public int left;
    public int right;
    public int bottom;
    public int top;
}
