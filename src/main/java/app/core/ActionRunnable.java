/*
 * Packs ten unrelated deferred jobs into one Runnable. Each constructor stores a target and a kind
 * code, and run() casts the target back to that constructor's type and does the matching job. Kind
 * 0 runs the host activity's web injections, redraws its visible sections and reposts itself every
 * 100 ms while redrawing is on. The other kinds time out a pending task, report a sign-in failure,
 * notify a cancel listener, warn about a slow intent, refresh installation or instance-ID state,
 * run a worker, or save a string queue to shared preferences.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import app.host.HostActivity;
import com.google.android.gms.common.ConnectionResult;
import installations.InstallationService;
import instanceid.ServiceConnectionBridge;
import messaging.PersistedQueue;
import sections.LoginSection;
import signin.SignInCallbacks;
import signin.SignInFlow;
import tabs.TabSection;
import tasks.CanceledListenerHolder;
import com.google.android.gms.tasks.TaskCompletionSource;
import transport.WorkStarter;
import workers.BackgroundWorker;

import com.mivario.mobile.framework.MainScreenPresenter;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Iterator;

public final class ActionRunnable implements Runnable {
    // Selects which piece of work run() performs
    public final int kind;
    /**
     * Object the job acts on. Its runtime type is fixed by the constructor that set kind, and
     * run() casts it without checking.
     */
    public final Object target;

    /**
     * Kind 4: run() calls the worker's perform() on whichever thread runs this Runnable.
     */
    public ActionRunnable(BackgroundWorker worker) {
        kind = 4;
        target = worker;
    }

    @Override
    public void run() {
        // Any kind outside 0–8 falls to the default branch, which treats the target as a
        // PersistedQueue. Only the queue constructor sets kind 9.
        switch (this.kind) {
            case 0: {
                InternalBrowser browser = ((HostActivity) this.target).internalBrowser;
                // The internal browser may be absent, so continuous injections run only when one
                // exists.
                if (browser != null) {
                    CustomizableWebView webView = browser.webView;
                    webView.runContinuousInjections();
                }
                MainScreenPresenter presenter = ((HostActivity) this.target).presenter;
                // While the presenter is suspended nothing is redrawn, but the repost check below
                // still runs, so the loop keeps ticking.
                if (!presenter.suspended) {
                    // The login screen and the tab sections are exclusive, so each tick redraws
                    // either the login section or every tab, never both.
                    if (presenter.showingLogin) {
                        LoginSection loginSection = presenter.loginSection;
                        loginSection.redraw();
                    } else {
                        Iterator<? extends TabSection> iterator = presenter.sections.iterator();
                        while (iterator.hasNext()) {
                            iterator.next().redraw();
                        }
                    }
                }
                HostActivity host = (HostActivity) this.target;
                // Reposting this same instance is what forms the loop. If redrawing is cleared or
                // the handler is null, the loop stops after this tick.
                if (host.redrawing) {
                    Handler handler = host.handler;
                    if (handler != null) {
                        // Repeat every 100 ms while redrawing is on
                        handler.postDelayed(this, 100L);
                    }
                }
                return;
            }
            case 1: {
                WorkStarter starter = (WorkStarter) this.target;
                // Passes the starter back into its own guard's runCriticalSection, so the
                // starter's work happens inside that method.
                starter.guard.runCriticalSection(starter);
                return;
            }
            case 2: {
                TaskCompletionSource source = (TaskCompletionSource) this.target;
                // trySetException returns false when the source already completed, so the warning
                // is logged only when this timeout fires first.
                if (source.trySetException(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                }
                return;
            }
            case 3: {
                SignInCallbacks callbacks = ((SignInFlow) this.target).callbacks;
                // Builds a fresh ConnectionResult with a fixed code and reports it as the sign-in
                // failure. Nothing is retried here.
                ConnectionResult outcome = new ConnectionResult(4);
                callbacks.onSignInFailed(outcome);
                return;
            }
            // Runs the worker synchronously on the current thread; any exception from perform()
            // propagates out of run().
            case 4:
                ((BackgroundWorker) this.target).perform();
                return;
            case 5:
                // The listener is read and called under the holder's lock, so a concurrent change
                // cannot swap it between the null check and the call.
                synchronized (((CanceledListenerHolder) this.target).lock) {
                    CanceledListenerHolder holder = (CanceledListenerHolder) this.target;
                    if (holder.listener != null) {
                        holder.listener.onCanceled();
                    }
                    return;
                }
            case 6: {
                ServiceConnectionBridge.PendingIntentRequest request = (ServiceConnectionBridge.PendingIntentRequest) this.target;
                String action = request.intent.getAction();
                // 61 is the combined length of the two fixed message parts (41 + 20).
                // String.valueOf turns a null action into "null", so the capacity still matches.
                int capacity = String.valueOf(action).length() + 61;
                Log.w("FirebaseInstanceId",
                        new StringBuilder(capacity).append("Service took too long to process intent: ").append(action)
                        .append(" App may get closed.").toString());
                // The request is finished after the warning is logged, on the same path, so a slow
                // intent is still completed.
                request.finish();
                return;
            }
            case 7: {
                InstallationService service = (InstallationService) this.target;
                // Calls registerOrRefresh with false. Any result or error is not handled here.
                service.registerOrRefresh(false);
                return;
            }
            // The token returned by getToken() is discarded; the call is made only for its
            // effects.
            case 8: {
                ((FirebaseInstanceId) this.target).getToken();
                return;
            }
            default: {
                PersistedQueue queue = (PersistedQueue) this.target;
                // Holds the list's monitor while joining, so writers that lock the same list
                // cannot change it mid-iteration.
                synchronized (queue.items) {
                    SharedPreferences.Editor editor = queue.prefs.edit();
                    String key = queue.key;
                    StringBuilder builder = new StringBuilder();
                    // Every item is followed by the separator, including the last. For example,
                    // items a and b with separator "," give "a,b,". An empty list stores "".
                    for (String item : queue.items) {
                        builder.append(item);
                        builder.append(queue.separator);
                    }
                    // commit() writes synchronously, and its boolean success result is ignored.
                    editor.putString(key, builder.toString()).commit();
                    return;
                }
            }
        }
    }

    /**
     * Kind 2: a timeout that fails the source with IOException("TIMEOUT") unless something
     * completed it first.
     */
    public ActionRunnable(TaskCompletionSource source) {
        kind = 2;
        this.target = source;
    }

    public ActionRunnable(CanceledListenerHolder holder) {
        kind = 5;
        target = holder;
    }

    public ActionRunnable(FirebaseInstanceId instanceId) {
        kind = 8;
        this.target = instanceId;
    }

    /**
     * Kind 0: the self-reposting redraw loop for the host activity. It needs host.handler set and
     * host.redrawing true in order to repeat.
     */
    public ActionRunnable(HostActivity host) {
        kind = 0;
        target = host;
    }

    public ActionRunnable(SignInFlow flow) {
        kind = 3;
        target = flow;
    }

    public ActionRunnable(ServiceConnectionBridge.PendingIntentRequest request) {
        kind = 6;
        this.target = request;
    }

    public ActionRunnable(InstallationService service) {
        kind = 7;
        this.target = service;
    }

    public ActionRunnable(WorkStarter starter) {
        kind = 1;
        this.target = starter;
    }

    /**
     * Kind 9: reaches run()'s default branch, which writes the whole queue under queue.key.
     */
    public ActionRunnable(PersistedQueue queue) {
        kind = 9;
        this.target = queue;
    }
}
