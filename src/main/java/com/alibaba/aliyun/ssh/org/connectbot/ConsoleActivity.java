/*
 * Screen for one SSH host's terminal. onCreate resolves the host from the intent's URI and builds
 * the views in code, and onStart binds to TerminalManager. When the service connects, the host's
 * bridge is opened and this activity registers as its listener. From then on onTerminalChanged,
 * run on the main thread by the bridge, copies the transcript, font size and state into the views,
 * and send writes the input line to the bridge. onStop removes the listener and unbinds, and the
 * next onStart binds again and re-attaches.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.org.CommandItemAdapter;
import com.alibaba.aliyun.ssh.org.connectbot.entity.SelectSshContentResult;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.SelectSshContent;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalBridge;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalManager;
import com.alibaba.aliyun.ssh.org.connectbot.transport.TransportFactory;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

/**
 * The terminal of one host (named by the intent's ssh:// link): shows what the shell prints and
 * sends the typed line.
 */
public class ConsoleActivity extends AliyunBaseActivity implements TerminalBridge.OnTerminalChangedListener {

    HostBean host;
    TerminalManager manager;
    TerminalBridge bridge;
    TextView status;
    TextView terminal;
    ScrollView scroll;
    EditText input;
    Button settings;
    CommandItemAdapter commandAdapter;
    RecyclerView commands;
    Button addCommand;
    /** Opens the add/edit screen of a saved command; the list is fetched again when it saved one. */
    final ActivityResultLauncher<Intent> commandLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only a successful return reloads the list; a cancelled editor leaves it as it
                // was.
                if (result.getResultCode() == RESULT_OK) {
                    loadCommands();
                }
            });

    /**
     * Bridges the bound service to this screen: it keeps the manager, opens the host's bridge and
     * starts listening to it.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of any other type is ignored, leaving manager and bridge unset.
            if (!(service instanceof TerminalManager.TerminalBinder)) {
                return;
            }
            manager = ((TerminalManager.TerminalBinder) service).getService();
            bridge = manager.openConnection(host);
            bridge.addOnTerminalChangedListener(ConsoleActivity.this);
            // Called once by hand so the screen shows the transcript and state already held,
            // rather than waiting for the next change.
            onTerminalChanged(bridge);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the manager is cleared; bridge keeps the last one opened.
            manager = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Without a URI there is no host to show, so the screen closes and host stays null, which
        // onStart and onStop check.
        if (uri == null) {
            finish();
            return;
        }
        host = TransportFactory.findHost(HostDatabase.get(this), uri);
        if (host == null) {
            // A URI not found among saved hosts is turned into a new host by the transport for its
            // scheme.
            host = TransportFactory.getTransport(uri.getScheme()).createHost(uri);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(host.getNickname());
        title.setTextSize(18);
        top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The console's settings sheet (disconnect, encoding, font size, the key bar's editor).
        settings = new Button(this);
        settings.setText(R.string.setting);
        settings.setOnClickListener(v -> new ConsoleSettingView(this, host, manager).show());
        top.addView(settings);
        root.addView(top);
        status = new TextView(this);
        status.setText(R.string.ssh_state_connecting);
        root.addView(status);
        terminal = new TextView(this);
        terminal.setTypeface(Typeface.MONOSPACE);
        terminal.setTextSize(host.getFontSize());
        terminal.setTextColor(0xFFE0E0E0);
        scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFF000000);
        scroll.addView(terminal);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The saved commands: a tap puts one on the input line; a row's menu edits it, "命令" adds one.
        commandAdapter = new CommandItemAdapter(this);
        commandAdapter.setCommandResultLauncher(commandLauncher);
        // A tapped command only fills the input line; the user still has to press send.
        commandAdapter.setOnItemClickListener((view, commandLine) -> input.setText(commandLine));
        commands = new RecyclerView(this);
        commands.setLayoutManager(new LinearLayoutManager(this));
        commands.setAdapter(commandAdapter);
        root.addView(commands);
        addCommand = new Button(this);
        addCommand.setText(R.string.ssh_command);
        addCommand.setOnClickListener(v -> commandLauncher.launch(new Intent(this, CommandLineActivity.class)));
        top.addView(addCommand);
        LinearLayout bottom = new LinearLayout(this);
        input = new EditText(this);
        input.setSingleLine(true);
        input.setHint(R.string.ssh_input_hint);
        bottom.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText(R.string.ssh_send);
        send.setOnClickListener(v -> send());
        bottom.addView(send);
        root.addView(bottom);
        setContentView(root);
        // The command list starts loading as soon as the views exist, before the service is bound.
        loadCommands();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (host != null) {
            // BIND_AUTO_CREATE creates the service if needed; binding happens on every start, and
            // onServiceConnected then re-adds the listener.
            bindService(new Intent(this, TerminalManager.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bridge != null) {
            // Removing the listener stops a hidden screen from being updated while the session
            // goes on in the service.
            bridge.removeOnTerminalChangedListener(this);
        }
        if (host != null) {
            // Matches the bind in onStart; both depend on host being set.
            unbindService(connection);
        }
    }

    /** Fetches the user's saved commands (container app one-console-app-mobile, SelectSshContent). */
    void loadCommands() {
        SelectSshContent select = new SelectSshContent();
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(select.appName(), select.action(), select.buildJsonParams()),
                Conditions.make(true, true, true), new GenericsCallback<SelectSshContentResult>() {
                    @Override
                    public void onSuccess(SelectSshContentResult result) {
                        // A null result leaves the current list in place.
                        if (result != null) {
                            commandAdapter.setCommandItemList(result.model);
                        }
                    }
                });
    }

    /** Sends the typed line with a carriage return, as the Enter key would. */
    void send() {
        // The input is cleared only when the write succeeds, so a line typed before connecting, or
        // one that failed, stays for another try.
        if (bridge != null && bridge.write(input.getText().toString() + "\r")) {
            input.setText("");
        }
    }

    @Override
    public void onTerminalChanged(TerminalBridge b) {
        // The whole transcript is set each time, because the bridge keeps at most its last 64K
        // characters rather than passing on changes.
        terminal.setText(b.getTranscript());
        terminal.setTextSize(b.getFontSize());
        status.setText(b.isConnected() ? R.string.ssh_state_connected
                : b.isDisconnected() ? R.string.ssh_state_disconnected : R.string.ssh_state_connecting);
        // Posted so the scroll runs after the new text has been laid out; otherwise it would stop
        // at the old bottom.
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }
}
