/*
 * Shows the saved SSH hosts, plus any host that has a live terminal bridge, as a list where each
 * row can be opened, edited, disconnected or deleted. New hosts come from manual entry or from a
 * chosen cloud instance. onStart binds to TerminalManager and onStop unbinds; once connected, the
 * service is kept in bound and registered as a status listener. From then on each host status
 * change rebuilds the list through updateList, which rereads the host store and installs a fresh
 * HostAdapter. A disconnect-all request that arrives before the service is bound is held in
 * waitingForDisconnectAll and carried out in onServiceConnected.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.data.HostStorage;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult;
import com.alibaba.aliyun.ssh.org.connectbot.service.OnHostStatusChangedListener;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalBridge;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalManager;
import com.alibaba.aliyun.ssh.org.connectbot.transport.TransportFactory;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnHostStatusChangedListener so that the bound TerminalManager can call back and
 * trigger a list rebuild.
 */
@Route(path = "/ssh/home", extras = -2147483647)
public class HostListActivity extends AliyunBaseActivity implements OnHostStatusChangedListener {
  /**
   * Request codes passed to the launched activities and matched again in onActivityResult.
   */
  public static final int REQUEST_EDIT = 1;
  public static final int REQUEST_ECS_LIST = 2;
  /**
   * Set in onCreate and onStart and cleared in onStop; updateList reloads it if it is null.
   */
  private HostStorage hostdb;
  /**
   * Rebuilt by every updateList, and the same list object is handed to the adapter, so both see
   * the prepended bridge hosts.
   */
  private List<HostBean> hosts;
  /**
   * Null until onServiceConnected and after onStop; the adapter treats a null manager as every
   * host being disconnected.
   */
  protected TerminalManager bound = null;
  protected HostAdapter mAdapter;

  /**
   * Intent action that, when present in onResume, makes the activity ask to disconnect every
   * session.
   */
  public static final String DISCONNECT_ACTION = "org.connectbot.action.DISCONNECT";

  protected boolean sortedByColor = false;

  public static final String TAG = "CB.HostListActivity";

  /**
   * True when disconnectAll was requested while no service was bound, so onServiceConnected must
   * repeat the request.
   */
  private boolean waitingForDisconnectAll = false;
  /**
   * Decides whether confirming disconnect-all also finishes the activity; reset to true in onStop
   * and recomputed in onResume.
   */
  private boolean closeOnDisconnectAll = true;

  private ListView listView;
  private LinearLayout emptyView;
  private TextView add;
  private AliyunHeader header;
  private CommonDialog deleteDlg;

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    setContentView(R.layout.act_hostlist);
    setTitle(R.string.title_hosts_list);

    header = (AliyunHeader) findViewById(R.id.header);
    listView = (ListView) findViewById(R.id.list);
    emptyView = (LinearLayout) findViewById(R.id.empty);
    add = (TextView) findViewById(R.id.add);

