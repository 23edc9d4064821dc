/*
 * Interface for a collection of JsInterface objects that can be added to and cleared.
 */
package app.web.core;

import jsbridge.JsInterface;

import java.util.List;

public interface JsInterfaceRegistry {
    void addJsInterfaces(List<? extends JsInterface> jsInterfaces);

    List<JsInterface> getJsInterfaces();

    void clear();

    void addJsInterface(JsInterface jsInterface);
}
