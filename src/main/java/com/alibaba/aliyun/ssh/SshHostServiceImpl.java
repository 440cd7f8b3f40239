/*
 * Connects the app's SSH host service to a bound TerminalManager and a HostDatabase. After init
 * stores the application context and database, connectService binds TerminalManager. The
 * connection callback stores the manager in bound, rebuilds the cached host list, registers for
 * status changes and runs any deferred disconnectAll. Each status change rebuilds the list and
 * sends HOST_SSH_UPDATE on the Bus. getHosts converts the cache to SshHost objects filtered by
 * account uid, and startSSH opens either the console or the login screen depending on connection
 * status.
 */
package com.alibaba.aliyun.ssh;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.ssh.org.connectbot.ConsoleActivity;
import com.alibaba.aliyun.ssh.org.connectbot.SSHLoginActivity;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.bean.PubkeyBean;
import com.alibaba.aliyun.ssh.org.connectbot.service.OnHostStatusChangedListener;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalBridge;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalManager;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.nio.charset.Charset;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also implements the status listener, so the bound TerminalManager can call onHostStatusChanged
 * on this object.
 */
@Route(path = "/ssh/service")
public class SshHostServiceImpl implements SshHostService, OnHostStatusChangedListener {

    /**
     * Null until onServiceConnected runs and set back to null in onServiceDisconnected; most
     * methods return early or report "not connected" while it is null.
     */
    protected TerminalManager bound = null;


    private Context context;

    /**
     * Cache rebuilt only by updateStatus; it stays null until the first rebuild, so getHosts
     * returns an empty list before then.
     */
    private List<HostBean> hosts;

    private HostDatabase hostdb;

    /**
     * Records a disconnectAll request made before binding, so onServiceConnected can carry it out
     * once the manager is available.
     */
    private boolean waitingForDisconnectAll = false;

    private static SshHostServiceImpl instance = null;

