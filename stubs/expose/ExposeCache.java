// Stand-in for DinamicX's exposure cache (package "expose"; the exposure engine is not in the tree): it keeps
// whether it runs and how often it was asked to expose or refresh; it reports nothing.
package expose;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.dinamicx.widget.recycler.expose.ExposeHelperBuilder;

public class ExposeCache {
    public boolean started;
    public int exposed;
    public int refreshed;

    public ExposeCache(RecyclerView recyclerView, ExposeHelperBuilder builder) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void exposeCache() {
        exposed++;
    }

    public void refresh() {
        refreshed++;
    }
}
