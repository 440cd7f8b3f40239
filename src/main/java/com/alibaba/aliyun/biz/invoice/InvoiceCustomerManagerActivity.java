/*
 * Lets the user view, add or change the single invoice title kept for the account. On creation it
 * asks the data layer for the saved titles and shows the first one in a read-only layout. If there
 * is none, it switches to an editable layout prefilled as a personal, ordinary-taxpayer title. The
 * header's right button runs the current mode's action: submit in add or edit mode, or a change
 * prompt in display mode. Submits go through a confirm dialog and then an add or change request,
 * and the outcome can be returned to the caller through setResult.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.invoice.base.InvoiceConsts;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.Invoice.InvoiceCustomerEntity;
import com.alibaba.aliyun.component.datasource.paramset.invoice.AddInvoiceCustomer;
import com.alibaba.aliyun.component.datasource.paramset.invoice.ChangeInvoiceCustomer;
import com.alibaba.aliyun.component.datasource.paramset.invoice.ListInvoiceCustomers;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.dialog.CommonCheckDialog;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.shizhefei.view.largeimage.LargeImageView;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 开票抬头
 *
 * 将发票类型，抬头、纳税类型、发票详情等内容放到一个页面。
 * 从申请发票入口进入时会传递参数 _isRequireSettingAddr，设置结果通过 setResult 返回。
 */
@Route(
        path = "/receipt/info",
        extras = -2147483647)
public class InvoiceCustomerManagerActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Source-retained marker for the mode field; it declares no values, so the allowed modes are
     * the three MODE_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface CurrentMode {
    }

    /**
     * Log tag for the Logger.e calls in the edit refresh and validation paths.
     */
    private static final String TAG = "InvoiceInfoManagerUI";
    /**
     * MODE_ADD, MODE_DISPLAY and MODE_EDIT are distinct values compared only against currentMode.
     * currentMode starts at -1, which differs from all three, so the first switch call always
     * applies.
     */
    private static final int MODE_ADD = 0x0101;
    private static final int MODE_DISPLAY = 0x0102;
    private static final int MODE_EDIT = 0x0103;

    /**
     * Extra key for the boolean result; the calling activity reads it to learn whether a title is
     * now set.
     */
    public static final String SETTING_ADDR_SUCCESS_TAG = "_isSettingAddrSuccess";

    //标志当前UI的显示状态
    @CurrentMode
    private int currentMode = -1;

    private AliyunHeader mHeader;

    //已设置发票信息
    private InvoiceCustomerEntity mCustomerEntity = null;

    //包发票相关的3个试图
    private View editLayout;
    /**
     * Holds the saved title in read-only form; it is shown in display mode and hidden in add and
     * edit modes, while editLayout is shown in those modes instead.
     */
    private View displayLayout;
    /**
     * Holds the bank, tax and licence-image fields. It is visible only when the taxpayer type is
     * SPECIAL.
     */
    private View enterpriseDisplayLayout;

    //用户编辑发票相关信息的View
    private UIInputView1 mTitle;
    private ActionItemView mCustomerType;
    private ActionItemView mTaxerType;

    //用户根据后台数据显示的View
    private UIInputView1 mInfoTitle;
    private UIInputView1 mInfoCustomerType;
    private UIInputView1 mInfoTaxerType;
    private UIInputView1 taxRegisterNo;
    private UIInputView1 bankName;
    private UIInputView1 bankAccount;
    private UIInputView1 registerAddress;
    private UIInputView1 registerPhone;
    private AliyunImageView operatingLicenseCopyUrl;
    private AliyunImageView taxRegisterCopyUrl;
    private AliyunImageView generalTaxpayerQualificationCopyUrl;
    private LargeImageView largeImageView;
    private TextView mTips;

    private boolean isFromRequireSettingAddr = false;//标志是否是从申请发票入口进入的
    private boolean isAlreadySettingSuccess = false;//标志发票信息是否已经设置成功了
    private boolean hasInitedEditViews = false;//标志编辑视图是否已经初始化

    /**
     * A null activity starts nothing. The boolean goes under the same key that onCreate reads,
     * which decides whether setResult reports anything back.
     */
    public static void launchWithResult(Activity activity, int requestCode, boolean fromRequireSettingAddr) {
        if (activity != null) {
            Intent intent = new Intent(activity, InvoiceCustomerManagerActivity.class);
            intent.putExtra("_isRequireSettingAddr", fromRequireSettingAddr);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Each show method passes the previous instance of its dialog back into create, and then keeps
     * the returned one.
     */
    private CommonCheckDialog mCheckDialog;
    private CommonDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before loading starts because the load callbacks write straight into
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receipt_info);

        if (getIntent() != null) {
            //如果不指定，就是用户直接进入查看
            isFromRequireSettingAddr = getIntent().getBooleanExtra("_isRequireSettingAddr", false);
        }

        initHeader();
        initView();
        loadInvoiceCustomerData();
    }

    private void initHeader() {
        mHeader = (AliyunHeader) findViewById(R.id.header);
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeader.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && means validation, which also copies the typed title into mCustomerEntity,
                // runs only in the matching mode. A validation failure in add mode shows a toast
                // and falls through without reaching the display branch.
                if (currentMode == MODE_ADD && validInvoiceCustomerParam()) {//添加抬头
                    showSubmitDialog();
                } else if (currentMode == MODE_EDIT && validInvoiceCustomerParam()) {//编辑抬头
                    showSubmitDialog();
                } else if (currentMode == MODE_DISPLAY) {//进入编辑页面
                    // In display mode mCustomerEntity is never null, because display mode is only
                    // entered through refreshCustomerDisplayView after the entity has been
                    // assigned. Enterprise titles get only an info dialog; any other type is
                    // offered the personal-to-enterprise change.
                    if ("ENTERPRISE".equalsIgnoreCase(mCustomerEntity.invoiceCustomerType)) {
                        showPCAlert();
                    } else {
                        showP2EChangeAlert();
                    }
                }
            }
        });
    }

    private void showP2EChangeAlert() {
        mCheckDialog = CommonCheckDialog.create(this,
                mCheckDialog,
                "请选择您的修改类型",
                "提示：自2014年12月1日起默认每个云账号只能设置1个有效的发票信息，不得随意修改",
                "开具类型修改：个人修改为企业",
                "取消", "确定",
                new CommonCheckDialog.DialogListener() {
                    @Override
                    public void buttonRClick(boolean isChecked) {
                        changePC2Enterprise();
                    }
                });

        // The confirm button stays disabled until the user ticks the check box, and the listener
        // below keeps it matched to the box state.
        mCheckDialog.setRightButtonEnable(false);
        mCheckDialog.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckDialog.setRightButtonEnable(isChecked);
            }
        });
        mCheckDialog.show();
    }

    /**
     * 进入编辑页面
     */
    private void changePC2Enterprise() {
        // The type is set and the title cleared before the edit views are initialised again. The
        // title field then starts empty and editable, as an enterprise one.
        mCustomerEntity.invoiceCustomerType = "ENTERPRISE";
        mCustomerEntity.invoiceTitle = "";
        switchCustomerEditView();
        // The guard in lazyInitCustomerEditViews would otherwise skip its body. After a successful
        // add the flag is already true, so without this reset the title, type labels and pickers
        // would keep their old state.
        hasInitedEditViews = false;
        // This runs after switchCustomerEditView has set MODE_EDIT, so the submit dialog will
        // later send a change request rather than an add.
        lazyInitCustomerEditViews();
    }

    private void showPCAlert() {
        mDialog = CommonDialog.create(this, mDialog,
                "提示",
                "抱歉！企业用户暂不支持在手机上修改开票信息，请登录阿里云PC网站进行设置",
                null,
                "我知道了",
                null,
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonMClick() {
                        super.buttonMClick();
                    }
                });
        mDialog.show();
    }

    private void initView() {
        //用户编辑发票信息的View
        mCustomerType = (ActionItemView) findViewById(R.id.custom_type);
        mTitle = (UIInputView1) findViewById(R.id.title);
        mTaxerType = (ActionItemView) findViewById(R.id.taxer_type);

        //用户后台显示数据的View
        mInfoTitle = (UIInputView1) findViewById(R.id.title_info);
        mInfoCustomerType = (UIInputView1) findViewById(R.id.customType_info);
        mInfoTaxerType = (UIInputView1) findViewById(R.id.taxerType_info);
        taxRegisterNo = (UIInputView1) findViewById(R.id.taxRegisterNo);
        bankName = (UIInputView1) findViewById(R.id.bankName);
        bankAccount = (UIInputView1) findViewById(R.id.bankAccount);
        registerAddress = (UIInputView1) findViewById(R.id.registerAddress);
        registerPhone = (UIInputView1) findViewById(R.id.registerPhone);
        operatingLicenseCopyUrl = (AliyunImageView) findViewById(R.id.operatingLicenseCopyUrl);
        taxRegisterCopyUrl = (AliyunImageView) findViewById(R.id.taxRegisterCopyUrl);
        generalTaxpayerQualificationCopyUrl = (AliyunImageView) findViewById(R.id.generalTaxpayerQualificationCopyUrl);
        largeImageView = (LargeImageView) findViewById(R.id.largeImageView);

        // The three thumbnails and the full-size view share onClick, which dispatches on the view
        // id.
        operatingLicenseCopyUrl.setOnClickListener(this);
        taxRegisterCopyUrl.setOnClickListener(this);
        generalTaxpayerQualificationCopyUrl.setOnClickListener(this);
        largeImageView.setOnClickListener(this);

        editLayout = findViewById(R.id.edit_layout);
        displayLayout = findViewById(R.id.display_layout);
        enterpriseDisplayLayout = findViewById(R.id.enterprise_display_layout);
    }

    @Override
    public void onClick(View v) {
        // A thumbnail tap loads that document's URL from mCustomerEntity into largeImageView.
        // Tapping the large view hides it again.
        switch (v.getId()) {
            case R.id.operatingLicenseCopyUrl:
                loadLargeImageView(mCustomerEntity.operatingLicenseCopyUrl);
                break;
            case R.id.taxRegisterCopyUrl:
                loadLargeImageView(mCustomerEntity.taxRegisterCopyUrl);
                break;
            case R.id.generalTaxpayerQualificationCopyUrl:
                loadLargeImageView(mCustomerEntity.generalTaxpayerQualificationCopyUrl);
                break;
            case R.id.largeImageView:
                largeImageView.setVisibility(View.GONE);
                break;
        }
    }

    private void lazyInitCustomerEditViews() {
        // Builds the edit views once from mCustomerEntity. Callers that need them rebuilt must
        // clear hasInitedEditViews first, as changePC2Enterprise does.
        if (hasInitedEditViews == false) {//避免重复初始化
            hasInitedEditViews = true;

            mTitle.setContent(mCustomerEntity.invoiceTitle);
            mTitle.setContentHint("请填写您营业执照上的全称");
            //初始化选择器
            mCustomerType.setOptionTextView(InvoiceConsts.CommonTerms.get(mCustomerEntity.invoiceCustomerType));
            mTaxerType.setOptionTextView(InvoiceConsts.CommonTerms.get(mCustomerEntity.invoiceTaxpayerType));

            // Enterprise titles can be typed and allow the taxpayer picker; every other type locks
            // the title text and the taxpayer picker.
            if (mCustomerEntity.invoiceCustomerType.equalsIgnoreCase("ENTERPRISE")) {
                mTitle.enableEditable(true);
                mTaxerType.setShowArrow(true);
                mTaxerType.setEnabled(true);
            } else {
                mTaxerType.setShowArrow(false);
                mTaxerType.setEnabled(false);
                mTitle.enableEditable(false);
            }

            //发票类型的选择器
            OptionsPickerView pv = mCustomerType.getPickerView();
            pv.setPicker(InvoiceConsts.CustomerTypesArray);
            pv.setCyclic(false);
            pv.setSelectOptions(0);//设置选择器默认第一个
            pv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    // The picked label is first written into the entity and then replaced by its
                    // code. Picking enterprise clears the title for input, while any other pick
                    // writes the fixed personal title and locks it.
                    String tmpType = InvoiceConsts.CustomerTypesArray.get(options1);
                    mCustomerType.setOptionTextView(tmpType);
                    mCustomerEntity.invoiceCustomerType = InvoiceConsts.CustomerTypesArray.get(options1);
                    if (tmpType == "企业") {

                        mCustomerEntity.invoiceCustomerType = "ENTERPRISE";
                        mTitle.setContent("");
                        mTitle.enableEditable(true);
                        mTaxerType.setShowArrow(true);
                        mTaxerType.setEnabled(true);
                    } else {
                        mCustomerEntity.invoiceCustomerType = "PERSONAL";
                        mTitle.setContent("个人");
                        mTitle.enableEditable(false);
                        mTaxerType.setShowArrow(false);
                        mTaxerType.setEnabled(false);
                    }
                }
            });

            //纳税方式的选择器
            pv = mTaxerType.getPickerView();
            pv.setPicker(InvoiceConsts.TaxpayerTypeArray);
            pv.setCyclic(false);
            pv.setSelectOptions(0);//设置选择器默认第一个
            pv.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    // Picking here never changes invoiceTaxpayerType. Picking the special VAT
                    // invoice option only raises the "use the PC site" dialog, so a new entry
                    // keeps ORDINARY.
                    String txt = InvoiceConsts.TaxpayerTypeArray.get(options1);
                    if (txt.equals("增值税专用发票")) {//弹出对话框让用户在PC上修改增值税专用发票抬头信息
                        showSpecialTaxerAlert();
                    }
                }
            });
        }

    }

    private void switchCustomerAddView() {
        // Each switch method changes the header text and layout visibility only on a real mode
        // change, so repeated calls leave the views alone.
        if (currentMode != MODE_ADD) {//如果状态不同才切换
            currentMode = MODE_ADD;
            mHeader.setRightText("提交");
            editLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }
    }

    private void switchCustomerEditView() {
        if (currentMode != MODE_EDIT) {//如果状态不同才切换
            currentMode = MODE_EDIT;
            mHeader.setRightText("提交");
            editLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }
    }

    private void switchCustomerDisplayView() {
        if (currentMode != MODE_DISPLAY) {//如果状态不同才切换
            currentMode = MODE_DISPLAY;
            mHeader.setRightText("修改");
            editLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进入编辑页面
     */
    private void refreshCustomerEditView() {
        // Sets edit mode and then fills the edit views from mCustomerEntity. A null entity is only
        // logged, leaving the views as they were.
        switchCustomerEditView();
        if (null == mCustomerEntity) {
            Logger.e(TAG, "my invoiceCustomer is null!");
        } else {
            mTitle.setContent(mCustomerEntity.invoiceTitle);
            if ("PERSONAL".equalsIgnoreCase(mCustomerEntity.invoiceCustomerType)) {
                mCustomerType.setOptionTextView("个人");
                mTitle.enableEditable(false);
                mTaxerType.setShowArrow(false);
                mTaxerType.setEnabled(true);
            } else {
                mTitle.enableEditable(true);
                mCustomerType.setOptionTextView("企业");
                mTaxerType.setShowArrow(true);
                mTaxerType.setEnabled(false);
            }
        }
    }

    /**
     * 刷新显示页面
     */
    private void refreshCustomerDisplayView(InvoiceCustomerEntity customerData) {
        // Fills the read-only views from customerData. Type and taxpayer codes are shown through
        // CommonTerms, and the title is shown as stored.
        switchCustomerDisplayView();

        mInfoTitle.setContent(customerData.invoiceTitle);
        mInfoCustomerType.setContent(InvoiceConsts.CommonTerms.get(customerData.invoiceCustomerType));
        mInfoTaxerType.setContent(InvoiceConsts.CommonTerms.get(customerData.invoiceTaxpayerType));

        //填写详细信息
        if ("SPECIAL".equalsIgnoreCase(customerData.invoiceTaxpayerType)) {
            enterpriseDisplayLayout.setVisibility(View.VISIBLE);
            taxRegisterNo.setContent(customerData.taxRegisterNo);
            bankName.setContent(customerData.bankName);
            bankAccount.setContent(customerData.bankAccount);
            registerAddress.setContent(customerData.registerAddress);
            registerPhone.setContent(customerData.registerPhone);

            operatingLicenseCopyUrl.setImageUrl(customerData.operatingLicenseCopyUrl);
            taxRegisterCopyUrl.setImageUrl(customerData.taxRegisterCopyUrl);
            generalTaxpayerQualificationCopyUrl.setImageUrl(customerData.generalTaxpayerQualificationCopyUrl);
        } else {
            enterpriseDisplayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 拉取已申请的数据，没数据就进入添加抬头页面
     */
    private void loadInvoiceCustomerData() {
        // Every result is routed to the same first-entry check. A non-empty list whose first
        // element is not null shows that entry and reports true. Any other result in the callback
        // opens add mode with personal defaults and reports false.
        List<InvoiceCustomerEntity> invoiceCustomerEntities = Mercury.getInstance().fetchData(
                new ListInvoiceCustomers(),
                new GenericsCallback<List<InvoiceCustomerEntity>>() {
                    @Override
                    public void onSuccess(List<InvoiceCustomerEntity> invoiceCustomerEntities) {
                        super.onSuccess(invoiceCustomerEntities);

                        if (CollectionUtils.isNotEmpty(invoiceCustomerEntities) && invoiceCustomerEntities.get(0) != null) {
                            mCustomerEntity = invoiceCustomerEntities.get(0);
                            refreshCustomerDisplayView(mCustomerEntity);
                            // Reports that a title already exists. This only has an effect when
                            // the screen was opened from the apply-for-invoice path.
                            setResult(true);
                        } else {//后台没有数据，则进入添加抬头页面
                            // Add mode is set before the defaults so the header already reads
                            // submit. lazyInitCustomerEditViews then fills the edit views from
                            // this new entity.
                            switchCustomerAddView();
                            mCustomerEntity = new InvoiceCustomerEntity();
                            mCustomerEntity.invoiceTitle = "个人";
                            mCustomerEntity.invoiceCustomerType = "PERSONAL";
                            mCustomerEntity.invoiceTaxpayerType = "ORDINARY";

                            //初始化客户编辑信息的视图
                            lazyInitCustomerEditViews();
                            setResult(false);
                        }
                    }

                    @Override
                    public void onFail(Object why) {
                        super.onFail(why);
                    }
                });
        // The value returned by fetchData gets the same first-entry check as the callback. When it
        // holds an entry, the display is shown without waiting for the callback, and an empty or
        // null return is simply ignored here.
        if (CollectionUtils.isNotEmpty(invoiceCustomerEntities) && invoiceCustomerEntities.get(0) != null) {
            mCustomerEntity = invoiceCustomerEntities.get(0);
            refreshCustomerDisplayView(mCustomerEntity);
            setResult(true);
        }
    }


    private void showSpecialTaxerAlert() {
        mDialog = CommonDialog.create(this, mDialog,
                null,
                "抱歉！暂不支持在手机上设置增值税专用发票抬头，请登录阿里云PC网站进行设置",
                null,
                "我知道了",
                null,
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonMClick() {
                        super.buttonMClick();
                    }
                });
        mDialog.show();
    }

    private void showSubmitDialog() {
        // The right button decides what to send from currentMode when it is tapped. Add mode sends
        // a create request, edit mode a change request, and any other mode does nothing.
        mDialog = CommonDialog.create(this, mDialog,
                "您确定保存发票信息吗？",
                "发票信息仅限一条有效，请您谨慎提交。",
                "取消",
                null,
                "确定",
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        if (currentMode == MODE_EDIT) {
                            changeInvoiceCustomere();
                        } else if (currentMode == MODE_ADD) {
                            addInvoiceCustomere();
                        }
                    }
                });
        mDialog.show();
    }

    private boolean validInvoiceCustomerParam() {
        // An empty title shows a toast and blocks submit. Otherwise the typed text is copied into
        // mCustomerEntity, and the add and change requests read that field.
        if (TextUtils.isEmpty(mTitle.getContent())) {
            //不满足页面规则的
            AliyunUI.showNewToast("发票抬头不能为空", 2);
            return false;
        } else {
            mCustomerEntity.invoiceTitle = mTitle.getContent().toString();
            Logger.e(TAG, "InvoiceCustomerParam: " + "title: " + mCustomerEntity.invoiceTitle + ", customerType: " + mCustomerEntity.invoiceCustomerType + ", taxerType: " + mCustomerEntity.invoiceTaxpayerType);
            return true;
        }

    }

    //添加用户抬头信息
    private void addInvoiceCustomere() {
        // Sends the title, type and taxpayer code held in mCustomerEntity.
        Mercury.getInstance().fetchData(new AddInvoiceCustomer(mCustomerEntity.invoiceTitle,
                mCustomerEntity.invoiceCustomerType,
                mCustomerEntity.invoiceTaxpayerType),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<PlainResult>(InvoiceCustomerManagerActivity.this, "", "请求中...") {

                    @Override
                    public void onSuccess(PlainResult result) {
                        super.onSuccess(result);
                        AliyunUI.showNewToast("提交成功!", 1);
                        // The returned long becomes invoiceCustomerId, which
                        // changeInvoiceCustomere later sends to identify the title to change. The
                        // view then switches to display mode using the submitted values.
                        mCustomerEntity.invoiceCustomerId = result.longValue;
                        refreshCustomerDisplayView(mCustomerEntity);

                        if (mCustomerEntity.invoiceCustomerType == "PERSONAL") {
                            TrackUtils.count("Invoice", "InvoiceTitle_Personal");
                        } else {
                            TrackUtils.count("Invoice", "InvoiceTitle_Enterprise");
                        }
                        //是否修改成功的标志传递到原页面
                        setResult(true);
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        AliyunUI.showNewToast("提交失败!", 2);
                    }
                });
    }

    //改变用户抬头信息
    private void changeInvoiceCustomere() {
        // Sends the stored id with the edited fields and a fixed change-kind constant. The only
        // route into edit mode here is the personal-to-enterprise change.
        Mercury.getInstance().fetchData(new ChangeInvoiceCustomer(mCustomerEntity.invoiceCustomerId,
                mCustomerEntity.invoiceTitle,
                mCustomerEntity.invoiceCustomerType,
                mCustomerEntity.invoiceTaxpayerType,
                "PERSONAL_TO_ENTERPRISE_ORDINARY"),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DefaultCallback<PlainResult>(InvoiceCustomerManagerActivity.this, "", "请求中...") {
                    @Override
                    public void onSuccess(PlainResult result) {
                        super.onSuccess(result);
                        AliyunUI.showNewToast("提交成功!", 1);
                        // On success the id is overwritten with the returned long and the display
                        // view is refreshed. This path does not call setResult.
                        mCustomerEntity.invoiceCustomerId = result.longValue;
                        refreshCustomerDisplayView(mCustomerEntity);
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        AliyunUI.showNewToast("提交失败!", 2);
                    }
                });
    }

    /**
     * Reports back only when the screen was launched for a result from the apply path and
     * isAlreadySettingSuccess is false. It always sets RESULT_OK, with the boolean carried in the
     * extra, and a later call replaces an earlier one.
     */
    private void setResult(boolean result) {
        if (!isAlreadySettingSuccess && isFromRequireSettingAddr) {
            //是否修改成功的标志传递到原页面
            Intent tmpResult = new Intent();
            tmpResult.putExtra(SETTING_ADDR_SUCCESS_TAG, result);
            setResult(RESULT_OK, tmpResult);
        }
    }

    private void loadLargeImageView(String url) {
        // Loads the image sized to largeImageView and adds two loader extras. A successful load
        // shows the view with the new drawable. A failed load leaves the view hidden, since the
        // fail listener does nothing.
        PhenixCreator creator = Phenix.instance()
                .load(url)
                .limitSize(largeImageView)
                .notSharedDrawable(true)
                .addLoaderExtra("bundle_biz_code", "70")
                .addLoaderExtra("needCookies", "true");
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                largeImageView.setVisibility(View.VISIBLE);
                largeImageView.setImageDrawable(event.getDrawable());
                return false;
            }
        });
        creator.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                return false;
            }
        });
        creator.fetch();
    }

}
