/*
 * Binds one invoice from the preview result into a collapsible card and reports, through
 * OnCategoryClickListener, whether applying can go ahead. setData fills the title, amount and
 * detail list, then the head, type and address setters each write their shown text into the shared
 * map, keyed by prefix plus position, before applySetEnabled scans it. Taps on the head, type and
 * address rows go to the listener with the bound invoice and position; taps on the expand text or
 * arrow toggle the body, and the arrow animation ends by refreshing the expand text. Both inflate
 * callbacks must have run before setData, since it writes to the views they look up.
 */
package com.alibaba.aliyun.invoice.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.invoice.R;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.response.PreviewApplyInvoiceResult;
import com.alibaba.aliyun.uikit.expandview.ExpandViewWithHeader;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.text.MoneyUtils;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One invoice card: a header titled by position and a body with amount, business name, detail
 * lines, invoice head, type and address. map is static and shared by every card; each card keeps its
 * head, type and address under its own position, so applySetEnabled sees every card bound so far.
 */
public class InvoiceInfoExpandOuter extends ExpandViewWithHeader implements View.OnClickListener {
    public View arrowOuterView;
    public TextView expandTextView;
    public PreviewApplyInvoiceResult.InvoicesBean invoicesBean;
    /**
     * Zero-based index set by setData; it forms the card title and the suffix of this card's map
     * keys, e.g. position 0 gives the key "invoiceHead0".
     */
    public int position;
    public TextView invoiceNameView;
    public TextView mainNameView;
    public TextView invoiceHeadView;
    public TextView invoiceTypeView;
    public TextView invoiceTotalView;
    public InvoiceInfoExpandInner innerContentView;
    public TextView addressTypeView;
    public OnCategoryClickListener categoryClickListener;
    public TextView emailAddressView;
    public TextView montyTipView;
    public static final String INVOICES_BEANS_CACHE = "invoices_cache";
    public static final String INVOICES_CACHE_TYPE = "invoiceCacheType";
    /**
     * Replaced in setData by whatever CacheUtils.app returns for INVOICES_BEANS_CACHE, read as a
     * String-to-String HashMap.
     */
    public HashMap<String, String> cachedInvoiceInfo = new HashMap<>();
    public static final String INVOICES_CACHE_ADDRESS = "invoiceEmailAddress";
    public static final String INVOICES_CACHE_HEAD = "invoiceHead";
    public static final String INVOICES_AMOUNT = "invoiceAmount";
    /**
     * Static, so it outlives each card; entries are only added or overwritten here, never removed,
     * and the INVOICES_AMOUNT entry has no position suffix, so it holds the amount of whichever
     * card was bound last.
     */
    public static final HashMap<String, String> map = new HashMap<>();


    public InvoiceInfoExpandOuter(Context context) {
        super(context);
    }

    @Override
    public void onHeaderInflated() {
        expandTextView = (TextView) findViewById(R.id.expand);
        expandTextView.setOnClickListener(this);
        arrowOuterView = findViewById(R.id.arrow_outer);
        invoiceNameView = (TextView) findViewById(R.id.invoice_name);
        arrowOuterView.setOnClickListener(this);
    }

