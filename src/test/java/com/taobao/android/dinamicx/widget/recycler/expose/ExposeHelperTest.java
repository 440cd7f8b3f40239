/*
 * Builds exposure helpers on a bare list and reads their internal fields after attach, scroll,
 * detach and a second attach. Stay tracking needs an exposeStay callback, and each attach makes a
 * new child listener. Detach stops the cache, drops the source data and clears the stay tags. The
 * second test checks the builder's precedence and how its factors are carried over.
 */
package com.taobao.android.dinamicx.widget.recycler.expose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.widget.recycler.expose.listener.IExposeStayCallback;
import com.taobao.android.dinamicx.widget.recycler.expose.listener.IRepeatExposeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** DinamicX's list-exposure helper (part sdk-taobao): attach/detach and the stay-report gates. */
@RunWith(RobolectricTestRunner.class)
public class ExposeHelperTest {
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());

    @Test
    public void stayListenersComeOnlyWithAStayCallbackAndStayTagsOnlyWhileAttached() {
        // Built with no stay callback: attach starts the cache but leaves childAttachListener
        // null.
        ExposeHelper plain = new ExposeHelperBuilder(list, null).build();
        plain.attach();
        assertTrue(plain.cache.started);
        assertNull(plain.childAttachListener);

        ExposeHelper helper = new ExposeHelperBuilder(list, null).exposeStay(new IExposeStayCallback() {}).build();
        helper.attach();
        ExposeChildAttachListener first = helper.childAttachListener;
        // Scroll events add stay tags through the child listener, but two scrolls in quick
        // succession add only one.
        helper.scrollerListener.onScrolled(list, 0, 10);
        helper.scrollerListener.onScrolled(list, 0, 10);
        assertEquals(1, first.stayTags); // the second scroll falls inside the 500 ms
        // A direct call adds one more tag, raising the count to 2.
        helper.addVisibleStayTag();
        assertEquals(2, first.stayTags);

        helper.setSourceData(Collections.singletonList("cell"));
        helper.detach();
        assertFalse(helper.cache.started);
        assertNull(helper.getSourceData());
        assertEquals(0, first.stayTags); // its cache cleared
        helper.addVisibleStayTag();
        assertEquals(0, first.stayTags);
        helper.exposeCache(); // runs while detached
        assertEquals(1, helper.cache.exposed);

        helper.attach();
        // Re-attaching builds a fresh listener instead of reusing the detached one.
        assertNotSame(first, helper.childAttachListener);
    }

    @Test
    public void noRepeatModeKeepsTheEarlierCallbackAndSpaceFactorIsTheVisibleShare() {
        // The CELL_REPEAT callback is set first; the later NONE call changes the mode but keeps
        // this callback.
        IRepeatExposeCallback cb = index -> { };
        ExposeHelperBuilder builder = new ExposeHelperBuilder(list, null)
                .repeatExposeCallback(ExposeHelperBuilder.REPEAT_MODE.CELL_REPEAT, cb)
                .repeatExposeCallback(ExposeHelperBuilder.REPEAT_MODE.NONE, index -> { })
                .spaceFactor(0.5f).timeFactor(200L);
        assertSame(cb, builder.getRepeatExposeCallback());
        assertEquals(ExposeHelperBuilder.REPEAT_MODE.NONE, builder.getRepeatMode());
        ExposeHelper helper = builder.build();
        // The space factor becomes the visible percent, and the time factor becomes the delay.
        assertEquals(0.5f, helper.visibleCallback.visiblePercent(), 0f);
        assertEquals(200L, helper.delay);
    }
}
