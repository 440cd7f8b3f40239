/*
 * Collects and submits a work order for the signed-in user: a problem description, the
 * securyContent text, a phone number, an email address, a product and an SMS receive-time choice.
 * onCreate binds the views, loads the product list (cache first, then network) and calls initView,
 * which prefills phone and email from the account and wires the listeners. The product is picked
 * in a wheel dialog whose selection is stored with an offset of 2, and the SMS choice comes from
 * an action sheet through onItemClick. On apply, ifFillAll gates a WorkorderAdd request; a
 * non-empty result posts a bus message and closes the screen.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.workorder.WorkorderAdd;
import com.alibaba.aliyun.component.datasource.entity.products.workorder.WorkorderProductEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.workorder.WorkorderProductList;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.scrollview.UIWheelView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.module.mine.utils.Helper;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.CheckUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views and header and as the action sheet's item listener,
 * so onClick and onItemClick both dispatch here.
 */
public class WorkorderApplyActivity extends AliyunBaseActivity implements View.OnClickListener, UIActionSheet.MenuItemClickListener {

    RelativeLayout switchProduct;

    TextView smsReceiveTime;

    RelativeLayout smsReceiveTimeClickArea;

    EditText phone;

    EditText email;

    TextInputLayout emailHolder;

    AliyunHeader commonHeader;

    RelativeLayout apply;

    TextView productName;

    EditText content;

    EditText securyContent;

    TextInputLayout contentHolder;

    TextInputLayout phoneHolder;

    /**
     * Position picked in smsReceivceTimeList; it starts at 0, and on submit 0 is sent as "normal"
     * and any other position as "default".
     */
    private int currentSelectSmsTime;


    /**
     * Passed both to the product-list request (also its cache key) and to WorkorderAdd.
     */
    public static String AppId = "1175";

