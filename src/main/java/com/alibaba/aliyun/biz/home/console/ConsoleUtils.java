/*
 * Supports the console home screen: it loads the product icon font and its code-point map, opens
 * products, and keeps a recently used product list per account. getProductIFTypeface and
 * downloadIconFont share the static iconFontPath file in app storage, with a bundled asset as
 * fallback. startProduct and startYunProduct navigate first and then call updateCurrentUseProduct.
 * That method moves the entry to the front, caps the list at maxCurrentUseSize, saves it in the
 * user cache and posts a bus message. loadCurrentUseProduct reads the list back and pads it with
 * defaults from ViperUtils config.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.utils.HttpDownloader;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConsoleUtils {
    public static String iconFontPath;
    public static Typeface productIFTypeface;

    public static HttpDownloader iconFontDownloader;


    public static Map<String, String> productIFMap;

    public static final String MINI_APP_SCHEME = "miniapp://";
    /**
     * In-memory copy of the user-cached recent list. It is reloaded from the cache when empty, and
     * loadCurrentUseProduct also reloads it when currentUseId changes.
     */
    public static List<ProductRecord> currentUseProduct = new ArrayList<>();

    //默认推荐
    public static List<ProductRecord> defaultRecentUseList = null;
    /**
     * Account id that the in-memory list was last loaded for.
     */
    public static String currentUseId = null;

    public static final String CONSOLE_CURRENT_USE_PRODUCT = "console_current_use_product";

    public static final String UPDATE_CONSOLE_CURRENT_USE_PRODUCT = "update_console_current_use_product";

    public static final String UPDATE_FOLLOWED_PRODUCT_LIST = "update_followed_product_list";
    public static final String UPDATE_FOLLOWED_APP_LIST = "update_followed_app_list";
    public static final String UPDATE_FOLLOWED_RESOURCE_LIST = "update_followed_resource_list";

    public static final String FOLLOWED_PRODUCT_ADD = "followed_product_add";
    public static final String FOLLOWED_PRODUCT_REMOVE = "followed_product_remove";

    public static final String RESOURC_EHEALTH_SUCCESS = "success";
    public static final String RESOURC_EHEALTH_UNACTIVATED = "unactivated";
    public static final String RESOURC_EHEALTH_UPDATING = "updating";

    public static String getIconFontPath(){
        return iconFontPath;
    }

    /**
     * Upper bound both on stored recent entries and on the padded list that loadCurrentUseProduct
     * returns.
     */
    public static int maxCurrentUseSize = 10;

    //处理默认推荐列表
    public static List<ProductRecord> getDefaultRecentUseList(){
        List<ProductRecord> list = defaultRecentUseList;
        try {
            // Built only once. After the first call, the cached list is returned as is, even if
            // config was missing (empty list) or parsing failed midway (partial list).
            if (defaultRecentUseList == null) {
                defaultRecentUseList = new ArrayList<ProductRecord>();
                JSONArray valueJSONArray = ViperUtils.getValueJSONArray("default_control_recent_use_list");

                if (valueJSONArray == null)
                    return defaultRecentUseList;

                for (int i = 0; i < valueJSONArray.size(); i++) {
                    // Each array element is re-parsed from its string form. The name also fills
                    // the product field, which updateCurrentUseProduct requires, and time is set
                    // to 0.
                    JSONObject jObj = JSON.parseObject(valueJSONArray.get(i).toString());
                    if (jObj != null) {
                        ProductRecord item = new ProductRecord();
                        item.name = jObj.getString("name");
                        item.url = jObj.getString("url");
                        item.product = item.name;
                        item.time = 0;
                        defaultRecentUseList.add(item);
                    }
                }
                list = defaultRecentUseList;
            }
        }catch(Exception e){
            list = defaultRecentUseList;
        }

        return list;
    }

    /**
     * 下载iconfont
     */
    public static void downloadIconFont(final Context ctx, final String url) {

        // Uses the same path rule as getProductIFTypeface, so a download overwrites the file that
        // method loads.
        if (TextUtils.isEmpty(iconFontPath)){
            iconFontPath = ctx.getFilesDir().getAbsolutePath() + File.separator + "iconfont.ttf";
        }

        // The downloader is kept in a static field, so a new call replaces the reference to any
        // earlier one.
        HttpDownloader httpDownloader = new HttpDownloader(url,iconFontPath, false);
        iconFontDownloader = httpDownloader;

        iconFontDownloader.start(new GenericsCallback<Boolean>(){
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                // The typeface is rebuilt only after a successful download; an exception in
                // createFromFile leaves the previous typeface in place.
                if (result){
                    try {
                        productIFTypeface = Typeface.createFromFile(getIconFontPath());
                    }catch(Exception e){
                    }

                }
            }
        });

    }

    public static String getProductIF(String product){

        // The map is fetched from config lazily, and fetched again on each call while it is empty.
        if (productIFMap == null || productIFMap.size() == 0){
            productIFMap = ViperUtils.getValueMap("app_product_iconfont");
        }
        String result = productIFMap.get(product);

        return result;
    }

    public static Typeface getProductIFTypeface(Context ctx){
        // Lookup order: the cached typeface, then the downloaded file, then the font bundled in
        // assets.
        if (productIFTypeface == null) {
            try {
                if (TextUtils.isEmpty(iconFontPath)){
                    iconFontPath = ctx.getFilesDir().getAbsolutePath() + File.separator + "iconfont.ttf";
                }
                productIFTypeface = Typeface.createFromFile(iconFontPath);
            }catch(Exception e){
            }
        }

        //判断一下，如果还为空，获取asset中的字体库。。。
        if (productIFTypeface == null){
            productIFTypeface = Typeface.createFromAsset(AppContext.getInstance().getAssets(),"iconfont/iconfont.ttf");
        }

        return productIFTypeface;

    }

    public static List<ProductRecord> loadCurrentUseProduct(String id){

        List<ProductRecord> defaultList = getDefaultRecentUseList();
        try {

            // Without an account id, only the defaults are returned.
            if (TextUtils.isEmpty(id))
                return defaultList;

            // For example, switching from account a to account b reloads the stored list, while
            // the same id with a non-empty list reuses what is in memory.
            if (currentUseProduct == null || currentUseProduct.size() == 0 || !id.equals(currentUseId)) {
                currentUseProduct = (List<ProductRecord>) CacheUtils.user.getObject(CONSOLE_CURRENT_USE_PRODUCT,new TypeReference<List<ProductRecord>>(){}.getType());
                currentUseId = id;
            }

            if (currentUseProduct != null) {
                //填充默认推荐，返回;
                List<ProductRecord> result = new ArrayList<>(currentUseProduct);
                // Example: with 3 stored records, 12 defaults and a cap of 10, need is 7 and
                // fillSize is min(12, 7) = 7, so 10 records are returned.
                if (currentUseProduct.size() < maxCurrentUseSize && defaultList.size() > 0) {
                    //补足需要填充的数目。
                    int need = maxCurrentUseSize - currentUseProduct.size();
                    int fillSize = Math.min(defaultList.size(), need);
                    // The defaults are appended only to the returned copy, not to
                    // currentUseProduct itself.
                    result.addAll(defaultList.subList(0, fillSize));
                }
                return result;
            }

        }catch(Exception e){
        }

        // Reached when the cache holds no list or any step threw.
        return defaultList;

    }

    /**
     * Returns the URL to record as used. That is the configured BeiAn URL when one exists, even if
     * the user was only sent to log in; otherwise it is launchUrl unchanged.
     */
    public static String startBeiAn(Activity activity, String launchUrl)
    {
        String url = ViperConsts.getBeiAnUrl();
        if(!TextUtils.isEmpty(url)){
            //go to beian
            AccountService service = ARouter.getInstance().navigation(AccountService.class);
            if (service != null && service.isLogin()){
                ARouter.getInstance().build("/h5/windvane").withString("url_",url).navigation();
            }else{
                if (service != null) service.login();
            }

            return url;
        }else {
            if(!TextUtils.isEmpty(launchUrl)) {
                // Links starting with "aliyun" are handed to the system through an ACTION_VIEW
                // intent; anything else opens in the "/h5/windvane" web route.
                if(launchUrl.startsWith("aliyun")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
                    activity.startActivity(intent);
                } else {
                    ARouter.getInstance().build("/h5/windvane").withString("url_",launchUrl).navigation();
                }
            }
            return launchUrl;
        }
    }

    public static void startProduct(Activity activity, final ProductRecord product){
        if (product == null || TextUtils.isEmpty(product.url) || activity == null)
            return;
        if (product.url.startsWith(MINI_APP_SCHEME)){
            String pageName = product.url.substring(MINI_APP_SCHEME.length());
            if (TextUtils.isEmpty(product.product))
            return;
            // product.product holds "|"-separated parts: index 1 is the app code, and parts from
            // index 2 on are collected as images. Fewer than three parts end the call without
            // recording use.
            String[] args = product.product.split("\\|");
            if (args == null ||  args.length < 3)
                return;

            String appCode = args[1];
            List<String> extImage = new ArrayList<>();
            for (int i = 2; i < args.length; i++) {
                extImage.add(args[i]);
            }

            // the parameters are prepared, but no mini app is opened here
            Bundle param = new Bundle();
            param.putString("appCode", appCode);

        }else{
            RouterHelper.commonNavigator(activity, product.url, product.name);
        }

        // Use is recorded only after navigation has been attempted, and only for records that pass
        // the checks above.
        updateCurrentUseProduct(activity, product);
    }

    public static void startYunProduct(Activity activity, Product product){
        if (product == null || TextUtils.isEmpty(product.targetUrl) || activity == null)
            return;
        ProductRecord item = new ProductRecord();
        item.product = product.productId;
        item.name = product.productName;

        // Targets containing "/beian/home" go through startBeiAn, and the URL it returns becomes
        // the stored one.
        if (product.targetUrl.contains("/beian/home"))
        {
            item.url = startBeiAn(activity, product.targetUrl);
        } else {
            RouterHelper.commonNavigator(activity, product.targetUrl, null);
            item.url = product.targetUrl;
        }
        updateCurrentUseProduct(activity, item);
    }

    public static void updateCurrentUseProduct(Context ctx, ProductRecord product){
        try{
            // A record without a product key is never stored.
            if (product == null || TextUtils.isEmpty(product.product))
                return;
            // The list is loaded from the user cache if memory holds nothing, so an update made
            // before any load keeps the earlier stored entries.
            if (currentUseProduct == null || currentUseProduct.isEmpty())
            {
                currentUseProduct = (List<ProductRecord>) CacheUtils.user.getObject(CONSOLE_CURRENT_USE_PRODUCT,new TypeReference<List<ProductRecord>>(){}.getType());
            }

            if (currentUseProduct == null){
                currentUseProduct = new ArrayList<ProductRecord>();
            }

            long now = System.currentTimeMillis();

            if (!currentUseProduct.isEmpty()){
                Iterator< ProductRecord > it = currentUseProduct.iterator();
                while(it.hasNext()){
                    ProductRecord item = it.next();
                    // Null or keyless entries are dropped, and any entry with the same name is
                    // removed, so the new record appears only once.
                    if (item == null || TextUtils.isEmpty(item.product)) {
                        it.remove();//list.remove(item)您会得到 ConcurrentModificationException,集合
                    }else{
                        if (TextUtils.equals(item.name, product.name)) {
                            //list.remove(item)您会得到 ConcurrentModificationException
                            it.remove();
                        }
                    }
                }
            }

            product.time = now;

            // Newest first. With 10 entries already stored, adding a new name makes 11, and the
            // subList keeps the first 10, dropping the oldest.
            currentUseProduct.add(0,product);
            if (currentUseProduct.size() > maxCurrentUseSize)
                currentUseProduct = currentUseProduct.subList(0, maxCurrentUseSize);

            // The cache is written before UPDATE_CONSOLE_CURRENT_USE_PRODUCT is sent, so any
            // receiver that reads the cache gets the updated order.
            CacheUtils.user.saveObject(CONSOLE_CURRENT_USE_PRODUCT, currentUseProduct);

            //通过bus 发消息....
            Bus.getInstance().send(ctx,new Message(UPDATE_CONSOLE_CURRENT_USE_PRODUCT,null));

        }catch(Exception e){
        }

    }
}
