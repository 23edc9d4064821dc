/*
 * An ordered group of injections that can be added to, listed, and filtered by asking each
 * injection whether it should run for a URL and run type.
 */
package app.injection;

import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjection.InjectionType;

import java.util.List;

public interface InjectionBucket {
   void add(JsInjection injection);

   void addAll(List<? extends JsInjection> injections);

   List<JsInjection> filterByRunType(String url, InjectionType runType);

   List<JsInjection> getInjections();
}
