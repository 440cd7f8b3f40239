/*
 * Shows one directory level of an OSS bucket as a paged list and carries out the object operations
 * on it: create directory, upload, download, single delete and batch delete. onActivityCreated
 * reads the bucket arguments, wires the batch and search views, registers an upload-success
 * receiver and calls initOssClient. initOssClient builds the client with a server-side signer and
 * then calls loadBucketInfo, which either lists at once or first fetches the bucket's endpoint.
 * Listing runs on worker tasks in requestRefreshData and requestData, which share marker, prefix
 * and searchKeyword and post results back to the UI thread. Every write action first passes a
 * server risk check. Multi-select depends on the choice mode, savedList and the adapter list
 * together.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.oss.OssError;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetSignature;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketCnamesResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.request.FindRisk;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.response.FindRiskResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.button.SecondaryButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonProgressDialog;
import com.alibaba.aliyun.uikit.dialog.WaitingDialog;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.filepicker.Utils;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteMultipleObjectResult;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetBucketACLRequest;
import com.alibaba.sdk.android.oss.model.GetBucketACLResult;
import com.alibaba.sdk.android.oss.model.GetBucketInfoRequest;
import com.alibaba.sdk.android.oss.model.GetBucketInfoResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

public class ObjectListFragment extends AliyunListFragment<ObjectListAdapter> {

    /**
     * These are the keys of the arguments bundle that onActivityCreated reads.
     */
    public static final String PARAM_REGION = "region_";
    public static final String PARAM_ENDPOINT = "endpoint_";
    public static final String PARAM_BUCKETNAME = "bucket_name_";
    public static final String PARAM_CNAME = "cname_";
    public static final String PARAM_BUCKETACL = "bucket_acl_";
    public static final String PARAM_BUCKETTYPE = "bucket_type_";
    public static final String PARAM_PREFIX = "prefix_";

    public ObjectListAdapter adapter;

    public String regionId;
    public String endPoint;
    public String httpEndPoint;
    public String bucketName;
    public GetBucketCnamesResult cnames;
    public String bucketAcl;
    public String bucketType;
    /**
     * Key prefix of the shown directory, empty for the bucket root. It is prepended to listing
     * requests and to the keys of new directories and uploads. A null argument is turned into
     * empty.
     */
    public String prefix = "";

    public final int pageSize2 = 1000;
    public OSSClient ossClient = null;
    /**
     * With '/' as delimiter a listing returns only this level. Deeper keys come back as common
     * prefixes, which buildObjectList turns into directory rows.
     */
    public String delimiter = "/";
    /**
     * Listing position shared by requestRefreshData, which resets it to null, and requestData,
     * which continues from it. The worker task writes it after each page.
     */
    public String marker = null;
    /**
     * Appended to prefix in every listing request, so a search only matches keys that begin with
     * prefix plus keyword. Empty lists the whole level.
     */
    public String searchKeyword = "";

    public CommonDialog commonDialog;
    public WaitingDialog waitingDialog;
    public CommonProgressDialog progressDialog;

    public LinearLayout batchLayout;
    public CheckBox selectAllCheckBox;
    public TextView selectCountView;
    public SecondaryButton deleteButton;
    public MainButton downloadButton;

    public View searchLayout;
    public TextView searchHintView;
    public ImageView searchClearView;
    public TextView searchContentView;

    public Stack<FolderEntry> pathStack = new Stack<FolderEntry>();

    /**
     * Holds pending downloads. They are filled with keys when a download is chosen, given local
     * paths in downloadFile after the folder picker returns, and cleared in startDownloadTasks.
     */
    public List<DownloadItem> downloadItems = new ArrayList<DownloadItem>();

    public ObjectListAdapter.ObjectActionListener actionListener;

    public volatile boolean active = true;

    public OSSAsyncTask<PutObjectResult> uploadTask = null;
    /**
     * Full rows kept while multi-select hides directories, so leaving multi-select without a
     * reload can put them back.
     */
    public List<OSSObjectSummary> savedList = new ArrayList<OSSObjectSummary>();

    /**
     * Random id for this fragment's bus receiver, used both to register it and to unregister
     * exactly it in onDestroy.
     */
    public String receiverId = UUID.randomUUID().toString();

    public ListActionListener listActionListener;

    /**
     * The private accessors below only return or set a field. The anonymous callbacks use them to
     * reach fragment state.
     */
    private OSSClient getOssClient(){
        return ossClient;
    }

    private String getBucketName(){
        return bucketName;
    }

    private String getPrefix(){
        return prefix;
    }

    private Activity getActivityForPicker(){
        return hostActivity;
    }

    private List getDownloadItems(){
        return downloadItems;
    }

    private String setMarker(String m){
        return marker = m;
    }

    private String setBucketAcl(String a){
        return bucketAcl = a;
    }

    private CommonDialog getCommonDialog(){
        return commonDialog;
    }

    private CommonDialog setCommonDialog(CommonDialog d){
        return commonDialog = d;
    }

    private ListActionListener getListActionListener(){
        return listActionListener;
    }

    private List getSavedList(){
        return savedList;
    }

    private WaitingDialog getWaitingDialog(){
        return waitingDialog;
    }

    /**
     * Converts the list view's checked map into adapter positions and keeps only entries whose
     * value is true; a row checked and then unchecked can stay in the map as false. Example: list
     * rows 1 and 3 checked give adapter positions 0 and 2. This is the inverse of select-all,
     * which checks list row i + 1 for adapter item i.
     */
    private List<Integer> getCheckedPositions(){
        SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
        List<Integer> positions = new ArrayList<Integer>();
        if(checkedItemPositions != null){
            for(int i = 0; i < checkedItemPositions.size(); i++){
                // list view positions are one ahead of adapter positions
                int position = checkedItemPositions.keyAt(i) - 1;
                if(checkedItemPositions.valueAt(i)){
                    positions.add(position);
                }
            }
        }
        return positions;
    }

    private String getBucketType(){
        return bucketType;
    }

    private ObjectListAdapter getListAdapter(){
        return adapter;
    }

    /**
     * d is passed through as mergeDir, so true leaves out the common-prefix directory rows.
     */
    private List<OSSObjectSummary> getFilteredObjects(ListObjectsResult r,boolean d){
        return buildObjectList(r,d);
    }

    private Activity getDialogActivity(){
        return hostActivity;
    }

    private Activity getDeleteObjectActivity(){
        return hostActivity;
    }

    private Activity getDownloadActivity(){
        return hostActivity;
    }

    private Activity getSingleDeleteActivity(){
        return hostActivity;
    }

    private ListView getListViewForLoad(){
        return listView;
    }

    private ListView getListViewForClear(){
        return listView;
    }

    private ListView getListViewForSelect(){
        return listView;
    }

    private ListView getListViewForDelete(){
        return listView;
    }

    private ListView getListViewForDownload(){
        return listView;
    }

    private ListView getListViewForRefresh(){
        return listView;
    }

    private Activity getBatchDownloadActivity(){
        return hostActivity;
    }

    private Activity getBatchDeleteActivity(){
        return hostActivity;
    }

    private Activity getBatchPickerActivity(){
        return hostActivity;
    }

    @Override
    public void initData(){

    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_object_list;
    }

    /**
     * Inserts or updates one row after an upload or a directory creation, always on the UI thread.
     * A key already in the list only gets a new modification time. A new directory gets type
     * 'type_dir' and no date, while a new file gets the current time and the bucket's storage
     * class. Nothing happens until the adapter has a list.
     */
    public final void addObjectToList(final String objectKey, final long objectSize, final boolean isDir){
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                if(getListAdapter() != null && getListAdapter().getList() != null){
                    int index = getListAdapter().getPositionByKey(objectKey);
                    if(index != -1){
                        getListAdapter().getList().get(index).setLastModified(new java.util.Date());
                    }
                    else{
                        OSSObjectSummary object = new OSSObjectSummary();
                        object.setKey(objectKey);
                        object.setSize(objectSize);
                        if(isDir){
                            object.setType("type_dir");
                        }
                        else{
                            object.setLastModified(new java.util.Date());
                            object.setStorageClass(getBucketType());
                        }

                        List<OSSObjectSummary> objects = getListAdapter().getList();
                        // If the first row's key equals prefix, ignoring case, the new row goes
                        // below it at index 1. Otherwise it goes to the top. Example: prefix 'a/'
                        // with first row 'a/' puts the new row second.
                        if(objects != null && objects.size() > 0 && getPrefix().equalsIgnoreCase(objects.get(0).getKey())){
                            getListAdapter().getList().add(1,object);
                        }
                        else{
                            getListAdapter().getList().add(0,object);
                        }
                    }
                    getListAdapter().notifyDataSetChanged();

                    onLoadComplete();
                }
            }
        });
    }

    /**
     * Derives httpEndPoint from endPoint. buildHttpsEndPoint also rewrites endPoint itself, so
     * both fields end up with the same normalised value.
     */
    public final void updateEndPoint(){
        if(TextUtils.isEmpty(endPoint)){
            return;
        }

        httpEndPoint = buildHttpsEndPoint();
    }

    /**
     * Requires regionId. Without an endPoint argument it falls back to OssHelper's endpoint for
     * the region. If neither gives a value it returns with ossClient still null and nothing is
     * loaded.
     */
    public final void initOssClient(){
        if(TextUtils.isEmpty(regionId)){
            return;
        }

        if(TextUtils.isEmpty(endPoint)){
            endPoint = OssHelper.getEndPoint(regionId);
            if(TextUtils.isEmpty(endPoint)){
                return;
            }
        }

        updateEndPoint();

        // The SDK calls signContent for each request it signs. The string to sign is sent to the
        // GetSignature server API, so signing is done remotely and not with local keys. The call
        // uses the value fetchData returns. On any error it logs and returns null.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content){
                String signature = null;
                try{
                    CommonMobileResult result = Mercury.getInstance().fetchData(
                            new GetSignature(content),
                            Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                            new GenericsCallback<CommonMobileResult<String>>() {
                                @Override
                                public void onSuccess(CommonMobileResult<String> result){
                                    super.onSuccess(result);
                                }
                            }
                    );

                    // The reply's result is a JSON string, and only its 'sigResult' field is used
                    // as the signature.
                    if(result != null && !TextUtils.isEmpty((String)result.result)){
                        JSONObject json = JSON.parseObject((String)result.result);
                        signature = json.getString("sigResult");
                    }
                }catch (Exception e) {
                    Logger.error("OSS signature : ", e.getMessage());
                }

                return signature;
            }
        };

        // This must come after updateEndPoint, because the client is built with the https endpoint
        // that call produced.
        ossClient = new OSSClient(DataProviderFactory.getApplicationContext(), httpEndPoint, credentialProvider);

        loadBucketInfo();
    }

    public final String buildHttpsEndPoint(){
        if(endPoint.contains(bucketName)){
            endPoint = endPoint.replaceFirst(bucketName + "\\.", "");
        }

        if(!endPoint.startsWith("http")){
            endPoint = "http://" + endPoint;
        }

        if(endPoint.contains("http://")){
            endPoint = endPoint.replaceFirst("http://", "https://");
        }

        return endPoint;
    }

    /**
     * If cnames and an endpoint were both passed in, it lists at once. Otherwise it asks OSS for
     * the bucket info and lists only after that succeeds. The client is not rebuilt, so it keeps
     * the endpoint it was created with. Only httpEndPoint, which upload and download tasks carry,
     * picks up the new value.
     */
    private void loadBucketInfo(){
        if(cnames != null && !TextUtils.isEmpty(endPoint)){
            initListIfReady();
        }
        else{
            // no endpoint info was passed in, so read it from the bucket
            try{
                GetBucketInfoRequest request = new GetBucketInfoRequest(bucketName);
                ossClient.asyncGetBucketInfo(request, new OSSCompletedCallback<GetBucketInfoRequest, GetBucketInfoResult>() {
                    @Override
                    public void onFailure(GetBucketInfoRequest request,final ClientException clientException,final ServiceException serviceException){
                        MainLooper.runOnUiThread(new Runnable() {
                            @Override
                            public void run(){
                                String errMsg = OssError.errorMessage(clientException, serviceException);
                                if(!TextUtils.isEmpty(errMsg)){
                                    AliyunUI.showNewToast(errMsg, 2);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(GetBucketInfoRequest request,final GetBucketInfoResult infoResult){
                        MainLooper.runOnUiThread(new Runnable() {
                            @Override
                            public void run(){
                                try{
                                    // A reply that is null or not 200 does nothing: no message and
                                    // no listing.
                                    if(infoResult != null && infoResult.getStatusCode() == 200){
                                        cnames = new GetBucketCnamesResult();
                                        cnames.publicEndPoint = infoResult.getBucket().extranetEndpoint;
                                        cnames.internelEndPoint = infoResult.getBucket().intranetEndpoint;
                                        // The extranet endpoint becomes endPoint. Both endpoints
                                        // are kept in a fresh cnames that is passed on when
                                        // opening subdirectories.
                                        endPoint = cnames.publicEndPoint;
                                        if(TextUtils.isEmpty(bucketType)){
                                            bucketType = infoResult.getBucket().storageClass;
                                        }
                                        updateEndPoint();
                                        initListIfReady();
                                    }
                                }catch (Exception e){
                                    AliyunUI.showNewToast(getString(R.string.oss_outer_net_domain_fail), 2);
                                }
                            }
                        });
                    }
                });
            }catch (Exception e){
                AliyunUI.showNewToast(getString(R.string.oss_outer_net_domain_fail), 2);
            }
        }

        // This runs on both paths right after the bucket-info request is started, not after it
        // completes.
        OSSTransimissionManager.init(hostActivity);
    }

    /**
     * The ACL is fetched only when it was not passed in the arguments.
     */
    private void checkLoadBucketAclInfo(){
        if(TextUtils.isEmpty(bucketAcl)){
            loadBucketAcl();
        }
    }

    private void checkLoadBucketTypeInfo(){
        if(TextUtils.isEmpty(bucketType)){

        }
    }

    /**
     * This is where the first listing starts, and it does nothing while the client is missing. The
     * ACL load is asynchronous and is not awaited before doRefresh.
     */
    public final void initListIfReady(){
        if(ossClient == null){
            return;
        }

        checkLoadBucketAclInfo();
        checkLoadBucketTypeInfo();
        doRefresh();
    }

    /**
     * Fetches the bucket ACL asynchronously. Success sets bucketAcl from the SDK callback thread,
     * and only a 200 reply changes it. Failures show a message on the UI thread, including the SDK
     * error text when there is one.
     */
    public final void loadBucketAcl(){
        GetBucketACLRequest getBucketACLRequest = new GetBucketACLRequest(getBucketName());
        getOssClient().asyncGetBucketACL(getBucketACLRequest,new OSSCompletedCallback<GetBucketACLRequest, GetBucketACLResult>() {
            @Override
            public void onFailure(final GetBucketACLRequest request,final ClientException clientException,final ServiceException serviceException){
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        String errMsg = OssError.errorMessage(clientException, serviceException);
                        if(TextUtils.isEmpty(errMsg)){
                            AliyunUI.showNewToast(getString(R.string.oss_bucket_acl_info_fail), 2);
                        }
                        else{
                            AliyunUI.showNewToast(String.format(Locale.getDefault(),getString(R.string.oss_bucket_info_fail),errMsg), 2);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(GetBucketACLRequest request,GetBucketACLResult result){
                if(result == null || result.getStatusCode() != 200){
                    return;
                }

                setBucketAcl(result.getBucketACL());
            }
        });
    }

    /**
     * Creates a directory as a zero-byte object whose key is dirKey; createDirWithRiskCheck
     * supplies the trailing '/'. A waiting dialog is shown, and both callbacks switch to the UI
     * thread to close it. A 200 reply adds the row locally instead of reloading.
     */
    public final void createDirectory(final String dirKey){
        PutObjectRequest request = new PutObjectRequest(getBucketName(),dirKey,new byte[0]);

        waitingDialog = WaitingDialog.build(hostActivity,waitingDialog, getString(R.string.oss_mk_dir_ing));
        waitingDialog.show();

        getOssClient().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request,final ClientException clientException,final ServiceException serviceException){
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        // Takes the client error's message first and the service error's second.
                        // It stays empty when neither has one.
                        String msg = "";
                        if (clientException != null
                                && !TextUtils.isEmpty(clientException.getMessage())) {
                            msg = clientException.getMessage();
                        } else if (serviceException != null
                                && !TextUtils.isEmpty(serviceException.getMessage())) {
                            msg = serviceException.getMessage();
                        }
                        AliyunUI.showNewToast(String.format(getString(R.string.oss_mk_dir_fail1), dirKey,msg), 2);
                        UiKitUtils.dismissDialogSafe(getWaitingDialog());
                    }
                });
            }

            @Override
            public void onSuccess(final PutObjectRequest request,final PutObjectResult createResult){
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        // Any status other than 200 counts as failure even though the SDK called
                        // onSuccess.
                        if(createResult.getStatusCode() == 200){
                            addObjectToList(request.getObjectKey(), 0, true);
                            AliyunUI.showNewToast(String.format(getString(R.string.oss_mk_dir_succ), dirKey), 1);
                        }
                        else{
                            AliyunUI.showNewToast(String.format(getString(R.string.oss_mk_dir_fail), dirKey), 2);
                        }

                        UiKitUtils.dismissDialogSafe(getWaitingDialog());
                    }
                });
            }
        });
    }

    /**
     * Turns one listing page into rows. The common prefixes come first, converted by
     * OSSObjectUtils.Dir2Object and included only when mergeDir is false. The object summaries
     * follow.
     */
    public final List<OSSObjectSummary> buildObjectList(ListObjectsResult result,boolean mergeDir){
        List<OSSObjectSummary> objects = new ArrayList<OSSObjectSummary>();
        if(!mergeDir && result.getCommonPrefixes() != null && result.getCommonPrefixes().size() > 0){
            objects = OSSObjectUtils.Dir2Object(result.getCommonPrefixes(),getBucketName());
        }

        // Under a non-empty prefix containing '/', a first summary whose key equals prefix is
        // dropped. Example: prefix 'a/' with summaries 'a/' and 'a/x.txt' and common prefix 'a/b/'
        // gives the converted 'a/b/' row and then 'a/x.txt'.
        if(!TextUtils.isEmpty(getPrefix()) && getPrefix().contains("/")){
            if(result.getObjectSummaries().size() > 0 && getPrefix().equalsIgnoreCase(result.getObjectSummaries().get(0).getKey())){
                objects.addAll(result.getObjectSummaries().subList(1,result.getObjectSummaries().size()));
            }
            else{
                objects.addAll(result.getObjectSummaries());
            }
        }
        else{
            objects.addAll(result.getObjectSummaries());
        }

        return objects;
    }

    /**
     * Shows the waiting dialog and runs DeleteDirTask as a MercuryTask off the UI thread. That
     * task closes the dialog through DeleteDirSuccess or DeleteDirFailure.
     */
    public final void deleteDirectory(String dirKey){
        waitingDialog = WaitingDialog.build(hostActivity,waitingDialog, getString(R.string.oss_delete_dir_ing));
        waitingDialog.show();
        new MercuryTask(new DeleteDirTask(this,dirKey)).submit();
    }

    /**
     * Deletes the given keys in one quiet multi-delete request. If the SDK reports failure, it
     * shows a message and closes the dialog, and multi-select stays on. On success with status
     * 200, keys that failed are counted in a dialog, and otherwise a confirmation is shown.
     */
    public final void deleteObjects(List<String> objectKeys){

        waitingDialog = WaitingDialog.build(hostActivity,waitingDialog,getString(R.string.oss_delete_file_ing));
        waitingDialog.show();
        DeleteMultipleObjectRequest deleteMultipleObjectRequest = new DeleteMultipleObjectRequest(getBucketName(),objectKeys,Boolean.TRUE);
        getOssClient().asyncDeleteMultipleObject(deleteMultipleObjectRequest,new OSSCompletedCallback<DeleteMultipleObjectRequest, DeleteMultipleObjectResult>() {
            @Override
            public void onFailure(DeleteMultipleObjectRequest request,final ClientException clientException, final ServiceException serviceException) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errMsg = OssError.errorMessage(clientException, serviceException);
                        if(TextUtils.isEmpty(errMsg)){
                            AliyunUI.showNewToast(getString(R.string.oss_delete_file_fail4), 2);
                        }
                        else{
                            AliyunUI.showNewToast(String.format(Locale.getDefault(),getString(R.string.oss_delete_file_fail5),errMsg), 2);
                        }

                        UiKitUtils.dismissDialogSafe(getWaitingDialog());
                    }
                });
            }

            @Override
            public void onSuccess(DeleteMultipleObjectRequest request, final DeleteMultipleObjectResult deleteResult) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(deleteResult != null && deleteResult.getStatusCode() == 200){
                            List<String> failedList = deleteResult.getFailedObjects();
                            if(failedList != null && failedList.size() > 0){
                                setCommonDialog(CommonDialog.create(getDialogActivity(), getCommonDialog(),null,
                                        String.format(getString(R.string.oss_delete_file_fail3), failedList.size()), null,
                                        getString(R.string.oss_known), null,
                                        new CommonDialog.DialogListener() {
                                            @Override
                                            public void buttonMClick() {
                                                super.buttonMClick();
                                            }
                                        }));
                                getCommonDialog().show();
                            }
                            else{
                                AliyunUI.showNewToast(getString(R.string.oss_delete_file_succ1), 1);
                            }
                        }

                        // This runs whatever the status code. Multi-select is left with morePage
                        // true, which reloads the list, and doRefresh then runs once more below.
                        setMultiMode(false, true);

                        if(getListActionListener() != null){
                            getListActionListener().actionDeleteFinished();
                        }

                        UiKitUtils.dismissDialogSafe(getWaitingDialog());

                        doRefresh();
                    }
                });
            }
        });
    }

    /**
     * Deletes one object asynchronously. Failure messages name the key and add the SDK error text
     * when there is one.
     */
    public final void deleteObject2(final String objectKey){
        DeleteObjectRequest request = new DeleteObjectRequest(getBucketName(),objectKey);
        // 异步删除
        getOssClient().asyncDeleteObject(request,new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onFailure(final DeleteObjectRequest request,final ClientException clientException, final ServiceException serviceException) {
                // 删除失败异常
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errMsg = OssError.errorMessage(clientException, serviceException);
                        if(TextUtils.isEmpty(errMsg)){
                            AliyunUI.showNewToast(String.format(getString(R.string.oss_delete_file_fail),request.getObjectKey()), 2);
                        }
                        else{
                            AliyunUI.showNewToast(String.format(getString(R.string.oss_delete_file_fail2), request.getObjectKey(),errMsg), 2);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final DeleteObjectRequest request, final DeleteObjectResult result) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deleting an object succeeds with HTTP 204 No Content, so only 204
                        // removes the row and confirms. Any other status shows nothing.
                        if(result != null && result.getStatusCode() == 204){
                            removeObjectFromList(request.getObjectKey());

                            AliyunUI.showNewToast(String.format(getString(R.string.oss_delete_file_succ), request.getObjectKey()), 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the row that getPositionByKey finds for the key, on the UI thread. A missing key or
     * an empty list is ignored. Single deletes use it, and DeleteDirSuccess uses it with the
     * directory's prefix.
     */
    public final void removeObjectFromList(final String objectKey){
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getListAdapter() != null && getListAdapter().getList() != null && getListAdapter().getList().size() > 0){
                    int index = getListAdapter().getPositionByKey(objectKey);
                    if(index != -1){
                        List<OSSObjectSummary> list = getListAdapter().getList();
                        list.remove(list.get(index));
                        getListAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Syncs the batch bar with the checked rows. Delete and download are enabled only when
     * something is selected, and the label shows the count. Select-all is ticked when the count
     * equals the adapter size. With an empty adapter, count 0 equals size 0, so the box is ticked
     * but disabled.
     */
    private void updateSelectionState(){
        int selectedCount = getCheckedPositions().size();
        if(selectedCount > 0){
            deleteButton.setEnabled(true);
            downloadButton.setEnabled(true);
        }
        else{
            deleteButton.setEnabled(false);
            downloadButton.setEnabled(false);
        }

        selectCountView.setText(String.format(Locale.getDefault(), getString(R.string.oss_selected_n_item), selectedCount));

        if(adapter.getCount() > 0){
            selectAllCheckBox.setEnabled(true);
        }
        else{
            selectAllCheckBox.setEnabled(false);
        }

        if(selectedCount == adapter.getCount()){
            selectAllCheckBox.setChecked(true);
        }
        else{
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent,View view,int position){
        // In multi-select the row's checkbox is set from the list view's checked state for this
        // position, and the bar is refreshed.
        if(listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE){
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
            checkBox.setChecked(listView.isItemChecked(position));

            getAdapter().notifyDataSetChanged();
            updateSelectionState();
        }
        else{
            OSSObjectSummary object = (OSSObjectSummary)parent.getItemAtPosition(position);
            if(object == null){
                return;
            }

            // A directory row opens a new browser page through the '/oss/browser' route, with the
            // row key as its prefix and the bucket settings copied over. A file row opens the
            // object's metadata screen.
            if("type_dir".equalsIgnoreCase(object.getType())){
                ARouter.getInstance().build("/oss/browser")
                                .withString("regionId", regionId)
                                .withString("endPoint", endPoint)
                                .withString("bucketName", bucketName)
                                .withParcelable("cnames", cnames)
                                .withString("bucketAcl", bucketAcl)
                                .withString("bucketType", bucketType)
                                .withString("currentPrefix", object.getKey())
                                .navigation();
            }
            else{
                ObjectMetaInfoActivity.launch(hostActivity,regionId,endPoint,bucketName,bucketAcl,object.getKey(),cnames);
                TrackUtils.count("OSS_Con", "ObjectPreview");
            }
        }
    }

    /**
     * Creates the adapter on the first call, together with the listener for row buttons, and
     * returns the same instance afterwards. Single directory and file deletes ask for confirmation
     * and then go through deleteWithRiskCheck with action 0 or 1.
     */
    @Override
    public ObjectListAdapter getAdapter(){
        if(adapter == null){
            actionListener = new ObjectListAdapter.ObjectActionListener() {
                @Override
                public void deleteDir(final String dirPath){
                    setCommonDialog(CommonDialog.create(getSingleDeleteActivity(), getCommonDialog(),null,
                            getString(R.string.oss_delete_cost_long_time), getString(R.string.action_cancel),null,
                            getString(R.string.action_confirm), new CommonDialog.DialogListener() {
                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    deleteWithRiskCheck(0,dirPath,null,null);
                                    TrackUtils.count("OSS_Con", "SingleDelete");
                                }
                            }));
                    getCommonDialog().show();
                }

                @Override
                public void deleteObject(final String objectKey){
                    setCommonDialog(CommonDialog.create(getDeleteObjectActivity(), getCommonDialog(),null,
                            String.format(Locale.getDefault(),getString(R.string.oss_whether_delete_file), objectKey), getString(R.string.action_cancel),null,
                            getString(R.string.action_confirm), new CommonDialog.DialogListener() {
                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    deleteWithRiskCheck(1,null,objectKey,null);
                                    TrackUtils.count("OSS_Con", "SingleDelete");
                                }
                            }));
                    getCommonDialog().show();
                }

                // Replaces any pending downloads with this one key and opens the folder picker
                // with single selection and folder creation allowed. onResult accepts only request
                // code 1000.
                @Override
                public void downloadObject(String objectKey){
                    getDownloadItems().clear();

                    DownloadItem item = new DownloadItem();
                    item.objectKey = objectKey;

                    getDownloadItems().add(item);

                    Intent intent = new Intent(getDownloadActivity(), FilePickerActivity.class);
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
                    intent.putExtra("nononsense.intent.MODE", 1);
                    getActivityForPicker().startActivityForResult(intent, 1000);
                    TrackUtils.count("OSS_Con", "SingleDownload");
                }
            };

            adapter = new ObjectListAdapter(hostActivity,prefix,actionListener);
            adapter.setListView(listView);
        }

        return adapter;
    }

    /**
     * Public entry for creating a directory by name under the current prefix; it passes through
     * the risk check first.
     */
    public void createDir(String directoryName){
        createDirWithRiskCheck(directoryName);
    }

    /**
     * Sets each pending item's local path to the chosen folder plus the last segment of its key.
     * Example: key 'a/b/c.txt' and folder '/sdcard/Download' give '/sdcard/Download/c.txt'. A key
     * without '/' is joined with the file separator. It returns without action when the folder is
     * null or does not exist.
     */
    public void downloadFile(File parentFile){
        if(parentFile == null || !parentFile.exists()){
            return;
        }

        boolean hasLocalFile = false;
        for(int i=0;i < downloadItems.size(); i++){
            String filePath;
            int index = downloadItems.get(i).objectKey.lastIndexOf('/');
            if(index < 0){
                filePath = parentFile.getAbsolutePath() + File.separator + downloadItems.get(i).objectKey;
            }
            else{
                filePath = parentFile.getAbsolutePath() + downloadItems.get(i).objectKey.substring(downloadItems.get(i).objectKey.lastIndexOf('/'));
            }

            // The existence check stops after the first local file found, but paths are still set
            // for every item.
            if(!hasLocalFile){
                File localFile = new File(filePath);
                if(localFile.exists()){
                    hasLocalFile = true;
                }
            }

            downloadItems.get(i).localPath = filePath;
        }

        // If any target exists, the user must confirm overwriting. Cancelling leaves downloadItems
        // filled until the next download clears it.
        if(hasLocalFile){
            commonDialog = CommonDialog.create(hostActivity, commonDialog, null,
                    getString(R.string.oss_whether_cover_local_file), getString(R.string.action_cancel), null,
                    getString(R.string.oss_cover), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            startDownloadTasks();
                        }
                    });
            commonDialog.show();
        }
        else{
            startDownloadTasks();
        }
    }

    /**
     * Runs the server risk check for creating objects, then creates prefix + dirName with a
     * trailing '/'. An empty name does nothing after the check. Exceptions are shown as messages,
     * except the login-retry prompt, which is left to the default callback.
     */
    public final void createDirWithRiskCheck(final String dirName){
        FindRisk req = new FindRisk("ossapp_create_objectlist");
        Mercury.getInstance().fetchData(
                req,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<FindRiskResult>>(hostActivity, null, getString(R.string.oss_safe_checking)){
                    @Override
                    public void onException(HandlerException e){
                        super.onException(e);
                        if(!"请登录后重试".equals(e.getMessage())){
                            AliyunUI.showNewToast(e.getMessage(), 2);
                        }
                    }

                    @Override
                    public void onFail(Object info){
                        super.onFail(info);
                        AliyunUI.showNewToast(getString(R.string.oss_safe_check_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<FindRiskResult> result){
                        super.onSuccess(result);
                        if(!TextUtils.isEmpty(dirName)){
                            String dir = getPrefix() + dirName;
                            // The last character is checked, and '/' is added when it is missing.
                            // Example: prefix 'a/' and name 'b' give 'a/b/', while name 'b/' stays
                            // 'a/b/'.
                            if(!"/".equals(dir.substring(dir.length() - 1))){
                                dir += "/";
                            }

                            createDirectory(dir);
                        }
                    }
                });
    }

    /**
     * delAction picks what runs after the check passes. 0 deletes directory dirPath, 1 deletes
     * objectKey, and 2 deletes the batch delKeys. Other values do nothing, and only the argument
     * for the chosen action is used.
     */
    public final void deleteWithRiskCheck(final int delAction,final String dirPath,final String objectKey,final List<String> delKeys){
        FindRisk req = new FindRisk("ossapp_delete_object");
        Mercury.getInstance().fetchData(
                req,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<FindRiskResult>>(hostActivity, null, getString(R.string.oss_safe_checking)){
                    @Override
                    public void onException(HandlerException e){
                        super.onException(e);
                        if(!"请登录后重试".equals(e.getMessage())){
                            AliyunUI.showNewToast(e.getMessage(), 2);
                        }
                    }

                    @Override
                    public void onFail(Object info){
                        super.onFail(info);
                        AliyunUI.showNewToast(getString(R.string.oss_safe_check_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<FindRiskResult> result){
                        super.onSuccess(result);

                        if(delAction == 0){
                            deleteDirectory(dirPath);
                        }
                        else if(delAction == 1){
                            deleteObject2(objectKey);
                        }
                        else if(delAction == 2){
                            deleteObjects(delKeys);
                        }
                    }
                });
    }

    /**
     * After the risk check passes, the tasks go to OSSTransimissionManager, and a message says
     * whether they were queued. A failure with a null or empty list uses the generic message.
     * Finished uploads come back later through the bus receiver.
     */
    public final void uploadWithRiskCheck(final ArrayList<OSSTask> ossTaskList){
        FindRisk req = new FindRisk("ossapp_upload_object");
        Mercury.getInstance().fetchData(
                req,
                Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<FindRiskResult>>(hostActivity, null, getString(R.string.oss_safe_checking)){
                    @Override
                    public void onException(HandlerException e){
                        super.onException(e);
                        if(!"请登录后重试".equals(e.getMessage())){
                            AliyunUI.showNewToast(e.getMessage(), 2);
                        }
                    }

                    @Override
                    public void onFail(Object info){
                        super.onFail(info);
                        AliyunUI.showNewToast(getString(R.string.oss_safe_check_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonMobileResult<FindRiskResult> result){
                        super.onSuccess(result);

                        OSSTransimissionManager.addUploadTask(ossTaskList, new OSSTransimissionManager.StatusRegister() {
                            @Override
                            public void fail(List<OSSTask> failedTaskList) {
                                if(failedTaskList != null && failedTaskList.size() > 0){
                                    AliyunUI.showNewToast(String.format(getString(R.string.oss_add_upload_task_fail),failedTaskList.size()), 2);
                                }
                                else{
                                    AliyunUI.showNewToast(getString(R.string.oss_add_upload_task_fail1),2);
                                }
                            }

                            @Override
                            public void success() {
                                AliyunUI.showNewToast(getString(R.string.oss_upload_task), 1);
                            }
                        });
                    }
                });
    }

    /**
     * Builds one upload task per non-null file, with key prefix + file name. In this class
     * taskType 0 is used for uploads and 1 for downloads. A null list, or one holding only nulls,
     * does nothing.
     */
    public void uploadFile(List<File> fileList){
        if(fileList == null){
            return;
        }

        // The limit is checked before nulls are skipped, so 101 entries are refused even if some
        // are null.
        if(fileList.size() > 100){
            AliyunUI.showNewToast(String.format(Locale.getDefault(),getString(R.string.oss_upload_file_count_limit),100),3);
            return;
        }

        ArrayList<OSSTask> ossTaskList = new ArrayList<OSSTask>();

        for(File file : fileList){
            if(file == null){
                continue;
            }

            OSSTask task = new OSSTask();
            task.httpEndPoint = httpEndPoint;
            task.bucketName = bucketName;
            task.objectKey = prefix + file.getName();
            task.localFile = file.getAbsolutePath();
            task.taskType = 0;

            ossTaskList.add(task);
        }

        if(ossTaskList.size() > 0){
            uploadWithRiskCheck(ossTaskList);
        }
    }

    /**
     * Works like uploadFile for content URIs. The key uses the name
     * OSSObjectUtils.getFileNameByUri returns, localFile stays empty, and the URI string is
     * carried instead.
     */
    public void uploadUri(List<Uri> uriList){
        if(uriList == null){
            return;
        }

        if(uriList.size() > 100){
            AliyunUI.showNewToast(String.format(Locale.getDefault(),getString(R.string.oss_upload_file_count_limit),100),3);
            return;
        }

        ArrayList<OSSTask> ossTaskList = new ArrayList<OSSTask>();

        for(Uri uri : uriList){
            if(uri == null){
                continue;
            }

            OSSTask task = new OSSTask();
            task.httpEndPoint = httpEndPoint;
            task.bucketName = bucketName;
            task.objectKey = prefix + OSSObjectUtils.getFileNameByUri(hostActivity,uri);
            task.localFile = "";
            task.uriString = uri.toString();
            task.taskType = 0;

            ossTaskList.add(task);
        }

        if(ossTaskList.size() > 0){
            uploadWithRiskCheck(ossTaskList);
        }
    }

    /**
     * Turns pending items that have both a key and a local path into download tasks and queues
     * them. Items missing either are dropped silently.
     */
    public final void startDownloadTasks(){
        ArrayList<OSSTask> ossTaskList = new ArrayList<OSSTask>();

        for(DownloadItem item : downloadItems){
            if(TextUtils.isEmpty(item.objectKey) || TextUtils.isEmpty(item.localPath)){
                continue;
            }

            OSSTask task = new OSSTask();
            task.httpEndPoint = httpEndPoint;
            task.bucketName = bucketName;
            task.objectKey = item.objectKey;
            task.taskType = 1;
            task.localFile = new File(item.localPath).getAbsolutePath();

            ossTaskList.add(task);
        }

        // The list is cleared even when every item was skipped, so a later download never reuses
        // stale items.
        downloadItems.clear();

        if(ossTaskList.size() > 0){
            OSSTransimissionManager.addDownloadTask(ossTaskList, new OSSTransimissionManager.StatusRegister() {
                @Override
                public void fail(List<OSSTask> failedTaskList) {
                    if(failedTaskList != null && failedTaskList.size() > 0){
                        AliyunUI.showNewToast(String.format(Locale.getDefault(),getString(R.string.oss_add_download_task),failedTaskList.size()), 2);
                    }
                    else{
                        AliyunUI.showNewToast(getString(R.string.oss_add_download_task1), 2);
                    }
                }

                @Override
                public void success() {
                    AliyunUI.showNewToast(getString(R.string.oss_download_task), 1);
                }
            });
        }
    }

    /**
     * Reads the arguments, binds the batch and search views and their click handlers, registers
     * the upload receiver, and starts initOssClient last, so the first listing begins only after
     * the views exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Arguments must be set. prefix is the only value given a default.
        Bundle bundle = getArguments();

        regionId = bundle.getString(PARAM_REGION);
        endPoint = bundle.getString(PARAM_ENDPOINT);
        bucketName = bundle.getString(PARAM_BUCKETNAME);
        cnames = bundle.getParcelable(PARAM_CNAME);
        bucketAcl = bundle.getString(PARAM_BUCKETACL);
        bucketType = bundle.getString(PARAM_BUCKETTYPE);
        prefix = bundle.getString(PARAM_PREFIX);
        if(prefix == null){
            prefix = "";
        }

        batchLayout = (LinearLayout)rootView.findViewById(R.id.batch_layout);
        selectAllCheckBox = (CheckBox)rootView.findViewById(R.id.select_all);
        selectCountView = (TextView)rootView.findViewById(R.id.select_count);
        deleteButton = (SecondaryButton)rootView.findViewById(R.id.delete);
        downloadButton = (MainButton)rootView.findViewById(R.id.download);

        searchLayout = rootView.findViewById(R.id.search_layout);
        searchClearView = (ImageView)rootView.findViewById(R.id.search_clear);
        searchContentView = (TextView)rootView.findViewById(R.id.search_content);

        // Checks or clears every adapter row, using list row i + 1 for adapter item i to match the
        // shift in getCheckedPositions. Example: 3 items check list rows 1, 2 and 3.
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                TrackUtils.count("ECS_Con", "SelectAll");
                int count = getListAdapter().getCount();

                if(((CheckBox)v).isChecked()){
                    for(int i=0;i < count;i++){
                        getListViewForSelect().setItemChecked(i + 1, true);
                    }
                }
                else{
                    for(int i=0;i < count;i++){
                        getListViewForClear().setItemChecked(i + 1, false);
                    }
                }

                getListAdapter().notifyDataSetChanged();
                updateSelectionState();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Acts only in multi-select. Checked keys are collected into downloadItems,
                // skipping positions past the adapter end and rows without a key.
                if(getListViewForDownload().getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE){
                    return;
                }

                List positions = getCheckedPositions();

                getDownloadItems().clear();
                if(positions != null && positions.size() > 0){
                    int count = getListAdapter().getCount();
                    for(Object o : positions){
                        int position = (Integer)o;
                        if(position >= count){
                            continue;
                        }

                        OSSObjectSummary object = (OSSObjectSummary)getListAdapter().getItem(position);
                        if(object == null || TextUtils.isEmpty(object.getKey())){
                            continue;
                        }

                        DownloadItem item = new DownloadItem();
                        item.objectKey = object.getKey();

                        getDownloadItems().add(item);
                    }
                }

                if(getDownloadItems().size() > 0){
                    // More than 100 keys are refused with a message. Otherwise the folder picker
                    // opens, and onResult continues the download.
                    if(getDownloadItems().size() > 100){
                        AliyunUI.showNewToast(String.format(Locale.getDefault(),getString(R.string.oss_download_file_count_limit),100),3);
                    }
                    else{
                        Intent intent = new Intent(getBatchDownloadActivity(), FilePickerActivity.class);
                        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
                        intent.putExtra("nononsense.intent.MODE", 1);
                        getBatchPickerActivity().startActivityForResult(intent, 1000);
                    }
                }
                TrackUtils.count("OSS_Con", "BatchDownload");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Uses the same collection as download but into a local list, capped at 500 keys.
                // After confirmation it runs the risk check with action 2.
                if(getListViewForDelete().getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE){
                    return;
                }

                List positions = getCheckedPositions();

                final List<String> delKeys = new ArrayList<String>();
                if(positions != null && positions.size() > 0){
                    int count = getListAdapter().getCount();
                    for(Object o : positions){
                        int position = (Integer)o;
                        if(position >= count){
                            continue;
                        }

                        OSSObjectSummary object = (OSSObjectSummary)getListAdapter().getItem(position);
                        if(object == null || TextUtils.isEmpty(object.getKey())){
                            continue;
                        }

                        delKeys.add(object.getKey());
                    }
                }

                if(delKeys.size() > 0){
                    if(delKeys.size() > 500){
                        AliyunUI.showNewToast(String.format(Locale.getDefault(),getString(R.string.oss_delete_file_count_limit),500),3);
                    }
                    else{
                        setCommonDialog(CommonDialog.create(getBatchDeleteActivity(), getCommonDialog(),null,
                                String.format(Locale.getDefault(),getString(R.string.oss_if_delete_files), delKeys.size()),
                                getString(R.string.action_cancel), null, getString(R.string.confirm), new CommonDialog.DialogListener() {
                                    @Override
                                    public void buttonRClick() {
                                        super.buttonRClick();
                                        deleteWithRiskCheck(2,null,null,delKeys);
                                        TrackUtils.count("OSS_Con", "BatchDelete");
                                    }
                                }));
                        getCommonDialog().show();
                    }
                }
            }
        });

        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Clearing the search resets the keyword and reloads the full level.
                searchFile("");
            }
        });

        registerUploadReceiver();

        initOssClient();
    }

    /**
     * Unregisters the receiver with the same application context and receiverId used in
     * registerUploadReceiver.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        Bus.getInstance().unregist(DataProviderFactory.getApplicationContext(), receiverId);
    }

    /**
     * Loads the next page from marker with the current prefix, keyword and delimiter. The request
     * is built on the calling thread, so it uses marker as it is at this call. The worker stores
     * the new marker and posts the page to the UI thread, where it is appended.
     */
    @Override
    public void requestData(){
        final ListObjectsRequest listObjects = new ListObjectsRequest(getBucketName());
        // Example: prefix 'a/' and keyword 'rep' list only keys starting with 'a/rep', and deeper
        // keys come back as common prefixes.
        listObjects.setPrefix(getPrefix() + searchKeyword);
        listObjects.setDelimiter(delimiter);
        listObjects.setMarker(marker);

        new MercuryTask(new Runnable() {
            @Override
            public void run(){
                try {
                    final ListObjectsResult result = getOssClient().listObjects(listObjects);
                    // The marker is stored as returned for the next request. It is written on the
                    // worker thread.
                    if(result.getNextMarker() != null){
                        // A null next marker leaves the previous one in place. The end of paging
                        // shows only through isTruncated hiding the footer.
                        setMarker(result.getNextMarker());
                    }

                    MainLooper.runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            // A truncated page keeps the loading footer so the next page is
                            // requested; otherwise the footer is hidden.
                            if(result != null && result.isTruncated()){
                                showFooterLoading();
                            }
                            else{
                                hideFooter();
                            }

                            if(result != null){
                                // 在多选状态下忽略目录
                                if(getListViewForLoad().getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE){
                                    // In multi-select the full page, directories included, goes to
                                    // savedList for a later restore. The adapter gets the page
                                    // without common-prefix rows.
                                    getSavedList().addAll(getFilteredObjects(result, false));
                                    getListAdapter().setMoreList(getFilteredObjects(result, true),getPrefix());
                                }
                                else{
                                    getListAdapter().setMoreList(getFilteredObjects(result, false),getPrefix());
                                }

                                onLoadComplete();
                            }
                            else{
                                AliyunUI.showNewToast(getString(R.string.oss_get_file_list_fail), 2);
                                onLoadComplete();
                            }
                        }
                    });
                }
                catch(Exception e){
                    // Any exception here shows the generic list-failure message.
                    // requestRefreshData shows client and service error text instead.
                    showListFailOnUi(null);
                }
            }
        }).submit();


    }

    /**
     * Listens for 'oss_upload_object_success' events and adds the uploaded object when it belongs
     * to this bucket. At the root only keys without '/' are added, and elsewhere keys that start
     * with prefix. Example: prefix 'a/' accepts 'a/x.txt' and also 'a/b/y.txt', which then appears
     * at this level.
     */
    private void registerUploadReceiver(){
        Receiver receiver = new Receiver(receiverId) {
            @Override
            public void onReceiver(Map<String, Object> extra,Bundle params){
                if(params == null){
                    return;
                }

                OSSTask ossTask = params.getParcelable("oss_task_");
                if(ossTask == null){
                    return;
                }

                if(!getBucketName().equals(ossTask.bucketName)){
                    return;
                }

                if(TextUtils.isEmpty(ossTask.objectKey)){
                    return;
                }

                if(TextUtils.isEmpty(getPrefix())){
                    if(!ossTask.objectKey.contains("/")){
                        addObjectToList(ossTask.objectKey, ossTask.total, false);
                    }
                }
                else{
                    if(ossTask.objectKey.startsWith(getPrefix())){
                        addObjectToList(ossTask.objectKey, ossTask.total, false);
                    }
                }
            }
        };
        Bus.getInstance().regist(DataProviderFactory.getApplicationContext(), "oss_upload_object_success", receiver);
    }

    /**
     * Sets the keyword used as an extra listing prefix, shows or hides the search bar to match,
     * and reloads from the first page.
     */
    public void searchFile(String keyword){
        searchKeyword = keyword;
        if(TextUtils.isEmpty(searchKeyword)){
            searchLayout.setVisibility(View.GONE);
            searchContentView.setText("");
        }
        else{
            searchLayout.setVisibility(View.VISIBLE);
            searchContentView.setText(searchKeyword);
        }

        doRefresh();
    }

    /**
     * Shows errMsg, or the generic list-failure text when it is null or empty, and always ends the
     * loading state.
     */
    private void showListFailOnUi(final String errMsg){
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                if(!TextUtils.isEmpty(errMsg)){
                    AliyunUI.showNewToast(errMsg, 2);
                }
                else{
                    AliyunUI.showNewToast(getString(R.string.oss_get_file_list_fail), 2);
                }
                onLoadComplete();
            }
        });
    }

    /**
     * Called once for each batch delete that reaches onSuccess, whatever its status code.
     */
    public interface ListActionListener{
        void actionDeleteFinished();
    }

    public void setListActionListener(ListActionListener listener){
        listActionListener = listener;
    }

    /**
     * Handles the folder picker result for downloads. Only the first selected URI is used as the
     * target folder, and it must be on external storage before downloadFile runs.
     */
    public void onResult(int requestCode,int resultCode,Intent data){
        if(requestCode != 1000 || resultCode != Activity.RESULT_OK){
            return;
        }

        List<Uri> list = Utils.getSelectedFilesFromResult(data);
        File parentFile = null;
        for(Uri uri : list){
            parentFile = Utils.getFileForUri(getActivityForPicker(),uri);
            break;
        }

        if(Utils.isExternalStorageDir(parentFile)){
            downloadFile(parentFile);
        }
        else{
            AliyunUI.showToast(getString(R.string.oss_save_path_error));
        }
    }

    /**
     * Switches between browsing and multi-select. Entering copies the rows to savedList and hides
     * rows of type 'type_dir', either locally or by reloading when morePage is true. Leaving
     * restores savedList or reloads. Checks, buttons and the select-all box are reset in both
     * cases.
     */
    public void setMultiMode(boolean enable,boolean morePage){
        listView.clearChoices();
        if(enable){
            getSavedList().clear();
            getSavedList().addAll(getAdapter().getList());

            List<OSSObjectSummary> list = new ArrayList<OSSObjectSummary>();
            for(OSSObjectSummary summary : getAdapter().getList()){
                if(!"type_dir".equalsIgnoreCase(summary.getType())){
                    list.add(summary);
                }
            }

            if(morePage){
                doRefresh();
            }
            else{
                getAdapter().setList(list);
            }

            // The refresh callbacks read this choice mode to decide whether to filter out
            // directories and refill savedList.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            batchLayout.setVisibility(View.VISIBLE);
        }
        else{
            if(morePage){
                doRefresh();
            }
            else{
                getAdapter().setList(getSavedList());
            }

            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            batchLayout.setVisibility(View.GONE);
        }

        deleteButton.setEnabled(false);
        downloadButton.setEnabled(false);

        selectAllCheckBox.setChecked(false);
        updateSelectionState();
    }

    /**
     * Reloads from the first page and replaces the adapter list. In multi-select it also replaces
     * savedList with the unfiltered page. Client and service errors show their own messages.
     */
    @Override
    public void requestRefreshData(){
        // The marker is reset before the request is built, so the request starts at the first
        // page.
        marker = null;
        final ListObjectsRequest listObjects = new ListObjectsRequest(getBucketName());
        listObjects.setPrefix(getPrefix() + searchKeyword);
        listObjects.setDelimiter(delimiter);
        listObjects.setMarker(marker);

        new MercuryTask(new Runnable() {
            @Override
            public void run(){
                try{
                    final ListObjectsResult result = getOssClient().listObjects(listObjects);
                    if(result.getNextMarker() != null){
                        setMarker(result.getNextMarker());
                    }

                    MainLooper.runOnUiThread(new Runnable() {
                        @Override
                        public void run(){
                            if(result != null && result.isTruncated()){
                                showFooterLoading();
                            }
                            else{
                                hideFooter();
                            }

                            if(result != null){
                                // 在多选状态下忽略目录
                                if(getListViewForRefresh().getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE){
                                    getSavedList().clear();
                                    getSavedList().addAll(getFilteredObjects(result, false));
                                    getListAdapter().setList(getFilteredObjects(result, true),getPrefix());
                                }
                                else{
                                    getListAdapter().setList(getFilteredObjects(result, false),getPrefix());
                                }

                                onLoadComplete();
                            }
                            else{
                                AliyunUI.showNewToast(getString(R.string.oss_get_file_list_fail), 2);
                                onLoadComplete();
                            }
                        }
                    });
                }catch (ClientException e){
                    showListFailOnUi(e.getMessage());
                }catch (ServiceException e){
                    showListFailOnUi(e.getMessage());
                }catch (Exception e){
                    showListFailOnUi(null);
                }
            }
        }).submit();
    }

    /**
     * One pending download: the object key, plus the local target path set in downloadFile.
     */
    public static class DownloadItem{
        public String objectKey;
        public String localPath;
    }

    public static class FolderEntry{
        public String path;
        public String marker;
        public int depth;
        public List<OSSObjectSummary> objects = new ArrayList<OSSObjectSummary>();
    }
}
