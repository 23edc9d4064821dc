/*
 * Lets a caller inject the delegate that config requests are routed through.
 */
package app.web.core;

public interface ConfigDelegateSetter {
    void setRequestDelegate(ConfigRequestDelegate requestDelegate);
}
