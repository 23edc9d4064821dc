/*
 * Adapts the three outcome listeners onto a TaskImpl, so one object can be registered for all of
 * them. Each callback forwards straight to result and never touches continuation.
 */
package tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Links a source task to the task its continuation produces: the continuation's own task reports
 * back here, and its success, failure or cancellation completes result the same way.
 */
public final class ContinuationListener<T> implements OnSuccessListener<T>, OnFailureListener, OnCanceledListener {
    public final Object continuation;
    public final TaskImpl<T> result;

    public ContinuationListener(Object continuation, TaskImpl<T> result) {
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public void onSuccess(T value) {
        // Whichever outcome arrives first completes result; how repeated calls are handled is left
        // to TaskImpl.
        result.setResult(value);
    }

    @Override
    public void onFailure(Exception exception) {
        result.setException(exception);
    }

    @Override
    public void onCanceled() {
        result.cancel();
    }
}
