// Stand-in for the SSO wrapper's proxy tunnel: opens an HTTP CONNECT tunnel through the proxy, then TLS over it.
package com.taobao.android.ssologinwrapper.remote.httpscer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

public class SSLTunnelSocketFactory extends SSLSocketFactory {
    private final String proxyHost;
    private final int proxyPort;
    private final SSLSocketFactory delegate;
    private final String userAgent;

    public SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory delegate, String userAgent) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.delegate = delegate != null ? delegate : (SSLSocketFactory) SSLSocketFactory.getDefault();
        this.userAgent = userAgent;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket tunnel = new Socket(proxyHost, proxyPort);
        OutputStream out = tunnel.getOutputStream();
        out.write(("CONNECT " + host + ":" + port + " HTTP/1.0\r\nUser-Agent: " + userAgent + "\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        InputStream in = tunnel.getInputStream();
        StringBuilder reply = new StringBuilder();
        int newlines = 0;
        while (newlines < 2) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("proxy closed the tunnel");
            }
            if (c == '\n') {
                newlines++;
            } else if (c != '\r') {
                newlines = 0;
            }
            reply.append((char) c);
        }
        if (!reply.toString().startsWith("HTTP/1.0 200") && !reply.toString().startsWith("HTTP/1.1 200")) {
            tunnel.close();
            throw new IOException("proxy refused the tunnel: " + reply.toString().trim());
        }
        return delegate.createSocket(tunnel, host, port, autoClose);
    }

    @Override public String[] getDefaultCipherSuites() { return delegate.getDefaultCipherSuites(); }
    @Override public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }
    @Override public Socket createSocket(String host, int port) throws IOException { return createSocket(null, host, port, true); }
    @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return createSocket(null, host, port, true); }
    @Override public Socket createSocket(InetAddress host, int port) throws IOException { return createSocket(null, host.getHostName(), port, true); }
    @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return createSocket(null, address.getHostName(), port, true); }
}
