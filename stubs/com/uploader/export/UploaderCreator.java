// Stand-in for the file upload SDK's entry: the one uploader. There is no upload server here, so every task fails with a network error, told to its listener on the caller's handler (else the main thread).
package com.uploader.export;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UploaderCreator {
    private static final Manager MANAGER = new Manager();

    public static IUploaderManager get() {
        return MANAGER;
    }

    private static final class Manager implements IUploaderManager {
        private volatile IUploaderDependency dependency;

        @Override
        public boolean initialize(Context context, IUploaderDependency uploaderDependency) {
            dependency = uploaderDependency;
            return true;
        }

        @Override
        public boolean isInitialized() {
            return dependency != null;
        }

        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            target.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(task);
                    listener.onFailure(task, new TaskError("NETWORK", "no_server", "no upload server"));
                }
            });
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return task != null;
        }
    }
}
