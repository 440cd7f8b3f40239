/*
 * A singleton console that passes showInfo to a delegate. The delegate does nothing by default; it
 * is an ActivityConsoleManager when DynamicConstants.needFileLog is true at the time the instance
 * is created.
 */
package com.taobao.monitor.impl.data.newvisible;

import com.taobao.monitor.impl.common.DynamicConstants;

public class VisibleConsoleProxy implements IConsole{

    public static class InstanceHolder{
        /**
         * Built on first access to the holder class, so class initialization makes creation happen
         * once.
         */
        public static final VisibleConsoleProxy INSTANCE = new VisibleConsoleProxy();
    }

    public static IConsole instance(){
        return InstanceHolder.INSTANCE;
    }

    public IConsole delegate = new IConsole() {
        @Override
        public void showInfo(String info) {
        }
    };

    private VisibleConsoleProxy(){
        // The flag is read only here, so later changes do not swap the delegate.
        if(DynamicConstants.needFileLog) {
            delegate = new ActivityConsoleManager();
        }
    }

    @Override
    public void showInfo(String info) {
        delegate.showInfo(info);
    }
}
