/*
 * Shows one page of cloud resources that are due for renewal, grouped by product type. A caller
 * starts it through launch, which packs per-product Parcelable lists and two integer counts into
 * the route extras. onCreate reads the extras back with the same keys and turns them into
 * RenewItemWrapper rows with mergeDataFromParams; if there is at least one real row it shows them
 * at once, otherwise it triggers a refresh. getRefreshResultList and fetchFreshData request the
 * same pay-due data from the server and build rows with mergeDataFromServer. Both merge methods
 * close a non-empty result with a placeholder row, so a list of one entry or fewer is treated as
 * empty and cleared before it reaches the shared adapter field.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.biz.products.oss.OssRenewalEntity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainRenewalEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsRenewalEntity;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsRenewalEntity;
import com.alibaba.aliyun.component.datasource.entity.products.renew.PayDueResultVo;
import com.alibaba.aliyun.component.datasource.entity.products.vh.HostRenewalEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.renewal.PayDueParamRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registers the screen under the same path that launch builds, so ARouter can resolve the
 * navigation to this activity.
 */
@Route(
    path = "/buy/renew",
    extras = -2147483647
)
@SPM(value = "a2c3c.10426938")
public class EmergencyRenewActivity extends AliyunListActivity<RenewListAdapter> {

    /**
     * Assigned only in getAdapter. onCreate and both server callbacks write rows into it, so
     * getAdapter must have run before any of them.
     */
    private RenewListAdapter adapter;
    AliyunHeader commonHeader;
    /**
     * Summary view, shown when at least one real row exists and hidden when the list holds nothing
     * or only the placeholder.
     */
    TextView sumary;

    /**
     * Extra keys shared by launch, which writes them, and onCreate, which reads them. Renaming a
     * key on one side only makes onCreate get null lists or the default count of 0.
     */
    public static final String PARAM_ECS_RENEWAL_LIST = "extra_param_key_ecs_renewal_list";
    public static final String PARAM_DOMAIN_RENEWAL = "extra_param_key_domain_renewal";
    public static final String PARAM_HOST_RENEWAL = "extra_param_key_host_renewal";
    public static final String PARAM_OSS_RENEWAL = "extra_param_key_oss_renewal";
    public static final String PARAM_RDS_RENEWAL = "extra_param_key_rds_renewal";
    public static final String PARAM_WAF_RENEWAL = "extra_param_key_waf_renewal";
    public static final String PARAM_DDOS_RENEWAL = "extra_param_key_ddos_renewal";

    /**
     * Domain status values compared with each entry's status to pick the row's display name; any
     * other status leaves the name unassigned.
     */
    private final String CONST_RENEWALS = "renewals";
    private final String CONST_REDEMPTION = "redemption";

