/*
 * Runs a screen where the user picks one voucher or stored-value card to apply to an order, then
 * returns that choice to the caller. `launch` packs the order data into the Intent, and `onCreate`
 * reads it back through `readIntentExtras`. `requestCode` then selects the title, the empty-state
 * text and image, and the request sent in `getRefreshResultList`. The fetched cards fill
 * `cardList` and the adapter. `selectItem` keeps `selectedCard` and `selectedDeduction` in step
 * with the list's single checked row. The confirm button returns both as a parcelable
 * `CardSelectEntity` plus a `savePrice` extra.
 */
package com.alibaba.aliyun.biz.products.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudAvailableCard;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetAvailableCard;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetAvailableCoupon;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.tab.CardSelectAdapter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@SPM("a2c3c.10426954")
public class CardSelectActivity extends AliyunListActivity<CardSelectAdapter> {

    public KAliyunHeader2 headerView;

    public TextView priceText;

    public TextView savePriceText;

    public TextView confirmButton;

    public double productPrice = 0.00;

    /**
     * Upper bound for any deduction: `selectItem` caps a card's balance at this amount.
     */
    public double needPayPrice = 0.00;

    /**
     * Amount the current selection saves, already capped at `needPayPrice`. It is zero when
     * nothing is checked and is returned as `savePrice`.
     */
    public double selectedDeduction = 0.00;

    /**
     * `couponNo` names a card to preselect once the list loads; it may be null.
     */
    public String  orderId, couponNo, orderName;

    /**
     * Holds either `SELECT_VOUCHER_REQUEST` or `SELECT_CASHCARD_REQUEST`. Any other value gets no
     * title, no empty-state text and no fetch, because every branch tests only these two.
     */
    public int requestCode = 0;

    public AliyunListActivity<CardSelectAdapter>.RefreshCallback<CommonMobileResult<List<CloudAvailableCard>>> refreshCallback;

    public CardSelectAdapter.ConvertViewClickListener itemClickListener;

    public CardSelectAdapter cardAdapter;

    /**
     * Mirror of the adapter's data. Positions from list clicks index straight into it, so it must
     * be refilled whenever the adapter's list changes.
     */
    public List<CloudAvailableCard> cardList = new ArrayList<>();

    public CloudAvailableCard selectedCard;

    public static final int SELECT_VOUCHER_REQUEST = 17;

    public static final int SELECT_CASHCARD_REQUEST = 18;

    @Override
    public int getLayoutId() {
        return R.layout.card_select_layout;
    }

    @Override
    public CardSelectAdapter getAdapter() {
        // Created lazily and cached, so `onCreate` and the base class share one adapter bound to
        // `mContentListView`.
        if (cardAdapter == null) {
            cardAdapter = new CardSelectAdapter(this);
            cardAdapter.setListView(this.mContentListView);
        }
        return cardAdapter;
    }

