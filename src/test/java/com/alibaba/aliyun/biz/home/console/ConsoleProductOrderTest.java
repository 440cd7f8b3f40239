/*
 * Checks that the older console screen's product order survives a reopen. The product list is
 * answered from a JSON file, editing is started, the adapter is told of a move, and editing is
 * finished. A second ConsoleActivity is then built with the answer file deleted, so it can draw
 * only from what the first page saved. Its grid texts are compared with the moved order.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.OlderMainScreensTest;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.module.account.SignedIn;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.android.mercury.core.Container;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The older console screen's product grid: a product dragged to a new place keeps it once editing is done. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleProductOrderTest {
    /**
     * Answer file name for the product list request; its data is a plain JSON object, not a
     * string.
     */
    private static final String PRODUCTS = "mtop.aliyun.mobile.console.listproductbydeviceidandhid";

    /**
     * Runs each test with an account signed in.
     */
    @Rule
    public SignedIn signedIn = new SignedIn("ana");
    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
    }

    /**
     * Twenty idles with 25 ms sleeps, about half a second, which is half the settling used by the
     * other screen tests.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void aMovedProductKeepsItsPlaceOnTheNextOpen() throws Exception {
        File products = new File(answers.getRoot(), PRODUCTS + ".json");
        // Three plugins in server order ECS, RDS, OSS, each with a pluginId, a name and a title.
        Files.write(products.toPath(), ("{\"api\":\"" + PRODUCTS + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"result\":["
                + "{\"pluginId\":\"11\",\"name\":\"ecs\",\"title\":\"ECS\"},{\"pluginId\":\"12\",\"name\":\"rds\",\"title\":\"RDS\"},"
                + "{\"pluginId\":\"13\",\"name\":\"oss\",\"title\":\"OSS\"}]}}").getBytes(StandardCharsets.UTF_8));
        ConsoleActivity page = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        settle();
        TextView edit = page.findViewById(R.id.edit_product);
        // The edit button must be visible once products load, before it is clicked.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // After the first click, the button shows the completion label checked here.
        assertEquals("完成", edit.getText().toString());
        // What the drag helper reports as ECS is dragged past OSS.
        RecyclerView grid = page.findViewById(R.id.pluginGridView);
        ((ItemTouchHelperAdapter) grid.getAdapter()).onItemMove(0, 2);
        // onItemMove(0, 2) on ECS, RDS, OSS moves ECS to the end, giving RDS, OSS, ECS. This click
        // ends editing, and the settle lets the order be saved.
        edit.performClick();
        settle();

        // The server is not reached on the next open: the saved order shows.
        products.delete();
        // The answer file is gone before this page opens, so any grid it shows comes from the
        // saved order.
        ConsoleActivity again = Robolectric.buildActivity(ConsoleActivity.class).setup().get();
        settle();
        // Uses the shared texts helper from OlderMainScreensTest to read the grid's labels in
        // drawn order.
        assertEquals(Arrays.asList("RDS", "OSS", "ECS"), OlderMainScreensTest.texts(again.findViewById(R.id.pluginGridView)));
    }
}
