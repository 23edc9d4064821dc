package app.config2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a script string. Two bodies are equal when their script fields match under Intrinsics.areEqual.
 */
public final class ConfigScriptBody {
    public final String script;
    // The script under the name the script injections read.
    public final String value;

    public ConfigScriptBody(final String script) {
        this.script = script;
        this.value = script;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof ConfigScriptBody) {
                final ConfigScriptBody configScriptBody = (ConfigScriptBody) other;
                if (Intrinsics.areEqual(this.script, configScriptBody.script)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final String script = this.script;
        // A null script hashes to 0, the same as no contribution.
        return (script != null) ? script.hashCode() : 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("ConfigScriptBody(script=").append(this.script).append(")").toString();
    }

}
