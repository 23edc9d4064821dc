/*
 * Packs fourteen deferred jobs into one Runnable. Each constructor fixes kind plus two operands,
 * and run() casts them back and performs the job. Most kinds drive task chains: running a
 * Continuation or SuccessContinuation, notifying success, failure or completion listeners under
 * their locks, or running a Callable into a task. The rest run a redraw loop, finish a scheduled
 * job, bind or time out a messenger IPC connection, finish a sign-in, pass an event to its
 * handler, or fetch a token when auto-init is on. The operand order differs per constructor, so
 * first and second only have meaning together with kind.
 */
package app.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.internal.IAccountAccessor;
import account.AccountReply;
import authreply.SignInReply;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import ipc.IpcConnection;
import ipc.IpcConnectionTask;
import ipc.IpcException;
import ipc.IpcRequest;
import signin.SignInCallbacks;
import signin.SignInFlow;
import tasks.CompleteListenerHolder;
import tasks.ContinuationListener;
import com.google.android.gms.tasks.OnFailureListener;
import tasks.FailureListenerHolder;
import tasks.SuccessListenerHolder;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.RuntimeExecutionException;
import tasks.TaskExecutorPool;
import com.google.android.gms.tasks.Task;
import tasks.TaskImpl;
import tasks.ContinueWithTag;
import tasks.SuccessTag;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.common.api.Scope;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class DispatchTask implements Runnable {
    // Selects which piece of work run() performs
    public final int kind;
    /**
     * First operand: the page, service, connection, reply, task, entry or messaging object,
     * depending on kind.
     */
    public final Object first;
    /**
     * Second operand. For the task kinds this is the listener or holder; otherwise it is the
     * handler, job parameters, binder, request, sign-in flow, Callable, event or instance ID.
     */
    public final Object second;

    /**
     * Kind 0: a redraw loop that reposts itself on the given handler.
     */
    public DispatchTask(BrowserPage page, Handler handler) {
        kind = 0;
        first = page;
        second = handler;
    }

    private void notifySuccess() {
        // Kind 9 body. The lock is held across the null check and the call, and getResult() is
        // only called while a listener is still registered.
        synchronized (((SuccessListenerHolder) this.second).lock) {
            SuccessListenerHolder holder = (SuccessListenerHolder) this.second;
            if (holder.listener != null) {
                holder.listener.onSuccess(((Task) first).getResult());
            }
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                BrowserPage page = (BrowserPage) first;
                // Once page.redrawing turns false the handler is not reposted, which ends the loop
                // after the current tick.
                if (page.redrawing) {
                    InternalBrowser browser = page.browser;
                    CustomizableWebView webView = browser.webView;
                    webView.runContinuousInjections();
                    // Keep redrawing every 100 ms while the page asks for it
                    ((Handler) this.second).postDelayed(this, 100L);
                }
                return;
            }
            case 1: {
                JobService service = (JobInfoSchedulerService) first;
                JobParameters params = (JobParameters) this.second;
                // The false argument tells the JobService the job does not need rescheduling.
                service.jobFinished(params, false);
                return;
            }
            case 2: {
                IpcConnection connection = (IpcConnection) first;
                IBinder binder = (IBinder) this.second;
                // The connection's monitor is held for the whole bind, so this cannot interleave
                // with the timeout kind, which takes the same lock.
                synchronized (connection) {
                    // A null binder fails the connection at once instead of building a messenger
                    // wrapper.
                    if (binder == null) {
                        connection.fail(0, "Null service connection");
                        return;
                    }
                    try {
                        // Wrapping the binder can throw RemoteException, and its message becomes
                        // the failure reason.
                        connection.messenger = new HandleWrapper(binder);
                    } catch (RemoteException e) {
                        connection.fail(0, e.getMessage());
                        return;
                    }
                    // State is set to 2 only after the messenger is in place. Then a follow-up
                    // IpcConnectionTask is queued on the client's executor instead of running
                    // inline.
                    connection.state = 2;
                    connection.client.executor.execute(new IpcConnectionTask(connection, 1));
                }
                return;
            }
            case 3: {
                IpcConnection connection = (IpcConnection) first;
                // Only the id is taken from the request. The request is looked up again under the
                // lock, so one that was already answered and removed is skipped.
                int requestId = ((IpcRequest) this.second).requestId;
                synchronized (connection) {
                    IpcRequest request = connection.pendingRequests.get(requestId);
                    if (request != null) {
                        Log.w("MessengerIpcClient",
                                new StringBuilder(31).append("Timing out request: ").append(requestId).toString());
                        // The entry is removed before the request is failed, so a late reply
                        // cannot find it. releaseIfIdle then runs with one pending request fewer.
                        connection.pendingRequests.remove(requestId);
                        request.fail(new IpcException(3, "Timed out waiting for response"));
                        connection.releaseIfIdle();
                    }
                }
                return;
            }
            case 4: {
                SignInFlow flow = (SignInFlow) this.second;
                SignInReply reply = (SignInReply) first;
                ConnectionResult outcome = reply.connectionOutcome;
                // There are two outcome checks: first the sign-in outcome, then the
                // account-resolution outcome. The first failing one is what onSignInFailed
                // receives.
                if (outcome.isSuccess()) {
                    AccountReply accountReply = reply.accountReply;
                    outcome = accountReply.connectionOutcome;
                    if (outcome.isSuccess()) {
                        SignInCallbacks callbacks = flow.callbacks;
                        IAccountAccessor accessor = accountReply.getAccountAccessor();
                        Set<Scope> scopes = flow.scopes;
                        SignInCallbacks listener =
                                callbacks;
                        // A missing accessor or scope set is reported as a failure with a fresh
                        // ConnectionResult(4), even though both outcomes succeeded.
                        if (accessor != null && scopes != null) {
                            listener.accountAccessor = accessor;
                            listener.scopes = scopes;
                            // Accessor and scopes are stored on the listener either way. The
                            // remote service is requested now only if the listener is already
                            // connected.
                            if (listener.connected) {
                                listener.client.getRemoteService(accessor, scopes);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess",
                                    new Exception());
                            listener.onSignInFailed(new ConnectionResult(4));
                        }
                    } else {
                        String description = String.valueOf(outcome);
                        // 48 is the length of the fixed message prefix.
                        int capacity = description.length() + 48;
                        Log.wtf("SignInCoordinator",
                                new StringBuilder(capacity).append("Sign-in succeeded with resolve account failure: ")
                                        .append(description).toString(), new Exception());
                        flow.callbacks.onSignInFailed(outcome);
                    }
                } else {
                    flow.callbacks.onSignInFailed(outcome);
                }
                // This runs on every path through this case, so the sign-in client is disconnected
                // whether sign-in succeeded or failed.
                flow.signInClient.disconnect();
                return;
            }
            case 5:
                // A canceled source task cancels the result without calling the continuation.
                if (((Task) first).isCanceled()) {
                    ((ContinuationListener) this.second).result.cancel();
                } else {
                    Object value;
                    try {
                        // then() receives the finished task itself, so it can inspect a failed
                        // source and may throw when it reads the result.
                        value = ((Continuation) ((ContinuationListener) this.second).continuation)
                                .then((Task) first);
                    } catch (RuntimeExecutionException e) {
                        // RuntimeExecutionException wraps the source's failure. An Exception cause
                        // is unwrapped so the result fails with the original error; any other
                        // cause keeps the wrapper.
                        if (e.getCause() instanceof Exception) {
                            ((ContinuationListener) this.second).result.setException((Exception) e.getCause());
                        } else {
                            ((ContinuationListener) this.second).result.setException(e);
                        }
                        return;
                    } catch (Exception e) {
                        ((ContinuationListener) this.second).result.setException(e);
                        return;
                    }
                    ((ContinuationListener) this.second).result.setResult(value);
                }
                return;
            case 6: {
                Task next;
                try {
                    // Unlike kind 5, cancellation of the source is not checked first; the
                    // continuation receives the task and returns the next task.
                    next = (Task) ((Continuation) ((ContinuationListener) this.second).continuation)
                            .then((Task) first);
                } catch (RuntimeExecutionException e) {
                    // Same unwrapping as kind 5: an Exception cause replaces the wrapper, and any
                    // other cause is kept wrapped.
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationListener) this.second).result.setException((Exception) e.getCause());
                    } else {
                        ((ContinuationListener) this.second).result.setException(e);
                    }
                    return;
                } catch (Exception e) {
                    ((ContinuationListener) this.second).result.setException(e);
                    return;
                }
                // A null next task fails the chain through the listener's onFailure instead of
                // throwing out of run().
                if (next == null) {
                    ((ContinuationListener) this.second).onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    // The listener subscribes to success, failure and cancel of the next task on
                    // TaskExecutorPool.immediate, so the result follows whichever outcome that
                    // task reaches.
                    Executor executor = TaskExecutorPool.immediate;
                    next.addOnSuccessListener(executor, (ContinuationListener) this.second);
                    next.addOnFailureListener(executor, (ContinuationListener) this.second);
                    next.addOnCanceledListener(executor, (ContinuationListener) this.second);
                }
                return;
            }
            case 7:
                // Lock, then null check, as in kinds 8 and 9. A listener cleared under the same
                // lock is not called.
                synchronized (((CompleteListenerHolder) this.second).lock) {
                    CompleteListenerHolder holder = (CompleteListenerHolder) this.second;
                    if (holder.listener != null) {
                        holder.listener.onComplete((Task) first);
                    }
                }
                return;
            case 8:
                synchronized (((FailureListenerHolder) this.second).lock) {
                    FailureListenerHolder holder = (FailureListenerHolder) this.second;
                    if (holder.listener != null) {
                        OnFailureListener callback = holder.listener;
                        Exception exception = ((Task) first).getException();
                        // A missing exception throws NullPointerException("null reference") while
                        // the lock is held, instead of calling the listener with null.
                        Objects.requireNonNull(exception, "null reference");
                        callback.onFailure(exception);
                    }
                }
                return;
            case 9:
                notifySuccess();
                return;
            // Kind 10: the SuccessContinuation receives the source's result value, not the task.
            case 10: {
                Task next;
                // Unlike kinds 5 and 6, errors here go through the listener's onFailure. A
                // CancellationException thrown by the continuation cancels the result instead of
                // failing it.
                try {
                    next = (Task) ((SuccessContinuation) ((ContinuationListener) this.second).continuation)
                            .then(((Task) first).getResult());
                } catch (RuntimeExecutionException e) {
                    // An Exception cause is unwrapped before onFailure; any other cause is passed
                    // with its wrapper.
                    if (e.getCause() instanceof Exception) {
                        ((ContinuationListener) this.second).onFailure((Exception) e.getCause());
                    } else {
                        ((ContinuationListener) this.second).onFailure(e);
                    }
                    return;
                } catch (CancellationException e) {
                    ((ContinuationListener) this.second).result.cancel();
                    return;
                } catch (Exception e) {
                    ((ContinuationListener) this.second).onFailure(e);
                    return;
                }
                // As in kind 6, a null next task fails the chain and a non-null one is subscribed
                // for all three outcomes.
                if (next == null) {
                    ((ContinuationListener) this.second).onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    Executor executor = TaskExecutorPool.immediate;
                    next.addOnSuccessListener(executor, (ContinuationListener) this.second);
                    next.addOnFailureListener(executor, (ContinuationListener) this.second);
                    next.addOnCanceledListener(executor, (ContinuationListener) this.second);
                }
                return;
            }
            case 11:
                // The Callable runs on this thread, and its value or error completes the task.
                // Throwables that are not Exceptions are wrapped in RuntimeException, so the task
                // still completes.
                try {
                    ((TaskImpl) first).setResult(((Callable) this.second).call());
                } catch (Exception e) {
                    ((TaskImpl) first).setException(e);
                } catch (Throwable t) {
                    ((TaskImpl) first).setException(new RuntimeException(t));
                }
                return;
            case 12: {
                // The entry's key is the handler that receives the event; the entry's value is not
                // used.
                Map.Entry entry = (Map.Entry) first;
                Event event = (Event) this.second;
                ((EventHandler) entry.getKey()).handle(event);
                return;
            }
            default: {
                FirebaseMessaging messaging = (FirebaseMessaging) first;
                FirebaseInstanceId instanceId = (FirebaseInstanceId) this.second;
                // A token is fetched only while auto-init is enabled, and the returned value is
                // discarded.
                if (messaging.isAutoInitEnabled()) {
                    instanceId.getToken();
                }
                return;
            }
        }
    }

    /**
     * Kind 5: a Continuation whose return value becomes the result.
     */
    public DispatchTask(ContinuationListener listener, Task task) {
        kind = 5;
        second = listener;
        first = task;
    }

    /**
     * Kind 6: the tag only selects this overload and is not stored; the continuation must return a
     * Task.
     */
    public DispatchTask(ContinuationListener listener, Task task, ContinueWithTag tag) {
        kind = 6;
        second = listener;
        first = task;
    }

    /**
     * Kind 10: the tag only selects this overload; the continuation is a SuccessContinuation
     * returning a Task.
     */
    public DispatchTask(ContinuationListener listener, Task task, SuccessTag tag) {
        kind = 10;
        second = listener;
        first = task;
    }

    public DispatchTask(CompleteListenerHolder holder, Task task) {
        kind = 7;
        second = holder;
        first = task;
    }

    public DispatchTask(FailureListenerHolder holder, Task task) {
        kind = 8;
        second = holder;
        first = task;
    }

    public DispatchTask(SuccessListenerHolder holder, Task task) {
        kind = 9;
        second = holder;
        first = task;
    }

    /**
     * Kind 11: stores the task in first and the Callable in second, in the same order as the
     * parameters.
     */
    public DispatchTask(TaskImpl task, Callable callable) {
        kind = 11;
        first = task;
        second = callable;
    }

    public DispatchTask(JobInfoSchedulerService service, JobParameters params) {
        kind = 1;
        first = service;
        second = params;
    }

    /**
     * Kind 13 reaches run()'s default branch, since no case label matches it.
     */
    public DispatchTask(FirebaseMessaging messaging, FirebaseInstanceId instanceId) {
        kind = 13;
        first = messaging;
        second = instanceId;
    }

    public DispatchTask(IpcConnection connection, IBinder binder) {
        kind = 2;
        first = connection;
        second = binder;
    }

    public DispatchTask(IpcConnection connection, IpcRequest request) {
        kind = 3;
        first = connection;
        second = request;
    }

    /**
     * The flow is passed first but stored in second, and the reply goes into first.
     */
    public DispatchTask(SignInFlow flow, SignInReply reply) {
        kind = 4;
        second = flow;
        first = reply;
    }

    public DispatchTask(Map.Entry entry, Event event) {
        kind = 12;
        first = entry;
        second = event;
    }
}
