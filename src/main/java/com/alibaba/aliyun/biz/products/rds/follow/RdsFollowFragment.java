/*
 * Shows the monitoring metrics a user follows for one RDS plugin, with a floating menu of metric
 * buttons for adding more. onActivityCreated binds the menu and its five buttons, reads the plugin
 * id from the host activity's intent, wires the listeners and an event-bus receiver, then
 * refreshes. requestRefreshData fetches the follow list and puts it into monitorAdapter, which the
 * delete dialog and the 12-entry limit check also read. A long press on a row asks to delete that
 * entry and refreshes on success; the "add_follow_table" event also triggers a refresh.
 */
package com.alibaba.aliyun.biz.products.rds.follow;

import android.app.Service;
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
import com.alibaba.aliyun.biz.products.rds.home.RdsHomeActivity;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorDelFollowRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorFollowListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.List;
import java.util.Map;

public class RdsFollowFragment extends AliyunListFragment<MonitorAdapter> implements View.OnClickListener {
    /**
     * The view ids of these buttons also act as metric keys: onClick sends the clicked button's
     * resource entry name to the picker, so renaming an id in the layout changes the key that is
     * sent.
     */
    FloatingActionButton DiskUsage;
    FloatingActionButton CpuUsage;

    FloatingActionButton MemoryUsage;
    FloatingActionButton ConnectionUsage;
    FloatingActionButton IOPSUsage;
    /**
     * Menu that holds the five buttons; the scroll listener hides it while the list moves down.
     */
    FloatingActionMenu addTable;

