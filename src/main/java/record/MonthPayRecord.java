/*
 * Public-field holder for a payment id, its fee and total amounts and a date string.
 */
package record;

public class MonthPayRecord {

    public int
            idpay;

    public double
            fee,
            total;

    public String
            date;
}
