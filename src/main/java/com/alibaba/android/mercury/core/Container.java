/*
 * Holds mercury parsers and requesters in static SparseArray pools keyed by an integer index and
 * shared by every caller. install registers a class from its Component annotation and builds its
 * instance right away. getParser and getRequest build and cache an instance on first use when only
 * the class is known. get picks the pool by Ctype.
 */
package com.alibaba.android.mercury.core;

import android.util.SparseArray;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.facade.Ctype;
import com.alibaba.android.mercury.facade.IComponent;
import com.alibaba.android.mercury.facade.IParse;
import com.alibaba.android.mercury.facade.IRequest;
import com.alibaba.android.mercury.facade.annotations.Component;

public class Container {

    // Mercury Engine 组件池
    public static SparseArray<IParse> parsers = new SparseArray<>();
    public static SparseArray<IRequest> requests = new SparseArray<>();
    public static SparseArray<IComponent> components = new SparseArray<>();

    // 原始类存储
    public static SparseArray<Class<? extends IParse>> parserClasses = new SparseArray<>();
    public static SparseArray<Class<? extends IRequest>> requestClasses = new SparseArray<>();
    public static SparseArray<Class<? extends IComponent>> componentClasses = new SparseArray<>();

    /**
     * Only Parser and Requester are handled; any other Ctype returns null. The cast is unchecked,
     * so a T that does not match the pool fails with ClassCastException at the caller.
     */
    public static <T> T get(int index, Ctype type) {
        T component = null;
        switch (type) {
            case Parser:
                component = (T) getParser(index);
                break;
            case Requester:
                component = (T) getRequest(index);
                break;
        }
        return component;
    }

    /**
     * A cache hit returns at once. On a miss with a registered class, the parser is created, its
     * init is called, and only then is it cached. An index with no registered class returns null.
     */
    public static IParse getParser(int index) {
        IParse parser = parsers.get(index);
        if (null == parser) {
            Class<? extends IParse> parserClass = parserClasses.get(index);
            if (null != parserClass) {
                parser = instance(parserClass);
                parser.init();
                parsers.append(index,parser);
                MercuryCore.logger.info("mercury", "Init parser success, index is " + index + ".");
            }
        }
        return parser;
    }

    public static IRequest getRequest(int index) {
        IRequest request = requests.get(index);
        if (null == request) {
            Class<? extends IRequest> requestClass = requestClasses.get(index);
            if (null != requestClass) {
                request = instance(requestClass);
                request.init();
                requests.append(index,request);
                MercuryCore.logger.info("mercury", "Init request success, index is " + index + ".");
            }
        }
        return request;
    }

    /**
     * A second class for an index already used by the same type throws HandlerException before
     * anything is stored. The class is stored before the preload, so a failed instantiation leaves
     * it registered with no instance.
     */
    public static void install(Component component, Class clazz) {
        switch (component.type()) {
            case Parser:
                if (null != parserClasses.get(component.index()))
                    throw new HandlerException("已经存在序号为 " + component.index() + " 的Paser，无法附加，请检查");
                parserClasses.append(component.index(),clazz);
                MercuryCore.logger.info("mercury", "Add parser success, index is " + component.index() + ".");
                // 这里进行预装载，需要注意资源占用情况
                getParser(component.index());
                break;
            case Requester:
                if (null != requestClasses.get(component.index()))
                    throw new HandlerException("已经存在序号为 " + component.index() + " 的Requester，无法附加，请检查!");
                requestClasses.append(component.index(),clazz);
                MercuryCore.logger.info("mercury", "Add request success, index is " + component.index() + ".");
                getRequest(component.index());
                break;
        }
    }

    /**
     * Needs an accessible no-argument constructor; any reflection failure is rethrown as
     * HandlerException carrying the cause's message.
     */
    public static <T> T instance(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new HandlerException("组件实例化失败！ " + e.getMessage());
        }
    }

}
