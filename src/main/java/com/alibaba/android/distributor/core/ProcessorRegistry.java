/*
 * Keeps processor classes keyed by their @Processor value and creates each processor lazily.
 * register stores only the class; the first getProcessor for an id instantiates it, calls init
 * with Distributor2's Context, and caches the instance for later calls.
 */
package com.alibaba.android.distributor.core;

import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.galaxy.exception.HandlerException;

import java.util.HashMap;

/**
 * Process registry manager, which is in charge of managing all plugin processors.
 * 处理器注册器，这是个内部工具类，负责管理所有的收集到的插件的处理器
 */
public class ProcessorRegistry {

    /**
     * Created instances, filled only by getProcessor.
     */
    public static HashMap<String, IProcessor> processors = new HashMap<String, IProcessor>();

    public static HashMap<String, Class<? extends IProcessor>> processorClasses = new HashMap<String, Class<? extends IProcessor>>();

    public static IProcessor instantiate(Class<? extends IProcessor> clazz) {
        try {
            return clazz.newInstance();

        } catch (Exception e) {
            // Any reflection failure, such as a missing public no-argument constructor, is
            // rethrown unchecked.
            throw new HandlerException("Fail to instance this processor, because " + e.getMessage());
        }
    }

    /**
     * Registering an id that already exists first unregisters it, dropping any cached instance so
     * the next lookup builds the new class.
     */
    public static void register(Processor annotation, Class<? extends IProcessor> clazz) {
        if (processorClasses.get(annotation.value()) != null) {
            Distributor2.logger
                    .warning("distributor",
                            "This processor with value " + annotation.value()
                                    + " has been added, it will be uninstall first!");
            unregister(annotation.value());
        }
        processorClasses.put(annotation.value(), clazz);
        Distributor2.logger.info("distributor",
                "Add processer success, id is " + annotation.value() + ".");
    }

    public static void unregister(String id) {
        processors.remove(id);
        processorClasses.remove(id);
    }

    /**
     * Unknown ids return null. The first lookup of an id needs Distributor2 initialized, since
     * getInstance throws otherwise.
     */
    public static IProcessor getProcessor(String id) {
        IProcessor processor = processors.get(id);

        if (processor == null) {
            Class<? extends IProcessor> processorClass = processorClasses.get(id);
            if (processorClass != null) {

                // 实例化对象
                processor = instantiate(processorClass);

                // 执行一次初始化
                processor.init(Distributor2.getInstance().getContext());

                // 缓存对象
                processors.put(id, processor);

                Distributor2.logger.info("distributor", "Init processer success, id is " + id + ".");
            }
        }

        return processor;
    }
}
