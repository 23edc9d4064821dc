package app.core;

import app.injection.InjectionBucket;
import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjectionKt;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.mivario.mobile.framework.ui.webview.EvaluationCallback;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Intrinsics;
import lambdas.ObjectHolder;
import text.StringBuilderFactory;
import webapi.WebContainer;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScriptInjector {
    public CallbackBridge webViewHolder;
    public final InjectionBucket injectionSource;

    /**
     * Injections that have a result handler each run on their own. All other matching ones are
     * merged into a single script, each wrapped in try/catch so one throwing script cannot stop
     * the rest. The merged script runs last.
     */
    public final void injectScripts(String url, JsInjection.InjectionType type) {
        ObjectHolder combined = new ObjectHolder<>();
        combined.value = "";
        ArrayList list = new ArrayList<>();
        Iterator<JsInjection> iterator = injectionSource.filterByRunType(url, type).iterator();
        while (iterator.hasNext()) {
            JsInjection injection = iterator.next();
            if (!Intrinsics.areEqual(injection.getResultHandler(), JsInjectionKt.getEmptyResultHandler())) {
                list.add(injection);
                continue;
            }
            // Scripts without a result handler are merged into one guarded script
            combined.value = StringBuilderFactory.create((String) combined.value)
                    .append("try{" + injection.getScript() + "}catch(e){ console.log('Error in script " + injectionSource.getInjections().indexOf(injection)
                    + "'); console.log(e); }").toString();
        }
        // Nothing is added when no matching injection lacked a result handler.
        if (((String) combined.value).length() > 0) {
            list.add(new CombinedInjection(combined));
        }
        CallbackBridge holder = webViewHolder;
        // With no webViewHolder nothing is evaluated, and the collected scripts are dropped.
        if (holder != null) {
            for (JsInjection injection : (ArrayList<JsInjection>) list) {
                WebContainer.ScriptRunner runner = ((WebContainer) holder.target).scriptRunner;
                String script = injection.getScript();
                BinaryFunction handler = injection.getResultHandler();
                CustomizableWebView.ScriptEvaluator evaluator = (CustomizableWebView.ScriptEvaluator) runner;
                evaluator.this$0.evaluateJavascript(script, new EvaluationCallback<>(evaluator, handler));
            }
        }
    }

    public ScriptInjector(InjectionBucket injectionSource) {
        this.injectionSource = injectionSource;
    }
}
