/*
 * Turns a Config into the JS injections for login, session tracking, custom scripts, CSS and
 * element hiding. The login-related creators take their selector-based scripts from
 * buildFirstStageScript and buildSecondStageScript. They wrap those scripts in listener,
 * form-fill, biometric or prefill injections backed by the shared repositories and
 * BiometricsManager. Where a login feature is off or unconfigured, the creators return
 * NoOpInjection.INSTANCE or an empty list rather than null. The fixed scripts are read from assets
 * through AssetsLoader.
 */
package app.injection;

import app.config2.Config;
import app.config2.ConfigAuthSelectorsFirstStage;
import app.config2.ConfigAuthSelectorsSecondStage;
import app.config2.ConfigCssItem;
import app.config2.ConfigLoggedInCheck;
import app.config2.ConfigLoginInfo;
import app.config2.ConfigScript;
import app.config2.ConfigSelectorToRemove;
import app.host.TransportUtils;
import assets.AssetsLoader;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import biometrics.BiometricsManager;
import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.ScriptInjection;
import util.DateFormats;
import injection.BiometricLoginInjection;
import injection.LoginInfoInjection;
import injection.OnceFormFillInjection;
import injection.PresetFillInjection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import kotlin.text.StringsKt;
import login.LoginInfoRepository;
import repository.SessionStateRepository;
import text.StringBuilderFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LoginInjectionFactory implements InjectionFactory {
   public final AssetsLoader assetsLoader;
   public final SessionStateRepository sessionStateRepository;
   public final LoginInfoRepository loginInfoRepository;
   public final BiometricsManager biometricsManager;

   public LoginInjectionFactory(AssetsLoader assetsLoader, SessionStateRepository sessionStateRepository, LoginInfoRepository loginInfoRepository, BiometricsManager biometricsManager) {
      Intrinsics.checkNotNullParameter(assetsLoader, "assetsLoader");
      Intrinsics.checkNotNullParameter(sessionStateRepository, "sessionStateRepository");
      Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
      Intrinsics.checkNotNullParameter(biometricsManager, "biometricsManager");
      this.assetsLoader = assetsLoader;
      this.sessionStateRepository = sessionStateRepository;
      this.loginInfoRepository = loginInfoRepository;
      this.biometricsManager = biometricsManager;
   }

   /**
    * Always returns two entries, first stage then second stage; NoOpInjection.INSTANCE fills the
    * slot of a stage that is not configured, so positions stay fixed. The first stage needs form
    * detection enabled and pairs its script with a PresaveListenerInjection. The second stage
    * needs second-stage selectors and pairs its script with a PresaveSelectorInjection built from
    * the password and submit selectors.
    */
   @Override
   public List<JsInjection> createLoginInjections(Config config) {
      Intrinsics.checkNotNullParameter(config, "config");
      ArrayList<JsInjection> injections = new ArrayList<>();
      JsInjection injection;
      if (config.login != null && config.login.getLoggedOutCheck() != null && config.login.getLoggedOutCheck().isFormDetectionEnabled) {
         // buildFirstStageScript throws IllegalArgumentException on partial first-stage selectors,
         // and that exception leaves this method.
         String firstStageScript = this.buildFirstStageScript(config.login.getLoggedOutCheck());
         PresaveListenerInjection listenerInjection = new PresaveListenerInjection();
         injection = new PresetFillInjection(firstStageScript, listenerInjection);
      } else {
         injection = NoOpInjection.INSTANCE;
      }

      injections.add(injection);
      if (config.login != null && config.login.getLoggedOutCheck() != null && config.login.getLoggedOutCheck().authSelectorsSecondStage != null) {
         String secondStageScript = this.buildSecondStageScript(config.login.getLoggedOutCheck());
         // Not null here, because buildSecondStageScript returns null only when
         // authSelectorsSecondStage is null, which the condition above rules out.
         Intrinsics.checkNotNull(secondStageScript);
         ConfigAuthSelectorsSecondStage secondStage = config.login.getLoggedOutCheck().authSelectorsSecondStage;
         String passwordFieldSelector = secondStage.passwordFieldSelector;
         String submitButtonSelector = secondStage.submitButtonSelector;
         PresaveSelectorInjection selectorInjection = new PresaveSelectorInjection(passwordFieldSelector, submitButtonSelector);
         injection = new PresetFillInjection(secondStageScript, selectorInjection);
      } else {
         injection = NoOpInjection.INSTANCE;
      }

      injections.add(injection);
      return injections;
   }

   /**
    * Builds one injection per configured script, keeping their order. The execution ordinal picks
    * when each runs: 0 gives a Start ScriptInjection, 1 an End ScriptInjection and 2 a
    * UrlScopedInjection. Any other ordinal throws NoWhenBranchMatchedException.
    */
   @Override
   public List<JsInjection> createScriptInjections(List<ConfigScript> scripts) {
      Intrinsics.checkNotNullParameter(scripts, "scripts");
      // The capacity is the size of the scripts collection, with 10 as the fallback for a
      // non-collection iterable.
      ArrayList<JsInjection> injections = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(scripts, 10));
      Iterator<ConfigScript> iterator = scripts.iterator();

      while (iterator.hasNext()) {
         ConfigScript script = iterator.next();
         JsInjection injection;
         switch (script.execution.ordinal()) {
            case 0:
               injection = new ScriptInjection(script.body.script, ScriptInjection.InjectionPoint.Start, null, null, 12);
               break;
            case 1:
               injection = new ScriptInjection(script.body.script, ScriptInjection.InjectionPoint.End, null, null, 12);
               break;
            case 2:
               injection = new UrlScopedInjection(script.body.script, null, null, 0L, 14);
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }

         injections.add(injection);
      }

      return injections;
   }

   /**
    * Builds one UrlScopedInjection per selector, each a JS snippet that hides matching elements
    * with display none and important priority. Without a sub-selector, an element is hidden when
    * innerHtmlToCheck is empty or appears as a whole word, case-insensitively, in its innerHTML.
    * With a sub-selector, the element must contain a match for it, and a non-empty
    * innerHtmlToCheck is tested against that match's innerHTML instead.
    */
   @Override
   public List<JsInjection> createHideElementInjections(List<ConfigSelectorToRemove> selectors) {
      Intrinsics.checkNotNullParameter(selectors, "selectors");
      int size = CollectionsKt.collectionSizeOrDefault(selectors, 10);
      ArrayList<JsInjection> injections = new ArrayList<>(size);
      Iterator<ConfigSelectorToRemove> iterator = selectors.iterator();

      while (iterator.hasNext()) {
         ConfigSelectorToRemove selector = iterator.next();
         StringBuilder executeCode = new StringBuilder();
         executeCode.append(StringBuilderFactory.create("var elems = document.querySelectorAll('").append(DateFormats.escapeJs(selector.selectorToRemove)).append("');").toString());
         executeCode.append("elems.forEach(function(elem) {");
         if (selector.subSelectorToCheck.length() == 0) {
            if (selector.innerHtmlToCheck.length() == 0) {
               // if (true) keeps the same open block as the other branches, so the shared tail
               // below can close it.
               executeCode.append("if (true) {");
            } else {
               StringBuilder condition = StringBuilderFactory.create("if (/\\b");
               // innerHtmlToCheck goes into the regex literal as given, between \b word
               // boundaries. For example, .ad with the word promo gives var elems =
               // document.querySelectorAll('.ad');elems.forEach(function(elem) {if
               // (/\bpromo\b/i.test(elem.innerHTML)) {elem.style.setProperty('display', 'none',
               // 'important'); }}).
               condition.append(selector.innerHtmlToCheck);
               executeCode.append(condition.append("\\b/i.test(elem.innerHTML)) {").toString());
            }
         } else {
            executeCode.append(StringBuilderFactory.create("var sub = elem.querySelector('").append(DateFormats.escapeJs(selector.subSelectorToCheck)).append("');").toString());
            if (selector.innerHtmlToCheck.length() == 0) {
               executeCode.append("if (!!sub) {");
            } else {
               StringBuilder condition = StringBuilderFactory.create("if (!!sub && /\\b");
               condition.append(selector.innerHtmlToCheck);
               executeCode.append(condition.append("\\b/i.test(sub.innerHTML)) {").toString());
            }
         }

         executeCode.append("elem.style.setProperty('display', 'none', 'important');");
         // Closes the if block, the forEach callback and the forEach call opened above.
         executeCode.append(" }})");
         String code = executeCode.toString();
         Intrinsics.checkNotNullExpressionValue(code, "executeCode.toString()");
         injections.add(new UrlScopedInjection(code, null, null, 0L, 14));
      }

      return injections;
   }

   /**
    * Returns form-fill injections only when TransportUtils.isTerminalState is true for the login
    * config, and an empty list otherwise. The first LoginInfoInjection pairs the first-stage
    * script with a FillLoginFormScript. A second one is added for the second stage when its
    * selectors are configured.
    */
   @Override
   public List<JsInjection> createFormInjections(Config config) {
      List injections;
      if (config.login != null && TransportUtils.isTerminalState(config.login)) {
         ArrayList<JsInjection> formInjections = new ArrayList<>();
         String firstStageScript = this.buildFirstStageScript(config.login.getLoggedOutCheck());
         FillLoginFormScript fillScript = new FillLoginFormScript(this.loginInfoRepository);
         formInjections.add(new LoginInfoInjection(firstStageScript, fillScript, this.loginInfoRepository));
         if (config.login.getLoggedOutCheck().authSelectorsSecondStage != null) {
            String secondStageScript = this.buildSecondStageScript(config.login.getLoggedOutCheck());
            Intrinsics.checkNotNull(secondStageScript);
            FillLoginFormScript secondFillScript;
            if (config.login.getLoggedOutCheck().authSelectorsSecondStage != null) {
               secondFillScript = new FillLoginFormScript(this.loginInfoRepository);
            } else {
               secondFillScript = null;
            }

            Intrinsics.checkNotNull(secondFillScript);
            formInjections.add(new LoginInfoInjection(secondStageScript, secondFillScript, this.loginInfoRepository));
         }

         injections = formInjections;
      } else {
         injections = EmptyList.INSTANCE;
      }

      return injections;
   }

   /**
    * Joins every item as selector {properties}, separated by single spaces, with limit -1 so
    * nothing is cut. For example, body/color:red and p/margin:0 give body {color:red} p
    * {margin:0}. The text is escaped for the single-quoted innerHTML assignment and wrapped in a
    * script that adds one style element. The fixed id check stops a second copy on a page that
    * already has it, and the style goes under document.firstElementChild when that exists.
    */
   @Override
   public JsInjection createCssInjection(List<ConfigCssItem> css) {
      Intrinsics.checkNotNullParameter(css, "css");
      String rules = CollectionsKt.joinToString(css, " ", "", "", -1, "...", CssRuleFormatter.INSTANCE);
      StringBuilder builder = StringBuilderFactory.create("\n            if (!document.querySelector('#FollowAnalytics-added-CSS')) {\n                var style = document.createElement('style');\n                style.type = 'text/css';\n                style.setAttribute('id', 'FollowAnalytics-added-CSS');\n                style.innerHTML = '");
      builder.append(DateFormats.escapeJs(rules));
      builder.append("';\n                var firstElementChild = document.firstElementChild;\n                if(firstElementChild){\n                    firstElementChild.appendChild(style);\n                }\n            }\n        ");
      return new UrlScopedInjection(builder.toString(), null, null, 0L, 14);
   }

   /**
    * Returns a BiometricLoginInjection only when a logged-out check exists with biometrics
    * enabled, and NoOpInjection.INSTANCE otherwise. It receives both stage scripts and one
    * FillLoginFormScript per stage. The second-stage script and filler are null when no
    * second-stage selectors are configured.
    */
   @Override
   public JsInjection createBiometricInjection(Config config) {
      Intrinsics.checkNotNullParameter(config, "config");
      BiometricLoginInjection injection;
      if (config.login != null && config.login.getLoggedOutCheck() != null && config.login.getLoggedOutCheck().isBiometricsEnabled) {
         String firstStageScript = this.buildFirstStageScript(config.login.getLoggedOutCheck());
         String secondStageScript = this.buildSecondStageScript(config.login.getLoggedOutCheck());
         FillLoginFormScript firstFillScript = new FillLoginFormScript(this.loginInfoRepository);
         FillLoginFormScript secondFillScript;
         if (config.login.getLoggedOutCheck().authSelectorsSecondStage != null) {
            secondFillScript = new FillLoginFormScript(this.loginInfoRepository);
         } else {
            secondFillScript = null;
         }

         BiometricsManager manager = this.biometricsManager;
         // ^ true flips the boolean, so this passes the inverse of TransportUtils.isTerminalState
         // for the login config.
         boolean notTerminal = TransportUtils.isTerminalState(config.login) ^ true;
         injection = new BiometricLoginInjection(firstStageScript, secondStageScript, firstFillScript, secondFillScript, this.loginInfoRepository, manager, notTerminal);
      } else {
         injection = null;
      }

      if (injection != null) {
         return injection;
      } else {
         return NoOpInjection.INSTANCE;
      }
   }

   /**
    * Returns NoOpInjection unless the username is to be pre-filled. Otherwise returns an
    * OnceFormFillInjection built on the first-stage script, filling the configured default
    * credentials when they are used, else the saved username.
    */
   @Override
   public JsInjection createPasswordCheckInjection(Config config) {
      Intrinsics.checkNotNullParameter(config, "config");
      JsInjection injection;
      if (config.login != null && config.login.getLoggedOutCheck() != null && config.login.getLoggedOutCheck().shouldPreFillUserName) {
         String firstStageScript = this.buildFirstStageScript(config.login.getLoggedOutCheck());
         FormSelectorScript formScript;
         if (config.login != null && config.login.getLoggedOutCheck() != null && config.login.getLoggedOutCheck().shouldUseDefaultCredentials) {
            formScript = new UsernameFillInjection(config.login.getLoggedOutCheck().defaultUserName, config.login.getLoggedOutCheck().defaultPassword);
         } else {
            formScript = new UsernameFillInjection(this.loginInfoRepository);
         }

         injection = new OnceFormFillInjection(firstStageScript, formScript);
      } else {
         injection = null;
      }

      if (injection != null) {
         return injection;
      } else {
         return NoOpInjection.INSTANCE;
      }
   }

   /**
    * Both fixed scripts are read through AssetsLoader on every call, and each call returns a new
    * UrlScopedInjection.
    */
   @Override
   public JsInjection createLoginScript() {
      return new UrlScopedInjection(this.assetsLoader.readAsset(null, "interface_login.js"), null, null, 0L, 14);
   }

   @Override
   public JsInjection createExportedApiScript() {
      return new UrlScopedInjection(this.assetsLoader.readAsset(null, "interface_exported_api.js"), null, null, 0L, 14);
   }

   /**
    * Chooses the session tracker by the type of the logged-in check. A script check gives an
    * IsLoggedInInjection that runs that script. A URL check gives a UrlLoginStateInjection with
    * the success and logout patterns compiled by toRegex. A null login or null check gives
    * NoOpInjection.INSTANCE, and any other non-null check type throws
    * NoWhenBranchMatchedException.
    */
   @Override
   public JsInjection createSessionInjection(Config config) {
      Intrinsics.checkNotNullParameter(config, "config");
      if (config.login != null) {
         ConfigLoggedInCheck loggedInCheck = config.login.getLoggedInCheck();
         if (loggedInCheck instanceof ConfigLoggedInCheck.ConfigLoggedInCheckByScript) {
            return new IsLoggedInInjection(((ConfigLoggedInCheck.ConfigLoggedInCheckByScript)loggedInCheck).scriptCheck.value, this.sessionStateRepository);
         }

         if (loggedInCheck instanceof ConfigLoggedInCheck.ConfigLoggedInCheckByUrl) {
            ConfigLoggedInCheck.ConfigLoggedInCheckByUrl byUrl = (ConfigLoggedInCheck.ConfigLoggedInCheckByUrl)loggedInCheck;
            return new UrlLoginStateInjection(byUrl.loginSuccessCheck.toRegex(), byUrl.logoutCheck.toRegex(), this.sessionStateRepository);
         }

         if (loggedInCheck != null) {
            throw new NoWhenBranchMatchedException();
         }
      }

      return NoOpInjection.INSTANCE;
   }

   /**
    * Without first-stage selectors, falls back to the page-side element finder with no arguments.
    * With them, the form and submit selectors are required and at least one of username or
    * password must be non-empty, or IllegalArgumentException is thrown. Because && binds tighter
    * than ||, form #f with an empty username, a null password and submit #s throws, while an empty
    * username with password #p passes.
    */
   public final String buildFirstStageScript(ConfigLoginInfo loginInfo) {
      ConfigAuthSelectorsFirstStage firstStage = loginInfo.authSelectorsFirstStage;
      if (firstStage == null) {
         return "window.FABuild.internal.findLoginElements();";
      } else if (loginInfo.authSelectorsFirstStage.formSelector.length() == 0
         || loginInfo.authSelectorsFirstStage.usernameFieldSelector.length() == 0
            && (loginInfo.authSelectorsFirstStage.passwordFieldSelector == null
               || loginInfo.authSelectorsFirstStage.passwordFieldSelector.length() == 0)
         || loginInfo.authSelectorsFirstStage.submitButtonSelector.length() == 0) {
         throw new IllegalArgumentException(
            "Config has partial selectors for the first stage login. Form, submit button, login/password/both are required."
         );
      } else {
         // Selectors go into double-quoted arguments, escaped for a JS string, and a null password
         // selector is appended as the text null. An example result is
         // findLoginElementsFromSelectors("#f", "#u", "#p", "#s").
         StringBuilder builder = StringBuilderFactory.create("\n            window.FABuild.internal.findLoginElementsFromSelectors(\"");
         builder.append(DateFormats.escapeJs(loginInfo.authSelectorsFirstStage.formSelector));
         builder.append("\", \"");
         builder.append(DateFormats.escapeJs(loginInfo.authSelectorsFirstStage.usernameFieldSelector));
         builder.append("\", \"");
         builder.append(DateFormats.escapeJs(String.valueOf(loginInfo.authSelectorsFirstStage.passwordFieldSelector)));
         builder.append("\", \"");
         builder.append(DateFormats.escapeJs(loginInfo.authSelectorsFirstStage.submitButtonSelector));
         builder.append("\")\n        ");
         // trimIndent drops the blank first and last lines and the shared indentation around the
         // call.
         return StringsKt.trimIndent(builder.toString());
      }
   }

   /**
    * Returns null when no second-stage selectors exist, so callers must check before use. The
    * username argument is a bare JS null rather than a quoted string, giving for example
    * findLoginElementsFromSelectors("#f", null, "#p", "#s").
    */
   public final String buildSecondStageScript(ConfigLoginInfo loginInfo) {
      String script;
      if (loginInfo.authSelectorsSecondStage != null) {
         StringBuilder builder = StringBuilderFactory.create("\n                window.FABuild.internal.findLoginElementsFromSelectors(\"");
         builder.append(DateFormats.escapeJs(loginInfo.authSelectorsSecondStage.formSelector));
         builder.append("\", null, \"");
         builder.append(DateFormats.escapeJs(String.valueOf(loginInfo.authSelectorsSecondStage.passwordFieldSelector)));
         builder.append("\", \"");
         builder.append(DateFormats.escapeJs(loginInfo.authSelectorsSecondStage.submitButtonSelector));
         builder.append("\")\n        ");
         script = StringsKt.trimIndent(builder.toString());
      } else {
         script = null;
      }

      return script;
   }
}
