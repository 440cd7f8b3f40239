/*
 * Starts the permission screen through the settings route and reads the titles of its rows. Each
 * test first sets which permissions the app's package info requests and grants, because the screen
 * builds its rows from that package info.
 */
package com.alibaba.aliyun.biz.home;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.mine.activity.KPermissionActivity;
import com.alibaba.aliyun.uikit.listitem.ListItem_1_3_Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Part home's jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomePartTest {

    /**
     * Assumes every child of the container is a ListItem_1_3_Action; any other child would fail
     * the cast.
     */
    private static List<String> rowTitles(ViewGroup container) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            titles.add(((ListItem_1_3_Action) container.getChildAt(i)).titleView.getText().toString());
        }
        return titles;
    }

    /** The permission screen as the settings page's row opens it, by its route. */
    private static KPermissionActivity openPermissions(Application app) {
        com.alibaba.android.arouter.launcher.ARouter.init(app);
        // Route /mine/permission; the next started activity must be KPermissionActivity.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/permission").navigation(app);
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KPermissionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(KPermissionActivity.class, started).setup().get();
    }

    @Test
    public void permissionScreenListsTheGroupsThatAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen asks the package manager; coarse location alone is enough for the location row.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Camera is requested first, yet the expected rows list location before camera, so row
        // order comes from the screen, not from this array.
        info.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Each flag matches the permission at the same index, so both arrays must have the same
        // length.
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED,
                PackageInfo.REQUESTED_PERMISSION_GRANTED};
        KPermissionActivity activity = openPermissions(app);

        ViewGroup container = activity.findViewById(R.id.permission_container);
        List<String> expected = new ArrayList<>();
        // Coarse location alone is enough to produce the location row.
        expected.add(activity.getString(R.string.permission_location));
        expected.add(activity.getString(R.string.permission_camera));
        assertEquals(expected, rowTitles(container));
        // The first row, location, reads as enabled.
        TextView status = container.getChildAt(0).findViewById(R.id.status);
        assertEquals(activity.getString(R.string.permission_enabled), status.getText().toString());
    }

    @Test
    public void permissionScreenIsEmptyWhenNothingIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The host counts the manifest's camera permission as granted; here none is.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Empty arrays replace the manifest's permissions, so nothing counts as granted.
        info.requestedPermissions = new String[0];
        info.requestedPermissionsFlags = new int[0];
        KPermissionActivity activity = openPermissions(app);
        ViewGroup container = activity.findViewById(R.id.permission_container);
        // With nothing granted, the screen adds no rows.
        assertEquals(0, container.getChildCount());
    }
}
