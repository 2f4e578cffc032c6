/*
 * Holds one check-in as plain public fields that callers fill in directly. The nested objects are
 * created along with their holder, so reads such as region.center.latitude never meet a null
 * unless a caller replaces one. CheckInMessageBuilder reads every field: the position for the
 * marker and the accuracy, and the region for the link's view.
 */
package unnamed;

/**
 * A check-in: where the device was and when, and the map region to show it in.
 */
public class CheckInData {

    /**
     * Time of the fix, in seconds since the epoch.
     */
    public long timestamp;

    public Position position = new Position();

    public Region region = new Region();

    /**
     * The fix: degrees, and its accuracy radius in meters.
     */
    public static class Position {
        public double latitude;
        public double longitude;
        public double accuracy;
    }

    /**
     * A map region: its center and its span.
     */
    public static class Region {
        public Center center = new Center();
        public Span span = new Span();
    }

    /**
     * Center of a region, in degrees.
     */
    public static class Center {
        public double latitude;
        public double longitude;
    }

    /**
     * Height and width of a region, in degrees.
     */
    public static class Span {
        public double latitudeDelta;
        public double longitudeDelta;
    }
}
