/*
 * Shows one invoice's fields as a list header, shows its detail rows as a paged list below them,
 * and lets the user revoke the invoice. onCreate reads the invoice id from the intent and builds
 * the header, the header view and the paging callbacks, in that order, before loading the invoice.
 * The invoice comes from the Mercury cache when one is stored, and from a fetch otherwise.
 * refreshUI then fills the fields and calls doRefresh. getRefreshResultList and getMoreResultList
 * fetch pages of detail rows using the shared id, pageNum and pageSize. Revoking goes through a
 * confirm dialog and a request; on success it posts a bus message and closes the screen.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.invoice.base.InvoiceConsts;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceDtlEntity;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.QueryInvoiceDetail;
import com.alibaba.aliyun.component.datasource.paramset.invoice.QueryeValuateDtlList;
import com.alibaba.aliyun.component.datasource.paramset.invoice.RevokeInvoiceByid;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.utils.MoneyUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 *
 * 发票明细
 */
@Route(extras = -2147483647,
		path = "/receipt/detail")
public class InvoiceDetailActivity extends AliyunListActivity<InvoiceDtlAdapter> {
	private static final String TAG = "InvoiceDetailUI";
	private AliyunHeader mHeader;
	private UIInputView1 invoiceAmount;
	private UIInputView1 title;
	private UIInputView1 status;
	private UIInputView1 invoiceCode;
	private UIInputView1 invoiceClass;
	private UIInputView1 gmtCreate;
	private UIInputView1 addressee;
	private UIInputView1 address;
	private UIInputView1 postalCode;
	private UIInputView1 phone;
	private UIInputView1 logistics;
	private UIInputView1 shipNo;
	/**
	 * Invoice id read from the "invoiceId" extra; -1 marks a missing extra and ends the activity
	 * in onCreate.
	 */
	private long id;
	/**
	 * Set only by loadInvoiceData; refreshUI and doRevokeInvoice read it, and the revoke button is
	 * made visible only in refreshUI, after this is set.
	 */
	private InvoiceEntity mEntity;
	private View invoiceInfoView;
	private TextView mRevoke;



	/**
	 * Passes only the entity's id, under the same key onCreate reads, so the detail screen loads
	 * the invoice itself; entity must be non-null.
	 */
	public static void lauch(Activity context, InvoiceEntity entity) {
		Intent intent = new Intent(context, InvoiceDetailActivity.class);
		intent.putExtra("invoiceId", entity.id);
		context.startActivity(intent);
	}

