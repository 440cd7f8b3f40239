package com.alibaba.aliyun.biz.home.console;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListMyProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.launcher.AppBaseModuleInit;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.acache.cache.ACache;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older product manager (/console/product/manager): my products over the rest of the catalogue, by category. */
@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    /**
     * ACache key that the followed products are stored and read under; both seeding and the final
     * check use it.
     */
    private String myProductsKey;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AliyunUI.init(app);
        DataSourceLauncher.init(app, new DataSourceProvider(app));
        if (Container.getRequest(1) == null) {
            AppBaseModuleInit.getInstance(app).initMercury();
        }
        System.setProperty("mtop.answers", answers.getRoot().getPath());
        ListMyProduct mine = new ListMyProduct();
        // Built from the ListMyProduct request's app name, action and JSON params, so the test can
        // seed and read the same cache entry.
        myProductsKey = new OneConsoleContainerRequest(mine.appName(), mine.action(), mine.buildJsonParams()).getId();
        // Clears any cached catalogue so the page must take it from this test's answer.
        CacheUtils.app.deleteObject(CommonConsoleRequest.CACHE_ALL_PRODUCT_LIST);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        ACache.getInstance().remove(myProductsKey);
        CacheUtils.app.deleteObject(CommonConsoleRequest.CACHE_ALL_PRODUCT_LIST);
    }

    /** The container call's answer (one for every action): its data is the JSON text of the given value. */
    private void answer(Object result) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("api", CONTAINER);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", JSON.toJSONString(result));
        Files.write(new File(answers.getRoot(), CONTAINER + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Walks the view tree depth-first in child order, skipping whole invisible subtrees and empty
     * TextViews. For example, a category card yields its title and then its product names.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static Product product(String id, String name) {
        Product product = new Product();
        product.productId = id;
        product.productName = name;
        return product;
    }

    /**
     * Builds a category in the answer's shape: a categoryName and its productList.
     */
    private static Map<String, Object> category(String name, Product... products) {
        Map<String, Object> category = new HashMap<>();
        category.put("categoryName", name);
        category.put("productList", Arrays.asList(products));
        return category;
    }

    /**
     * Checks that the route reaches ProductManagerActivity, builds it from the recorded intent and
     * lets its loads finish.
     */
    private ProductManagerActivity open() throws InterruptedException {
        ARouter.getInstance().build("/console/product/manager").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductManagerActivity.class.getName(), started.getComponent().getClassName());
        ProductManagerActivity page = Robolectric.buildActivity(ProductManagerActivity.class, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void listsMyProductsAndTheOthersAndSavesTheEditedList() throws Exception {
        // Seeds the followed list with ECS only, as a mutable list the page can change.
        ACache.getInstance().set(myProductsKey, new ArrayList<>(Arrays.asList(product("ecs", "ECS"))), false);
        // The catalogue, and the save's answer (result true) in the same container answer.
        answer(Map.of("result", true, "productMap", Arrays.asList(
                category("Compute", product("ecs", "ECS"), product("swas", "Simple Server")),
                category("Storage", product("oss", "OSS")))));

        ProductManagerActivity page = open();

        // Only ECS is followed, as seeded.
        assertEquals(Arrays.asList("ECS"), texts(page.findViewById(R.id.my_product)));
        // A followed product leaves its category.
        assertEquals(Arrays.asList("Compute", "Simple Server", "Storage", "OSS"), texts(page.findViewById(R.id.all_product)));

        // Edit, add OSS from its category, complete: the list is saved and the page closes.
        page.findViewById(R.id.rl_right_button).performClick();
        // Child 1 of the catalogue is the Storage category, after Compute; its grid's first cell
        // is OSS.
        ViewGroup storage = (ViewGroup) ((ViewGroup) page.findViewById(R.id.all_product)).getChildAt(1);
        androidx.recyclerview.widget.RecyclerView grid = storage.findViewById(R.id.product_gridview);
        // Pressing the cell's action button while editing adds OSS to the followed list.
        grid.getChildAt(0).findViewById(R.id.action).performClick();
        settle();
        assertEquals(Arrays.asList("ECS", "OSS"), texts(page.findViewById(R.id.my_product)));
        // The same title-bar button now completes the edit, which saves and closes.
        page.findViewById(R.id.rl_right_button).performClick();
        settle();
        assertTrue(page.isFinishing());
        // Read back under the seeded key: 2 means ECS plus the added OSS.
        List<?> saved = (List<?>) ACache.getInstance().get(myProductsKey,
                new com.alibaba.fastjson.TypeReference<List<Product>>() {}.getType());
        assertEquals(2, saved.size());
    }
}
