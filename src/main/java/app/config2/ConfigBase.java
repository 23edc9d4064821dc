package app.config2;

import ja.f_2;

/**
 * Abstract base with no fields; both constructors have empty bodies.
 */
public abstract class ConfigBase {
    public ConfigBase(f_2 marker) {
    }

    public ConfigBase() {
    }
}
