package record;

/**
  The purpose of this class is to store the result of an occupation rate
  counting in a monthly record of a given year. 
*/

public class YearOccupRecord
  {
  /**
   * Key of the month that this occupation count belongs to.
   */
  public String date;
  public int count;
  public double duration;
  }
