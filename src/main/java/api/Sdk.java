/*
 * Declares nothing of its own, and its private constructor stops direct instantiation.
 */
package api;

import sdk.Analytics;

/**
 * The SDK facade under the name the SDK core uses: its nested types (Config, Event, Environment,
 * Message) and static calls are those of {@link Analytics}.
 */
public class Sdk extends Analytics {

    private Sdk() {
    }
}
