/*
 * Plain data holder with public fields and no checks or behaviour of its own.
 */
package triggers;

/**
 * A circular area: centre in degrees, radius in metres. Monitored areas are registered as
 * geofences.
 */
public class GeofencingArea {

    public String areaId;
    public double latitude;
    public double longitude;
    public int radius;
    public boolean monitored;
}
