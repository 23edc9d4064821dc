package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's task failure listener (HMS core), which can't be had here.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
