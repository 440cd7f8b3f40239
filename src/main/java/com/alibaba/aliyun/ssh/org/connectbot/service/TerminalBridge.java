package com.alibaba.aliyun.ssh.org.connectbot.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.trilead.ssh2.Connection;
import com.trilead.ssh2.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.security.KeyPair;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * One SSH session to a host: connects, logs in, runs the shell and keeps what it printed as plain
 * text (terminal control sequences are dropped).
 */
public class TerminalBridge {

    /** Told on the main thread when the text, the state or the font size changes. */
    public interface OnTerminalChangedListener {
        void onTerminalChanged(TerminalBridge bridge);
    }

    private static final int MAX_TRANSCRIPT = 64 * 1024;
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final Pattern CONTROL = Pattern.compile(
            "\u001B\\[[0-?]*[ -/]*[@-~]|\u001B\\][^\u0007\u001B]*(\u0007|\u001B\\\\)|\u001B[()#][0-9A-Za-z]|\u001B[=>78DEHMc]");

    public final HostBean host;
    private final TerminalManager manager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnTerminalChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final StringBuilder transcript = new StringBuilder();
    private final StringBuilder pendingControl = new StringBuilder();

    private volatile Charset charset;
    private volatile CharsetDecoder decoder;
    private volatile int fontSize;
    private volatile boolean connected;
    private volatile boolean disconnected;
    private Connection connection;
    private Session session;
    private OutputStream stdin;

    public TerminalBridge(TerminalManager manager, HostBean host) {
        this.manager = manager;
        this.host = host;
        this.fontSize = host.getFontSize();
        setCharset(host.getEncoding());
    }

    void startConnection() {
        Thread t = new Thread(this::connect, "ssh-" + host.getHostname());
        t.setDaemon(true);
        t.start();
    }

    private void connect() {
        appendLine(manager.getString(R.string.ssh_connecting, host.getHostname() + ":" + host.getPort()));
        try {
            connection = new Connection(host.getHostname(), host.getPort());
            connection.connect((hostname, port, algorithm, key) -> {
                appendLine(manager.getString(R.string.ssh_host_key, algorithm, fingerprint(key)));
                return true;
            }, CONNECT_TIMEOUT_MS, CONNECT_TIMEOUT_MS);
            if (!authenticate()) {
                appendLine(manager.getString(R.string.ssh_auth_failed));
                dispatchDisconnect(true);
                return;
            }
            session = connection.openSession();
            session.requestPTY("vt100", 80, 24, 0, 0, null);
            session.startShell();
            stdin = session.getStdin();
            connected = true;
            changed();
            manager.notifyHostStatusChanged();
            read(session.getStdout());
        } catch (IOException e) {
            appendLine(manager.getString(R.string.ssh_connect_failed, String.valueOf(e.getMessage())));
        }
        dispatchDisconnect(true);
    }

    private boolean authenticate() throws IOException {
        String user = host.getUsername();
        KeyPair key = manager.getKey(host.getPubkeyId());
        if (key != null && connection.isAuthMethodAvailable(user, "publickey")
                && connection.authenticateWithPublicKey(user, key)) {
            return true;
        }
        if (!TextUtils.isEmpty(host.getPassword()) && connection.isAuthMethodAvailable(user, "password")) {
            return connection.authenticateWithPassword(user, host.getPassword());
        }
        return connection.authenticateWithNone(user);
    }

    private void read(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        ByteBuffer bytes = ByteBuffer.allocate(buf.length + 16);
        int n;
        while (!disconnected && (n = in.read(buf)) >= 0) {
            bytes.put(buf, 0, n);
            bytes.flip();
            CharBuffer chars = CharBuffer.allocate(bytes.remaining() * 2 + 8);
            decoder.decode(bytes, chars, false);
            chars.flip();
            append(chars.toString());
            bytes.compact();
        }
    }

    private static String fingerprint(byte[] key) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(key);
            return "SHA256:" + android.util.Base64.encodeToString(d, android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    private void appendLine(String line) {
        append(line + "\n");
    }

    /** Adds shell output: drops control sequences (also when split between reads), \r and bells; a backspace removes a character. */
    synchronized void append(String text) {
        String s = pendingControl + text;
        pendingControl.setLength(0);
        int esc = s.lastIndexOf('\u001B');
        if (esc >= 0 && s.length() - esc < 32 && !CONTROL.matcher(s.substring(esc)).lookingAt()) {
            pendingControl.append(s.substring(esc));
            s = s.substring(0, esc);
        }
        s = CONTROL.matcher(s).replaceAll("");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\b') {
                if (transcript.length() > 0 && transcript.charAt(transcript.length() - 1) != '\n') {
                    transcript.setLength(transcript.length() - 1);
                }
            } else if (c != '\r' && c != '\u0007' && c != '\u001B') {
                transcript.append(c);
            }
        }
        if (transcript.length() > MAX_TRANSCRIPT) {
            transcript.delete(0, transcript.length() - MAX_TRANSCRIPT);
        }
        changed();
    }

    public synchronized String getTranscript() {
        return transcript.toString();
    }

    /** Sends what the user typed to the shell. */
    public boolean write(String text) {
        OutputStream out = stdin;
        if (out == null || disconnected || text == null) {
            return false;
        }
        try {
            out.write(text.getBytes(charset));
            out.flush();
            return true;
        } catch (IOException e) {
            dispatchDisconnect(true);
            return false;
        }
    }

    public boolean isConnected() {
        return connected && !disconnected;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    public void setCharset(String name) {
        Charset cs;
        try {
            cs = Charset.forName(TextUtils.isEmpty(name) ? HostBean.DEFAULT_ENCODING : name);
        } catch (RuntimeException e) {
            cs = Charset.forName(HostBean.DEFAULT_ENCODING);
        }
        charset = cs;
        decoder = cs.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        host.setEncoding(cs.name());
    }

    public String getCharset() {
        return charset.name();
    }

    public void setFontSize(int size) {
        if (size <= 0) {
            return;
        }
        fontSize = size;
        host.setFontSize(size);
        changed();
    }

    public int getFontSize() {
        return fontSize;
    }

    /** Ends the session and tells the manager; later calls do nothing. */
    public void dispatchDisconnect(boolean immediate) {
        synchronized (this) {
            if (disconnected) {
                return;
            }
            disconnected = true;
            connected = false;
        }
        if (session != null) {
            session.close();
        }
        if (connection != null) {
            connection.close();
        }
        manager.onBridgeDisconnected(this);
        changed();
    }

    public void addOnTerminalChangedListener(OnTerminalChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnTerminalChangedListener(OnTerminalChangedListener listener) {
        listeners.remove(listener);
    }

    private void changed() {
        mainHandler.post(() -> {
            for (OnTerminalChangedListener l : listeners) {
                l.onTerminalChanged(this);
            }
        });
    }
}
