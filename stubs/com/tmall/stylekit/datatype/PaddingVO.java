// Stand-in for the style kit's value object PaddingVO (com.tmall.stylekit): a view's padding, as style values ("#rrggbb", "@color/x", sizes).
package com.tmall.stylekit.datatype;

import java.io.Serializable;

public class PaddingVO implements Serializable {
    public String paddingLeft;
    public String paddingTop;
    public String paddingRight;
    public String paddingBottom;
}
