/*
 * Shows the followed OSS monitor entries as a list, with a floating action menu for adding more.
 * On activity creation it binds the buttons, sorts them into two groups, registers an event-bus
 * receiver and starts a refresh. Each refresh calls rpcGetFollowList, whose FollowListCallback
 * fills monitorAdapter. Metric buttons open an instance picker while fewer than 12 entries are
 * followed, and a long press deletes one entry after confirmation, then refreshes. An
 * "add_follow_table" bus event also refreshes, and onDestroy unregisters that receiver under the
 * fragment class name.
 */
package com.alibaba.aliyun.biz.products.oss.follow;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.products.base.instance.MonitorInstanceSelectActivity;
import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.biz.products.oss.home.OssHomeActivity;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorDelFollowRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorFollowListRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.core.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.app.MainLooper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OssFollowFragment extends AliyunListFragment<MonitorAdapter> implements View.OnClickListener {

    /**
     * Created lazily by getAdapter and shared with FollowListCallback, which replaces its list on
     * every fetch; onClick and the delete dialog read that list directly.
     */
    MonitorAdapter monitorAdapter;

    FloatingActionButton addMore;
    FloatingActionMenu addTable;
    FloatingActionButton InternetRX;
    FloatingActionButton InternetTX;
    FloatingActionButton IntranetRX;
    FloatingActionButton IntranetTX;
    FloatingActionButton GetRequest;
    FloatingActionButton InternalError;
    FloatingActionButton PutRequest;
    FloatingActionButton StorageUtilization;
    private String pluginId;


    /**
     * Step in milliseconds added before each show or hide post in toggleMenuItem.
     */
    private static final int animalDelay = 50;
    /**
     * Buttons shown in the external mode; addMore is also in normalFab, so a toggle hides it and
     * then shows it again.
     */
    private List<FloatingActionButton> extenalFab = new ArrayList<FloatingActionButton>();
    private List<FloatingActionButton> normalFab = new ArrayList<FloatingActionButton>();
    private CommonDialog mDialog;
    /**
     * First visible list position from the previous onScroll call, used to tell the scroll
     * direction.
     */
    private int mPreviousVisibleItem;


    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_oss_my_follow;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The init steps below read these fields, so every lookup must come before them.
        addMore = (FloatingActionButton) mView.findViewById(R.id.addMore);
        addTable = (FloatingActionMenu) mView.findViewById(R.id.addTable);
        InternetRX = (FloatingActionButton) mView.findViewById(R.id.InternetRX);
        InternetTX = (FloatingActionButton) mView.findViewById(R.id.InternetTX);
        IntranetRX = (FloatingActionButton) mView.findViewById(R.id.IntranetRX);
        IntranetTX = (FloatingActionButton) mView.findViewById(R.id.IntranetTX);
        GetRequest = (FloatingActionButton) mView.findViewById(R.id.GetRequest);
        InternalError = (FloatingActionButton) mView.findViewById(R.id.InternalError);
        PutRequest = (FloatingActionButton) mView.findViewById(R.id.PutRequest);
        StorageUtilization = (FloatingActionButton) mView.findViewById(R.id.StorageUtilization);

        initView();
        initOnClickListener();
        initFloatActionMenu();
        initBus();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.TRANSPARENT);

        doRefresh();
    }

    private void initFloatActionMenu() {
        // Hides the menu button without animation, then shows it animated after 400 ms; if that
        // delayed call throws because the activity has closed, it is logged instead of crashing.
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

        // GetRequest's visibility marks which group is showing: if it is visible, the normal group
        // is on screen and is swapped for the external one; otherwise the reverse.
        if (GetRequest.getVisibility() == View.VISIBLE) {
            // The delay accumulates across both loops, so every button animates in turn: with five
            // buttons per group, the hides run at 50 to 250 ms and the shows at 300 to 500 ms.
            int people = 0;
            for (final FloatingActionButton fab : normalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fab.hide(true);
                        fab.setVisibility(View.GONE);
                    }
                }, people = people + animalDelay);
            }
            for (final FloatingActionButton button : extenalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        button.show(true);
                        button.setVisibility(View.VISIBLE);

                    }
                }, people = people + animalDelay);
            }
        } else {
            int peopleB = 0;
            for (final FloatingActionButton fab : extenalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        fab.hide(true);
                        fab.setVisibility(View.GONE);
                    }
                }, peopleB = peopleB + animalDelay);
            }

            for (final FloatingActionButton button : normalFab) {
                MainLooper.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        button.show(true);
                        button.setVisibility(View.VISIBLE);

                    }
                }, peopleB = peopleB + animalDelay);
            }
        }

    }

    //get the list
    private void rpcGetFollowList(String pluginId) {
        // The result goes to a new FollowListCallback bound to this fragment, which fills
        // monitorAdapter and ends the loading state.
        DataFetcher.getInstance().fetchData(new MonitorFollowListRequest(pluginId), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FollowListCallback(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initOnClickListener() {
        addMore.setOnClickListener(this);
        InternetRX.setOnClickListener(this);
        InternetTX.setOnClickListener(this);
        IntranetRX.setOnClickListener(this);
        IntranetTX.setOnClickListener(this);
        GetRequest.setOnClickListener(this);
        InternalError.setOnClickListener(this);
        PutRequest.setOnClickListener(this);
        StorageUtilization.setOnClickListener(this);
    }

    private void initView() {
        // Taken from the hosting activity's intent; the same value is passed to both the list
        // request and the instance picker.
        pluginId = mActivity.getIntent().getStringExtra("pluginId_");
        addTable.setClosedOnTouchOutside(true);
        // addMore is added to both groups, so it stays available in either mode.
        normalFab.add(addMore);
        normalFab.add(InternalError);
        normalFab.add(GetRequest);
        normalFab.add(PutRequest);
        normalFab.add(StorageUtilization);

        extenalFab.add(addMore);
        extenalFab.add(InternetRX);
        extenalFab.add(InternetTX);
        extenalFab.add(IntranetRX);
        extenalFab.add(IntranetTX);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolling down (the first visible index grows) slides the menu away, and
                // scrolling back up restores it; the visibility checks stop the animation from
                // replaying on each callback in the same direction.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    if (addTable.getVisibility() != View.INVISIBLE ){
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_down);
                        addTable.startAnimation(animation);
                        addTable.setVisibility(View.INVISIBLE);
                    }
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    if(addTable.getVisibility() == View.INVISIBLE) {
                        Animation anim = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fab_up);
                        addTable.startAnimation(anim);
                        addTable.setVisibility(View.VISIBLE);
                    }
                }
                // Updated on every callback, even when nothing moved, so the next comparison uses
                // the latest position.
                mPreviousVisibleItem = firstVisibleItem;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is reduced by one before indexing the adapter's list, so
                // position 1 maps to entry 0.
                showSingleDelConfirmDialog(position - 1);

                TrackUtils.count("OSS_Con", "DeleteMonitor");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        setNoResultsText(mActivity.getString(R.string.monitor_info_title));
        setNoResultsDescText(mActivity.getString(R.string.monitor_info_desc));
    }

    private void initBus() {
        // The receiver is keyed by the class name, which onDestroy must pass to remove it.
        EventBus.getInstance().regist(getContext(), "add_follow_table", new EventReceiver(OssFollowFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle configuration) {

                doRefresh();
            }
        });
    }

    private void showSingleDelConfirmDialog(final int adapterPosition) {
        // The adapter's current list is indexed directly; an out-of-range position throws here,
        // before any vibration or dialog.
        final MonitorEntity entity = monitorAdapter.getList().get(adapterPosition);
        Vibrator vib = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(500);
        // The previous mDialog is passed in and replaced by the result. Only the right-button
        // callback is implemented, and it sends the delete request for the captured entity's id.
        mDialog = CommonDialog.create(mActivity, mDialog, null,
                getString(R.string.current_monitor_del_confirm), "取消", null, "确定",
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        // The entry was taken at long-press time, so a refresh before confirm
                        // does not change which follow is deleted.
                        DataFetcher.getInstance().fetchData(new MonitorDelFollowRequest(entity.id), DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {
                            @Override
                            public void onSuccess(ParamSetResult data) {
                                handleDeleteResult(data);
                            }

                            public void handleDeleteResult(ParamSetResult result) {
                                // On success the list is fetched again so the deleted entry
                                // disappears; on failure the list stays as it is and only a toast
                                // shows.
                                if (result.booleanValue) {
                                    ToastUtils.showNewToast("删除成功！", 1);
                                    doRefresh();
                                } else {
                                    ToastUtils.showNewToast("删除失败！", 2);
                                }
                            }
                            
                        });
                    }

                });
        // Any failure while showing the dialog is logged rather than thrown.
        try {
            if (null != mDialog) {
                mDialog.show();
            }
        } catch (Throwable ex) {
            AppLogger.debug("aliyun.app", "show dialog error---" + ex);
        }
    }

    @Override
    public void onClick(View v) {
        // addMore only swaps which button group is shown; every other registered button starts the
        // add-metric flow.
        if (v.getId() == R.id.addMore) {
            toggleMenuItem();
            TrackUtils.count("OSS_Con", "AddMonitor");
        } else {
            // The menu collapses without animation before the limit is checked.
            addTable.toggle(false);
            // At 12 or more followed entries nothing more can be added; with 11, the picker still
            // opens.
            if (monitorAdapter.getList().size() >= 12) {
                ToastUtils.showToast(getString(R.string.follow_list_max));
                return;
            }
            // The clicked button's resource entry name, such as InternetRX, is passed to the
            // picker, so the layout ids double as the values it receives.
            MonitorInstanceSelectActivity.Companion.startActivity(mActivity, mActivity.getResources().getResourceEntryName(v.getId()), pluginId, 0);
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
        // Created on the first call and then reused, so FollowListCallback and the click handlers
        // all work on the same instance.
        if (null == monitorAdapter) {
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
        // Removes the receiver from initBus by using the same class-name key.
        EventBus.getInstance().unregist(getContext(), OssFollowFragment.class.getName());
    }


    public void onBackPressed() {
        // An open menu is closed first; otherwise control goes back to the host, which must be an
        // OssHomeActivity or the cast throws.
        if (addTable.isOpened()) {
            addTable.toggle(true);
        } else {
            ((OssHomeActivity) getActivity()).superOnBackPressed();
        }
    }

}
