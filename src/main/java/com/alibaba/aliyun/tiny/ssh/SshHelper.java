package com.alibaba.aliyun.tiny.ssh;

import android.content.Context;
import android.content.Intent;

import com.alibaba.aliyun.ssh.org.connectbot.ConsoleActivity;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.bean.PubkeyBean;
import com.trilead.ssh2.crypto.PEMDecoder;

import java.io.IOException;
import java.security.KeyPair;
import java.util.Objects;

/**
 * The SSH mini app's glue: its host entries and the console's saved hosts one into the other, a pasted private key
 * read into a key pair, and the console opened for a host.
 */
public class SshHelper {

    /** A host entry as the SSH mini app keeps it. */
    public static class SshHostInfo {
        public Long id;
        public String alias;
        public String uName;
        public String host;
        public int port = HostBean.DEFAULT_PORT;
        public String uPassword;
        public String privateKey;
        public String passphrase;
        public String lastConnectTime;
        public String lastConnectType;
        public int index;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SshHostInfo)) {
                return false;
            }
            SshHostInfo that = (SshHostInfo) o;
            return port == that.port && Objects.equals(alias, that.alias) && Objects.equals(uName, that.uName)
                    && Objects.equals(host, that.host) && Objects.equals(uPassword, that.uPassword)
                    && Objects.equals(privateKey, that.privateKey) && Objects.equals(passphrase, that.passphrase);
        }

        @Override
        public int hashCode() {
            return Objects.hash(alias, uName, host, port, uPassword, privateKey, passphrase);
        }
    }

    private PubkeyBean pubKey;

    public SshHostInfo covertDBHost2TinyHost(HostBean hostBean) {
        SshHostInfo info = new SshHostInfo();
        info.id = hostBean.getId();
        info.alias = hostBean.getNickname();
        info.uName = hostBean.getUsername();
        info.host = hostBean.getHostname();
        info.port = hostBean.getPort();
        info.uPassword = hostBean.getPassword();
        return info;
    }

    public HostBean convertTinyHost2DBHost(SshHostInfo info) {
        HostBean hostBean = new HostBean(info.alias, HostBean.PROTOCOL_SSH, info.uName, info.host, info.port);
        if (info.id != null) {
            hostBean.setId(info.id);
        }
        hostBean.setPassword(info.uPassword);
        if (pubKey != null && info.privateKey != null) {
            hostBean.setPubkeyId(pubKey.getId());
        }
        return hostBean;
    }

    /** The key pair of a PEM private key (with its passphrase, if encrypted); null when it cannot be read. */
    public KeyPair parseKey(byte[] key, String passphrase) {
        try {
            KeyPair pair = PEMDecoder.decode(new String(key, "UTF-8").toCharArray(), passphrase);
            PubkeyBean bean = new PubkeyBean();
            bean.setId(System.currentTimeMillis());
            bean.setNickname("mini-app key");
            bean.setType(pair.getPublic().getAlgorithm());
            pubKey = bean;
            return pair;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The public key entry of the key last read by {@link #parseKey}. */
    public PubkeyBean getPubKey() {
        return pubKey;
    }

    public void goToConsole(Context context, HostBean hostBean) {
        if (context == null || hostBean == null) {
            return;
        }
        Intent console = new Intent(Intent.ACTION_VIEW, hostBean.getUri());
        console.setClass(context, ConsoleActivity.class);
        context.startActivity(console);
    }
}
