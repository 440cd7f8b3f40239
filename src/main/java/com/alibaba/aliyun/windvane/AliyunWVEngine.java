/*
 * Holds the static registries that map JS names to bridge handler classes. The two-argument
 * registerBizHandler wraps the class in a TypeHandlerFactory and keeps it in handlerFactories. The
 * deprecated path with isBizHandler set to true stores the raw class in bizHandlerClasses instead.
 */
package com.alibaba.aliyun.windvane;

import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.handler.HandlerFactory;
import com.alibaba.aliyun.windvane.handler.TypeHandlerFactory;

import java.util.HashMap;
import java.util.Map;

public class AliyunWVEngine {

    //jsbridge
    public static final Map<String, HandlerFactory> handlerFactories = new HashMap<>();
    public static final Map<String, Class<? extends AbstractJsBridgeBizHandler>> bizHandlerClasses = new HashMap<>();

    /**
     * Returns the field itself rather than a copy, so callers see any later registrations.
     */
    public static Map<String, HandlerFactory> getHandlerMap(){
        return handlerFactories;
    }

    public static <T extends AbstractJsBridgeBizHandler> void registerBizHandler(String jsName, Class<T> serviceClass){
        registerBizHandler(jsName, serviceClass, false);
    }

    /**
     * 后续会废弃
     */
    @Deprecated
    public static <T extends AbstractJsBridgeBizHandler> void registerBizHandler(String jsName, Class<T> serviceClass, boolean isBizHandler){

        // Registering the same jsName again replaces the earlier entry in the chosen map.
        if (isBizHandler){
            bizHandlerClasses.put(jsName, serviceClass);
        }else {
            handlerFactories.put(jsName, new TypeHandlerFactory<>(serviceClass));
        }
    }


}
