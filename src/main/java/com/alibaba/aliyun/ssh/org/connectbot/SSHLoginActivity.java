/*
 * Form for adding or editing an SSH host. launch fills the intent with either a stored host's id
 * or a prefilled nickname and address. onCreate loads that host, or builds a new one from the
 * extras, and puts its fields into the form. connect checks the host, port and user in that order,
 * saves the host, sets RESULT_OK and opens ConsoleActivity on the host's ssh URI. The form then
 * closes.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.util.HostDatabase;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

import java.util.Collections;

/**
 * Adds or edits a host (alias, address, port, user, password), saves it and opens its console.
 */
public class SSHLoginActivity extends AliyunBaseActivity {
    public static final String EXTRA_HOST_ID = "host_id";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_HOSTNAME = "hostname";

    EditText nickname;
    EditText hostname;
    EditText port;
    EditText username;
    EditText password;
    TextView error;
    private HostBean host;

    public static void launch(Activity activity, int requestCode, HostBean host) {
        Intent intent = new Intent(activity, SSHLoginActivity.class);
        if (host != null) {
            // A host not yet stored (id below 0) is saved first, and its id is then put in the
            // extra for onCreate to look up.
            if (host.getId() < 0) {
                HostDatabase.get(activity).saveHost(host);
            }
            intent.putExtra(EXTRA_HOST_ID, host.getId());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity activity, int requestCode, String nickName, String hostName) {
        Intent intent = new Intent(activity, SSHLoginActivity.class);
        intent.putExtra(EXTRA_NICKNAME, nickName);
        intent.putExtra(EXTRA_HOSTNAME, hostName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long id = getIntent().getLongExtra(EXTRA_HOST_ID, -1);
        if (id >= 0) {
            // Looks the host up by its _id column; when nothing is found, host stays null and a
            // new one is built below.
            host = HostDatabase.get(this).findHost(Collections.singletonMap("_id", String.valueOf(id)));
        }
        if (host == null) {
            host = new HostBean();
            host.setNickname(getIntent().getStringExtra(EXTRA_NICKNAME));
            host.setHostname(getIntent().getStringExtra(EXTRA_HOSTNAME));
            if (getIntent().hasExtra("host")) { // the route /ssh/connect (a mini app's presentSSHContainer)
                host.setNickname(getIntent().getStringExtra("subTitle"));
                host.setHostname(getIntent().getStringExtra("host"));
                // With no "port" extra the port stays at the default 22.
                host.setPort(getIntent().getIntExtra("port", host.getPort()));
                host.setUsername(getIntent().getStringExtra("user"));
            }
        }

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels, e.g. 48 px at density 3.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.ssh_login_title);
        title.setTextSize(20);
        form.addView(title);
        nickname = field(form, R.string.ssh_login_alias, host.getNickname(), InputType.TYPE_CLASS_TEXT);
        hostname = field(form, R.string.ssh_login_host, host.getHostname(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        port = field(form, R.string.ssh_login_port, String.valueOf(host.getPort()), InputType.TYPE_CLASS_NUMBER);
        username = field(form, R.string.ssh_login_user, host.getUsername(), InputType.TYPE_CLASS_TEXT);
        password = field(form, R.string.ssh_login_password, host.getPassword(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        error = new TextView(this);
        error.setTextColor(0xFFE53935);
        error.setVisibility(View.GONE);
        form.addView(error);
        Button connect = new Button(this);
        connect.setText(R.string.ssh_login_connect);
        connect.setOnClickListener(v -> connect());
        form.addView(connect);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private EditText field(LinearLayout form, int hint, String value, int inputType) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setInputType(inputType);
        e.setSingleLine(true);
        // A null value leaves the field empty so its hint shows.
        if (value != null) {
            e.setText(value);
        }
        form.addView(e);
        return e;
    }

    /** Checks the form; when it is complete, saves the host and opens its console. */
    void connect() {
        String h = hostname.getText().toString().trim();
        String u = username.getText().toString().trim();
        int p;
        try {
            p = Integer.parseInt(port.getText().toString().trim());
        } catch (NumberFormatException e) {
            // A port that does not parse, such as an empty field or "abc", becomes -1 and so fails
            // the range check below.
            p = -1;
        }
        if (TextUtils.isEmpty(h)) {
            showError(R.string.ssh_login_host_empty);
            return;
        }
        // Only 1..65535 passes, so 0 or 70000 shows the invalid-port message and nothing is saved.
        if (p < 1 || p > 65535) {
            showError(R.string.ssh_login_port_invalid);
            return;
        }
        if (TextUtils.isEmpty(u)) {
            showError(R.string.ssh_login_user_empty);
            return;
        }
        host.setHostname(h);
        host.setPort(p);
        host.setUsername(u);
        // The password is kept exactly as typed, without trimming, and may be empty.
        host.setPassword(password.getText().toString());
        String alias = nickname.getText().toString().trim();
        host.setNickname(TextUtils.isEmpty(alias) ? host.toString() : alias);
        // An instance name that is already set is kept; only an empty one takes the nickname.
        if (TextUtils.isEmpty(host.getInstanceName())) {
            host.setInstanceName(host.getNickname());
        }
        HostDatabase.get(this).saveHost(host);
        // Lets the caller that started this form for a result refresh its host list.
        setResult(RESULT_OK);
        // ConsoleActivity reads this URI from getData and finds the saved host with it.
        Intent console = new Intent(Intent.ACTION_VIEW, host.getUri());
        console.setClass(this, ConsoleActivity.class);
        startActivity(console);
        // Closing the form means leaving the console goes back to the caller, not to this form.
        finish();
    }

    private void showError(int message) {
        error.setText(message);
        // Only the latest message shows, and once shown it stays visible until the next check
        // fails with another message.
        error.setVisibility(View.VISIBLE);
    }
}
