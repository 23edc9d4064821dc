/*
 * Collects the injections that match a URL and injection type. Injections with their own result
 * handlers are evaluated one by one, and the rest are merged into a single script that is
 * evaluated once. Nothing is evaluated while webViewHolder is null, although the merged script is
 * still built.
 */
package app.core;

import app.injection.InjectionBucket;
import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjections;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.mivario.mobile.framework.ui.webview.EvaluationCallback;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import text.StringBuilderFactory;
import webstate.WebViewState;
import core.WebViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScriptInjector {
    public WebViewHolder webViewHolder;
    public final InjectionBucket injectionSource;

    public final void injectScripts(String url, JsInjection.InjectionType type) {
        // A Ref holder is used because the CombinedInjection keeps this reference and reads its
        // element when getScript() is called.
        Ref.ObjectRef combined = new Ref.ObjectRef<>();
        combined.element = "";
        ArrayList list = new ArrayList<>();
        Iterator<JsInjection> iterator = injectionSource.filterByRunType(url, type).iterator();
        // Each merged script is wrapped in its own try/catch, so one failing script does not stop
        // the others. It logs its index in the full injection list; for example, a failure at
        // index 2 logs "Error in script 2".
        while (iterator.hasNext()) {
            JsInjection injection = iterator.next();
            // An injection with a real result handler is evaluated alone, so its handler gets only
            // its own result.
            if (!Intrinsics.areEqual(injection.getResultHandler(), JsInjections.getEmptyResultHandler())) {
                list.add(injection);
                continue;
            }
            // Scripts without a result handler are merged into one guarded script
            combined.element = StringBuilderFactory.create((String) combined.element)
                    .append("try{" + injection.getScript() + "}catch(e){ console.log('Error in script " + injectionSource.getInjections().indexOf(injection)
                    + "'); console.log(e); }").toString();
        }
        // If every matching injection had a handler, or none matched, no combined injection is
        // added. Otherwise it goes last, after the injections that have handlers.
        if (((String) combined.element).length() > 0) {
            list.add(new CombinedInjection(combined));
        }
        WebViewHolder holder = webViewHolder;
        if (holder != null) {
            for (JsInjection injection : (ArrayList<JsInjection>) list) {
                // The runner is read from the holder's WebViewState target on each iteration, and
                // each script is passed to it together with its handler.
                WebViewState.InjectionListener runner = ((WebViewState) holder.target).scriptRunner;
                String script = injection.getScript();
                Function2 handler = injection.getResultHandler();
                runner.evaluate(script, handler);
            }
        }
    }

    public ScriptInjector(InjectionBucket injectionSource) {
        this.injectionSource = injectionSource;
    }
}
