// Stand-in for the Weex engine's holder of a registered component class and the creator that makes it.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import java.lang.reflect.InvocationTargetException;

public class SimpleComponentHolder {
    private final Class<? extends WXComponent> componentClass;
    private final ComponentCreator creator;

    public SimpleComponentHolder(Class<? extends WXComponent> componentClass, ComponentCreator creator) {
        this.componentClass = componentClass;
        this.creator = creator;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return componentClass;
    }

    /**
     * Returns the creator's component as is; Weex's holder also binds itself to the component
     * before returning it.
     */
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData data)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return creator.createInstance(instance, parent, data);
    }
}
