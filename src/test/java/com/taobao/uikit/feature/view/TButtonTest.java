/*
 * Adds two measure hooks to a feature button and records their calls in a static list. The feature
 * added first wraps the second: its before hook runs first and its after hook last. The inner
 * after hook already sees the measured width. Removing a feature stops its hooks, and removing the
 * same class again returns false.
 */
package com.taobao.uikit.feature.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.taobao.uikit.feature.callback.MeasureCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The UI kit's feature button (part sdk-taobao): its features' hooks wrap the button's own calls like a stack. */
@RunWith(RobolectricTestRunner.class)
public class TButtonTest {
    /**
     * Static and shared by both features; it is cleared between the two measures.
     */
    static final List<String> calls = new ArrayList<>();

    static class Outer extends AbsFeature<Button> implements MeasureCallback {
        public void beforeOnMeasure(int w, int h) { calls.add("outer before"); }
        public void afterOnMeasure(int w, int h) { calls.add("outer after"); }
    }

    static class Inner extends AbsFeature<View> implements MeasureCallback {
        public void beforeOnMeasure(int w, int h) { calls.add("inner before"); }
        /**
         * Reads the host's measured width, which is already set when the after hooks run.
         */
        public void afterOnMeasure(int w, int h) { calls.add("inner after " + getHost().getMeasuredWidth()); }
    }

    @Test
    public void hooksRunInOrderAroundTheButtonAndStopWhenTheFeatureIsRemoved() {
        TButton button = new TButton(RuntimeEnvironment.getApplication());
        button.setText("OK");
        assertTrue(button.addFeature(new Outer()));
        assertTrue(button.addFeature(new Inner()));
        // An exact 120 spec is used for both sides, so the inner after hook reports 120.
        int spec = View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY);
        button.measure(spec, spec);
        assertEquals(List.of("outer before", "inner before", "inner after 120", "outer after"), calls);

        calls.clear();
        assertTrue(button.removeFeature(Inner.class));
        // The second removal finds nothing left of that class and returns false.
        assertFalse(button.removeFeature(Inner.class));
        // The height changes to 60, yet only the outer hooks are recorded now.
        button.measure(spec, View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        assertEquals(List.of("outer before", "outer after"), calls);
        button.setMeasuredDimension(0x1_0000_0050L, 30L); // the long size keeps its low 32 bits
        // 0x1_0000_0050 keeps only 0x50, which is 80.
        assertEquals(0x50, button.getMeasuredWidth());
    }
}
