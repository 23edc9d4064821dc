package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's task success listener (HMS core), which can't be had here.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
