package scheduler;

import io.reactivex.Scheduler;

import java.util.Objects;
import java.util.concurrent.Callable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.util.ExceptionHelper;

public final class SchedulerPlugins {
    /**
     * Calls the supplier once and returns its result. A failing call and a null result both end up
     * in the catch below, pass through ExceptionHelper.wrapOrThrow, and are thrown.
     */
    public static Scheduler requireScheduler(Callable<Scheduler> schedulerCallable) {
        try {
            Scheduler scheduler = schedulerCallable.call();
            // A null result throws here and so leaves through the same catch as a failing call.
            Objects.requireNonNull(scheduler, "Scheduler Callable result can't be null");
            return scheduler;
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * A null argument is replaced by a NullPointerException, so the handler never receives null.
     */
    public static void reportError(Throwable throwable) {
        // Errors that are not one of the known bug types get wrapped before reaching the handler
        Throwable e = throwable == null ? new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.") : (throwable instanceof OnErrorNotImplementedException || throwable instanceof IllegalStateException || throwable instanceof NullPointerException || throwable instanceof IllegalArgumentException || throwable instanceof CompositeException) ? throwable : new UndeliverableException(throwable);
        // Delivered on the calling thread to its own uncaught-exception handler, right after
        // printing.
        e.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
    }
}
