/*
 * An immutable value for one drawer row; the adapter shows title, opens link on a tap when it is
 * not null, and loads icon only when it is present.
 */
package app.sidemenu;

import image.ImageModel;

/**
 * One entry of a drawer menu: its title, the link it opens and an optional icon.
 */
public final class MenuItem {
    public final String title;
    public final String link;
    public final ImageModel icon;

    public MenuItem(String title, String link, ImageModel icon) {
        this.title = title;
        this.link = link;
        this.icon = icon;
    }
}