    /**
     * Replaced wholesale by the cached or fetched list, so it can be null after loadProductList;
     * every index into it goes through try/catch for that reason.
     */
    private List<WorkorderProductEntity> products = new ArrayList<WorkorderProductEntity>();
    private List<String> smsReceivceTimeList = new ArrayList<String>();
    /**
     * Names in the same order as products, so index i is products.get(i).name; the same instance
     * is handed to the wheel view.
     */
    private List<String> productsStr = new ArrayList<String>();
    private int currentSelectOffset = 2;//wheelview中当前选择的坐标，从2开始

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workorder_apply);
        switchProduct = (RelativeLayout) findViewById(R.id.switchProduct);
        smsReceiveTime = (TextView) findViewById(R.id.smsReceiveTime);
        smsReceiveTimeClickArea = (RelativeLayout) findViewById(R.id.smsReceiveTimeClickArea);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        emailHolder = (TextInputLayout) findViewById(R.id.emailHolder);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        apply = (RelativeLayout) findViewById(R.id.apply);
        productName = (TextView) findViewById(R.id.productName);
        content = (EditText) findViewById(R.id.content);
        securyContent = (EditText) findViewById(R.id.securyContent);
        contentHolder = (TextInputLayout) findViewById(R.id.contentHolder);
        phoneHolder = (TextInputLayout) findViewById(R.id.phoneHolder);
        // Runs before initView so productsStr already holds cached names when initView sets the
        // product label.
        loadProductList();
        initView();

    }

    private void loadProductList() {

        // Synchronous cache read under the request's id, giving an immediate list before the
        // network answers.
        List<WorkorderProductEntity> cache = (List<WorkorderProductEntity>) Mercury.getInstance().fetchObject(
                new WorkorderProductList(AppId).getId(), new TypeReference<List<WorkorderProductEntity>>() {
                }.getType());
        products = cache;
        convertProductList2StrList(products, productsStr);
        // With no cached products the DefaultCallback, given this context and an updating message,
        // is used; otherwise a plain GenericsCallback refreshes the list in the background and
        // keeps the cache if the result is empty.
        Mercury.getInstance().fetchData(
                new WorkorderProductList(AppId),
                (products == null || products.size() <= 0) ?
                        new DefaultCallback<List<WorkorderProductEntity>>(this, "", "正在更新工单列表...") {
                            @Override
                            public void onSuccess(List<WorkorderProductEntity> result) {
                                super.onSuccess(result);
                                // Assigned even when result is null or empty, in which case the
                                // conversion below leaves productsStr unchanged.
                                products = result;
                                convertProductList2StrList(products, productsStr);
                            }
                        }
                        :
                        new GenericsCallback<List<WorkorderProductEntity>>() {
                            @Override
                            public void onSuccess(List<WorkorderProductEntity> result) {
                                if (result != null && result.size() > 0) {
                                    products = result;
                                }
                                // productName is not refreshed here, so a label set from the cache
                                // stays until the user picks a product.
                                convertProductList2StrList(products, productsStr);
                            }
                        }
        );

    }

    private void initView() {
        // Prefills contact fields only when the account and each value are present; the user can
        // still edit them.
        AccountData user = Helper.getUserInfo().account;
        if (user != null) {
            if (!TextUtils.isEmpty(user.mobile)) {
                phone.setText(user.mobile);
            }
            if (!TextUtils.isEmpty(user.email)) {
                email.setText(user.email);
            }
        }

        // Order matters: position 0 is the default entry and 1 the any-time entry, and onItemClick
        // stores that position for the submit mapping.
        smsReceivceTimeList.add(getString(R.string.workorder_smsreceive_default));
        smsReceivceTimeList.add(getString(R.string.workorder_smsreceive_any));
        smsReceiveTimeClickArea.setOnClickListener(this);
        switchProduct.setOnClickListener(this);
        apply.setOnClickListener(this);
        if (productsStr != null && productsStr.size() > 0) {
            // Shows the first product name, or "默认" if that name is null; with no cached products
            // the label keeps its layout text.
            productName.setText(productsStr.get(0) == null ? "默认" : productsStr.get(0));
        }
        commonHeader.showLeft();
        commonHeader.setLeftButtonClickListener(this);
        commonHeader.setTitle("提交工单");

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i2, int i3) {

                // Revalidates on every keystroke, showing or clearing the format error on
                // emailHolder.
                if (CheckUtils.isEmail(text.toString())) {
                    emailHolder.setErrorEnabled(false);
                } else {
                    emailHolder.setErrorEnabled(true);
                    emailHolder.setError("请检查邮箱地址格式!");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    /**
     * Clears and refills the target in place, so views holding the same list see new names; a null
     * or empty source leaves the old names untouched.
     */
    private void convertProductList2StrList(List<WorkorderProductEntity> products, List<String> productList) {
        if (products != null && products.size() > 0) {
            productList.clear();
            for (WorkorderProductEntity workorderProductEntity : products) {
                productList.add(workorderProductEntity.name);
            }
        }
    }

    public static void initActivity(Activity activity) {
        Intent intent = new Intent(activity, WorkorderApplyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Checks content, phone, then email for emptiness and stops at the first empty one, so only
     * that field shows an error while fields before it have theirs cleared; email format is not
     * checked here.
     */
    private boolean ifFillAll() {
        if (TextUtils.isEmpty(((content).getText().toString()))) {
            contentHolder.setErrorEnabled(true);
            contentHolder.setError("请输入问题描述!");
            return false;
        }
        contentHolder.setErrorEnabled(false);

        if (TextUtils.isEmpty(phone.getText().toString())) {
            phoneHolder.setErrorEnabled(true);
            phoneHolder.setError("请输入手机号码!");
            return false;

        }
        phoneHolder.setErrorEnabled(false);
        if (TextUtils.isEmpty(email.getText().toString())) {
            emailHolder.setErrorEnabled(true);
            emailHolder.setError("请输入邮箱地址!");
            return false;
        }

        emailHolder.setErrorEnabled(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.smsReceiveTimeClickArea:
                AliyunUI.makeActionSheet(this, null, smsReceivceTimeList, this).showMenu();
                break;
            case R.id.rl_left_button:
                finish();
                break;
            case R.id.apply:
                if (ifFillAll()) {
                    // Fallback id sent when the lookup below throws, for example when products is
                    // null or the index is out of range.
                    int productId = 1195;//默认产品id，避免抛异常
                    try {
                        // The stored selection includes the wheel's offset of 2, so 2 maps to
                        // products.get(0) and 5 to products.get(3).
                        productId = products.get(currentSelectOffset - 2).id;
                    } catch (Exception e) {

                    }

                    Mercury.getInstance().fetchData(
                            new WorkorderAdd(AppId,
                                    null,
                                    content.getText().toString(),
                                    securyContent.getText().toString(),
                                    productId,
                                    phone.getText().toString(),
                                    email.getText().toString(),
                                    currentSelectSmsTime == 0 ? "normal" : "default"),
                            Consts.UNUSECACHE_DONTCACHE_NOSERCURY,//提交工单不从缓存拿，mtop不用序列化
                            new DefaultCallback<PlainResult>(this, "", "提交中...") {
                                @Override
                                public void onSuccess(PlainResult result) {
                                    // Only a non-empty stringValue counts as success; otherwise
                                    // the screen stays open and nothing is shown.
                                    if (!TextUtils.isEmpty(result.stringValue)) {
                                        AliyunUI.showNewToast("添加成功!", 1);
                                        // Hides the keyboard before finishing, then the
                                        // "workorderas" message lets bus listeners react to the
                                        // new work order.
                                        noKeyboard();
                                        Bus.getInstance().send(WorkorderApplyActivity.this, new Message("workorderas", null));
                                        finish();
                                    }
                                }

                                // onFail and onException are overridden with empty bodies, so the
                                // superclass versions are not called for this request.
                                @Override
                                public void onFail(Object errorResult) {
                                }

                                @Override
                                public void onException(HandlerException errorMessage) {
                                }
                            });
                }
                break;
            case R.id.switchProduct://选择产品
                View pv = LayoutInflater.from(this).inflate(R.layout.select_scrollview, null);
                UIWheelView ssView = (UIWheelView) pv.findViewById(R.id.uiWheelView);
                // The offset of 2 on the wheel is the reason currentSelectOffset starts at 2;
                // setSeletion takes a plain list index, hence the subtraction.
                ssView.setOffset(2);
                ssView.setItems(productsStr);
                ssView.setSeletion(currentSelectOffset - 2);
                ssView.setOnScrollListener(new UIWheelView.OnScrollListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Stored as reported, offset included; it changes while scrolling, before
                        // and even without pressing the confirm button.
                        currentSelectOffset = selectedIndex;
                    }
                });
                new AlertDialog.Builder(this).setTitle("请选择产品").setView(pv)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // An out-of-service product resets the selection to the first
                                    // product and shows "默认"; a null list or bad index is only
                                    // logged and the label stays as it was.
                                    if (products.get(currentSelectOffset - 2).inService) {
                                        productName.setText(products.get(currentSelectOffset - 2).name);
                                    } else {
                                        AliyunUI.showToast("该产品仅提供工作日(9:00-18:00)工单服务，请前往PC端帮助中心查看帮助!");
                                        currentSelectOffset = 2;
                                        productName.setText("默认");
                                    }
                                } catch (Exception e) {
                                    Logger.error("workorder", "提交工单—选择产品异常");
                                }

                            }
                        })
                        .show();
                break;
        }
    }

    private void noKeyboard() {

        // Uses the content field's window token, which belongs to this activity's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the same list shown in the action sheet, and is then kept for the
        // submit mapping.
        smsReceiveTime.setText(smsReceivceTimeList.get(position));
        currentSelectSmsTime = position;
    }
}
