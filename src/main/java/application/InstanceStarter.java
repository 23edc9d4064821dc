/*
 * Adds nothing to CreateContextAction; it only passes the builder to the base class.
 */
package application;

import injector.CreateContextAction;

/**
 * Makes the singles that are created at start, for the Application's container start.
 */
public final class InstanceStarter extends CreateContextAction {

    public InstanceStarter(KoinApplicationBuilder builder) {
        super(builder);
    }
}
