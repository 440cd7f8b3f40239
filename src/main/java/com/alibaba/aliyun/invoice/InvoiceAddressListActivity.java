/*
 * Shows the invoice delivery addresses for the user id that InvoiceUtils supplies, in a
 * refreshable list, and lets the user add, edit, delete or set a default address. onCreate reads
 * the launch extras, wires the header, creates the refresh callback, registers bus receivers and
 * starts a refresh. getRefreshResultList queries the addresses, and AddressRefreshCallback puts
 * them into addressList and the adapter. Delete and set-default send their own requests and
 * refresh on success, while the edit screen reports back through bus messages. When
 * needFeedbackAddr is set, tapping a row returns that address as the activity result.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.DeleteCustomerAddress;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.GetCustomerAddress;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.UpdateCustomerAddress;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.DeleteCustomerAddressResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.GetCustomerAddressResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.UpdateCustomerAddressResult;
import com.alibaba.aliyun.invoice.entity.CustomerInvoiceAddressDTO;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发票地址管理类
 */
@Route(path = "/receipt/addr", extras = -2147483647)
public class InvoiceAddressListActivity extends AliyunListActivity<InvoiceAddressListAdapter> {

    /**
     * Action ids for the action sheet items; onItemClick matches on these to choose what to do.
     */
    public static final int ACTION_SET_DEFAULT = 0x0101;
    public static final int ACTION_MODIFY = 0x0102;
    public static final int ACTION_DELETE = 0x0103;
    public AliyunHeader header;

    /**
     * Holds the last loaded addresses, shared with AddressRefreshCallback. It stays null until a
     * load returns a module, and addAddress and listItemClickListener treat null as "nothing
     * loaded".
     */
    public List<CustomerInvoiceAddressDTO> addressList = null;
    public InvoiceAddressListAdapter adapter = null;
    /**
     * Created in initViews. It must exist before doRefresh runs, because getRefreshResultList
     * passes it to every fetch.
     */
    public RefreshCallback<CommonOneConsoleResult<GetCustomerAddressResult>> refreshCallback;
    /**
     * When true, a row tap ends the screen and returns the chosen address. When false, row taps do
     * nothing.
     */
    public boolean needFeedbackAddr = false;
    /**
     * Passed back unchanged with the chosen address so the caller knows which of its slots to
     * fill. It is 0 when the launch gave no position.
     */
    public int selectPosition;

    /**
     * All three bus receivers share this name, and onDestroy unregisters them by it in a single
     * call.
     */
    public final static String RECEIVER_NAME = "InvoiceAddrManagerUI";

    private void initViews() {
        refreshCallback = new AddressRefreshCallback(this);
    }

    public static void launch(Activity activity, int intentRequestCode, boolean needFeedbackAddr, int selectPosition) {

        Intent intent = new Intent(activity, InvoiceAddressListActivity.class);
        intent.putExtra("_isNeedFeedbackAddr", needFeedbackAddr);
        intent.putExtra("param_invoice_title_select_position", selectPosition);
        activity.startActivityForResult(intent, intentRequestCode);

    }

    /**
     * Unlike the other overload, this one sends no position extra, so onCreate falls back to 0 for
     * selectPosition.
     */
    public static void launch(Activity activity, int intentRequestCode, boolean needFeedbackAddr) {

        Intent intent = new Intent(activity, InvoiceAddressListActivity.class);
        intent.putExtra("_isNeedFeedbackAddr", needFeedbackAddr);
        activity.startActivityForResult(intent, intentRequestCode);

    }


    private void deleteAddress(CustomerInvoiceAddressDTO customerInvoiceAddressDTO) {
        // Only the address id goes into the delete request.
        DeleteCustomerAddress deleteCustomerAddress = new DeleteCustomerAddress(customerInvoiceAddressDTO.id);

        CommonOneConsoleRequest deleteReq = new CommonOneConsoleRequest(deleteCustomerAddress.product(), deleteCustomerAddress.apiName(), null, deleteCustomerAddress.buildJsonParams());

        DefaultCallback<CommonOneConsoleResult<DeleteCustomerAddressResult>> defaultCallback = new DefaultCallback<CommonOneConsoleResult<DeleteCustomerAddressResult>>(this, "", getString(R.string.deleting)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<DeleteCustomerAddressResult> deleteCustomerAddressResultCommonOneConsoleResult) {
                super.onSuccess(deleteCustomerAddressResultCommonOneConsoleResult);
                // Three outcomes: a successful result shows a toast and reloads the list. A result
                // whose data is not successful shows the server's remark. No result or no data
                // shows the generic delete-failure text.
                if (deleteCustomerAddressResultCommonOneConsoleResult != null && deleteCustomerAddressResultCommonOneConsoleResult.data != null && deleteCustomerAddressResultCommonOneConsoleResult.data.isSuccess()) {
                    AliyunUI.showNewToast(getString(R.string.delete_success), 1);
                    doRefresh();
                } else if (deleteCustomerAddressResultCommonOneConsoleResult != null && deleteCustomerAddressResultCommonOneConsoleResult.data != null) {
                    AliyunUI.showNewToast(deleteCustomerAddressResultCommonOneConsoleResult.data.remark, 2);
                } else {
                    AliyunUI.showNewToast(getResources().getString(R.string.invoice_address_delete_fail), 2);
                }
            }
        };

