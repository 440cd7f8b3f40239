/*
 * Links a mini-program's list of SSH hosts to the app's SSH host database and console. It keeps
 * HostBean rows loaded once from HostDatabase, their SshHostInfo conversions, and an id-to-index
 * map for each. getCloudShellString loads these and returns the list. setCloudShellString replaces
 * the mini-program list and records whether the page added or edited a host. presentSSHList
 * returns an ECS instance picked in ResultActivity. presentSSHContainer checks the private key in
 * the background, then saves or updates the host according to the recorded type and opens the
 * console. getCloudShellString must run before the others, because it sets hostdb and
 * sshHostService. onFinalized deletes database hosts whose ids the mini-program list no longer
 * holds.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.ssh.SshHostServiceImpl;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.data.HostStorage;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;
import com.alibaba.aliyun.tiny.BridgeCallback2;
import com.alibaba.aliyun.tiny.ResultActivity;
import com.alibaba.aliyun.tiny.ssh.SshHelper;
import com.alibaba.aliyun.tiny.ssh.SshHelper.SshHostInfo;
import com.alibaba.aliyun.tiny.callback.BridgeCallbackRegistry;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 新标准三方小程序 —— SSH
 */

public class SSHExtension implements BridgeExtension {
    private static final String TAG = "SSHExtension";
    /**
     * Set on every getCloudShellString call. setCloudShellString skips the nickname lookup while
     * it is null, but the connect task calls it directly.
     */
    private SshHostServiceImpl sshHostService = null;
    /**
     * Rows as loaded from HostDatabase. Their positions are the values stored in nameIndexMapDB.
     */
    private List<HostBean> memHostsList = null;
    /**
     * Obtained on the first getCloudShellString call and used for deletes in onFinalized and saves
     * in the connect task.
     */
    private HostStorage hostdb;
    /**
     * Guards the one-time database load. Nothing resets it, so later database changes are not
     * reloaded into memory.
     */
    private boolean hasQueryDB = false;
    /**
     * 控制台存盘，映射关系，key:id,value:索引
     */
    private Map<Long, Integer> nameIndexMapDB = null;
    /**
     * 三方小程序list存盘
     */
    private List<SshHostInfo> memSshHostList = null;
    /**
     * 小程序存盘，取用时映射关系，key:id,value:索引
     */
    private Map<Long, Integer> nameIndexMapMem = null;
    /**
     * Converts between HostBean and SshHostInfo, parses private keys and opens the console.
     */
    private SshHelper sshHelper = null;

    /**
     * 记录上次打开是编辑还是新建，0:更新连接信息，1:新建，-1:默认
     */
    private int openType = -1;
    /**
     * The alias an edited entry had before setCloudShellString replaced the list. The connect task
     * reads it when openType is 0.
     */
    private String originalAlias = "";


    @Override
    public void onInitialized() {
        // The collections are created here, so onFinalized and the actions never see null maps
        // even if the database load never ran.
        memHostsList = new ArrayList<>();
        memSshHostList = new ArrayList<>();
        nameIndexMapDB = new HashMap<>();
        nameIndexMapMem = new HashMap<>();

        sshHelper = new SshHelper();
    }

    @Override
    public void onFinalized() {
        // Deletes each database host whose id is missing from the mini-program's last list. For
        // example, database ids {5, 7} with mini-program ids {5} deletes host 7. The lookup by
        // stored index depends on memHostsList still being the list loaded by getCloudShellString.
        for (Map.Entry<Long, Integer> entry : nameIndexMapDB.entrySet()) {
            Long key = entry.getKey();
            Integer index = entry.getValue();
            HostBean hostBean = memHostsList.get(index);
            if (!nameIndexMapMem.containsKey(key)) {
                hostdb.deleteHost(hostBean);
            }
        }
        // Both lists are emptied, but hasQueryDB stays true, so a later getCloudShellString on
        // this instance would return an empty list.
        memSshHostList.clear();
        memHostsList.clear();
    }

