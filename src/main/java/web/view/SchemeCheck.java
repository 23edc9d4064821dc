/*
 * Single predicate answering whether a given URL string is allowed.
 */
package web.view;

public interface SchemeCheck {
   boolean isAllowed(String url);
}
