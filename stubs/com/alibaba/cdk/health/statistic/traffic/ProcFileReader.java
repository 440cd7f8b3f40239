// Stand-in for the health monitor SDK's ProcFileReader: reads space-separated tokens of a /proc stats file line by line.
package com.alibaba.cdk.health.statistic.traffic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ProcFileReader {
    private final BufferedReader reader;
    private String[] tokens;
    private int pos;
    private boolean eof;

    public ProcFileReader(InputStream in) throws IOException {
        reader = new BufferedReader(new InputStreamReader(in));
        readLine();
    }

    private void readLine() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            eof = true;
            tokens = new String[0];
        } else {
            String t = line.trim();
            tokens = t.isEmpty() ? new String[0] : t.split("\\s+");
        }
        pos = 0;
    }

    public boolean hasMoreData() {
        return !eof;
    }

    public void finishLine() throws IOException {
        readLine();
    }

    public String nextString() throws IOException {
        if (pos >= tokens.length) {
            throw new IOException("no more tokens on line");
        }
        return tokens[pos++];
    }

    public int nextInt() throws IOException {
        return Integer.parseInt(nextString());
    }

    public long nextLong() throws IOException {
        return Long.parseLong(nextString());
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException ignored) {
        }
    }
}