	@Override
	public void setTitle() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a null intent nothing below runs, so no views are bound and no data is loaded.
		if (getIntent() != null) {
			// The -1 default lets a missing extra be detected; for example, a launch without
			// "invoiceId" yields -1, logs an error and finishes before any view setup.
			id = getIntent().getLongExtra("invoiceId", -1l);

			if (id == -1l) {
				Logger.error(TAG, "invalid invoice id: " + id);
				finish();
				return;
			}

			// Order matters: initViews must run before loadInvoiceData because refreshUI writes
			// into its views, and initInvaluateView sets the callbacks the page fetches are given.
			initHeader();
			initViews();
			initInvaluateView();
			loadInvoiceData();
		}

	}

	private void initHeader() {
		mHeader = (AliyunHeader) findViewById(R.id.header);
		mHeader.setLeftButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		// Inflated with no parent because it is attached as a list header below, so it scrolls
		// together with the detail rows.
		invoiceInfoView = LayoutInflater.from(this).inflate(R.layout.ac_receipt_detail_base, null);

		invoiceAmount = (UIInputView1) invoiceInfoView.findViewById(R.id.invoiceAmount);
		title = (UIInputView1) invoiceInfoView.findViewById(R.id.title);
		status = (UIInputView1) invoiceInfoView.findViewById(R.id.status);
		invoiceCode = (UIInputView1) invoiceInfoView.findViewById(R.id.invoiceCode);
		invoiceClass = (UIInputView1) invoiceInfoView.findViewById(R.id.invoiceClass);
		gmtCreate = (UIInputView1) invoiceInfoView.findViewById(R.id.gmtCreate);
		addressee = (UIInputView1) invoiceInfoView.findViewById(R.id.addressee);
		address = (UIInputView1) invoiceInfoView.findViewById(R.id.address);
		postalCode = (UIInputView1) invoiceInfoView.findViewById(R.id.postalCode);
		phone = (UIInputView1) invoiceInfoView.findViewById(R.id.phone);
		logistics = (UIInputView1) invoiceInfoView.findViewById(R.id.logistics);
		shipNo = (UIInputView1) invoiceInfoView.findViewById(R.id.shipNo);

		mContentListView.addHeaderView(invoiceInfoView);

		// The revoke button lives in the activity layout, not in the inflated header view.
		mRevoke = (TextView) findViewById(R.id.cancel);
		mRevoke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmRevokeDialog();
				TrackUtils.count("Invoice", "Cancel");
			}
		});
	}

	/**
	 * A cache hit skips the network fetch entirely; the cache key is the id of a
	 * QueryInvoiceDetail built for this invoice.
	 */
	private void loadInvoiceData() {
	    //get from cache
	    final InvoiceEntity cache = (InvoiceEntity) Mercury.getInstance().fetchObject(new QueryInvoiceDetail(id).getId(), new TypeReference<InvoiceEntity>() {}.getType());
	    if(cache!=null)
	    {
	        mEntity = cache;
	        refreshUI();
	    }
	    else
	    {
	        // A null result leaves mEntity unset and the fields empty, and doRefresh is not
	        // reached, so no detail rows are requested either.
	        Mercury.getInstance().fetchData(new QueryInvoiceDetail(id), new GenericsCallback<InvoiceEntity>()
	        {

                @Override
                public void onSuccess(InvoiceEntity result)
                {
                    super.onSuccess(result);
                    if(result!=null)
                    {
                        mEntity = result;
                        refreshUI();
                    }

                }
	        
	        });
	        
	    }
	    

	}
	
	/**
	 * Requires mEntity to be non-null; it is called only after mEntity is assigned.
	 */
	private void refreshUI()
	{
	    // A null amount leaves the amount field untouched rather than clearing it.
	    if (mEntity.invoiceAmount != null) {
            invoiceAmount.setContent(MoneyUtils.formatColorDecimalString(mEntity.invoiceAmount));
        }

        title.setContent(mEntity.title);
        // An unknown status is only logged; the status field stays unset.
        if (InvoiceConsts.Status_Display_Name.containsKey(mEntity.status)) {
            status.setContent(Html.fromHtml(InvoiceConsts.Status_Display_Name.get(mEntity.status)));
        } else {
            Logger.error(TAG, "UNknown Invoice Status: " + mEntity.status);
        }

        invoiceCode.setContent(mEntity.invoiceCode);
        invoiceClass.setContent(InvoiceConsts.LONG_STRING_MAP.get(mEntity.invoiceClass));

        gmtCreate.setContent(DateUtil.formatAsY4m2d2(mEntity.gmtCreate));
        addressee.setContent(mEntity.addressee);
        address.setContent(mEntity.address);
        postalCode.setContent(mEntity.postalCode);
        phone.setContent(mEntity.phone);
        logistics.setContent(mEntity.logistics);
        shipNo.setContent(mEntity.shipNo);

        // Unboxing requires status to be non-null here; only status 4 shows the revoke button, and
        // other values leave its visibility as it is.
        if(mEntity.status.longValue() == 4L)
        {
            //状态为4的发票可发起作废
            mRevoke.setVisibility(View.VISIBLE);

        }
        
        // Detail rows are requested only after the header is filled, so the list never loads for
        // an invoice that failed to load.
        doRefresh();
	}

    /**
     * Only the confirm button has a listener; cancel just closes the dialog.
     */
    private void confirmRevokeDialog() {
        CommonDialog commonDialog = CommonDialog.create(this, null, "作废发票", "确定作废该条发票吗?", "取消", null, "确定",
                new CommonDialog.DialogListener() {

                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        doRevokeInvoice();

                    }
                });
        commonDialog.show();

    }

    private void doRevokeInvoice() {
        // Uses mEntity's id, so this runs only once the invoice has loaded; DefaultCallback is
        // given this activity and a progress message.
        Mercury.getInstance().fetchData(new RevokeInvoiceByid(mEntity.id, ""), Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<PlainResult>(this, "", "正在请求...") {

                    @Override
                    public void onSuccess(PlainResult result) {
                        super.onSuccess(result);

                        // Success needs both a non-null result and a true booleanValue; any other
                        // outcome shows the failure toast and keeps the screen open.
                        if (result != null && result.booleanValue) {
                            // 订单作废 刷新列表
                        	AliyunUI.showNewToast("订单作废成功", 1);
                            // The message key must match what list screens listen for, spelled
                            // exactly as here, or the list will not reload after revoking.
                            Bus.getInstance().send(InvoiceDetailActivity.this, new Message("udate_invoice_list", null));
                            InvoiceDetailActivity.this.finish();
                        } else {
                        	AliyunUI.showNewToast("订单作废失败", 3);
                        }
                    }

                });
    }

	private void initInvaluateView() {
		// Both callbacks treat a page shorter than pageSize as the last; with pageSize 10, a page
		// of 7 ends paging, a page of exactly 10 asks for one more, and a null result does not end
		// it.
		mGetMoreCallback = new GetMoreCallback<List<InvoiceDtlEntity>>() {
			@Override
			public void bindAdapterData(List<InvoiceDtlEntity> result) {
				// Later pages go to setMoreList, while a refresh replaces the list through
				// setList.
				mInvoiceDtlAdapter.setMoreList(result);
			}

			@Override
			public boolean isLastPage(List<InvoiceDtlEntity> result) {
				return result != null && result.size() < pageSize;
			}
		};

		mRefreshCallback = new RefreshCallback<List<InvoiceDtlEntity>>() {
			@Override
			public void bindAdapterData(List<InvoiceDtlEntity> result) {
				mInvoiceDtlAdapter.setList(result);
			}

			@Override
			public boolean isLastPage(List<InvoiceDtlEntity> result) {
				return result != null && result.size() < pageSize;
			}
		};

	}

	@Override
	public void getRefreshResultList() {
		// Resetting to 1 makes the next getMoreResultList ask for page 2.
		pageNum = 1;
		// The list returned by the call is shown at once only on first entry and when it is
		// non-empty; the callback binds the fetched page when it arrives.
		List<InvoiceDtlEntity> mList = Mercury.getInstance().fetchData(new QueryeValuateDtlList(id, pageNum, pageSize), mRefreshCallback);
		if(isFirstIn() && CollectionUtils.isNotEmpty(mList))//有缓存并且是第一次进入页面
        {
            mInvoiceDtlAdapter.setList(mList);
        }
	}

	@Override
	public void getMoreResultList() {
		// Pre-increment: after a refresh pageNum is 1, so this requests page 2, then 3, and so on.
		Mercury.getInstance().fetchData(new QueryeValuateDtlList(id, ++pageNum, pageSize), mGetMoreCallback);
	}

	@Override
	public void listItemClickListener(AdapterView<?> adapterView, View view, int position) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.ac_receipt_detail;
	}

	/**
	 * Created lazily and reused, so the base class and this activity share one adapter bound to
	 * mContentListView.
	 */
	@Override
	public InvoiceDtlAdapter getAdapter() {
		if (mInvoiceDtlAdapter == null) {
			mInvoiceDtlAdapter = new InvoiceDtlAdapter(this);
			mInvoiceDtlAdapter.setListView(mContentListView);
		}
		return mInvoiceDtlAdapter;
	}

	private InvoiceDtlAdapter mInvoiceDtlAdapter;
	private GetMoreCallback<List<InvoiceDtlEntity>> mGetMoreCallback;
	private RefreshCallback<List<InvoiceDtlEntity>> mRefreshCallback;
	/**
	 * Page counter shared by refresh and load-more; it is reset to 1 on each refresh.
	 */
	private int pageNum = 1;
}
