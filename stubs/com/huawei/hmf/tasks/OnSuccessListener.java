package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMS task API com.huawei.hmf.tasks (not served by any registry): success
 * callback of a Task.
 *
 * @param <T> result type
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
