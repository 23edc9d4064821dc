/*
 * Adds listener registration and reset to a section, so presenters can follow the login and the
 * section can be reused.
 */
package sections;

import loginflow.Presenter;

/**
 * The section shown before the content sections; it tells its presenters when login is done.
 */
public interface LoginSection extends BaseSection {
    void addListener(Presenter presenter);

    void removeListener(Presenter presenter);

    /**
     * Returns the section to its state before login, so it can be shown again.
     */
    void reset();
}
