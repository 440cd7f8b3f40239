// Stand-in for the APM SDK's fragment pop-back processor factory (its timing is not in the tree): each processor keeps
// whether it was started and stopped.
package processorfactory;

import androidx.fragment.app.Fragment;

import com.taobao.monitor.impl.processor.IProcessorFactory;
import com.taobao.monitor.impl.processor.fragmentload.FragmentModelLifecycle.IFragmentPopLifeCycle;

public class FragmentPopProcessorFactory implements IProcessorFactory<IFragmentPopLifeCycle> {
    @Override
    public IFragmentPopLifeCycle createProcessor() {
        return new Recorder();
    }

    public static class Recorder implements IFragmentPopLifeCycle {
        public boolean started;
        public boolean stopped;

        public void onFragmentStarted(Fragment fragment) { started = true; }
        public void onFragmentStopped(Fragment fragment) { stopped = true; }
    }
}
