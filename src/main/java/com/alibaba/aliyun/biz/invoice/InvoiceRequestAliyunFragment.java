/*
 * Shows a paged, multi-select list of billing entries for requesting an invoice, keeps a running
 * invoice total and the chosen order ids, and passes them to an address-confirmation screen. Pages
 * load through Mercury: a refresh replaces the list and resets every choice and total, while a
 * load-more appends entries and leaves existing choices alone. Checking an item or the select-all
 * box goes through updatePanelStatus, which sets the button and select-all label, then
 * setPayTextStatus updates totalInvoiceMoney and orderIdArray and redraws the total and remark.
 * The shown amount subtracts the already-applied sum held in sumEntity and is clamped at zero.
 * List positions sit one above entity indices, so position 1 is mEntityList.get(0).
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.Invoice.ApplyInvoiceParam;
import com.alibaba.aliyun.component.datasource.entity.Invoice.EvaluateEntity;
import com.alibaba.aliyun.component.datasource.entity.Invoice.UserEvaluateSumEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.QueryeValuate;
import com.alibaba.aliyun.component.datasource.paramset.invoice.SumUserEvaluate;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.toolkit.ExpandCollapseAnimUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.MoneyUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 费用发票申请页面
 */
public class InvoiceRequestAliyunFragment extends AliyunListFragment<InvoiceRequestAliyunAdapter> {

    /**
     * Holds the selection controls; addData2ListView shows it only while the list has entries.
     */
    private LinearLayout controlPannel;

    /**
     * Panel that a click on scaleIV expands or collapses with an animation.
     */
    private LinearLayout detailPannel;

    /**
     * Toggle arrow whose drawable follows detailPannel: down while expanded, up while collapsed.
     */
    private ImageView scaleIV;
    /**
     * 合计
     */
    private TextView totalPayTV;

    /**
     * 说明
     */
    private TextView remarkTV;
    /**
     * 全选/全不选
     */
    private CheckBox checkAllCB;
    /**
     * 下一步按钮
     */
    private MainButton mainButton;

    /**
     * Created lazily by getAdapter and given listView so it can read the check states.
     */
    private InvoiceRequestAliyunAdapter mAdapter;


    /**
     * Entries in list order; entity index i is shown at list position i + 1. A refresh replaces it
     * and a load-more appends to it.
     */
    private List<EvaluateEntity> mEntityList = new ArrayList<EvaluateEntity>();

    /**
     * Replaces the whole list and resets all choices, since old positions no longer match the new
     * entries.
     */
    private AliyunListFragment<InvoiceRequestAliyunAdapter>.RefreshCallback<List<EvaluateEntity>> doRefreshCallback;

    /**
     * Appends a page; entries already shown keep their positions and their choices.
     */
    private AliyunListFragment<InvoiceRequestAliyunAdapter>.GetMoreCallback<List<EvaluateEntity>> doGetMoreCallback;

    /**
     * Sum of canInvoiceAmount over the chosen entries, in the units getMoneyStrFromAccount divides
     * by 100 for display.
     */
    private long totalInvoiceMoney;
    /**
     * totalInvoiceMoney minus the already-applied amount, clamped to zero; this value goes into
     * the invoice request.
     */
    private long actualInvoiceMoney;

    /**
     * Null until the SumUserEvaluate fetch succeeds; while null no deduction is applied and the
     * remark shows zero applied.
     */
    private UserEvaluateSumEntity sumEntity;

    private ApplyInvoiceParam invoiceParam;

    /**
     * Matched in onActivityResult to close this screen after the confirm screen reports success.
     */
    private static final int REFRESH_REQUESTCODE = 18;

    /**
     * Maps entity index (list position - 1) to bizId, so an uncheck removes exactly the entry that
     * was added.
     */
    private SparseArray<String> orderIdArray = new SparseArray<String>();

