/*
 * Renders a cloud-monitor chart off screen for the home-screen widget, hands the resulting bitmap
 * to AliyunAppWidget and then closes itself. onCreate records whether the app is ready, onResume
 * builds the views once, and initViews starts loading either at once or after account
 * initialization finishes. loadChartData reads a cached template and fetches the last hour of
 * chart data. It then fills an icon, a title line and a chart canvas on the UI thread and captures
 * the container as a bitmap. Each failure path goes through refreshAndFinish, which refreshes the
 * widget with a null bitmap.
 */
package com.alibaba.aliyun.component.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.InitService;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.HomeTemplateAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.alibaba.aliyun.launcher.AppServiceImpl;
import com.alibaba.aliyun.module.account.service.AccountInitListener;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.f2native.adapter.BasePieChartAdapter;
import com.alibaba.aliyun.uikit.f2native.adapter.MultiAreasChartAdapter;
import com.alibaba.aliyun.uikit.f2native.adapter.MultiLinesChartAdapter;
import com.alibaba.aliyun.uikit.f2native.canvas.KCanvasView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CreateChartImageActivity extends Activity {
    public static final String TAG = "CreateChartActivity";
    public LinearLayout container;
    public KCanvasView chartView;
    public AliyunImageView chartImage;
    public TextView getChartImage;
    /**
     * Set in onCreate from AppServiceImpl and read by initViews to decide whether loading must
     * wait for account initialization.
     */
    public boolean appReady;

    /**
     * Common exit for every failure: the widget is refreshed with a null bitmap instead of a
     * chart, then the activity closes.
     */
    public final void refreshAndFinish() {
        AliyunAppWidget.Companion.refreshChart(getApplicationContext(), null);
        finish();
    }

    public final void initViews() {
        // init views
        container = findViewById(R.id.widget_layout);
        // The chart canvas, icon and title views are created in code and appended to the container
        // in the order icon, title, chart, which is their order in the captured image.
        chartView = new KCanvasView(this);

        // create image to present and capture
        chartImage = new AliyunImageView(this);
        chartImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // INVISIBLE rather than GONE keeps each view's layout space, so the container keeps its
        // full size for the bitmap capture.
        chartImage.setVisibility(View.INVISIBLE);
        chartImage.setImageResource(R.mipmap.ic_launcher);
        getChartImage = new TextView(this);
        getChartImage.setPadding(UiKitUtils.dp2px(this, 25), 0,
                0, UiKitUtils.dp2px(this, 4));
        getChartImage.setTextColor(ContextCompat.getColor(this, R.color.text));
        // The size is converted from 5 sp to pixels and set with COMPLEX_UNIT_PX so it is not
        // scaled a second time.
        getChartImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiKitUtils.sp2px(this, 5));
        getChartImage.setVisibility(View.INVISIBLE);
        // The icon is an 18 dp square, and the chart row below is full width and 180 dp high.
        int logoSize = UiKitUtils.dp2px(this, 18);
        container.addView(chartImage, new LinearLayout.LayoutParams(logoSize, logoSize));
        container.addView(getChartImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(chartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(this, 180)));
        chartView.setVisibility(View.INVISIBLE);

        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // When the app is not ready, loading waits for the account service's init callback. The
        // success flag is ignored, so loading runs either way, and a missing template then ends in
        // refreshAndFinish.
        if (appReady) {
            loadChartData();
        } else {
            accountService.registerInitCallback(new AccountInitListener() {
                @Override
                public void initFinished(boolean success) {
                    loadChartData();
                }
            });
        }
    }

    /**
     * Leaves early through refreshAndFinish when the cache holds no template. Otherwise the reply
     * arrives in the callback below, whose success path posts rendering to the UI thread.
     */
    public final void loadChartData() {
        Logger.debug(TAG, "updateCloudMonitorChartData: ");
        // check whether template data exist at this moment
        final JSONObject cloudMonitorTpl = (JSONObject) CacheUtils.user.getObject("aly_home_cloud_monitor", JSONObject.class);
        // A missing cache entry and a missing "template" key both end the activity without sending
        // a request.
        if (cloudMonitorTpl == null) {
            refreshAndFinish();
            return;
        }
        Object tpl = cloudMonitorTpl.get("template");
        if (tpl == null) {
            refreshAndFinish();
            return;
        }
        final HomeResult homeResult = JSON.toJavaObject((JSON) tpl, HomeResult.class);
        // Only appName and action of this API object reach the request, because the params are
        // replaced below.
        HomeTemplateAPI api = new HomeTemplateAPI(homeResult.getApiAppName(), homeResult.getApiAction(), homeResult.getApiParams());
        JSONObject jsonObject = new JSONObject();
        // The window is the hour before now: with now = 10,000,000 ms, startTime is 10,000,000 −
        // 3,600,000 = 6,400,000 ms. The two currentTimeMillis calls may differ by a few
        // milliseconds.
        jsonObject.put("startTime", System.currentTimeMillis() - 60 * 60 * 1000);
        jsonObject.put("endTime", System.currentTimeMillis());

        // The template's params are overwritten with this window, so the request built next sends
        // only startTime and endTime.
        homeResult.setApiParams(jsonObject.toJSONString());
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(api.appName, api.action, homeResult.getApiParams()), new GenericsCallback<String>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                Logger.error(TAG, "onException: " + exception.getMessage());
                refreshAndFinish();
            }

            @Override
            public void onFail(Object errorInfo) {
                super.onFail(errorInfo);
                Logger.error(TAG, "onFail: " + errorInfo);
                refreshAndFinish();
            }

            @Override
            public void onSuccess(String rawData) {
                // Each of the following ends in refreshAndFinish: an empty reply, a "success"
                // field that is not "true", or a model lacking datapoints or chartType.
                if (TextUtils.isEmpty(rawData)) {
                    refreshAndFinish();
                    return;
                }
                Logger.debug(TAG, "onSuccess: get chart data");
                JSONObject jsonObj = JSON.parseObject(rawData);
                if (jsonObj != null && jsonObj.get("success").equals("true")) {
                    JSONObject model = (JSONObject) jsonObj.get("model");
                    if (model == null) {
                        refreshAndFinish();
                        return;
                    }
                    final String datapoints = (String) model.get("datapoints");
                    if (datapoints == null) {
                        refreshAndFinish();
                        return;
                    }
                    final String productCode = (String) model.get("productCode");
                    // When getProductsInfo returns null, the title uses a fixed fallback name and
                    // the icon uses the launcher image.
                    final Product productInfo = new ChartBuilder(getApplicationContext()).getProductsInfo(productCode);
                    final String chartName = (String) model.get("chartName");
                    final String chartUnit = (String) model.get("chartUnit");
                    final String chartType = (String) model.get("chartType");
                    if (chartType == null) {
                        refreshAndFinish();
                        return;
                    }
                    final boolean supported = ChartUtils.INSTANCE.isChartSupportShow(chartType);
                    // View changes must run on the UI thread, so rendering is posted there. The
                    // return after posting keeps the trailing refreshAndFinish from firing, since
                    // the Runnable finishes the activity itself.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!supported) {
                                    // An unsupported type clears the adapter. A supported type
                                    // other than line, pie or area leaves whatever adapter the
                                    // canvas already has.
                                    chartView.setAdapter(null);
                                } else if ("line".equals(chartType)) {
                                    chartView.setAdapter(new MultiLinesChartAdapter(datapoints, Consts.CHART_COLORS));
                                } else if ("pie".equals(chartType)) {
                                    chartView.setAdapter(new BasePieChartAdapter(datapoints, Consts.CHART_COLORS));
                                } else if ("area".equals(chartType)) {
                                    chartView.setAdapter(new MultiAreasChartAdapter(datapoints, Consts.CHART_COLORS));
                                }
                                details:
                                {
                                    // Compose title string
                                    StringBuilder stringBuilder = new StringBuilder();
                                    // Example: productName "P", chartName "CPU" and chartUnit "%"
                                    // give "P  |  CPU (%)". With an empty unit the title is "P  |
                                    // CPU".
                                    stringBuilder.append(productInfo == null ? "自定义大盘" : productInfo.productName)
                                            .append("  |  ")
                                            .append(TextUtils.isEmpty(chartUnit) ?
                                                    chartName :
                                                    String.format("%s (%s)", chartName, chartUnit));
                                    if (productInfo != null ) {
                                        chartImage.setImageUrl(productInfo.icon);
                                    } else {
                                        chartImage.setImageResource(R.mipmap.ic_launcher);
                                    }
                                    getChartImage.setText(stringBuilder.toString());

                                    Bitmap img;
                                    // The tip is chosen in this order: an unsupported type first,
                                    // then NO_DATA when datapoints is exactly "[]" (ignoring
                                    // case), otherwise NORMAL. "[ ]" with a space counts as
                                    // normal.
                                    if (!supported) {
                                        img = ChartUtils.INSTANCE.getBitmapFromViewGroup(container, ChartTip.NOT_SUPPORT);
                                    } else if (datapoints.equalsIgnoreCase("[]")) {
                                        img = ChartUtils.INSTANCE.getBitmapFromViewGroup(container, ChartTip.NO_DATA);
                                    } else {
                                        img = ChartUtils.INSTANCE.getBitmapFromViewGroup(container, ChartTip.NORMAL);
                                    }
                                    // This is the only path that passes a non-null image to the
                                    // widget.
                                    AliyunAppWidget.Companion.refreshChart(getApplicationContext(), img);
                                    finish();
                                }
                            } catch (Exception ex) {
                                // An exception here is logged, then the widget is refreshed
                                // empty and the activity closes.
                                Logger.error(TAG, ex.getMessage());
                                ex.printStackTrace();
                                refreshAndFinish();
                            }
                        }
                    });
                    return;
                }
                refreshAndFinish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chart_image);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        if (this.getIntent() == null) {
            finish();
        }

        boolean showPrivateStatement = AppUtils.isShowPrivateStatement();
        appReady = AppServiceImpl.getAppReady();

        // Calling finish in onCreate makes Android skip onStart and onResume, so no views are
        // built or loaded on these paths.
        if (showPrivateStatement) {
            Logger.debug(TAG, "onCreate: PrivateStatement is off");
            finish();
        }

        // The lookup through ARouter is what creates InitService, and the returned instance is not
        // kept.
        if (!appReady) {
            // launch init service
            ARouter.getInstance().navigation(InitService.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the views on the first resume only; any exception refreshes the widget empty and closes.
        try {
            if (container == null) {
                initViews();
            }
        } catch (Exception ex) {
            Logger.error(TAG, "onResume: Exception: " + ex.getMessage());
            ex.printStackTrace();
            refreshAndFinish();
        }
    }
}
