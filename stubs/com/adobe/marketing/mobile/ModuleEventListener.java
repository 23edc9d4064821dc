package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's extension listener base (that SDK is not served here): keeps
 * the extension it was made for in a; subclasses receive events in d. The event type and source
 * it is made with are not kept: nothing reads them.
 */
public abstract class ModuleEventListener<T> {
    protected final T a;

    public ModuleEventListener(T extension, EventType type, EventSource source) {
        this.a = extension;
    }

    public abstract void d(Event event);
}
