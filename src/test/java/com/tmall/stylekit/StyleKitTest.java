/*
 * Checks the style kit's renderers and helpers under Robolectric. Style maps of string values are
 * applied to a LinearLayout and a Button. The tests also cover the skin manager's restore and
 * listener handling, two drawable builders, and how the render manager treats a view with a
 * generated id. Style names are registered once for the whole class in registerKeys before any
 * test runs, so each map refers to them by name. Renders run directly on fresh views built with
 * the application context, and each render takes an optional listener or null.
 */
package com.tmall.stylekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.drawable.CustomDrawable;
import com.tmall.stylekit.drawable.CustomNewLevelDrawable;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.HackResourceManager;
import com.tmall.stylekit.manager.RenderManager;
import com.tmall.stylekit.listener.IResourceUpdate;
import com.tmall.stylekit.render.ButtonRender;
import com.tmall.stylekit.render.LinearLayoutRender;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The style kit (part sdk-taobao): its renderers apply the style keys a host registers to views. */
@RunWith(RobolectricTestRunner.class)
public class StyleKitTest {
    @BeforeClass
    public static void registerKeys() {
        // Maps each style name used below to a numeric attribute id. The registry is static, so
        // this runs once per class and every test relies on it.
        ViewAttributeType.register("orientation", 10354);
        ViewAttributeType.register("clickable", 10302);
        ViewAttributeType.register("weight", 10353);
    }

    @Test
    public void aLayoutTakesItsOrientationAndABadValueLeavesItAsItWas() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        // Records render callbacks in the order they arrive, using the attribute key as the event
        // for attribute callbacks.
        IRenderObjectListener listener = new IRenderObjectListener() {
            @Override
            public void renderObjectStart(Object view) {
                events.add("start");
            }

            @Override
            public void renderObjectAttribute(Object view, String key, Object value) {
                events.add(key);
            }

            @Override
            public void renderObjectFinish(Object view) {
                events.add("finish");
            }
        };
        HashMap<String, Object> style = new HashMap<>();
        // Orientation is given as the string form of the platform constant, and 1 is
        // LinearLayout.VERTICAL.
        style.put("orientation", "1");
        new LinearLayoutRender().renderLinearLayoutAttributes(layout, style, listener);
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
        // Only start and finish were reported, so applying orientation did not raise
        // renderObjectAttribute.
        assertEquals("[start, finish]", events.toString());

        // A value that is not a number leaves the earlier vertical setting in place instead of
        // resetting it or throwing, and a null listener is accepted.
        style.put("orientation", "sideways");
        new LinearLayoutRender().renderLinearLayoutAttributes(layout, style, null);
        assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
    }

    @Test
    public void aLayoutTakesAFractionalWeight() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        // Weight is a field of LinearLayout.LayoutParams, so the layout is given such params for
        // the renderer to update. The string 0.5 is kept as the float 0.5, not truncated to 0.
        layout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        HashMap<String, Object> style = new HashMap<>();
        style.put("weight", "0.5");
        new LinearLayoutRender().renderLinearLayoutAttributes(layout, style, null);
        assertEquals(0.5f, ((LinearLayout.LayoutParams) layout.getLayoutParams()).weight, 0f);
    }

    @Test
    public void aButtonIsClickableOnlyForTrue() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        HashMap<String, Object> style = new HashMap<>();
        // The value no turns clickability off. TRUE in capitals turns it on, so the comparison
        // ignores case.
        style.put("clickable", "no");
        new ButtonRender().renderButtonAttributes(button, style, null);
        assertFalse(button.isClickable());
        style.put("clickable", "TRUE");
        new ButtonRender().renderButtonAttributes(button, style, null);
        assertTrue(button.isClickable());
    }

    @Test
    public void restoringTheDefaultSkinTellsTheListenersAndDropsTheSkin() {
        HackResourceManager manager = HackResourceManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        final int[] updates = {0};
        IResourceUpdate update = new IResourceUpdate() {
            @Override
            public void onResourceUpdate() {
                updates[0]++;
            }
        };
        // Attached before the first restore and detached before the second, so the count of one
        // shows that detach stops further callbacks.
        manager.attach(update);
        manager.restoreDefaultTheme();
        manager.detach(update);
        manager.restoreDefaultTheme();
        assertEquals(1, updates[0]);
        // After a restore, no external skin is active.
        assertFalse(manager.isExternalSkin());
    }

    @Test
    public void aBackgroundSelectorKeepsTheBorderColor() {
        CustomDrawable custom = new CustomDrawable();
        custom.setBackgroundNormalColor(Color.RED);
        custom.setBackgroundPressedColor(Color.GREEN);
        custom.setBorderColor(Color.BLUE);
        custom.setBorderWidth(2);
        // With normal and pressed colors set, getTMDrawable builds a state-based drawable and
        // accepts null. For the enabled state its current child is a GradientDrawable whose stroke
        // still has the border color.
        Drawable drawable = custom.getTMDrawable(null);
        drawable.setState(new int[] {android.R.attr.state_enabled});
        assertEquals(Color.BLUE, Shadows.shadowOf((GradientDrawable) drawable.getCurrent()).getStrokeColor());
    }

    @Test
    public void theLevelColorsFollowTheViewState() {
        CustomNewLevelDrawable level = new CustomNewLevelDrawable();
        level.setNormalColor(Color.RED);
        level.setUnEnableColor(Color.GRAY);
        ColorStateList colors = level.getColorStateList();
        // With window-focused and enabled both set, the normal color is chosen. Window-focused
        // without enabled gets the unenabled color.
        assertEquals(Color.RED, colors.getColorForState(
                new int[] {android.R.attr.state_window_focused, android.R.attr.state_enabled}, 0));
        assertEquals(Color.GRAY, colors.getColorForState(new int[] {android.R.attr.state_window_focused}, 0));
    }

    @Test
    public void aViewWithAGeneratedIdIsLeftAsItIs() {
        View view = new View(RuntimeEnvironment.getApplication());
        // With a generated id, renderView leaves the view alone, so visibility stays at the
        // platform default, VISIBLE.
        view.setId(View.generateViewId());
        RenderManager.getInstance().renderView(view, false);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
