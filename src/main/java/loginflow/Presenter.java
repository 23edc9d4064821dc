/*
 * The default finish, show and hide let the login flow speak in its own terms, while implementers
 * override only the three callbacks.
 */
package loginflow;

/**
 * The screen that shows the login section. The login flow calls finish, show and hide, which
 * hand on to the screen's onLoginCompleted, onLoadingFinished and onLoadingStarted.
 */
public interface Presenter {
    void onLoginCompleted();

    /**
     * The login page is ready to be seen.
     */
    void onLoadingFinished();

    /**
     * The login page is busy and is covered.
     */
    void onLoadingStarted();

    default void finish() {
        onLoginCompleted();
    }

    default void show() {
        onLoadingFinished();
    }

    default void hide() {
        onLoadingStarted();
    }
}
