package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's task (HMS core), which can't be had here: a task that has already
 * finished with a result or a failure, and calls the listeners added to it at once.
 */
public class Task<T> {

    private final T result;
    private final Exception failure;

    /**
     * HMS's Task is abstract, and only this stub builds one directly.
     */
    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (failure == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (failure != null) {
            listener.onFailure(failure);
        }
        return this;
    }
}
