/*
 * Holds one visit's name, end time and duration for the report rows.
 */
package datacontract;

/**
 * One visit in a store or user report.
 */
public class ReportStoreUserItem {

    public String name;
    /**
     * Formatted as "dd MMM yyyy HH:mm".
     */
    public String endTime;
    /**
     * In hours.
     */
    public double duration;

}