        Mercury.getInstance().fetchData(deleteReq,
                Conditions.make(false, false, false),
                defaultCallback);

    }

    private void registerBusReceivers() {
        // Sent after an address is added; a full reload picks up the new entry.
        Bus.getInstance().regist(this, "message_refresh_add", new Receiver(RECEIVER_NAME) {
            @Override
            public void onReceiver(Map<String, Object> types, Bundle msg) {
                doRefresh();
            }
        });

        // Sent after an address is edited. This patches the shown list in place instead of
        // reloading it.
        Bus.getInstance().regist(this, "message_refresh_update", new Receiver(RECEIVER_NAME) {
            @Override
            public void onReceiver(Map<String, Object> types, Bundle msg) {
                if (msg != null) {
                    CustomerInvoiceAddressDTO updateAddress = msg.getParcelable("update");
                    if (updateAddress != null) {
                        List<CustomerInvoiceAddressDTO> list = adapter.getList();

                        for (int i = 0; i < list.size(); i++) {
                            CustomerInvoiceAddressDTO model = list.get(i);
                            if (model != null) {
                                // An updated address that is now the default clears the flag on
                                // every other entry, so at most one stays marked. For example,
                                // with [A default, B], an update of B as default unmarks A and
                                // then replaces B by id.
                                if (model.isDefault() && updateAddress.isDefault()) {
                                    model.setDefault(false);
                                }
                                if (model.id == updateAddress.id) {
                                    list.set(i, updateAddress);
                                }
                            }
                        }

                        // Entries were changed through the adapter's own list, so a redraw is
                        // enough to show them.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        Bus.getInstance().regist(this, "message_invoice_address_del", new Receiver(RECEIVER_NAME) {
            @Override
            public void onReceiver(Map<String, Object> types, Bundle msg) {
                doRefresh();
            }
        });
    }

    private void initHeader() {
        header = (AliyunHeader) findViewById(R.id.header);

        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });

        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_address;
    }

    @Override
    public void setTitle() {
    }

    public final void initNoResultView() {
        setNoResultText(getResources().getString(R.string.invoice_address_no_data));
        setNoResultDescText(getResources().getString(R.string.invoice_address_no_data_hint));
        // The empty-state button opens the editor directly, skipping addAddress's limit check,
        // because an empty list is below the limit.
        isShowButton1(true, getResources().getString(R.string.invoice_addresss_no_data_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceAddressEditActivity.launch(InvoiceAddressListActivity.this);
            }
        });
    }

    @Override
    public void getRefreshResultList() {
        GetCustomerAddress getCustomerAddress = new GetCustomerAddress(InvoiceUtils.getUserId());
        CommonOneConsoleRequest getCustomerAddressReq = new CommonOneConsoleRequest(getCustomerAddress.product(), getCustomerAddress.apiName(), null, getCustomerAddress.buildJsonParams());

        // fetchData hands the response to refreshCallback and also returns a value here. On the
        // first load that returned value fills the list at once. If it has no module, the adapter
        // gets the current addressList, which is null on first entry.
        CommonOneConsoleResult<GetCustomerAddressResult> getCustomerAddressResult = Mercury.getInstance().fetchData(getCustomerAddressReq, refreshCallback);

        if (isFirstIn()) {
            if (getCustomerAddressResult != null
                    && getCustomerAddressResult.data != null
                    && getCustomerAddressResult.data.module != null
                    ) {
                addressList = getCustomerAddressResult.data.module.customerInvoiceAddressDTO;
            }

            adapter.setList(addressList);
        }
    }

    @Override
    public void getMoreResultList() {

    }

    public final void showActionSheet2(final CustomerInvoiceAddressDTO entity) {
        // The set-default item is offered only for addresses that are not already default, so the
        // sheet shows two or three items.
        ArrayList<UIActionSheet.ActionSheetItem> items = new ArrayList<UIActionSheet.ActionSheetItem>() {{
            if (!entity.isDefault()) {
                add(new UIActionSheet.ActionSheetItem(getString(R.string.invoice_set_default), ACTION_SET_DEFAULT));
            }
            add(new UIActionSheet.ActionSheetItem(getString(R.string.action_modify), ACTION_MODIFY));
            add(new UIActionSheet.ActionSheetItem(getString(R.string.action_delete), UIActionSheet.COLOR_WRAN, ACTION_DELETE));
        }};
        AliyunUI.makeExtendActionSheet(InvoiceAddressListActivity.this, "", items, new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int position, int action) {
                if (action == ACTION_SET_DEFAULT) {//设为默认
                    setDefaultAddress(entity);
                } else if (action == ACTION_MODIFY) {//修改
                    editAddress(entity);
                } else if (action == ACTION_DELETE) {//删除
                    deleteAddress(entity);
                }
            }
        }).showMenu();
    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // Without needFeedbackAddr this screen only manages addresses; taps do not select
        // anything.
        if (!needFeedbackAddr) {
            return;
        }
        if (addressList != null && position <= addressList.size()) {
            Intent intent = new Intent();
            // The list position counts one row ahead of the address list, so entry position - 1 is
            // returned. For example, position 1 returns the first address.
            intent.putExtra("result_addressEntity", InvoiceAddressListActivity.this.addressList.get(position - 1));
            intent.putExtra("param_invoice_title_select_position", selectPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the views are set up, so needFeedbackAddr and selectPosition are
        // ready before any row can be tapped.
        if (getIntent() != null) {
            needFeedbackAddr = getIntent().getBooleanExtra("_isNeedFeedbackAddr", needFeedbackAddr);
            selectPosition = getIntent().getIntExtra("param_invoice_title_select_position", 0);
        }

        initHeader();
        initViews();
        registerBusReceivers();
        initNoResultView();
        doRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(this, RECEIVER_NAME);
    }

    @Override
    public InvoiceAddressListAdapter getAdapter() {
        if (adapter == null) {
            // The adapter is built lazily once and reused. Its row modify icon opens the editor
            // for that address and ignores a null entity.
            adapter = new InvoiceAddressListAdapter(this, new InvoiceAddressListAdapter.AdapterListener() {
                @Override
                public void showActionSheet(CustomerInvoiceAddressDTO entity) {
                    if (entity != null) {
                        editAddress(entity);
                    }
                }
            });
            // The adapter needs the list view because adapters read and set row check state
            // through it.
            adapter.setListView(mContentListView);
        }
        return adapter;
    }

    public final void addAddress() {
        // Up to 5 addresses are allowed. With 5 or more loaded, a toast explains the limit instead
        // of opening the editor. A list that has not loaded yet (null) does not block adding.
        if (addressList != null && addressList.size() >= 5) {
            AliyunUI.showToast(InvoiceAddressListActivity.this.getString(R.string.invoice_5addressed_limited));
        } else {
            InvoiceAddressEditActivity.launch(InvoiceAddressListActivity.this);
        }
    }

    public final void editAddress(CustomerInvoiceAddressDTO entity) {
        InvoiceAddressEditActivity.launch(InvoiceAddressListActivity.this, entity);
    }

    public final void setDefaultAddress(final CustomerInvoiceAddressDTO entity) {
        // The flag is set on the shared entity before the request is built, so the update payload
        // asks for default. Each failure path below sets it back to false, so the shown item is
        // not left marked default.
        entity.setDefault(true);
        UpdateCustomerAddress updateCustomerAddress = new UpdateCustomerAddress(entity);

        CommonOneConsoleRequest updateReq = new CommonOneConsoleRequest(updateCustomerAddress.product(), updateCustomerAddress.apiName(), null, updateCustomerAddress.buildJsonParams());

        DefaultCallback<CommonOneConsoleResult<UpdateCustomerAddressResult>> defaultCallback = new DefaultCallback<CommonOneConsoleResult<UpdateCustomerAddressResult>>(this, "", getString(R.string.updating)) {
            @Override
            public void onSuccess(CommonOneConsoleResult<UpdateCustomerAddressResult> updateCustomerAddressResultCommonOneConsoleResult) {
                super.onSuccess(updateCustomerAddressResultCommonOneConsoleResult);

                if (updateCustomerAddressResultCommonOneConsoleResult != null
                        && updateCustomerAddressResultCommonOneConsoleResult.data != null
                        && updateCustomerAddressResultCommonOneConsoleResult.data.isSuccess()) {
                    AliyunUI.showNewToast(getString(R.string.update_success), 1);
                    // On success the list reloads from the server, which also shows the former
                    // default as cleared.
                    doRefresh();
                } else {
                    entity.setDefault(false);
                    AliyunUI.showNewToast(getString(R.string.update_fail), 2);
                }
            }

            @Override
            public void onFail(Object failure) {
                super.onFail(failure);
                entity.setDefault(false);
                AliyunUI.showNewToast(getString(R.string.update_fail), 2);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                entity.setDefault(false);
                AliyunUI.showNewToast(getString(R.string.update_fail), 2);
            }


        };

        Mercury.getInstance().fetchData(updateReq,
                Conditions.make(false, false, false),
                defaultCallback);
    }

}
