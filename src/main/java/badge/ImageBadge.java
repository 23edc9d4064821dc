/*
 * An immutable tab bar item; activeImage may stand in for image when the tab is selected.
 */
package badge;

import counter.CounterVisibility;
import image.ImageModel;

/**
 * A tab bar item with a title, an icon, an optional icon for the selected tab, and whether the
 * tab shows the cart count.
 */
public final class ImageBadge implements BadgeInfo {
    public final String title;
    public final ImageModel image;
    public final ImageModel activeImage;
    /**
     * Says whether this tab shows the cart count.
     */
    public final CounterVisibility counterVisibility;

    public ImageBadge(String title, ImageModel image, ImageModel activeImage, CounterVisibility counterVisibility) {
        this.title = title;
        this.image = image;
        this.activeImage = activeImage;
        this.counterVisibility = counterVisibility;
    }
}
