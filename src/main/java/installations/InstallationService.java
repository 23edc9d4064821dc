/*
 * A single-method contract; the implementer decides how registering or refreshing is carried out.
 */
package installations;

/**
 * Registers this installation, or refreshes its auth token; forceRefresh asks for a new token even
 * when the current one is still valid.
 */
public interface InstallationService {
    void registerOrRefresh(boolean forceRefresh);
}
