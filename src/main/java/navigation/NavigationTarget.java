package navigation;

/**
 * The section a navigation bar sends its events to.
 */
public interface NavigationTarget {
}
