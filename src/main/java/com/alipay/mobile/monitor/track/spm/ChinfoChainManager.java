package com.alipay.mobile.monitor.track.spm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The chain of chinfo (channel info) values picked up along the pages visited, oldest first, each with the page it
 * belongs to, its time and an id. Written as "chinfo_time" (or "chinfo_id") entries joined by ","; the filtered chain
 * drops an entry repeating the one before it. The time chain keeps at most chinfoMaxLength entries, the id chain
 * (the one handed to RPCs) at most chinfoMaxLengthForRpc.
 */
public class ChinfoChainManager {
    private static final ChinfoChainManager INSTANCE = new ChinfoChainManager();

    private final List<Node> chain = new ArrayList<>();
    private int chinfoMaxLength = 10;
    private int chinfoMaxLengthForRpc = 10;

    private static class Node {
        String chinfo;
        final String pageKey;
        final long time = System.currentTimeMillis();
        final String uuid = UUID.randomUUID().toString();

        Node(String chinfo, String pageKey) {
            this.chinfo = chinfo;
            this.pageKey = pageKey;
        }
    }

    public static ChinfoChainManager getInstance() {
        return INSTANCE;
    }

    /** A page's chinfo replaces the one it had; a click's is added after it. */
    public synchronized void appendChinfo(String chinfo, String pageKey, boolean click) {
        if (!click) {
            for (int i = chain.size() - 1; i >= 0; i--) {
                if (chain.get(i).pageKey.equals(pageKey)) {
                    chain.get(i).chinfo = chinfo;
                    return;
                }
            }
        }
        chain.add(new Node(chinfo, pageKey));
    }

    public synchronized void deleteChinfo(String[] pageKeys) {
        List<String> keys = Arrays.asList(pageKeys);
        for (int i = chain.size() - 1; i >= 0; i--) {
            if (keys.contains(chain.get(i).pageKey)) {
                chain.remove(i);
            }
        }
    }

    public synchronized void updateChinfo(String chinfo) {
        if (!chain.isEmpty()) {
            chain.get(chain.size() - 1).chinfo = chinfo;
        }
    }

    /** With uuid, the id chain up to (not with) the entry whose id is before, when given. */
    public synchronized String getChinfoChain(boolean uuid, String before, boolean filtered) {
        List<Node> nodes = new ArrayList<>();
        for (Node node : chain) {
            if (uuid && before != null && node.uuid.equals(before)) {
                break;
            }
            if (filtered && !nodes.isEmpty() && nodes.get(nodes.size() - 1).chinfo.equals(node.chinfo)) {
                continue;
            }
            nodes.add(node);
        }
        int max = uuid ? chinfoMaxLengthForRpc : chinfoMaxLength;
        StringBuilder sb = new StringBuilder();
        for (Node node : nodes.subList(Math.max(0, nodes.size() - max), nodes.size())) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(node.chinfo).append('_').append(uuid ? node.uuid : String.valueOf(node.time));
        }
        return sb.toString();
    }

    public synchronized String getFirstChinfo() {
        return chain.isEmpty() ? null : chain.get(0).chinfo;
    }

    public synchronized void setChinfoMaxLength(int maxLength) {
        chinfoMaxLength = maxLength;
    }

    public synchronized void setChinfoMaxLengthForRpc(int maxLength) {
        chinfoMaxLengthForRpc = maxLength;
    }
}
