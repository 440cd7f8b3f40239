// Stand-in for the style kit's value object BorderSelector (com.tmall.stylekit): border colours per state, as style values ("#rrggbb", "@color/x", sizes).
package com.tmall.stylekit.datatype;

import java.io.Serializable;

public class BorderSelector implements Serializable {
    public String borderNormalColor;
    public String borderSelectedColor;
    public String borderHighlightedColor;
    public String borderDisabledColor;
}
