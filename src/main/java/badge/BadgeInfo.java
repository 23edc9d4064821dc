package badge;

/**
 * The tab bar item of a content section.
 */
public interface BadgeInfo {
}
