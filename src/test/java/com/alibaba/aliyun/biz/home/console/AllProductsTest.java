/*
 * Drives the home group's product pages under Robolectric. Routes are opened through ARouter, the
 * started intent is checked, the activity is built from it, and the page's texts are read after
 * the main looper settles. Container answers are JSON files in a temporary folder named by the
 * mtop.answers property, with the result double-encoded as a string. The followed-product list is
 * seeded in ACache under the id of a ListMyProduct request, and both that entry and the
 * all-product cache are cleared around each test. The overview tests feed a product tree straight
 * into the view model, or for the older page into its private tree builder.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.biz.home.aliyun.overview.KCloudProductActivity;
import com.alibaba.aliyun.biz.home.aliyun.overview.KCloudProductViewModel;
import com.alibaba.aliyun.component.DataSourceProvider;
import com.alibaba.aliyun.component.datasource.launcher.DataSourceLauncher;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListMyProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.AliyunProductInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ChildrenBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ProductInfoResult;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product pages of the home group: all products with my followed ones (/home/console/product) and the cloud product overview (/home/aliyun_product). */
@RunWith(RobolectricTestRunner.class)
public class AllProductsTest {
    /**
     * Files named with only this API, or with this API plus an action, hold the container answers.
     */
    private static final String CONTAINER = "mtop.aliyun.console.mobile.container.call";

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private Application app;
    /**
     * Cache key of the followed-products list: the id of the ListMyProduct container request, so a
     * test can seed or remove what the console tab would have cached.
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
        // The key is built from the request's app name, action and JSON params, so it follows any
        // change to those.
        myProductsKey = new OneConsoleContainerRequest(mine.appName(), mine.action(), mine.buildJsonParams()).getId();
        // Clears the cached all-product list so one test's categories cannot show in the next.
        CacheUtils.app.deleteObject(CommonConsoleRequest.CACHE_ALL_PRODUCT_LIST);
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.answers");
        // Removes the seeded followed products and the cached categories, mirroring the clear in
        // setUp.
        ACache.getInstance().remove(myProductsKey);
        CacheUtils.app.deleteObject(CommonConsoleRequest.CACHE_ALL_PRODUCT_LIST);
    }

    /** The container call's answer for an object result: its data is the JSON text of the given value. */
    private void answer(Object result) throws Exception {
        answer(CONTAINER, result);
    }

