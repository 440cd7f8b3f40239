// Stand-in for the style kit's value object MarginVO (com.tmall.stylekit): a view's margins, as style values ("#rrggbb", "@color/x", sizes).
package com.tmall.stylekit.datatype;

import java.io.Serializable;

public class MarginVO implements Serializable {
    public String marginLeft;
    public String marginTop;
    public String marginRight;
    public String marginBottom;
}
