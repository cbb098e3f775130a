/*
 * Holds one person's visit totals as plain fields for summary rows.
 */
package datacontract;

/**
 * Visit totals for one person. Durations are in hours.
 */
public class SummaryItem {

    public String name;
    public double totalDuration;
    public int visitCount;
    public double averageDuration;

}
