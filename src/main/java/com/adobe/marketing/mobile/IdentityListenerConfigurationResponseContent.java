/*
 * Reacts to configuration response events by handing a Runnable to a.c().execute, so every change
 * to the IdentityExtension's fields happens inside that task. The task reads "global.privacy" from
 * the event data and falls back to the default status. On opt-out it may apply a
 * ConfigurationSharedStateIdentity built from the configuration shared state. When the status
 * differs from the stored p, the new status is saved. Then either the stored identities are
 * cleared and waiting events are answered, or a fresh event is queued, and q() runs after either
 * branch. A non-empty "experienceCloud.org" value then replaces w and calls u().
 */
package com.adobe.marketing.mobile;

import java.util.Iterator;

public class IdentityListenerConfigurationResponseContent extends ModuleEventListener<IdentityExtension> {
    public IdentityListenerConfigurationResponseContent(final IdentityExtension extension, final EventType type, final EventSource source) {
        super(extension, type, source);
    }

    /**
     * Handles configuration response events on the extension's executor: applies an opted-out
     * configuration identity, processes privacy status changes and refreshes the configuration
     * identity when an org id is present.
     */
    @Override
    public void d(final Event event) {
        // A null event is dropped before anything is scheduled.
        if (event == null) {
            return;
        }

        a.c().execute(new Runnable() {
            @Override
            public void run() {
                IdentityExtension extension = IdentityListenerConfigurationResponseContent.this.a;
                if (event != null) {
                    EventData eventData = event.g;
                    if (eventData != null) {
                        MobilePrivacyStatus defaultPrivacy = IdentityConstants.Defaults.a;
                        MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.a(eventData.g("global.privacy", defaultPrivacy.e));
                        MobilePrivacyStatus optOut = MobilePrivacyStatus.OPT_OUT;
                        if (privacyStatus.equals(optOut)) {
                            EventData configuration = extension.d("com.adobe.module.configuration", event);
                            EventData hubState = EventHub.s;
                            // The configuration identity is applied only when the shared state
                            // exists and has no "audience.server" key.
                            if (configuration != null && !configuration.a("audience.server")) {
                                ConfigurationSharedStateIdentity configIdentity = new ConfigurationSharedStateIdentity();
                                configIdentity.a(configuration);
                                // x() runs only if the identity built from the shared state itself
                                // carries opt-out, not merely the event data.
                                if (configIdentity.b.equals(optOut)) {
                                    extension.x(configIdentity);
                                }
                            }
                        }

                        // apply a changed privacy status
                        int eventNumber = event.i;
                        MobilePrivacyStatus newPrivacyStatus = MobilePrivacyStatus.a(eventData.g("global.privacy", defaultPrivacy.e));
                        // Only a change of status does the work below; a repeated status goes
                        // straight to the org check.
                        if (extension.p != newPrivacyStatus) {
                            extension.p = newPrivacyStatus;
                            Log.c("IdentityExtension",
                                    "processPrivacyChange : Processed privacy change request: [%d]. New privacy status is: (%s).",
                                    eventNumber, extension.p.e);
                            if (extension.p == optOut) {
                                // clear the stored identities
                                extension.h = null;
                                extension.i = null;
                                extension.k = null;
                                extension.l = null;
                                extension.o = null;
                                // With no data store the synced key is left in place, but the
                                // clearing and the replies still go on.
                                LocalStorageService.DataStore dataStore = extension.o();
                                if (dataStore != null) {
                                    dataStore.e("ADOBEMOBILE_AID_SYNCED");
                                }
                                extension.z(null);
                                extension.w();
                                extension.b(eventNumber, extension.t());

                                // answer queued events that have no base URL
                                Iterator<Event> iterator = extension.q.iterator();
                                // The explicit iterator lets answered events be removed from q
                                // while it is being walked.
                                while (iterator.hasNext()) {
                                    Event queuedEvent = iterator.next();
                                    EventData queuedData = queuedEvent.g;
                                    // Events whose data holds "baseurl" stay queued; events with
                                    // null data are answered and removed.
                                    if (queuedData != null && queuedData.a("baseurl")) {
                                        continue;
                                    }
                                    extension.p("IDENTITY_RESPONSE", queuedData, queuedEvent.f);
                                    iterator.remove();
                                }
                            } else if (StringUtils.a(extension.h)) {
                                // Reached for any status other than opt-out when StringUtils.a
                                // rejects h; the event from k() is added to q before u() is
                                // called.
                                Event queuedEvent = extension.k(eventNumber);
                                extension.q.add(queuedEvent);
                                extension.u();
                            }
                            extension.q();
                        }

                        // Runs for every response that carries data, whether or not the privacy
                        // status changed.
                        if (!StringUtils.a(eventData.g("experienceCloud.org", null))) {
                            (extension.w = new ConfigurationSharedStateIdentity()).a(eventData);
                            extension.u();
                        }
                    }
                }
            }
        });
    }
}
