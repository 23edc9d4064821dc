package app.config2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable script entry. Instances are compared and hashed by label, body and execution; a field
 * added here must join equals and hashCode together.
 */
public final class ConfigScript {
    public final ScriptInjectionTime execution;
    public final String label;
    public final ConfigScriptBody body;

    public ConfigScript(final String label, final ConfigScriptBody body, final ScriptInjectionTime execution) {
        this.label = label;
        this.body = body;
        this.execution = execution;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof ConfigScript) {
                final ConfigScript configScript = (ConfigScript) other;
                if (Intrinsics.areEqual(this.label, configScript.label)) {
                    if (Intrinsics.areEqual(this.body, configScript.body)) {
                        if (Intrinsics.areEqual(this.execution, configScript.execution)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final String label = this.label;
        int hashCode = 0;
        int hashCode2;
        if (label != null) {
            hashCode2 = label.hashCode();
        } else {
            hashCode2 = 0;
        }
        final int n = hashCode2 * 31;
        final ConfigScriptBody body = this.body;
        int hashCode3;
        if (body != null) {
            hashCode3 = body.hashCode();
        } else {
            hashCode3 = 0;
        }
        final int n2 = (n + hashCode3) * 31;
        final ScriptInjectionTime execution = this.execution;
        if (execution != null) {
            hashCode = execution.hashCode();
        }
        return n2 + hashCode;
    }

    @Override
    public String toString() {
        return "ConfigScript(label=" + this.label + ", body=" + this.body + ", execution=" + this.execution + ")";
    }

}
