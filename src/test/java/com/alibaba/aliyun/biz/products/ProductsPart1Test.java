package com.alibaba.aliyun.biz.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchHistoryActivity;
import com.alibaba.aliyun.biz.products.ecs.disk.EcsCreateSnapshotActivity;
import com.alibaba.aliyun.biz.products.ecs.image.SelectDeviceActivity;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsPasswordChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The jobs of part products-1 that run without the application's start: ECS password reset, search history,
 * the device pick of an image's disk mapping, the snapshot name rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsPart1Test {

    private static EcsPasswordChangeActivity openPasswordReset(String... instanceIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcsPasswordChangeActivity.class)
                .putStringArrayListExtra("param_instance_id_list", new ArrayList<>(Arrays.asList(instanceIds)))
                .putExtra("regionId", "cn-hangzhou");
        return Robolectric.buildActivity(EcsPasswordChangeActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String password, String again) {
        ((EditText) activity.findViewById(R.id.password_editText)).setText(password);
        ((EditText) activity.findViewById(R.id.password_again_editText)).setText(again);
    }

    @Test
    public void passwordResetIsOfferedOnlyForAValidPasswordTypedTwice() {
        EcsPasswordChangeActivity activity = openPasswordReset("i-1", "i-2");
        View finish = activity.findViewById(R.id.finish_textView);
        assertFalse(finish.isEnabled());

        type(activity, "Abcdefg1", "Abcdefg1");
        assertTrue(finish.isEnabled());

        type(activity, "Abcdefg1", "Abcdefg2");
        assertFalse("the two fields differ", finish.isEnabled());

        type(activity, "abcdefgh1", "abcdefgh1");
        assertFalse("only two kinds of characters", finish.isEnabled());

        type(activity, "Ab1!", "Ab1!");
        assertFalse("shorter than 8", finish.isEnabled());

        type(activity, "abc#1234", "abc#1234");
        assertTrue("lower case, digits and a symbol", finish.isEnabled());
    }

    @Test
    public void passwordResetWithNoInstanceNeverOffersFinish() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcsPasswordChangeActivity.class);
        EcsPasswordChangeActivity activity = Robolectric.buildActivity(EcsPasswordChangeActivity.class, intent).setup().get();
        type(activity, "Abcdefg1", "Abcdefg1");
        assertFalse(activity.findViewById(R.id.finish_textView).isEnabled());
    }

    @Test
    public void cancellingPasswordResetHandsBackNoInstances() {
        EcsPasswordChangeActivity activity = openPasswordReset("i-1");
        activity.findViewById(R.id.cancel_textView).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertTrue(Shadows.shadowOf(activity).getResultIntent()
                .getStringArrayListExtra("result_instance_id_list").isEmpty());
    }

    private static ActivityController<CommonSearchHistoryActivity> openSearchHistory(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonSearchHistoryActivity.class)
                .putExtra(CommonSearchHistoryActivity.PARAM_CACHE_KEY, key)
                .putExtra(CommonSearchHistoryActivity.PARAM_HINT, "instance name or id")
                .putExtra(CommonSearchHistoryActivity.PARAM_MAX_COUNT, 2);
        return Robolectric.buildActivity(CommonSearchHistoryActivity.class, intent).setup();
    }

    private static void search(CommonSearchHistoryActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
        activity.findViewById(R.id.search).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchHistoryHandsBackTheSearchAndRemembersItFirst() {
        CommonSearchHistoryActivity first = openSearchHistory("ecs_search_test").get();
        assertEquals("instance name or id", ((EditText) first.findViewById(R.id.input)).getHint().toString());
        assertEquals(View.GONE, first.findViewById(R.id.his_list).getVisibility());
        search(first, "  web-1 ");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(first).getResultCode());
        assertEquals("web-1", Shadows.shadowOf(first).getResultIntent().getStringExtra(CommonSearchHistoryActivity.RETURN_KEY));

        search(openSearchHistory("ecs_search_test").get(), "db-2");
        search(openSearchHistory("ecs_search_test").get(), "web-1");

        CommonSearchHistoryActivity again = openSearchHistory("ecs_search_test").get();
        ListView list = (ListView) again.findViewById(R.id.his_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("web-1", list.getAdapter().getItem(0));
        assertEquals("db-2", list.getAdapter().getItem(1));
    }

    @Test
    public void devicePickOffersOnlyFreeDeviceNamesAndHandsBackTheLetter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class)
                .putStringArrayListExtra("chars", new ArrayList<>(Arrays.asList("b", "c")));
        SelectDeviceActivity activity = Robolectric.buildActivity(SelectDeviceActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("/dev/xvdd", list.getAdapter().getItem(0));
        assertEquals("/dev/xvdz", list.getAdapter().getItem(22));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("e", Shadows.shadowOf(activity).getResultIntent().getStringExtra("device"));
    }

    @Test
    public void snapshotCreationWaitsForAValidName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcsCreateSnapshotActivity.class)
                .putExtra("diskId_", "d-1").putExtra("regionId", "cn-hangzhou");
        EcsCreateSnapshotActivity activity = Robolectric.buildActivity(EcsCreateSnapshotActivity.class, intent).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.snapshot_name_editText);
        View finish = activity.findViewById(R.id.finish_textView);
        assertFalse(finish.isEnabled());

        name.setText("db-backup_1");
        assertTrue(finish.isEnabled());
        name.setText("autoSnap");
        assertFalse("names may not start with auto", finish.isEnabled());
        name.setText("AutoSnap");
        assertTrue(finish.isEnabled());
        name.setText("1abc");
        assertFalse("must start with a letter", finish.isEnabled());
        name.setText("a");
        assertFalse("at least two characters", finish.isEnabled());
        name.setText("快照一");
        assertTrue(finish.isEnabled());
    }
}
