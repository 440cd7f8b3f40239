/*
 * Singleton registry that maps the type string of each controller class's TrackControllerInfo
 * annotation to that class. register validates and records classes; createView looks a type up,
 * falls back to the default class, and instantiates it reflectively. createView returns null
 * instead of throwing, so callers must handle a missing controller.
 */
package com.alibaba.poplayer.sando;

import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.HashMap;

/**
 *
 * ATrackController.java 的工厂类
 *
 */
public class TCFactory {
    public final HashMap<String, Class<? extends ATrackController>> classesByType = new HashMap<>();
    /**
     * Set by each registered class whose annotation has isDefaultType, so the last such
     * registration wins.
     */
    public Class<? extends ATrackController> defaultClass;

    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, which happens on the first call to
         * instance().
         */
        public static TCFactory instance = new TCFactory();

        public static TCFactory getInstance() {
            return instance;
        }
    }

    /**
     * 以Type的值为映射关系。
     * @param type {@link TrackControllerInfo#type()} 的值。
     * @return 找不到对应类型或实例化失败时返回 null.
     */
    public ATrackController createView(String type) {
        Class<? extends ATrackController> controllCls = classesByType.get(type);
        // An unregistered or null type lands here and is served by the default class, if one
        // exists.
        if (controllCls == null) {
            controllCls = defaultClass != null ? defaultClass : null;
        }
        if (controllCls == null) {
            PopLayerLog.Logi("%s create newInstance widh type:[%s] cann`t find out!", "TCFactory", type);
            return null;
        } else {
            try {
                // Needs an accessible no-argument constructor; any Throwable during creation is
                // logged and turned into null.
                return controllCls.newInstance();
            } catch (Throwable e) {
                PopLayerLog.dealException("TCFactory.newInstance fail!", e);
                return null;
            }
        }
    }

    public static TCFactory instance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Throws for a null class, a missing annotation, or a type already registered; a class must be
     * registered before createView can return it.
     */
    public void register(Class<? extends ATrackController> cls) {
        if (cls == null) {
            throw new RuntimeException("class is null;");
        }
        TrackControllerInfo info = cls.getAnnotation(TrackControllerInfo.class);
        if (info == null) {
            throw new RuntimeException("no annotation " + TrackControllerInfo.class.getName() + " found for " + cls);
        } else if (this.classesByType.containsKey(info.type()) != false) {
            throw new RuntimeException("type:" + info.type() + " already registered.");
        } else {
            this.classesByType.put(info.type(), cls);
            if (info.isDefaultType()) {
                this.defaultClass = cls;
            }

        }
    }

    private TCFactory() {
    }
}
