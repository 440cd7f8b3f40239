// Stand-in for the style kit's RelativeLayout renderer (com.tmall.stylekit): a RelativeLayout gets the View-level style keys of ViewRender.
package com.tmall.stylekit.render;

public class RelativeLayoutRender extends ViewRender {
}
