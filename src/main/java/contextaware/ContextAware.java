/*
 * Contract for objects that receive an Android Context through attach.
 */
package contextaware;

import android.content.Context;

public interface ContextAware {
    void attach(Context context);
}