    /**
     * Taken from the "pluginId_" intent extra and used both to fetch the list and to open the
     * picker; it is null if the extra is absent.
     */
    private String pluginId;
    /**
     * Created lazily in getAdapter and shared by the fetch callback, the delete dialog and the add
     * limit check.
     */
    MonitorAdapter monitorAdapter;
    /**
     * First visible position from the previous scroll callback, compared with the new one to tell
     * the scroll direction.
     */
    private int mPreviousVisibleItem;

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_rds_my_follow;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must be bound before the init calls below, because initView,
        // initOnClickListener and initFloatActionMenu all use these fields.
        DiskUsage = (FloatingActionButton) mView.findViewById(R.id.DiskUsage);
        CpuUsage = (FloatingActionButton) mView.findViewById(R.id.CpuUsage);
        MemoryUsage = (FloatingActionButton) mView.findViewById(R.id.MemoryUsage);
        ConnectionUsage = (FloatingActionButton) mView.findViewById(R.id.ConnectionUsage);
        IOPSUsage = (FloatingActionButton) mView.findViewById(R.id.IOPSUsage);
        addTable = (FloatingActionMenu) mView.findViewById(R.id.addTable);
        initView();
        initOnClickListener();
        initFloatActionMenu();
        initBus();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.TRANSPARENT);
        doRefresh();
    }

    private void initFloatActionMenu() {
        // The button is hidden at once and shown with animation 400 ms later; if the view is gone
        // by then, the exception is only logged.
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

    private void rpcGetFollowList(String pluginId_) {
        // Each result replaces the adapter's whole list and then ends the loading state.
        DataFetcher.getInstance().fetchData(new MonitorFollowListRequest(pluginId_), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<MonitorEntity>>() {
            public void applyList(List<MonitorEntity> list) {
                monitorAdapter.setList(list);
                onLoadComplete();
            }

            @Override
            public void bindAdapterData(List<MonitorEntity> result) {
                applyList(result);
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the same class-name tag given to the EventReceiver in initBus, so the
        // receiver stops refreshing this destroyed view.
        EventBus.getInstance().unregist(getContext(), RdsFollowFragment.class.getName());
    }

    private void initOnClickListener() {
        CpuUsage.setOnClickListener(this);
        MemoryUsage.setOnClickListener(this);
        DiskUsage.setOnClickListener(this);
        IOPSUsage.setOnClickListener(this);
        ConnectionUsage.setOnClickListener(this);
    }

    private void initView() {
        pluginId = mActivity.getIntent().getStringExtra("pluginId_");
        addTable.setClosedOnTouchOutside(true);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //列表向下滚动时隐藏FAB，向上滚动时重新显示
                if (firstVisibleItem > mPreviousVisibleItem) {
                    // The visibility checks make each direction animate only once: scrolling from
                    // first item 3 to 4 hides the menu, and 4 to 5 does nothing more.
                    if (addTable.getVisibility() != View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_down));
                        addTable.setVisibility(View.INVISIBLE);
                    }
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    if (addTable.getVisibility() == View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_up));
                        addTable.setVisibility(View.VISIBLE);
                    }
                }
                // Stored on every callback, including ones with no movement.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The adapter index is one less than the list position, so position 1 maps to the
                // first followed entry. Returning false leaves the long press unconsumed.
                showSingleDelConfirmDialog(position - 1);
                TrackUtils.count("RDS_Con", "DeleteMonitor");
                return false;
            }
        });

        // Text shown when the fetched list is empty.
        setNoResultsText(mActivity.getString(R.string.monitor_info_title));
        setNoResultsDescText(mActivity.getString(R.string.monitor_info_desc));
    }

    private void initBus() {
        EventBus.getInstance().regist(getContext(), "add_follow_table", new EventReceiver(RdsFollowFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> objects, Bundle bundle) {
                //刷新
                doRefresh();
            }
        });
    }

    /**
     * Passed back into CommonDialog.create on each long press along with the new listener.
     */
    private CommonDialog mDialog;

    private void showSingleDelConfirmDialog(final int position) {
        // The entity is captured now, so the delete targets the pressed row even if the list is
        // refreshed before the user confirms.
        final MonitorEntity entity = monitorAdapter.getList().get(position);
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 500 ms as long-press feedback.
        vibrator.vibrate(500);
        // The left cancel button has no listener; only the right confirm button sends the delete
        // request.
        mDialog = CommonDialog.create(mActivity, mDialog, null, getString(R.string.current_monitor_del_confirm), "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                //删除监控该实例
                DataFetcher.getInstance().fetchData(new MonitorDelFollowRequest(entity.id), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {
                    @Override
                    public void onSuccess(ParamSetResult result) {
                        onDeleteResult(result);
                    }

                    public void onDeleteResult(ParamSetResult result) {
                        // On a false result the list is left unchanged and only a failure toast is
                        // shown.
                        if (result.booleanValue) {
                            ToastUtils.showNewToast("删除成功！", 1);
                            //删除成功后刷新数据
                            doRefresh();
                        } else {
                            ToastUtils.showNewToast("删除失败！", 2);
                        }
                    }
                });
            }
        });
        // Any error while showing the dialog is logged and ignored.
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Throwable e) {
            AppLogger.debug("aliyun.app", "show dialog error---" + e);
        }
    }

    @Override
    public void onClick(View view) {
        // Closes the menu without animation before the limit check, whatever the outcome.
        addTable.toggle(false);
        // With 12 or more entries followed, a toast is shown and the picker is not opened; the
        // AddMonitor count below is tracked in both cases.
        if (monitorAdapter.getList().size() >= 12) {
            ToastUtils.showToast(getString(R.string.follow_list_max));
        } else {
            // For the button with id CpuUsage, the key passed is the string "CpuUsage".
            MonitorInstanceSelectActivity.Companion.startActivity(mActivity, mActivity.getResources().getResourceEntryName(view.getId()), pluginId, 0);
        }
        TrackUtils.count("RDS_Con", "AddMonitor");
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

    protected void setTitle() {

    }

    @Override
    public MonitorAdapter getAdapter() {
        // Created once and reused, and bound to listView when it is created.
        if (monitorAdapter == null) {
            monitorAdapter = new MonitorAdapter(getActivity());
            monitorAdapter.setListView(listView);
        }
        return monitorAdapter;
    }

    public void onBackPressed() {
        // Back first closes an open menu with animation; only a closed menu lets back reach the
        // host activity, which this cast requires to be an RdsHomeActivity.
        if (addTable.isOpened()) {
            addTable.toggle(true);
        } else {
            ((RdsHomeActivity) getActivity()).superOnBackPressed();
        }
    }
}
