/*
 * Builds page injections from the app Config: login form detection and filling, biometric login,
 * username prefill, session checks, configured scripts, CSS and element hiding. It also builds the
 * fixed login and exported-API scripts. Some methods return one injection and others a list, to be
 * added to a bucket with add or addAll.
 */
package app.injection;

import app.config2.Config;
import app.config2.ConfigCssItem;
import app.config2.ConfigScript;
import app.config2.ConfigSelectorToRemove;
import com.mivario.mobile.framework.js.injections.JsInjection;

import java.util.List;

public interface InjectionFactory {
   JsInjection createBiometricInjection(Config config);

   JsInjection createCssInjection(List<ConfigCssItem> css);

   JsInjection createExportedApiScript();

   List<JsInjection> createFormInjections(Config config);

   List<JsInjection> createHideElementInjections(List<ConfigSelectorToRemove> selectors);

   List<JsInjection> createLoginInjections(Config config);

   JsInjection createLoginScript();

   JsInjection createPasswordCheckInjection(Config config);

   List<JsInjection> createScriptInjections(List<ConfigScript> scripts);

   JsInjection createSessionInjection(Config config);
}
