/*
 * A StartContext subclass that exposes the inherited container as koinApp.
 */
package application;

import injector.Koin;
import injector.StartContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The container being started, as the Application names it; koinApp is its container.
 */
public final class KoinApplicationBuilder extends StartContext {
    /**
     * Captured when the object is constructed, so a later change to koin is not seen here.
     */
    public final Koin koinApp = koin;

    /**
     * The marker is not used; construction only runs the superclass's no-argument constructor.
     */
    public KoinApplicationBuilder(DefaultConstructorMarker marker) {
    }
}