    private void initHeader() {
        headerView.setLeftEnable(true);
        if (requestCode == SELECT_VOUCHER_REQUEST) {
            headerView.setTitle("选择代金券");
        } else if (requestCode == SELECT_CASHCARD_REQUEST) {
            headerView.setTitle("选择储值卡");
        }
        headerView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void showOrderPrice() {
        if (priceText != null) {
            double price = productPrice;
            //订单价：￥10.50
            BigDecimal big = new BigDecimal(price);

            // `new BigDecimal(double)` keeps the exact binary value, and the "0.00" pattern rounds
            // it to two places. For example, 10.5 shows as "10.50".
            DecimalFormat mFormatter = new DecimalFormat("0.00");
            String priceString = "订单价：" + String.format(getString(R.string.rmb), mFormatter.format(big));
            SpannableStringBuilder style = new SpannableStringBuilder(priceString);
            int grayColor = ContextCompat.getColor(this, R.color.text_subtlest);
            // Characters 0–2 (the label) turn gray and everything from index 4 (the amount) turns
            // dark. The full-width colon at index 3 is in neither span and keeps the view's
            // default color.
            style.setSpan(new ForegroundColorSpan(grayColor), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int priceColor = Color.parseColor("#151515");
            style.setSpan(new ForegroundColorSpan(priceColor), 4, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceText.setText(style);
        }
    }

    public final void showSaveMoney(double saveMoney) {
        if (savePriceText != null) {
            // A zero saving clears the line instead of showing a zero amount.
            if (saveMoney == 0) {
                savePriceText.setText("");
            } else {
                BigDecimal big = new BigDecimal(saveMoney);
                DecimalFormat mFormatter = new DecimalFormat("0.00");
                savePriceText.setText(
                        String.format(
                                getString(R.string.order_save_money_),
                                mFormatter.format(big)
                        )
                );
            }
        }
    }

    public final void initNoResultView() {
        mNoResultLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The cast requires the refresh button's parent to be a LinearLayout in the base layout;
        // the button is reused as a large empty-state image.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRefreshButton.getLayoutParams();
        layoutParams.width = UiKitUtils.dp2px(this, 200);
        layoutParams.height = UiKitUtils.dp2px(this, 125);
        layoutParams.topMargin = UiKitUtils.dp2px(this, 90);
        mRefreshButton.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mNoResult.getLayoutParams();
        textParams.topMargin = UiKitUtils.dp2px(this, 15);
        mNoResult.setLayoutParams(textParams);
        mNoResult.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mNoResult.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
        if (requestCode == SELECT_VOUCHER_REQUEST) {
            mNoResult.setText("您还没有代金券喔~");
            mRefreshButton.setImageResource(R.drawable.no_voucher_bg);
        } else if (requestCode == SELECT_CASHCARD_REQUEST) {
            mNoResult.setText("您还没有储值卡喔~");
            mRefreshButton.setImageResource(R.drawable.no_cashcard_bg);
        }
    }

    @Override
    public void getRefreshResultList() {
        if (requestCode == SELECT_VOUCHER_REQUEST) {
            // Both requests report to the same callback, which treats the reply as a complete list
            // of cards.
            Mercury.getInstance().fetchData(new CloudGetAvailableCoupon(orderId), refreshCallback);
        } else if (requestCode == SELECT_CASHCARD_REQUEST) {
            Mercury.getInstance().fetchData(new CloudGetAvailableCard(orderId), refreshCallback);
        }
    }

    @Override
    public void getMoreResultList() {
    }

    @Override
    public void setTitle() {
    }

    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an Intent no extras can be read, so setup is skipped entirely.
        if (getIntent() == null) {
            return;
        }
        readIntentExtras();
        headerView = findViewById(R.id.header);
        priceText = findViewById(R.id.price);
        savePriceText = findViewById(R.id.save_price);
        confirmButton = findViewById(R.id.confirm_button);

        initHeader();
        initNoResultView();
        initListeners();
        // `cardAdapter` must already exist here, since it is only ever created in `getAdapter`.
        // `initListeners` must run first so that `itemClickListener` is not null.
        cardAdapter.setItemListener(itemClickListener);
        cardAdapter.setCardType(requestCode);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // `selectedCard` is null if the user confirms without checking anything, so the
                // caller receives an entity with no card and a `savePrice` of 0.
                CardSelectEntity entity = new CardSelectEntity(orderId, selectedCard);
                if (requestCode == SELECT_VOUCHER_REQUEST) {
                    intent.putExtra("selectVoucher", entity);
                } else if (requestCode == SELECT_CASHCARD_REQUEST) {
                    intent.putExtra("selectCashCard", entity);
                }
                intent.putExtra("savePrice", selectedDeduction);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Single-choice mode makes checking one row uncheck the others. `selectItem` relies on
        // this, because it tracks just one selected card.
        mContentListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        showOrderPrice();
        doRefresh();
    }

    public final void initListeners() {
        refreshCallback = new RefreshCallback<CommonMobileResult<List<CloudAvailableCard>>>() {
            @Override
            public void bindAdapterData(CommonMobileResult<List<CloudAvailableCard>> results) {
                // A null reply leaves the previous list and adapter untouched, but `showResult`
                // still runs.
                if (results != null && results.result != null) {
                    cardList.clear();
                    cardList.addAll(results.result);
                    cardAdapter.setList(results.result);
                    scrollToCoupon();
                }
                showResult();
            }

            @Override
            public boolean isLastPage(CommonMobileResult<List<CloudAvailableCard>> results) {
                // The whole list arrives in one response, so no further page is ever requested;
                // `getMoreResultList` is empty for that reason.
                return true;
            }
        };

        itemClickListener = new CardSelectAdapter.ConvertViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectItem(position);
                cardAdapter.notifyDataSetChanged();
            }
        };
    }

