/*
 * Checks that a canvas platform view creates its canvas from the "id" creation parameter and keeps
 * that canvas in step with its host view. The canvas view becomes the container's first child.
 * Layout size and visibility changes on the element's view reach the canvas, and dispose destroys
 * it. With no id, no canvas is made at all.
 */
package com.taobao.android.fcanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.fcanvas.integration.FCanvasInstance;
import com.taobao.android.fcanvas.integration.weex.FCanvasPlatformView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A page's canvas element: its canvas follows the element's size and visibility and ends with it. */
@RunWith(RobolectricTestRunner.class)
public class FCanvasPlatformViewTest {

    @Test
    public void theCanvasFollowsItsElementsSizeAndVisibilityAndEndsWithIt() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        // The id is given as an Integer, while the canvas reports it as the String "7".
        params.put("id", 7);
        FCanvasPlatformView element = new FCanvasPlatformView(page, 1, new HashMap<>(), params, null, null);
        FCanvasInstance canvas = element.instance;
        assertEquals("7", canvas.getCanvasId());
        assertSame(canvas.getCanvasView(), element.container.getChildAt(0));
        // A new canvas is expected to be configured with jsi on and texture render mode.
        assertTrue(canvas.getConfiguration().jsi);
        assertEquals(FCanvasInstance.RenderMode.texture, canvas.getConfiguration().renderMode);

        page.setContentView(element.getView(), new FrameLayout.LayoutParams(300, 200));
        // Laying out to 300 by 200 must pass exactly those pixel sizes on to the canvas.
        element.getView().layout(0, 0, 300, 200);
        assertEquals(300, canvas.getWidth());
        assertEquals(200, canvas.getHeight());

        // Hiding the element pauses the canvas, and showing it again resumes it.
        element.getView().setVisibility(View.GONE);
        assertTrue(canvas.isPaused());
        element.getView().setVisibility(View.VISIBLE);
        assertFalse(canvas.isPaused());

        element.dispose();
        assertTrue(canvas.isDestroyed());
    }

    @Test
    public void anElementWithoutIdHasNoCanvas() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A null third map and params without "id" are expected to leave the instance null and the
        // container empty.
        FCanvasPlatformView element = new FCanvasPlatformView(page, 1, null, new HashMap<>(), null, null);
        assertNull(element.instance);
        assertEquals(0, element.container.getChildCount());
    }
}
