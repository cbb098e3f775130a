package datacontract;

/**
 * App settings from the server.
 */
public class ConfigurationItem {

    /**
     * The farthest a user may be from a store, in km, before an extra confirmation is asked.
     */
    public double maxDistance;

}
