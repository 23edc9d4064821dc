/*
 * Holds one process-wide mutable flag, pauseWebViewsWhileNotShown, in a single instance created at
 * class load with the flag false. The static get() and Companion.get() both return that same
 * object.
 */
package com.mivario.mobile.framework.experimental;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ExperimentalFlags {
    private static final ExperimentalFlags instance = new ExperimentalFlags(false, 1, null);

    public static final Companion Companion = new Companion(null);

    private boolean pauseWebViewsWhileNotShown;

    private ExperimentalFlags(boolean pauseWebViewsWhileNotShown) {
        this.pauseWebViewsWhileNotShown = pauseWebViewsWhileNotShown;
    }

    /**
     * When bit 1 of i is set, z is ignored and false is used. The shared instance passes 1, so its
     * flag starts false whatever z is.
     */
    public /* synthetic */ ExperimentalFlags(boolean z, int i, DefaultConstructorMarker sourceInfo) {
        this((i & 1) != 0 ? false : z);
    }

    /**
     * The shared instance, as Companion.get() gives it; Kotlin callers reach it by this name.
     */
    public static ExperimentalFlags get() {
        return instance;
    }

    public final boolean getPauseWebViewsWhileNotShown() {
        return this.pauseWebViewsWhileNotShown;
    }

    public final void setPauseWebViewsWhileNotShown(boolean z) {
        this.pauseWebViewsWhileNotShown = z;
    }

    @Keep
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ExperimentalFlags get() {
            return ExperimentalFlags.instance;
        }
    }
}
