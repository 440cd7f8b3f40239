/*
 * Runs MessageCenterDao against a real sqliteorm database, opened before each test under the file
 * name the app uses. The test listens for the DAO's change broadcasts, merges two cells with P0
 * unread counts "2" and "3", and follows the summed total through a merge that must not overwrite,
 * a reset by plugin id and deleteAll. Counts are stored on the cell as strings and read back as an
 * int total.
 */
package com.alibaba.aliyun.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.aliyun.cache.dao.base.BaseCache;
import com.alibaba.aliyun.cache.dao.message.MessageCenterDao;
import com.alibaba.aliyun.component.datasource.entity.message.MessageTypeEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.sqliteorm.SQLiteOrmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The message center's local copy: unread counts by plugin, kept in the sqliteorm database. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterCacheTest {

    @Before
    public void openDatabase() {
        // as InitServiceImpl opens it
        SQLiteOrmManager.getInstance().init(RuntimeEnvironment.getApplication(), "aliyun_app_tmp.db", false);
    }

    /**
     * Builds a cell whose unreadCount and p0UnreadCount are both p0, whose p1UnreadCount is "0",
     * and which has a single message type named alarm with the given type code.
     */
    private static MessageIndexResult.MessageCenterCell cell(String pluginId, String p0, String type) {
        MessageIndexResult.MessageCenterCell cell = new MessageIndexResult.MessageCenterCell();
        cell.pluginId = pluginId;
        cell.title = pluginId + " notices";
        cell.unreadCount = p0;
        cell.p0UnreadCount = p0;
        cell.p1UnreadCount = "0";
        MessageTypeEntity entity = new MessageTypeEntity();
        entity.name = "alarm";
        entity.type = type;
        cell.messageTypes = new ArrayList<>(Arrays.asList(entity));
        return cell;
    }

    @Test
    public void mergedCellsSumTheirUnreadCountsAndReadBack() {
        final List<String> heard = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // Collects the action of every broadcast registered for MessageCenterDao, so the test can
        // count change notices.
        BaseCache.registerContentObserver(context, MessageCenterDao.class, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getAction());
            }
        });

        MessageCenterDao.mergeAll(Arrays.asList(cell("ecs", "2", "11"), cell("oss", "3", "12")), true);
        // Idling the main looper delivers the broadcast before heard is checked; the single
        // mergeAll of two cells must produce exactly one notice.
        ShadowLooper.idleMainLooper();

        // The total is 2 from ecs plus 3 from oss.
        assertEquals(5, MessageCenterDao.getP0TotalUnreadCount());
        assertEquals(1, heard.size());
        MessageIndexResult.MessageCenterCell ecs = MessageCenterDao.query("ecs");
        assertEquals("ecs notices", ecs.title);
        assertEquals("11", ecs.messageTypes.get(0).getType());
        assertEquals(2, MessageCenterDao.queryAll().size());

        // a merge without "all" keeps the stored row
        assertTrue(MessageCenterDao.merge(cell("ecs", "9", "11"), false, false));
        // Had the stored ecs row been replaced by the count "9", the total would be 9 + 3 = 12
        // rather than 5.
        assertEquals(5, MessageCenterDao.getP0TotalUnreadCount());

        assertTrue(MessageCenterDao.resetUnreadCountByPluginId("ecs", false));
        // Resetting ecs removes its 2, which leaves only oss's 3.
        assertEquals(3, MessageCenterDao.getP0TotalUnreadCount());
        // An unknown plugin id changes nothing and returns false.
        assertFalse(MessageCenterDao.resetUnreadCountByPluginId("nosuchplugin", false));

        // deleteAll returns the number of rows it removed, here both stored cells.
        assertEquals(2, MessageCenterDao.deleteAll());
        assertNull(MessageCenterDao.query("oss"));
        assertEquals(0, MessageCenterDao.getP0TotalUnreadCount());
    }
}
