package pager;

/**
 * Told about tab changes of the main screen; both methods do nothing unless overridden.
 */
public abstract class PageChangeListener {
    public void onPageSelected(int index) {
    }

    public void onTabSelected(int index) {
    }
}
