/*
 * Stores WebControllers in a plain ArrayList; MainApplication creates the instance in
 * onKoinStarted.
 */
package com.mivario.mobile.framework.ui.browsers;

import java.util.ArrayList;
import java.util.List;

import web.view.WebController;

/**
 * The plug-ins of the modal browser, in registration order.
 */
public final class BrowserController {
    private final List<WebController> controllers = new ArrayList<>();

    public void register(WebController controller) {
        controllers.add(controller);
    }

    /**
     * This returns the live list, not a copy, so later registrations show up in it and callers can
     * change it.
     */
    public List<WebController> getControllers() {
        return controllers;
    }
}
