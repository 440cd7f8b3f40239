/*
 * Translates the integer status codes on invoices into enum constants, into groups of codes
 * (Category) and into localized labels. getInvoiceStatus and the static getCategory each switch on
 * the raw code. A code with no case falls back to STATUS_NULL or CATEGORY_NULL. Labels are read
 * through InvoiceConsts.getApplicationContext() on the first getDescribe call and then kept in a
 * field of the constant, so that context must be ready by then. InvoiceDTO.getStatusCategory and
 * the instance getCategory both route through the static getCategory.
 */
package com.alibaba.aliyun.invoice.entity;

import com.alibaba.aliyun.invoice.InvoiceConsts;
import com.alibaba.aliyun.invoice.R;

import java.util.Arrays;
import java.util.List;

/**
 * Constants are not declared in code order, so ordinal() differs from the status code. Use
 * getStatusCode() when the code is needed.
 */
public enum InvoiceStatus {
    STATUS_APPLYING(0),
    STATUS_APPLY_SEND(9),
    STATUS_APPLY_SEND_FAIL(10),
    STATUS_POST(2),
    STATUS_POST_UNAPPLY(11),
    STATUS_APPLIED(1),
    STATUS_REFUNDING(12),
    STATUS_REFUNDED(13),
    STATUS_STRIKE(5),
    STATUS_CANCEL(3),
    STATUS_CLOSE(4),
    STATUS_CLOSING(15),
    STATUS_CLOSED(16),
    STATUS_NULL(-1);

    private int statusCode;
    private String statusDescribe = null;

    InvoiceStatus(int code) {
        this.statusCode = code;
    }