    /**
     * 返回小程序列表
     *
     * @param appContext
     * @param key
     * @param callback
     */
    @ActionFilter
    public void getCloudShellString(@BindingApiContext ApiContext appContext,
                                    @BindingParam(value = "key") String key,
                                    @BindingCallback final BridgeCallback callback) {
        // The load runs once per instance. Later calls return the in-memory list, including
        // changes made through setCloudShellString.
        if (!hasQueryDB) { //防止数据库多次查询
            hostdb = HostDatabase.get(appContext.getActivity());
            memHostsList = hostdb.getHosts();
            if (memHostsList != null) {
                for (int i = 0; i < memHostsList.size(); i++) {
                    HostBean hostBean = memHostsList.get(i);
                    // Maps the database id to its row position.
                    nameIndexMapDB.put(hostBean.getId(), i);

                    SshHelper.SshHostInfo sshHostInfo = sshHelper.covertDBHost2TinyHost(hostBean);
                    memSshHostList.add(sshHostInfo);
                    // The mini-program list is built in the same order, so index i names the same
                    // host in both lists right after loading.
                    nameIndexMapMem.put(sshHostInfo.id, i);
                }
            }
            hasQueryDB = true;
        }

        // Refreshed on each call. The connect task and the edit lookup in setCloudShellString
        // depend on this being set first.
        sshHostService = SshHostServiceImpl.getInstance(appContext.getActivity());
        // Serialising and reparsing turns the SshHostInfo objects into a fastjson array under the
        // caller's key. For example, key "hosts" returns {"hosts":[...]}.
        JSONArray sshHosts = JSONArray.parseArray(JSON.toJSONString(memSshHostList));
        JSONObject jsonData = new JSONObject();
        jsonData.put(key, sshHosts);
        callback.sendJSONResponse(jsonData);
    }

