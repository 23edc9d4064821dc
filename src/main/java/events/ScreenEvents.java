/*
 * Holds the tab bar's Listener callback; the private constructor keeps the holder itself from
 * being instantiated.
 */
package events;

/**
 * Events of the main screen's tab bar.
 */
public final class ScreenEvents {
    private ScreenEvents() {
    }

    public interface Listener {
        void onTabSelected(int index);
    }
}
