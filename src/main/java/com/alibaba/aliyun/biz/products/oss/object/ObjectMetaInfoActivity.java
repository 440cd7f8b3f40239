/*
 * Shows one OSS object's detail screen: name, content type, ACL, a copyable URL and an inline
 * preview for images and PDFs. On start, init builds an OSSClient from the intent's endpoint, then
 * worker tasks fetch the object's HEAD metadata and its ACL. The ACL result goes through
 * resolveAclMode to choose public or private URL signing, which ends in refreshPreviewContent.
 * That method hands URL signing to PresignUrlTask, whose UrlUpdateTask writes the URL back on the
 * UI thread, and for images it also presigns a separate resized preview URL. Picking a custom
 * domain or a new validity time changes endPoint or validSeconds and regenerates the URL and
 * preview.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.ecs.util.SingleLineListAdapter;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketBasicInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketCnames;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetSignature;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketBasicInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketCnamesResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.HttpDownloader;
import com.alibaba.aliyun.widget.PhotoViewActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.CannedAccessControlList;
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest;
import com.alibaba.sdk.android.oss.model.GetObjectACLRequest;
import com.alibaba.sdk.android.oss.model.GetObjectACLResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class ObjectMetaInfoActivity extends AliyunBaseActivity {

    /**
     * Intent extra keys; launch writes them and onCreate reads them back, so both sides must keep
     * using these same constants.
     */
    public static final String ENDPOINT_KEY = "endPoint_";
    public static final String BUCKET_NAME_KEY = "bucketName_";
    public static final String OBJECT_KEY_KEY = "objectKey_";
    public static final String CNAME_KEY = "cname_";
    public static final String BUCKET_ACL_KEY = "bucketACL_";
    /**
     * File name inside the app cache directory where the Referer retry download is stored before
     * it is decoded.
     */
    public static final String PREVIEW_FILE = "oss_preview_file";

    public List_1 fileNameItem;
    public List_3 domainItem;
    public List_1 urlItem;
    public List_1 typeItem;
    public List_1 aclItem;
    public List_3 validTimeItem;
    public ObjectMetadata metadata;
    public KAliyunHeader2 header;
    public RelativeLayout noSupportLayout;
    public AliyunImageView previewView;
    public FrameLayout container;

    public String bucketName;
    public String objectKey;
    public String region;
    public CommonInputDialog inputDialog;
    public GetBucketCnamesResult cnamesResult;
    public OSSClient ossClient;
    /**
     * Index into cnameList of the chosen domain; 0 is always the no-custom-domain entry, because
     * setupCnameSelector adds it first.
     */
    public int selectedIndex;
    public ListSelectionView selectionView;
    public String endPoint;
    /**
     * Endpoint from the intent, kept so that choosing index 0 again can restore it after a custom
     * domain has replaced endPoint.
     */
    public String originalEndPoint;
    public String bucketAcl;
    /**
     * Null until the object ACL request returns; an empty string means the object has no ACL of
     * its own and follows the bucket ACL.
     */
    public String selectedAcl = null;
    public final String noCustomDomainText = "不使用自有域名";
    public List<String> cnameList = new ArrayList<>();
    /**
     * Read by PresignUrlTask on its worker thread to choose between a time-limited signed URL and
     * a public URL.
     */
    public boolean privateAcl = false; //默认为公有读状态
    /**
     * Lifetime in seconds of private signed URLs and of the image preview URL; the user can change
     * it through the validity dialog.
     */
    public long validSeconds = 3600;
    /**
     * Set only by loadImageUrl to the resized preview URL; the full-screen viewer and the Referer
     * retry both use it.
     */
    public String signedUrl = null;
    public View pdfLayout;
    public ProgressBar pdfLoading;
    public PDFView pdfView;

    /**
     * First entry of the bucket's referer list, once loadReferer finds one; it is sent as the
     * Referer header from then on.
     */
    public String referer = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Without an intent nothing is read and setContentView is never called, so the screen
        // stays empty.
        if (i == null) {
            return;
        }
        region = i.getStringExtra("regionId");
        endPoint = i.getStringExtra(ENDPOINT_KEY);
        bucketName = i.getStringExtra(BUCKET_NAME_KEY);
        bucketAcl = i.getStringExtra(BUCKET_ACL_KEY);
        objectKey = i.getStringExtra(OBJECT_KEY_KEY);
        cnamesResult = i.getParcelableExtra(CNAME_KEY);
        // Saved before any domain switch so that selecting index 0 can put the default endpoint
        // back.
        this.originalEndPoint = endPoint;
        setContentView(R.layout.activity_object_meta_info);

        header = (KAliyunHeader2) findViewById(R.id.header);

        noSupportLayout = (RelativeLayout) findViewById(R.id.no_support);
        previewView = (AliyunImageView) findViewById(R.id.preview);
        pdfLayout = findViewById(R.id.pdfView_layout);
        pdfLoading = (ProgressBar) findViewById(R.id.pdf_loading);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        container = (FrameLayout) findViewById(R.id.container);

        fileNameItem = (List_1) findViewById(R.id.file_name);
        domainItem = (List_3) findViewById(R.id.domain);
        urlItem = (List_1) findViewById(R.id.url);
        validTimeItem = (List_3) findViewById(R.id.valid_time);
        typeItem = (List_1) findViewById(R.id.type);
        aclItem = (List_1) findViewById(R.id.acl);

        header.setTitle(getString(R.string.text_file_overview));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        noSupportLayout.setVisibility(View.GONE);
        previewView.setVisibility(View.VISIBLE);//先让预览窗口显示出来

        fileNameItem.setTitle(getString(R.string.filename));
        domainItem.setTitle(getString(R.string.domain_self_domain));
        urlItem.setTitle("URL");
        typeItem.setTitle(getString(R.string.type));
        aclItem.setTitle(getString(R.string.domain_file_acl));
        validTimeItem.setTitle(getString(R.string.domain_signature_valid_time));

        urlItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies only a non-empty URL, and returning true consumes the long press so no
                // click fires after it.
                String value = urlItem.getContent();
                if (!TextUtils.isEmpty(value)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", value);
                    clipboard.setPrimaryClip(clip); // 将URL赋值到系统剪切板上
                    AliyunUI.showNewToast(getString(R.string.domain_copy_succ), 1);
                }
                return true;
            }
        });

        validTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDialog = CommonInputDialog.create(
                        ObjectMetaInfoActivity.this, inputDialog, getString(R.string.domain_please_input_valid_time),
                        String.valueOf(validSeconds), getString(R.string.domain_str_unit_second),
                        getString(R.string.action_cancel), getString(R.string.action_confirm),
                        new CommonInputDialog.DialogListener() {
                            @Override
                            public void buttonRClick(String content) {
                                super.buttonRClick(content);
                                try {
                                    // Input "600" sets validSeconds to 600, shows it with the
                                    // seconds suffix and signs new URLs. Text that does not parse
                                    // throws, the empty catch swallows it, and the old value
                                    // stays.
                                    int value = Integer.parseInt(content);
                                    validSeconds = value;
                                    validTimeItem.setContent(String.valueOf(validSeconds) + getString(R.string.second));
                                    refreshPreviewContent();
                                } catch (Exception e) {
                                }

                            }
                        });
                inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputDialog.show();
            }
        });
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen viewer only for images that already have a preview URL;
                // the Referer header goes along when loadReferer has found one.
                if (!TextUtils.isEmpty(signedUrl) && OSSObjectUtils.isValidImage(objectKey)) {
                    if (!TextUtils.isEmpty(referer)) {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Referer", referer);
                        PhotoViewActivity.launch(ObjectMetaInfoActivity.this, signedUrl, headers);
                    } else {
                        PhotoViewActivity.launch(ObjectMetaInfoActivity.this, signedUrl);
                    }
                }
            }
        });
        previewView.failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                int status = event.getHttpCode();
                // A 403 on the image load triggers a bucket referer lookup, which then retries the
                // download with a Referer header.
                if (status == 403) {
                    //需要加入referer试图再次加载
                    loadReferer();
                }
                return false;
            }
        });

        // Runs last, after every view is bound and every listener is set, because the async
        // callbacks it starts write into these views.
        init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the domains passed in the intent when that list is non-empty, and otherwise fetches
     * them. The client must exist before the metadata and ACL requests, which use ossClient on
     * worker threads. Passing false keeps createOssClient from signing URLs here; that happens
     * once the ACL is known.
     */
    private void init() {
        fileNameItem.setContent(objectKey);
        if (cnamesResult != null && cnamesResult.cnames != null && cnamesResult.cnames.size() != 0) {
            setupCnameSelector();
        } else {
            loadCnames();
        }
        createOssClient(false);
        loadObjectMetadata();
        loadObjectAcl();
    }

    public final void clearMetadata() {
    }

    /**
     * Runs on a worker thread. Any exception shows a failure toast and leaves selectedAcl null, so
     * no URL or preview is generated.
     */
    public final void loadObjectAcl() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    final GetObjectACLResult aclResult;
                    GetObjectACLRequest request = new GetObjectACLRequest(bucketName, objectKey);
                    aclResult = ossClient.getObjectACL(request);
                    // Only an HTTP 200 updates the screen. Any other status, or any exception
                    // (including a null ossClient), shows the failure toast and leaves selectedAcl
                    // null.
                    if (aclResult != null && aclResult.getStatusCode() == 200) {
                        MainLooper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A missing object ACL means the object follows the bucket, shown
                                // with the inherit label and recorded as "" for resolveAclMode.
                                if (aclResult.getObjectACL() == null) {
                                    aclItem.setContent(getString(R.string.domain_extend_bucket));
                                    selectedAcl = "";
                                } else {
                                    aclItem.setContent(OssHelper.OSS_KV.get(aclResult.getObjectACL()));
                                    selectedAcl = aclResult.getObjectACL();
                                }
                                resolveAclMode();
                            }
                        });
                    } else {
                        AliyunUI.showNewToast(getString(R.string.domain_get_file_acl_fail), 2);
                    }

                } catch (Exception e) {
                    AliyunUI.showNewToast(getString(R.string.domain_get_file_acl_fail), 2);
                }

            }
        };
        MercuryTask task = new MercuryTask(runnable);
        task.submit();
    }

    /**
     * Sends a HEAD request for the object. Only a 200 response that carries metadata updates the
     * type row, and any exception is swallowed, so on failure the type row is not filled.
     */
    public final void loadObjectMetadata() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HeadObjectRequest request = new HeadObjectRequest(bucketName, objectKey);
                final HeadObjectResult headResult;
                try {
                    headResult = ossClient.headObject(request);

                    if (headResult != null && headResult.getStatusCode() == 200 && headResult.getMetadata() != null) {
                        MainLooper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMetadata(headResult.getMetadata());
                            }
                        });
                    }
                } catch (Exception e) {
                }

            }
        };
        MercuryTask task = new MercuryTask(runnable);
        task.submit();
    }

    /**
     * Fetches the bucket's basic info. When its referer list is non-empty, the first entry becomes
     * the Referer header, and the preview image is downloaded again with it. On failure the super
     * callbacks run and nothing else happens.
     */
    public final void loadReferer() {
        Mercury.getInstance().fetchData(
                new GetBucketBasicInfo(OssHelper.getBucketName(), OssHelper.getRegionId()),
                new DefaultCallback<CommonMobileResult<GetBucketBasicInfoResult>>(this,
                        "", getString(R.string.msg_api_waiting)) {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // load failed
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        // load failed
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<GetBucketBasicInfoResult> result) {
                        super.onSuccess(result);
                        // load succ
                        if (result != null
                                && result.result != null
                                && result.result.refererList != null
                                && result.result.refererList.size() > 0) {
                            referer = result.result.refererList.get(0);
                            downloadPreviewImage(signedUrl, referer);
                        }
                    }
                }
        );
    }

    /**
     * Builds the image preview URL on a worker thread. It asks OSS to resize the image to a height
     * of 600, set quality to 75 and convert it to WebP, so the preview is smaller than the
     * original. On any exception signedUrl becomes null and showPreview is not called.
     */
    public final void loadImageUrl() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Always uses a signed URL that expires after validSeconds, whatever
                    // privateAcl says, so the preview loads for private objects too.
                    GeneratePresignedUrlRequest req = new GeneratePresignedUrlRequest(bucketName, objectKey, validSeconds);
                    req.setProcess(OSSObjectUtils.getImageStyle(objectKey, "image/resize,h_600", "/quality,q_75", "/format,webp"));
                    signedUrl = ossClient.presignConstrainedObjectURL(req);
                    MainLooper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPreview(signedUrl);
                        }
                    });
                } catch (Exception e) {
                    signedUrl = null;
                } finally {

                }

            }
        };
        MercuryTask task = new MercuryTask(runnable);
        task.submit();
    }

    /**
     * b tells PresignUrlTask whether to also show the signed URL as the preview, which
     * refreshPreviewContent requests only for PDFs.
     */
    public final void loadSignedUrl(final boolean b) {
        Runnable runnable = new PresignUrlTask(ObjectMetaInfoActivity.this, b);
        MercuryTask task = new MercuryTask(runnable);
        task.submit();
    }

    /**
     * Every outcome, failure included, ends in setupCnameSelector, so the selector exists even if
     * it holds only the no-custom-domain entry. A null response keeps any cnamesResult already
     * set.
     */
    public final void loadCnames() {
        Mercury.getInstance().fetchData(
                new GetBucketCnames(bucketName, region),
                new GenericsCallback<CommonMobileResult<GetBucketCnamesResult>>() {
                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        // load failed
                        setupCnameSelector();
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        // load failed
                        setupCnameSelector();
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<GetBucketCnamesResult> result) {
                        super.onSuccess(result);
                        // load succ
                        if (result != null) {
                            cnamesResult = result.result;
                        }
                        setupCnameSelector();
                    }
                }
        );
    }

    /**
     * Fills cnameList with the no-custom-domain entry followed by each custom domain, then resets
     * the selection to index 0. selectionView is created below the click listener that uses it;
     * this works because a click can only come after the method has returned.
     */
    public final void setupCnameSelector() {
        cnameList.add(noCustomDomainText);
        if (cnamesResult != null) {
            if (cnamesResult.cnames != null) {
                for (GetBucketCnamesResult.CnameConfiguration entity : cnamesResult.cnames) {
                    cnameList.add(entity.cname);
                }
            }
        }
        selectedIndex = 0;
        domainItem.setContent(cnameList.get(0));//默认显示不使用自有域名
        domainItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionView.setDefaultSelect(selectedIndex);//记录之前选中的值
                selectionView.show();
            }
        });
        SingleLineListAdapter adapter = new SingleLineListAdapter(ObjectMetaInfoActivity.this, cnameList);
        selectionView = new ListSelectionView(ObjectMetaInfoActivity.this, adapter);
        selectionView.setTitle(getString(R.string.domain_select));
        selectionView.setDefaultSelect(selectedIndex);
        selectionView.setSelectionListener(new ListSelectionView.SelectionListener() {
            @Override
            public void onItemSelect(int i) {
                // Choosing the current entry again does nothing. Any other choice clears the URL,
                // changes the endpoint and rebuilds the client with needsLoadUrl true, which signs
                // new URLs against the new host.
                if (selectedIndex != i) {
                    selectedIndex = i;//记录选中的index，下次选中时定位到该处

                    domainItem.setContent(cnameList.get(selectedIndex));
                    urlItem.setContent("");//更换域名后先清空URL，
                    if (selectedIndex == 0) { //选择了非自有域名时，需要复位EndPoint为初始值
                        endPoint = originalEndPoint;
                    } else {
                        endPoint = cnameList.get(selectedIndex);
                    }
                    //EndPoint变化，重新创建OSSClient
                    createOssClient(true);
                }

            }
        });
    }

    /**
     * Only the content type is shown from the metadata; a null argument goes to clearMetadata
     * instead.
     */
    public final void showMetadata(ObjectMetadata meta) {
        this.metadata = meta;
        if (metadata == null) {
            clearMetadata();
        } else {
            typeItem.setContent(metadata.getContentType());
        }
    }

    /**
     * 使用选择的EndPoint创建OSSClient SDK
     */
    public final void createOssClient(boolean needsLoadUrl) {
        // With no endpoint no client is built and ossClient keeps its old value, which is null on
        // the first call. Later requests then fail inside their own try blocks.
        if (TextUtils.isEmpty(endPoint)) {
            return;
        }
        // The SDK calls signContent each time a request needs signing. The string is sent to the
        // GetSignature API through a synchronous fetchData, and the "sigResult" field of the JSON
        // it returns is used as the signature. Any failure is logged and null is returned.
        ossClient = new OSSClient(getApplicationContext(), buildEndpointUrl(endPoint), new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                String sigResult = null;
                try {
                    CommonMobileResult result = Mercury.getInstance().fetchData(
                            new GetSignature(content),
                            Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                            new GenericsCallback<CommonMobileResult<String>>() {
                                @Override
                                public void onSuccess(CommonMobileResult<String> result) {
                                    super.onSuccess(result);
                                }
                            }
                    );
                    if (result != null && !TextUtils.isEmpty((CharSequence) result.result)) {
                        sigResult = JSON.parseObject((String) result.result).getString("sigResult");
                    }
                } catch (Exception e) {
                    Logger.error("OSS signature : ", e.getMessage());
                }
                return sigResult;
            }
        });
        // True only after a domain switch; the refresh there signs fresh URLs with the new client.
        if (needsLoadUrl) {
            refreshPreviewContent();
        }
    }

    public final String buildEndpointUrl(String endPoint) {
        String end = endPoint;
        if (selectedIndex == 0 && end.contains(bucketName)) {
            end = end.replaceFirst(bucketName + "\\.", "");
        }
        if (!end.startsWith("http")) {
            end = "http://" + end; //设置SDK 的endPoint默认使用HTTP
        }
        if (end.contains("http://")) {
            end = end.replaceFirst("http://", "https://");//默认启用HTTPS
        }
        return end;
    }


    /**
     * Each call starts a new PdfLoadTask that streams the document into pdfView.
     */
    public final void loadPdf(String url) {
        new PdfLoadTask(pdfLoading, pdfView, url).execute();
    }

    /**
     * An empty URL shows the not-supported layout. Otherwise the file extension picks between the
     * image view, the PDF view and the not-supported layout. If setting up the preview throws, the
     * code falls back to the not-supported layout.
     */
    public final void showPreview(String url) {
        if (TextUtils.isEmpty(url)) {
            previewView.setVisibility(View.GONE);
            noSupportLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                if (OSSObjectUtils.isValidImage(objectKey)) {
                    previewView.setImageUrl(url);
                    previewView.setVisibility(View.VISIBLE);
                    pdfLayout.setVisibility(View.GONE);
                    noSupportLayout.setVisibility(View.GONE);
                } else if (OSSObjectUtils.isValidPdf(objectKey)) {
                    pdfLayout.setVisibility(View.VISIBLE);
                    loadPdf(url);
                    previewView.setVisibility(View.GONE);
                    noSupportLayout.setVisibility(View.GONE);
                } else {
                    previewView.setVisibility(View.GONE);
                    pdfLayout.setVisibility(View.GONE);
                    noSupportLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                previewView.setVisibility(View.GONE);
                noSupportLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 判断是否为私有读权限
     */
    public final void resolveAclMode() {

        // Null means the object ACL has not been loaded, or failed to load, so no URL is made yet.
        if (selectedAcl == null) {
            return;
        }

        // An object with no ACL of its own, or the default one, follows the bucket. If bucketAcl
        // is empty the method returns without showing or signing any URL. Otherwise a bucket ACL
        // that parses to Private gives private mode and anything else gives public mode.
        if (TextUtils.isEmpty(selectedAcl) || CannedAccessControlList.Default.toString().equalsIgnoreCase(selectedAcl)) {
            if (TextUtils.isEmpty(bucketAcl)) {
                return;
            } else {
                if (CannedAccessControlList.Private == CannedAccessControlList.parseACL(bucketAcl)) {
                    setPrivateAcl();
                } else {
                    publicACL();
                }
            }
        } else {
            if (CannedAccessControlList.Private == CannedAccessControlList.parseACL(selectedAcl)) {
                setPrivateAcl();
            } else {
                publicACL();
            }
        }
    }

    /**
     * 私有读权限统一用内部鉴权URL访问
     */
    public final void setPrivateAcl() {
        // Private mode also shows the validity row with the current seconds, because only signed
        // URLs expire.
        this.privateAcl = true;
        urlItem.setVisibility(View.VISIBLE);
        validTimeItem.setVisibility(View.VISIBLE);
        validTimeItem.setContent(String.valueOf(validSeconds) + getString(R.string.dns_unit_second));
        refreshPreviewContent();
    }

    /**
     * Public mode shows the URL row only; PresignUrlTask then makes an unsigned public URL.
     */
    public void publicACL() {
        this.privateAcl = false;
        urlItem.setVisibility(View.VISIBLE);
        refreshPreviewContent();
    }

    /**
     * Images get the plain URL for the URL row and, through loadImageUrl, a separate resized
     * preview URL. PDFs get one URL that serves both the row and the preview. Other types get only
     * the row URL and show the not-supported layout.
     */
    public final void refreshPreviewContent() {
        final boolean isImg = OSSObjectUtils.isValidImage(objectKey);
        final boolean isPdf = OSSObjectUtils.isValidPdf(objectKey);
        // Domain switching stays off until PresignUrlTask enables it again on the UI thread,
        // whether signing succeeds or fails, so the endpoint cannot change during signing.
        domainItem.setEnabled(false);//生成URL期间禁用域名选择
        if (isImg) {
            loadSignedUrl(false);
            loadImageUrl();
        } else if (isPdf) {
            loadSignedUrl(true);
        } else {
            loadSignedUrl(false);
            showPreview(null);
        }
    }

    /**
     * Downloads the image through HttpDownloader with the Referer header into a cache file, and on
     * success decodes that file into the preview view. Failures show a toast that includes the
     * error message when there is one.
     */
    public final void downloadPreviewImage(String signedUrl, String referer) {
        final String path = getCacheDir().getAbsolutePath() + "/" + PREVIEW_FILE;
        final HttpDownloader downloader = new HttpDownloader(signedUrl, path, true);
        final Map<String, String> header = new HashMap<>();
        header.put("Referer", referer);
        downloader.setHeader(header);
        downloader.start(new GenericsCallback<Boolean>() {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showNewToast("尝试下载失败:" + e.getMessage(), 2);
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                AliyunUI.showNewToast("尝试下载失败!", 2);
            }

            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                try {
                    // decodeFile returns null for a file it cannot decode, which leaves the image
                    // view without a bitmap.
                    previewView.setImageBitmap(BitmapFactory.decodeFile(path));
                } catch (Exception e) {
                    //ignored
                }
            }
        });

    }

    /**
     * Downloads a PDF on a background thread and then shows it in the given PDFView. The progress
     * bar stays visible until loading finishes or fails.
     */
    public static class PdfLoadTask extends AsyncTask<Void, Void, InputStream> {
        public ProgressBar progressBar;
        public PDFView pdfView;
        public String url;

        public PdfLoadTask(ProgressBar progressBar, PDFView pdfView, String url) {
            this.progressBar = progressBar;
            this.pdfView = pdfView;
            this.url = url;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.INVISIBLE);
        }

        @Override
        public InputStream doInBackground(Void... voids) {
            HttpsURLConnection connection = null;
            BufferedInputStream bis = null;
            try {
                URL imgUrl = new URL(url);
                // The cast needs an https URL. buildEndpointUrl forces https, so signed URLs
                // qualify; an http URL would throw here and the task would return null.
                connection = (HttpsURLConnection) imgUrl.openConnection();
                if (connection.getResponseCode() == 200) {
                    bis = new BufferedInputStream(connection.getInputStream());
                } else {
                    connection.disconnect();
                }
            } catch (Exception e) {
                //ignored
            }

            // Null after any error or any non-200 status. On success the stream stays open for
            // pdfView to read.
            return bis;
        }

        @Override
        public void onPostExecute(InputStream inputStream) {
            // pages(0) loads only the first page. The progress bar is hidden in loadComplete, once
            // that page has loaded.
            if (inputStream != null) {
                //加载成功
                pdfView.fromStream(inputStream)
                        .pages(0)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                progressBar.setVisibility(View.GONE);
                                pdfView.setVisibility(View.VISIBLE);
                            }
                        }).load();
            } else {
                // On failure the PDF view is still made visible, with no document loaded.
                progressBar.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Packs the arguments under the same extra keys that onCreate reads; the region id uses the
     * literal key "regionId" on both sides.
     */
    public static void launch(Activity activity, String regionId, String endPoint, String bucketName, String bucketAcl, String objectKey, GetBucketCnamesResult cnameList) {
        Intent intent = new Intent(activity, ObjectMetaInfoActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra(ObjectMetaInfoActivity.ENDPOINT_KEY, endPoint);
        intent.putExtra(ObjectMetaInfoActivity.BUCKET_NAME_KEY, bucketName);
        intent.putExtra(ObjectMetaInfoActivity.BUCKET_ACL_KEY, bucketAcl);
        intent.putExtra(ObjectMetaInfoActivity.OBJECT_KEY_KEY, objectKey);
        intent.putExtra(ObjectMetaInfoActivity.CNAME_KEY, cnameList);
        activity.startActivity(intent);
    }

}
