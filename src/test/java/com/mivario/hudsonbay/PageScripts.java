package com.mivario.hudsonbay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps every script a WebView evaluates with its callback, so that a test answers each evaluation
 * as the store's page would.
 */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    final List<String> scripts = new ArrayList<>();
    final List<ValueCallback<String>> callbacks = new ArrayList<>();
    final Set<Integer> answered = new HashSet<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        scripts.add(script);
        callbacks.add(callback);
    }

    int unanswered(String part) {
        for (int i = 0; i < scripts.size(); i++) {
            if (!answered.contains(i) && scripts.get(i).contains(part)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page answers each evaluation of a script containing part that it has not answered yet,
     * waiting for one while the main looper runs; returns the scripts the app evaluated in reply.
     */
    static String answer(WebView page, String part, String value) throws InterruptedException {
        PageScripts shadow = Shadow.extract(page);
        for (int i = 0; i < 300 && shadow.unanswered(part) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        int before = shadow.scripts.size();
        for (int i = shadow.unanswered(part); i >= 0 && i < before; i = shadow.unanswered(part)) {
            shadow.answered.add(i);
            shadow.callbacks.get(i).onReceiveValue(value);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", shadow.scripts.subList(before, shadow.scripts.size()));
    }
}
