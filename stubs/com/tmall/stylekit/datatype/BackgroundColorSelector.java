// Stand-in for the style kit's value object BackgroundColorSelector (com.tmall.stylekit): background colours per state, as style values ("#rrggbb", "@color/x", sizes).
package com.tmall.stylekit.datatype;

import java.io.Serializable;

public class BackgroundColorSelector implements Serializable {
    public String backgroundNormalColor;
    public String backgroundSelectedColor;
    public String backgroundHighlightedColor;
    public String backgroundDisabledColor;
}
