/*
 * Collects a bucket name, region, storage class and access setting, then creates the bucket
 * directly through the OSS Android SDK. Regions are loaded before the views are built, and each
 * choice defaults to the first entry of its list, so a valid name is all the form needs; the name
 * watcher is what enables the OK button. Pressing OK first runs a backend risk check, and only its
 * success path calls createBucket. That method builds an OSSClient for the chosen region, whose
 * signer asks the backend to sign each request. It then creates the bucket asynchronously and
 * reports the outcome on the UI thread, broadcasting a bus message and closing on success.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.oss.OssError;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.biz.products.oss.OssRegionEntity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetSignature;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.request.FindRisk;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.response.FindRiskResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.WaitingDialog;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.viper.ViperConsts;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.CreateBucketResult;

import java.util.ArrayList;
import java.util.List;

@Route(extras = -2147483647, path = "/oss/createbucket")
public class OssCreateBucketActivity extends AliyunBaseActivity {

    public TextView cancelButton;
    public TextView okButton;

    public List_1 nameItem;
    public List_3 regionItem;
    public List_1 endpointItem;
    public List_3 typeItem;
    public List_3 aclItem;

    /**
     * Filled by loadRegions from ViperConsts. initView reads it, so onCreate must load regions
     * before building the views.
     */
    public List<OssRegionEntity> regions = null;
    public WaitingDialog waitingDialog;
    public CommonDialog cancelDialog;

    public GridSelectionView typeGrid;
    public GridSelectionView aclGrid;

    public OptionsPickerView<OssRegionEntity> regionPicker;

    /**
     * Current choices, seeded with the first entry of each list in initView and updated by the
     * pickers. createBucket reads all three when it builds the request.
     */
    public OssHelper.TypeEntity selectedType;
    public OssHelper.AclEntity selectedAcl;
    public OssRegionEntity selectedRegion;

    /**
     * A new client replaces this on each createBucket call, pointed at the region selected at that
     * moment.
     */
    public OSSClient ossClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oss_create_bucket);

        loadRegions();
        initView();
    }

    public final void loadRegions() {
        regions = ViperConsts.getOssRegion();
    }

    private void initView() {

        cancelButton = (TextView)findViewById(R.id.cancel);
        okButton = (TextView)findViewById(R.id.ok);

        nameItem = (List_1)findViewById(R.id.name);
        regionItem = (List_3)findViewById(R.id.region);
        endpointItem = (List_1)findViewById(R.id.endpoint);
        typeItem = (List_3)findViewById(R.id.type);
        aclItem = (List_3)findViewById(R.id.acl);

        // OK starts disabled because the name field is empty; only the name watcher below turns it
        // on.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRisk();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the existing dialog lets CommonDialog reuse it on repeated taps.
                // Confirming closes the screen without creating anything.
                cancelDialog = CommonDialog.create(OssCreateBucketActivity.this, cancelDialog, null, "您确定要取消创建Bucket吗?", "取消", null,
                        "确定", new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                finish();
                            }
                        });
                cancelDialog.show();
            }
        });
        nameItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Length bounds are inclusive. For example, 2 characters disables OK, 3 to 64
                // hands the text to OssHelper.bucketNameVaild, and 65 disables it again.
                if (s.length() < 3 || s.length() > 64) {
                    okButton.setEnabled(false);
                } else {
                    if (OssHelper.bucketNameVaild(s.toString())) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }
                }

            }
        });
        // Limits typing to the characters listed in the oss_bucket_name_input_limit string, so
        // other characters never reach the watcher. The URI variation is reported as the input
        // type.
        nameItem.getContentET().setKeyListener(new DigitsKeyListener() {

            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.oss_bucket_name_input_limit).toCharArray();
            }
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_URI;
            }
        });
        // With a null or empty region list, no default is set, no picker is attached and
        // selectedRegion stays null, which createBucket checks before building a client.
        if (regions != null && regions.size() > 0) {
            regionItem.setContent(regions.get(0).regionName);
            endpointItem.setContent(regions.get(0).internetEndpoint);
            selectedRegion = regions.get(0);
            regionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is built on the first tap and reused afterwards, keeping its
                    // listener.
                    if (regionPicker == null) {
                        regionPicker = new OptionsPickerView<>(OssCreateBucketActivity.this);
                        // This cast requires the list from ViperConsts to be an ArrayList; any
                        // other List implementation would throw ClassCastException on the first
                        // tap.
                        regionPicker.setPicker((ArrayList<OssRegionEntity>) regions);
                        regionPicker.setTitle("选择地域");
                        regionPicker.setCyclic(false);
                        regionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3) {
                                // options1 indexes regions because the picker was filled from that
                                // same list. The endpoint row follows the region, so the URL that
                                // createBucket builds matches what is shown.
                                regionItem.setContent(regions.get(options1).regionName);
                                selectedRegion = regions.get(options1);
                                endpointItem.setContent(regions.get(options1).internetEndpoint);
                            }
                        });
                    }
                    regionPicker.show();
                }
            });
        }

        // The storage class grid starts with the first entry preselected. Tapping an item only
        // shows its description; selectedType changes only when the selection is completed.
        List<OssHelper.TypeEntity> typeEntityList = OssHelper.TYPE_KV;
        if (typeEntityList.size() > 0) {
            typeItem.setContent(typeEntityList.get(0).name);
            selectedType = typeEntityList.get(0);
            typeGrid = new GridSelectionView(this, GridSelectionView.GridSelectionMode.SINGLE_GRID);
            typeGrid.setDataWithGridViewOne(typeEntityList, typeEntityList.get(0));

            typeGrid.setTitle("存储类型");
            typeGrid.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                @Override
                public <T> void onFirstGridViewItemClicked(T item) {
                    OssHelper.TypeEntity typeEntity = (OssHelper.TypeEntity) item;
                    typeGrid.setTips2Text(typeEntity.desc);
                }

                // when click on the right button(complete selection), this will be called.
                @SuppressWarnings({"cast", "unchecked"})
                @Override
                public <T1, T2> void onSelectCompleted(T1 gridViewOneSelectedItem, T2 gridViewTwoSelectedItem, int position) {
                    OssHelper.TypeEntity typeEntity = ((OssHelper.TypeEntity) gridViewOneSelectedItem);
                    selectedType = typeEntity;
                    // Set the selected result here
                    typeItem.setContent(typeEntity.name);
                }
            });
            typeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reopens the grid on the last completed choice, not on any item merely tapped
                    // before.
                    typeGrid.showGridWithFirstSelectPosition(selectedType);
                }
            });
        }

        // Same flow as the storage class grid, applied to the access setting and selectedAcl.
        List<OssHelper.AclEntity> aclEntityList = OssHelper.ACL_KV;
        if (aclEntityList.size() > 0) {
            aclItem.setContent(aclEntityList.get(0).name);
            selectedAcl = aclEntityList.get(0);
            aclGrid = new GridSelectionView(this, GridSelectionView.GridSelectionMode.SINGLE_GRID);
            aclGrid.setDataWithGridViewOne(aclEntityList, aclEntityList.get(0));
            aclGrid.setTitle("读写类型");
            aclGrid.setSelectionListener(new GridSelectionView.GridSelectionListener() {
                @Override
                public <T> void onFirstGridViewItemClicked(T item) {
                    OssHelper.AclEntity aclEntity = (OssHelper.AclEntity) item;
                    aclGrid.setTips2Text(aclEntity.desc);
                }

                // when click on the right button(complete selection), this will be called.
                @SuppressWarnings({"cast", "unchecked"})
                @Override
                public <T1, T2> void onSelectCompleted(T1 gridViewOneSelectedItem, T2 gridViewTwoSelectedItem, int position) {
                    OssHelper.AclEntity aclEntity = ((OssHelper.AclEntity) gridViewOneSelectedItem);
                    selectedAcl = aclEntity;
                    // Set the selected result here
                    aclItem.setContent(aclEntity.name);
                }
            });
            aclItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aclGrid.showGridWithFirstSelectPosition(selectedAcl);
                }
            });
        }
    }

    /**
     * Only the callback path matters here. Any onSuccess proceeds to createBucket without reading
     * the returned risk data, onFail shows a generic toast, and onException shows the exception
     * message.
     */
    public final void checkRisk() {
        Mercury.getInstance().fetchData(
                new FindRisk("ossapp_create_bucket"),
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<FindRiskResult>>(OssCreateBucketActivity.this, null, "安全检测中...") {
                    @Override
                    public void onSuccess(CommonMobileResult<FindRiskResult> commonMobileResult) {
                        super.onSuccess(commonMobileResult);
                        createBucket();
                    }

                    @Override
                    public void onFail(Object data) {
                        super.onFail(data);
                        AliyunUI.showNewToast("安全检测失败，请稍后再试", 2);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // Calling equals on the literal keeps a null message from throwing; the
                        // fixed login-retry message is not toasted here.
                        if (!"请登录后重试".equals(e.getMessage())) {
                            AliyunUI.showNewToast(e.getMessage(), 2);
                        }
                    }
                });
    }

    public final void createBucket() {
        // selectedRegion is null only when no regions were loaded, so creation stops with a
        // failure toast before any client is built.
        if (selectedRegion == null) {
            AliyunUI.showNewToast("创建Bucket失败", 2);
            return;
        }
        // The stored endpoint carries no scheme, so https is prefixed to form the client URL.
        ossClient = new OSSClient(getApplicationContext(), "https://" + selectedRegion.internetEndpoint,
                new OSSCustomSignerCredentialProvider() {
                    // The SDK passes the content to sign here. The signature comes from the
                    // backend's GetSignature call, using the result that fetchData returns rather
                    // than the callback, whose onSuccess only calls super.
                    @Override
                    public String signContent(String content) {
                        String signature = null;
                        try {
                            CommonMobileResult commonMobileResult = Mercury.getInstance().fetchData(
                                    new GetSignature(content),
                                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                                    new GenericsCallback<CommonMobileResult<String>>() {
                                        @Override
                                        public void onSuccess(CommonMobileResult<String> commonMobileResult) {
                                            super.onSuccess(commonMobileResult);
                                        }
                                    }

                            );
                            // The result is parsed as a JSON string whose sigResult field holds
                            // the signature. An empty result leaves signature null.
                            if (commonMobileResult != null && !TextUtils.isEmpty((String) commonMobileResult.result)) {
                                JSONObject sigResult = JSON.parseObject((String) commonMobileResult.result);
                                signature = sigResult.getString("sigResult");
                            }
                        } catch (Exception e) {
                            // Any failure during the fetch or parse is only logged, and the method
                            // returns null.
                            Logger.error("OSS signature : ", e.getMessage());
                        }
                        return signature;
                    }
                }
        );

        // The name is the text that passed the length and bucketNameVaild checks. The access
        // setting and storage class use the value fields of the selected entries, not their
        // display names.
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(nameItem.getContent());
        createBucketRequest.setBucketACL(selectedAcl.value);
        createBucketRequest.setBucketStorageClass(selectedType.value);

        // Non-cancelable so the user cannot dismiss it while the request is in flight; both
        // outcomes below dismiss it.
        waitingDialog = WaitingDialog.build(this, waitingDialog, "创建中...");
        waitingDialog.setCancelable(false);
        waitingDialog.show();
        ossClient.asyncCreateBucket(createBucketRequest,
                new OSSCompletedCallback<CreateBucketRequest, CreateBucketResult>() {
                    @Override
                    public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
                        // UI work is posted to the main looper because the SDK completion callback
                        // is not guaranteed to run on the UI thread.
                        MainLooper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AliyunUI.showNewToast("创建成功", 1);
                                UiKitUtils.dismissDialogSafe(waitingDialog);
                                // Broadcast so listening screens can refresh their bucket lists
                                // before this one closes.
                                Bus.getInstance().send(OssCreateBucketActivity.this, new Message("oss_create_bucket_success", null));
                                OssCreateBucketActivity.this.finish();
                            }
                        });

                    }

                    @Override
                    public void onFailure(CreateBucketRequest request,
                                          final ClientException clientException,
                                          final ServiceException serviceException) {
                        MainLooper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // OssError.errorMessage turns either exception into text. An empty
                                // result shows the plain failure toast, otherwise the text is
                                // appended. The screen stays open, so the user can try again.
                                String error = OssError.errorMessage(clientException, serviceException);
                                if(TextUtils.isEmpty(error)){
                                    AliyunUI.showNewToast("创建Bucket失败", 2);
                                } else {
                                    AliyunUI.showNewToast("创建Bucket失败: " + error, 2);
                                }
                                UiKitUtils.dismissDialogSafe(waitingDialog);
                            }
                        });

                    }
                });
    }
}
