/*
 * Shows, as one tab, the monitoring charts subscribed under one plugin, and a floating action menu
 * of metrics that can be added. Subscriptions arrive page by page through requestRefreshData and
 * requestData, whose callbacks keep them in subscribedCharts, split them into valid and invalid
 * charts and hand them to the adapter; pending invalid charts raise a dialog offering to delete
 * them. Metrics come from loadMetrics, and buildFabMenuButtons lays them out in pages of up to
 * five buttons, where a page can end with a switch button that cycles to the next page. viewReady
 * is set in onActivityCreated and cleared in onDestroyView, and it gates the menu builds that
 * follow metric results and later tab events. onEvent starts both loads the first time the tab is
 * entered.
 */
package com.alibaba.aliyun.biz.products.base.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.base.instance.MonitorInstanceSelectActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.ChartInfoEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.MetricEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.DeleteSubscribe;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.QueryMetrics;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.yunmonitor.request.QuerySubscribes;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.PullToRefreshListView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class SubscribeMonitorFragment extends AliyunListFragment<YunMonitorAdapter> implements TabSlideChangeEventListener {

    public static final String TAG2 = "SubscribeMonitorFragmen";
    public static final int PAGE_SIZE = 50;
    public static final String PARAM_MODULE = "module_name";
    public FloatingActionMenu menu;
    public YunMonitorAdapter monitorAdapter;
    /**
     * Plugin id as a decimal string from the "pluginId_" argument; the query and entity code
     * parses it with Long.parseLong.
     */
    public String pluginId;
    /**
     * True only between onActivityCreated and onDestroyView; asynchronous metric results and later
     * tab events build the menu only while it holds.
     */
    public boolean viewReady = false;
    /**
     * Menu pages of buttons as built by buildFabMenuButtons; a switch button's tag is the index of
     * the page it sits on.
     */
    public List<List<FloatingActionButton>> buttonPages = new ArrayList<>();
    /**
     * Index into buttonPages of the page whose buttons are currently visible.
     */
    public int currentMenuPage = 0;
    public final int buttonsPerPage = 5;
    /**
     * One shared listener for all metric buttons; it reads the metric from the clicked button's
     * tag.
     */
    public MetricClickListener metricClickListener = new MetricClickListener();
    /**
     * First visible list position from the previous scroll callback, compared with the new one to
     * tell the scroll direction.
     */
    public int firstVisibleItem;
    /**
     * Filled by splitCharts: charts whose valid flag is false, those whose flag is true, and the
     * whole list last split.
     */
    public List<ChartInfoEntity> invalidCharts = new ArrayList<ChartInfoEntity>();
    public List<ChartInfoEntity> validCharts = new ArrayList<ChartInfoEntity>();
    public List<ChartInfoEntity> allCharts = new ArrayList<ChartInfoEntity>();
    public CommonDialog dialog;
    /**
     * Last metric list from loadMetrics, kept so onEvent can rebuild the menu later; null until
     * the first reply arrives.
     */
    public List<MetricEntity> metricList = null;
    /**
     * Subscriptions loaded so far: replaced by a refresh and extended by each further page; null
     * before the first refresh reply.
     */
    public List<ChartInfoEntity> subscribedCharts = null;
    public String moduleName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subscribe_monitor;
    }

    @Override
    public void initData() {
    }

    /**
     * Closes the menu on outside touches, hides it while the list scrolls down, shows it again on
     * scrolling up, and sets the empty-list texts. It needs menu and listView already set, so it
     * runs from onActivityCreated after the findViewById lookup.
     */
    private void initView() {
        menu.setClosedOnTouchOutside(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // A larger first visible position means the user scrolled down: slide the menu out
                // once; the visibility check keeps the animation from restarting on every scroll
                // callback.
                if (firstVisibleItem > SubscribeMonitorFragment.this.firstVisibleItem) {
                    if (menu.getVisibility() != View.INVISIBLE) {
                        menu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_down));
                        menu.setVisibility(View.INVISIBLE);
                    }
                } else if (firstVisibleItem < SubscribeMonitorFragment.this.firstVisibleItem) {
                    if (menu.getVisibility() == View.INVISIBLE) {
                        menu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_up));
                        menu.setVisibility(View.VISIBLE);
                    }
                }

                // Remember the position for the next comparison; equal positions change nothing.
                SubscribeMonitorFragment.this.firstVisibleItem = firstVisibleItem;
            }
        });

        this.setNoResultsText(hostActivity.getString(R.string.monitor_info_title));
        this.setNoResultsDescText(hostActivity.getString(R.string.monitor_info_desc));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arguments are read first so pluginId and moduleName are set before the rest of setup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.pluginId = bundle.getString("pluginId_");
            this.moduleName = bundle.getString(PARAM_MODULE);
        }
        super.onActivityCreated(savedInstanceState);
        currentMenuPage = 0;
        // The menu must be found before initView, which uses it.
        menu = (FloatingActionMenu) rootView.findViewById(R.id.addTable);
        // Each new view starts unconfirmed, so invalid charts found again will prompt again.
        upgradeConfirmed = false;
        viewReady = true;
        initView();
        registerRefreshReceiver();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Back closes an open menu with animation; only a closed menu lets back finish the host
     * activity.
     */
    public void onBackPressed() {
        if (menu.isOpened()) {
            menu.toggle(true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered under this class name in registerRefreshReceiver.
        Bus.getInstance().unregist(getContext(), SubscribeMonitorFragment.class.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, metric replies no longer rebuild the menu; an open menu is closed with the
        // view.
        viewReady = false;
        if (menu.isOpened()) {
            menu.toggle(true);
        }
    }

    private void registerRefreshReceiver() {
        // Any "add_follow_table" event on the bus refreshes the list; the receiver is keyed by
        // this class name, which onDestroy uses to remove it.
        Bus.getInstance().regist(getContext(), "add_follow_table", new Receiver(SubscribeMonitorFragment.class
                .getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle extras) {
                doRefresh();
            }
        });
    }

    /**
     * Rebuilds the whole menu from scratch: old buttons and pages are removed, then metrics are
     * grouped five per page. A null list leaves the menu as it was.
     */
    public final void buildFabMenuButtons(List<MetricEntity> subscribeMetricList) {
        if (subscribeMetricList == null) {
            return;
        }
        menu.hideMenuButton(false);
        menu.removeAllMenuButtons();
        int totalMetricPages = 0;
        int buttonTotal = subscribeMetricList.size();
        buttonPages.clear();
        // 每页最多 buttonsPerPage 个指标按钮，页末或列表末尾追加切换按钮
        for (int index = 0; index < buttonTotal; index++) {
            // Each index that is a multiple of five opens a new page, even when that entry is null
            // and adds no button; later entries still fill that page.
            if (index % buttonsPerPage == 0) {
                List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
                buttonPages.add(buttons);
                if (subscribeMetricList.get(index) == null) {
                    continue;
                }
                buttons.add(createMetricButton(subscribeMetricList.get(index)));
                // totalMetricPages counts the switch buttons added so far and becomes the tag of
                // the next one; it grows only when one is added.
                if (index != buttonTotal - 1) {
                    continue;
                }
                buttons.add(createSwitchButton(totalMetricPages));
            } else {
                List<FloatingActionButton> buttons = buttonPages.get(buttonPages.size() - 1);
                if (subscribeMetricList.get(index) == null) {
                    continue;
                }
                buttons.add(createMetricButton(subscribeMetricList.get(index)));
                // A switch button closes a full page or the last entry, except when the list ends
                // before any page was closed. With 7 metrics, index 4 closes page 0 with switch
                // tag 0 and index 6 ends page 1 with switch tag 1. With 3 or 5 metrics,
                // totalMetricPages is still 0 at the last index, so the single page gets no switch
                // button.
                if ((index != buttonTotal - 1 && (index + 1) % buttonsPerPage != 0)
                        || (totalMetricPages == 0 && index == buttonTotal - 1)) {
                    continue;
                }
                buttons.add(createSwitchButton(totalMetricPages));
            }
            totalMetricPages = totalMetricPages + 1;
        }
        // Only the current page's buttons are made visible; the rest stay GONE as created but are
        // still added to the menu, so switching pages only toggles visibility.
        for (List<FloatingActionButton> buttons : buttonPages) {
            for (FloatingActionButton button : buttons) {
                if (buttons == buttonPages.get(currentMenuPage)) {
                    button.setVisibility(View.VISIBLE);
                }
                menu.addMenuButton(button);
            }
        }
        // The menu button is shown 400 ms later with animation; if the activity has closed by
        // then, the exception is only logged.
        MainLooper.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    menu.showMenuButton(true);
                } catch (Exception e) {
                    Logger.debug("aliyun.app", "Activity is close.");
                }
            }
        }, 400);
    }

    /**
     * Mini add button labelled with the metric title; it starts GONE and carries the metric as its
     * tag for metricClickListener.
     */
    public final FloatingActionButton createMetricButton(MetricEntity metric) {
        FloatingActionButton button = new FloatingActionButton(hostActivity);
        button.setLabelText(metric.title);
        button.setImageResource(R.drawable.ic_add_white_24dp);
        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setColorNormal(ContextCompat.getColor(hostActivity, R.color.bg_primary));
        button.setColorPressed(ContextCompat.getColor(hostActivity, R.color.bg_disabled_state));
        button.setColorRipple(ContextCompat.getColor(hostActivity, R.color.bg_primary));
        button.setShadowColor(ContextCompat.getColor(hostActivity, R.color.white));
        button.setVisibility(View.GONE);
        button.setTag(metric);
        button.setOnClickListener(metricClickListener);
        return button;
    }

    /**
     * Switch button whose tag is the index of the page it closes; a click advances from that page
     * to the next and counts the event when moduleName is set.
     */
    public final FloatingActionButton createSwitchButton(int index) {
        FloatingActionButton button = new FloatingActionButton(hostActivity);
        button.setLabelText("切换监控项");
        button.setImageResource(R.drawable.ic_autorenew_white_24dp);
        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setColorNormal(ContextCompat.getColor(hostActivity, R.color.bg_primary));
        button.setColorPressed(ContextCompat.getColor(hostActivity, R.color.bg_disabled_state));
        button.setColorRipple(ContextCompat.getColor(hostActivity, R.color.bg_primary));
        button.setShadowColor(ContextCompat.getColor(hostActivity, R.color.white));
        button.setVisibility(View.GONE);
        button.setTag(new Integer(index));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer pageIndex = (Integer) view.getTag();
                switchMenuButtons(pageIndex);
                if (!TextUtils.isEmpty(moduleName)) {
                    TrackUtils.count(moduleName, "AddMonitor");
                }
            }
        });
        return button;
    }

    /**
     * Fetches the metrics that can be subscribed for this plugin. An empty pluginId skips the
     * call, and a parse failure is swallowed. The reply is cached in metricList even when the view
     * is gone, so onEvent can build the menu later.
     */
    public final void loadMetrics() {
        if (TextUtils.isEmpty(pluginId)) {
            return;
        }
        try {
            Mercury.getInstance().fetchData(
                    new QueryMetrics(Long.parseLong(pluginId), "subscribe"),
                    new GenericsCallback<CommonMobileResult<List<MetricEntity>>>() {
                        @Override
                        public void onSuccess(CommonMobileResult<List<MetricEntity>> result) {
                            super.onSuccess(result);
                            if (result != null && result.result != null) {
                                metricList = result.result;
                                if (viewReady) {
                                    buildFabMenuButtons(metricList);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Moves from currentMenuPage to the page after index, wrapping to 0; with two pages, a switch
     * tagged 1 gives (1 + 1) % 2 = 0. Old buttons are hidden and then new ones shown 50 ms apart
     * on one running delay, so with six buttons on the old page the hides run from 50 to 300 ms
     * and the first new button shows at 350 ms.
     */
    public final void switchMenuButtons(int index) {
        try {
            int newPageIndex = (index + 1) % buttonPages.size();
            final List<FloatingActionButton> buttons = buttonPages.get(currentMenuPage);
            List<FloatingActionButton> newButtons = buttonPages.get(newPageIndex);
            int delayCount = 0;
            for (final FloatingActionButton button : buttons) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.hide(true);
                        button.setVisibility(View.GONE);
                    }
                }, delayCount += 50);
            }
            for (final FloatingActionButton button : newButtons) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.show(true);
                        button.setVisibility(View.VISIBLE);
                    }
                }, delayCount += 50);
            }
            // The index changes at once, before the posted runnables run.
            currentMenuPage = newPageIndex;
        } catch (Exception e) {
        }
    }

    /**
     * A click closes the menu without animation and opens instance selection for the tagged
     * metric, passing its metric key, the plugin id and its maximum subscription count; a button
     * without a metric tag does nothing.
     */
    public class MetricClickListener implements View.OnClickListener {
        private MetricClickListener() {
        }

        @Override
        public void onClick(View view) {
            MetricEntity metric = (MetricEntity) view.getTag();
            if (metric != null) {
                menu.toggle(false);
                MonitorInstanceSelectActivity.Companion.startActivity(getActivity(), metric.metric, pluginId, metric.maxSubscribeCount);
            }
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {

    }

    /**
     * Set when the user picks the left button in the upgrade dialog; after that no split runs and
     * the dialog is not shown again until onActivityCreated resets it.
     */
    public boolean upgradeConfirmed;

    @Override
    public void onEvent(String s, Map<String, Object> map) {
        // On the first entry, both metrics and subscriptions are loaded; on later entries, the
        // cached metricList and subscribedCharts are redrawn, re-splitting only while the upgrade
        // is unconfirmed.
        if (isFirstIn()) {
            loadMetrics();
            doRefresh();
        } else {
            if (viewReady) {
                buildFabMenuButtons(metricList);
            }
            //用户尚未确认升级时，重新拆分有效和失效数据
            if (!upgradeConfirmed) {
                splitCharts(subscribedCharts);
            }
            applyMonitorList(subscribedCharts);
        }
    }

    @Override
    public void requestData() {
        // Next page is the current page plus one, with the base pageSize; here a non-numeric
        // pluginId is not caught.
        Mercury.getInstance().fetchData(new QuerySubscribes(Long.parseLong(pluginId), page.getCurrentPage() + 1, pageSize),
                new SubscribeMoreCallback(SubscribeMonitorFragment.this));
    }

    @Override
    public YunMonitorAdapter getAdapter() {
        // The adapter is created once on first request and reused; its delete listener opens the
        // confirmation dialog for the row index it reports.
        if (monitorAdapter == null) {
            monitorAdapter = new YunMonitorAdapter(getActivity(), moduleName,true);
            monitorAdapter.setListView(listView);
            monitorAdapter.setDeleteChartListener(new YunMonitorAdapter.DeleteChartListener() {
                @Override
                public void deleteItem(int index) {
                    showDeleteConfirmDialog(index);
                    if (!TextUtils.isEmpty(moduleName)) {
                        TrackUtils.count(moduleName, "DeleteMonitor");
                    }
                }
            });
        }
        return monitorAdapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with unresolved invalid charts brings the upgrade prompt back in
        // replace mode.
        if (isVisibleToUser && !upgradeConfirmed && invalidCharts.size() > 0) {
            showUpgradeConfirmDialog(false);
        }
    }

    /**
     * Vibrates for 500 ms and asks for confirmation. The chart is looked up only when the right
     * button is pressed, with a bounds check because the list may have changed meanwhile; a
     * successful delete refreshes the list.
     */
    public final void showDeleteConfirmDialog(final int index) {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
        // The previous dialog is passed into create together with the new texts.
        dialog = CommonDialog.create(hostActivity, dialog, null,
                getString(R.string.current_monitor_del_confirm),
                "取消", null, "确定", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        if (monitorAdapter.getList() != null
                                && index < monitorAdapter.getList().size()) {
                            YunMonitorEntity monitor = monitorAdapter.getList().get(index);
                            if (monitor != null && monitor.chartInfoEntity != null) {
                                Mercury.getInstance().fetchData(new DeleteSubscribe(monitorAdapter.getList().get(index).chartInfoEntity.id),
                                        new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
                                            @Override
                                            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                                                if (result != null && result.result != null && result.result.booleanValue) {
                                                    AliyunUI.showNewToast(getString(R.string.ecs_monitor_delete_success), 1);
                                                    doRefresh();
                                                } else {
                                                    AliyunUI.showNewToast(getString(R.string.ecs_monitor_delete_fail), 2);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Throwable e) {
                Logger.debug("aliyun.app", "show dialog error---" + e);
            }
        }
    }

    @Override
    public void requestRefreshData() {
        try {
            Mercury.getInstance().fetchData(new QuerySubscribes(Long.parseLong(pluginId), 1, pageSize),
                    new SubscribeRefreshCallback(SubscribeMonitorFragment.this));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /*
     * 将originData分拆成有效数据和无效数据
     */
    public final boolean splitCharts(List<ChartInfoEntity> originData) {
        if (CollectionUtils.isEmpty(originData)) {
            return true;
        }
        validCharts.clear();
        invalidCharts.clear();
        allCharts = originData;
        for (ChartInfoEntity chartInfoEntity : originData) {
            if (chartInfoEntity.valid) {
                validCharts.add(chartInfoEntity);
            } else {
                invalidCharts.add(chartInfoEntity);
            }
        }
        return invalidCharts.size() <= 0;
    }

    /**
     * Wraps each chart as a type 1 entity for this plugin and adds them after the adapter's
     * current rows; applyMonitorList does the same but replaces the rows, and it returns early on
     * null.
     */
    public final void appendMonitorList(List<ChartInfoEntity> charts) {
        List<YunMonitorEntity> monitorEntities = new ArrayList<>();
        for (ChartInfoEntity chartInfoEntity : charts) {
            YunMonitorEntity monitor = new YunMonitorEntity(Long.parseLong(pluginId));
            monitor.chartInfoEntity = chartInfoEntity;
            monitor.type = 1;
            monitorEntities.add(monitor);
        }
        monitorAdapter.setMoreList(monitorEntities);
        doRefresh();
    }

    public final void applyMonitorList(List<ChartInfoEntity> charts) {
        if (charts == null) {
            return;
        }
        List<YunMonitorEntity> monitorEntities = new ArrayList<>();
        for (ChartInfoEntity chartInfoEntity : charts) {
            YunMonitorEntity monitor = new YunMonitorEntity(Long.parseLong(pluginId));
            monitor.chartInfoEntity = chartInfoEntity;
            monitor.type = 1;
            monitorEntities.add(monitor);
        }
        monitorAdapter.setList(monitorEntities);
        doRefresh();
    }

    /**
     * Sends one delete request per invalid chart; each successful reply refreshes the list and
     * shows its own toast. The list is cleared as soon as the requests are sent, not when they
     * finish, so the prompt condition turns false at once.
     */
    public final void deleteInvalidSubscribes() {
        for (ChartInfoEntity chartInfoEntity : invalidCharts) {
            Mercury.getInstance().fetchData(new DeleteSubscribe(chartInfoEntity.id),
                    new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
                        @Override
                        public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                            if (result != null && result.result != null && result.result.booleanValue) {
                                doRefresh();
                                AliyunUI.showNewToast(getString(R.string.ecs_monitor_delete_success), 1);
                            } else {
                                AliyunUI.showNewToast(getString(R.string.ecs_monitor_delete_fail), 2);
                            }
                        }
                    });
        }
        invalidCharts.clear();
    }

    /**
     * Shown only while invalid charts are pending and the upgrade is unconfirmed; it cannot be
     * cancelled, so one of the two buttons decides. append chooses whether the chosen charts go
     * after the current rows or replace them.
     */
    public final void showUpgradeConfirmDialog(final boolean append) {
        if (invalidCharts.size() > 0 && !upgradeConfirmed) {
            dialog = CommonDialog.create(hostActivity, dialog, "订阅监控数据升级",
                    "因业务升级，您之前添加的部分订阅监控已失效。建议您删除原失效监控，并使用新指标重新添加。",
                    "暂不删除", null, "帮我删除", new CommonDialog.DialogListener() {
                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                            // Keeping them sets upgradeConfirmed, which stops later splits and
                            // prompts, and shows every chart of the last split, invalid ones
                            // included.
                            upgradeConfirmed = true;
                            if (append) {
                                appendMonitorList(allCharts);
                            } else {
                                applyMonitorList(allCharts);
                            }
                            doRefresh();
                        }

                        @Override
                        public void buttonRClick() {
                            // Deleting them removes invalid charts on the server and shows only
                            // valid ones; upgradeConfirmed stays false, so a later split that
                            // finds invalid charts prompts again.
                            deleteInvalidSubscribes();
                            if (append) {
                                appendMonitorList(validCharts);
                            } else {
                                applyMonitorList(validCharts);
                            }
                            doRefresh();
                        }
                    });
            dialog.setCancelable(false);
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Throwable e) {
                Logger.debug("aliyun.app", "show dialog error---" + e);
            }
        }
    }

    // 供同包的回调类访问下拉刷新列表和分页大小
    PullToRefreshListView getRefreshListView() {
        return pullToRefreshListView;
    }

    int getQueryPageSize() {
        return pageSize;
    }
}