    /** The same, written to the given answer file (the api name, or the api name and an action). */
    private void answer(String file, Object result) throws Exception {
        // The result becomes a JSON string placed in data, so the file carries it double-encoded;
        // a map with productMap, for example, ends up as data holding that map's JSON text.
        String data = JSON.toJSONString(result);
        Map<String, Object> body = new HashMap<>();
        body.put("api", CONTAINER);
        body.put("v", "1.0");
        body.put("ret", Arrays.asList("SUCCESS::ok"));
        body.put("data", data);
        Files.write(new File(answers.getRoot(), file + ".json").toPath(),
                JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forty main-looper idles with 25 ms sleeps, about one second, let requests answered from
     * files post their results.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped, so blank labels never appear in the expected lists, and
        // invisible views still hide their whole subtree.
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

    private static Map<String, Object> category(String name, Product... products) {
        Map<String, Object> category = new HashMap<>();
        category.put("categoryName", name);
        category.put("productList", Arrays.asList(products));
        return category;
    }


    /**
     * Navigates by route rather than by class, so the assertion also checks that
     * /home/console/product resolves to KAllProductActivity before the page is built from that
     * same intent.
     */
    private KAllProductActivity openAllProducts() throws InterruptedException {
        ARouter.getInstance().build("/home/console/product").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KAllProductActivity.class.getName(), started.getComponent().getClassName());
        KAllProductActivity page = Robolectric.buildActivity(KAllProductActivity.class, started).setup().get();
        settle();
        return page;
    }

    @Test
    public void allProductsShowsMyProductsAndTheRestByCategory() throws Exception {
        // My products, as the console tab cached them.
        ACache.getInstance().set(myProductsKey, Arrays.asList(product("ecs", "ECS")), false);
        // Written under the bare API name, this answer serves the category request, while the
        // followed list comes from the cache.
        answer(Map.of("productMap", Arrays.asList(
                category("Compute", product("ecs", "ECS"), product("swas", "Simple Server")),
                category("Storage", product("oss", "OSS")))));

        KAllProductActivity page = openAllProducts();

        RecyclerView mine = page.findViewById(R.id.my_cloud_products);
        assertEquals(View.VISIBLE, mine.getVisibility());
        // Only ECS is followed, so the my-products list shows just that name.
        assertEquals(Arrays.asList("ECS"), texts(mine));
        // A followed product leaves its category; the first category's title is not shown.
        List<String> categories = texts(page.findViewById(R.id.all_product));
        // Traced: Compute holds ECS and Simple Server, and ECS moves to mine, leaving Simple
        // Server with no title shown. Storage then shows its title and OSS, and the feedback text
        // closes the list.
        assertEquals(Arrays.asList("Simple Server", "Storage", "OSS", "Can't find a product? Send feedback"), categories);
    }

    @Test
    public void withNoProductsOfMineTheEmptyHintShowsAndNoCategoriesLoad() throws Exception {
        // Nothing is cached and no answer file exists, so the followed list is empty and
        // all_product ends with no children.
        KAllProductActivity page = openAllProducts();
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.my_cloud_products).getVisibility());
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.all_product)).getChildCount());
    }

    @Test
    public void aNewUserWhoFollowsNothingStillSeesTheCategories() throws Exception {
        // Per-action files: GetMyProductV3 answers an empty list given as the string "[]", and
        // ListAllProductV3 gives two categories, so an empty followed list still lets categories
        // load.
        answer(CONTAINER + ".GetMyProductV3", Map.of("result", "[]"));
        answer(CONTAINER + ".ListAllProductV3", Map.of("productMap", Arrays.asList(
                category("Compute", product("ecs", "ECS")), category("Storage", product("oss", "OSS")))));

        KAllProductActivity page = openAllProducts();

        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(texts(page.findViewById(R.id.all_product)).containsAll(Arrays.asList("ECS", "Storage", "OSS")));
    }

    /**
     * Each node gets a non-null ExtsBean and a mutable ArrayList of the given children, which
     * openOlderOverview relies on when it sets exts.productCode on a leaf.
     */
    private static ChildrenBean child(int id, String title, ChildrenBean... children) {
        ChildrenBean bean = new ChildrenBean();
        bean.id = id;
        bean.title = title;
        bean.exts = new ChildrenBean.ExtsBean();
        bean.children = new ArrayList<>(Arrays.asList(children));
        return bean;
    }

    /**
     * A first-level category whose parent is the root id it hangs under (100 in these tests); its
     * exts is left unset.
     */
    private static AliyunProductInfo info(int id, int parent, String title, ChildrenBean... children) {
        AliyunProductInfo info = new AliyunProductInfo();
        info.id = id;
        info.parent = parent;
        info.title = title;
        info.children = new ArrayList<>(Arrays.asList(children));
        return info;
    }

    @Test
    public void theOverviewListsTheCategoriesOfTheProductTree() throws Exception {
        // The route must start KCloudProductActivity; the page is then built from the started
        // intent and settled before data is fed in.
        ARouter.getInstance().build("/home/aliyun_product").navigation();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(KCloudProductActivity.class.getName(), started.getComponent().getClassName());
        KCloudProductActivity page = Robolectric.buildActivity(KCloudProductActivity.class, started).setup().get();
        settle();

        // The delivery answer: eight first-level categories under the root 100; the first batch (8 / 8) is drawn.
        ProductInfoResult.ProductData data = new ProductInfoResult.ProductData();
        data.id = 100;
        data.infoList = new ArrayList<>();
        data.infoList.add(info(1, 100, "Compute",
                child(11, "Elastic Compute", child(110, "group", child(111, "ECS"), child(112, "Simple Server")))));
        // Categories 2 to 8 get ids i*10+1 and i*100, for example group 21 and leaf 200 for i = 2,
        // which never collide with category 1's 11, 110 and 111.
        for (int i = 2; i <= 8; i++) {
            data.infoList.add(info(i, 100, "Category " + i, child(i * 10 + 1, "Group " + i, child(i * 100, "inner"))));
        }
        // The tree is handed to the view model directly, so no request is involved; the second
        // settle lets the posted data redraw the page.
        new ViewModelProvider(page).get(KCloudProductViewModel.class).parseProductData(data);
        settle();

        assertEquals(8, ((KCloudProductViewModel) new ViewModelProvider(page).get(KCloudProductViewModel.class))
                .getProductData().getValue().size());
        List<String> shown = texts(page.findViewById(R.id.ll_product_list));
        // Only the first category is drawn: its second-level title and its leaves. The third-level
        // "group" title does not appear among the texts.
        assertEquals(Arrays.asList("Elastic Compute", "ECS", "Simple Server"), shown);
        // The indicator holds the category titles, so Category 8 is found there even though its
        // products are not drawn.
        assertTrue(texts(page.findViewById(R.id.indicator)).contains("Category 8"));
        assertFalse(shown.contains("Group 2"));
    }

    @Test
    public void theOverviewDrawsTheFirstCategoryOfAShortProductTree() throws Exception {
        ARouter.getInstance().build("/home/aliyun_product").navigation();
        KCloudProductActivity page = Robolectric.buildActivity(KCloudProductActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();

        // Three first-level categories, fewer than one per column.
        ProductInfoResult.ProductData data = new ProductInfoResult.ProductData();
        data.id = 100;
        data.infoList = new ArrayList<>();
        data.infoList.add(info(1, 100, "Compute", child(11, "Elastic Compute", child(110, "group", child(111, "ECS")))));
        data.infoList.add(info(2, 100, "Storage", child(21, "Object Storage", child(210, "group", child(211, "OSS")))));
        data.infoList.add(info(3, 100, "Network", child(31, "Networking", child(310, "group", child(311, "VPC")))));
        new ViewModelProvider(page).get(KCloudProductViewModel.class).parseProductData(data);
        settle();

        // With three categories the first is still drawn, giving its second-level title and its
        // one leaf.
        assertEquals(Arrays.asList("Elastic Compute", "ECS"), texts(page.findViewById(R.id.ll_product_list)));
    }

    /** The older overview, opened by class (nothing routes to it): the tree's first card lists its products; links from the container answer. */
    private CloudProductActivity openOlderOverview() throws Exception {
        CloudProductActivity page = Robolectric.buildActivity(CloudProductActivity.class).setup().get();
        settle();
        // The delivery answer (a plain web request, fed to the page's own tree builder): eight categories under the root 100.
        ProductInfoResult.ProductData data = new ProductInfoResult.ProductData();
        data.id = 100;
        data.infoList = new ArrayList<>();
        ChildrenBean ecs = child(111, "ECS");
        // Only the ECS leaf gets productCode "ecs", the value the links answer names as
        // relatedPipId, so only that row can be matched to links.
        ecs.exts.productCode = new ChildrenBean.ValueBean();
        ecs.exts.productCode.value = "ecs";
        data.infoList.add(info(1, 100, "Compute", child(11, "Elastic Compute", child(110, "group", ecs))));
        for (int i = 2; i <= 8; i++) {
            data.infoList.add(info(i, 100, "Category " + i, child(i * 10 + 1, "Group " + i, child(i * 100, "inner"))));
        }
        // info leaves exts unset, so each first-level category is given an empty one here before
        // the tree is built.
        for (AliyunProductInfo info : data.infoList) {
            info.exts = new AliyunProductInfo.ExtsBean();
        }
        // buildProductTable is reached through ReflectionHelpers, with the ProductData parameter
        // type named so the exact signature is found.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(page, "buildProductTable",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(ProductInfoResult.ProductData.class, data));
        settle();
        // The product's console and buy words show only when the links answer gives their pages.
        List<String> shown = texts(page.findViewById(R.id.ll_product_list));
        assertEquals("Elastic Compute", shown.get(0));
        assertTrue(shown.toString(), shown.indexOf("ECS") > 0);
        return page;
    }

    @Test
    public void theOlderOverviewListsProductsWithTheirConsoleAndBuyLinks() throws Exception {
        Map<String, Object> links = new HashMap<>();
        links.put("consolePage", "https://console.example/ecs");
        links.put("buyPage", "https://buy.example/ecs");
        // One model entry ties relatedPipId "ecs" to console and buy pages, written under the bare
        // container API name.
        answer(Map.of("success", "true", "model", Arrays.asList(Map.of("relatedPipId", "ecs", "links", links))));
        CloudProductActivity page = openOlderOverview();
        // Row 1 of item_list, the one after the first row, is taken as the ECS row.
        View ecsRow = ((RecyclerView) page.findViewById(R.id.item_list)).getChildAt(1);
        assertEquals(View.VISIBLE, ecsRow.findViewById(R.id.manager).getVisibility());
        assertEquals(View.VISIBLE, ecsRow.findViewById(R.id.buy).getVisibility());
    }

    @Test
    public void withAFailedLinksAnswerTheOlderOverviewListsProductsWithoutLinks() throws Exception {
        // No answer file: the container call fails as offline.
        CloudProductActivity page = openOlderOverview();
        View ecsRow = ((RecyclerView) page.findViewById(R.id.item_list)).getChildAt(1);
        // With no links answer, the ECS row's manager and buy views are both GONE, while
        // openOlderOverview has already checked that the product itself is still listed.
        assertEquals(View.GONE, ecsRow.findViewById(R.id.manager).getVisibility());
        assertEquals(View.GONE, ecsRow.findViewById(R.id.buy).getVisibility());
    }
}
