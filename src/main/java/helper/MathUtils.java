/*
 * Turns two coordinate pairs in degrees into a rounded distance in km.
 */
package helper;

public class MathUtils {

    /**
     * Mean earth radius in km.
     */
    private static final double EARTH_RADIUS = 6371;

    /**
     * Great-circle (haversine) distance between two points, in km, rounded to decimalPlaces
     * decimals. The unused argument does not change the result.
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2, int unused, int decimalPlaces) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);

        // a is the squared half chord length; 2 * atan2(sqrt(a), sqrt(1 - a)) is the central angle
        // in radians.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double distance = EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double factor = Math.pow(10, decimalPlaces);
        // Rounds half up at the chosen precision: 1.236 km with 2 places becomes 123.6, then 124,
        // then 1.24.
        return Math.round(distance * factor) / factor;
    }
}
