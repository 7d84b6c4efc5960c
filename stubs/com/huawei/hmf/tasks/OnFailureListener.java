package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMS task API com.huawei.hmf.tasks (not served by any registry): failure
 * callback of a Task.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
