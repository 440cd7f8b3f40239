/*
 * Runs a screen where the user picks a certificate type, types its number and attaches a photo,
 * then submits real-name verification in one of two modes. The boolean extra isDomain, read in
 * onCreate, picks the mode: domain mode is launched with a domain name, instance id, holder and
 * type, and template mode with a registrant profile as JSON. The photo is read and Base64-encoded
 * on one AsyncTask, and the request is built on another and sent through Mercury. Callbacks reach
 * the activity only through a WeakReference. The fields credentialNo, certificationType and
 * photoUri gate the submit button, and identityCredential keeps the encoded photo between
 * attempts.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.CertificationType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.RegistrantProfileRealNameVerification;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.SaveTaskForSubmittingDomainRealNameVerificationByIdentityCredential;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.record.service.PhotoPickService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.loadingbutton.KLoadingButton;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 实名认证中的上传图片页面.
 */

public class CertificationUploadActivity extends AliyunBaseActivity {
    public static final String TAG = "CertificationUploadActivity";

    /**
     * Request code for the photo picker; onActivityResult matches it to show the picked image.
     * REQUEST_OWNER_SELECT tags the holder-selection screen, and an OK result from that screen
     * closes this page too.
     */
    public static final int REQUEST_PICK_PHOTO = 1;
    public static final int REQUEST_OWNER_SELECT = 2;

    private KAliyunHeader2 headerView;
    private ActionItemView ownerView;
    private ActionItemView certificateTypeView;
    private ActionItemView certificateIdView;

    private View takePhotoView;
    private AliyunImageView photoView;
    private ImageView photoDeleteView;
    private TextView photoTipsView;

    private TextView demoTitleView;
    private ImageView demoImageView;

    private KLoadingButton submitButton;

    private View templateVerifyView;

    /**
     * Mode flag read once in onCreate. True routes submit to the domain verification task; false
     * routes it to the registrant profile task, which needs registrantProfile to be set.
     */
    private boolean isDomain;
    /**
     * Only set in template mode. The registrant submission reads its id, and on success its
     * realNameStatus is changed and the profile is sent back to the caller as JSON.
     */
    private RegistrantProfile registrantProfile;
    // 域名相关信息
    private String domainName;
    private String instanceId;
    /**
     * Shown in the owner row. In template mode it is the Chinese organization name when that is
     * non-empty, otherwise the plain registrantOrganization.
     */
    private String domainHolder;
    /**
     * Compared with TYPE_PERSONAL in initView; any other value, including null in template mode,
     * gets the enterprise certificate list.
     */
    private String domainType;

    /**
     * The chosen type. It is non-null once initView has run, because the picker setup selects the
     * first entry, and refreshDemoTemplate switches on it.
     */
    private CertificationType certificationType;
    /**
     * The picked image. Non-null means a photo is on screen, and it is one of the three conditions
     * for enabling submit. The encoder reads the file at this URI's path.
     */
    private Uri photoUri;
    /**
     * Base64 text of the photo bytes, filled by EncodePhotoTask. It survives a failed submit, so a
     * retry skips encoding, and the delete button clears it. The take-photo view is hidden while a
     * photo is shown, so a new photo can only be picked after that clear.
     */
    private String identityCredential;
    private String photoReference;
    private String photoCache;
    /**
     * Latest text of the certificate number field, copied in by the TextWatcher on every edit.
     */
    private String credentialNo;

    // domain realName certificate type
    public static final String TYPE_PERSONAL = "1";//个人
    /**
     * initView only tests TYPE_PERSONAL; this value, like any other non-personal value, falls into
     * the enterprise branch.
     */
    public static final String TYPE_ENTERPRISE = "2";//企业

