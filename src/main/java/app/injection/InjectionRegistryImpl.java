/*
 * Keeps injection buckets in a LinkedHashMap keyed by index and creates each bucket the first time
 * getBucket asks for it. The same index therefore returns the same bucket until clear is called.
 * Each bucket holds its injections in an ArrayList in insertion order. filterByRunType returns a
 * new list of the injections whose shouldInject accepts the URL and run type.
 */
package app.injection;

import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjection.InjectionType;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InjectionRegistryImpl implements InjectionRegistry {
   public final Map<Integer, InjectionRegistryImpl.InjectionBucketImpl> buckets = new LinkedHashMap();

   @Override
   public void clear() {
      // Each bucket's list is emptied before the map is cleared, so any bucket a caller still
      // holds is left empty too.
      Iterator iterator = this.buckets.values().iterator();

      while (iterator.hasNext()) {
         ((InjectionRegistryImpl.InjectionBucketImpl)iterator.next()).getInjections().clear();
      }

      this.buckets.clear();
   }

   @Override
   public InjectionBucket getBucket(int index) {
      Integer key = index;
      if (!this.buckets.containsKey(index)) {
         this.buckets.put(index, new InjectionRegistryImpl.InjectionBucketImpl());
      }

      Object bucket = this.buckets.get(key);
      Intrinsics.checkNotNull(bucket);
      return (InjectionBucket)bucket;
   }

   public static final class InjectionBucketImpl implements InjectionBucket {
      public final List<JsInjection> injections = new ArrayList();

      @Override
      public void add(JsInjection injection) {
         Intrinsics.checkNotNullParameter(injection, "injection");
         this.injections.add(injection);
      }

      @Override
      public void addAll(List<? extends JsInjection> injections) {
         Intrinsics.checkNotNullParameter(injections, "injections");
         this.injections.addAll(injections);
      }

      @Override
      public List<JsInjection> filterByRunType(String url, InjectionType runType) {
         Intrinsics.checkNotNullParameter(url, "url");
         Intrinsics.checkNotNullParameter(runType, "runType");
         ArrayList<JsInjection> matching = new ArrayList<>();
         // Every injection is asked, even after earlier matches, because shouldInject may update
         // per-injection state such as CartScriptInjection's active flag or IsLoggedInInjection's
         // retry count.
         for (JsInjection injection : this.injections) {
            if (injection.shouldInject(url, runType)) {
               matching.add(injection);
            }
         }
         return matching;
      }

      @Override
      public List<JsInjection> getInjections() {
         // Returns the live list, not a copy, and clear relies on this to empty it.
         return this.injections;
      }
   }
}