    public static InvoiceStatus getInvoiceStatus(int code) {
        // Starting from STATUS_NULL means any code without a case returns STATUS_NULL, including
        // -1 and 7.
        InvoiceStatus status = STATUS_NULL;
        switch (code) {
            case 0:
                status = STATUS_APPLYING;
                break;
            case 1:
                status = STATUS_APPLIED;
                break;
            case 2:
                status = STATUS_POST;
                break;
            case 3:
                status = STATUS_CANCEL;
                break;
            case 4:
                status = STATUS_CLOSE;
                break;
            case 5:
                status = STATUS_STRIKE;
                break;
            case 9:
                status = STATUS_APPLY_SEND;
                break;
            case 10:
                status = STATUS_APPLY_SEND_FAIL;
                break;
            case 11:
                status = STATUS_POST_UNAPPLY;
                break;
            case 12:
                status = STATUS_REFUNDING;
                break;
            case 13:
                status = STATUS_REFUNDED;
                break;
            case 15:
                status = STATUS_CLOSING;
                break;
            case 16:
                status = STATUS_CLOSED;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Groups of status codes. statusList records the codes each group covers, but the static
     * getCategory maps codes to groups with its own switch and never reads these lists, so both
     * must be edited together.
     */
    public enum Category {
        /**
         * CATEGORY_NULL and CATEGORY_ALL use the no-argument constructor, so getStatusList()
         * returns null for them.
         */
        CATEGORY_NULL,
        CATEGORY_ALL,
        CATEGORY_APPLYING(Arrays.asList(0, 9, 10)),
        CATEGORY_APPLIED(Arrays.asList(1)),
        CATEGORY_POST(Arrays.asList(2)),
        CATEGORY_REFUNDING(Arrays.asList(12, 13)),
        CATEGORY_CLOSING(Arrays.asList(15, 16)),
        CATEGORY_CANCEL(Arrays.asList(3)),
        CATEGORY_CLOSED(Arrays.asList(4)),
        CATEGORY_STRIKE(Arrays.asList(5)),
        /**
         * Code 7 has a group here but no InvoiceStatus constant. As a result, getInvoiceStatus(7)
         * returns STATUS_NULL while getCategory(7) returns CATEGORY_PART_RED.
         */
        CATEGORY_PART_RED(Arrays.asList(InvoiceDTO.STATUS_PART_RED)),
        // 已寄送未申请
        CATEGORY_POST_UN(Arrays.asList(11));


        private List<Integer> statusList;

        /**
         * Label cached by the first getDescribe call and shared by every user of this constant.
         */
        private String cDescribe = null;

        Category() {

        }

        Category(List<Integer> list) {
            this.statusList = list;
        }

        /**
         * Resolves the resource string once per constant and then returns the cached value, so a
         * locale change after the first call is not reflected. CATEGORY_NULL has no case and gets
         * the unknown-category string through default.
         */
        public String getDescribe() {
            if (cDescribe == null) {
                switch (this) {
                    case CATEGORY_ALL:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_all);
                        break;
                    case CATEGORY_APPLYING:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_applying);
                        break;
                    case CATEGORY_APPLIED:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_applied);
                        break;
                    case CATEGORY_POST:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_post);
                        break;
                    case CATEGORY_REFUNDING:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_refunding);
                        break;
                    case CATEGORY_CLOSING:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_closing);
                        break;
                    case CATEGORY_CANCEL:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_cancel);
                        break;
                    case CATEGORY_CLOSED:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_closed);
                        break;
                    case CATEGORY_STRIKE:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_strike);
                        break;
                    case CATEGORY_PART_RED:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_part_red);
                        break;
                    case CATEGORY_POST_UN:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_post_un_apply);
                        break;
                    default:
                        cDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_category_unknown);
                        break;
                }
            }
            return cDescribe;
        }

        /**
         * Returns the backing Arrays.asList list itself. add or remove on it throws
         * UnsupportedOperationException, while set would change the group for every caller.
         */
        public List<Integer> getStatusList() {
            return statusList;
        }
    }

    /**
     * Example: STATUS_REFUNDED holds code 13 and returns CATEGORY_REFUNDING, and STATUS_NULL holds
     * -1 and returns CATEGORY_NULL.
     */
    public Category getCategory() {
        return getCategory(this.statusCode);
    }

    /**
     * Uses the same lazy caching as Category.getDescribe. STATUS_NULL reaches default and gets the
     * invoice_status_null string.
     */
    public String getDescribe() {
        if (statusDescribe == null) {
            switch (this) {
                case STATUS_APPLYING:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_0);
                    break;
                case STATUS_APPLY_SEND:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_9);
                    break;
                case STATUS_APPLY_SEND_FAIL:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_10);
                    break;
                case STATUS_POST:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_2);
                    break;
                case STATUS_POST_UNAPPLY:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_11);
                    break;
                case STATUS_APPLIED:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_1);
                    break;
                case STATUS_REFUNDING:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_12);
                    break;
                case STATUS_REFUNDED:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_13);
                    break;
                case STATUS_CLOSING:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_15);
                    break;
                case STATUS_CLOSED:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_16);
                    break;
                case STATUS_CANCEL:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_3);
                    break;
                case STATUS_CLOSE:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_4);
                    break;
                case STATUS_STRIKE:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_5);
                    break;
                default:
                    statusDescribe = InvoiceConsts.getApplicationContext().getResources().getString(R.string.invoice_status_null);
            }
        }

        return statusDescribe;
    }

    /**
     * Returns the server code given in the constructor, for example 9 for STATUS_APPLY_SEND.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Several codes share a group: 0, 9 and 10 give CATEGORY_APPLYING, 12 and 13 give
     * CATEGORY_REFUNDING, and 15 and 16 give CATEGORY_CLOSING. Any unlisted code, such as 6 or 14,
     * gives CATEGORY_NULL.
     */
    public static Category getCategory(int status) {
        Category category = Category.CATEGORY_NULL;
        switch (status) {
            case 0:
            case 9:
            case 10:
                category = Category.CATEGORY_APPLYING;
                break;
            case 1:
                category = Category.CATEGORY_APPLIED;
                break;
            case 2:
                category = Category.CATEGORY_POST;
                break;
            // The InvoiceDTO constant is a compile-time constant int, which is what allows it as a
            // case label.
            case InvoiceDTO.STATUS_PART_RED:
                category = Category.CATEGORY_PART_RED;
                break;
            case 11:
                // 已寄送 未申请
                category = Category.CATEGORY_POST_UN;
                break;
            case 12:
            case 13:
                category = Category.CATEGORY_REFUNDING;
                break;
            case 15:
            case 16:
                category = Category.CATEGORY_CLOSING;
                break;
            case 3:
                category = Category.CATEGORY_CANCEL;
                break;
            case 4:
                category = Category.CATEGORY_CLOSED;
                break;
            case 5:
                category = Category.CATEGORY_STRIKE;
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * Goes through getInvoiceStatus, so an unknown code such as 7 gets the STATUS_NULL label, not
     * the part-red category label.
     */
    public static String getDescribe(int statusCode) {
        return getInvoiceStatus(statusCode).getDescribe();
    }

}
