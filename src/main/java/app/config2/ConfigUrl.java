/*
 * Pairs an expression with a match type and turns them into a Kotlin Regex. The expression is
 * escaped first, then anchored or padded with .* according to the type. getPattern and toRegex
 * return the same kind of regex, and equality compares both fields.
 */
package app.config2;

import kotlin.text.Regex;

/**
 * URL matcher from the config: the expression, taken as plain text, must start, end, equal or be
 * contained in the URL.
 */
public final class ConfigUrl {
   public final String expression;
   public final MatchType matchType;

   public ConfigUrl(String expression, MatchType matchType) {
      this.expression = expression;
      this.matchType = matchType;
   }

   public Regex toPattern() {
      // Escaping makes regex characters literal: with expression "a.b" and Prefix, the pattern
      // matches "a.b/c" but not "axb/c".
      String quoted = Regex.Companion.escape(this.expression);
      switch (this.matchType) {
         case Prefix:
            return new Regex("^" + quoted + ".*");
         case Suffix:
            return new Regex(".*" + quoted + "$");
         case Equal:
            return new Regex("^" + quoted + "$");
         // Substring ends up here.
         default:
            return new Regex(".*" + quoted + ".*");
      }
   }

   // PageBuilder and the login injections ask for the same pattern under these names.
   public Regex getPattern() {
      // Each call compiles a new Regex; nothing is cached.
      return toPattern();
   }

   public Regex toRegex() {
      return toPattern();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof ConfigUrl)) return false;
      ConfigUrl that = (ConfigUrl) other;
      return this.expression.equals(that.expression) && this.matchType == that.matchType;
   }

   @Override
   public int hashCode() {
      return this.expression.hashCode() * 31 + this.matchType.hashCode();
   }

   public enum MatchType {
      Prefix,
      Suffix,
      Equal,
      Substring;

   }
}
