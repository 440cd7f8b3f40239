/*
 * Checks the view factory's bars against a stub app that has only an id and no active page.
 * createTabBar gives null without a container; given one, it returns a TriverTabBar and adds
 * exactly one child to that container. The title bar needs a page-load proxy registered first, and
 * its content view must be the kit's TRiverTitleView.
 */
package com.alibaba.triver.impl;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.content.TriverTabBar;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.impl.PageLoadProxyImpl;
import com.alibaba.triver.kit.widget.TRiverTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Part sdk-alibaba: the kit's view factory makes an app's bars and views; a tab bar only where the page has room for one. */
@RunWith(RobolectricTestRunner.class)
public class TriverViewFactoryTest {
    @Test
    public void theFactoryMakesTheKitsBarsAndATabBarOnlyInItsContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A minimal app: a fixed id and a null active page, so the factory has no page to consult.
        App app = new App() {
            @Override
            public String getAppId() {
                return "3000001";
            }

            @Override
            public com.alibaba.ariver.app.api.Page getActivePage() {
                return null;
            }
        };
        TriverViewFactory factory = new TriverViewFactory();
        RVProxy.set(IPageLoadProxy.class, new PageLoadProxyImpl());
        FrameLayout tabs = new FrameLayout(activity);

        // With a null container no tab bar is made.
        assertNull(factory.createTabBar(activity, app, null, null));
        assertTrue(factory.createTabBar(activity, app, null, tabs) instanceof TriverTabBar);
        // The factory attaches the bar to the container it was given, as its single child.
        assertEquals(1, tabs.getChildCount());
        TriverTitleBar titleBar = (TriverTitleBar) factory.createTitleBar(activity, app);
        assertTrue(titleBar.getTitleBar().getContentView() instanceof TRiverTitleView);
        RVProxy.set(IPageLoadProxy.class, null);
    }
}
