// Stand-in for the network SDK's thread pools (anet.channel.thread): the worker pool and the scheduler its tasks run on.
package anet.channel.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadPoolExecutorFactory {
    private static ExecutorService workerThreadPoolExecutor = Executors.newCachedThreadPool();
    public static ScheduledExecutorService scheduleThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
}
