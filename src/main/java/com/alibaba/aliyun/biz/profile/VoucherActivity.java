/*
 * Paged list of the user's vouchers, filtered by status through a dropdown. After the login check,
 * onCreate sets the page size and the empty-list text, builds the three filter options and calls
 * doRefresh. getRefreshResultList and getMoreResultList are the overrides that issue the
 * first-page and next-page requests. The selected status is kept in voucherStatus and copied into
 * VoucherAdapter, whose status decides how rows are drawn and which status a tapped voucher opens
 * with.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.promotion.VoucherEntity;
import com.alibaba.aliyun.component.datasource.paramset.promotion.VoucherListRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.AbstractListActivity;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.aliyun.widget.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.widget.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherActivity extends AbstractListActivity<VoucherAdapter> implements DropdownFilterView.OnFilterChangedListener<VoucherActivity.VoucherFilterOption>{
    @Bind(R.id.common_header)
    Header mHeader;
    @Bind(R.id.voucher_state_selector)
    DropdownFilterView<VoucherFilterOption> mFilterView;

    VoucherAdapter voucherAdapter;

    public static void launch(Activity fromActivity){
        Intent intent=new Intent(fromActivity,VoucherActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any list setup; the login callback receives a bundle for the mine tab.
        if(!isLogin()){
            Bundle bundle=new Bundle();
            bundle.putString("tab_","mine");
            AppContext.login(this,new VoucherLoginCallback(this,false,bundle));
            return;
        }
        // Each request asks for 8 vouchers per page.
        setPageSize(8);
        setNoResultText(getString(R.string.no_voucher_list));
        mContentListView.setDivider(ContextCompat.getDrawable(this,R.color.body_background));

        initFilterMenu();

        doRefresh();
    }

    private void initFilterMenu() {
        List<VoucherFilterOption> options=new ArrayList<>();
        // The order added here is the dropdown order; index 0, selected by default below, is the
        // first one added.
        options.add(new AvailableVoucherFilterOptionFactory(this));
        options.add(new UsedVoucherFilterOptionFactory(this));
        options.add(new OverdueVoucherFilterOptionFactory(this));

        mFilterView.setOptions(options);
        mFilterView.setDefaultSelectedOption(0);
        mFilterView.setOnFilterChangedListener(this);
    }

    @Override
    public void onFilterChanged(int position, VoucherFilterOption option) {
        voucherStatus=option.status;
        resetFirstFlag();
        doRefresh();
        TrackUtils.count("Voucher","Switch");
    }

    /**
     * Defaults to 1, the same value VoucherAdapter starts with.
     */
    private long voucherStatus=1;//voucher status

    @Override
    protected void getRefreshResultList() {
        // The status is copied once so the request and its callback both use the value in force
        // when the refresh began, even if the filter changes before the reply arrives.
        final long tempStatus=this.voucherStatus;
        List<VoucherEntity> entityList=Mercury.getInstance().fetchData(new VoucherListRequest(tempStatus,1, getPageSize()), new VoucherListCallback(this,tempStatus));
        // Only on first entry is the list returned directly by fetchData put into the adapter,
        // together with the matching status, and shown through showCacheResult.
        if(isFirstIn()){
            voucherAdapter.setVoucherStatus(tempStatus);
            voucherAdapter.setList(entityList);
            showCacheResult();
        }
    }

    @Override
    protected void getMoreResultList() {
        // Requests the page after mPage's current one, using the current status; unlike the
        // refresh, the status is not passed to the callback.
        Mercury.getInstance().fetchData(new VoucherListRequest(voucherStatus,mPage.getCurrentPage() + 1, getPageSize()), new VoucherMoreListCallback(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_voucher_list;
    }

    @Override
    protected VoucherAdapter getAdapter() {
        // Created once and tied to mContentListView; later calls return the same adapter.
        if (voucherAdapter == null){
            voucherAdapter = new VoucherAdapter(this);
            voucherAdapter.setListView(mContentListView);
        }
        return voucherAdapter;
    }

    @Override
    protected void setTitle() {
        // Sets the title and a back button that finishes the activity, and hides the right button.
        mHeader.setTitle(AppContext.getInstance().getString(R.string.voucher));
        mHeader.showLeft();
        mHeader.hideRight();

        mHeader.setLeftButtonClickListener(this::onBackClick);
    }

    final void onBackClick(View v){
        this.finish();
    }

    @Override
    protected void listItemClickListener(AdapterView parent, View view, int position) {
        // The detail page gets the adapter's status, which the visible rows were drawn with,
        // rather than voucherStatus.
        VoucherEntity voucherEntity=(VoucherEntity)parent.getItemAtPosition(position);
        VoucherDetailActivity.launch(this,voucherEntity,voucherAdapter.getVoucherStatus());
        TrackUtils.count("Voucher","VoucherDetail");
    }

    /**
     * Dropdown entry carrying the voucher status that is written into voucherStatus when this
     * entry is chosen.
     */
    public static class VoucherFilterOption extends ListPopDownDialog.DropdownOption{
        public long status;
    }

}
