/*
 * Pairs a compiled URL pattern with the LinkPoliticsRule to apply, and stores both as given.
 */
package app.config2;

import kotlin.text.Regex;

/**
 * A custom link rule: URLs matching pattern open as rule says.
 */
public final class CustomLinkPolitic {
   public final Regex pattern;
   public final LinkPoliticsRule rule;

   public CustomLinkPolitic(Regex pattern, LinkPoliticsRule rule) {
      this.pattern = pattern;
      this.rule = rule;
   }
}
