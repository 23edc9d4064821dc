/*
 * The shared marker for sections that have no tab bar item.
 */
package badge;

/**
 * No tab bar item: a config with a single section shows no tab bar.
 */
public final class NoBadge implements BadgeInfo {
    public static final NoBadge INSTANCE = new NoBadge();

    private NoBadge() {
    }
}
