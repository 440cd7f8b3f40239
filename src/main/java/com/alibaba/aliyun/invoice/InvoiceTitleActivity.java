/*
 * Lists the customer's invoice titles, either for editing or, in select mode, for picking one and
 * returning it. onCreate reads the select flags from the Intent, then registers a bus receiver
 * that calls doRefresh when a title is added, and starts the certification and multi-title
 * lookups. Whether the multi-title lookup succeeds or fails, its callback calls doRefresh, so the
 * title filter runs with whatever multiTitleUser value that lookup left behind. Both
 * getRefreshResultList and TitleRefreshCallback keep only non-null entries whose isShow() is true,
 * then pass them through filterByStatus. The header's right "add" action is shown only when no
 * title survives, and onAddTitleClick lets the user add a title only after certification.
 */
package com.alibaba.aliyun.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.GetCustomerInvoiceInfoList;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.IsMultiTitleUser;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetCustomerInvoiceInfoListResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.IsMultiTitleUserResult;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CertificationInfoCallback;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发票抬头管理页面
 */
public class InvoiceTitleActivity extends AliyunListActivity<InvoiceTitleAdapter> {
    /**
     * Read from param_invoice_title_select and false when absent. It switches item taps from
     * opening the editor to returning the item.
     */
    public boolean selectMode = false;     //特殊标识，是否选择发票抬头模式
    /**
     * Not used to index this list; it is only copied back unchanged into the selection bundle.
     */
    public int selectPosition;             //特殊标识，选择的位置
    /**
     * Stays false until IsMultiTitleUser reports otherwise. While false, filterByStatus keeps at
     * most one title.
     */
    public boolean multiTitleUser = false; //多抬头用户标识，决定抬头的过滤方式
    /**
     * Cleared the first time the empty-list hint is shown, so that hint appears at most once per
     * activity instance.
     */
    public boolean editHintShown = true;   //是否还需显示编辑提示框
    /**
     * Null until checkCertification succeeds; onAddTitleClick treats null the same as not
     * certified.
     */
    public CertificationInfo certificationInfo;