    /**
     * Opens this screen through ARouter with every list and count as extras. A null list is passed
     * through as is, and onCreate then reads null for that key. WAF and DDoS travel as plain
     * totals rather than lists.
     */
    public static void launch(Activity mContext, ArrayList<EcsRenewalParcelable> ecsRenewalList, ArrayList<DomainRenewalParcelable> domainRenewalList, ArrayList<HostRenewalParcelable> hostRenewalList, ArrayList<OssRenewalParcelable> ossRenewals, ArrayList<RdsRenewalParcelable> rdsRenewals, int wafRenewal, int ddosRenewal) {
        ARouter.getInstance().build("/buy/renew", "buy")
            .withParcelableArrayList(PARAM_ECS_RENEWAL_LIST, ecsRenewalList)
            .withParcelableArrayList(PARAM_DOMAIN_RENEWAL, domainRenewalList)
            .withParcelableArrayList(PARAM_HOST_RENEWAL, hostRenewalList)
            .withParcelableArrayList(PARAM_OSS_RENEWAL, ossRenewals)
            .withParcelableArrayList(PARAM_RDS_RENEWAL, rdsRenewals)
            .withInt(PARAM_WAF_RENEWAL, wafRenewal)
            .withInt(PARAM_DDOS_RENEWAL, ddosRenewal)
            .navigation(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonHeader = findViewById(R.id.common_header);
        sumary = findViewById(R.id.sumary);
        // If there is no intent, nothing is loaded and only initView runs.
        Intent bundle = getIntent();
        if (bundle != null) {
            List<EcsRenewalParcelable> ecsRenewalList = bundle.getParcelableArrayListExtra(PARAM_ECS_RENEWAL_LIST);
            List<DomainRenewalParcelable> domainRenewalList = bundle.getParcelableArrayListExtra(PARAM_DOMAIN_RENEWAL);
            List<HostRenewalParcelable> hostRenewalList = bundle.getParcelableArrayListExtra(PARAM_HOST_RENEWAL);
            List<OssRenewalParcelable> ossRenewals = bundle.getParcelableArrayListExtra(PARAM_OSS_RENEWAL);
            List<RdsRenewalParcelable> rdsRenewals = bundle.getParcelableArrayListExtra(PARAM_RDS_RENEWAL);
            // A missing count defaults to 0, which mergeDataFromParams treats as no WAF or DDoS
            // row.
            int wafRenewal = bundle.getIntExtra(PARAM_WAF_RENEWAL, 0);
            int ddosRenewal = bundle.getIntExtra(PARAM_DDOS_RENEWAL, 0);
            List<RenewItemWrapper> renewItemWrappers = mergeDataFromParams(ecsRenewalList, domainRenewalList, hostRenewalList, ossRenewals, rdsRenewals, wafRenewal, ddosRenewal);
            // A size above 1 means at least one real row besides the trailing placeholder.
            // Example: one ECS region with count 2 gives [ecs, placeholder], size 2, so the
            // passed-in rows show without a request; empty or all-zero input gives [placeholder]
            // or [], size at most 1, so the data is fetched from the server instead.
            if (renewItemWrappers != null && renewItemWrappers.size() > 1) {
                // adapter is set only in getAdapter, so this line relies on that method having
                // been called before this point.
                adapter.setList(renewItemWrappers);
                sumary.setVisibility(View.VISIBLE);
                showCacheResult();
            } else {
                sumary.setVisibility(View.GONE);
                doRefresh();
            }
        }
        // Runs after the data is bound and uses commonHeader and mContentListView, so it must come
        // after the findViewById calls above.
        initView();
    }

    @Override
    public void getRefreshResultList() {
        // Requests the pay-due summary; bindAdapterData turns the response into rows and pushes
        // them into the adapter.
        Mercury.getInstance().fetchData(
            new PayDueParamRequest(),
            Conditions.make(isFirstIn(), true, false),
            new RefreshCallback<PayDueResultVo>() {
                @Override
                public void bindAdapterData(PayDueResultVo data) {
                    if (data != null) {
                        List<RenewItemWrapper> datas = mergeDataFromServer(data);
                        // Same threshold as in onCreate: a result that yields only the placeholder
                        // (size 1) is cleared, so the adapter ends up empty instead of showing a
                        // lone placeholder row. mergeDataFromServer never returns null, so datas
                        // is non-null whenever data is.
                        if (datas != null && datas.size() > 1) {
                            sumary.setVisibility(View.VISIBLE);
                        } else {
                            datas.clear();
                            sumary.setVisibility(View.GONE);
                        }
                        adapter.setList(datas);
                    }
                }

                @Override
                public boolean isLastPage(PayDueResultVo data) {
                    // Every response is treated as the last page, so getMoreResultList has nothing
                    // to load.
                    return true;
                }
            }
        );
    }

    @Override
    public void getMoreResultList() {
        //do nothing
    }

    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int i) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_emergency_pay_overview;
    }

    @Override
    public RenewListAdapter getAdapter() {
        // Created once and bound to mContentListView. Later calls return the same instance that
        // the rest of the class writes rows into.
        if (adapter == null) {
            adapter = new RenewListAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void setTitle() {

    }

    /**
     * Wires the back button to finish, sets the title, removes the list dividers, and sets the
     * empty-state texts and the bottom tip.
     */
    void initView() {
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        commonHeader.setTitle(getResources().getString(R.string.emergency_renewals_title));

        mContentListView.setDividerHeight(0);
        setNoResultText(getResources().getString(R.string.emergency_renew_no_result_title));
        setNoResultDescText(getResources().getString(R.string.emergency_renew_no_result_desc));
        setBottomWarmTips(getResources().getString(R.string.emergency_renewals_warnings));
    }

    void fetchFreshData() {
        // Sends the same request as getRefreshResultList through a DefaultCallback that shows the
        // loading text. Unlike bindAdapterData it never makes sumary visible; it only hides it
        // once the adapter list is empty.
        Mercury.getInstance().fetchData(
            new PayDueParamRequest(),
            Conditions.make(false, false, true),
            new DefaultCallback<PayDueResultVo>(this, "", getString(R.string.loading)) {
                @Override
                public void onSuccess(PayDueResultVo result) {
                    super.onSuccess(result);
                    if (result != null) {
                        List<RenewItemWrapper> datas = mergeDataFromServer(result);
                        // A size of 1 or 0 means only the placeholder or nothing, so the list is
                        // cleared and the check below hides sumary.
                        if (datas.size() <= 1) {
                            datas.clear();
                        }
                        adapter.setList(datas);
                        if (adapter.getList().size() <= 0) {
                            sumary.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFail(Object e) {
                    // Failures and exceptions are left to DefaultCallback, and rows already in the
                    // adapter stay as they were.
                    super.onFail(e);
                }

                @Override
                public void onException(HandlerException ex) {
                    super.onException(ex);
                }
            }
        );
    }

    /**
     * Builds rows in a fixed order: ECS, RDS, domain, host and OSS, then WAF and DDoS, then one
     * placeholder. Entries with a count of 0 or less are dropped. The block runs only when at
     * least one of the ECS, domain or host lists is non-null; if all three are null the result is
     * empty, and onCreate then refreshes from the server.
     */
    private List<RenewItemWrapper> mergeDataFromParams(List<EcsRenewalParcelable> ecsRenewalVos,
                                                       List<DomainRenewalParcelable> domainRenewalVos,
                                                       List<HostRenewalParcelable> hostRenewalEntity,
                                                       List<OssRenewalParcelable> ossRenewalEntity,
                                                       List<RdsRenewalParcelable> rdsRenewalEntity,
                                                       int wafPayDueCount,
                                                       int ddosPayDueCount) {
        List<RenewItemWrapper> datas = new ArrayList<>();
        if (ecsRenewalVos != null || domainRenewalVos != null || hostRenewalEntity != null) {
            if (ecsRenewalVos != null && ecsRenewalVos.size() > 0) {
                for (int i = 0, length = ecsRenewalVos.size(); i < length; i++) {
                    if (ecsRenewalVos.get(i).count > 0) {
                        EcsRenewalEntity ecsRenewalVo = new EcsRenewalEntity();
                        // The Parcelable's cityCode becomes the entity's regionId, and the city
                        // name is copied as passed rather than looked up.
                        ecsRenewalVo.regionId = ecsRenewalVos.get(i).cityCode;
                        ecsRenewalVo.cityName = ecsRenewalVos.get(i).cityName;
                        ecsRenewalVo.count = ecsRenewalVos.get(i).count;
                        // isFirst and isEnd come from the index in the input list and mark the
                        // first and last entry of this product group. Example: three ECS regions
                        // give the flag pairs (true,false), (false,false) and (false,true).
                        RenewItemWrapper wrapper = new RenewItemWrapper(ecsRenewalVo, i == 0, i == (length - 1));
                        datas.add(wrapper);
                    }
                }

            }
            if (rdsRenewalEntity != null && rdsRenewalEntity.size() > 0) {
                for (int i = 0, length = rdsRenewalEntity.size(); i < length; i++) {
                    if (rdsRenewalEntity.get(i).count > 0) {
                        RdsRenewalEntity rdsRenewalEntityVar = new RdsRenewalEntity();
                        rdsRenewalEntityVar.regionId = rdsRenewalEntity.get(i).regionId;
                        rdsRenewalEntityVar.count = rdsRenewalEntity.get(i).count;
                        RenewItemWrapper wrapper = new RenewItemWrapper(rdsRenewalEntityVar, i == 0, i == (length - 1));
                        datas.add(wrapper);
                    }
                }

            }
            if (domainRenewalVos != null && domainRenewalVos.size() > 0) {
                for (int i = 0, length = domainRenewalVos.size(); i < length; i++) {
                    if (domainRenewalVos.get(i).count > 0) {
                        DomainRenewalEntity domainRenewalEntity = new DomainRenewalEntity();
                        domainRenewalEntity.status = domainRenewalVos.get(i).status;
                        domainRenewalEntity.count = domainRenewalVos.get(i).count;
                        // A status of renewals maps to the renew label and redemption to the
                        // redeem label.
                        if (CONST_RENEWALS.equals(domainRenewalVos.get(i).status)) {
                            domainRenewalEntity.name = getResources().getString(R.string.domain_search_param_renew);
                        } else if (CONST_REDEMPTION.equals(domainRenewalVos.get(i).status)) {
                            domainRenewalEntity.name = getResources().getString(R.string.domain_search_param_redeem);
                        }
                        RenewItemWrapper wrapper = new RenewItemWrapper(domainRenewalEntity, i == 0, i == (length - 1));
                        datas.add(wrapper);
                    }
                }

            }
            if (hostRenewalEntity != null && hostRenewalEntity.size() > 0) {
                for (int i = 0, length = hostRenewalEntity.size(); i < length; i++) {
                    if (hostRenewalEntity.get(i).count > 0) {
                        HostRenewalEntity hostRenewalVoi = new HostRenewalEntity();
                        hostRenewalVoi.count = hostRenewalEntity.get(i).count;
                        // Host rows carry only a count, so every host row gets the same fixed
                        // label.
                        hostRenewalVoi.name = getResources().getString(R.string.emergency_renewals_item_host);
                        RenewItemWrapper wrapper = new RenewItemWrapper(hostRenewalVoi, i == 0, i == (length - 1));
                        datas.add(wrapper);
                    }
                }
            }

            // isNotEmpty covers both null and empty, matching the explicit checks used for the
            // other lists.
            if (CollectionUtils.isNotEmpty(ossRenewalEntity)) {
                for (int i = 0, length = ossRenewalEntity.size(); i < length; i++) {
                    if (ossRenewalEntity.get(i).count > 0) {
                        OssRenewalEntity ossRenewalVo = new OssRenewalEntity();
                        ossRenewalVo.name = ossRenewalEntity.get(i).name;
                        ossRenewalVo.count = ossRenewalEntity.get(i).count;
                        RenewItemWrapper ossWrapper = new RenewItemWrapper(ossRenewalVo, i == 0, i == (length - 1));
                        datas.add(ossWrapper);
                    }
                }
            }

            if (wafPayDueCount > 0) {
                // WAF and DDoS are single totals, so their row is both first and last of its group
                // and keeps the count on the wrapper itself.
                RenewItemWrapper wafWrapper = new RenewItemWrapper(wafPayDueCount, RenewItemWrapper.ItemType.waf, true, true);
                datas.add(wafWrapper);
            }
            if (ddosPayDueCount > 0) {
                RenewItemWrapper wafWrapper = new RenewItemWrapper(ddosPayDueCount, RenewItemWrapper.ItemType.ddos, true, true);
                datas.add(wafWrapper);
            }
            // Trailing placeholder row of type non. Callers use a total size above 1 to tell
            // whether any real row was added.
            datas.add(new RenewItemWrapper(null));
        }

        return datas;
    }

    /**
     * Same ordering and zero-count filtering as mergeDataFromParams. The placeholder is appended
     * whenever result is non-null. A null result returns an empty list.
     */
    private List<RenewItemWrapper> mergeDataFromServer(PayDueResultVo result) {
        List<RenewItemWrapper> dataList = new ArrayList<>();
        if (result != null) {
            /**
             * 依次判断每个列表，如果size大于0，给每个生成wrapper对象
             */
            if (result.ecsList != null && result.ecsList.size() > 0) {
                for (int i = 0, length = result.ecsList.size(); i < length; i++) {
                    if (result.ecsList.get(i).count > 0) {
                        EcsRenewalEntity ecs = new EcsRenewalEntity();
                        ecs.regionId = result.ecsList.get(i).regionId;
                        // The server gives only regionId, so the display city name is looked up
                        // from it through Consts.getNormalValue.
                        ecs.cityName = Consts.getNormalValue(result.ecsList.get(i).regionId);
                        ecs.count = result.ecsList.get(i).count;
                        RenewItemWrapper wrapper = new RenewItemWrapper(ecs, i == 0, i == (length - 1));
                        dataList.add(wrapper);
                    }
                }

            }
            if (result.rdsList != null && result.rdsList.size() > 0) {
                for (int i = 0, length = result.rdsList.size(); i < length; i++) {
                    if (result.rdsList.get(i).count > 0) {
                        RdsRenewalEntity rds = new RdsRenewalEntity();
                        rds.regionId = result.rdsList.get(i).regionId;
                        rds.count = result.rdsList.get(i).count;
                        RenewItemWrapper wrapper = new RenewItemWrapper(rds, i == 0, i == (length - 1));
                        dataList.add(wrapper);
                    }
                }

            }
            if (result.domainList != null && result.domainList.size() > 0) {
                for (int i = 0, length = result.domainList.size(); i < length; i++) {
                    if (result.domainList.get(i).count > 0) {
                        DomainRenewalEntity domainEntity = new DomainRenewalEntity();
                        domainEntity.status = result.domainList.get(i).status;
                        domainEntity.count = result.domainList.get(i).count;

                        if (CONST_RENEWALS.equals(result.domainList.get(i).status)) {
                            domainEntity.name = getResources().getString(R.string.domain_search_param_renew);
                        } else if (CONST_REDEMPTION.equals(result.domainList.get(i).status)) {
                            domainEntity.name = getResources().getString(R.string.domain_search_param_redeem);
                        }
                        RenewItemWrapper wrapper = new RenewItemWrapper(domainEntity, i == 0, i == (length - 1));
                        dataList.add(wrapper);
                    }
                }

            }
            if (result.hostList != null && result.hostList.size() > 0) {
                for (int i = 0, length = result.hostList.size(); i < length; i++) {
                    if (result.hostList.get(i).count > 0) {
                        HostRenewalEntity hostRenewalEntity = new HostRenewalEntity();
                        hostRenewalEntity.count = result.hostList.get(i).count;
                        hostRenewalEntity.name = getResources().getString(R.string.emergency_renewals_item_host);
                        RenewItemWrapper wrapper = new RenewItemWrapper(hostRenewalEntity, i == 0, i == (length - 1));
                        dataList.add(wrapper);
                    }
                }
            }

            // Like the other lists, OSS entries with a zero count are skipped. The row name comes
            // from the server's type field.
            if (CollectionUtils.isNotEmpty(result.ossList)) {
                for (int i = 0, length = result.ossList.size(); i < length; i++) {
                    if (result.ossList.get(i).count > 0) {
                        OssRenewalEntity ossRenewalEntity = new OssRenewalEntity();
                        ossRenewalEntity.name = result.ossList.get(i).type;
                        ossRenewalEntity.count = result.ossList.get(i).count;
                        RenewItemWrapper ossWrapper = new RenewItemWrapper(ossRenewalEntity, i == 0, i == (length - 1));
                        dataList.add(ossWrapper);
                    }
                }
            }

            // These counts are boxed and may be absent, hence the null check before the
            // comparison; null or 0 adds no row.
            if (result.wafPayDueCount != null && result.wafPayDueCount > 0) {
                RenewItemWrapper wafWrapper = new RenewItemWrapper(result.wafPayDueCount, RenewItemWrapper.ItemType.waf, true, true);
                dataList.add(wafWrapper);
            }

            if (result.highDdosPayDueCount != null && result.highDdosPayDueCount > 0) {
                RenewItemWrapper wafWrapper = new RenewItemWrapper(result.highDdosPayDueCount, RenewItemWrapper.ItemType.ddos, true, true);
                dataList.add(wafWrapper);
            }
            dataList.add(new RenewItemWrapper(null));
        }

        return dataList;
    }

    /**
     * One list row that holds at most one product entity, with type telling which field is set.
     * ecs, rds, host, domain and oss rows keep their data in the entity, waf and ddos rows use
     * count, and a non row is the placeholder. isFirst and isEnd mark the row's position within
     * its product group.
     */
    public static final class RenewItemWrapper {
        public EcsRenewalEntity ecs;
        public RdsRenewalEntity rds;
        public HostRenewalEntity host;
        public DomainRenewalEntity domain;
        public OssRenewalEntity oss;
        public boolean isFirst = false;
        public boolean isEnd = false;
        public int count;
        public String non;
        public ItemType type;

        /**
         * Used for WAF and DDoS rows, which have no entity, only a total.
         */
        public RenewItemWrapper(int count, ItemType type, boolean isFirst, boolean isEnd) {
            this.count = count;
            this.type = type;
            this.isFirst = isFirst;
            this.isEnd = isEnd;
        }

        public RenewItemWrapper(OssRenewalEntity oss, boolean isFirst, boolean isEnd) {
            this.oss = oss;
            this.type = ItemType.oss;
            this.isFirst = isFirst;
            this.isEnd = isEnd;
        }

        public RenewItemWrapper(DomainRenewalEntity domain, boolean isFirst, boolean isEnd) {
            this.domain = domain;
            this.type = ItemType.domain;
            this.isFirst = isFirst;
            this.isEnd = isEnd;
        }

        public RenewItemWrapper(EcsRenewalEntity ecs, boolean isFirst, boolean isEnd) {
            this.ecs = ecs;
            this.type = ItemType.ecs;
            this.isFirst = isFirst;
            this.isEnd = isEnd;
        }

        public RenewItemWrapper(RdsRenewalEntity rds, boolean isFirst, boolean isEnd) {
            this.rds = rds;
            this.type = ItemType.rds;
            this.isFirst = isFirst;
            this.isEnd = isEnd;
        }

        public RenewItemWrapper(HostRenewalEntity host, boolean isFirst, boolean isEnd) {
            this.host = host;
            this.type = ItemType.host;
            this.isFirst = isFirst;
            this.isEnd = isEnd;
        }

        /**
         * Placeholder constructor; the callers here pass null. It is both first and last because
         * it forms a group of its own.
         */
        public RenewItemWrapper(String non) {
            this.non = non;
            this.type = ItemType.non;
            this.isFirst = true;
            this.isEnd = true;
        }

        public enum ItemType {
            domain, ecs, host, oss, rds, waf, ddos, non
        }
    }
}
