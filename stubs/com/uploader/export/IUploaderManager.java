// Stand-in for the file upload SDK: the uploader that runs tasks.
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    boolean initialize(android.content.Context context, IUploaderDependency dependency);

    boolean isInitialized();

    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);
}
