/*
 * Keeps the named raindrops in one map, links parents to children, and stores the map as JSON in
 * ACache. register must run before the other lookups, since raindrops stays null until then; it
 * snapshots the registered entries and then merges the cached copy through update. A view's
 * isEnable call attaches it as an observer of the raindrop's direct children. inversion disables a
 * raindrop and, once no enabled CASCADE CLICK node is found from it, dismisses its first observer,
 * whose onDismiss can call inversion on the parent and so carry the dismissal up the chain.
 */
package com.alibaba.aliyun.uikit.raindrop.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.raindrop.bean.Raindrop;
import com.alibaba.aliyun.uikit.raindrop.bean.RaindropPolicy;
import com.alibaba.aliyun.uikit.raindrop.bean.RaindropType;
import com.alibaba.aliyun.uikit.raindrop.callback.OnChildDismiss;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.annotation.Route;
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

@Route(path = "/raindrop/service")
public class RaindropServiceImpl implements RaindropService {
  public static final String CACHE_KEY = "Raindrop.cache";
  public Map<String, Raindrop> raindrops;
  public Map<String, Raindrop> snapshot;
  public SerializeFilter filter = new PropertyPreFilter() {
    @Override
    public boolean apply(JSONSerializer serializer, Object object, String name) {
      // Drops every property whose name occurs inside the text child.audience, such as child and
      // audience, so the cached JSON holds no links or observers.
      return !"child.audience".contains(name);
    }
  };

  @Override
  public void addRule(String parent, String child) {
    Raindrop parentRain = raindrops.get(parent);
    Raindrop childRain = raindrops.get(child);
    // An unknown name on either side leaves the graph unchanged.
    if (parentRain == null || childRain == null) {
      return;
    }
    parentRain.addChild(childRain);
  }

  @Override
  public Raindrop current(String name) {
    return raindrops.get(name);
  }

  @Override
  public boolean hasChildEnable(String name, OnChildDismiss observer) {
    //深度遍历图（或者树）

    Stack<Raindrop> stack = new Stack<>();
    // The start node is checked too, so an enabled CASCADE CLICK raindrop counts for itself;
    // children are pushed in order, so the last one is visited first.
    stack.add(raindrops.get(name));

    while (!stack.isEmpty()) {
      Raindrop raindrop = stack.pop();
      if (raindrop.isEnable() && raindrop.getType().equals(RaindropType.CASCADE) && raindrop.getPolicy().equals(RaindropPolicy.CLICK)) {
        return true;
      }
      List<Raindrop> children = raindrop.getChild();
      if (children == null || children.isEmpty()) {
        continue;
      }
      for (Raindrop child : children) {
        // Runs only for the start node's direct children, since observer is nulled after the first
        // node that has children.
        if (observer != null && !child.audience.contains(observer)) {
          child.addAudience(observer);
        }
        stack.push(child);
      }
      //观察者只需添加一次
      observer = null;
    }
    return false;
  }

  @Override
  public boolean inversion(String name) {
    Raindrop current = raindrops.get(name);
    if (current == null || current.getPolicy() != RaindropPolicy.CLICK) {
      return false;
    }
    // Disabled before the search, so only a descendant path can keep the badge; when one does,
    // false is returned without syncing.
    current.setEnable(false);
    if (hasChildEnable(name, null)) {
      return false;
    }
    Iterator<OnChildDismiss> iterator = current.getAudience().iterator();
    // Only the first observer, if any, is told and removed.
    if (iterator.hasNext()) {
      OnChildDismiss audience = iterator.next();
      audience.onDismiss();
      iterator.remove();
    }
    sync();
    return true;
  }

  @Override
  public boolean isEnable(String name, OnChildDismiss observer) {
    Raindrop raindrop = raindrops.get(name);
    // An expireMillis of -1 never expires; any other value at or before now, such as 0, makes the
    // raindrop count as disabled.
    if (raindrop == null || (raindrop.getExpireMillis() <= System.currentTimeMillis() && raindrop.getExpireMillis() != -1)) {
      return false;
    }
    return raindrop.isEnable() || hasChildEnable(name, observer);
  }

  @Override
  public void register(Map<String, Raindrop> map) {
    this.raindrops = map;
    // A copy of each registered raindrop's fields, taken before the cache is merged, so that
    // set can restore them.
    this.snapshot = new HashMap<>();
    for (Raindrop item : map.values()) {
      Raindrop copy = new Raindrop(item.getName());
      copy.merge(item);
      snapshot.put(item.getName(), copy);
    }
    String result = ACache.getInstance().get(CACHE_KEY, (String)null);
    if(!TextUtils.isEmpty(result)){
      Map<String, Raindrop> cache = JSON.parseObject(result, new TypeReference<Map<String, Raindrop>>(){});
      update(cache);
    }
  }

  @Override
  public void set(Map<String, Raindrop> map) {
    // The sync inside update rewrites the whole merged map to this key whenever snapshot or map is
    // non-empty.
    ACache.getInstance().set(CACHE_KEY, JSON.toJSONString(map, filter));
    // Drops the raindrops added since register and resets the registered ones in place, which
    // keeps their children and observers.
    raindrops.keySet().retainAll(snapshot.keySet());
    update(snapshot);
    update(map);
  }

  @Override
  public void sync() {
    ACache.getInstance().set(CACHE_KEY, JSON.toJSONString(raindrops, filter));
  }

  @Override
  public void update(Map<String, Raindrop> map) {
    if(map == null || map.isEmpty()){
      return;
    }
    for(Map.Entry<String, Raindrop> item :map.entrySet()){
      // Matched by the value's own name, not the map key; an existing object is merged in place,
      // so its children and observers stay.
      Raindrop target = raindrops.get(item.getValue().getName());
      if(target != null){
        target.merge(item.getValue());
      }else{
        Raindrop nw = new Raindrop();
        nw.setName(item.getValue().getName());
        nw.merge(item.getValue());
        raindrops.put(item.getValue().getName(), nw);
      }
    }
    sync();
  }

  @Override
  public void init(Context context) {

  }
}
