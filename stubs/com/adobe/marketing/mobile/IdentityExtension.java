package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for the analytics SDK 1.x's identity extension (that SDK is not served here): holds the
 * privacy status p, the stored identities h, i, k, l, o, the queue q of waiting events and the
 * configuration identity w; the SDK's work behind its methods is not here, so they do nothing and
 * answer null.
 */
public class IdentityExtension {
    public MobilePrivacyStatus p;
    public String h;
    public String i;
    public String k;
    public String l;
    public String o;
    public final List<Event> q = new ArrayList<>();
    public ConfigurationSharedStateIdentity w;

    /** Asked for the extension's executor. */
    public Executor c() {
        return null;
    }

    /** Asked for the shared state of the named module at an event. */
    public EventData d(String stateName, Event event) {
        return null;
    }

    /** Given a configuration identity to apply. */
    public void x(ConfigurationSharedStateIdentity identity) {
    }

    /** Asked for the extension's data store. */
    public LocalStorageService.DataStore o() {
        return null;
    }

    public void z(String value) {
    }

    public void w() {
    }

    /** Given state data to share at an event number. */
    public void b(int eventNumber, EventData state) {
    }

    /** Asked for the extension's state data. */
    public EventData t() {
        return null;
    }

    /** Given a response event's name, its data and the id of the event it answers. */
    public void p(String eventName, EventData data, String pairId) {
    }

    /** Asked for an event to queue for an event number. */
    public Event k(int eventNumber) {
        return null;
    }

    public void u() {
    }

    public void q() {
    }
}
