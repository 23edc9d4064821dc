/*
 * ArrayList-backed registry of JsInterface objects that keeps insertion order and duplicates.
 */
package app.web.core;

import jsbridge.JsInterface;

import java.util.ArrayList;
import java.util.List;

public final class JsInterfaceRegistryImpl implements JsInterfaceRegistry {

    public final List<JsInterface> jsInterfaces = new ArrayList<>();

    @Override
    public void addJsInterfaces(List<? extends JsInterface> jsInterfaces) {
        this.jsInterfaces.addAll(jsInterfaces);
    }

    @Override
    public List<JsInterface> getJsInterfaces() {
        // Returns the live list, so clear() empties what an earlier caller is still holding.
        return jsInterfaces;
    }

    @Override
    public void clear() {
        jsInterfaces.clear();
    }

    @Override
    public void addJsInterface(JsInterface jsInterface) {
        this.jsInterfaces.add(jsInterface);
    }
}
