/*
 * Lets the user arrange home-screen cards, first from cached data and then from two network
 * requests, and saves the result to the server and local storage. initData reads the cached custom
 * layout (commonResults) and suggested layout (suggestResults), then fetches both. Each successful
 * load calls refreshAdapter, which rebuilds displayResults from both lists. displayResults is the
 * same list object the adapter renders and reorders, so every rebuild clears and refills it in
 * place. The save button sends the id and status of each displayed card; on success it caches the
 * list, posts an update_display_template_info message and closes the screen.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.GetCustomHomeLayout;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SaveCustomTemplate;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.GetCommonHomeLayout;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.widget.SwitchButton;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.storage.ViperPreferences;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
@Route(path = "/console/product/custom")
public class CustomHomeActivity extends AliyunBaseActivity implements OnStartDragListener {
    private static final String TAG = "CustomHomeActivity";
    /**
     * Tracking module name shared with CustomHomeAdapter, which counts its own row events under
     * it.
     */
    public static final String Module = "ConsoleCustom";
    private SwitchButton switchButton;
    private RecyclerView cards;
    private View save;
    private CustomHomeAdapter customHomeAdapter;
    private ItemTouchHelper itemTouchHelper;
    private SimpleItemTouchHelperCallback itemTouchCallback;

    /**
     * Suggested layout; it can be null when nothing was loaded, which is why refreshAdapter and
     * the switch listener test it before use.
     */
    private List<HomeResult> suggestResults;
    private List<HomeResult> commonResults = new ArrayList<>();
    /**
     * The very list handed to CustomHomeAdapter in initView; code here must clear and refill it
     * rather than assign a new list, or the adapter would keep rendering the old one.
     */
    List<HomeResult> displayResults = new ArrayList<>();
    /**
     * Its action() is both the request name and the local cache key for the saved layout, read in
     * initData and written after a successful save.
     */
    GetCustomHomeLayout homeRequestAPI = new GetCustomHomeLayout();

    public static void launch(Activity activity) {
        ARouter.getInstance().build("/console/product/custom").navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_home);
        switchButton = findViewById(R.id.suggest_switch);
        cards = findViewById(R.id.cards);
        save = findViewById(R.id.save);


        // Save handler: builds one {id, status} object per displayed card in on-screen order, so
        // the dragged order and the status values are what the server receives.
        save.setOnClickListener(v -> {
            JSONArray array = new JSONArray();

            for (HomeResult post : displayResults) {
                JSONObject obj = new JSONObject();
                array.add(obj);
                obj.put("id", post.getId());
                obj.put("status", post.getStatus());
            }

            // With no cards there is nothing to send, so the screen just closes without a request.
            if (array.isEmpty()) {
                TrackUtils.count(Module, "Done");
                finish();
                return;
            }

            // The payload is the JSON text Base64-encoded with NO_WRAP, so the key carries no line
            // breaks; two cards become one string encoding a two-element array of id/status
            // objects.
            String key = Base64.encodeToString(JSON.toJSONString(array).getBytes(), Base64.NO_WRAP);
            SaveCustomTemplate saveRequest = new SaveCustomTemplate(key);
            MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(saveRequest.appName(), saveRequest.action(), saveRequest.buildJsonParams()), FacadeFactory.make(false, false, false), new RequestCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    onSaveResult(result);
                }

                public void onSaveResult(String key) {
                    super.onSuccess(key);
                    // Cached under the key that initData parses commonResults from, so the next
                    // visit starts from the saved list before the network answers; the event then
                    // hands the same list to any bus listener.
                    ViperPreferences.storage.saveObject(homeRequestAPI.action(), displayResults);
                    Map<String, Object> map = new HashMap<>();
                    map.put("template_data", displayResults);
                    EventBus.getInstance().send(CustomHomeActivity.this, new BusMessage("update_display_template_info", map));
                    TrackUtils.count(Module, "Done");
                    finish();
                }

                @Override
                public void onFail(Object errorInfo) {
                    super.onFail(errorInfo);
                    Log.e(TAG, "onFail: ---------->>>>  error");
                    // Failure leaves the screen open with its edits so the user can save again.
                    ToastUtils.showNewToast(getString(R.string.home_save_fail), 2);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    exception.printStackTrace();
                    Log.e(TAG, "onFail: ---------->>>>  onException");
                    ToastUtils.showNewToast(String.format(getString(R.string.home_save_fail_tip), exception.getMessage()), 2);
                }
            });
        });

        // initView must run first: it creates customHomeAdapter, and initData may call
        // refreshAdapter, which uses the adapter, as soon as a cache is found.
        initView();
        initData();
    }

    private void initData() {
        GetCommonHomeLayout suggestRequest = new GetCommonHomeLayout();
        suggestResults = ViperPreferences.storage.getObject(suggestRequest.action(), new TypeReference<List<HomeResult>>() {
        }.getType());


        try {
            // A parse failure leaves commonResults as the field's initial empty list, since the
            // assignment never happens.
            commonResults = JSON.parseObject(ViperPreferences.storage.getString(homeRequestAPI.action(), ""), new TypeReference<List<HomeResult>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "initData: 获取缓存失败");
        }

        // an empty cache parses to null
        if (commonResults == null) {
            commonResults = new ArrayList<>();
        }


        // The cached layout is shown at once only when it has cards; otherwise the screen waits
        // for a network result.
        if (commonResults != null && !commonResults.isEmpty()) {
            refreshAdapter();
        }

        // The suggested and custom requests run independently and may finish in either order; each
        // success calls refreshAdapter, which always rebuilds from both current lists, so the
        // final merge doesn't depend on order. Null or empty results keep what the cache gave.
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(suggestRequest.appName(), suggestRequest.action(), suggestRequest.buildJsonParams()), FacadeFactory.make(false, false, false), new RequestCallback<List<HomeResult>>() {

            @Override
            public void onSuccess(List<HomeResult> result) {
                onSuggestLoaded(result);
            }

            public void onSuggestLoaded(List<HomeResult> result) {
                super.onSuccess(result);
                Log.e(TAG, "onSuccess: " + result);

                if (result != null && !result.isEmpty()) {
                    suggestResults = result;
                    ViperPreferences.storage.saveObject(suggestRequest.action(), suggestResults);
                    refreshAdapter();
                }
            }

            @Override
            public void onFail(Object errorInfo) {
                super.onFail(errorInfo);
                Log.e(TAG, "onFail: ---------->>>>  error");
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                exception.printStackTrace();
                Log.e(TAG, "onFail: ---------->>>>  onException");
            }
        });

        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(homeRequestAPI.appName(), homeRequestAPI.action(), homeRequestAPI.buildJsonParams()), FacadeFactory.make(false, false, false), new RequestCallback<List<HomeResult>>() {

            @Override
            public void onSuccess(List<HomeResult> result) {
                onCommonLoaded(result);
            }

            public void onCommonLoaded(List<HomeResult> result) {
                super.onSuccess(result);
                Log.e(TAG, "onSuccess: " + result);
                if (result != null && !result.isEmpty()) {
                    // Refilled in place; commonResults is not the adapter's list, and
                    // displayResults is rebuilt from it next.
                    commonResults.clear();
                    commonResults.addAll(result);
                    refreshAdapter();
                    customHomeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Object errorInfo) {
                super.onFail(errorInfo);
                Log.e(TAG, "onFail: ---------->>>>  error");
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                exception.printStackTrace();
                Log.e(TAG, "onFail: ---------->>>>  onException");
                ToastUtils.showNewToast(String.format(getString(R.string.home_save_fail_tip), exception.getMessage()), 2);
            }
        });
    }

    /**
     * Rebuilds displayResults in place: first a clone() of every common card in order, then each
     * suggested card whose name matches no common card, with status set to off. A card whose
     * clone() throws is skipped. For example, common names A, B and suggested A, C give A, B, C
     * with C off.
     */
    private void refreshAdapter() {
        displayResults.clear();

        for (HomeResult commonResult : commonResults) {
            try {
                displayResults.add(commonResult.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        if (suggestResults != null && !suggestResults.isEmpty()) {

            // suggested items not in the common list are appended switched off
            for (HomeResult item : suggestResults) {
                // Cards are matched by name, not by id.
                boolean f = false;
                for (HomeResult commonItem : commonResults) {
                    if (TextUtils.equals(item.getName(), commonItem.getName())) {
                        f = true;
                        break;
                    }
                }
                if (!f) {
                    // The status is set on the suggested entry itself before cloning, so it also
                    // reads off in suggestResults and in copies the switch makes later.
                    item.setStatus("off");
                    try {
                        displayResults.add(item.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        customHomeAdapter.notifyDataSetChanged();
    }

    private void initView() {

        findViewById(R.id.key_text_back).setOnClickListener(v -> finish());

        // Turning the switch on replaces the display with clones of the suggested list; turning it
        // off changes nothing, and with no suggestions the current list stays.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                TrackUtils.count(Module, "Default");
                if (suggestResults != null && !suggestResults.isEmpty()) {
                    displayResults.clear();
                    for (HomeResult suggestResult : suggestResults) {
                        try {
                            displayResults.add(suggestResult.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                    customHomeAdapter.notifyDataSetChanged();
                }
            }
        });

        cards.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_divider_line));
        cards.addItemDecoration(dividerItemDecoration);
        customHomeAdapter = new CustomHomeAdapter(this, displayResults);
        cards.setAdapter(customHomeAdapter);
        // Swipe is disabled so cards can only be reordered by dragging, never removed by a swipe.
        itemTouchCallback = new SimpleItemTouchHelperCallback(customHomeAdapter);
        itemTouchCallback.setItemViewSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(cards);
    }


    /**
     * Called by the adapter when a drag handle is touched; itemTouchHelper is only set once
     * initView has run.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

}
