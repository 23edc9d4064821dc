/*
 * Maps one ConfigCssItem to a CSS rule: the selector, a space, then the properties in braces with
 * no inner spaces. For example, body and color:red give body {color:red}. The shared INSTANCE is
 * the transform LoginInjectionFactory uses when it joins CSS items.
 */
package app.injection;

import app.config2.ConfigCssItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class CssRuleFormatter extends Lambda<String> implements Function1<ConfigCssItem, String> {
   public static final CssRuleFormatter INSTANCE = new CssRuleFormatter();

   public CssRuleFormatter() {
      super(1);
   }

   @Override
   public String invoke(ConfigCssItem item) {
      Intrinsics.checkNotNullParameter(item, "it");
      StringBuilder builder = new StringBuilder();
      builder.append(item.selector);
      builder.append(" {");
      builder.append(item.properties);
      builder.append("}");
      return builder.toString();
   }
}