    /**
     * Starts template mode. The profile is serialized to JSON under domainTemplate and isDomain is
     * false, so onCreate parses it back and finishes at once if the string is empty.
     */
    public static void launch(Activity fromActivity,
                              int requestCode,
                              RegistrantProfile template) {
        Intent intent = new Intent(fromActivity, CertificationUploadActivity.class);
        intent.putExtra("domainTemplate", JSON.toJSONString(template));
        intent.putExtra("isDomain", false);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity variant, but the intent uses the fragment's context and the result is
     * delivered to the fragment.
     */
    public static void launch(Fragment fromFragment,
                              int requestCode,
                              RegistrantProfile template) {
        Intent intent = new Intent(fromFragment.getContext(), CertificationUploadActivity.class);
        intent.putExtra("domainTemplate", JSON.toJSONString(template));
        intent.putExtra("isDomain", false);
        fromFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts domain mode with the four domain values as separate extras. onCreate finishes
     * immediately if domainType is empty; the other three may be null.
     */
    public static void launch(Activity fromActivity,
                              int requestCode,
                              String domainName,
                              String instanceId,
                              String domainHolder,
                              String domainType) {
        Intent intent = new Intent(fromActivity, CertificationUploadActivity.class);
        intent.putExtra("domainName", domainName);
        intent.putExtra("instanceId", instanceId);
        intent.putExtra("domainHolder", domainHolder);
        intent.putExtra("domainType", domainType);
        intent.putExtra("isDomain", true);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_domain_certification_upload);

        headerView = (KAliyunHeader2) findViewById(R.id.common_header);
        ownerView = (ActionItemView) findViewById(R.id.owner);
        certificateTypeView = (ActionItemView) findViewById(R.id.certificate_type);
        certificateIdView = (ActionItemView) findViewById(R.id.certificate_id);
        takePhotoView = findViewById(R.id.take_photo);
        photoView = (AliyunImageView) findViewById(R.id.photo);
        photoDeleteView = (ImageView) findViewById(R.id.photo_delete);
        photoTipsView = (TextView) findViewById(R.id.photo_tips);
        demoTitleView = (TextView) findViewById(R.id.demo_title);
        demoImageView = (ImageView) findViewById(R.id.demo_image);
        submitButton = (KLoadingButton) findViewById(R.id.submit_btn);
        templateVerifyView = findViewById(R.id.template_verify);

        boolean isDomain = getIntent().getBooleanExtra("isDomain", false);
        this.isDomain = isDomain;
        if (isDomain) {
            // domain certification
            domainName = getIntent().getStringExtra("domainName");
            instanceId = getIntent().getStringExtra("instanceId");
            domainHolder = getIntent().getStringExtra("domainHolder");
            domainType = getIntent().getStringExtra("domainType");
            if (TextUtils.isEmpty(domainType)) {
                finish();
                return;
            }
            // Only domain mode shows the entry that opens holder selection.
            templateVerifyView.setVisibility(View.VISIBLE);
        } else {
            // template certification
            final String registrantProfileString = getIntent().getStringExtra("domainTemplate");
            if (TextUtils.isEmpty(registrantProfileString)) {
                finish();
                return;
            }
            // fastjson turns the extra back into a profile. Holder and type are derived from it,
            // so both modes feed initView the same fields.
            RegistrantProfile registrantProfile = JSON.parseObject(registrantProfileString, RegistrantProfile.class);
            this.registrantProfile = registrantProfile;
            domainHolder = TextUtils.isEmpty(registrantProfile.zhRegistrantOrganization) ?
                    registrantProfile.registrantOrganization :
                    registrantProfile.zhRegistrantOrganization;
            domainType = registrantProfile.registrantType;

            templateVerifyView.setVisibility(View.GONE);
        }

        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_PICK_PHOTO == requestCode) {
            if (intent == null) {
                return;
            }
            Uri pictureUri = intent.getData();
            if (pictureUri == null) {
                return;
            }
            photoUri = pictureUri;
            photoView.setImageUrl(pictureUri.toString());
            photoView.setVisibility(View.VISIBLE);
            photoDeleteView.setVisibility(View.VISIBLE);
            takePhotoView.setVisibility(View.GONE);
            updateSubmitEnabled();
        } else if (REQUEST_OWNER_SELECT == requestCode) {
            // 选择了域名持有人后, 关闭当前页面
            finish();
        }
    }

