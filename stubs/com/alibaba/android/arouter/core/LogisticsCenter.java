// Stand-in for ARouter's LogisticsCenter: loads the route tables found on the class path and completes postcards from them.
package com.alibaba.android.arouter.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class LogisticsCenter {
    /** Where the route tables live. */
    public static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static final String SEPARATOR = "$$";
    private static final String ROOT = "ARouter$$Root$$";
    private static final String INTERCEPTORS = "ARouter$$Interceptors$$";
    private static final String PROVIDERS = "ARouter$$Providers$$";
    private static final String GROUP = "ARouter$$Group$$";

    /** Group name to the group tables not yet loaded (several modules may share a group name). */
    static final Map<String, List<Class<? extends IRouteGroup>>> groupsIndex = new HashMap<>();
    static final Map<String, RouteMeta> routes = new HashMap<>();
    static final Map<String, RouteMeta> providersIndex = new HashMap<>();
    /** Interceptor classes by priority: the smaller number runs first. */
    static final TreeMap<Integer, Class<? extends IInterceptor>> interceptorsIndex = new TreeMap<>();
    static final Map<Class<?>, IProvider> providers = new HashMap<>();

    private static Context mContext;

    /**
     * Loads every Root, Providers and Interceptors table found in the routes package. A Group table that no
     * Root table names (its module's Root table is not on the class path) is indexed by the group its name gives.
     */
    public static synchronized void init(Context context) {
        mContext = context;
        ClassLoader loader = LogisticsCenter.class.getClassLoader();
        for (String name : routeClassNames(loader)) {
            try {
                Object table = Class.forName(ROUTES_PACKAGE + "." + name, true, loader).getConstructor().newInstance();
                if (name.startsWith(ROOT)) {
                    Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                    ((IRouteRoot) table).loadInto(groups);
                    for (Map.Entry<String, Class<? extends IRouteGroup>> e : groups.entrySet()) {
                        List<Class<? extends IRouteGroup>> list = groupsIndex.get(e.getKey());
                        if (list == null) {
                            groupsIndex.put(e.getKey(), list = new ArrayList<>());
                        }
                        list.add(e.getValue());
                    }
                } else if (name.startsWith(INTERCEPTORS)) {
                    ((IInterceptorGroup) table).loadInto(interceptorsIndex);
                } else if (name.startsWith(PROVIDERS)) {
                    ((IProviderGroup) table).loadInto(providersIndex);
                }
            } catch (Exception | LinkageError e) {
                android.util.Log.w("ARouter", "route table " + name + " not loaded: " + e);
            }
        }
        for (String name : groupClassNames) {
            String group = name.substring(GROUP.length());
            try {
                @SuppressWarnings("unchecked")
                Class<? extends IRouteGroup> c = (Class<? extends IRouteGroup>) Class.forName(ROUTES_PACKAGE + "." + name, false, loader);
                List<Class<? extends IRouteGroup>> list = groupsIndex.get(group);
                if (list == null) {
                    groupsIndex.put(group, list = new ArrayList<>());
                }
                if (!list.contains(c)) {
                    list.add(c);
                }
            } catch (Exception | LinkageError e) {
                android.util.Log.w("ARouter", "route table " + name + " not loaded: " + e);
            }
        }
    }

    /** Group tables seen by the last listing. */
    private static final List<String> groupClassNames = new ArrayList<>();

    /** Forgets the tables, providers and interceptors of the previous application. */
    public static synchronized void reset() {
        groupsIndex.clear();
        routes.clear();
        providersIndex.clear();
        interceptorsIndex.clear();
        synchronized (providers) {
            providers.clear();
        }
        interceptors = null;
        groupClassNames.clear();
    }

    /** Simple names of the Root, Interceptors and Providers tables present on the class path. */
    static List<String> routeClassNames(ClassLoader loader) {
        TreeSet<String> names = new TreeSet<>();
        String dir = ROUTES_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
                    if (files != null) {
                        for (String f : files) {
                            addTable(names, f);
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(dir + "/")) {
                            addTable(names, entry.substring(dir.length() + 1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            android.util.Log.w("ARouter", "route tables not listed: " + e);
        }
        return new ArrayList<>(names);
    }

    private static void addTable(TreeSet<String> names, String file) {
        if (!file.endsWith(".class") || file.indexOf('/') >= 0) {
            return;
        }
        String name = file.substring(0, file.length() - ".class".length());
        for (String prefix : new String[]{ROOT, INTERCEPTORS, PROVIDERS}) {
            if (name.startsWith(prefix) && name.indexOf('$', prefix.length()) < 0) {
                names.add(name);
            }
        }
        if (name.startsWith(GROUP) && name.indexOf('$', GROUP.length()) < 0 && !groupClassNames.contains(name)) {
            groupClassNames.add(name);
        }
    }

    /**
     * The table row of a provider interface: by its name in the Providers tables, else the first provider there
     * that implements it, else (a module's Providers table may be out of the build) the first PROVIDER row of the
     * Group tables that implements it.
     */
    public static synchronized RouteMeta providerMeta(Class<?> service) {
        RouteMeta meta = providersIndex.get(service.getName());
        if (meta != null) {
            return meta;
        }
        for (RouteMeta m : providersIndex.values()) {
            if (m.getDestination() != null && service.isAssignableFrom(m.getDestination())) {
                return m;
            }
        }
        for (String group : new ArrayList<>(groupsIndex.keySet())) {
            loadGroup(group);
        }
        for (RouteMeta m : routes.values()) {
            if (m.getType() == RouteType.PROVIDER && m.getDestination() != null && service.isAssignableFrom(m.getDestination())) {
                return m;
            }
        }
        return null;
    }

    /** Loads the tables of a group into the routes (once). */
    private static void loadGroup(String group) {
        List<Class<? extends IRouteGroup>> groups = groupsIndex.remove(group);
        if (groups != null) {
            for (Class<? extends IRouteGroup> g : groups) {
                try {
                    g.getConstructor().newInstance().loadInto(routes);
                } catch (Exception | LinkageError e) {
                    android.util.Log.w("ARouter", "group " + g.getName() + " not loaded: " + e);
                }
            }
        }
    }

    private static List<IInterceptor> interceptors;

    /** The interceptors, created and initialised once each, in priority order. */
    public static synchronized List<IInterceptor> interceptors() {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            for (Class<? extends IInterceptor> c : interceptorsIndex.values()) {
                try {
                    IInterceptor interceptor = c.getConstructor().newInstance();
                    interceptor.init(mContext);
                    interceptors.add(interceptor);
                } catch (Exception | LinkageError e) {
                    android.util.Log.w("ARouter", "interceptor " + c.getName() + " not created: " + e);
                }
            }
        }
        return interceptors;
    }

    /**
     * Fills the postcard from its table row: type, target, parameter kinds; uri query values become extras;
     * a provider is created (its init run once); providers and fragments skip the interceptors.
     * Throws HandlerException when no table holds the path.
     */
    public static void completion(Postcard postcard) {
        if (postcard == null) {
            throw new HandlerException("No postcard!");
        }
        RouteMeta meta;
        synchronized (LogisticsCenter.class) {
            meta = routes.get(postcard.getPath());
            if (meta == null) {
                loadGroup(postcard.getGroup());
                meta = routes.get(postcard.getPath());
            }
        }
        if (meta == null) {
            throw new HandlerException("There is no route match the path [" + postcard.getPath() + "], in group [" + postcard.getGroup() + "]");
        }
        postcard.complete(meta);

        Uri uri = postcard.getUri();
        if (uri != null && uri.isHierarchical()) {
            Map<String, Integer> kinds = meta.getParamsType();
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                Integer kind = kinds == null ? null : kinds.get(key);
                putValue(postcard.getExtras(), key, kind, value);
            }
        }

        RouteType type = meta.getType();
        if (type == RouteType.PROVIDER) {
            postcard.setProvider(provider(meta.getDestination()));
            postcard.greenChannel();
        } else if (type == RouteType.FRAGMENT) {
            postcard.greenChannel();
        }
    }

    /** The one instance of the row's provider, its init run when first made. */
    public static IProvider providerOf(RouteMeta meta) {
        return provider(meta.getDestination());
    }

    /** The one instance of a provider class, its init run when first made. */
    @SuppressWarnings("unchecked")
    static IProvider provider(Class<?> destination) {
        synchronized (LogisticsCenter.class) { // the lock providerMeta and interceptors hold: with one lock no deadlock
            IProvider instance = providers.get(destination);
            if (instance == null) {
                try {
                    instance = ((Class<? extends IProvider>) destination).getConstructor().newInstance();
                } catch (Exception e) {
                    throw new HandlerException("Init provider failed! " + e);
                }
                providers.put(destination, instance);
                instance.init(mContext);
            }
            return instance;
        }
    }

    /** A uri query value as an extra of the kind the route declares (a string when undeclared). */
    private static void putValue(Bundle bundle, String key, Integer kind, String value) {
        if (value == null) {
            return;
        }
        try {
            TypeKind k = kind == null || kind < 0 || kind >= TypeKind.values().length ? TypeKind.STRING : TypeKind.values()[kind];
            switch (k) {
                case BOOLEAN:
                    bundle.putBoolean(key, Boolean.parseBoolean(value));
                    break;
                case BYTE:
                    bundle.putByte(key, Byte.parseByte(value));
                    break;
                case SHORT:
                    bundle.putShort(key, Short.parseShort(value));
                    break;
                case INT:
                    bundle.putInt(key, Integer.parseInt(value));
                    break;
                case LONG:
                    bundle.putLong(key, Long.parseLong(value));
                    break;
                case CHAR:
                    bundle.putChar(key, value.isEmpty() ? '\0' : value.charAt(0));
                    break;
                case FLOAT:
                    bundle.putFloat(key, Float.parseFloat(value));
                    break;
                case DOUBLE:
                    bundle.putDouble(key, Double.parseDouble(value));
                    break;
                default:
                    bundle.putString(key, value);
            }
        } catch (NumberFormatException e) {
            bundle.putString(key, value);
        }
    }

    static Context context() {
        return mContext;
    }
}
