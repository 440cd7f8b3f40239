/*
 * Factory that creates launcher processors for the monitor only while
 * DynamicConstants.needLauncher is set, and returns null otherwise. DynamicConstants.needLauncher
 * is read on every call, so a change to it affects later calls, and callers must handle a null
 * result.
 */
package monitor.launcher;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.IProcessorFactory;
import com.taobao.monitor.impl.processor.launcher.LauncherProcessor;
import com.taobao.monitor.impl.processor.launcher.LinkManagerProcessor;

public class LauncherProcessorFactory implements IProcessorFactory<LauncherProcessor> {

    public LauncherProcessor createNamedProcessor (String name) {
        // The name is passed to the LinkManagerProcessor constructor; null is returned when the
        // launcher is not needed.
        return DynamicConstants.needLauncher? new LinkManagerProcessor(name) : null;
    }

    public LauncherProcessor createLinkManagerProcessor() {
        /**
         * 如果不选择启动器,返回一个空对象
         */
        return DynamicConstants.needLauncher? new LinkManagerProcessor() : null;
    }

    @Override
    public LauncherProcessor createProcessor() {
        // Unlike the two methods above, this one creates a plain LauncherProcessor rather than a
        // LinkManagerProcessor.
        return DynamicConstants.needLauncher? new LauncherProcessor() : null;
    }
}
