/*
 * Builds a form for creating a security group in the region passed to lauch. The name and
 * description are validated with RegexUtil as they are typed, and the network type comes from a
 * two-item picker. The first pick of any network type sets up the VPC picker and loads the
 * region's VPCs once, cached result first. After each change the header confirm button is
 * re-enabled only while validParams holds. Confirm sends CreateSecurityGroup, then shows a toast
 * and closes on success; back asks before closing.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsVpcVo;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.EcsVpcListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.securitygroup.CreateSecurityGroup;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.utils.text.RegexUtil;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.taobao.verify.Verifier;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateSecurityGroupActivity extends AliyunBaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateSecurityGroupUI";

    KAliyunHeader mHeader;

    EditText mNameEt;
    EditText mDescEt;
    ActionItemView mNicType;
    ActionItemView mVpcType;

    OptionsPickerView vpcPickerView;

    /**
     * Index 0 is the classic option and index 1 the VPC option. validParams and doCreateRequest
     * treat a match with index 0 as classic.
     */
    private String[] nicTypeCn = {"经典网络", "专有网络"};
    private String name;
    private String desc;
    /**
     * Defaults to classic, so the form can be confirmed without a VPC.
     */
    private String nicType = nicTypeCn[0];
    private String vpcId;

    private String regionId;

    /**
     * Makes initVpcItem run only on the first network-type pick, even when classic is picked.
     */
    private boolean hasLaterInitVpc = false;

    /**
     * Starts empty, so the VPC listener's emptiness check rejects picks made before any list
     * arrives.
     */
    List<EcsVpcVo> mVpcVoList = new ArrayList<EcsVpcVo>();

    private CommonDialog mConfirmDialog;

    public CreateSecurityGroupActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * The region goes under the "regionId_" key, which onCreate reads back.
     */
    public static void lauch(Activity activity, String regionId) {
        Intent intent = new Intent(activity, CreateSecurityGroupActivity.class);
        intent.putExtra("regionId_", regionId);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or an empty region logs an error and closes the screen.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("regionId_"))) {
            AppLogger.error(TAG, "regionId Nonnull");
            finish();
        }

        regionId = getIntent().getStringExtra("regionId_");
        setContentView(R.layout.activity_create_securitygroup);
        mHeader = (KAliyunHeader) findViewById(R.id.header);
        mNameEt = (EditText) findViewById(R.id.name_et);
        mDescEt = (EditText) findViewById(R.id.desc_et);
        mNicType = (ActionItemView) findViewById(R.id.nic_type);
        mVpcType = (ActionItemView) findViewById(R.id.vpc_type);
        initHeader();
        initViews();
    }

    private void initHeader() {
        mHeader.setLeftButtonClickListener(this);
        mHeader.setRightText(this.getString(R.string.confirm));
        mHeader.setRightTextVisibility(View.VISIBLE);
        mHeader.setRightTextOnClickListener(this);
        // Confirm starts disabled; the listeners below turn it on once validParams passes.
        mHeader.setRightTextEnable(false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The right header text is the confirm action and the left button is back.
        if (viewId == R.id.right_tv) {
            doCreateRequest();
        } else if (viewId == R.id.rl_left_button) {
            showCancelDialog();
        }
    }

    private void initViews() {

        mNameEt.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // name only takes valid text, so it keeps the last valid value. Confirm still
                // disables on invalid input because validParams reads the field itself: after a
                // valid "sg1", an invalid edit leaves name as "sg1" but turns confirm off.
                if (RegexUtil.checkNameValid(s.toString())) {
                    mNameEt.setActivated(false);
                    name = s.toString();
                } else {
                    mNameEt.setActivated(true);
                }
                mHeader.setRightTextEnable(validParams() ? true: false);
            }
        });

        mDescEt.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // desc is kept the same way as name, updated only on valid text.
                if (RegexUtil.checkDescValid(s.toString())) {
                    mDescEt.setActivated(false);
                    desc = s.toString();
                } else {
                    mDescEt.setActivated(true);
                }
                mHeader.setRightTextEnable(validParams() ? true : false);
            }
        });

        OptionsPickerView pvNicType = mNicType.getPickerView();
        pvNicType.setPicker(new ArrayList<String>(Arrays.asList(nicTypeCn)));
        pvNicType.setCyclic(false);

        pvNicType.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes nicTypeCn, so 1 selects the VPC option.
                mNicType.setOptionTextView(nicTypeCn[options1]);
                nicType = nicTypeCn[options1];
                // Only the VPC option shows the VPC row. Switching back to classic hides the row
                // but keeps vpcId, which doCreateRequest then drops.
                if ("专有网络".equals(nicTypeCn[options1])){
                    mVpcType.setVisibility(View.VISIBLE);
                } else {
                    mVpcType.setVisibility(View.GONE);
                }
                mHeader.setRightTextEnable(validParams() ? true: false);

                if (!hasLaterInitVpc)
                    initVpcItem();
            }
        });
    }

    /**
     * Reads the text fields directly rather than the stored name and desc. Classic network passes
     * without VPCs; VPC network needs a chosen VPC.
     */
    private boolean validParams() {
        return RegexUtil.checkNameValid(mNameEt.getText().toString())
                && RegexUtil.checkDescValid(mDescEt.getText().toString())
                && (nicTypeCn[0].equalsIgnoreCase(nicType) || !TextUtils.isEmpty(vpcId));
    }

    private void initVpcItem() {
        vpcPickerView = mVpcType.getPickerView();
        // The picker starts empty until doVpcListRequest fills it.
        vpcPickerView.setPicker(new ArrayList<EcsVpcVo>());
        vpcPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                AppLogger.warning(TAG, "vpcType: invalide option!");
                // Picks are ignored until a VPC list has been stored.
                if (options1 >= 0
                        && !CollectionUtils.isEmpty(mVpcVoList)
                        && mVpcVoList.get(options1) != null) {
                    mVpcType.setOptionTextView(mVpcVoList.get(options1).toString());
                    // The row shows the item's toString, while the request uses its vpcId.
                    vpcId = mVpcVoList.get(options1).vpcId;
                }
                mHeader.setRightTextEnable(validParams() ? true : false);
            }
        });
        doVpcListRequest();
        // Set only after the request is issued, so later network-type picks do not register the
        // listener or reload again.
        hasLaterInitVpc = true;
    }

    private void showCancelDialog() {
        // The right "确定" button closes the screen without creating anything; the left "取消" has no
        // listener.
        mConfirmDialog = CommonDialog.create(
                CreateSecurityGroupActivity.this,
                mConfirmDialog,
                null,
                "确定取消创建安全组吗?",
                "取消",
                null,
                "确定",
                new CommonDialog.DialogListener() {
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void buttonRClick() {
                        finish();
                    }
                });
        // Any failure while showing the dialog is swallowed, which leaves the screen open.
        try {
            if (mConfirmDialog != null) {
                mConfirmDialog.show();
            }
        } catch (Throwable e) {
            ;
        }
    }

    private void doVpcListRequest() {
        // The returned value is used as the cached VPC list and applied at once if non-empty. The
        // callback later replaces both the picker contents and mVpcVoList with the fetched list.
        List<EcsVpcVo> cacheList = DataFetcher.getInstance().fetchData(
                new EcsVpcListRequest(regionId),
                DataCachePolicy.USECACHE_NEEDCACHE_NOSERCURY, new FetchCallback<List<EcsVpcVo>>(){
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void onSuccess(List<EcsVpcVo> response) {
                        handleVpcList(response);
                    }

                    public void handleVpcList(List<EcsVpcVo> vpcVoList) {
                        // The picker gets a copy in the same order as mVpcVoList, so a picker
                        // index maps directly into mVpcVoList.
                        updateVpcPicker(new ArrayList<EcsVpcVo>(vpcVoList));
                        mVpcVoList = vpcVoList;
                    }
                });
        if (!CollectionUtils.isEmpty(cacheList)) {
            mVpcVoList = cacheList;
            updateVpcPicker(new ArrayList<EcsVpcVo>(mVpcVoList));
        }
    }

    private void updateVpcPicker(ArrayList<EcsVpcVo> vpcVoList) {
        // An empty or missing list clears the picker rather than leaving older entries.
        if (!CollectionUtils.isEmpty(vpcVoList)) {
            vpcPickerView.setPicker(vpcVoList);
            vpcPickerView.setCyclic(false);
        }else {
            vpcPickerView.setPicker(new ArrayList<EcsVpcVo>());
        }
        // The VPC list may have changed, so confirm is rechecked here.
        mHeader.setRightTextEnable(validParams() ? true : false);
    }

    private void doCreateRequest() {
        DataFetcher.getInstance().fetchData(
                new CreateSecurityGroup(regionId, name, desc, nicTypeCn[0].equalsIgnoreCase(nicType) ? null : vpcId),
                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new FetchCallback<String>(){
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleCreateSuccess(response);
                    }

                    public void handleCreateSuccess(String groupId) {
                        // The returned group ID is not passed back. The screen closes without
                        // setting a result.
                        ToastUtils.showNewToast("创建成功", 1);
                        finish();
                    }

                    @Override
                    public void onException(HandlerException handlerException) {
                        // Errors defer to the superclass, and the form stays open for another
                        // attempt.
                        super.onException(handlerException);
                    }
                });
    }
}