    public final void scrollToCoupon() {
        // Nothing to preselect unless the list has cards and the caller passed a coupon number.
        if (!CollectionUtils.isNotEmpty(cardList) || TextUtils.isEmpty(couponNo)) {
            return;
        }
        for (CloudAvailableCard card : cardList) {
            if (card == null || !couponNo.equals(card.couponNo)) {
                continue;
            }
            try {
                // Only the first card whose `couponNo` matches is used; the `break` below stops
                // the loop after it.
                final int index = cardList.indexOf(card);
                if (mContentListView != null && index < mContentListView.getCount()) {
                    // The check skips toggling a row that is already checked. Without it, a reload
                    // would uncheck the preselected card and zero the deduction.
                    if (!mContentListView.isItemChecked(index)) {
                        selectItem(index);
                    }
                    mContentListView.smoothScrollToPosition(index);
                    // `setSelection` runs again after 100 ms, which pins the row in place whether
                    // or not the smooth scroll has finished.
                    mContentListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContentListView.setSelection(index);
                        }
                    }, 100);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            break;
        }
    }

    public final void selectItem(int position) {
        // Flips the row's checked state first, then derives the money values from the new state.
        boolean isChecked = toggleItemChecked(position);
        if (this.mContentListView != null && position < this.mContentListView.getCount()) {
            if (isChecked) {
                if (this.mContentListView != null) {
                    if (cardList != null && cardList.size() > 0) {
                        selectedDeduction = 0.00;
                        if (requestCode == SELECT_CASHCARD_REQUEST) {
                            selectedDeduction = cardList.get(position).getCashCardBalanceAmount();
                        } else if (requestCode == SELECT_VOUCHER_REQUEST) {
                            selectedDeduction = cardList.get(position).getVoucherBalanceAmount();
                        }
                        selectedCard = cardList.get(position);
                    }
                }
                // Caps the deduction at the amount still to pay. For example, a balance of 50.00
                // against `needPayPrice` 30.50 saves 30.50; with a `needPayPrice` of 0 it saves 0.
                selectedDeduction = selectedDeduction > needPayPrice ? needPayPrice : selectedDeduction;
            } else {
                // Unchecking clears both the selection and the saving, so the confirm button then
                // returns no card.
                selectedDeduction = 0.00;
                selectedCard = null;
            }
            showSaveMoney(selectedDeduction);
        }
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        productPrice = intent.getDoubleExtra("productPrice", 0.00);
        needPayPrice = intent.getDoubleExtra("needPayPrice", 0.00);
        orderId = intent.getStringExtra("orderId");
        couponNo = intent.getStringExtra("couponNo");
        orderName = intent.getStringExtra("orderName");
        // A missing request code defaults to the voucher mode.
        requestCode = intent.getIntExtra("requestCode", SELECT_VOUCHER_REQUEST);
    }

    public final boolean toggleItemChecked(int position) {
        boolean isChecked = mContentListView.isItemChecked(position);
        if (this.mContentListView != null && position < this.mContentListView.getCount()) {
            mContentListView.setItemChecked(position, !isChecked);
            // Returns the new state. If `position` is past the end of the list, nothing is changed
            // and the current state is returned as is.
            isChecked = !isChecked;
        }
        return isChecked;
    }

    public static void launch(Activity startActivity, String orderId, String orderName,
                              double productPrice, double needPayPrice, String couponNo, int requestCode) {
        Intent intent = new Intent(startActivity, CardSelectActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderName", orderName);
        intent.putExtra("productPrice", productPrice);
        intent.putExtra("needPayPrice", needPayPrice);
        intent.putExtra("couponNo", couponNo);
        intent.putExtra("requestCode", requestCode);
        // `requestCode` travels both as an extra and as the result code, so the caller's
        // `onActivityResult` can tell a voucher pick from a card pick. The caller then reads the
        // matching `selectVoucher` or `selectCashCard` extra.
        startActivity.startActivityForResult(intent, requestCode);
    }

    public static class CardSelectEntity implements Parcelable {

        public String orderId;
        public CloudAvailableCard cardEntity;

        public CardSelectEntity(String orderId, CloudAvailableCard cardEntity) {
            this.orderId = orderId;
            this.cardEntity = cardEntity;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (string, then parcelable) must match the read order in
            // `createFromParcel`. `writeParcelable` also accepts a null `cardEntity`, which is the
            // case when nothing was picked.
            dest.writeString(orderId);
            dest.writeParcelable(cardEntity, flags);
        }

        public static final Creator<CardSelectEntity> CREATOR = new Creator<CardSelectEntity>() {
            @Override
            public CardSelectEntity createFromParcel(Parcel parcel) {
                return new CardSelectEntity(parcel.readString(), parcel.readParcelable(CloudAvailableCard.class.getClassLoader()));
            }

            @Override
            public CardSelectEntity[] newArray(int size) {
                return new CardSelectEntity[size];
            }
        };
    }
}
