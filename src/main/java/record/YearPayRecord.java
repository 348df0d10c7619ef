package record;

/**
  The purpose of this class is to store the result of a monthly payment sum
  in a year. 
*/

public class YearPayRecord
  {
  /**
   * Key of the month that this payment sum belongs to.
   */
  public String date;
  public int count;
  public double total;
  }