    @Override
    public void onActivityCreated(Bundle saveInstanced) {
        super.onActivityCreated(saveInstanced);
        controlPannel = (LinearLayout) mView.findViewById(R.id.control_panel);

        scaleIV = (ImageView) mView.findViewById(R.id.scale);
        detailPannel = (LinearLayout) mView.findViewById(R.id.detail_panel);

        totalPayTV = (TextView) mView.findViewById(R.id.total_pay);
        remarkTV = (TextView) mView.findViewById(R.id.remark);

        checkAllCB = (CheckBox) mView.findViewById(R.id.check_all);
        // Unchecking the box while nothing is checked returns early; this is the case when
        // setCheckAllCB(0) or resetUIState unchecks it, so their own update is not repeated.
        checkAllCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    if (isChecked) {
                        // Checking selects every entry, then updatePanelStatus(true, ...)
                        // recomputes the totals from all checked positions rather than adjusting
                        // for one item.
                        setAllItemCheckState(isChecked);
                        updatePanelStatus(true, 0, false);
                    } else {
                        if (listView != null
                            && listView.getCheckedItemCount() == 0)
                            return;
                        // Reached when the user unchecks the box while items are still chosen;
                        // every choice is dropped.
                        setAllItemCheckState(isChecked);
                        updatePanelStatus(true, 0, false);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        mainButton = (MainButton) mView.findViewById(R.id.confirm);
        doRefreshCallback = new RefreshCallback<List<EvaluateEntity>>() {

            @Override
            public final void bindAdapterData(List<EvaluateEntity> entities) {
                // The old list is emptied before its reference is replaced, then the view is
                // rebound and every choice and total reset.
                if (mEntityList != null) {
                    mEntityList.clear();
                }

                mEntityList = entities;

                addData2ListView();
                resetUIState();
            }

            @Override
            public final boolean isLastPage(List<EvaluateEntity> entities) {

                // A page shorter than pageSize is the last one: with pageSize 20, a page of 7 ends
                // paging. A null page is not treated as last.
                return entities != null && entities.size() < pageSize;
            }

            @Override
            public void onFail(Object paramObject) {
                super.onFail(paramObject);
                pullToRefreshListView.onRefreshComplete();
                AliyunUI.showToast("亲，系统很忙，请稍后再试！");
                // Rebinding on failure keeps the panel visibility in step with whatever list is
                // still held.
                addData2ListView();
            }

            @Override
            public void onException(HandlerException paramHandlerException) {
                super.onException(paramHandlerException);
                addData2ListView();
            }
        };

        doGetMoreCallback = new GetMoreCallback<List<EvaluateEntity>>() {

            @Override
            public final boolean isLastPage(List<EvaluateEntity> entities) {
                return entities != null && entities.size() < pageSize;
            }

            @Override
            public final void bindAdapterData(List<EvaluateEntity> entities) {
                // Appended after the existing entries, so earlier indices and their chosen state
                // stay valid.
                mEntityList.addAll(entities);

                mAdapter.setMoreList(entities);
            }

            @Override
            public void onFail(Object paramObject) {
                super.onFail(paramObject);
                pullToRefreshListView.onRefreshComplete();
                AliyunUI.showToast("亲，系统很忙，请稍后再试！");
            }

            @Override
            public void onException(HandlerException paramHandlerException) {
                super.onException(paramHandlerException);
            }
        };
        
        // Multiple-choice mode makes the ListView itself keep the checked positions that the
        // totals are read from.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.clearChoices();

        initView();

        // Only stores the result; totals are not redrawn here, so the deduction shows from the
        // next recompute on.
        Mercury.getInstance().fetchData(new SumUserEvaluate(), new GenericsCallback<UserEvaluateSumEntity>() {

            @Override
            public void onSuccess(UserEvaluateSumEntity obj) {
                super.onSuccess(obj);
                sumEntity = obj;
            }
        });

    }

    private void initView() {

        scaleIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                // The arrow drawable changes only when the animation ends.
                if (detailPannel.getVisibility() == View.GONE) {
                    ExpandCollapseAnimUtils.expand(detailPannel, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            scaleIV.setBackgroundResource(R.drawable.ic_order_arr_down);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {

                    ExpandCollapseAnimUtils.collapse(detailPannel, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            scaleIV.setBackgroundResource(R.drawable.ic_order_arr_up);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            }
        });


        mainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ids come out in ascending entity-index order because SparseArray keeps its keys
                // sorted; with nothing chosen only a toast is shown.
                if (orderIdArray != null && orderIdArray.size() > 0) {

                    List<String> orderlist = new ArrayList<String>();

                    for (int i = 0; i < orderIdArray.size(); i++) {
                        orderlist.add(orderIdArray.valueAt(i));
                    }

                    // The clamped net amount, not the gross total, goes into the request.
                    invoiceParam = new ApplyInvoiceParam(orderlist, null, null, actualInvoiceMoney);

                    Intent intent = new Intent(getContext(), InvoiceConfirmAddrActivity.class);
                    intent.putExtra("_invoiceParam", invoiceParam);
                    startActivityForResult(intent, REFRESH_REQUESTCODE);
                } else {

                    AliyunUI.showNewToast("请选择订单再进行操作", 2);
                }

            }
        });

