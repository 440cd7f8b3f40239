/*
 * Lists the CDN monitors a user follows for one plugin, and offers a floating menu for adding or
 * removing them. The list comes from a no-cache request with the pluginId taken from the host
 * activity's intent. The menu holds two button sets that swap places with staggered animations.
 * The first set covers QPS, BPS, hit rate and source BPS; the second covers 2xx, 3xx, 4xx, 5xx and
 * other status codes. Picking a metric opens instance selection, unless the list already holds 12
 * or more monitors. A long press on a row opens a reused confirm dialog that deletes that monitor.
 * An EventBus receiver is registered for "add_follow_table" and removed again in onDestroy.
 */
package com.alibaba.aliyun.biz.products.cdn.follow;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.base.instance.InstanceSelectActivity;
import com.alibaba.aliyun.biz.products.base.monitor.MonitorAdapter;
import com.alibaba.aliyun.biz.products.cdn.home.CdnHomeActivity;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.cache.bean.MonitorEntity;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorDelFollowRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.monitor.MonitorFollowListRequest;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

public class CdnFollowFragment extends AliyunListFragment<MonitorAdapter> implements View.OnClickListener{

    /**
     * Created lazily in getAdapter. Its list is read both by the 12-entry limit in onClick and by
     * the long-press delete.
     */
    MonitorAdapter monitorAdapter;
    private String pluginId;
    /**
     * The first visible row index from the previous onScroll call. Comparing against it tells the
     * scroll direction.
     */
    int mPreviousVisibleItem;
    /**
     * Gap in milliseconds between one button's animation and the next when the sets swap.
     */
    private static final int animalDelay = 50;
    /**
     * addMore sits in both lists, so a swap hides it with the outgoing set and shows it again with
     * the incoming one.
     */
    private List<FloatingActionButton> extenalFab = new ArrayList<FloatingActionButton>();
    private List<FloatingActionButton> normalFab = new ArrayList<FloatingActionButton>();
    @Bind(R.id.addTable)
    FloatingActionMenu addTable;
    @Bind(R.id.addMore)
    FloatingActionButton addMore;
    @Bind(R.id.code2xx)
    FloatingActionButton code2xx;
    @Bind(R.id.code3xx)
    FloatingActionButton code3xx;
    @Bind(R.id.code4xx)
    FloatingActionButton code4xx;
    @Bind(R.id.code5xx)
    FloatingActionButton code5xx;
    @Bind(R.id.codeOther)
    FloatingActionButton codeOther;
    @Bind(R.id.QPS)
    FloatingActionButton QPS;
    @Bind(R.id.BPS)
    FloatingActionButton BPS;
    @Bind(R.id.hitRate)
    FloatingActionButton hitRate;
    @Bind(R.id.srcBps)
    FloatingActionButton srcBps;
    @Bind(R.id.main_content)
    RelativeLayout mainContent;

    Dialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.module_cdn_my_follow;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the init methods below, since they all dereference the bound button and
        // menu fields.
        ButterKnife.bind(this, mView);
        initView();
        initOnClickListener();
        initFloatActionMenu();
        initBus();
        // Rows show no divider and the list no background.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setBackgroundColor(Color.TRANSPARENT);
        doRefresh();
    }

    private void initFloatActionMenu() {
        // hide the menu first, show it again after a delay
        addTable.hideMenuButton(false);
        // The menu stays hidden for 400 ms and then animates in. The posted call can run after the
        // view is gone, so it goes through the exception-catching wrapper.
        MainLooper.getInstance().postDelayed(this::showMenuButtonSafely, 400);

    }


    /**
     * 显示浮窗，Activity已关闭时忽略异常
     */
    final void showMenuButtonSafely() {
        try {
            addTable.showMenuButton(true);
        } catch (Exception e) {
            Logger.debug("aliyun.app", "Activity is close.");
        }
    }

    //切换两组按钮
    private void toggleMenuItem() {
        // QPS stands for which set is shown. From the metric set, the five normal buttons hide at
        // 50 to 250 ms and the six code buttons show at 300 to 550 ms. The other way round, the
        // code buttons hide at 50 to 300 ms and the normal ones show at 350 to 600 ms.
        if (QPS.getVisibility() == View.VISIBLE) {
            int delay = 0;
            for (FloatingActionButton fab : normalFab) {
                // The delay is increased before use, so the first animation starts at 50 ms, not
                // 0.
                MainLooper.getInstance().postDelayed(() -> hideFab(fab), delay += animalDelay);
            }
            for (FloatingActionButton fab : extenalFab) {
                MainLooper.getInstance().postDelayed(() -> showFab(fab), delay += animalDelay);
            }
        } else {
            int delay = 0;
            for (FloatingActionButton fab : extenalFab) {
                MainLooper.getInstance().postDelayed(() -> hideExternalFab(fab), delay += animalDelay);
            }
            for (FloatingActionButton fab : normalFab) {
                MainLooper.getInstance().postDelayed(() -> showNormalFab(fab), delay += animalDelay);
            }
        }
    }

    /**
     * Setting GONE after the animated hide lets the next toggle read the new state from
     * getVisibility.
     */
    static void hideFab(FloatingActionButton fab) {
        fab.hide(true);
        fab.setVisibility(View.GONE);
    }

    static void showFab(FloatingActionButton fab) {
        fab.show(true);
        fab.setVisibility(View.VISIBLE);
    }


    static void hideExternalFab(FloatingActionButton fab) {
        fab.hide(true);
        fab.setVisibility(View.GONE);
    }


    static void showNormalFab(FloatingActionButton fab) {
        fab.show(true);
        fab.setVisibility(View.VISIBLE);
    }

    private void rpcGetFollowList(String pluginId) {
        // Always fetches from the network without caching. The reply goes to FollowListCallback,
        // which holds this fragment.
        Mercury.getInstance().fetchData(new MonitorFollowListRequest(pluginId),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new FollowListCallback(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every @Bind field through the generated binder.
        ButterKnife.unbind(this);
    }

    private void initOnClickListener() {
        // All ten buttons share onClick, which tells them apart by view id.
        addMore.setOnClickListener(this);
        code2xx.setOnClickListener(this);
        code3xx.setOnClickListener(this);
        code4xx.setOnClickListener(this);
        code5xx.setOnClickListener(this);
        codeOther.setOnClickListener(this);
        QPS.setOnClickListener(this);
        BPS.setOnClickListener(this);
        hitRate.setOnClickListener(this);
        srcBps.setOnClickListener(this);

    }

    private void initView() {
        // The same pluginId drives the list fetch and is passed on to instance selection.
        pluginId = mActivity.getIntent().getStringExtra("pluginId_");
        addTable.setClosedOnTouchOutside(true);
        // The order of these adds is the order the buttons animate in toggleMenuItem.
        normalFab.add(addMore);
        normalFab.add(QPS);
        normalFab.add(BPS);
        normalFab.add(hitRate);
        normalFab.add(srcBps);
        extenalFab.add(addMore);
        extenalFab.add(code2xx);
        extenalFab.add(code3xx);
        extenalFab.add(code4xx);
        extenalFab.add(code5xx);
        extenalFab.add(codeOther);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Example: moving from row 4 to row 5 hides the menu, and back from 5 to 4 shows
                // it. An unchanged index changes nothing, and the visibility checks keep the
                // animation from replaying.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    // 第一个可视的ITEM>上一个，列表内容向上移，隐藏菜单
                    if (addTable.getVisibility() != View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fab_down));
                        addTable.setVisibility(View.INVISIBLE);
                    }

                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    // 第一个可视的ITEM<上一个，列表内容向下移，显示菜单
                    if (addTable.getVisibility() == View.INVISIBLE) {
                        addTable.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fab_up));
                        addTable.setVisibility(View.VISIBLE);
                    }
                }
                mPreviousVisibleItem = firstVisibleItem;

            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // The row's position is shifted down by one to index the adapter list, so row 3
                // maps to entry 2.
                showSingleDelConfirmDialog(position - 1);
                TrackUtils.count("CDN_Con", "DeleteMonitor");
                // Returning false reports the long press as not consumed.
                return false;
            }
        });



        setNoResultsText(mActivity.getString(R.string.monitor_info_title));
        setNoResultsDescText(mActivity.getString(R.string.monitor_info_desc));
    }

    private void initBus() {
        // The receiver is registered under the class name, the same key onDestroy uses to remove
        // it.
        EventBus.getInstance().regist(getContext(), "add_follow_table",
                new AddFollowTableReceiver(this, CdnFollowFragment.class.getName()));
    }

    private Dialog createDialog(boolean cancelable,int layout) {


        // The cancelable flag governs the back key only; touches outside never close the dialog.
        Dialog dialog = new Dialog(getContext(), R.style.NoFrameDialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    //长按删除
    final void showSingleDelConfirmDialog(final int position) {
        // The entity is captured now, so confirm deletes this entry even if the list changes while
        // the dialog is open.
        final MonitorEntity entity = monitorAdapter.getList().get(position);
        ((Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(500);
        // The dialog is reused across long presses and dropped only on cancel; button listeners
        // are set again on every show so confirm acts on the entry long-pressed last.
        if (mDialog == null) {
            // Built only on first use or after a cancel. The cancel listener drops it so the next
            // press builds a fresh one.
            mDialog = createDialog(true,R.layout.confim_dialog);
            mDialog.setOnCancelListener(this::clearDialog);
        }
        // Failures while showing or filling the dialog are logged and otherwise ignored.
        try {
            mDialog.show();
            TextView textView = (TextView) mDialog.findViewById(R.id.tv_description);
            textView.setText(getString(R.string.current_monitor_del_confirm));
            Button delete = (Button) mDialog.findViewById(R.id.btn_confirm);
            delete.setText(getString(R.string.confirm_lovely));
            Button dismiss = (Button) mDialog.findViewById(R.id.btn_cancel);
            dismiss.setText(getString(R.string.cancel_lovely));
            // Replaced on every show, so confirm always deletes the entity captured in this call.
            delete.setOnClickListener(view -> deleteFollow(entity, view));
            dismiss.setOnClickListener(new CancelDialogClickListener(this));
        } catch (Throwable tr) {
            Logger.debug("aliyun.app", "show dialog error---" + tr);
        }
    }

    final void clearDialog(DialogInterface dialog) {
        // Only cancel clears the reference, so a dismissed dialog stays for reuse.
        mDialog = null;
    }

    final void deleteFollow(MonitorEntity entity,View view) {
        // Dismiss rather than cancel, so the dialog object is kept for the next long press.
        mDialog.dismiss();
        // Deletes by the entity's id without caching. DeleteFollowCallback handles the reply.
        Mercury.getInstance().fetchData(new MonitorDelFollowRequest(entity.id), CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DeleteFollowCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addMore: {
                toggleMenuItem();
                TrackUtils.count("CDN_Con", "AddMonitor");
                break;
            }
            default: {
                // Closes the menu without animation before acting on the chosen metric.
                addTable.toggle(false);
                // With 12 or more monitors a toast blocks adding; with 11 the selection screen
                // opens.
                if (monitorAdapter.getList().size() >= 12) {
                    ToastUtils.showToast(getString(R.string.follow_list_max));
                } else {
                    // The button's resource entry name, for example "code2xx" or "QPS", tells the
                    // selection screen which metric was picked.
                    InstanceSelectActivity.startActivity(mActivity,
                            mActivity.getResources().getResourceEntryName(
                                    v.getId()), pluginId, 0);
                }
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void requestRefreshData() {
        // Refresh always reloads the whole follow list for the current pluginId.
        rpcGetFollowList(pluginId);
    }

    @Override
    public void requestData() {
    }

    protected void setTitle() {
    }

    @Override
    public void onContentItemClick(AdapterView<?> arg0, View arg1, int arg2) {
    }

    @Override
    public MonitorAdapter getAdapter() {
        // One adapter serves the fragment's whole life, and it is tied to the list view when first
        // created.
        if (monitorAdapter == null) {
            monitorAdapter = new MonitorAdapter(getActivity());
            monitorAdapter.setListView(listView);
        }
        return monitorAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregist(getContext(), CdnFollowFragment.class.getName());
    }

    public void onBackPressed() {
        // An open menu closes with animation and the back press stops there. Otherwise the press
        // goes to the host, which is cast to CdnHomeActivity.
        if (addTable.isOpened()) {
            addTable.toggle(true);
        } else {
            ((CdnHomeActivity) getActivity()).superOnBackPressed();
        }
    }
}
