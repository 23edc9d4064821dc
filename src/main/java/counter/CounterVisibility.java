/*
 * None of the three constants carries data, so a switch over it must cover each one.
 */
package counter;

/**
 * When a tab shows the cart count: never, always, or only when it is above zero.
 */
public enum CounterVisibility {
    NO,
    SHOW_ZERO,
    NON_ZERO_ONLY
}
