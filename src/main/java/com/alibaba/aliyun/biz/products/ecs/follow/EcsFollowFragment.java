/*
 * Shows the monitoring metrics the user follows for one ECS plugin, with a floating action menu to
 * add follows and a long-press dialog to delete one. onActivityCreated binds the buttons, sorts
 * them into two groups, wires the click, scroll and long-press listeners, registers an event-bus
 * receiver, and finally calls doRefresh. requestRefreshData loads the list from the server into
 * the adapter. An "add_follow_table" event or a successful delete re-runs doRefresh. The adapter's
 * list is read by both the delete dialog and the 12-follow limit check.
 */
package com.alibaba.aliyun.biz.products.ecs.follow;

import android.app.Service;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.products.base.instance.MonitorInstanceSelectActivity;
import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.biz.products.ecs.home.EcsHomeActivity;
import com.alibaba.aliyun.biz.products.ecs.home.EcsHomeEventListener;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorDelFollowRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorFollowListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The metric buttons are bound in onActivityCreated, so none of them may be used before that call.
 * In onClick, each metric button's resource id name becomes part of the metric key.
 */
public class EcsFollowFragment extends AliyunListFragment<MonitorAdapter> implements View.OnClickListener, EcsHomeEventListener {
    FloatingActionMenu addTable;
    FloatingActionButton addMore;
    FloatingActionButton CPUUtilization;
    FloatingActionButton MemoryUtilization;
    FloatingActionButton LoadAverage;
    FloatingActionButton DiskIORead;
    FloatingActionButton DiskIOWrite;
    FloatingActionButton DiskUtilization;
    FloatingActionButton InternetNetworkTX;
    FloatingActionButton InternetNetworkRX;
    FloatingActionButton TcpCount;
    FloatingActionButton ProcessCount;

