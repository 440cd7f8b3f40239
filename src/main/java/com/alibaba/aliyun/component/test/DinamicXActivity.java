/*
 * Downloads a JSON array of preview items on a background thread, shows each item through a
 * DinamicX engine inside a RecyclerView, and asks the engine to download every template the items
 * reference. onCreate must build the RecyclerView before init, because init attaches the adapter
 * to it, and only then starts the download. When the engine later reports templates, its
 * notification listener resets the adapter with the stored mockData, so rows that first rendered
 * as empty views are fetched again. A failed or empty download opens a dialog that either retries
 * with previewUrl or closes the activity. The activity forwards resume, stop and destroy to the
 * engine.
 */
package com.alibaba.aliyun.component.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.widget.DXALYChartViewWidgetNode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.monitor.DXAppMonitor;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.DXTemplateUpdateRequest;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DinamicXActivity extends AppCompatActivity {
    public static final String TAG = "DinamicXActivity";
    /**
     * Default source of preview data; onCreate replaces it with the previewInfo extra when that is
     * non-empty, so the retry dialog reuses whichever address was loaded.
     */
    public String previewUrl = "https://dx-templates.example/pre/home_cloud_monitor_chart/1659492804989/home_cloud_monitor_chart.json";

    public DinamicXEngine engine;
    public RecyclerView recyclerView;

    public DinamicXAdapter adapter;

    public DTemplateManager.CacheStrategy cacheStrategy;

    /**
     * Last non-empty array downloaded, which the notification listener hands back to the adapter;
     * onPostExecute sets it before starting the template download, so the listener has it when
     * downloads report back.
     */
    public JSONArray mockData;
    /**
     * When true, onPostExecute skips the immediate refresh and leaves rendering to the template
     * notification.
     */
    public boolean renderPending;

    public static final String PREVIEW_INFO = "previewInfo";

    /**
     * Opens this screen with a preview data address in the previewInfo extra; a null or empty
     * value falls back to previewUrl.
     */
    public static void launch(Activity activity, String previewInfo) {
        Intent i = new Intent(activity, DinamicXActivity.class);
        i.putExtra(PREVIEW_INFO, previewInfo);
        activity.startActivity(i);
    }

    private void init() {

        // The engine config and the template manager below share the module name demo.
        DXEngineConfig engineConfig = new DXEngineConfig.Builder("demo")
                .withDowngradeType(1)
                .build();
        engine = new DinamicXEngine(engineConfig);
        // Registers the chart widget node under a fixed widget id for this engine.
        engine.registerWidget(8342945285843968383L, new DXALYChartViewWidgetNode());
        engine.registerNotificationListener(new IDXNotificationListener() {
            @Override
            public void onNotificationListener(DXNotificationResult notification) {
                // Only notifications that carry update requests or finished templates trigger a
                // refresh; others are ignored.
                if (notification.templateUpdateRequestList.size() > 0 || notification.finishedTemplateItems.size() > 0) {
                    for (DXTemplateUpdateRequest request : notification.templateUpdateRequestList) {
                        //模板下载完成，所对应的 identifier 标识的模板已经可以使用了
                        if (request.reason == 1000) {
                            // Dropping the cached view type makes the next assignViewTypes call
                            // fetchTemplate again for this identifier, so its rows can switch from
                            // the empty view to the downloaded template.
                            adapter.removeTemplate2Type(request.item.getIdentifier());
                        }
                    }

                    // Rebuilds the view types for every row from the stored data and redraws the
                    // whole list.
                    adapter.setData(mockData);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Handles events named alyBaseEvent, which the engine looks up by their hash.
        engine.registerEventHandler(DXHashUtil.hash("alyBaseEvent"), new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext dxRuntimeContext) {
                String msg = null;
                if (args != null) {
                    for (Object o : args) {
                        // Joins each argument with a trailing comma; for example, args a and 3
                        // give a,3, and with null args msg stays null, so the toast prints null.
                        msg = (msg == null ? "" : msg) + o.toString() + ",";
                    }
                }

                Toast.makeText(getBaseContext(), "收到点击参数为：" + msg, Toast.LENGTH_LONG).show();
            }
        });


        // The default cache strategy is applied to the template manager of the demo module.
        cacheStrategy = DTemplateManager.CacheStrategy.STRATEGY_DEFAULT;

        DTemplateManager manager = DTemplateManager.templateManagerWithModule("demo");
        manager.setCacheStrategy(cacheStrategy);

        adapter = new DinamicXAdapter(this, engine);
        recyclerView.setAdapter(adapter);

        DXAppMonitor.setMonitorLevel(1);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dinamicx_render);
        // Must run before init, which calls recyclerView.setAdapter and needs the field already
        // set.
        initRecyclerView();

        init();

        String url = getIntent().getStringExtra(PREVIEW_INFO);

        // Both branches load previewUrl; a non-empty extra first replaces it, so later retries use
        // the same address.
        if (!TextUtils.isEmpty(url)) {
            previewUrl = url;
            downLoadMockData(previewUrl);
        } else {
            downLoadMockData(previewUrl);
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the lifecycle to the engine; onResume and onStop below do the same.
        engine.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Always call the superclass so it can restore the view hierarchy
    }

    @Override
    public void onResume() {
        super.onResume();
        engine.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        engine.onStop();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_template);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Zero offsets on every side, so rows sit directly against each other.
                outRect.set(0, 0, 0, 0);
            }
        });

        recyclerView.setBackgroundColor(Color.parseColor("#FFaaaaaa"));

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // This linear vertical manager replaces the staggered one set just above and is the one in
        // effect.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Replacing the adapter data also reassigns every view type before the full redraw.
     */
    public final void refreshUI(JSONArray array) {
        adapter.setData(array);
        adapter.notifyDataSetChanged();
    }

    public final void downLoadMockData(String url) {
        new AsyncTask<String, Void, JSONArray>() {
            @Override
            public JSONArray doInBackground(String... strings) {
                // Runs on the thread pool as a blocking OkHttp request whose body is parsed as a
                // fastjson array; an unsuccessful status or any exception yields null.
                try {
                    String urlStr = strings[0];
                    Request request = new Request.Builder().url(urlStr).build();
                    OkHttpClient client = new OkHttpClient();
                    Call call = client.newCall(request);
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        JSONArray mockData = JSON.parseArray(response.body().string());
                        return mockData;
                    } else {
                        // The failure branch closes the response here; on success, string()
                        // consumes and closes the body.
                        response.close();
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(JSONArray jsonArray) {
                // Runs on the main thread; null and empty arrays are both treated as failure.
                if (jsonArray != null && jsonArray.size() > 0) {

                    mockData = jsonArray;

                    // Rows render right away, and templates not yet available locally show as
                    // empty views until the notification listener refreshes them.
                    if (! renderPending) {
                        refreshUI(jsonArray);
                        renderPending = false;
                    }

                    // Template download starts only after mockData is stored, so the listener has
                    // this data when downloads report back.
                    downLoadTemplate(jsonArray);
                } else {
//                  弹出错误信息,尝试重新获取或返回
                    showErrorDialog();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Starts downloading the templates referenced by the given mock data.
     *
     * @param mockData items whose "template" entries describe the templates
     */
    public final void downLoadTemplate(JSONArray mockData) {
        // Each element must be a JSONObject with a template object, or the cast or
        // getDinamicTemplate throws; duplicate templates are kept in the list.
        List<DXTemplateItem> array = new ArrayList<>(mockData.size());
        for (Object singleData : mockData) {
            JSONObject single = (JSONObject) singleData;
            DXTemplateItem dinamicTemplate = getDinamicTemplate(single);
            if (dinamicTemplate != null) {
                array.add(dinamicTemplate);
            }
        }

        // Results arrive through the notification listener registered in init.
        engine.downLoadTemplates(array);
    }

    /**
     * Reads name, version and url from the item's template object; version is a numeric string,
     * and a missing or non-numeric value throws NumberFormatException from Long.parseLong.
     */
    public static DXTemplateItem getDinamicTemplate(JSONObject serverTemplateInfo) {
        DXTemplateItem template = new DXTemplateItem();
        JSONObject rawTemplateInfo = serverTemplateInfo.getJSONObject("template");
        template.name = rawTemplateInfo.getString("name");
        template.version = Long.parseLong(rawTemplateInfo.getString("version"));
        template.templateUrl = rawTemplateInfo.getString("url");

        return template;
    }

    public final void showErrorDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("获取mock数据失败，是否重试？").setTitle("提示");

        dialogBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Retries with the same previewUrl; another failure opens another dialog.
                downLoadMockData(previewUrl);
            }
        });
        dialogBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Closing leaves the screen without data.
                finish();
            }
        });

        dialogBuilder.create().show();
    }
}
