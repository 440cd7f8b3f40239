package com.taobao.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.router.fragment.WMH5Fragment;
import com.taobao.windmill.bundle.container.router.fragment.WMH5PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mini-app container's web pages (WMH5Fragment and its page form), opened in a container screen. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppWebPageTest {
    private static final String PAGE = "https://m.example.test/pages/index.html";

    private static WVUCWebView webViewIn(View view) {
        if (view instanceof WVUCWebView) {
            return (WVUCWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WVUCWebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Fragment> T open(android.support.v4.app.FragmentActivity screen, T page, Bundle args) {
        args.putSerializable("key_page_model", new WMLPageModel.WMLPageModelBuilder(PAGE).build());
        page.setArguments(args);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void thePageLoadsItsUrlAndALinkToAnotherPageGoesToTheRouter() {
        FakeMiniAppContainer container = Robolectric.buildActivity(FakeMiniAppContainer.class).setup().get();
        final List<String> opened = new ArrayList<>();
        container.router = new PageRouter() {
            @Override
            public void openPage(String url) {
                opened.add(url);
            }
        };
        WMH5Fragment page = open(container, new WMH5Fragment(), new Bundle());

        WVUCWebView web = webViewIn(page.getView());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" Windmill/8"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.example.test/pages/detail.html"));
        assertEquals("[https://m.example.test/pages/detail.html]", opened.toString());
        assertFalse(page.onBack());
    }

    @Test
    public void outsideAContainerThePageFormShowsTheDirectUrlWithoutABar() {
        android.support.v4.app.FragmentActivity screen =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("_wml_direct_url", "https://m.example.test/pages/direct.html");
        WMH5PageFragment page = open(screen, new WMH5PageFragment(), args);

        assertEquals("https://m.example.test/pages/direct.html", shadowOf(webViewIn(page.getView())).getLastLoadedUrl());
        assertEquals(null, page.getNavBar());
    }
}