    /**
     * Created lazily by getAdapter and then reused. The fetched list, the delete dialog's lookup
     * and the follow-count check in onClick all use this one instance.
     */
    MonitorAdapter monitorAdapter;
    private String pluginId;
    private CommonDialog mDialog;
    /**
     * First visible row index from the previous onScroll call. Comparing it with the current index
     * tells the scroll direction.
     */
    private int mPreviousVisibleItem;
    /**
     * The two button groups that toggleMenuItem swaps. addMore is in both groups, so each swap
     * hides it and then shows it again, keeping it reachable.
     */
    private List<FloatingActionButton> extenalFab = new ArrayList<FloatingActionButton>();
    private List<FloatingActionButton> normalFab = new ArrayList<FloatingActionButton>();
    /**
     * Milliseconds between the staggered posts in toggleMenuItem. With six buttons per group, the
     * twelve steps run at 50, 100, … 600 ms.
     */
    private static final int animalDelay = 50;

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_ecs_my_follow;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups must come before the init calls below, because those methods use the
        // fields directly.
        addTable = (FloatingActionMenu) mView.findViewById(R.id.addTable);
        addMore = (FloatingActionButton) mView.findViewById(R.id.addMore);
        CPUUtilization = (FloatingActionButton) mView.findViewById(R.id.CPUUtilization);
        MemoryUtilization = (FloatingActionButton) mView.findViewById(R.id.MemoryUtilization);
        LoadAverage = (FloatingActionButton) mView.findViewById(R.id.LoadAverage);
        DiskIORead = (FloatingActionButton) mView.findViewById(R.id.DiskIORead);
        DiskIOWrite = (FloatingActionButton) mView.findViewById(R.id.DiskIOWrite);
        DiskUtilization = (FloatingActionButton) mView.findViewById(R.id.DiskUtilization);
        InternetNetworkTX = (FloatingActionButton) mView.findViewById(R.id.InternetNetworkTX);
        InternetNetworkRX = (FloatingActionButton) mView.findViewById(R.id.InternetNetworkRX);
        TcpCount = (FloatingActionButton) mView.findViewById(R.id.TcpCount);
        ProcessCount = (FloatingActionButton) mView.findViewById(R.id.ProcessCount);
        initView();
        initOnClickListener();
        initFloatActionMenu();
        initBus();
        // Transparent divider and background, so only the item views themselves are drawn.
        listView.setDivider(new ColorDrawable(0x00000000));
        listView.setBackgroundColor(0x00000000);
        doRefresh();
    }

    private void initFloatActionMenu() {
        // The menu button starts hidden without animation, then slides in 400 ms later. If the
        // screen has closed by then, the exception is caught and logged.
        addTable.hideMenuButton(false);
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    addTable.showMenuButton(true);
                } catch (Exception e) {
                    AppLogger.debug("example.app", "Activity is close.");
                }
            }
        }, 400);

    }

    // Swaps the shown group of metric buttons, hiding and showing them one after another.
    private void toggleMenuItem() {
        // CPUUtilization belongs only to normalFab, so its visibility shows which group is on
        // screen.
        if (CPUUtilization.getVisibility() == View.VISIBLE) {
            // The same counter runs through both loops, so the shows start only after every hide.
            // Hides run at 50–300 ms and shows at 350–600 ms.
            int i = 0;
            for (final FloatingActionButton fab : normalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fab.hide(true);
                        fab.setVisibility(View.GONE);
                    }
                }, i += animalDelay);
            }
            for (final FloatingActionButton button : extenalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.show(true);
                        button.setVisibility(View.VISIBLE);
                    }
                }, i += animalDelay);
            }
        } else {
            int i = 0;
            for (final FloatingActionButton button : extenalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.hide(true);
                        button.setVisibility(View.GONE);
                    }
                }, i += animalDelay);
            }

            for (final FloatingActionButton button : normalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.show(true);
                        button.setVisibility(View.VISIBLE);
                    }
                }, i += animalDelay);
            }

        }
    }

    private void rpcGetFollowList(String pluginId) {
        // The request skips the cache in both directions, so every refresh reads fresh data.
        // bindAdapterData replaces the adapter's whole list with the result.
        DataFetcher.getInstance().fetchData(new MonitorFollowListRequest(pluginId), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<MonitorEntity>>() {
            @Override
            public void bindAdapterData(List<MonitorEntity> result) {
                monitorAdapter.setList(result);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initOnClickListener() {
        addMore.setOnClickListener(this);
        CPUUtilization.setOnClickListener(this);
        MemoryUtilization.setOnClickListener(this);
        LoadAverage.setOnClickListener(this);
        DiskIORead.setOnClickListener(this);
        DiskIOWrite.setOnClickListener(this);
        DiskUtilization.setOnClickListener(this);
        InternetNetworkTX.setOnClickListener(this);
        InternetNetworkRX.setOnClickListener(this);
        TcpCount.setOnClickListener(this);
        ProcessCount.setOnClickListener(this);
    }

    private void initView() {
        // Read from the host activity's intent. It is used both by the follow-list request and
        // when opening the instance picker.
        pluginId = mActivity.getIntent().getStringExtra("pluginId_");
        addTable.setClosedOnTouchOutside(true);
        normalFab.add(addMore);
        normalFab.add(CPUUtilization);
        normalFab.add(MemoryUtilization);
        normalFab.add(LoadAverage);
        normalFab.add(InternetNetworkTX);
        normalFab.add(InternetNetworkRX);

        extenalFab.add(addMore);
        extenalFab.add(DiskUtilization);
        extenalFab.add(DiskIORead);
        extenalFab.add(DiskIOWrite);
        extenalFab.add(TcpCount);
        extenalFab.add(ProcessCount);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A growing first-visible index means the user is scrolling down, so the menu
                // slides away with fab_down. The visibility check keeps the animation from
                // replaying on every scroll callback.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    if (addTable.getVisibility() != View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fab_down));
                        addTable.setVisibility(View.INVISIBLE);
                    }
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    // Scrolling back up brings the menu back with fab_up, but only if it is
                    // currently hidden.
                    if (addTable.getVisibility() == View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fab_up));
                        addTable.setVisibility(View.VISIBLE);
                    }
                }

                // Updated on every callback, so the direction is always judged against the last
                // reported position.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is lowered by one before it is used as an adapter index, so
                // long-pressing row 3 targets list entry 2. Returning false leaves the long press
                // unconsumed.
                showSingleDelConfirmDialog(position - 1);
                TrackUtils.count("ECS_Con", "DeleteMonitor");
                return false;
            }
        });
        setNoResultsText(mActivity.getString(R.string.monitor_info_title));
        setNoResultsDescText(mActivity.getString(R.string.monitor_info_desc));
    }


    private void initBus() {
        // The receiver is keyed by the class name, and onDestroy unregisters it with the same key.
        EventBus.getInstance().regist(getContext(), "add_follow_table", new EventReceiver(EcsFollowFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle closureParams) {
                doRefresh();
            }
        });

    }

    private void showSingleDelConfirmDialog(final int position) {
        // The entity is looked up from the adapter's current list by the shifted index.
        final MonitorEntity entity = monitorAdapter.getList().get(position);
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        // A 500 ms vibration confirms the long press before the dialog appears.
        vibrator.vibrate(500);
        // The earlier dialog is passed back into create. Only the right-hand button sends the
        // delete request; the left one has no listener.
        mDialog = CommonDialog.create(mActivity, mDialog, null, getString(R.string.current_monitor_del_confirm), "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                // The entry was taken at long-press time, so a refresh while the dialog is open
                // does not change which follow is deleted.
                DataFetcher.getInstance().fetchData(new MonitorDelFollowRequest(entity.id), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {
                    @Override
                    public void onSuccess(ParamSetResult result) {
                        handleDeleteResult(result);
                    }

                    public void handleDeleteResult(ParamSetResult deleteResult) {
                        // A true booleanValue reloads the list so the deleted row disappears.
                        // Otherwise only a failure toast is shown and the list stays as it is.
                        if (deleteResult.booleanValue) {
                            ToastUtils.showNewToast("删除成功！", 1);
                            doRefresh();
                        } else {
                            ToastUtils.showNewToast("删除失败！", 2);
                        }
                    }
                });
            }
        });
        // Showing the dialog can throw if the window is gone, so errors are only logged.
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            AppLogger.debug("example.app", "show dialog error---" + e);
        }
    }

    @Override
    public void onEvent(String processName, Map<String, Object> handleIntentBundle) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // addMore only swaps the visible button group. Every other registered button stands for a
        // metric to follow.
        if (v.getId() == R.id.addMore) {
            toggleMenuItem();
            TrackUtils.count("ECS_Con", "AddMonitor");
        } else {
            // The menu closes without animation before the limit check or the screen change.
            addTable.toggle(false);
            // At most 12 follows are allowed. With 12 entries already loaded, a toast is shown
            // instead of the picker.
            if (monitorAdapter.getList().size() >= 12) {
                ToastUtils.showToast(getString(R.string.follow_list_max));
            } else {
                // The metric key is "vm." plus the button's resource entry name, so clicking
                // CPUUtilization passes "vm.CPUUtilization". Layout ids therefore have to match
                // metric names.
                MonitorInstanceSelectActivity.Companion.startActivity(getActivity(),
                        "vm." + mActivity.getResources().getResourceEntryName(v.getId()), pluginId, 0);
            }
        }
    }

    @Override
    public void requestRefreshData() {
        rpcGetFollowList(pluginId);
    }

    @Override
    public void requestData() {
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
    }

    @Override
    public MonitorAdapter getAdapter() {
        // The adapter is built once and bound to the list view. Later calls return the same
        // instance.
        if (monitorAdapter == null) {
            monitorAdapter = new MonitorAdapter(getActivity());
            monitorAdapter.setListView(listView);
        }
        return monitorAdapter;
    }

    protected void setTitle() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same key used in initBus, so later events no longer reach this
        // fragment.
        EventBus.getInstance().unregist(getContext(), EcsFollowFragment.class.getName());
    }

    public void onBackPressed() {
        // An open menu absorbs the first back press by closing with animation. Only a second press
        // reaches the host.
        if (addTable.isOpened()) {
            addTable.toggle(true);
            return;
        }
        // The cast assumes this fragment is always hosted by EcsHomeActivity.
        EcsHomeActivity activity = (EcsHomeActivity) getActivity();
        activity.superOnBackPressed();
    }

}
