/*
 * Creates an app instance and one page through its renderer, then checks the event it sent and how
 * handlePostMessage routes messages by their target field. sentEvents and renderer.messages record
 * the traffic, so each assertion reads what the instance actually delivered.
 */
package com.taobao.windmill.rt.web.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.web.render.WebRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web runtime's app instance (part sdk-taobao): a created page is announced, a worker message goes to its target page. */
@RunWith(RobolectricTestRunner.class)
public class WVAppInstanceTest {
    @Test
    public void pageMessagesGoToTheirTargetAndAClosedPageHearsNoMore() {
        WVAppInstance app = new WVAppInstance(RuntimeEnvironment.getApplication());
        app.onAppInstanceCreate(RuntimeEnvironment.getApplication());
        WMLPageObject page = new WMLPageObject() {
            @Override public String getTemplate() { return ""; }
        };
        page.pageName = "index";
        WebRenderer renderer = (WebRenderer) app.createRenderer(RuntimeEnvironment.getApplication(), page);
        app.createPage(page, renderer);
        // Entry 0 is the first event sent; its element 1 is the AppEvent carrying the name and
        // data.
        AppEvent created = (AppEvent) app.sentEvents.get(0)[1];
        assertEquals("beforePageCreate", created.name);
        assertEquals("index", created.data.get("pageName"));

        String toPage = "{\"target\":\"" + renderer.getPageId() + "\",\"data\":1}";
        app.handlePostMessage(toPage);
        // Neither the AppWorker target nor an unknown page id reaches the renderer, so only the
        // first message is counted.
        app.handlePostMessage("{\"target\":\"AppWorker\"}");
        app.handlePostMessage("{\"target\":\"no-such-page\"}");
        assertEquals(1, renderer.messages.size());
        assertEquals(toPage, renderer.messages.get(0));

        // Closing destroys the renderer and stops routing to its page id, so sending the same
        // message again adds nothing.
        app.closePage(renderer.getPageId());
        assertTrue(renderer.isDestroyed());
        app.handlePostMessage(toPage);
        assertEquals(1, renderer.messages.size());
    }
}
