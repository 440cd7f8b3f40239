/*
 * Draws a marker label through MarkerLabel, with a container that has no map, for a 20x30 blue
 * icon and label data giving content, a background colour and padding. The bitmap is captured from
 * the callback. The test checks three things: the result is taller than the icon, the
 * bottom-centre pixel is the icon's blue, and a pixel near the top is the bubble's green. Native
 * graphics mode makes Robolectric actually rasterise, so pixel reads are real.
 */
package com.alibaba.ariver.commonability.map.app.marker;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: a map marker's label is drawn as the page's coloured bubble above the marker's icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerLabelTest {
    @Test
    public void theLabelBubbleIsDrawnAboveTheIcon() {
        Bitmap icon = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        JSONObject data = new JSONObject();
        data.put("content", "Shop");
        // The test expects opaque green from this value, so the last two digits are read as alpha
        // and the first six as red, green and blue.
        data.put("bgColor", "#00FF00FF");
        data.put("padding", 4);
        // A one-slot array lets the anonymous callback hand the bitmap out.
        final Bitmap[] drawn = new Bitmap[1];

        new MarkerLabel(new H5MapContainer(RuntimeEnvironment.getApplication(), null), icon).bindData(data)
                .getBitmap(new MarkerStyle.Callback() {
                    @Override
                    public void call(Bitmap bitmap, int code) {
                        drawn[0] = bitmap;
                    }
                });

        Bitmap b = drawn[0];
        // A height over the icon's 30 px shows that the bubble was added on top of it.
        assertTrue(b.getHeight() > 30);
        assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() - 1));
        // Row 3 lies inside the 4 px padding at the bubble's top edge, so it holds the background
        // colour and not text.
        assertEquals(Color.GREEN, b.getPixel(b.getWidth() / 2, 3));
    }
}