    /**
     * Lazily creates the shared instance. Because init also assigns instance, an object
     * initialised by the router becomes the shared one as well.
     */
    public static SshHostServiceImpl getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new SshHostServiceImpl();
        instance.init(context);
        return instance;
    }

    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // bound is assigned before refreshStatus so the rebuild can merge the manager's live
            // bridges; the listener is registered afterwards.
            bound = ((TerminalManager.TerminalBinder) service).getService();
            refreshStatus(SshHostServiceImpl.this);
            bound.registerOnHostStatusChangedListener(SshHostServiceImpl.this);

            if (isWaitingForDisconnectAll(SshHostServiceImpl.this))
                disconnectAll();
        }

        public void onServiceDisconnected(ComponentName className) {
            // Unregisters before dropping the reference, since bound is needed to reach the
            // manager.
            bound.unregisterOnHostStatusChangedListener(SshHostServiceImpl.this);
            bound = null;
            refreshStatus(SshHostServiceImpl.this);
        }
    };

    public static boolean isWaitingForDisconnectAll(SshHostServiceImpl bridge) {
        return bridge.waitingForDisconnectAll;
    }

    public static void refreshStatus(SshHostServiceImpl bridge) {
        bridge.updateStatus();
    }

    /**
     * Reloads saved hosts, then puts any live bridge host the list does not contain at the front.
     * Example: saved [A, B], bridges for B and C gives [C, A, B]. With several missing hosts, each
     * insert at index 0 places later bridges ahead of earlier ones.
     */
    private void updateStatus() {
        hosts = this.hostdb.getHosts(true);
        if (bound != null) {
            for (TerminalBridge bridge : bound.getBridges()) {
                if (!hosts.contains(bridge.host))
                    hosts.add(0, bridge.host);
            }
        }
    }

    public void addKey(PubkeyBean pubkey, KeyPair pair) {
        // Silently ignored while the terminal service is not bound.
        if (bound == null) return;
        bound.addKey(pubkey, pair);
    }

    public void clearHost() {
        hostdb.clearHost();
    }

    @Override
    public void connectService() {
        // Binds only when no manager is held; BIND_AUTO_CREATE starts the service if it is not
        // running.
        if (bound == null) {
            context.bindService(new Intent(context, TerminalManager.class), connection,
                    Context.BIND_AUTO_CREATE);
        }
    }


    public void disconnectAll() {
        // Not bound yet, so the request is deferred until onServiceConnected.
        if (bound == null) {
            waitingForDisconnectAll = true;
            return;
        }
        bound.disconnectAll(true, false);
        // The pending flag is cleared only after the manager has been told to disconnect.
        waitingForDisconnectAll = false;
    }

    /**
     * Does nothing if the host has no connected bridge; otherwise it asks that bridge to
     * disconnect.
     */
    public void disconnectHost(HostBean host) {
        if (host == null || bound == null)
            return;

        TerminalBridge bridge = bound.getConnectedBridge(host);
        if (bridge == null) return;

        bridge.dispatchDisconnect(true);
    }

    @Override
    public void disconnectService() {
        if (bound == null)
            return;

        if (connection == null) return;

        context.unbindService(connection);
    }

    /**
     * Looks up a record matching both the host name and the current account uid, which is no_login
     * when logged out; an empty name gives null without a query.
     */
    public HostBean findHost(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return null;
        }
        Map<String, String> selection = new HashMap();
        selection.put("hostname", hostname);
        selection.put("uid", AccountUtils.getUid());
        return hostdb.findHost(selection);
    }

    /**
     * Same lookup as findHost, but it matches on nickname.
     */
    public HostBean findHostByNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return null;
        }
        Map<String, String> selection = new HashMap();
        selection.put("nickname", nickName);
        selection.put("uid", AccountUtils.getUid());
        return hostdb.findHost(selection);
    }

    // 1: normal, 2: connected, 3: disconnected
    public int getHostStatus(HostBean host) {
        // A connected bridge takes precedence over membership in the disconnected list; status 1
        // is also returned when unbound or given null.
        if (bound != null && host != null) {
            if (bound.getConnectedBridge(host) != null) {
                return 2;
            } else if (bound.disconnected.contains(host)) {
                return 3;
            }
        }
        return 1;
    }

    @Override
    public List<SshHost> getHosts() {
        List<SshHost> sshHosts = new ArrayList<>();
        AccountService as = ARouter.getInstance().navigation(AccountService.class);
        if (hosts != null) {
            for (HostBean host : hosts) {
                if (host == null) {
                    continue;
                }
                // A host is kept if its uid is empty, matches the current uid ignoring case, or is
                // no_login. Example: current uid 123 skips a host with uid 456 but keeps one with
                // no_login.
                String uid = AccountUtils.getUid();
                String h_uid = host.getUID();
                if (!TextUtils.isEmpty(h_uid) && !uid.equalsIgnoreCase(h_uid)
                        && !AccountUtils.NO_LOGIN_UID.equalsIgnoreCase(h_uid)) {
                    continue;
                }
                SshHost sshHost = new SshHost();
                sshHost.userName = host.getUsername();
                sshHost.hostName = host.getHostname();
                sshHost.nickName = host.getNickname();
                sshHost.port = host.getPort();
                sshHost.passWord = host.getPassword();
                sshHost.lastConnectTime = host.getLastConnect();
                sshHost.uid = host.getUID();
                sshHosts.add(sshHost);
            }
        }
        return sshHosts;
    }

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so binding and the database
        // outlive any single activity.
        this.context = context.getApplicationContext();
        hostdb = HostDatabase.get(this.context);
        instance = this;
    }

    @Override
    public boolean isHostConnected(String host) {
        HostBean hostBean = this.findHost(host);
        if (hostBean == null) {
            return false;
        }
        // Only status 2 (connected) counts; a host with status 3 (disconnected) returns false.
        if (getHostStatus(hostBean) == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isServiceStart() {
        return this.bound != null;
    }

    @Override
    public void onHostStatusChanged() {
        updateStatus();
        Bus.getInstance().send(context, new Message(SshConst.HOST_SSH_UPDATE, null));
    }

    public void saveHost(HostBean host) {
        // Ignored if init has not run yet.
        if (hostdb == null) return;
        hostdb.saveHost(host);
    }

    /**
     * Stores the key name on the host and saves it at once.
     */
    public void setKey(HostBean host, String keyName) {

        host.setKeyPath(keyName);
        hostdb.saveHost(host);
    }

    @Override
    public void startSSH(Activity context, String nickName, String hosts) {
        if (context == null || TextUtils.isEmpty(hosts))
            return;


        HostBean host = findHost(hosts);
        // An already connected host reopens its console; a known but unconnected host goes to
        // login with its saved record; an unknown host goes to login with the given nickname and
        // host name.
        if (host != null && getHostStatus(host) == 2) {
            Uri uri = host.getUri();
            Intent contents = new Intent(Intent.ACTION_VIEW, uri);
            // Clears activities above an existing console so that console is brought back instead
            // of stacking a new one.
            contents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contents.setClass(context, ConsoleActivity.class);
            context.startActivity(contents);
        } else if (host != null) {
            SSHLoginActivity.launch(context, 3, host);
        } else {
            SSHLoginActivity.launch(context, 3, nickName, hosts);
        }
    }

    /**
     * Name-based overload of disconnectHost; it lets the manager resolve the bridge from the
     * string.
     */
    public void disconnectHost(String hostBeanName) {
        if(TextUtils.isEmpty(hostBeanName) || bound == null){
            return;
        }
        TerminalBridge bridge = bound.getConnectedBridge(hostBeanName);
        if (bridge == null) return;
        bridge.dispatchDisconnect(true);
    }

    /**
     * Lazily builds a map from each usable charset's display name to its canonical name.
     */
    public static class CharsetHolder {

        private static Map<String, String> mData;
        private static boolean mInitialized = false;

        /**
         * Synchronized so concurrent first calls build the map only once, with mInitialized
         * guarding repeat runs.
         */
        private static synchronized void initialize() {
            if (mInitialized) return;

            mData = new HashMap();
            Map<String, Charset> charsets = Charset.availableCharsets();

            Set<Map.Entry<String, Charset>> entrys = charsets.entrySet();
            for (Map.Entry<String, Charset> entry : entrys) {
                Charset value = entry.getValue();
                // Keeps only charsets that can encode and are registered.
                if (value.canEncode() && value.isRegistered()) {
                    // Any canonical name starting with cp adds a CP437 entry that maps to itself.
                    if (entry.getKey().startsWith("cp")) {
                        mData.put("CP437", "CP437");
                    }
                    // Display names are the keys, so a later charset with the same display name
                    // overwrites an earlier one.
                    mData.put(value.displayName(), entry.getKey());
                }
            }

            mInitialized = true;
        }

        public static Map<String, String> getCharsetData() {
            // The null check runs outside the lock; initialize itself is synchronized and returns
            // early once the map is built.
            if (mData == null) {
                initialize();
            }
            return mData;
        }

        public static boolean isInitialized() {
            return mInitialized;
        }
    }

}