    @Override
    public void onExpandViewInflated() {
        mainNameView = (TextView) findViewById(R.id.main_name);
        invoiceHeadView = (TextView) findViewById(R.id.invoice_head);
        invoiceTypeView = (TextView) findViewById(R.id.invoice_type);
        invoiceTotalView = (TextView) findViewById(R.id.invoice_total);
        // The inner detail list is part of the body layout, so this field is only set once this
        // callback has run.
        innerContentView = (InvoiceInfoExpandInner) findViewById(R.id.invoice_info_content);

        emailAddressView = (TextView) findViewById(R.id.email_address);
        addressTypeView = (TextView) findViewById(R.id.address_type);

        montyTipView = (TextView) findViewById(R.id.monty_tip);


        invoiceHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryClickListener != null) {
                    categoryClickListener.onInvoiceHeadClick(invoicesBean, position);
                }
            }
        });

        invoiceTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryClickListener != null) {
                    categoryClickListener.onInvoiceTypeClick(invoicesBean, position);
                }
            }
        });

        emailAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryClickListener != null) {
                    // Paper invoices (matched ignoring case) report 0 and anything else 1, the
                    // same split setAddress uses between mailing and email address; this relies on
                    // setData having set invoicesBean.
                    int type = "PAPER_INVOICE".equalsIgnoreCase(invoicesBean.getInvoiceType()) ? 0 : 1;
                    categoryClickListener.onInvoiceAddressClick(invoicesBean, position, type);
                }
            }
        });

    }

    @Override
    public int getExpandViewId() {
        return R.layout.view_expand_content_outer;
    }

    @Override
    public int getHeaderId() {
        return R.layout.view_expand_header_outer;
    }

    public PreviewApplyInvoiceResult.InvoicesBean getInvoicesBean() {
        return invoicesBean;
    }

    @Override
    public void onClick(View v) {
        // Both the expand text and the outer arrow are bound to this, so either tap toggles the
        // card.
        toggle();
    }

    @Override
    public void onToggleStart(boolean expand) {
        super.onToggleStart(expand);
        if (expand) {
            ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowOuterView, "rotation", 0f, 180f);
            arrowObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Runs only after the 300 ms spin ends, so the text reflects expanded as it
                    // stands then: "收起" when expanded, "展开" when collapsed.
                    updateExpandText();
                }
            });
            arrowObjectAnimator.setDuration(300);
            arrowObjectAnimator.start();
        } else {
            // Collapsing runs the arrow from -180 through -90 to 0, ending at the same resting
            // angle an expand starts from.
            ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowOuterView, "rotation", -180f, -90, 0);
            arrowObjectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateExpandText();
                }
            });
            arrowObjectAnimator.setDuration(300);
            arrowObjectAnimator.start();
        }
    }

    public final void updateExpandText() {
        expandTextView.setText(expanded ? "收起" : "展开");
    }

    /**
     * 点击事件
     */
    public interface OnCategoryClickListener {
        void onInvoiceHeadClick(PreviewApplyInvoiceResult.InvoicesBean data, int position);

        void onInvoiceTypeClick(PreviewApplyInvoiceResult.InvoicesBean data, int position);

        void onInvoiceAddressClick(PreviewApplyInvoiceResult.InvoicesBean data, int position, int type);

        /**
         * Called by applySetEnabled with a message and whether applying is allowed.
         */
        void applyEnabled(String text, boolean enabled);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    public void setData(PreviewApplyInvoiceResult.InvoicesBean data, int position) {
        this.invoicesBean = data;
        this.position = position;
        // position is zero-based, so the title shows position + 1: position 2 gives "发票3".
        invoiceNameView.setText(String.format(Locale.getDefault(), "发票%d", position + 1));
        // The amount goes through MoneyUtils.formatCent with 元 appended, and that same shown text
        // is copied into the shared map.
        invoiceTotalView.setText(String.format(Locale.getDefault(), "%s元", MoneyUtils.formatCent(data.getInvoiceAmount())));
        map.put(INVOICES_AMOUNT, invoiceTotalView.getText().toString());
        mainNameView.setText(data.getBizTypeName());
        // The inner list returns early on a null or empty details list, keeping its earlier rows.
        innerContentView.setData(data.getDetails());

        Type type = new TypeReference<HashMap<String, String>>() {
        }.getType();
        // The TypeReference above carries the generic HashMap<String, String> type that CacheUtils
        // is asked to read the cached object as.
        cachedInvoiceInfo = (HashMap<String, String>) CacheUtils.app.getObject(INVOICES_BEANS_CACHE, type);
        // These must run after position is assigned above, since each keys its map entry by it,
        // and before applySetEnabled, which reads those entries.
        setInvoiceHead(data);
        setInvoiceType(data);
        setAddress(data);
        // applySetEnabled calls the listener without a null check, so it only runs once a listener
        // is set.
        if (null != categoryClickListener) {
            applySetEnabled();
        }
        updateExpandText();
        // Snaps the arrow to 180 or 0 so a rebind shows the arrow for the current state without
        // animating.
        arrowOuterView.setRotation(expanded ? 180 : 0);

    }

    /**
     * The checks run in order head, type, address, each over every card. The first one that some
     * card still shows as "请选择" disables applying with its own message. If none does, applying is
     * enabled with the text "隐藏".
     */
    public void applySetEnabled() {
        if (null != map) {
            String headValue = null;
            String typeValue = null;
            String emailValue = null;
            // Only entries whose value is "请选择" are kept; since all kept values are equal, several
            // cards with the same gap just overwrite one variable. Entries from positions bound
            // earlier stay in the map and count too. Example: if invoiceHead1 and
            // invoiceCacheType0 are both "请选择", headValue is set and the head-title message is
            // sent with false.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!"请选择".equals(entry.getValue())) {
                    continue;
                }
                if (entry.getKey().startsWith(INVOICES_CACHE_HEAD)) {
                    headValue = entry.getValue();
                } else if (entry.getKey().startsWith(INVOICES_CACHE_TYPE)) {
                    typeValue = entry.getValue();
                } else if (entry.getKey().startsWith(INVOICES_CACHE_ADDRESS)) {
                    emailValue = entry.getValue();
                }
            }
            if (null != headValue && headValue.equals("请选择")) {
                categoryClickListener.applyEnabled(getResources().getString(R.string.invoice_apply_title_default), false);
            } else if (null != typeValue && typeValue.equals("请选择")) {
                categoryClickListener.applyEnabled(getResources().getString(R.string.invoice_apply_type_default), false);
            } else if (null != emailValue && emailValue.equals("请选择")){
                categoryClickListener.applyEnabled(getResources().getString(R.string.invoice_apply_email_address), false);
            } else {
                categoryClickListener.applyEnabled("隐藏", true);
            }
        } else {
            categoryClickListener.applyEnabled(getResources().getString(R.string.invoice_apply_title_default), false);
        }
    }

    private void setInvoiceHead(PreviewApplyInvoiceResult.InvoicesBean data) {
        // An invoiceInfoId of zero or below means no head is chosen, so the choose text is shown;
        // the shown text is then compared with that same string to pick the error or subtle color.
        invoiceHeadView.setText(data.getInvoiceInfoId() <= 0 ? getResources().getString(R.string.invoice_apply_choose) : data.getInvoiceHeadName());
        if (invoiceHeadView.getText().toString().equals(getResources().getString(R.string.invoice_apply_choose))) {
            invoiceHeadView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_error));
        } else {
            invoiceHeadView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
        }
        // The shown text, not the id, is what applySetEnabled later checks.
        map.put(INVOICES_CACHE_HEAD + position, invoiceHeadView.getText().toString());
    }

    private void setInvoiceType(PreviewApplyInvoiceResult.InvoicesBean data) {

        if (data.getInvoiceClass() != null) {
            // A class outside the four known codes keeps this fallback label; a null class shows
            // the choose text instead.
            String invoiceClass = "未知发票类型";
            switch (data.getInvoiceClass()) {
                case "INVOICE_CLASS_SPECIAL":
                    invoiceClass = getResources().getString(R.string.invoice_type_proprietary);
                    break;
                case "INVOICE_CLASS_ORDINARY":
                    invoiceClass = getResources().getString(R.string.invoice_type_common);
                    break;
                case "INVOICE_CLASS_FD_EINVOICE_VAT_COMM":
                    invoiceClass = getResources().getString(R.string.invoice_type_digitizing_ordinary);
                    break;
                case "INVOICE_CLASS_FD_EINVOICE_VAT_SPEC":
                    invoiceClass = getResources().getString(R.string.invoice_type_digitizing_specoal);
                    break;
            }

            // Class label plus the paper or electronic property in parentheses, e.g. an ordinary
            // paper invoice shows the ordinary label followed by the paper label in brackets.
            String invoiceType = String.format("%s(%s)", invoiceClass, "PAPER_INVOICE".equalsIgnoreCase(data.getInvoiceType()) ? getResources().getString(R.string.invoice_property_paper) : getResources().getString(R.string.invoice_property_electronic));
            invoiceTypeView.setText(invoiceType);
        } else {
            invoiceTypeView.setText(getResources().getString(R.string.invoice_apply_choose));
        }

        if (invoiceTypeView.getText().toString().equals(getResources().getString(R.string.invoice_apply_choose))) {
            invoiceTypeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_error));
        } else {
            invoiceTypeView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
        }
        map.put(INVOICES_CACHE_TYPE + position, invoiceTypeView.getText().toString());
    }

    public void setAddress(PreviewApplyInvoiceResult.InvoicesBean data) {
        // The label switches between mailing and email address on the same paper check used by the
        // address click handler.
        addressTypeView.setText("PAPER_INVOICE".equalsIgnoreCase(data.getInvoiceType()) ? "邮寄地址" : "电子邮件地址");
        if ("PAPER_INVOICE".equalsIgnoreCase(data.getInvoiceType())) {
            // Only the electronic branch falls back to the choose text when empty; a paper invoice
            // shows DeliveryAddress as it is.
            emailAddressView.setText(data.DeliveryAddress);
        } else {
            emailAddressView.setText(TextUtils.isEmpty(data.getEmail()) ? getResources().getString(R.string.invoice_apply_choose) : data.getEmail());
        }

        // The color follows the shown text, so a paper address only turns red if its text equals
        // the choose string.
        if (emailAddressView.getText().toString().equals(getResources().getString(R.string.invoice_apply_choose))) {
            emailAddressView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_error));
        } else {
            emailAddressView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
        }
        map.put(INVOICES_CACHE_ADDRESS + position, emailAddressView.getText().toString());
    }

    public InvoiceInfoExpandOuter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InvoiceInfoExpandOuter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
