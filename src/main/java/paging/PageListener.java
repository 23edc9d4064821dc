package paging;

/**
 * Told when the tab bar selects a page and when it leaves one.
 */
public interface PageListener {
    void onPageSelected(int position);

    void onPageUnselected(int position);
}
