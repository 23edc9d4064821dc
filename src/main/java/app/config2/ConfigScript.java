/*
 * Holds one configured script: a label, a ConfigScriptBody wrapping the script text, and a
 * ScriptInjectionTime in its execution field. Equality, hashing and the printed form use label,
 * body and execution in that order. body is compared by its own equals, which matches on the
 * script string alone.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigScript {
    public final ScriptInjectionTime execution;
    public final String label;
    public final ConfigScriptBody body;

    /**
     * Callers pass label, body, then execution, which is not the order the fields are declared in.
     */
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
        // The hash is (label*31+body)*31+execution, using 0 for each null.
        int result = (label != null ? label.hashCode() : 0);
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (execution != null ? execution.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigScript(label=" + this.label + ", body=" + this.body + ", execution=" + this.execution + ")";
    }

}
