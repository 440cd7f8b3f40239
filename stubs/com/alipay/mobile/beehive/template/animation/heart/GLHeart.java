// Stands in for the template's GL heart renderer (absent from the tree), written from GLPraiseView's
// calls: a GL renderer, so nothing is drawn here and the praises asked for are dropped.
package com.alipay.mobile.beehive.template.animation.heart;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

public class GLHeart {
    public void addPraise(int xStart, int yStart) {
    }

    public void processTexture(Context context, GL10 gl) {
    }

    public void draw(GL10 gl) {
    }
}
