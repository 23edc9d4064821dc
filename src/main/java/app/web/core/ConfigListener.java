/*
 * Callback that receives each newly loaded Config.
 */
package app.web.core;

import app.config2.Config;

public interface ConfigListener {
    void onChanged(Config config);
}