    header.setTitle(getString(R.string.ssh_tool));
    header.showLeft();
    header.setLeftButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // The header's add button and the empty-view add link both open the same add-host menu; only
    // the link also records a tracking count.
    header.setRightViewRes(com.alibaba.aliyun.ssh.R.drawable.ic_add_black);
    header.showRight();
    header.setRightButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addHost();
      }
    });
    add.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addHost();
        TrackUtils.count("SSH", "AddHost");
      }
    });

    // The list itself is filled later, from the service connection or onActivityResult, not here.
    hostdb = HostDatabase.get(this);
  }

  private void addHost() {
    // Manual entry is always item 0, and the instance picker is item 1 only when logged in, so
    // position 1 cannot be chosen otherwise.
    AliyunUI.makeActionSheet(this, null, new ArrayList<String>() {{
      add(getString(R.string.add_ecs_by_manual));
      if (isLogin()) {
        add(getString(R.string.add_ecs_from_my_host));
      }
    }}, new UIActionSheet.MenuItemClickListener() {
      @Override
      public void onItemClick(int position) {
        if (position == 0) {
          SSHLoginActivity.launch(HostListActivity.this, REQUEST_EDIT, null);
          TrackUtils.count("SSH", "AddBySelf");
        } else if (position == 1) {
          EcsListActivity.launchForResult(HostListActivity.this, REQUEST_ECS_LIST);
          TrackUtils.count("SSH", "AddFromECS");
        }
      }
    }).showMenu();
  }

  /**
   * Receives the TerminalManager once binding completes; until then bound stays null.
   */
  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      bound = ((TerminalManager.TerminalBinder) service).getService();

      // update our listview binder to find the service
      updateList();

      // Registering here makes each later host status change rebuild the list through
      // onHostStatusChanged.
      bound.registerOnHostStatusChangedListener(HostListActivity.this);

      // Runs the disconnect request that onResume deferred because the service was not yet bound.
      if (waitingForDisconnectAll)
        disconnectAll();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      // After unregistering, bound is cleared so the rebuilt list shows every host as
      // disconnected.
      bound.unregisterOnHostStatusChangedListener(HostListActivity.this);
      bound = null;
      updateList();
    }
  };

  @Override
  public void onStart() {
    super.onStart();
    // Binding is asynchronous, so bound is still null when onResume runs right after this.
    bindService(new Intent(this, TerminalManager.class), connection, Context.BIND_AUTO_CREATE);

    hostdb = HostDatabase.get(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Unregister before unbinding so the service stops calling back into a stopped activity.
    if (bound != null) {
      bound.unregisterOnHostStatusChangedListener(this);
      bound = null;
    }
    unbindService(connection);

    hostdb = null;
    // Restored so the next onResume starts from true when it recomputes the flag.
    closeOnDisconnectAll = true;
  }

  /**
   * 更新所有Host客户端连接状态
   */
  @Override
  public void onHostStatusChanged() {
    updateList();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Refreshes after the login or edit screen returns, whatever its result code.
    if (requestCode == REQUEST_EDIT) {
      updateList();
    } else if (requestCode == REQUEST_ECS_LIST) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        // The chosen instance's name becomes the alias; when the name is empty the instance id is
        // used instead, for example an unnamed instance shows its id.
        DescribeInstancesResult.InstanceSimpleAttributes arg = data.getParcelableExtra("instance");
        if (arg != null) {
          String ip = EcsListAdapter.getAddress(arg);
          String alias;
          if (TextUtils.isEmpty(arg.instanceName)) {
            alias = arg.instanceId;
          } else {
            alias = arg.instanceName;
          }
          // Opens the login screen prefilled with alias and address; it uses REQUEST_EDIT, so the
          // list refreshes when that screen returns.
          SSHLoginActivity.launch(this, REQUEST_EDIT, alias, ip);
        }
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent lets onResume see a new disconnect action; the disconnect dialog
    // later swaps it for an empty intent so the request is not repeated.
    setIntent(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      // Launch disconnect action if requested by intent,
      // unless the activity was launched from history
      if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 &&
          DISCONNECT_ACTION.equals(getIntent().getAction()))
        disconnectAll();
    } catch (Exception e){
      e.printStackTrace();
    }
    closeOnDisconnectAll = waitingForDisconnectAll && closeOnDisconnectAll;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    return true;
  }

  /**
   * Rebuilds the list from the host store and the live bridges of the bound service, then toggles
   * the empty view.
   */
  public void updateList() {
    if (hostdb == null)
      hostdb = HostDatabase.get(this);
    hosts = hostdb.getHosts();

    if (null != bound) {
      for (TerminalBridge activeBridge : bound.getBridges()) {
        // Relies on HostBean equality: a bridge host that is not in the store is inserted at index
        // 0, so with two such bridges the one iterated last ends up first.
        if (!hosts.contains(activeBridge.host)) {
          hosts.add(0, activeBridge.host);
        }
      }
    }

    // A new adapter is built on every call instead of updating the old one.
    mAdapter = new HostAdapter(this, hosts, bound);
    listView.setAdapter(mAdapter);

    adjustViewVisibility();
  }

  private void startConsole(Uri uri) {
    Intent contents = new Intent(Intent.ACTION_VIEW, uri);
    // CLEAR_TOP brings an existing ConsoleActivity forward instead of stacking another one above
    // it.
    contents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    contents.setClass(this, ConsoleActivity.class);
    startActivity(contents);

    TrackUtils.count("SSH", "ConnectActivity");
  }

  /**
   * Saves a host built from the URI, gray and with pubkey id -1, when no stored host matches, then
   * opens the console; it always returns true.
   */
  private boolean startConsoleActivity(Uri uri) {
    // Check to see if we already have entry for this host
    if (TransportFactory.findHost(hostdb, uri) == null) {
      HostBean host = TransportFactory.getTransport(uri.getScheme()).createHost(uri);
      host.setColor("gray");
      host.setPubkeyId(-1L);

      hostdb.saveHost(host);
    }

    Intent intent = new Intent(this, ConsoleActivity.class);
    intent.setData(uri);
    startActivity(intent);

    return true;
  }

  public void adjustViewVisibility() {
    // The empty view shows when there is no adapter yet or the adapter has no rows.
    boolean localEmpty = (mAdapter == null || mAdapter.getCount() == 0);
    emptyView.setVisibility(localEmpty ? View.VISIBLE : View.GONE);
    listView.setVisibility(localEmpty ? View.GONE : View.VISIBLE);
  }

  /**
   * With no bound service it only sets the waiting flag; otherwise it asks for confirmation before
   * disconnecting.
   */
  private void disconnectAll() {
    if (null == bound) {
      waitingForDisconnectAll = true;
      return;
    }

    final AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

    adb.setMessage(getString(R.string.disconnect_all_message));
    adb.setPositiveButton(R.string.disconnect_all_pos,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            bound.disconnectAll(true, false);
            waitingForDisconnectAll = false;
            // Clearing the intent keeps a later onResume from asking again for the same disconnect
            // action.
            setIntent(new Intent());
            if (closeOnDisconnectAll) {
              finish();
            }
          }
        });
    adb.setNegativeButton(R.string.disconnect_all_neg,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            waitingForDisconnectAll = false;
            setIntent(new Intent());
          }
        });
    adb.create().show();
  }

  /**
   * Does nothing when the nickname is empty or no service is bound; otherwise it disconnects the
   * bridge found by nickname, if there is one.
   */
  private void disconnected(String nickname) {
    if (!TextUtils.isEmpty(nickname) && null != bound) {
      TerminalBridge activeBridge = bound.getConnectedBridge(nickname);
      if (null != activeBridge) {
        activeBridge.dispatchDisconnect(true);
      }
    }
  }

  /**
   * Caches one row's child views; it is stored as the row view's tag so recycled rows skip the
   * view lookups.
   */
  @VisibleForTesting
  public class HostViewHolder {
    public final RelativeLayout content;
    public final TextView nickName;
    public final LinearLayout status;
    public final TextView hostName;
    public final TextView time;
    public final ImageView more;
    public HostBean host;

    public HostViewHolder(View root) {
      // The framework content id is the row's click target, wired up through setOnClickListener.
      content = (RelativeLayout) root.findViewById(android.R.id.content);
      nickName = (TextView) root.findViewById(R.id.nickName);
      status = (LinearLayout) root.findViewById(R.id.status);
      hostName = (TextView) root.findViewById(R.id.hostName);
      time = (TextView) root.findViewById(R.id.time);
      more = (ImageView) root.findViewById(R.id.more);
    }

    public void setOnClickListener(View.OnClickListener listener) {
      content.setOnClickListener(listener);
    }
  }

  /**
   * A view adapter for the host list.
   */
  @VisibleForTesting
  public class HostAdapter extends BaseAdapter {
    /**
     * Results of getConnectedState that drive the row's status indicator and click handling.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    private final TerminalManager manager;
    private LayoutInflater inflater;
    private final List<HostBean> hosts;
    private Context context;

    public HostAdapter(Context context, List<HostBean> hosts, TerminalManager manager) {
      super();
      this.context = context;
      // Keeps the caller's list rather than a copy, so rows follow what updateList built.
      this.hosts = hosts;
      this.manager = manager;
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return hosts.size();
    }

    @Override
    public long getItemId(int position) {
      // Row ids are the host ids, so they stay tied to the host rather than to its position.
      return hosts.get(position).getId();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    /**
     * Get a {@link View} for the row of the host at the requested position,
     * using
     * a reusable one if available.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      HostViewHolder holder;
      // A new row is inflated only when there is no recycled view; otherwise the holder comes back
      // from the tag.
      if (null == convertView) {
        convertView = inflater.inflate(R.layout.item_host, null);
        holder = new HostViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (HostViewHolder) convertView.getTag();
      }
      try {
        final HostBean host = hosts.get(position);

        if (null != host) {
          if (TextUtils.isEmpty(host.getNickname())) {
            // Hosts with no nickname show a fixed placeholder label.
            holder.nickName.setText(getString(R.string.unset_alias));
          } else {
            holder.nickName.setText(host.getNickname());
          }
          holder.hostName.setText(host.getUsername() + "@" + host.getHostname());
          if (STATE_CONNECTED == getConnectedState(host)) {
            holder.status.setVisibility(View.VISIBLE);
          } else {
            holder.status.setVisibility(View.GONE);
          }
          if (host.getLastConnect() > 0) {
            // lastConnect is held in seconds, so it is scaled to milliseconds. For example,
            // 1,700,000,000 s becomes 1,700,000,000,000 ms. A value of zero or less clears the time
            // label.
            holder.time.setText(getString(R.string.last_connection) + DateUtils.getRelativeTimeSpanString(host.getLastConnect() * DateUtils.SECOND_IN_MILLIS));
          } else {
            holder.time.setText("");
          }
          // A connected host reopens its console; any other host first has its bridge disconnected
          // by nickname, then opens the login screen with operation code 3.
          holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (STATE_CONNECTED == getConnectedState(host)) {
                Uri uri = host.getUri();
                startConsole(uri);
              } else {
                startLoginActivity(host, 3);
              }
            }
          });
          holder.more.setVisibility(View.VISIBLE);
          holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The bridge is captured when the menu opens; the delete confirmation later
              // disconnects this captured bridge, not one looked up again.
              final TerminalManager currentBound = bound;
              final TerminalBridge bridge = currentBound == null ? null : currentBound.getConnectedBridge(host);
              // A connected host gets a disconnect entry and any other host an edit entry, and a
              // delete entry always follows; the switch below handles indexes 0, 1 and 2.
              AliyunUI.makeExtendActionSheet(HostListActivity.this, "", new ArrayList<UIActionSheet.ActionSheetItem>() {{
                if (STATE_CONNECTED == getConnectedState(host)) {
                  add(new UIActionSheet.ActionSheetItem(getString(R.string.disconnection), UIActionSheet.COLOR_NORMAL, 0));
                }else{
                  add(new UIActionSheet.ActionSheetItem(getString(R.string.ssh_action_edit), UIActionSheet.COLOR_NORMAL, 1));
                }
                add(new UIActionSheet.ActionSheetItem(getString(R.string.delete), UIActionSheet.COLOR_WRAN, 2));
              }}, new UIActionSheet.ExtendMenuItemClickListener() {
                @Override
                public void onItemClick(int section, int itemIndex) {
                  switch (itemIndex) {
                    case 0:
                      disconnected(host.getNickname());
                      TrackUtils.count("SSH", "Disconnect");
                      break;
                    case 1:
                      // Edit goes through startLoginActivity with operation code 2, which also
                      // disconnects first.
                      startLoginActivity(host, 2);
                      TrackUtils.count("SSH", "EditHost");
                      break;
                    case 2:
                      // The previous dialog is passed back to create, and the returned one is kept
                      // in deleteDlg for the next delete.
                      deleteDlg = CommonDialog.create(HostListActivity.this, deleteDlg, null,
                          getString(R.string.delete_message, host.getNickname()),
                          getString(R.string.cancel), null, getString(R.string.ok),
                          new CommonDialog.DialogListener() {
                            @Override
                            public void buttonLClick() {
                              super.buttonLClick();
                            }

                            @Override
                            public void buttonRClick() {
                              // Confirming disconnects the captured bridge if there was one,
                              // removes the host from the store, and rebuilds the list.
                              super.buttonRClick();
                              if (null != bridge) {
                                bridge.dispatchDisconnect(true);
                              }
                              hostdb.deleteHost(host);
                              updateList();
                            }
                          });
                      deleteDlg.show();
                      TrackUtils.count("SSH", "DeleteHost");
                      break;
                  }
                }
              }).showMenu();
            }
          });
        } else {
          // clear the row when there is no host
          holder.nickName.setText("");
          // Hiding the more button with INVISIBLE keeps its space, so the row layout does not
          // shift.
          holder.status.setVisibility(View.GONE);
          holder.hostName.setText("");
          holder.time.setText("");
          holder.more.setVisibility(View.INVISIBLE);
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      return convertView;
    }

    /**
     * Connected only when a manager is bound, the host is non-null, and its bridge exists and is
     * not disconnected; everything else counts as disconnected.
     */
    private int getConnectedState(HostBean host) {
      if (null != manager && null != host) {
        TerminalBridge activeBridge = manager.getConnectedBridge(host);
        if (null != activeBridge && !activeBridge.isDisconnected()) {
          return STATE_CONNECTED;
        }
        manager.disconnected.contains(host);
      }
      return STATE_DISCONNECTED;
    }

    /**
     * Disconnects any live bridge for this host by nickname before opening the login screen with
     * the given operation code.
     */
    private void startLoginActivity(HostBean host, int operate) {
      disconnected(host.getNickname());
      SSHLoginActivity.launch(HostListActivity.this, operate, host);
    }
  }

}
