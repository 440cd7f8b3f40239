/*
 * Shows the protection status of servers, one row per server, filtered by server group. On create,
 * the group list is fetched and turned into dropdown filter options. Each time the options are
 * built, a summary request runs to get the purchase type, and every outcome of that request
 * triggers a list refresh. The refresh and load-more hooks page through the instances of the
 * selected group, and changing the filter reloads from page one. Two event-bus receivers only set
 * mUpdate, so the list reloads on the next onResume rather than while the screen is hidden.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.GroupVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SummaryVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetEntityListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetSummaryRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.QueryGroupsRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SPM("a2c3c.10418693")
@Route(path = "/aegis/home",
        extras = -2147483647)
public class AnKnightManagerListActivity extends AliyunListActivity<AnKnightManagerListAdapter> implements View.OnClickListener, DropdownFilterView.OnFilterChangedListener<AnKnightManagerListActivity.GroupFilterOption> {

    AliyunHeader mHeader;
    LinearLayout mSearchLL;
    DropdownFilterView<GroupFilterOption> mGroupFilterView;

    TextView mLoginCountTV;
    TextView mTrojanCountTV;
    TextView mPatchCountTV;
    TextView mSafeCountTV;

    private AnKnightManagerListAdapter mAdapter = null;
    private List<GroupVoEntity> mGroupsList = new ArrayList<GroupVoEntity>();
    private GroupFilterOption mSelectOption;
    private List<YdInstanceVoEntity> mInstanceList = new ArrayList<YdInstanceVoEntity>();
    /**
     * Set by either bus receiver and cleared in onResume right after the reload, so any number of
     * events while paused produce one refresh.
     */
    private boolean mUpdate = false;
    /**
     * Purchase type from the summary response; it is handed to the adapter for row labels and
     * passed on to the detail screen.
     */
    private String buyType;

    /**
     * Per-instance keys for the two bus receivers, so onDestroy unregisters exactly this
     * activity's receivers and no one else's.
     */
    private String uuid = UUID.randomUUID().toString();
    private String uuid1 = UUID.randomUUID().toString();

    public static void launch(Activity from) {
        ARouter.getInstance().
                build("/aegis/home", "aegis").
                navigation(from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mSearchLL = (LinearLayout) findViewById(R.id.search_linearLayout);
        mGroupFilterView = (DropdownFilterView) findViewById(R.id.group_filterView);
        mLoginCountTV = (TextView) findViewById(R.id.login_count_textView);
        mTrojanCountTV = (TextView) findViewById(R.id.trojan_count_textView);
        mPatchCountTV = (TextView) findViewById(R.id.patch_count_textView);
        mSafeCountTV = (TextView) findViewById(R.id.safe_count_textView);
        initView();
        initBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only after doRefresh has been started, so an event arriving while
        // paused still causes a reload here.
        if (mUpdate) {
            doRefresh();
            mUpdate = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(getApplicationContext(), uuid);
        Bus.getInstance().unregist(getApplicationContext(), uuid1);
    }

    private void initBus() {
        // Both events ("anknight_update", sent by the patch screen's updateEvent, and
        // "pay_success") are handled the same way: they only mark the list as stale.
        Bus.getInstance().regist(getApplicationContext(), "anknight_update", new Receiver(uuid) {
            @Override
            public final void onReceiver(Map<String, Object> parameters, Bundle extraBundle) {
                mUpdate = true;
            }
        });
        Bus.getInstance().regist(getApplicationContext(), "pay_success", new Receiver(uuid1) {
            @Override
            public final void onReceiver(Map<String, Object> parameters, Bundle extraBundle) {
                mUpdate = true;
            }
        });
    }

    private void initView() {
        mHeader.setTitle("服务器安全（安骑士）");
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchLL.setOnClickListener(this);
        mGroupFilterView.setOnFilterChangedListener(this);
        // The return value of fetchData is stored and used right away by the initGroupList call
        // below. The success callback later replaces the list and calls initGroupList again, so
        // options can be rebuilt and refreshed twice.
        mGroupsList = Mercury.getInstance().fetchData(new QueryGroupsRequest(), new GenericsCallback<List<GroupVoEntity>>() {
            @Override
            public void onSuccess(List<GroupVoEntity> result) {
                mGroupsList = result;
                initGroupList();
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }
        });

        // Builds options from whatever fetchData returned; if that was null, initGroupList does
        // nothing until the callback delivers groups.
        initGroupList();

        //刷新
        setOnRefreshButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button does nothing but toast until a group option exists. It then
                // reloads and switches the view flipper to its third child.
                if (mSelectOption == null) {
                    AliyunUI.showToast("请选择分组");
                    return;
                }
                doRefresh();
                mViewFlipper.setDisplayedChild(2);
            }
        });
        // The blank-page promo uses this product's registry entry when one exists; otherwise null
        // is passed.
        ProductEntity productEntity = Consts.PRODUCTS.get(Products.AEGIS.getId());
        if (productEntity != null) {
            setBlankPageActivityData(new BlankPageActivityEntity(productEntity.activityIcon, productEntity.activityTitle, productEntity.activityUrl, productEntity.detailTitle, productEntity.detailUrl));
        } else {
            setBlankPageActivityData(null);
        }
    }

    /**
     * Rebuilds the dropdown options from mGroupsList and then asks for the summary before loading
     * instances. A null list skips everything, including the refresh.
     */
    private void initGroupList() {
        if (mGroupsList != null) {
            List<GroupFilterOption> options = new ArrayList<GroupFilterOption>();
            // Synthetic first option for all groups, with id 0; that id is what the instance
            // requests send when it is selected.
            options.add(new GroupFilterOption() {
                {
                    display = "全部分组";
                    id = 0;
                }
            });
            int index = 0;
            int groupIndex = 0;
            int minGroupIndex = 0;
            // A null entity still adds an option, with no display text and id 0, so option
            // positions stay aligned with mGroupsList positions plus one.
            for (final GroupVoEntity entity : mGroupsList) {
                options.add(new GroupFilterOption() {
                    {
                        if (entity != null) {
                            display = entity.groupName;
                            id = entity.groupId;
                        }
                    }
                });
                // minGroupIndex starts at 0, so only a negative groupIndex moves the default. For
                // groups with groupIndex 0, -2, -1, the second one wins and groupIndex becomes 2,
                // its option position. With no negative values, the default stays 0, the
                // all-groups option.
                if (entity != null && entity.groupIndex < minGroupIndex) {
                    minGroupIndex = entity.groupIndex;
                    groupIndex = index + 1;
                }
                index++;
            }
            // An existing selection is kept across rebuilds. On the first build it becomes the
            // all-groups option, whatever default the filter view shows.
            if (mSelectOption == null && options.size() > 0) {
                mSelectOption = options.get(0);
            }
            mGroupFilterView.setOptions(options);
            mGroupFilterView.setDefaultSelectedOption(groupIndex);
            // Success, failure and exception all call doRefresh, so the instance list loads even
            // when the purchase type can't be fetched. In that case buyType keeps its previous
            // value.
            Mercury.getInstance().fetchData(new GetSummaryRequest(),
                    new GenericsCallback<SummaryVoEntity>() {
                        @Override
                        public void onSuccess(SummaryVoEntity result) {
                            if (result != null) {
                                buyType = result.buyType;
                                mAdapter.setBuyType(buyType);
                            }
                            doRefresh();
                        }

                        @Override
                        public void onFail(Object why) {
                            super.onFail(why);
                            doRefresh();
                        }

                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            doRefresh();
                        }
                    });
        }
    }

    @Override
    public void getRefreshResultList() {
        if (mSelectOption != null) {
            // Always requests page 1 of the selected group's instances. The return value is kept
            // in mInstanceList, and the callback later binds the network result.
            mInstanceList = Mercury.getInstance().fetchData(new GetEntityListRequest(null, mSelectOption.id, 1, pageSize), new RefreshCallback<List<YdInstanceVoEntity>>() {
                @Override
                public void bindAdapterData(List<YdInstanceVoEntity> result) {
                    //刷新成功后的操作
                    mAdapter.setList(result);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }
            });
            // On first entry, the value returned by fetchData is shown immediately through
            // showCacheResult, before the callback delivers fresh data.
            if (isFirstIn()) {
                mAdapter.setList(mInstanceList);
                showCacheResult();
            }
        }
    }

    @Override
    public void getMoreResultList() {
        if (mSelectOption != null) {
            // Asks for the page after the current one with the constant cache flag, and appends
            // the result through setMoreList.
            Mercury.getInstance().fetchData(new GetEntityListRequest(null, mSelectOption.id, mPage.getCurrentPage() + 1, pageSize),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GetMoreCallback<List<YdInstanceVoEntity>>() {
                        @Override
                        public void bindAdapterData(List<YdInstanceVoEntity> result) {
                            //刷新成功后的操作
                            mAdapter.setMoreList(result);
                        }

                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                            // Ends the pull-to-refresh indicator on an exception, so the list
                            // doesn't stay in a loading state.
                            mPullContentListView.onRefreshComplete();
                        }
                    });
        }
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        try {
            // The click position is one ahead of the adapter index. Position 0, or any position
            // past the end, throws IndexOutOfBoundsException, which is swallowed so the tap does
            // nothing.
            YdInstanceVoEntity model = mAdapter.getList().get(position - 1);
            // Status 0 rows, which the adapter labels offline, don't open the detail screen.
            if (model != null && model.status != 0) {
                AnKnightDetailActivity.launch(this, model, buyType);
                TrackUtils.count("Aegis_Con", "AbnormalIns");
            }
        } catch (IndexOutOfBoundsException e) {
            //ignore
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_anknight_manager;
    }

    @Override
    public AnKnightManagerListAdapter getAdapter() {
        // Created lazily on the first call and then reused, so every reference to mAdapter in this
        // class points at this one instance.
        if (mAdapter == null) {
            mAdapter = new AnKnightManagerListAdapter(this);
            mAdapter.setListView(mContentListView);
        }
        return mAdapter;
    }

    /**
     * Left empty because the title is set on the custom header in initView.
     */
    @Override
    public void setTitle() {
        //overwrite
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_linearLayout) {
            // Search is scoped to the selected group id and is ignored until an option exists.
            if (mSelectOption != null) {
                AnKnightSearchActivity.launch(this, mSelectOption.id);
            }
        }
    }

    @Override
    public void onFilterChanged(int index, GroupFilterOption option) {
        // Stores the picked option before refreshing, because both list hooks read
        // mSelectOption.id for their requests.
        mSelectOption = option;
        doRefresh();
    }

    /**
     * Dropdown option that carries the group id used as the filter in instance requests; 0 is used
     * for the all-groups entry.
     */
    public static class GroupFilterOption extends ListPopDownDialog.FilterOption {
        public int id;
    }
}
