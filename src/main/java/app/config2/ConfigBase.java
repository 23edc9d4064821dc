/*
 * Empty abstract base: both constructors do nothing, and the marker argument is ignored.
 */
package app.config2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConfigBase {
    public ConfigBase(DefaultConstructorMarker marker) {
    }

    public ConfigBase() {
    }
}
