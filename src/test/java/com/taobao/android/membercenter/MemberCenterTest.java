/*
 * Tests an older device-manager copy: its device list screen, its master-device call, and its
 * pattern lock view. Network answers come from JSON files in a temporary folder whose path is
 * passed in a system property, one file per API name. Missing files mean there is no answer. The
 * component's static singleton is cleared by reflection before each test so no state carries over.
 * The lock tests send synthetic touches to a 300 by 300 LockView and collect cell numbers through
 * its listener.
 */
package com.taobao.android.membercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.lock.Cell;
import com.ali.user.mobile.lock.LockStatusListener;
import com.taobao.android.membercenter.account.widget.LockView;
import com.taobao.android.membercenter.devicemanager.DeviceManagerActivity;
import com.taobao.android.membercenter.devicemanager.DeviceManagerComponent;
import com.taobao.android.verification.devicemanager.DeviceManagerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The older device-manager copy (part sdk-taobao): its device list page and its pattern lock. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {
    /**
     * JUnit deletes this folder after each test, which removes any answer files a test wrote.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File answers;

    /**
     * Points the "mtop.answers" property at a fresh folder and nulls the private static "instance"
     * so getInstance builds a new component.
     */
    @Before
    public void setUp() throws Exception {
        answers = folder.newFolder("answers");
        System.setProperty("mtop.answers", answers.getPath());
        Field instance = DeviceManagerComponent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    @Test
    public void theDeviceListPageShowsTheDevicesOfTheAnswer() throws Exception {
        // The answer lists two devices; only the first one's name is checked below.
        String body = "{\"api\":\"mtop.taobao.havana.mdevice.list\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"code\":3000,\"returnValue\":[{\"itemId\":\"1\",\"deviceName\":\"Pixel 8\",\"os\":1,\"current\":true,"
                + "\"gmtCreate\":\"2024-01-02\"},{\"itemId\":\"2\",\"deviceName\":\"Tablet\",\"os\":2,\"gmtCreate\":\"2024-03-04\"}]}}";
        // The file name is the API name plus ".json", and that is how an answer is matched to its
        // request.
        Files.write(new File(answers, "mtop.taobao.havana.mdevice.list.json").toPath(), body.getBytes(StandardCharsets.UTF_8));

        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        // The list is filled from work posted to the main looper, so the looper must be idled
        // before the adapter is read.
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.com_ali_user_device_manager_listview);
        // One row per device in the answer's returnValue.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Pixel 8", ((TextView) first.findViewById(R.id.com_ali_user_item_device_manager_device_name)).getText().toString());
    }

    @Test
    public void withNoAnswerTheDeviceListStaysEmpty() {
        // With no answer file written, the list must end up empty rather than fail.
        DeviceManagerActivity activity = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.com_ali_user_device_manager_listview);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aTrustedDeviceIsMadeMasterWithoutTheTrustPage() throws Exception {
        // The check answer says the device is trusted but not master, so the next call made is the
        // master change.
        Files.write(new File(answers, "mtop.taobao.havana.mdevice.check.json").toPath(), ("{\"api\":\"mtop.taobao.havana.mdevice.check\","
                + "\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":3000,\"returnValue\":{\"masterDevice\":false,\"trustDevice\":true}}}")
                .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(answers, "mtop.taobao.havana.mdevice.master.change.json").toPath(), ("{\"api\":\"mtop.taobao.havana.mdevice.master.change\","
                + "\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"code\":3000,\"returnValue\":true}}")
                .getBytes(StandardCharsets.UTF_8));
        List<Integer> codes = new ArrayList<>();
        // Both answers are read before setMasterDevice returns, since the assertions run without
        // idling the looper.
        DeviceManagerComponent.getInstance().setMasterDevice(RuntimeEnvironment.getApplication(), false, new DeviceManagerCallback() {
            @Override
            public void onSuccess() {
                codes.add(0);
            }

            @Override
            public void onFail(int code, String msg) {
                codes.add(code);
            }
        });

        // Exactly one callback is expected, and it is onSuccess, recorded here as 0.
        assertEquals(1, codes.size());
        assertEquals(Integer.valueOf(0), codes.get(0));
    }

    @Test
    public void aDragAcrossThePatternLockSelectsEachCellItPassesOnce() {
        LockView lock = new LockView(RuntimeEnvironment.getApplication());
        List<Integer> selected = new ArrayList<>();
        lock.setListener(new LockStatusListener() {
            @Override
            public void startMove() {
                selected.clear();
            }

            @Override
            public void finishMove(List<Cell> cells) {
                for (Cell c : cells) {
                    selected.add(c.number);
                }
            }
        });
        // Measuring at an exact 300 by 300 gives three columns whose centres are at 45, 149 and
        // 253.
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));

        // cells are 104 px apart, the first centred at (45, 45)
        touch(lock, MotionEvent.ACTION_DOWN, 45, 45);
        // (149, 45) is row 0, column 1, which is cell 1.
        touch(lock, MotionEvent.ACTION_MOVE, 149, 45);
        // Moving onto the same cell again must not add it a second time.
        touch(lock, MotionEvent.ACTION_MOVE, 149, 45);
        // (149, 149) is row 1, column 1, so with three columns it is cell 1 times 3 plus 1, which
        // is 4.
        touch(lock, MotionEvent.ACTION_MOVE, 149, 149);
        touch(lock, MotionEvent.ACTION_UP, 149, 149);

        // finishMove reports the cells in the order they were crossed: 0, 1, 4.
        assertEquals(3, selected.size());
        assertEquals(Integer.valueOf(0), selected.get(0));
        assertEquals(Integer.valueOf(1), selected.get(1));
        assertEquals(Integer.valueOf(4), selected.get(2));
    }

    @Test
    public void aResetStillPendingDoesNotClearTheNextDrag() {
        // Attaching the lock to an activity lets its posted runnables run on the main looper.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LockView lock = new LockView(host);
        host.setContentView(lock);
        List<Integer> selected = new ArrayList<>();
        lock.setListener(new LockStatusListener() {
            @Override
            public void startMove() {
                selected.clear();
            }

            @Override
            public void finishMove(List<Cell> cells) {
                for (Cell c : cells) {
                    selected.add(c.number);
                }
            }
        });
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));

        touch(lock, MotionEvent.ACTION_DOWN, 45, 45);
        touch(lock, MotionEvent.ACTION_UP, 45, 45);
        // A reset is queued while the view is idle after the first one-cell drag.
        lock.postResetSelectedStatus();
        touch(lock, MotionEvent.ACTION_DOWN, 45, 45);
        touch(lock, MotionEvent.ACTION_MOVE, 149, 45);
        // Advancing the clock by 500 ms lets the queued reset run in the middle of the second
        // drag.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(lock, MotionEvent.ACTION_UP, 149, 45);

        // The second drag must still report both of its cells, so the late reset did not clear
        // them.
        assertEquals(2, selected.size());
        assertEquals(Integer.valueOf(0), selected.get(0));
        assertEquals(Integer.valueOf(1), selected.get(1));
    }

    /**
     * Sends one single-pointer event timed now, requires onTouchEvent to consume it, then recycles
     * it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        assertTrue(view.onTouchEvent(event));
        event.recycle();
    }
}
