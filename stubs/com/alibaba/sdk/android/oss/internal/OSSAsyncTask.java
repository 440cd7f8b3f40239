// Stand-in for the OSS Android SDK (OSSAsyncTask): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/** The handle of a request run in the background. */
public class OSSAsyncTask<T extends OSSResult> {
    private volatile boolean canceled;
    private Future<T> future;

    public void setFuture(Future<T> future) {
        this.future = future;
    }

    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return future != null && future.isDone();
    }

    public void waitUntilFinished() {
        try {
            future.get();
        } catch (Exception ignored) {
            // the callback has already been told
        }
    }

    public T getResult() throws ClientException, ServiceException {
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new ClientException(e.getMessage(), e, true);
        } catch (java.util.concurrent.CancellationException e) {
            throw new ClientException("task cancelled", e, true);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ClientException) {
                throw (ClientException) cause;
            }
            if (cause instanceof ServiceException) {
                throw (ServiceException) cause;
            }
            throw new ClientException(String.valueOf(cause), cause);
        }
    }
}
