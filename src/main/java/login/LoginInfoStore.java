package login;

import repository.SessionStateRepository;

/**
 * The login state machine: the page checks report to it and the login listeners hear from it.
 */
public interface LoginInfoStore extends LoginManager, SessionStateRepository {
}
