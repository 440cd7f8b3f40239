/*
 * Holds a map of raindrop nodes keyed by name and saves it as JSON under the cache key
 * "Raindrop.cache". register must run first, since every other method reads the map it stores.
 * register also keeps a snapshot of each registered node and then merges any cached state on top.
 * update merges nodes in or adds them and rewrites the cache; set resets the map to the snapshot
 * before merging. addRule links nodes into a tree, inversion disables a clicked node, and isEnable
 * and hasChildEnable walk the tree, attaching dismissal listeners as they go.
 */
package com.alibaba.android.raindrop.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.raindrop.bean.Raindrop;
import com.alibaba.android.raindrop.bean.RaindropPolicy;
import com.alibaba.android.raindrop.bean.RaindropType;
import com.alibaba.android.raindrop.callback.OnChildDismiss;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Raindrop实现服务
 *
 */
@Route(path = "/raindrop/service")
public class RaindropServiceImpl implements RaindropService {

    /**
     * 样本数据
     */
    private Map<String, Raindrop> raindropMap;
    /**
     * A copy of each registered raindrop's fields, taken before the cache is merged.
     */
    private Map<String, Raindrop> raindropMapCopy;

    /**
     * 需要忽略序列化的字段
     */
    private final SerializeFilter serializeFilter = new PropertyPreFilter() {
        @Override
        public boolean apply(JSONSerializer serializer, Object object, String name) {
            // The names child and audience are substrings of this text, so both are left out of
            // the JSON. Any other property name that happens to be a substring of it is left out
            // too.
            return !("child.audience".contains(name));
        }
    };

    @Override
    public void init(Context context) {
    }

    @Override
    public void register(Map<String, Raindrop> raindropMap) {
        // The caller's map is kept as is, so later updates change that same map.
        this.raindropMap = raindropMap;
        this.raindropMapCopy = new HashMap<>();
        for (Raindrop item : raindropMap.values()) {
            // The copy is built with merge, so it has the default expiry and no children or
            // listeners.
            Raindrop copy = new Raindrop(item.getName());
            copy.merge(item);
            raindropMapCopy.put(item.getName(), copy);
        }

        // 模板数据合并
        String cache = ACache.getInstance().get("Raindrop.cache", (String) null);
        if (!TextUtils.isEmpty(cache)) {
            Map<String, Raindrop> raindropMapCache = JSON.parseObject(cache, new TypeReference<Map<String, Raindrop>>() {
            });

            // update ends with sync, so the cache is rewritten at once with the merged map.
            update(raindropMapCache);
        }
    }

    @Override
    public void update(Map<String, Raindrop> rds) {
        // With nothing to merge, the method returns early and the cache is not rewritten.
        if (rds == null || rds.isEmpty()) {
            return;
        }

        for (Map.Entry<String, Raindrop> kv : rds.entrySet()) {
            // Matching uses the value's name, not the map key.
            Raindrop current = raindropMap.get(kv.getValue().getName());
            if (current != null) {
                current.merge(kv.getValue());
            } else {
                // A new node starts with no children, no listeners and the default expiry of -1.
                current = new Raindrop();
                current.setName(kv.getValue().getName());
                current.merge(kv.getValue());

                raindropMap.put(kv.getValue().getName(), current);
            }
        }

        sync();
    }

    @Override
    public void set(Map<String, Raindrop> rds) {
        ACache.getInstance().set("Raindrop.cache", JSON.toJSONString(rds, serializeFilter));
        // Drops the raindrops added since register and resets the registered ones in place, which
        // keeps their children and listeners.
        raindropMap.keySet().retainAll(raindropMapCopy.keySet());
        // The update calls end in sync, which overwrites the cache written above with the whole
        // map. For example, a registered node whose name is missing from rds goes back to its
        // state at registration.
        update(raindropMapCopy);
        update(rds);
    }

    @Override
    public void sync() {
        ACache.getInstance().set("Raindrop.cache", JSON.toJSONString(raindropMap, serializeFilter));
    }

    @Override
    public Raindrop current(String name) {
        return raindropMap.get(name);
    }

    /**
     * 为两个关联建立起级联规约
     */
    @Override
    public void addRule(String parent, String child) {
        // If either name is unknown, nothing happens. Calling this twice adds the same child
        // twice.
        Raindrop r1 = raindropMap.get(parent);
        Raindrop r2 = raindropMap.get(child);
        if (r1 != null && r2 != null) {
            r1.addChild(r2);
        }
    }

    @Override
    public boolean inversion(String start) {
        Raindrop raindrop = raindropMap.get(start);
        // Unknown names and KEEP nodes return false and change nothing.
        if (raindrop != null && raindrop.getPolicy() == RaindropPolicy.CLICK) {
            raindrop.setEnable(false);

            // 红点消亡时进行判断
            if (!hasChildEnable(start, null)) {
                List<OnChildDismiss> audiences = raindrop.getAudience();
                Iterator<OnChildDismiss> it = audiences.iterator();
                // only the first audience is notified and removed
                if (it.hasNext()) {
                    // Each call runs and removes at most one listener.
                    OnChildDismiss next = it.next();
                    next.onDismiss();
                    it.remove();
                }

                // The cache is written only on this path. If an enabled descendant remains, the
                // node is disabled in memory but the cache is not rewritten by this call.
                sync();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isEnable(String start, OnChildDismiss onChildDismiss) {
        Raindrop raindrop = raindropMap.get(start);
        // An expiry of -1 never runs out; any other value must still be in the future, so 0 always
        // counts as expired.
        if (raindrop != null && ((raindrop.getExpireMillis() > System.currentTimeMillis() || raindrop.getExpireMillis() == -1))
                && (raindrop.isEnable() || hasChildEnable(start, onChildDismiss))) {
            return true;
        }

        return false;
    }

    /**
     * 以栈深度遍历start及其子孙，遇到已启用、CASCADE且CLICK策略的节点即返回true。
     * onChildDismiss只登记到start的直接子级上。
     */
    @Override
    public boolean hasChildEnable(final String start, OnChildDismiss onChildDismiss) {
        Stack<Raindrop> stack = new Stack<>();
        // The start node is checked too, so an enabled CASCADE CLICK start node returns true
        // straight away.
        stack.add(raindropMap.get(start));

        Raindrop node;
        while (!stack.isEmpty()) {
            node = stack.pop();
            // Enabled SINGLE or KEEP nodes do not count, but the walk still continues into their
            // children.
            if (node.isEnable() && node.getType().equals(RaindropType.CASCADE) && node.getPolicy().equals(RaindropPolicy.CLICK)) {
                return true;
            }

            List<Raindrop> children = node.getChild();
            if (children == null || children.isEmpty()) {
                continue;
            }

            for (Raindrop n : children) {
                if (onChildDismiss != null) {
                    n.addAudience(onChildDismiss);
                }

                // Children are pushed in order, so the last child is checked first.
                stack.push(n);
            }

            // once add,other node not add
            onChildDismiss = null;
        }

        return false;
    }
}
