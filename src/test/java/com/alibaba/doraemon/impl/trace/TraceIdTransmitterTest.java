/*
 * Each test uses a single-thread executor, so all its tasks run on one worker thread and a later
 * task sees any trace id an earlier task left there. Every test sets an id on the test thread,
 * wraps work, clears the test thread's id, and then checks what the worker sees.
 */
package com.alibaba.doraemon.impl.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Part sdk-alibaba: work handed to another thread runs under the trace id of the thread that handed it over. */
@RunWith(RobolectricTestRunner.class)
public class TraceIdTransmitterTest {

    @Test
    public void wrappedWorkRunsUnderItsSubmittersTraceIdWhichIsClearedAfter() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            TraquarkContext.setTraceId("trace-7");
            // Wrapped while the test thread's id is trace-7, so the wrapper must capture the id at
            // wrap time, not read it at run time.
            Callable<?> wrapped = TraceIdTransmitter.wrapCallable(TraquarkContext::getTraceId);
            // Clearing the id before submitting shows that the worker's value can only come from
            // what the wrapper captured.
            TraquarkContext.setTraceId(null);
            Callable<?> unwrapped = TraquarkContext::getTraceId;

            assertEquals("trace-7", pool.submit(wrapped).get());
            // Runs after the wrapped task on the same worker; null shows that the worker's id was
            // reset when the wrapped task ended.
            assertNull(pool.submit(unwrapped).get());

            // Wrapped while the test thread has no id, so the worker must see null too.
            Callable<?> plain = TraceIdTransmitter.wrapCallable(TraquarkContext::getTraceId);
            assertNull(pool.submit(plain).get());
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void aWrappedTaskThatFailsLeavesItsThreadWithoutATraceId() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            TraquarkContext.setTraceId("trace-8");
            Runnable failing = TraceIdTransmitter.wrapRunnable(() -> {
                throw new IllegalStateException("task failed");
            });
            TraquarkContext.setTraceId(null);

            // The task's exception surfaces from get as an ExecutionException, which is expected
            // and swallowed so the next check can run on the same worker.
            try {
                pool.submit(failing).get();
            } catch (ExecutionException expected) {
            }

            Callable<?> unwrapped = TraquarkContext::getTraceId;
            // The worker's id is cleared even when the wrapped task throws.
            assertNull(pool.submit(unwrapped).get());
        } finally {
            pool.shutdown();
        }
    }
}
