// Stand-in for the phone maker's tasks library: told why a task failed.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