    public AliyunHeader header;
    public TextView titleTip;
    public InvoiceTitleAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_title;
    }

    @Override
    public void setTitle() {
        // NOT USED
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares the one instance
     * that setCertificationInfo updates.
     */
    @Override
    public InvoiceTitleAdapter getAdapter() {
        if (null == adapter) {
            adapter = new InvoiceTitleAdapter(this);
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    @Override
    public void getRefreshResultList() {
        GetCustomerInvoiceInfoList request = new GetCustomerInvoiceInfoList();
        // The request object supplies product, API name and JSON params; the third argument is
        // left null.
        CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
        CommonOneConsoleResult<GetCustomerInvoiceInfoListResult> result = Mercury.getInstance().fetchData(dataRequest, new TitleRefreshCallback());
        // On the first load, any result that fetchData returns directly is filtered and shown at
        // once. A null result or missing data passes null to the adapter.
        if (isFirstIn()) {
            // Example: the data holds A (shown, status 2), null, B (not shown) and C (shown,
            // status 1). For a single-title user shownList becomes [A, C] and filterByStatus keeps
            // only [A].
            if (null != result && null != result.data && null != result.data.data) {
                List<CustomerInvoiceDTO> shownList = new ArrayList<>();
                for (CustomerInvoiceDTO dto : result.data.data) {
                    if (null != dto && dto.isShow()) {
                        shownList.add(dto);
                    }
                }
                adapter.setList(filterByStatus(shownList));
            } else {
                adapter.setList((List<CustomerInvoiceDTO>) null);
            }
        }
    }

    @Override
    public void getMoreResultList() {
        // NOT USED
    }

    /**
     * In select mode it sends the tapped title and the caller's selectPosition over the bus, then
     * closes the page. Outside select mode a tap opens the title's editor.
     */
    @Override
    public void listItemClickListener(AdapterView<?> adapterView, View view, int position) {
        //如果是选择模式，则将点击的item返回
        if (selectMode) {
            try {
                // Any exception raised in this block is caught and ignored, so the page stays open
                // and nothing is sent.
                CustomerInvoiceDTO item = (CustomerInvoiceDTO)adapterView.getItemAtPosition(position);
                if (null != item) {
                    //将选择结果通过消息传递出去
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("param_invoice_title", item);
                    bundle.putInt("param_invoice_title_select_position", selectPosition);
                    Bus.getInstance().send(this, new Message("message_invoice_title_selected", null, bundle));
                    // The page closes only after the message is sent, and only when a non-null
                    // item was tapped.
                    finish();
                }
            } catch (Exception e) {
            }
        } else {
            // The item may be null; openTitleEditor still checks the user and certification before
            // putting it into the editor Intent.
            getAdapter().openTitleEditor((CustomerInvoiceDTO) adapterView.getItemAtPosition(position));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            selectMode = intent.getBooleanExtra("param_invoice_title_select", false);
            selectPosition = intent.getIntExtra("param_invoice_title_select_position", 0);
        }
        titleTip = (TextView)findViewById(R.id.title_tip);
        header = (AliyunHeader)findViewById(R.id.header);
        header.setTitle(getResources().getString(R.string.invoice_info_title));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceTitleActivity.this.finish();
            }
        });
        // The empty-list view shows no main text, only the add-title hint.
        setNoResultText("");
        setNoResultDescText(getResources().getString(R.string.invoice_title_add_title_tips));
        // The add action starts hidden; TitleRefreshCallback reveals it when no title survives
        // filtering.
        header.hideRightAll();
        header.setRightTextOnClickListener(v -> onAddTitleClick());
        // Registered before the loads start, so a title added while they are in flight still
        // triggers doRefresh.
        registerTitleAddReceiver();
        loadCertification();
        loadMultiTitleUser();
    }

    //注册消息接收器，接收添加发票抬头消息
    private void registerTitleAddReceiver() {
        // The receiver name is this class's name, and onDestroy unregisters by that same name, so
        // the two must stay equal.
        Bus.getInstance().regist(this, "message_invoice_title_add", new Receiver(InvoiceTitleActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                doRefresh();
            }
        });
    }

    //取消消息接收器
    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(this, InvoiceTitleActivity.class.getName());
    }

    private void loadCertification() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        accountService.checkCertification(new CertificationInfoCallback() {

            @Override
            public void success(CertificationInfo certificationInfo) {
                InvoiceTitleActivity.this.certificationInfo = certificationInfo;
                // If the adapter does not exist yet, only the field is stored here.
                if (null != adapter) {
                    adapter.setCertificationInfo(certificationInfo);
                }
            }

            @Override
            public void fail() {
            }
        });
    }

    //添加发票抬头，未实名认证时提示去认证
    public final void onAddTitleClick() {
        // The status is compared ignoring case; a null status fails equalsIgnoreCase and falls
        // through to the dialog.
        if (null != certificationInfo && "certified".equalsIgnoreCase(certificationInfo.certifyStatus)) {
            startActivity(new Intent(this, InvoiceAddTitleActivity.class));
            TrackUtils.count("invoice", "Title_Add");
        } else {
            CommonDialog.create(this, null, null,
                    getResources().getString(R.string.invoice_add_title_certification_tip),
                    getResources().getString(R.string.invoice_certification_cancel), null,
                    getResources().getString(R.string.invoice_certification_ok), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonLClick() {
                        }

                        // Only the right button acts: it opens the account service's certification
                        // flow from this activity. The left button just closes the dialog.
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                            accountService.openCertification(InvoiceTitleActivity.this);
                        }
                    }).show();
        }
    }

    //根据多抬头用户标识和抬头状态过滤要显示的发票抬头
    public final List<CustomerInvoiceDTO> filterByStatus(List<CustomerInvoiceDTO> list) {
        // The list must hold no null items, because item.status is read directly; both callers
        // remove nulls first. Example: statuses [5, 3, 2]. A multi-title user gets [2]; any other
        // user gets [3], because the loop stops at the first match.
        List<CustomerInvoiceDTO> result = new ArrayList<>();
        if (multiTitleUser) { //多抬头用户，保留状态为2或6的全部抬头
            for (CustomerInvoiceDTO item : list) {
                if (item.status == 2 || item.status == 6) {
                    result.add(item);
                }
            }
        } else { //普通用户，仅保留第一条状态为1、2或3的抬头
            for (CustomerInvoiceDTO item : list) {
                if (item.status == 1 || item.status == 2 || item.status == 3) {
                    result.add(item);
                    break; //普通用户仅显示一条记录
                }
            }
        }
        return result;
    }

    public final void loadMultiTitleUser() {
        IsMultiTitleUser request = new IsMultiTitleUser();
        // This API takes no parameters, so both the third and fourth arguments are null.
        CommonOneConsoleRequest dataRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, null);
        Mercury.getInstance().fetchData(dataRequest, new GenericsCallback<CommonOneConsoleResult<IsMultiTitleUserResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<IsMultiTitleUserResult> result) {
                if (null != result && null != result.data) {
                    multiTitleUser = result.data.data;
                }
                // Refreshing only after the flag is set means the first filtered list already uses
                // the right mode.
                doRefresh();
            }

            @Override
            public void onException(HandlerException ex) {
                // The list still loads with the default single-title filter.
                doRefresh();
            }
        });
    }

    //刷新结果的回调处理
    private class TitleRefreshCallback extends AliyunListActivity<InvoiceTitleAdapter>.RefreshCallback<CommonOneConsoleResult<GetCustomerInvoiceInfoListResult>> {

        @Override
        public void onException(HandlerException ex) {
            super.onException(ex);
        }

        @Override
        public boolean isLastPage(CommonOneConsoleResult<GetCustomerInvoiceInfoListResult> result) {
            // Always true, so the list is treated as a single page and never asks for more.
            return true;
        }

        @Override
        public void bindAdapterData(CommonOneConsoleResult<GetCustomerInvoiceInfoListResult> result) {
            // A null or empty response leaves the adapter's current list untouched. It shows the
            // add action and, the first time only, the hint dialog.
            if (null == result || null == result.data || null == result.data.data || result.data.data.size() <= 0) {
                header.showRightAll();
                if (editHintShown) {     //提示编辑抬头要去PC端
                    editHintShown = false;
                    CommonDialog.create(InvoiceTitleActivity.this, null, getString(R.string.invoice_edit_title_hint),
                            getString(R.string.invoice_go_pc_edit_title), null,
                            getString(R.string.action_i_know), null, new HintDialogListener()).show();
                }
            } else {
                List<CustomerInvoiceDTO> resultList = new ArrayList<>();
                for (CustomerInvoiceDTO dto : result.data.data) {
                    if (null != dto && dto.isShow()) {
                        resultList.add(dto);
                    }
                }
                // The filter runs after the isShow pass, so a hidden title never counts as the one
                // title a single-title user sees.
                List<CustomerInvoiceDTO> filterList = filterByStatus(resultList);
                adapter.setList(filterList);
                // The add action is hidden as soon as at least one title is displayed.
                if (filterList.size() > 0) {
                    header.hideRightAll();
                } else {
                    header.showRightAll();
                }
            }
        }

        private class HintDialogListener extends CommonDialog.DialogListener {
            @Override
            public void buttonMClick() {
                super.buttonMClick();
            }
        }
    }
}
