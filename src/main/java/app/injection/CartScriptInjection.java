/*
 * Polls the page for a cart count and stores it in the CartRepository. getScript builds a JS
 * expression that finds the element at the configured selector and strips line breaks,
 * parentheses, tags and outer whitespace from its innerHTML. The result text goes to the handler
 * from getResultHandler. shouldInject keeps an active flag that a Start pass clears and an End
 * pass sets, so continuous runs happen only between a page's End pass and the next Start pass.
 */
package app.injection;

import kotlin.Unit;
import app.links.ExternalLinks;
import app.web.core.CartRepository;
import com.mivario.mobile.framework.js.injections.JsInjection;
import util.DateFormats;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import text.StringBuilderFactory;

public final class CartScriptInjection implements JsInjection {
   public final String selector;
   public final CartRepository cartRepository;
   /**
    * Starts true, so continuous runs are allowed before any Start or End pass has been seen.
    */
   public boolean active;

   public CartScriptInjection(String selector, CartRepository cartRepository) {
      Intrinsics.checkNotNullParameter(cartRepository, "cartRepository");
      this.selector = selector;
      this.cartRepository = cartRepository;
      this.active = true;
   }

   @Override
   public boolean shouldInject(String url, InjectionType type) {
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(type, "type");
      if ((type) == (InjectionType.Start)) {
         this.active = false;
      }

      if ((type) == (InjectionType.End)) {
         this.active = true;
      }

      return this.active && (type == InjectionType.Continuous);
   }

   @Override
   public Function2<String, ResultHandler, Unit> getResultHandler() {
      final class CartValueHandler extends Lambda<Unit> implements Function2<String, ResultHandler, Unit> {
         CartValueHandler() {
            super(2);
         }

         @Override
         public Unit invoke(String value, ResultHandler resultHandler) {
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(resultHandler, "<anonymous parameter 1>");
            // Text that parses as an integer is stored, so 3 becomes a count of 3. Text that is
            // neither an integer nor empty, such as abc, leaves the repository untouched.
            Integer count = StringsKt.toIntOrNull(ExternalLinks.unquote(value));
            if (count != null) {
               CartScriptInjection.this.cartRepository.setValue(Integer.parseInt(ExternalLinks.unquote(value)));
            } else if (ExternalLinks.unquote(value).length() == 0) {
               // Empty text counts as an empty cart.
               CartScriptInjection.this.cartRepository.setValue(0);
            }
            return Unit.INSTANCE;
         }
      }
      return new CartValueHandler();
   }

   @Override
   public String getScript() {
      // The selector is escaped for the single-quoted JS string. The gm regex removes \r\n, \n,
      // \r, ( and ), tags such as <b>, and leading and trailing whitespace on each line.
      return StringBuilderFactory.create("var sel = document.querySelector('").append(DateFormats.escapeJs(this.selector)).append("'); if (sel) { sel.innerHTML.replace(/(\\r\\n|\\n|\\r|\\(|\\)|<[^>]+>|^\\s+|\\s+$)/gm, '') }").toString();
   }
}
