/*
 * Tests MainViewModel with no screen at all. Hot keys go in as JSON strings through
 * onHotKeysLoaded and are read back only after the main looper is idled, so anything the model
 * posts there is applied first. The unread count is checked straight after
 * clearUnreadMessageCount, with no idling.
 */
package com.alibaba.aliyun.biz.home;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's shared state: the search hot keys the tabs show, and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    @Test
    public void hotKeysSkipBlankEntriesAndShowOneOfTheWords() {
        MainViewModel model = new MainViewModel();
        // Of the four entries, the empty string and null are dropped, leaving two parsed keys in
        // input order. The current key only has to be one of the two words.
        model.onHotKeysLoaded(Arrays.asList(
                "{\"label\":\"hot\",\"word\":\"ECS\"}", "", null, "{\"label\":\"new\",\"word\":\"OSS\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, model.getHotKeyList().size());
        assertEquals("ECS", model.getHotKeyList().get(0).word);
        assertTrue(Arrays.asList("ECS", "OSS").contains(model.getCurHotKey().getValue()));
    }

    @Test
    public void aMalformedAnswerKeepsTheHotKeysShown() {
        MainViewModel model = new MainViewModel();
        model.onHotKeysLoaded(Arrays.asList("{\"label\":\"hot\",\"word\":\"ECS\"}"));
        // The second load holds one entry without a label and one that is not JSON. After it, the
        // first load's single key is still the list and still current.
        model.onHotKeysLoaded(Arrays.asList("{\"word\":\"RDS\"}", "not json"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, model.getHotKeyList().size());
        assertEquals("ECS", model.getCurHotKey().getValue());
    }

    @Test
    public void clearingTheUnreadCountShowsZero() {
        MainViewModel model = new MainViewModel();
        // Before any clear, the unread LiveData has no value at all. Clearing sets one whose two
        // counts are both 0.
        assertNull(model.getUnReadMessageCount().getValue());
        model.clearUnreadMessageCount();
        assertEquals(0L, model.getUnReadMessageCount().getValue().totalCount);
        assertEquals(0L, model.getUnReadMessageCount().getValue().unblockedTotalCount);
    }
}
