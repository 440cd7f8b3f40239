/*
 * Shows the list of followed monitor entries for the plugin id passed in the host activity's
 * intent, and lets the user add or remove entries. A floating action menu offers the metric
 * buttons, and the addMore button switches between two button sets. Tapping a metric opens
 * instance selection, and an "add_follow_table" bus event later reloads the list. A long click
 * asks to confirm a delete, and a successful delete also reloads the list. Scrolling down hides
 * the menu and scrolling up shows it again.
 */
package com.alibaba.aliyun.biz.products.slb.follow;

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
import com.alibaba.aliyun.biz.products.slb.home.SlbHomeActivity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlbFollowFragment extends AliyunListFragment<MonitorAdapter> implements View.OnClickListener{
  /**
   * Gap in milliseconds between each button's posted show or hide in toggleMenuItem; with delay
   * starting at 0, the first post runs at 50 ms, the second at 100 ms, and so on.
   */
  private static final int animalDelay = 50;
  FloatingActionMenu addTable;
  FloatingActionButton addMore;
  FloatingActionButton PacketRX;
  FloatingActionButton PacketTX;
  FloatingActionButton TrafficRX;
  FloatingActionButton TrafficTX;
  FloatingActionButton NewConnection;
  FloatingActionButton ActiveConnection;
  FloatingActionButton InactiveConnection;
  /**
   * Holds addMore, PacketRX and PacketTX; normalFab holds addMore and five other buttons, so
   * addMore sits in both sets and is hidden then shown again on every toggle.
   */
  private List<FloatingActionButton> extenalFab = new ArrayList<FloatingActionButton>();
  private List<FloatingActionButton> normalFab = new ArrayList<FloatingActionButton>();
  MonitorAdapter monitorAdapter;
  private String pluginId;
  /**
   * First visible row seen by the last onScroll call, compared with the new one to tell the scroll
   * direction.
   */
  private int mPreviousVisibleItem;
  private CommonDialog mDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.module_slb_my_follow;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    addTable = (FloatingActionMenu) mView.findViewById(R.id.addTable);
    addMore = (FloatingActionButton) mView.findViewById(R.id.addMore);
    PacketRX = (FloatingActionButton) mView.findViewById(R.id.PacketRX);
    PacketTX = (FloatingActionButton) mView.findViewById(R.id.PacketTX);
    TrafficRX = (FloatingActionButton) mView.findViewById(R.id.TrafficRX);
    TrafficTX = (FloatingActionButton) mView.findViewById(R.id.TrafficTX);
    NewConnection = (FloatingActionButton) mView.findViewById(R.id.NewConnection);
    ActiveConnection = (FloatingActionButton) mView.findViewById(R.id.ActiveConnection);
    InactiveConnection = (FloatingActionButton) mView.findViewById(R.id.InactiveConnection);

    // initView must run before the listener and menu setup, since it reads pluginId, which
    // requestRefreshData later sends with the follow list request.
    initView();
    initOnClickListener();
    initFloatActionMenu();
    initBus();
    listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
    listView.setBackgroundColor(Color.TRANSPARENT);
    doRefresh();
  }

  private void initFloatActionMenu() {
    // Hides the menu button at once without animation, then shows it animated 400 ms later; an
    // exception at that point is only logged, as the message suggests the activity may have
    // closed.
    addTable.hideMenuButton(false);
    MainLooper.getInstance().postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          addTable.showMenuButton(true);
        } catch (Exception e) {
          AppLogger.debug("aliyun.app", "Activity is close." );
        }
      }
    }, 400);
  }

  /**
   * Staggers each button's change by animalDelay so they animate one after another.
   */
  private void toggleMenuItem() {
    int delay = 0;
    // A visible TrafficRX means the normal set is showing. Six normal hides run at 50 to 300 ms,
    // then three external shows at 350 to 450 ms, so addMore hides at 50 and returns at 350.
    if (TrafficRX.getVisibility() == View.VISIBLE) {
      for (final FloatingActionButton fab : normalFab) {
        MainLooper.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            fab.hide(true);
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
      // Reverse switch: three external hides at 50 to 150 ms, then six normal shows at 200 to 500
      // ms.
      for (final FloatingActionButton button : extenalFab) {
        MainLooper.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            button.hide(true);
            button.setVisibility(View.GONE);
          }
        }, delay += animalDelay);
      }
      for (final FloatingActionButton button : normalFab) {
        MainLooper.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            button.show(true);
            button.setVisibility(View.VISIBLE);
          }
        }, delay += animalDelay);
      }
    }
  }

  private void rpcGetFollowList(String pluginId) {
    MonitorFollowListRequest listRequest = new MonitorFollowListRequest(pluginId);
    DataFetcher dataFetcher = DataFetcher.getInstance();
    // The follow list is fetched with the policy that neither reads nor writes the cache, so every
    // refresh asks the server; the result replaces the whole adapter list before onLoadComplete.
    dataFetcher.fetchData(listRequest, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new RefreshCallback<List<MonitorEntity>>() {
      @Override
      public void bindAdapterData(List<MonitorEntity> result) {
        monitorAdapter.setList(result);
        onLoadComplete();
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * init click listener
   */
  private void initOnClickListener() {
    addMore.setOnClickListener(this);
    PacketRX.setOnClickListener(this);
    PacketTX.setOnClickListener(this);
    TrafficRX.setOnClickListener(this);
    TrafficTX.setOnClickListener(this);
    NewConnection.setOnClickListener(this);
    ActiveConnection.setOnClickListener(this);
    InactiveConnection.setOnClickListener(this);
  }

  /**
   * init view
   */
  private void initView() {
    // getStringExtra gives null when the intent lacks "pluginId_", and that null is then passed on
    // to the follow list request and to instance selection.
    pluginId = mActivity.getIntent().getStringExtra("pluginId_");
    addTable.setClosedOnTouchOutside(true);
    normalFab.add(addMore);
    normalFab.add(TrafficRX);
    normalFab.add(TrafficTX);
    normalFab.add(NewConnection);
    normalFab.add(ActiveConnection);
    normalFab.add(InactiveConnection);

    extenalFab.add(addMore);
    extenalFab.add(PacketRX);
    extenalFab.add(PacketTX);

    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The menu only animates on a change of state: one fab_down when the first visible row
        // moves down the list, one fab_up when it moves back, and nothing when the row index is
        // unchanged.
        if (firstVisibleItem > mPreviousVisibleItem) {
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
        mPreviousVisibleItem = firstVisibleItem;
      }
    });
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view,
                                     int position, long id) {
        // Subtracts one from the list view position to get the adapter index. Returning false
        // leaves the long click unconsumed.
        showSingleDelConfirmDialog(position-1);
        TrackUtils.count("SLB_Con", "DeleteMonitor");
        return false;
      }
    });
    setNoResultsText(mActivity.getString(R.string.monitor_info_title));
    setNoResultsDescText(mActivity.getString(R.string.monitor_info_desc));
  }
  private void initBus() {
    // The receiver key is the class name, matching the unregist call in onDestroy; any
    // "add_follow_table" event reloads the list.
    EventBus.getInstance().regist(getContext(), "add_follow_table", new EventReceiver(SlbFollowFragment.class.getName()) {
      @Override
      public void onReceiver(Map<String, Object> args, Bundle bundle) {
        doRefresh();
      }
    });
  }

  private void showSingleDelConfirmDialog(final int position) {
    // Vibrates for 500 ms as feedback before the dialog appears.
    final MonitorEntity entity = monitorAdapter.getList().get(position);
    Vibrator vibrator = (Vibrator)getActivity().getSystemService(Service.VIBRATOR_SERVICE);
    vibrator.vibrate(500);
    // Only the right "确定" button has a listener; it sends the delete request for the captured
    // entity id.
    mDialog = CommonDialog.create(mActivity, mDialog,
        null,
        getString(R.string.current_monitor_del_confirm), "取消", null, "确定", new CommonDialog.DialogListener() {
          @Override
          public void buttonRClick() {
            // The entry is taken from the adapter list at long-click time, so a refresh before
            // confirm does not change which follow is deleted.
            MonitorDelFollowRequest req = new MonitorDelFollowRequest(entity.id);
            DataFetcher.getInstance().fetchData(req, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<ParamSetResult>() {

              public void applyDeleteResult(ParamSetResult result) {
                // booleanValue true shows the success toast and reloads the list; false shows the
                // failure toast and leaves the list as it is.
                if(result.booleanValue){
                  ToastUtils.showNewToast("删除成功！", 1);
                  doRefresh();
                }else{
                  ToastUtils.showNewToast("删除失败！", 2);
                }
              }

              @Override
              public void onSuccess(ParamSetResult object) {
                applyDeleteResult(object);
              }
            });
          }
        }
    );

    // Any throwable from show is logged and not rethrown.
    try {
      if (mDialog != null) {
        mDialog.show();
      }
    } catch (Throwable th) {
      AppLogger.debug("aliyun.app", "show dialog error---" + th);
    }
  }

  /**
   * The callback method of Click event
   */
  @Override
  public void onClick(View v) {
    // addMore only switches button sets. Every other button is a metric choice: it closes the menu
    // without animation and checks the limit first.
    if (v.getId() == R.id.addMore) {
      toggleMenuItem();
      TrackUtils.count("SLB_Con", "AddMonitor");
    } else {
      addTable.toggle(false);
      int count = monitorAdapter.getList().size();
      // With 12 or more followed entries, only the limit toast appears; with 11, selection opens.
      if(count>=12){
        ToastUtils.showToast(getString(R.string.follow_list_max));
      }else {
        // The clicked view's resource entry name, such as "TrafficRX", is passed as the metric,
        // together with pluginId and 0.
        MonitorInstanceSelectActivity.Companion.startActivity(mActivity, mActivity.getResources().getResourceEntryName(v.getId()), pluginId, 0);
      }
    }
  }

  /**
   * Overwrite getRefreshResultList
   */
  @Override
  public void initData() {
  }

  @Override
  public void requestRefreshData() {
    // Reloads the whole follow list for the current pluginId; requestData stays empty, so there is
    // no further paging.
    rpcGetFollowList(pluginId);
  }

  /**
   * Overwrite getMoreResultList
   */
  @Override
  public void requestData() {

  }

  /**
   * Overwrite listItemClickListener
   */
  @Override
  public void onContentItemClick(AdapterView<?> adapterView, View view, int i) {
  }

  /**
   * Overwrite getAdapter
   */
  @Override
  public MonitorAdapter getAdapter() {
    // Created once and bound to listView, so rpcGetFollowList and the click handlers all work on
    // the same adapter list.
    if (monitorAdapter == null) {
      monitorAdapter = new MonitorAdapter(getActivity());
      monitorAdapter.setListView(listView);
    }

    return monitorAdapter;
  }


  // set your title in this method
  protected void setTitle() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the receiver registered in initBus under the same class-name key.
    EventBus.getInstance().unregist(getContext(), SlbFollowFragment.class.getName());
  }

  public void onBackPressed() {
    // An open menu is closed with animation first. Otherwise the back press goes to the host
    // activity, which must be a SlbHomeActivity or the cast throws ClassCastException.
    if(addTable.isOpened()){
      addTable.toggle(true);
    }else{
      ((SlbHomeActivity)getActivity()).superOnBackPressed();
    }
  }
}
