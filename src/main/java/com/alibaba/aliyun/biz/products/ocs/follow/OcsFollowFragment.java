/*
 * Lists the monitor charts followed for one instance, chosen by the pluginId_ intent extra, and
 * lets the user add or delete follows. Refreshes go through rpcGetFollowList, whose callback fills
 * monitorAdapter. A confirmed long-press delete or an add_follow_table bus event triggers another
 * refresh. A floating menu holds metric buttons in two groups, normalFab and extenalFab, which
 * share addMore. Tapping addMore swaps the visible group with staggered delays, while any other
 * button opens instance selection unless 12 follows already exist. The menu hides while the list
 * scrolls down and comes back when it scrolls up.
 */
package com.alibaba.aliyun.biz.products.ocs.follow;

import android.content.Context;
import android.graphics.Color;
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
import com.alibaba.aliyun.biz.products.ocs.home.OcsHomeActivity;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorDelFollowRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorFollowListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetch.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OcsFollowFragment extends AliyunListFragment<MonitorAdapter> implements View.OnClickListener {

    /**
     * Package-visible so OcsFollowRefreshCallback can put the fetched list into it; getAdapter
     * creates it.
     */
    MonitorAdapter monitorAdapter;
    private String pluginId;
    FloatingActionMenu addTable;
    FloatingActionButton addMore, ItemCount, IntranetIn, IntranetOut,
            UsedMemCache, HitRate, UsedQps, Evict;
    /**
     * First visible row from the previous onScroll call, used to tell the scroll direction.
     */
    private int mPreviousVisibleItem;
    /**
     * addMore is in both lists, so each toggle hides it and then shows it again, and it ends up
     * visible.
     */
    private List<FloatingActionButton> extenalFab = new ArrayList<FloatingActionButton>();
    private List<FloatingActionButton> normalFab = new ArrayList<FloatingActionButton>();
    private CommonDialog mDialog;
    /**
     * Milliseconds added between successive button animations in toggleMenuItem.
     */
    private static final int animalDelay = 50;

    @Override
    protected int getLayoutId() {
        return R.layout.module_ocs_my_follow;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addTable = (FloatingActionMenu) mView.findViewById(R.id.addTable);
        addMore = (FloatingActionButton) mView.findViewById(R.id.addMore);
        ItemCount = (FloatingActionButton) mView.findViewById(R.id.ItemCount);
        IntranetIn = (FloatingActionButton) mView.findViewById(R.id.IntranetIn);
        IntranetOut = (FloatingActionButton) mView.findViewById(R.id.IntranetOut);
        UsedMemCache = (FloatingActionButton) mView.findViewById(R.id.UsedMemCache);
        HitRate = (FloatingActionButton) mView.findViewById(R.id.HitRate);
        UsedQps = (FloatingActionButton) mView.findViewById(R.id.UsedQps);
        Evict = (FloatingActionButton) mView.findViewById(R.id.Evict);
        // The buttons have to be looked up first, because initView puts them into the two groups.
        // initView also reads pluginId, which requestRefreshData sends.
        initView();
        initOnClickListener();
        initFloatActionMenu();
        initBus();
        // This removes the divider and background.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.TRANSPARENT);
        doRefresh();
    }

    private void initFloatActionMenu() {
        // The menu button is hidden without animation, then shown with animation after 400 ms. The
        // try only logs if showing fails by the time the delayed task runs.
        addTable.hideMenuButton(false);
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    addTable.showMenuButton(true);
                } catch (Exception e) {
                    AppLogger.debug("aliyun.app", "Activity is close.");
                }
            }
        }, 400);
    }

    private void toggleMenuItem() {
        // Evict belongs only to normalFab, so its visibility tells which group is showing.
        if (Evict.getVisibility() == View.VISIBLE) {
            // The delay grows 50 ms per post: the five normalFab buttons hide at 50 to 250 ms,
            // then the four extenalFab buttons show at 300 to 450 ms.
            int delay = 0;
            for (final FloatingActionButton fab : normalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fab.hide(true);
                        // GONE after the animated hide means the button also takes no space in the
                        // layout.
                        fab.setVisibility(View.GONE);
                    }
                }, delay += animalDelay);
            }
            for (final FloatingActionButton button : extenalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.show(true);
                        button.setVisibility(View.VISIBLE);
                    }
                }, delay += animalDelay);
            }
        } else {
            // Mirror order: the four extenalFab buttons hide at 50 to 200 ms, then the five
            // normalFab buttons show at 250 to 500 ms.
            int delay = 0;
            for (final FloatingActionButton button : extenalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.hide(true);
                        button.setVisibility(View.GONE);
                    }
                }, delay += animalDelay);
            }
            for (final FloatingActionButton fab : normalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fab.show(true);
                        fab.setVisibility(View.VISIBLE);
                    }
                }, delay += animalDelay);
            }
        }

    }

    private void rpcGetFollowList(String pluginId) {

        // Each request gets a new OcsFollowRefreshCallback, which passes the returned entities to
        // monitorAdapter.setList.
        DataFetcher.getInstance()
                .fetchData(new MonitorFollowListRequest(pluginId),
                        DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new OcsFollowRefreshCallback(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initOnClickListener() {
        addMore.setOnClickListener(this);
        ItemCount.setOnClickListener(this);
        IntranetIn.setOnClickListener(this);
        IntranetOut.setOnClickListener(this);
        UsedMemCache.setOnClickListener(this);
        HitRate.setOnClickListener(this);
        UsedQps.setOnClickListener(this);
        Evict.setOnClickListener(this);
    }

    private void initView() {
        // Read once here; each refresh and each instance-selection launch sends this id, and it is
        // null if the extra is absent.
        pluginId = mActivity.getIntent().getStringExtra("pluginId_");
        addTable.setClosedOnTouchOutside(true);
        // addMore goes into both groups so it stays reachable whichever group is shown.
        normalFab.add(addMore);
        normalFab.add(UsedMemCache);
        normalFab.add(HitRate);
        normalFab.add(UsedQps);
        normalFab.add(Evict);
        extenalFab.add(addMore);
        extenalFab.add(ItemCount);
        extenalFab.add(IntranetIn);
        extenalFab.add(IntranetOut);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A larger first row than last time means scrolling down, so the menu animates out
                // once; a smaller one brings it back, and an equal one changes nothing.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    // scroll down hide fab
                    if (addTable.getVisibility() != View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_down));
                        // INVISIBLE, rather than GONE, keeps the menu's space and also serves as
                        // the hidden flag that the checks above test.
                        addTable.setVisibility(View.INVISIBLE);
                    }
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    // scroll up show fab
                    if (addTable.getVisibility() == View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_up));
                        addTable.setVisibility(View.VISIBLE);
                    }
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The list position is reduced by one before it indexes the adapter list, so a
                // long press on position 3 offers to delete adapter entry 2.
                showSingleDelConfirmDialog(position - 1);
                TrackUtils.count("OCS_Con", "DeleteMonitor");
                return false;
            }
        });
        setNoResultsText(mActivity.getString(R.string.monitor_info_title));
        setNoResultsDescText(mActivity.getString(R.string.monitor_info_desc));

    }

    private void initBus() {
        EventBus.getInstance().regist(getContext(), "add_follow_table",
                new EventReceiver(OcsFollowFragment.class.getName()) {
                    @Override
                    public void onReceiver(Map<String, Object> values, Bundle bundle) {
                        doRefresh();
                    }
                });
    }

    /**
     * position is an adapter index. The entity is taken from the adapter's list at long-press time,
     * so a refresh before confirm does not change which follow is deleted.
     */
    private void showSingleDelConfirmDialog(final int position) {
        final MonitorEntity entity = monitorAdapter.getList().get(position);
        // 开启震动
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
        // Only the confirm callback, buttonRClick, sends a delete, using the id of the entity
        // captured above.
        mDialog = CommonDialog.create(
                mActivity,
                mDialog,
                null,
                getString(R.string.current_monitor_del_confirm),
                "取消", null, "确定",
                new CommonDialog.DialogListener() {

                    @Override
                    public void buttonRClick() {

                        DataFetcher.getInstance()
                                .fetchData(
                                        new MonitorDelFollowRequest(entity.id),
                                        DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {
                                            @Override
                                            public void onSuccess(ParamSetResult r) {
                                                handleDeleteResult(r);
                                            }

                                            /*
                                             * 处理删除返回结果
                                             */
                                            public void handleDeleteResult(ParamSetResult response) {
                                                // booleanValue carries the outcome: on success the
                                                // list is reloaded so the deleted follow disappears,
                                                // and on failure the list stays as it is.
                                                if (response.booleanValue) {
                                                    // 删除成功
                                                    ToastUtils.showNewToast("删除成功！", 1);
                                                    doRefresh();
                                                } else {
                                                    ToastUtils.showNewToast("删除失败！", 2);
                                                }
                                            }
                                        });
                    }
                });
        // Any Throwable raised while showing the dialog is only logged, so a failed show does not
        // propagate out of the long-press handler.
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            AppLogger.debug("aliyun.app", "show dialog error---" + e);
        }

    }

    @Override
    public void onClick(View v) {
        // addMore only swaps the visible group; every other button on the menu is a metric button.
        if (v.getId() == R.id.addMore) {
            toggleMenuItem();
            TrackUtils.count("OCS_Con", "AddMonitor");
        } else {
            // Closes the menu without animation before any toast or launch.
            addTable.toggle(false);
            // Caps follows at 12: with 12 or more entries in the adapter list, a toast appears
            // instead of the selection screen.
            if (monitorAdapter.getList().size() >= 12) {
                ToastUtils.showToast(getString(R.string.follow_list_max));
            } else {
                // The clicked view's resource entry name, such as HitRate for the HitRate button,
                // is sent along with pluginId as the metric to follow.
                MonitorInstanceSelectActivity.Companion.startActivity(mActivity,
                        mActivity.getResources().getResourceEntryName(v.getId()), pluginId, 0);
            }
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public void requestRefreshData() {
        // Each refresh fetches the follow list for the pluginId read in initView.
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
        // Created once and bound to listView; the refresh callback writes into this same instance.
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
        // Unregisters by the class-name tag used in initBus, so the bus event no longer calls
        // doRefresh after the fragment is destroyed.
        EventBus.getInstance().unregist(getContext(), OcsFollowFragment.class.getName());
    }

    public void onBackPressed() {
        // An open menu is closed with animation and the back press ends there. Otherwise the press
        // goes to the host's superOnBackPressed, so the host activity must be an OcsHomeActivity.
        if (addTable.isOpened()) {
            addTable.toggle(true);
        } else {
            ((OcsHomeActivity) getActivity()).superOnBackPressed();
        }
    }

}
