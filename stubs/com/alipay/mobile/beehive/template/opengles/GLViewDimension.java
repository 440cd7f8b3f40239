// Stands in for the template's GL size helper (absent from the tree): the picture scale that GLPraiseView
// sets to the screen density.
package com.alipay.mobile.beehive.template.opengles;

public class GLViewDimension {
    public static float SAMPLE = 1f;
}
