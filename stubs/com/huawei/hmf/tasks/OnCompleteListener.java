package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMS task API com.huawei.hmf.tasks.OnCompleteListener (not served by any
 * registry): called when a task completes, successfully or not.
 *
 * @param <T> result type
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
