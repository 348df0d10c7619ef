/*
 * Public-field holder for an occupation id, its duration and a date string.
 */
package record;

public class MonthOccupRecord {

    public int
            idoccup;

    public double
            duration;

    public String
            date;
}
