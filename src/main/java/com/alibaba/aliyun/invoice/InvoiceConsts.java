/*
 * Holds the string keys for invoice screen parameters, results and messages, plus process-wide
 * static caches: the application context, a company-code-to-address list and a recent-email
 * history. loadCodeAddress fills the address list from remote config, falling back to a cached
 * string, and getCodeAddress searches that list. loadEmailHistory and saveEmailHistory read and
 * write the email history in the user cache, and getRecentEmail returns its newest entry. Each
 * lookup returns null until the matching load or save has run.
 */
package com.alibaba.aliyun.invoice;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.invoice.entity.InvoiceAliyunCodeAddress;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.viper.ViperUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class InvoiceConsts {
    //params
    public static final String PARAM_SCHEMA_INVOICE_ID = "id";
    public static final String PARAM_INVOICE_TITLE = "param_invoice_title";
    public static final String PARAM_INVOICE_BIZ_TYPE = "param_invoice_biz_type";
    public static final String PARAM_CERTIFICATION_TYPE = "param_certification_type";
    public static final String PARAM_INVOICE_TITLE_SELECT = "param_invoice_title_select";
    public static final String PARAM_INVOICE_SELECT_POSITION = "param_invoice_title_select_position";

    public static final String PARAM_INVOICE_MONEY = "param_invoice_money";
    public static final String PARAM_INVOICE_DETAIL = "param_invoice_detail";
    public static final String PARAM_INVOICE_IDS_LIST = "param_invoice_ids_list";
    public static final String PARAM_INVOICE_NO = "param_invoice_no";
    public static final String PARAM_INVOICE_EMAIL = "param_invoice_email";
    public static final String PARAM_INVOICE_ID = "param_invoice_id";
    public static final String PARAM_INVOICE_NEGATIVE_SIZE = "param_invoice_negative_size";
    public static final String PARAM_INVOICE_EVALUATE_SIZE = "param_invoice_evaluate_id_size";
    public static final String PARAM_INVOICE_INFO_ID = "param_invoice_info_id";
    public static final String PARAM_INVOICE_APPLY_TYPE = "param_invoice_apply_type";

    //result
    public static final String RESULT_ADDRESSENTITY = "result_addressEntity";
    public static final String RESULT_EMAILENTITY = "result_emailEntity";

    public static final String UT_MODULE = "invoice";
    /**
     * Key under which saveEmailHistory stores the history as a JSON array in the user cache and
     * loadEmailHistory reads it back.
     */
    public static final String EMAIL_HISTORY_KEY = "invoice_email_key";

    //model
    public static final int MODE_ORDER = 0;
    public static final int MODE_MONTH = 1;

    //Freeshipping limit
    public static final long FREE_SHIPPING_MONEY = 20_000;

    //message
    public final static String MESSAGE_INVOICE_TITLE_ADD = "message_invoice_title_add";
    public final static String MESSAGE_INVOICE_TITLE_SELECTED = "message_invoice_title_selected";
    public final static String MESSAGE_INVOICE_ADDRESS_DEL = "message_invoice_address_del";
    public final static String MESSAGE_REFRESH_ADD = "message_refresh_add";
    public final static String MESSAGE_REFRESH_UPDATE = "message_refresh_update";
    public final static String MESSAGE_INVOICE_APPLY_SUCCESS = "message_invoice_apply_success";
    public final static String MESSAGE_INVOICE_REVOKE_SUCCESS = "message_invoice_revoke_success";
    public final static String MESSAGE_INVOICE_REFUND_SUCCESS = "message_invoice_refund_success";

    /**
     * getApplicationContext fills this lazily from the AppService found through ARouter, then
     * reuses it for the rest of the process.
     */
    public static Context applicationContext;

    public static Context getApplicationContext() {
        if (null == applicationContext) {
            applicationContext =  ARouter.getInstance().navigation(AppService.class).getContext();
        }
        return applicationContext;
    }

    /**
     * code mapping address
     */
    public static List<InvoiceAliyunCodeAddress> codeAddressList;
    public static List<String> emailsHistoryList;

    /**
     * Scans the list in order, matching code without regard to case; returns null when
     * loadCodeAddress has not filled the list or when no entry matches.
     */
    public static InvoiceAliyunCodeAddress getCodeAddress(String code) {
        if (codeAddressList == null) {
            return null;
        }
        for (InvoiceAliyunCodeAddress codeAddress : codeAddressList) {
            if (codeAddress.code.equalsIgnoreCase(code)) {
                return codeAddress;
            }
        }
        return null;
    }

    /**
     * Index 0 holds the most recently saved address, because saveEmailHistory inserts at the
     * front; returns null when no history has been loaded or saved.
     */
    public static String getRecentEmail() {
        if (emailsHistoryList == null || emailsHistoryList.size() == 0) {
            return null;
        }
        return emailsHistoryList.get(0);
    }

    public static void loadCodeAddress() {
        try {
            // Any failure, such as a parse error, is swallowed, leaving codeAddressList null or at
            // its previous value.
            JSONObject jsonObject = ViperUtils.getValueJSONObject("biz_business_common_config");
            JSONArray jsonArray = jsonObject == null ? null : jsonObject.getJSONArray("company_code_address_map");
            // The config array is serialized back to a JSON string and parsed again to get typed
            // InvoiceAliyunCodeAddress entries.
            codeAddressList = jsonArray == null ? null : JSON.parseArray(jsonArray.toJSONString(), InvoiceAliyunCodeAddress.class);
            if (codeAddressList == null) {
                // The cached string is used only when the config array is missing or parsing it
                // gives null.
                String editJsonArrayString = CacheUtils.app.getString("biz_business_common_config:company_code_address_map", null);
                if (!TextUtils.isEmpty(editJsonArrayString)) {
                    codeAddressList = JSON.parseArray(editJsonArrayString, InvoiceAliyunCodeAddress.class);
                }
            }
        } catch (Exception e) {

        }
    }

    public static void loadEmailHistory() {
        // An empty stored string, an empty parsed list or a parse error each leave
        // emailsHistoryList at its previous value.
        String json = CacheUtils.user.getString(EMAIL_HISTORY_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<String> value = JSON.parseArray(json, String.class);
                if (CollectionUtils.isEmpty(value)) {
                    return;
                }
                // Longer lists are cut to their first five entries: 12 stored entries keep 5,
                // while exactly 10 are all kept.
                if (value.size() > 10) {
                    emailsHistoryList = value.subList(0, 5);
                } else {
                    emailsHistoryList = value;
                }
            } catch (Exception e) {
            }
        }
    }

    public static void saveEmailHistory(String email) {
        // Call loadEmailHistory first: if the list is still null, a fresh one is started here and
        // saved, which replaces whatever history was stored.
        if (emailsHistoryList == null) {
            emailsHistoryList = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(email)) {
            // Removing before inserting moves a repeated address to the front instead of
            // duplicating it, e.g. saving b on [a, b, c] gives [b, a, c]; the list is not trimmed
            // here.
            emailsHistoryList.remove(email);
            emailsHistoryList.add(0, email);
        }
        // An empty email still writes the current list back to the user cache, and write failures
        // are ignored.
        try {
            CacheUtils.user.saveString(EMAIL_HISTORY_KEY, JSON.toJSONString(emailsHistoryList));
        } catch (Exception e) {
        }
    }
}
