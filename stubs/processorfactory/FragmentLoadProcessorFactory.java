// Stand-in for the APM SDK's fragment-load processor factory (its load timing is not in the tree): each processor
// keeps the lifecycle events it is told, "name@time".
package processorfactory;

import androidx.fragment.app.Fragment;

import com.taobao.monitor.impl.processor.IProcessorFactory;
import com.taobao.monitor.impl.processor.fragmentload.FragmentModelLifecycle.IFragmentLoadLifeCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Each createProcessor call gives a new Recorder whose callbacks ignore the fragment, so one
 * Recorder told of several fragments mixes their events in a single list, in call order.
 */
public class FragmentLoadProcessorFactory implements IProcessorFactory<IFragmentLoadLifeCycle> {
    @Override
    public IFragmentLoadLifeCycle createProcessor() {
        return new Recorder();
    }

    public static class Recorder implements IFragmentLoadLifeCycle {
        public final List<String> events = new ArrayList<>();

        private void add(String name, long time) {
            events.add(name + "@" + time);
        }

        public void onFragmentPreAttached(Fragment f, long t) { add("preAttached", t); }
        public void onFragmentAttached(Fragment f, long t) { add("attached", t); }
        public void onFragmentPreCreated(Fragment f, long t) { add("preCreated", t); }
        public void onFragmentCreated(Fragment f, long t) { add("created", t); }
        public void onFragmentActivityCreated(Fragment f, long t) { add("activityCreated", t); }
        public void onFragmentViewCreated(Fragment f, long t) { add("viewCreated", t); }
        public void onFragmentStarted(Fragment f, long t) { add("started", t); }
        public void onFragmentResumed(Fragment f, long t) { add("resumed", t); }
        public void onFragmentPaused(Fragment f, long t) { add("paused", t); }
        public void onFragmentStopped(Fragment f, long t) { add("stopped", t); }
        public void onFragmentSaveInstanceState(Fragment f, long t) { add("saveInstanceState", t); }
        public void onFragmentViewDestroyed(Fragment f, long t) { add("viewDestroyed", t); }
        public void onFragmentDestroyed(Fragment f, long t) { add("destroyed", t); }
        public void onFragmentDetached(Fragment f, long t) { add("detached", t); }
    }
}
