// Stand-in for the names of the mini-app container's screens of its five app processes; no container runs them here,
// so they are plain classes that only name the processes.
package com.alibaba.triver.container;

public class TriverSubActivity {
    public static class TriverSubActivity1 extends TriverSubActivity {
    }

    public static class TriverSubActivity2 extends TriverSubActivity {
    }

    public static class TriverSubActivity3 extends TriverSubActivity {
    }

    public static class TriverSubActivity4 extends TriverSubActivity {
    }

    public static class TriverSubActivity5 extends TriverSubActivity {
    }
}
