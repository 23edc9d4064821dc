package app.web.core;

/**
 * What ConfigSourceImpl hands config requests to (the app's ConfigHolder).
 */
public interface ConfigRequestDelegate {
}
