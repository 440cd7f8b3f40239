/*
 * Lists the user's saved invoice delivery addresses and lets them add, edit, delete or mark one as
 * default. When the feedback flag is set, tapping a row returns that address to the caller.
 * onCreate reads the flag and wires the header, the refresh callback, the event-bus receiver and
 * the empty-state button, and only then calls doRefresh. getRefreshResultList fetches through
 * Mercury; the value it gets back is shown on first entry, and mRefreshCallback receives the list,
 * replaces mDataList and toggles the header's right text. A successful set-default or delete
 * reloads the list, and so does the bus message "udate_addr_list".
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.Invoice.AddrEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.DeleteAddress;
import com.alibaba.aliyun.component.datasource.paramset.invoice.GetAddressDetail;
import com.alibaba.aliyun.component.datasource.paramset.invoice.ListAddresses;
import com.alibaba.aliyun.component.datasource.paramset.invoice.SetDefaultAddress;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/receipt/addr", extras = -2147483647)
public class InvoiceAddrListActivity extends AliyunListActivity<InvoiceAddrListAdapter> {

    private static final String TAG = "InvoiceAddrManagerUI";
    private AliyunHeader mHeader;
    private List<AddrEntity> mDataList = null;
    private InvoiceAddrListAdapter mAdapter = null;
    private RefreshCallback<List<AddrEntity>> mRefreshCallback;
    /**
     * Tags that identify action-sheet entries in showMenu. Entries are matched by tag rather than
     * position because the "set default" entry is sometimes left out.
     */
    private final static int TAG_DEFAULT = 257;
    private final static int TAG_MODIFY = 258;
    private final static int TAG_DELETE = 259;
    /**
     * Filled from the intent extra in onCreate. When false, listItemClickListener does nothing.
     */
    private boolean isNeedFeedbackAddr = false;

    /**
     * Starts for a result so the caller can read the chosen address from the "_addressEntity"
     * extra. The extra key written here must match the one read in onCreate.
     */
    public static void launch(Activity activity, int requestCode, boolean isNeedFeedbackAddr) {
        Intent intent = new Intent(activity, InvoiceAddrListActivity.class);
        intent.putExtra("_isNeedFeedbackAddr", isNeedFeedbackAddr);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, the field keeps its default of false.
        if (getIntent() != null) {
            isNeedFeedbackAddr = getIntent().getBooleanExtra("_isNeedFeedbackAddr", isNeedFeedbackAddr);
        }

        initHeader();

        initViews();

        initBus();

        initNoResult();

        // Runs after all setup, so mHeader and mRefreshCallback already exist when results come
        // back.
        doRefresh();
    }

    private void initNoResult() {
        setNoResultText("您还没有设置地址哦");
        setNoResultDescText("您可以在此添加地址哦~");
        setExtraBottomText("新增地址");
        setExtraBottomBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddrNewEditActivity.lauch(InvoiceAddrListActivity.this);
            }
        });
    }

    private void initHeader() {
        mHeader = (AliyunHeader) findViewById(R.id.header);
        mHeader.setRightButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addNewAddr();
            }
        });
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        // bindAdapterData replaces mDataList, so the five-address cap in addNewAddr and the index
        // used in listItemClickListener both follow the latest load. An empty or null list hides
        // the header's right text.
        mRefreshCallback = new RefreshCallback<List<AddrEntity>>() {

            @Override
            public void bindAdapterData(List<AddrEntity> t) {
                mDataList = t;
                mAdapter.setList(mDataList);
                if (CollectionUtils.isEmpty(t)) {
                    mHeader.setRightTextVisibility(View.GONE);
                } else {
                    mHeader.setRightTextVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void initBus() {
        // Any post of "udate_addr_list" reloads the list. The receiver is registered under TAG,
        // which onDestroy uses to unregister it.
        Bus.getInstance().regist(this, "udate_addr_list", new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle bundle) {
                doRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same TAG used in initBus, so the receiver does not outlive this
        // activity.
        Bus.getInstance().unregist(this, TAG);
    }

    private void addNewAddr() {
        // Caps the list at five addresses, checked against the last loaded list. If nothing has
        // loaded yet (mDataList is null), the add screen opens anyway.
        if (mDataList != null && mDataList.size() >= 5) {
            AliyunUI.showToast(" 最多保存5个地址 ");
        } else {
            AddrNewEditActivity.lauch(this);
        }
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void getRefreshResultList() {
        // The value fetchData returns is used at once, and mRefreshCallback also receives the
        // result and overwrites mDataList.
        mDataList = Mercury.getInstance().fetchData(new ListAddresses(), mRefreshCallback);
        // The returned list is applied only on first entry. An empty result hides the header's
        // right text.
        if (isFirstIn()) {
            if (CollectionUtils.isNotEmpty(mDataList)) {
                mAdapter.setList(mDataList);
            } else {
                mHeader.setRightTextVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public void listItemClickListener(AdapterView<?> parent, View view, int position) {
        // The row position is shifted by one when indexing: position 1 selects mDataList.get(0).
        // The bound position <= size keeps position - 1 below size.
        if (isNeedFeedbackAddr && mDataList != null && position <= mDataList.size()) {
            Intent data = new Intent();
            // InvoiceConfirmAddrActivity.onActivityResult reads this extra back under the same
            // "_addressEntity" key.
            data.putExtra("_addressEntity", mDataList.get(position - 1));

            // 反馈地址的刷新
            setResult(Activity.RESULT_OK, data);

            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_receipt_addr;
    }

    @Override
    public InvoiceAddrListAdapter getAdapter() {
        // The adapter is created once and reused on later calls. Taps on a row's "more" icon come
        // here, and null entities are ignored.
        if (mAdapter == null) {
            mAdapter = new InvoiceAddrListAdapter(this, new InvoiceAddrListAdapter.AdapterListener() {

                @Override
                public void showActionSheet(AddrEntity entity) {
                    if (entity != null) {
                        showMenu(entity);
                    }
                }
            });
            mAdapter.setListView(mContentListView);
        }
        return mAdapter;
    }

    /**
     * 显示操作菜单
     */
    private void showMenu(final AddrEntity entity) {
        // Builds two or three entries. "Set default" is added only when the address is not already
        // the default, so a click's position is not stable and the tag decides the action.
        List<UIActionSheet.ActionSheetItem> menuArray = new ArrayList<UIActionSheet.ActionSheetItem>() {{
                if (!entity.defaultAddress) {
                    add(new UIActionSheet.ActionSheetItem("设为默认", TAG_DEFAULT));
                }
                add(new UIActionSheet.ActionSheetItem("修改", TAG_MODIFY));
                add(new UIActionSheet.ActionSheetItem("删除", UIActionSheet.COLOR_WRAN, TAG_DELETE));
            }};
        UIActionSheet sheet = AliyunUI.makeExtendActionSheet(this, "", menuArray, new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int which, int tag) {
                if (tag == TAG_DEFAULT) {
                    doSetDefault(entity);
                } else if (tag == TAG_MODIFY) {
                    doModifyAddr(entity);
                } else if (tag == TAG_DELETE) {
                    doDeleteAddr(entity);
                }
            }
        });
        sheet.showMenu();
    }

    private void doSetDefault(AddrEntity entity) {
        Mercury mercury = Mercury.getInstance();
        final SetDefaultAddress param = new SetDefaultAddress(entity.addressId);
        // Uses the same fetch option as doDeleteAddr. Only a true booleanValue shows the toast and
        // reloads; a false or null result does neither.
        mercury.fetchData(param, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<PlainResult>(this, "", "请求中...") {
            @Override
            public void onSuccess(PlainResult plainResult) {
                super.onSuccess(plainResult);
                if (plainResult != null && plainResult.booleanValue) {
                    AliyunUI.showNewToast("设置成功", 1);
                    doRefresh();
                }
            }
        });
    }

    private void doModifyAddr(AddrEntity entity) {
        // Saves the entity in Mercury under the id of a GetAddressDetail request for this address,
        // then opens the edit screen for it.
        Mercury.getInstance().saveObject(new GetAddressDetail(entity.addressId).getId(), entity, false);
        AddrNewEditActivity.lauch(this, entity);
    }

    private void doDeleteAddr(AddrEntity entity) {
        Mercury mercury = Mercury.getInstance();
        final DeleteAddress param = new DeleteAddress(entity.addressId);
        // A toast and a reload happen only when the result is non-null and booleanValue is true.
        mercury.fetchData(param, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new DefaultCallback<PlainResult>(this, "", "删除中...") {
            @Override
            public void onSuccess(PlainResult plainResult) {
                super.onSuccess(plainResult);
                if (plainResult != null && plainResult.booleanValue) {
                    AliyunUI.showNewToast("删除成功", 1);
                    doRefresh();
                }
            }
        });
    }
}
