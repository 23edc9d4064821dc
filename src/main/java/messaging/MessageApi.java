/*
 * The private constructor means no instance can be created from outside this class.
 */
package messaging;

import sdk.Analytics;

/**
 * The SDK facade under the name the campaign database uses for the inbox message type
 * ({@link Analytics.Message}).
 */
public class MessageApi extends Analytics {

    private MessageApi() {
    }
}