    @ActionFilter
    public void setCloudShellString(@BindingApiContext ApiContext appContext,
                                    @BindingParam(value = "key") String key,
                                    @BindingParam(value = "value") String value,
                                    @BindingCallback final BridgeCallback callback) {
        // A null or empty value leaves the stored list unchanged and still reports success.
        if (!TextUtils.isEmpty(value)) {
            List<SshHostInfo> sshHostInfoList = JSON.parseArray(value,
                    SshHostInfo.class);


            // 获得操作类型
            /**
             * 三方小程序存的记录比控制台多，说明打开连接时新增了信息；三方小程序存的信息和控制台存的数量一样，说明打开了旧的信息进行编辑；三方小程序存的记录比控制台存的少，为默认
             */
            if (sshHostInfoList.size() > memSshHostList.size()) {
                // A longer list than before means the page added a host. For example, 3 entries
                // against 2 stored.
                openType = 1; // 新增
            } else if (sshHostInfoList.size() == memSshHostList.size()) {
                // Same size means an edit. Each incoming entry not found in the old list by
                // SshHostInfo.equals is treated as the new form of the entry at the same index.
                // Its old alias is remembered, and if a host with that nickname exists, its
                // database id is copied across.
                for (int i = 0; i < sshHostInfoList.size(); i++) {
                    SshHostInfo sshHostInfo = sshHostInfoList.get(i);
                    if (!memSshHostList.contains(sshHostInfo)) {
                        originalAlias = memSshHostList.get(i).alias;
                        HostBean originalHostBean = sshHostService == null ? null : sshHostService.findHostByNickName(originalAlias);
                        if (originalHostBean != null) {
                            sshHostInfo.id = originalHostBean.getId();
                        }
                    }
                }
                // If several entries changed, originalAlias ends up holding the alias of the last
                // one.
                openType = 0; // 更新
            } else {
                // A shorter list means entries were removed. The removed ids are purged from the
                // database only in onFinalized.
                openType = -1; // 默认
            }

            /**
             * 清空旧list
             */
            memSshHostList.clear();
            // Both the list and its index map are rebuilt from the incoming data, so positions
            // again match the list the page sent.
            nameIndexMapMem.clear();

            for (int i = 0; i < sshHostInfoList.size(); i++) {
                SshHostInfo sshHostInfo = sshHostInfoList.get(i);
                if (TextUtils.isEmpty(sshHostInfo.alias)) {
                    sshHostInfo.alias = sshHostInfo.uName + "@" + sshHostInfo.host + ":" + sshHostInfo.port;
                }
                memSshHostList.add(sshHostInfo);
                // An entry without an id gets the current time in milliseconds, which becomes its
                // key in nameIndexMapMem.
                if (sshHostInfo.id == null) {
                    sshHostInfo.id = System.currentTimeMillis();
                }
                nameIndexMapMem.put(sshHostInfo.id, i);
            }
        }
        // The page gets SUCCESS whether or not a list was given.
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    /**
     * 返回ecs实例列表
     *
     * @param appContext
     * @param bridgeCallback
     */
    @ActionFilter
    public void presentSSHList(@BindingApiContext ApiContext appContext,
                               @BindingCallback final BridgeCallback bridgeCallback) {
        // parse turns the picked ECS instance into regionId, instanceId and publicIp, and sends
        // that object to the page itself. Input that is null or not an instance sends null.
        BridgeCallback2 callback = new BridgeCallback2() {
            @Override
            public JSONObject parse(Object object) {
                JSONObject ecsData = null;
                if (object != null) {
                    try {
                        if (object instanceof DescribeInstancesResult.InstanceSimpleAttributes) {
                            ecsData = new JSONObject();
                            DescribeInstancesResult.InstanceSimpleAttributes instance = (DescribeInstancesResult.InstanceSimpleAttributes) object;
                            ecsData.put("regionId", instance.regionId);
                            ecsData.put("instanceId", instance.instanceId);
                            // 判断是否存在有公网IP
                            if (instance.publicIpAddress != null && instance.publicIpAddress.ipAddress != null
                                    && !instance.publicIpAddress.ipAddress.isEmpty()) {
                                // A public IP list takes priority, and its first address is used.
                                ecsData.put("publicIp", instance.publicIpAddress.ipAddress.get(0));
                            } else if (instance.eipAddress != null && instance.eipAddress.ipAddress != null) {
                                // Otherwise the elastic IP address is used.
                                ecsData.put("publicIp", instance.eipAddress.ipAddress);
                            } else {
                                // With no address the key is still present, holding an empty
                                // string.
                                ecsData.put("publicIp", "");
                            }
                        }
                    } catch (Throwable t) {
                        // On any error the partly filled object, possibly null, is still sent, so
                        // the page always gets a reply.
                        this.callback.sendJSONResponse(ecsData);
                        return ecsData;
                    }
                }
                this.callback.sendJSONResponse(ecsData);
                return ecsData;
            }
        };
        // parse replies through this field, so it is set before the callback is registered and the
        // picker opens.
        callback.callback = bridgeCallback;


        long startTime = System.currentTimeMillis();
        Random random = new Random(startTime);
        // The request code is a random number in 0..999999 seeded with the current time. It keys
        // the callback in BridgeCallbackRegistry and is passed to ResultActivity.
        int requestCode = random.nextInt(1000000);


        BridgeCallbackRegistry.addBridgeCallback(requestCode, callback);
        Activity activityContext = appContext.getActivity();

        // Without an activity nothing is launched, so the page gets no reply.
        if (activityContext != null) {
            ResultActivity.launch(activityContext, 100, requestCode);
        }
    }

    /**
     * ECS SSH登录
     *
     * @param appContext
     * @param params
     * @param callback
     */
    @ActionFilter
    public void presentSSHContainer(@BindingApiContext ApiContext appContext,
                                    @BindingParam("params") JSONObject params,
                                    final @BindingCallback BridgeCallback callback) {

        // Null params returns without sending any bridge response.
        if (params == null) {
            return;
        }

        try {
            Activity activityContext = appContext.getActivity();

            SshHelper.SshHostInfo hostInfo = new SshHostInfo();
            hostInfo.host = params.getString("host");
            // A missing port defaults to 22, and a missing index defaults to 0.
            hostInfo.port = params.getInteger("port") == null ? 22 : params.getInteger("port");
            hostInfo.uName = params.getString("uName");
            hostInfo.alias = params.getString("alias");
            hostInfo.uPassword = params.getString("uPassword");
            hostInfo.privateKey = params.getString("privateKey");
            hostInfo.passphrase = params.getString("passphrase");
            hostInfo.lastConnectTime = params.getString("lastConnectTime");
            hostInfo.lastConnectType = params.getString("lastConnectType");
            hostInfo.index =  params.getInteger("index") == null ? 0 : params.getInteger("index");

            // Key parsing runs on the AsyncTask background thread. The dialog and result handling
            // run on the UI thread.
            new SshConnectTask(hostInfo, callback, activityContext).execute();

        } catch (Exception e) {
            // Only errors while reading params or starting the task reach here. Errors inside the
            // task are not caught by this block.
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Handles one connect request. It shows a non-cancelable progress dialog and, off the UI
     * thread, parses and registers a private key when one is given. Back on the UI thread it picks
     * the HostBean to open and saves it according to openType.
     */
    private class SshConnectTask extends AsyncTask<Void, Void, String> {

        private boolean usePrivateKey = false;
        private SshHelper.SshHostInfo hostInfo;
        private BridgeCallback callback;
        private Context context;
        private ProgressDialog progressDialog;

        public SshConnectTask(@NonNull SshHelper.SshHostInfo hostInfo, @NonNull BridgeCallback callback, Context context) {
            this.hostInfo = hostInfo;
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Chosen on the UI thread before the background step reads it.
            if (!TextUtils.isEmpty(hostInfo.privateKey)) {
                usePrivateKey = true;
            } else {
                usePrivateKey = false;
            }

            // Errors while showing the dialog are ignored, and the connection goes ahead without
            // one.
            try {
                progressDialog = ProgressDialog.show(context, null,
                        LangResourceUtil.getString(R.string.waiting));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            } catch (Throwable t) {
            }
        }


        /**
         * Returns the user name on success, and null when the private key fails to parse or
         * register. Password logins skip key handling, so they return the user name here.
         */
        protected String authenticate(Void... urls) {
            if (usePrivateKey) {
                try {
                    KeyPair kParis = sshHelper.parseKey(hostInfo.privateKey.getBytes(), hostInfo.passphrase);
                    if (kParis == null) {
                        return null;
                    }
                    // The parsed key pair is registered with the host service under
                    // sshHelper.getPubKey().
                    sshHostService.addKey(sshHelper.getPubKey(), kParis);
                } catch (Exception e) { //auth failed
                    return null;
                }

            }
            return hostInfo.uName;
        }

        @Override
        protected String doInBackground(Void... params) {
            return authenticate(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            try {
                // The dialog may be null if showing it failed in onPreExecute.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Throwable t) {
            }

            // The page is told SUCCESS before the result is checked, so a key failure shows only
            // as a toast.
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            if (result == null) {
                ToastUtils.showNewToast(LangResourceUtil.getString(R.string.ecs_password_error),
                        2);
                return;
            }
            if (!TextUtils.isEmpty(hostInfo.host) && !TextUtils.isEmpty(hostInfo.uName)) {
                HostBean hostBean = null;
                // Without both last-connect fields, the request reopens a stored entry by its
                // index. With both, it is a fresh or edited connection to be saved.
                if (TextUtils.isEmpty(hostInfo.lastConnectTime) || TextUtils.isEmpty(hostInfo.lastConnectType)) {
                    // An out-of-range index ends quietly, and no console is opened.
                    if (hostInfo.index < 0 || hostInfo.index >= memSshHostList.size()) {
                        // 直接结束
                        return;
                    }
                    // 打开之前存过的ssh连接
                    String curHostNickName = memSshHostList.get(hostInfo.index).alias;
                    // The stored host is found by the alias of the mini-program entry. If none
                    // matches, nothing opens.
                    hostBean = sshHostService.findHostByNickName(curHostNickName);
                    if (hostBean == null) {
                        return;
                    }
                } else {

                    // The nickname falls back to hostBean.toString(), and the instance name falls
                    // back to the nickname.
                    hostBean = sshHelper.convertTinyHost2DBHost(hostInfo);

                    if (TextUtils.isEmpty(hostBean.getNickname())) {
                        hostBean.setNickname(hostBean.toString());
                    }

                    if(TextUtils.isEmpty(hostBean.getInstanceName())){
                        hostBean.setInstanceName(hostBean.getNickname());
                    }

                    // The last-connect time is stored in seconds, not milliseconds.
                    hostBean.setLastConnect(System.currentTimeMillis() / 1000);
                    if (!TextUtils.isEmpty(hostBean.getNickname())) {

                        // openType comes from the latest setCloudShellString call.
                        switch (openType) {
                            case 0: // 更新
                                // For an edit, the id of the host stored under the old alias is
                                // copied, so the saved bean carries that row's id.
                                HostBean originalHostBean = sshHostService.findHostByNickName(originalAlias);
                                if (originalHostBean != null) {
                                    hostBean.setId(originalHostBean.getId());

                                }
                                hostdb.saveHost(hostBean);
                                break;
                            case 1: // 新建
                                // 检查是否已经存在相同别名的host记录
                                HostBean findBean = sshHostService.findHostByNickName(hostBean.getNickname());
                                // No host has this nickname yet, so the bean is saved as a new
                                // host.
                                if (findBean == null) {//数据库无此host记录，新建即可
                                    hostdb.saveHost(hostBean);
                                } else {
                                    // 检查是否相同帐户
                                    if (hostBean.getUsername().equals(findBean.getUsername())
                                            && hostBean.getPort() == findBean.getPort()
                                            && hostBean.getHostname().equals(findBean.getHostname())) {

                                        // 更新旧的
                                        findBean.setPubkeyId(hostBean.getPubkeyId());
                                        // The same user, host and port under this alias: only the
                                        // stored row's key id and last-connect time are refreshed.
                                        findBean.setLastConnect(hostBean.getLastConnect());
                                        hostdb.saveHost(findBean);
                                    } else {
                                        // 别名已被其他连接占用
                                        ToastUtils.showNewToast(LangResourceUtil.getString(R.string.alias_exist_error),
                                                3);
                                    }
                                }
                                break;
                            // For -1 (removals or no list set) nothing is saved, but the console
                            // still opens.
                            default:

                                break;
                        }

                    }

                }

                // Reached for stored and new hosts alike, including after the alias-clash toast.
                sshHelper.goToConsole(context, hostBean);
            }
        }

    }
}
