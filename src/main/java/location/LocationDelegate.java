/*
 * The implementer receives the requesting origin and answers through the GeolocationPermissions
 * callback.
 */
package location;

import android.webkit.GeolocationPermissions;

/**
 * Asks for the location permission when a page wants the device position.
 */
public interface LocationDelegate {
    void requestLocationPermission(String origin, GeolocationPermissions.Callback callback);
}
