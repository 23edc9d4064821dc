package tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * A task under the name the merged task runnables use for it (many lines): the add*Listener
 * methods hand on to the library task's addOn*Listener.
 */
public abstract class TaskHandle<T> extends Task<T> {
    public final Task<T> addSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(executor, listener);
    }

    public final Task<T> addFailureListener(Executor executor, OnFailureListener listener) {
        return addOnFailureListener(executor, listener);
    }

    public final Task<T> addCanceledListener(Executor executor, OnCanceledListener listener) {
        return addOnCanceledListener(executor, listener);
    }
}
