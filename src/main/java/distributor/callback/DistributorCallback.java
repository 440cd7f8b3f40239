/*
 * Logs the outcome of a named task at info level through the distributor's logger, under the tag
 * distributor. The failure or success text is followed by the result's string form.
 */
package distributor.callback;

import com.alibaba.android.distributor.core.Distributor2;
import com.alibaba.android.galaxy.facade.ICallback;

public class DistributorCallback implements ICallback {

    public final Distributor2 distributor;
    public final String taskName;

    public DistributorCallback(Distributor2 distributor, String taskName) {
        this.distributor = distributor;
        this.taskName = taskName;
    }

    @Override
    public void onFail(Object fail) {
        distributor.logger.info("distributor", taskName + " 处理任务失败，结果 : " + fail);
    }

    @Override
    public void onSuccess(Object success) {
        distributor.logger.info("distributor", taskName + " 处理任务成功，结果 : " + success);
    }
}