    /**
     * Wires every interaction. The type picker is set up before refreshDemoTemplate because that
     * switch needs a non-null certificationType. The submit button starts disabled until
     * updateSubmitEnabled sees a number, a type and a photo.
     */
    private void initView() {
        headerView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        takePhotoView.setVisibility(View.VISIBLE);
        photoView.setVisibility(View.GONE);
        photoDeleteView.setVisibility(View.GONE);
        ownerView.setOptionTextView(domainHolder);
        // Personal holders get personal identity documents; every other value gets the
        // organization list. Both lists end with OTHER, and their first entry becomes the default
        // selection.
        if (TextUtils.equals(domainType, TYPE_PERSONAL)) {
            // 个人
            setupCertificationTypePicker(new ArrayList<CertificationType>() {{
                add(CertificationType.ID_CARD);
                add(CertificationType.PASSPORT);
                add(CertificationType.HONGKONG_MACAU_PASSPORT);
                add(CertificationType.TAIWAN_PASSPORT);
                add(CertificationType.FOREIGNER_PERMANENT_RESIDENCE_CARD);
                add(CertificationType.OTHER);
            }});
        } else {
            // 企业
            setupCertificationTypePicker(new ArrayList<CertificationType>() {{
                add(CertificationType.ORGANIZATION_CODE);
                add(CertificationType.BUSINESS_LICENSE);
                add(CertificationType.UNIFIED_SOCIAL_CREDIT_CODE_CERTIFICATE);
                add(CertificationType.ARMY_CODE);
                add(CertificationType.ARMY_SERVICE_LICENSE);
                add(CertificationType.PUBLIC_INSTITUTION_LEGAL_PERSON_CERTIFICATE);
                add(CertificationType.SOCIAL_GROUP_LEGAL_PERSON_CERTIFICATE);
                add(CertificationType.FOREIGN_ENTERPRISES_REGISTRATION_CERTIFICATE);
                add(CertificationType.RELIGIOUS_ACTIVITIES_CERTIFICATE);
                add(CertificationType.PRIVATE_NO_ENTERPRISE_CERTIFICATE);
                add(CertificationType.FOUNDATION_LEGAL_PERSON_CERTIFICATE);
                add(CertificationType.LAW_FIRM_LICENSE);
                add(CertificationType.FOREIGN_CULTURE_CENTER_CERTIFICATE);
                add(CertificationType.FOREIGN_OFFICIAL_TOURISM_DEPARTMENT_CERTIFICATE);
                add(CertificationType.FORENSIC_LICENSE);
                add(CertificationType.FOREIGN_INSTITUTIONS_CARD);
                add(CertificationType.OTHER);
            }});
        }
        refreshDemoTemplate();

        certificateIdView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the raw text, so whitespace-only input still counts as non-empty when
                // enabling submit.
                credentialNo = editable.toString();
                updateSubmitEnabled();
            }
        });

        submitButton.setText(getString(R.string.domain_verification_info_upload));
        submitButton.setTextColor(getResources().getColorStateList(R.color.bg_white_text));
        final int textSize = getResources().getDimensionPixelSize(R.dimen.S18);
        // The dimension resource is read in pixels, so the pixel unit is passed to avoid scaling
        // it a second time.
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        submitButton.setEnabled(false);//按钮灰色不可操作

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上传证件照界面可上传本地图片，也可以拍照上传
                AliyunUI.makeExtendActionSheet(CertificationUploadActivity.this,
                        null,
                        new ArrayList<UIActionSheet.ActionSheetItem>() {{
                            add(new UIActionSheet.ActionSheetItem(
                                    getString(R.string.h5_take_photo_record)));
                            add(new UIActionSheet.ActionSheetItem(
                                    getString(R.string.home_record_select_from_alum)));
                        }},
                        new UIActionSheet.ExtendMenuItemClickListener() {
                            @Override
                            public void onItemClick(final int topIndex, final int subIndex) {
                                // The picker service is looked up through ARouter on each tap; if
                                // none is registered, the tap does nothing.
                                PhotoPickService photoPickService =
                                        ARouter.getInstance().navigation(PhotoPickService.class);
                                if (photoPickService == null) {
                                    return;
                                }
                                //压缩配置
                                final CompressParams compressParams = new CompressParams();
                                compressParams.needCompress = true;
                                compressParams.maxSize = 500;
                                compressParams.minSize = 55;
                                compressParams.minQuality = 20;
                                compressParams.maxQuality = 90;
                                // The action sheet lists the camera first and the album second, so
                                // index 0 means camera and any other index means gallery.
                                PhotoSource source = (0 == topIndex) ? PhotoSource.CAMERA : PhotoSource.GALLERY;
                                photoPickService.startPick(CertificationUploadActivity.this,
                                        source,
                                        compressParams,
                                        REQUEST_PICK_PHOTO);
                            }
                        }).showMenu();
            }
        });

        photoDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the screen to its no-photo state and drops every value derived from the
                // old photo. The next submit therefore encodes the new photo instead of reusing
                // identityCredential.
                photoView.setImageDrawable(null);
                photoView.setVisibility(View.GONE);
                photoDeleteView.setVisibility(View.GONE);
                takePhotoView.setVisibility(View.VISIBLE);
                photoUri = null;
                identityCredential = null;
                photoReference = null;
                photoCache = null;
                updateSubmitEnabled();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checks the three conditions at click time, which also refreshes the button
                // state, and stops if any of them fails.
                if (!updateSubmitEnabled()) {
                    return;
                }
                // Both buttons stay unclickable through encoding and upload, so the photo cannot
                // be removed mid-flight. onSubmitFinished restores them on failure; success
                // finishes the activity without restoring them.
                submitButton.setClickable(false);
                photoDeleteView.setClickable(false);
                // 上传之前需要对图片进行编码
                if (identityCredential == null) {
                    // 先进行编码, 然后上传
                    startPhotoEncoding();
                } else {
                    // 直接上传
                    submitVerification();
                }
            }
        });

        templateVerifyView.setOnClickListener(new View.OnClickListener() {
            // Starts the holder selection screen for REQUEST_OWNER_SELECT; an OK result from it
            // closes this page in onActivityResult.
            @Override
            public void onClick(View view) {
                // 跳转至域名持有人选择页面
                DomainOwnerSelectActivity.launchForResult(
                        CertificationUploadActivity.this,
                        domainName,
                        instanceId,
                        REQUEST_OWNER_SELECT,
                        true);
            }
        });
    }

    /**
     * 生成图片文件名: 日期目录/用户id_时间.jpg
     */
    private String generatePhotoName() {
        // Builds a relative path from a date folder and a file named after the user id and the
        // time. It falls back to na when there is no signed-in account or uid. The pattern hh is a
        // 12-hour clock, so 2:05:09.123 PM gives 020509123 and the name uid_020509123.jpg.
        AccountEntity currentUser = ARouter.getInstance().navigation(AccountService.class).getCurrentUser();
        AccountData account;
        String aliUid;
        if (currentUser != null && (account = currentUser.account) != null && !TextUtils.isEmpty(account.aliUid)) {
            aliUid = currentUser.account.aliUid;
        } else {
            aliUid = "na";
        }
        String fileName = aliUid + "_" + new SimpleDateFormat("hhmmssSSS", Locale.US).format(new Date()) + ".jpg";
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/" + fileName;
    }

    private boolean updateSubmitEnabled() {
        // Single place for the submit condition: a non-empty number, a chosen type and a picked
        // photo. It both sets the button state and returns it, so the click handler can use it as
        // a guard.
        final boolean enabled = !TextUtils.isEmpty(credentialNo) &&
                certificationType != null &&
                photoUri != null;
        submitButton.setEnabled(enabled);
        return enabled;
    }

    /**
     * 提交实名认证
     */
    private void submitVerification() {
        // Shows the submitting label, then branches on mode. Both paths read identityCredential,
        // which an earlier encode must already have filled.
        submitButton.startLoading(getString(R.string.domain_template_submiting));
        if (isDomain) {
            // 开始提交实名认证
            submitDomainVerification();
        } else {
            submitRegistrantVerification();
        }
    }

    /**
     * 编码图片，注意图片的读取需要放入子线程中
     */
    private void startPhotoEncoding() {
        // The label shows that the photo is being processed while the task reads the file off the
        // main thread. The WeakReference lets the activity be collected if it closes before the
        // task ends; the task then does nothing.
        submitButton.startLoading(getString(R.string.domain_template_photo_dealing));
        EncodePhotoTask task = new EncodePhotoTask();
        task.activityRef = new WeakReference<CertificationUploadActivity>(this);
        task.execute();
    }

    private void clearCredentialField() {
        // Empties the number field after a type change, so the user must enter a number for the
        // new type.
        certificateIdView.setEditableText("");
    }

    private void deleteTempImageFile(Uri uri) {
        try {
            // Compares the image path with the first 20 characters of the app's external files
            // directory. A match keeps the file, anything else is deleted, and a directory path of
            // 20 characters or fewer skips the whole step. For a directory such as
            // /storage/emulated/0/Android/data/..., the prefix is /storage/emulated/0/, so any
            // image under that root is kept. Any exception, such as a null directory or URI, is
            // swallowed.
            String localPath = getExternalFilesDir("").getPath();
            if (!TextUtils.isEmpty(localPath) && localPath.length() > 20) {
                localPath = localPath.substring(0, 20);
                File file = new File(uri.getPath());

                if (file.getPath().startsWith(localPath)) {
                    // 本地临时文件不删除
                    return;
                }

                boolean deleteRet = file.delete();
                if (!deleteRet) {
                    Logger.warning(TAG, "delete the temp image failed.");
                }
            }
        } catch (Exception e) {
            // ignored. no exception should be thrown to avoid the app exit incorrectly.
        }
    }

    private void refreshDemoTemplate() {
        // The sample title is made visible first, so switching back to a type with a sample shows
        // the title again after a type without one hid it.
        demoTitleView.setVisibility(View.VISIBLE);
        // Sets the tip text and sample image for the selected type. Only ID card, passport,
        // organization code and business license have a sample image; every other case hides the
        // sample title and clears the image.
        switch (certificationType) {
            case ID_CARD:
                photoTipsView.setText(getString(R.string.domain_certification_id_card));
                demoImageView.setImageDrawable(ContextCompat.getDrawable(CertificationUploadActivity.this, R.drawable.id_card_template));
                break;
            case PASSPORT:
                photoTipsView.setText(getString(R.string.domain_certification_passport));
                demoImageView.setImageDrawable(ContextCompat.getDrawable(CertificationUploadActivity.this, R.drawable.passport_template));
                break;
            case ORGANIZATION_CODE:
                photoTipsView.setText(getString(R.string.domain_certification_company));
                demoImageView.setImageDrawable(ContextCompat.getDrawable(CertificationUploadActivity.this, R.drawable.organization_code_template));
                break;
            case BUSINESS_LICENSE:
                photoTipsView.setText(getString(R.string.domain_certification_company));
                demoImageView.setImageDrawable(ContextCompat.getDrawable(CertificationUploadActivity.this, R.drawable.business_license_template));
                break;
            case UNIFIED_SOCIAL_CREDIT_CODE_CERTIFICATE:
                photoTipsView.setText(getString(R.string.domain_certification_social_credit));
                demoTitleView.setVisibility(View.GONE);
                demoImageView.setImageDrawable(null);
                break;
            case HONGKONG_MACAU_PASSPORT:
                photoTipsView.setText(getString(R.string.domain_certification_hk_macau_passport));
                demoTitleView.setVisibility(View.GONE);
                demoImageView.setImageDrawable(null);
                break;
            default:
                photoTipsView.setText(getString(R.string.domain_certification_other));
                demoTitleView.setVisibility(View.GONE);
                demoImageView.setImageDrawable(null);
        }
    }

    private void setupCertificationTypePicker(final ArrayList<CertificationType> types) {
        // Loads the list into the picker and selects index 0, so the list must not be empty. The
        // listener maps option1 back into this same list. Choosing the type already active returns
        // early and keeps the typed number; a new type updates the label and sample, clears the
        // number and re-checks submit.
        certificateTypeView.setPickerOption1(types);
        certificationType = types.get(0);//默认选中第一个
        certificateTypeView.setOptionTextView(certificationType.getName());
        certificateTypeView.setOnOptionsSelectedListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int option1, final int option2, final int option3) {
                CertificationType certificationType = types.get(option1);
                if (CertificationUploadActivity.this.certificationType == certificationType) {
                    return;
                }
                CertificationUploadActivity.this.certificationType = certificationType;
                certificateTypeView.setOptionTextView(CertificationUploadActivity.this.certificationType.getName());
                refreshDemoTemplate();
                clearCredentialField();
                updateSubmitEnabled();
            }
        });
        certificateTypeView.getPickerView().setTitle("证件类型");
    }

    private void onSubmitFinished(final String errorMsg) {
        // Shared failure path for encoding and both submit tasks. It posts to the UI thread so it
        // can be called from any callback. An empty message skips the toast but still restores the
        // button label and clickability.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(errorMsg)) {
                    AliyunUI.showToast(errorMsg);
                }
                submitButton.stopLoading(getString(R.string.domain_verification_info_upload));
                submitButton.setClickable(true);
                photoDeleteView.setClickable(true);
            }
        });
    }

    /**
     * 提交域名的实名认证.
     */
    private void submitDomainVerification() {
        // Building the request happens on a background task; sending it happens in that task's
        // onPostExecute.
        SubmitDomainVerificationTask task = new SubmitDomainVerificationTask();
        task.activityRef = new WeakReference<>(this);
        task.execute();
    }

    /**
     * Builds the domain real-name request from the activity's domain name, encoded photo, number
     * and type code, then sends it with Mercury. Every callback re-reads the WeakReference and
     * does nothing if the activity is gone.
     */
    private static class SubmitDomainVerificationTask
            extends AsyncTask<Void, Void, CommonOneConsoleRequest> {
        WeakReference<CertificationUploadActivity> activityRef;
        @Override
        protected CommonOneConsoleRequest doInBackground(Void... params) {
            // Stays null if the activity was collected before the task ran.
            CommonOneConsoleRequest request = null;
            CertificationUploadActivity activity = activityRef.get();
            if (activity != null) {
                SaveTaskForSubmittingDomainRealNameVerificationByIdentityCredential data = new SaveTaskForSubmittingDomainRealNameVerificationByIdentityCredential();
                data.DomainName = activity.domainName;
                data.IdentityCredential = activity.identityCredential;
                data.IdentityCredentialNo = activity.credentialNo;
                data.IdentityCredentialType = activity.certificationType.getType();
                request = new CommonOneConsoleRequest(data.product(),
                        data.apiName(),
                        null, data.buildJsonParams());
            }
            return request;
        }

        @Override
        protected void onPostExecute(CommonOneConsoleRequest mtopOneConsoleRequest) {
            super.onPostExecute(mtopOneConsoleRequest);

            Mercury.getInstance().fetchData(mtopOneConsoleRequest,
                    Conditions.make(false, false, false),
                    new GenericsCallback<CommonOneConsoleResult<CommonResult>>() {
                        @Override
                        public void onException(HandlerException handlerException) {
                            super.onException(handlerException);
                            CertificationUploadActivity activity = activityRef.get();
                            if (activity != null) {
                                // The exception's message becomes the toast text; if that message
                                // is empty, onSubmitFinished shows no toast.
                                activity.onSubmitFinished(handlerException.getMessage());
                            }
                        }

                        @Override
                        public void onFail(Object obj) {
                            super.onFail(obj);
                            CertificationUploadActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.onSubmitFinished(activity.getString(R.string.domain_template_submit_fail));
                            }
                        }

                        @Override
                        public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                            super.onSuccess(result);
                            CertificationUploadActivity activity = activityRef.get();
                            if (activity != null) {
                                // A result without a requestId is treated as a failure, the same
                                // as onFail.
                                if (result == null || TextUtils.isEmpty(result.requestId)) {
                                    activity.onSubmitFinished(activity.getString(R.string.domain_template_submit_fail));
                                    return;
                                }
                                // The photo file is only considered for deletion after a
                                // successful submit. Failures keep it, so a retry can reuse the
                                // cached encoding or read the file again.
                                activity.deleteTempImageFile(activity.photoUri);

                                // In domain mode the caller receives RESULT_OK with no data
                                // intent.
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }
                    });
        }
    }

    /**
     * 提交域名持有人的实名认证.
     */
    private void submitRegistrantVerification() {
        // Same two-step pattern as the domain path, but for the registrant profile.
        SubmitRegistrantVerificationTask task = new SubmitRegistrantVerificationTask();
        task.activityRef = new WeakReference<>(this);
        task.execute();
    }

    /**
     * 编码图片，注意图片的读取需要放入子线程中
     */
    private static class EncodePhotoTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<CertificationUploadActivity> activityRef;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Reads the whole file at photoUri's path into memory in 1 KB chunks and stores it in
            // identityCredential as Base64.DEFAULT text, which wraps lines. Any exception,
            // including a missing file or a null photoUri, makes the result false. Both streams
            // are closed in finally either way.
            final CertificationUploadActivity activity = activityRef.get();
            if (activity == null) {
                return false;
            }
            boolean encodeResult = false;
            ByteArrayOutputStream byteArrayOutputStream = null;
            FileInputStream fileInputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                fileInputStream = new FileInputStream(activity.photoUri.getPath());
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fileInputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                activity.identityCredential = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                encodeResult = true;
            } catch (Exception e) {
                encodeResult = false;
            } finally {
                FileUtil.closeStreamSafe(byteArrayOutputStream);
                FileUtil.closeStreamSafe(fileInputStream);
            }
            return encodeResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Back on the main thread, success goes straight into submitVerification, which
            // replaces the loading label. Failure restores the buttons and shows the
            // photo-processing error.
            final CertificationUploadActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (result != null && result) {
                activity.submitVerification();
            } else {
                activity.onSubmitFinished(activity.getString(R.string.domain_template_photo_deal_fail));
            }
        }
    }

    /**
     * Builds the registrant request from the encoded photo, number, type code and profile id.
     * doInBackground returns null when the activity is gone, and onPostExecute then sends nothing.
     */
    private static class SubmitRegistrantVerificationTask extends AsyncTask<Void, Void, CommonOneConsoleRequest> {
        WeakReference<CertificationUploadActivity> activityRef;

        @Override
        protected CommonOneConsoleRequest doInBackground(Void... params) {
            final CertificationUploadActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            RegistrantProfileRealNameVerification data = new RegistrantProfileRealNameVerification();
            data.IdentityCredential = activity.identityCredential;
            data.IdentityCredentialNo = activity.credentialNo;
            data.IdentityCredentialType = activity.certificationType.getType();
            // registrantProfile is only set in template mode, and template mode is the only mode
            // that routes here.
            data.RegistrantProfileID = activity.registrantProfile.registrantProfileId;
            return new CommonOneConsoleRequest(data.product(),
                    data.apiName(),
                    null, data.buildJsonParams());
        }

        @Override
        protected void onPostExecute(CommonOneConsoleRequest mtopOneConsoleRequest) {
            super.onPostExecute(mtopOneConsoleRequest);
            if (mtopOneConsoleRequest != null) {
                Mercury.getInstance().fetchData(mtopOneConsoleRequest,
                        Conditions.make(false, false, false),
                        new GenericsCallback<CommonOneConsoleResult<CommonResult>>() {
                            @Override
                            public void onException(HandlerException handlerException) {
                                super.onException(handlerException);
                                CertificationUploadActivity activity = activityRef.get();
                                if (activity != null) {
                                    activity.onSubmitFinished(handlerException.getMessage());
                                }
                            }

                            @Override
                            public void onFail(Object fail) {
                                super.onFail(fail);
                                CertificationUploadActivity activity = activityRef.get();
                                if (activity != null) {
                                    activity.onSubmitFinished(activity.getString(R.string.domain_template_submit_fail));
                                }
                            }

                            @Override
                            public void onSuccess(CommonOneConsoleResult<CommonResult> r) {
                                // A missing activity, a null result or a missing requestId ends
                                // the callback, and the last two restore the screen with the
                                // submit-failed message. On success the local profile is marked as
                                // under audit before it is serialized, so the caller gets the
                                // updated status.
                                CertificationUploadActivity activity = activityRef.get();
                                if (activity == null) {
                                    return;
                                }

                                if (r == null) {
                                    activity.onSubmitFinished(activity.getString(R.string.domain_template_submit_fail));
                                    return;
                                }
                                if (TextUtils.isEmpty(r.requestId)) {
                                    activity.onSubmitFinished(activity.getString(R.string.domain_template_submit_fail));
                                    return;
                                }
                                activity.registrantProfile.realNameStatus = RegistrantProfile.REALNAMESTATUS.STATUS_AUDITING.getStatus();

                                activity.deleteTempImageFile(activity.photoUri);
                                // The result page is launched before finish(), so it takes the
                                // place of this screen.
                                DomainOwnerCertifyResult.launch(activity, activity.registrantProfile);
                                Intent intent = new Intent();
                                // Here the extra domainTemplate carries only the profile id, while
                                // template carries the full profile as JSON.
                                intent.putExtra("domainTemplate", activity.registrantProfile.registrantProfileId);
                                intent.putExtra("template", JSON.toJSONString(activity.registrantProfile));
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        });
            }
        }
    }

    /**
     * Plain value object holding a success flag and a message as public fields.
     */
    public static class AuthResultVo {

        /**
         * authSuccess : true
         * msg : string
         */

        public boolean authSuccess;
        public String msg;
    }
}