        // Starts disabled and hidden; data and a choice are needed before either changes.
        mainButton.setEnabled(false);
        controlPannel.setVisibility(View.GONE);
        scaleIV.setVisibility(View.GONE);
        setTotalInvoiceText();
        setRemarkText();
        setCheckAllCB(0);

        doRefresh();
    }

    private void addData2ListView() {
        // Does nothing until getAdapter has created the adapter; an empty or null list hides the
        // control panel and the arrow.
        if (mAdapter != null) {
            mAdapter.setList(mEntityList);
            if (mEntityList != null && mEntityList.size() > 0) {
                controlPannel.setVisibility(View.VISIBLE);
                scaleIV.setVisibility(View.VISIBLE);
            } else {
                controlPannel.setVisibility(View.GONE);
                scaleIV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void requestRefreshData() {

        // On first entry, whatever fetchData returns at once is shown immediately.
        // doRefreshCallback later replaces it. A later refresh keeps the list that the current
        // choices and totals belong to until the callback binds the new one.
        List<EvaluateEntity> cacheList = Mercury.getInstance().fetchData(new QueryeValuate(1, pageSize), doRefreshCallback);
        if (isFirstIn() && CollectionUtils.isNotEmpty(cacheList)) {
            mEntityList = cacheList;
            addData2ListView();
            initList();
        }
    }

    @Override
    public void requestData() {

        // Requests the page after page.getCurrentPage(); the result goes to doGetMoreCallback,
        // which appends.
        Mercury.getInstance().fetchData(new QueryeValuate(page.getCurrentPage() + 1, pageSize), doGetMoreCallback);
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // In multiple-choice mode the ListView toggles this position before the click reaches
        // here, so isItemChecked gives the new state, which decides whether the amount is added or
        // subtracted.
        updatePanelStatus(false, position, listView.isItemChecked(position));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public InvoiceRequestAliyunAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new InvoiceRequestAliyunAdapter(mActivity);
            mAdapter.setListView(listView);
        }
        return mAdapter;
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_receipt_request_aliyun;
    }

    private void setAllItemCheckState(boolean isCheck) {
        if (listView != null) {
            // Positions run from 1 to count, matching entity index i at position i + 1.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                listView.setItemChecked(i + 1, isCheck);
            }

            // clearChoices also drops any state left outside that range.
            if (!isCheck) {
                listView.clearChoices();
            }
        }
    }

    private void setTotalInvoiceText() {
        // Example: a total of 5000 with an applied amount of 8000 gives -3000, clamped to 0, and
        // the button is disabled even if updatePanelStatus just enabled it, because this runs
        // after that.
        actualInvoiceMoney = totalInvoiceMoney;
        if (sumEntity != null) {
            actualInvoiceMoney = totalInvoiceMoney - sumEntity.getNagativeAmount();
        }
        if (actualInvoiceMoney < 0) {
            actualInvoiceMoney = 0;
            mainButton.setEnabled(false);
        }
        totalPayTV.setText(String.format(getString(R.string.rmb_with_space), MoneyUtil.formatAsConstrainedString(getMoneyStrFromAccount(actualInvoiceMoney))));
    }

    private void setRemarkText() {
        if (remarkTV != null) {

            long hasAppliedAmount = 0;
            if (sumEntity != null) {
                hasAppliedAmount = sumEntity.getNagativeAmount();
            }
            // Fills the template with the gross total of the chosen entries and the
            // already-applied amount.
            String text = String.format(getString(R.string.invoice_select_money_text),
                MoneyUtil.formatAsConstrainedString(getMoneyStrFromAccount(totalInvoiceMoney)),
                MoneyUtil.formatAsConstrainedString(getMoneyStrFromAccount(hasAppliedAmount)));
            SpannableString spannableString = new SpannableString(text);

            // The red span starts after the prefix string and spans as many characters as the
            // current total text plus one, so totalPayTV must be set first, as setPayTextStatus
            // and resetUIState do.
            int start = getString(R.string.invoice_select_money_text_sub1).length();
            int length = start;
            if (totalPayTV.getText() != null) {
                length = totalPayTV.getText().length();
            }
            int end = start + length + 1;

            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            remarkTV.setText(spannableString);
        }
    }

    private void updatePanelStatus(boolean isCheckAllItem, int checkItemPos, boolean isCheck) {
        if (listView != null) {
            int itemCount = mAdapter.getCount();
            int checkedCount = listView.getCheckedItemCount();

            // Capped at the adapter count so the label and the button never count more than the
            // entries present.
            checkedCount = Math.min(itemCount, checkedCount);
            if (checkedCount > 0) {
                mainButton.setEnabled(true);
            } else {
                mainButton.setEnabled(false);
            }

            setCheckAllCB(checkedCount);
            // Runs after the button is set so the zero clamp in setTotalInvoiceText can disable it
            // again.
            setPayTextStatus(isCheckAllItem, checkItemPos, isCheck);
        }
    }

    public void setCheckAllCB(int checkedCount) {
        if (checkAllCB != null) {
            SpannableString spannableText = new SpannableString(getString(R.string.select_all) + String.format(getString(R.string.invoice_select_order_tips_text), checkedCount));
            // The count span assumes the formatted tip starts with the literal in this line right
            // after the select-all text; with 12 chosen it colors the two digits.
            int start = (getString(R.string.select_all) + " (已选择").length();
            int end = start + String.valueOf(checkedCount).length();
            spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.V2)), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            checkAllCB.setText(spannableText);

            // Only unchecks; a nonzero count never checks the box, so it shows checked only after
            // the user taps it.
            if (checkedCount == 0) {
                checkAllCB.setChecked(false);
            }
        }
    }

    private void setPayTextStatus(boolean isCheckAllItem, int checkItemPos, boolean isCheck) {
        if (totalPayTV != null) {
            if (isCheckAllItem) {
                // Full recompute: with entries of 1000 and 2500 checked at positions 1 and 2, the
                // total becomes 3500 and orderIdArray holds keys 0 and 1.
                totalInvoiceMoney = 0;
                orderIdArray.clear();

                if (listView != null && mEntityList != null && mEntityList.size() > 0) {
                    SparseBooleanArray checkedState = listView.getCheckedItemPositions();
                    for (int i = 1; i <= mEntityList.size(); i++) {
                        if (checkedState.get(i)) {
                            totalInvoiceMoney += mEntityList.get(i - 1).canInvoiceAmount;
                            orderIdArray.put(i - 1, mEntityList.get(i - 1).bizId);
                        }
                    }
                }
            } else {
                if (mEntityList != null && mEntityList.size() > 0) {
                    // Incremental update: unchecking position 2 from the example above subtracts
                    // 2500, leaving 1000, and removes key 1.
                    if (isCheck) {
                        totalInvoiceMoney += mEntityList.get(checkItemPos - 1).canInvoiceAmount;
                        orderIdArray.put(checkItemPos - 1, mEntityList.get(checkItemPos - 1).bizId);
                    } else {
                        totalInvoiceMoney -= mEntityList.get(checkItemPos - 1).canInvoiceAmount;
                        orderIdArray.remove(checkItemPos - 1);
                    }
                }
            }
            setTotalInvoiceText();
            setRemarkText();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the confirm screen returns RESULT_OK for this request code.
        if (requestCode == REFRESH_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            try {
                getActivity().onBackPressed();
            } catch (Exception ex) {
                Logger.error("InvoiceRequestAliyunFragment", "onActivityResult" + ex.getMessage());
            }
        }
    }

    private void resetUIState() {
        if (listView != null) {
            // Clears the list choices and all money and id state so nothing refers to positions in
            // the previous list.
            listView.clearChoices();
            listView.smoothScrollToPosition(0);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        totalInvoiceMoney = 0;
        actualInvoiceMoney = 0;
        if (orderIdArray != null) {
            orderIdArray.clear();
        }

        setTotalInvoiceText();
        setRemarkText();

        // Unchecking here fires the select-all listener, which returns early because the choices
        // are already cleared.
        checkAllCB.setChecked(false);
        setCheckAllCB(0);
        mainButton.setEnabled(false);

        // Keeps the arrow in step with the panel, as the animation listeners do.
        if (detailPannel.getVisibility() == View.GONE) {
            scaleIV.setBackgroundResource(R.drawable.ic_order_arr_up);
        } else {
            scaleIV.setBackgroundResource(R.drawable.ic_order_arr_down);
        }
    }

    /**
     * Converts the stored amount to a decimal string: 12345 gives "123.45", 100 gives "1.0", and 0
     * gives "0".
     */
    public static String getMoneyStrFromAccount(long account) {

        if (account != 0) {
            return String.valueOf(account / 100.0);
        }else {
            return String.valueOf(account);
        }
    }
}
