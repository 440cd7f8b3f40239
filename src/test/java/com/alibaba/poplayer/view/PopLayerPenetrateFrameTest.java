/*
 * Measures the frame to exactly 300 by 200 and lays it out twice at the same bounds. Each listener
 * call is recorded as a string of left, top, width and height.
 */
package com.alibaba.poplayer.view;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The pop-layer's frame tells its listener its new place and size when a layout changes it, and only then. */
@RunWith(RobolectricTestRunner.class)
public class PopLayerPenetrateFrameTest {

    @Test
    public void reportsChangedLayouts() {
        PopLayerPenetrateFrame frame = new PopLayerPenetrateFrame(RuntimeEnvironment.getApplication());
        List<String> told = new ArrayList<>();
        frame.setOnFrameChangeListener((left, top, width, height) -> told.add(left + "," + top + " " + width + "x" + height));

        frame.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Bounds 10,20 to 310,220 give width 310-10=300 and height 220-20=200.
        frame.layout(10, 20, 310, 220);
        // The same bounds again change nothing, so the listener must not be told a second time.
        frame.layout(10, 20, 310, 220);

        assertEquals(1, told.size());
        assertEquals("10,20 300x200", told.get(0));
    }
}
