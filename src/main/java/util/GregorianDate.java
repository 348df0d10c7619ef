/*
 * Keeps a Gregorian date and time in six int fields and converts it to and from a YYYYMMDDhhmmss
 * long, a day count whose fraction is the time of day, a java.util.Date or Calendar, and text in
 * year-, month- or day-first layouts. Setters that take a zone offset subtract it from the minute
 * field. The set, add and subtract methods then call adjust, which carries overflowing or negative
 * fields upward until each lies in its normal range. Years run ..., -2, -1, 1, 2 with no year 0,
 * so the year arithmetic, adjust and isLeapYear each step over zero. The formatting methods apply
 * their own zone offset to local copies and leave the fields untouched.
 */
package util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
GregorianDate holds a date and time and can also store it in a single long number
(metadate, YYYYMMDDhhmmss) or as a day count (double).
*/
public class GregorianDate
{

/**
Date formats: component order and 12/24 hour clock.
*/
public static final int YMD24 = 1;
public static final int YMD12 = 2;
/**
 * H24 and H12 share the values 1 and 2 with YMD24 and YMD12, so the parser and the formatters
 * treat them as the same year-month-day layout with a 24- or 12-hour clock.
 */
public static final int H24 = 1;
public static final int H12 = 2;
public static final int MDY24 = 3;
public static final int MDY12 = 4;
public static final int DMY24 = 5;
public static final int DMY12 = 6;

/**
Tokens selecting which parts are written by <i>toString</i> and <i>hourToString</i>.
*/
public static final int token_1 = 1;
/**
 * In toString, token_3 drops the time, token_4 drops the year, token_6 adds seconds and token_7
 * adds seconds, a 'T' separator and the zone; hourToString instead compares fullDate with >= as a
 * count of parts.
 */
public static final int token_2 = 2;
public static final int token_3 = 3;
public static final int token_4 = 4;
public static final int token_5 = 5;
public static final int token_6 = 6;
public static final int token_7 = 7;

/**
Named formats and token counts used by base.Work; the number in each name is its value.
*/
public static final int EU_FORMAT_0 = 0;
public static final int US_FORMAT_1 = 1;
public static final int YMD_FORMAT_1 = 1;
public static final int YMD_NUMBER_3 = 3;
public static final int YMD_NUMBER_5 = 5;
public static final int YMD_NUMBER_6 = 6;

public static final String currentClass = GregorianDate.class.getSimpleName();

/**
 * Year is signed, with -1 the year before 1 and 0 skipped; after adjust, month is 1-12 and day is
 * 1-based within its month.
 */
private int year, month, day;
private int hour, minute, second;

/**
 * One day is 86,400,000 ms, which still fits an int.
 */
public static final int millis_per_day = 1000 * 60 * 60 * 24;

public static final int millis_per_hour = 1000 * 60 * 60;

public static final int millis_per_minute = 1000 * 60;

public static final int millis_per_second = 1000;
public GregorianDate() {
	clear();
}

public GregorianDate(int y, int M, int d, int h, int m, int s) {
	year = y;
	month = M;
	day = d;
	hour = h;
	minute = m;
	second = s;
	adjust();
}

/**
 * The offset is subtracted so that the stored time is the given local time moved to offset zero,
 * and adjust carries the result: 00:10 with +60 becomes 23:10 of the previous day.
 */
public GregorianDate(int y, int M, int d, int h, int m, int s, int zoneminutes)
{
	year = y;
	month = M;
	day = d;
	hour = h;
	minute = m - zoneminutes;
	second = s;
	adjust();
}

public GregorianDate(double dateaux, int zoneminutes) {
	set(dateaux, zoneminutes);
}

public GregorianDate(long datelong, int zoneminutes) {
	set(datelong, zoneminutes);
}

/**
GregorianDate constructor method that instantiates a GregorianDate object with a given
<i>Date</i>, shifted by <i>zoneminutes</i>.
@param dateobj         A <i>Date</i> object.
*/
public GregorianDate(Date dateobj, int zoneminutes) {
	set(dateobj, zoneminutes);
}

/**
 * Copies the fields exactly as they are, without calling adjust.
 */
public GregorianDate(GregorianDate date) {
	year = date.year;
	month = date.month;
	day = date.day;
	hour = date.hour;
	minute = date.minute;
	second = date.second;
}

public GregorianDate(int y, int M, int d) {
	year = y;
	month = M;
	day = d;
	hour = 0;
	minute = 0;
	second = 0;
	adjust();
}

/**
 * The parse outcome, false when no non-zero year was read, is dropped here; call set(format,
 * dateString) to get it.
 */
public GregorianDate(int format, String dateString) {
	set(format, dateString);
}

public GregorianDate(int format, String dateString, int zoneminutes) {
	set(format, dateString, zoneminutes);
}

public GregorianDate(double dateaux) {
	set(dateaux);
}

public GregorianDate(long datelong) {
	set(datelong);
}

public GregorianDate(Date dateobj) {
	set(dateobj);
}

/**
* Returns the year of this GregorianDate.
*/
public int getYear() {
	return year;
}

/**
* Returns the month of this GregorianDate.
*/
public int getMonth() {
	return month;
}

/**
* Returns the day of this GregorianDate.
*/
public int getDay() {
	return day;
}

/**
* Returns the hour of this GregorianDate.
*/
public int getHour() {
	return hour;
}

/**
* Returns the minute of this GregorianDate.
*/
public int getMinute() {
	return minute;
}

/**
* Returns the second of this GregorianDate.
*/
public int getSecond() {
	return second;
}

/**
* Sets the year of this GregorianDate
*/
public GregorianDate setYear(int y) {
	year = y;
	return this;
}

/**
* Sets the month of this GregorianDate
*/
public GregorianDate setMonth(int m) {
	month = m;
	return this;
}

/**
* Sets the day of this GregorianDate
*/
public GregorianDate setDay(int d) {
	day = d;
	return this;
}

/**
* Sets the hour of this GregorianDate
*/
public GregorianDate setHour(int h) {
	hour = h;
	return this;
}

/**
* Sets the minute of this GregorianDate
*/
public GregorianDate setMinute(int m) {
	minute = m;
	return this;
}

/**
* Sets the second of this GregorianDate
*/
public GregorianDate setSecond(int s) {
	second = s;
	return this;
}

/**
* Converts this date to a Calendar.
*/
public Calendar toCalendar() {
/*
** Negative years are stored as years of the BC era.
*/
	GregorianCalendar cal;
	// Calendar months are 0-based, hence month - 1; a negative year becomes its absolute value in
	// the BC era, so -1 maps to 1 BC.
	if(year < 0) {
		cal = new GregorianCalendar(-year, month - 1, day, hour, minute, second);
		cal.set(GregorianCalendar.ERA, GregorianCalendar.BC);
	} else {
		cal = new GregorianCalendar(year, month - 1, day, hour, minute, second);
	}
	return cal;
}

/**
Initialize this object with a metadate (YYYYMMDDhhmmss as a long number).
*/

public final GregorianDate set(long date) {
	return set(date, 0);
}

/**
 * Takes two decimal digits at a time from the low end: 20240305140709 gives second 9, minute 7,
 * hour 14, day 5, month 3 and year 2024. A negative metadate is made positive first and only the
 * year is negated again, which matches the layout toMetadate writes.
 */
public final GregorianDate set(long date, int zoneminutes) {
	boolean neg = false;
	if(date < 0) {
		neg = true;
		date = -date;
	}
	second = (int) (date % 100);
	date /= 100;
	minute = (int) (date % 100) - zoneminutes;
	date /= 100;
	hour = (int) (date % 100);
	date /= 100;
	day = (int) (date % 100);
	date /= 100;
	month = (int) (date % 100);
	date /= 100;
	year = (int)(date);
	if(neg) year = -year;
	adjust();
	return this;
}

/**
 * Adds an offset written like a metadate, each two-digit group to its own field and what remains
 * to the year. A minus sign negates only the year part, and the lower groups are still added.
 * Landing on or crossing zero moves one year further: year 1 plus -10000000000 gives 0 and then
 * -1.
 */
public GregorianDate add(long date) {
	boolean neg = false;
	if(date < 0) {
		neg = true;
		date = -date;
	}
	second += (int) (date % 100);
	date /= 100;
	minute += (int) (date % 100);
	date /= 100;
	hour += (int) (date % 100);
	date /= 100;
	day += (int) (date % 100);
	date /= 100;
	month += (int) (date % 100);
	date /= 100;
	if(neg) date = -date;
	if(year < 0) {
		year += date;
		if(year >= 0) {
			year++;
		}
	} else {
		year += date;
		if(year <= 0) {
			year--;
		}
	}
	adjust();
	return this;
}

/**
 * Any amount, positive or negative, is absorbed by adjust: 23:59:30 plus 45 gives 00:00:15 of the
 * next day.
 */
public GregorianDate addSeconds(int secondsToAdd) {
	second += secondsToAdd;
	adjust();
return this;
}

/**
 * Mirrors add(long): each group is subtracted from its field and the year part from the year,
 * again stepping over 0, so year 1 minus 10000000000 gives 0 and then -1.
 */
public GregorianDate subtract(long date) {
	boolean neg = false;
	if(date < 0) {
		neg = true;
		date = -date;
	}
	second -= (int) (date % 100);
	date /= 100;
	minute -= (int) (date % 100);
	date /= 100;
	hour -= (int) (date % 100);
	date /= 100;
	day -= (int) (date % 100);
	date /= 100;
	month -= (int) (date % 100);
	date /= 100;
	if(neg) date = -date;
	if(year < 0) {
		year -= date;
		if(year >= 0) {
			year++;
		}
	} else {
		year -= date;
		if(year <= 0) {
			year--;
		}
	}
	adjust();
	return this;
}

/**
 * For negative years every component is subtracted, which gives the negative of the positive-year
 * number: March 1 of year -5 is -50301000000. set(long) undoes this by flipping the sign and then
 * negating only the year.
 */
public long toMetadate() {
	if(year < 0) {
		return (((((year * 100L - month) * 100L - day) * 100L - hour) * 100L - minute) * 100L - second);
	} else {
		return (((((year * 100L + month) * 100L + day) * 100L + hour) * 100L + minute) * 100L + second);
	}
}

public GregorianDate set(int y, int M, int d) {
	year = y;
	month = M;
	day = d;
	hour = 0;
	minute = 0;
	second = 0;
	adjust();
	return this;
}

public GregorianDate set(GregorianDate date) {
	this.set(date.year, date.month, date.day, date.hour, date.minute, date.second);
	return this;
}

public GregorianDate set(int y, int M, int d, int h, int m, int s) {
	return this.set(y, M, d, h, m, s, 0);
}

public GregorianDate set(int y, int M, int d, int h, int m, int s, int zoneminutes) {
	year = y;
	month = M;
	day = d;
	hour = h;
	minute = m - zoneminutes;
	second = s;
	adjust();
	return this;
}

/**
 * The sign of the year is tested before adding, and a result that crosses to the other sign moves
 * one further: year 3 plus -5 gives -2 and then -3. The other fields are added raw and carried by
 * adjust, so adding 13 months equals adding one year and one month.
 */
public GregorianDate add(int y, int M, int d, int h, int m, int s)
{
	if(year > 0) {
		year += y;
		if(year < 0) {
			year--;
		}
	} else {
		year += y;
		if(year > 0) {
			year++;
		}
	}

	month += M;
	day += d;
	hour += h;
	minute += m;
	second += s;
	adjust();
	return this;
}

/**
 * Same scheme as add: year 2 minus 4 gives -2 and then -3. The remaining fields are subtracted raw
 * and adjust borrows as needed.
 */
public GregorianDate subtract(int y, int M, int d, int h, int m, int s) {
	if(year > 0) {
		year -= y;
		if(year < 0) year--;
	} else {
		year -= y;
		if(year > 0) year++;
	}

	month -= M;
	day -= d;
	hour -= h;
	minute -= m;
	second -= s;
	adjust();
	return this;
}

/**
Initialize this object with the date <i>date</i>.
*/

public final GregorianDate set(Date date) {
	return set(date, 0);
}

/**
 * Uses a Calendar in the default time zone and locale; Calendar months are 0-based, hence the + 1,
 * and the offset comes off the minute before adjust.
 */
public final GregorianDate set(Date date, int zoneminutes) {
	Calendar cal = Calendar.getInstance();
	cal.setTime(date);
	year = cal.get(Calendar.YEAR);
	month = cal.get(Calendar.MONTH) + 1;
	day = cal.get(Calendar.DAY_OF_MONTH);
	hour = cal.get(Calendar.HOUR_OF_DAY);
	minute = cal.get(Calendar.MINUTE) - zoneminutes;
	second = cal.get(Calendar.SECOND);
	adjust();
	return this;
}

/**
Initialize this object with a day count (days since 0001-01-01, the fraction being the time of day).
*/

public final GregorianDate set(double aux) {
	return set(aux, 0);
}

public final GregorianDate set(double auxi, int zoneminutes) {
	int aux;
	int acumdays;
	// The offset in minutes becomes a fraction of a day of 1440 minutes.
	auxi -= (zoneminutes / 1440.0);
	if(auxi > 0.0) {
		// The constant is half a second as a fraction of a day (0.5 / 86400). Pushing the value
		// away from zero by that amount makes the truncations below round to the nearest second.
		auxi += 5.78703704e-06;
	} else {
		auxi -= 5.78703704e-06;
	}
	// The cast truncates toward zero, so for a negative count both the day and the time part come
	// out negative; the borrowing loop below and adjust bring them back into range.
	this.day = (int)(auxi);
	this.second = aux = (int)((auxi - day) * 86400.0);
	minute = (aux / 60) % 60;
	second = aux % 60;
	hour = aux / 3600;
// year
	year = (day / 1460969) * 4000;
	day %= 1460969;

	year += (day / 146097) * 400;
	day %= 146097;

	year += (day / 36524) * 100;
	day %= 36524;

	year += (day / 1461) * 4;
	day %= 1461;

	// The year so far counts elapsed years; adding one makes it 1-based, so day 0 lands in year 1.
	if(year >= 0) year++;

	acumdays = 0;

	// Walks forward while the remainder covers a whole year, stepping over 0. In the example, 1155
	// days pass 2021, 2022 and 2023 and leave 60 days in 2024.
	while(day >= (acumdays = daysInYear(year))) {
		day -= acumdays;
		year++;
		
		if(year == 0) year++;
	}

	// Reached only with a negative day; whole years are added back, going down from 1 directly to
	// -1.
	while(day < 0) {

		year--;
		if(year == 0) year--;

		acumdays = daysInYear(year);
		day += acumdays;
	}

	// Makes the day 1-based within the year: 60 becomes 61, which the month cascade turns into
	// March 1 of leap 2024.
	day++;

	month = 1;
	if(day <= 31) {
		adjust();
		return this;
	}

	day -= 31;
	month++; // 2

	if(isLeapYear(year)) {
		if(day <= 29) {
			adjust();
			return this;
		}
		day -= 29;
		month++; // 3
	} else {
		if(day <= 28) {
			adjust();
			return this;
		}
		day -= 28;
		month++; // 3
	}
	if(day <= 31) {
		adjust();
		return this;
	}
	day -= 31;
	month++; // 4
	if(day <= 30) {
		adjust();
		return this;
	}
	day -= 30;
	month++; // 5
	if(day <= 31) {
		adjust();
		return this;
	}
	day -= 31;
	month++; // 6
	if(day <= 30) {
		adjust();
		return this;
	}
	day -= 30;
	month++; // 7
	if(day <= 31) {
		adjust();
		return this;
	}
	day -= 31;
	month++; // 8
	if(day <= 31) {
		adjust();
		return this;
	}
	day -= 31;
	month++; // 9
	if(day <= 30) {
		adjust();
		return this;
	}
	day -= 30;
	month++; // 10
	if(day <= 31) {
		adjust();
		return this;
	}
	day -= 31;
	month++; // 11
	if(day <= 30) {
		adjust();
		return this;
	}
	day -= 30;
	month++; // 12

	// Whatever remains after November belongs to December.
	adjust();
	return this;
}

/**
 * Negative years are shifted by one, so -1 is tested as 0 and -5 as -4. On top of the 4/100/400
 * rules, years divisible by 4000 are not leap: 2000 is leap, but 1900 and 4000 are not.
 */
private static boolean isLeapYear(int y) {
	if(y < 0) y++;
	return (y%4==0 && (y%100!=0 || (y%400==0 && y%4000!=0)));
}

/**
 * Counts whole days from 0001-01-01 and adds the time as a fraction of a day. For 2024-03-01, y
 * becomes 2023 elapsed years. Then 2023*365 = 738395, plus 505 - 20 + 5 - 0 = 490 leap days, plus
 * 60 for January and a leap February, gives 738945, which set(double) turns back into the same
 * date.
 */
public double toDouble() {
	int dateaux;
	int leapyear = 0;
	int y;
	y = this.year;
	
	if(isLeapYear(y)) leapyear++;
	
	// Positive years become elapsed years, so year 1 gives 0; negative years stay as they are, so
	// January 1 of year -1 starts at -365.
	if(y > 0) y--;
	
	dateaux = y * 365;
	
	// Below -1 the value moves one toward zero before the leap-day divisions, the same shift
	// isLeapYear applies to negative years.
	if(y < -1) y++;
		
	dateaux += (y / 4 - y / 100 + y / 400 - y / 4000);
	dateaux += (this.day - 1);

	// Adds the days of the months before this one, plus one after February in a leap year; month 0
	// counts like January, and any value above 11 counts like December.
	switch(this.month) {
		case 0:
		case 1:
			break;
		case 2:
			dateaux += 31;
			break;
		case 3:
			dateaux += (59 + leapyear);
			break;
		case 4:
			dateaux += (90 + leapyear);
			break;
		case 5:
			dateaux += (120 + leapyear);
			break;
		case 6:
			dateaux += (151 + leapyear);
			break;
		case 7:
			dateaux += (181 + leapyear);
			break;
		case 8:
			dateaux += (212 + leapyear);
			break;
		case 9:
			dateaux += (243 + leapyear);
			break;
		case 10:
			dateaux += (273 + leapyear);
			break;
		case 11:
			dateaux += (304 + leapyear);
			break;
		default:
			dateaux += (334 + leapyear);
			break;
	}
	// The time becomes a fraction of a day, so 18:00:00 adds 0.75.
	return dateaux + ((this.hour + (this.minute + this.second / 60.0)/60.0)/24.0);
}

/**
Initialize this object with the date <i>dataString</i>, in the given <i>format</i>.
@param dataString String with the date data representation.

@return true if the year is non-zero, false otherwise.
*/
public final boolean set(int format, String dataString)
	{ return(set(format, dataString, 0)); }

/**
 * Reads up to six numbers in the order the format names, then an optional zone after the seconds.
 * With '2024-03-05 14:07:09-03:00', -180 is added to zoneminutes, and set subtracts it, storing
 * 17:07:09. Non-digits only separate numbers, and any missing number reads as 0. Returns false,
 * with the year set to 1, when the year read is 0.
 */
public final boolean set(int format, String dateString, int zoneminutes) {
int _year = 0;
int _month = 0;
int _day = 0;
int _hour = 0;
int _minute = 0;
int _second = 0;

int _zonehour;
int _zonemin;
int _zoneminutes;
boolean zoneneg = false;

	int hold = 0;

	String hour12;
	boolean retBool = true;

	switch(format) {
		// Also matches YMD24 and YMD12, which share these values.
		case GregorianDate.H24:
		case GregorianDate.H12:
			_year = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_month = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_day = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_hour = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_minute = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_second = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);

			// The sign is the character right after the seconds. Anything else there, such as the
			// space before 'PM', counts as positive and, with no digits following, adds 0.
			if(hold < dateString.length()) {
				char ch = dateString.charAt(hold);
				if(ch == '-') zoneneg = true;

				_zonehour = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
				_zonemin = getDateComponent(dateString, hold);
				_zoneminutes = _zonehour * 60 + _zonemin;
				if(zoneneg) _zoneminutes = -_zoneminutes;
				zoneminutes += _zoneminutes;
				hold = offsetDateComponent(dateString, hold);
			}

			// Only month and day given
			if(_day == 0) {
				// With only two numbers the day reads 0, so they shift into month and day; the
				// year stays 0, which later makes the method return false and use year 1.
				_day = _month;
				_month = _year;
				_year = 0;
			}
			break;

		case GregorianDate.DMY24:
		case GregorianDate.DMY12:
			_day = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_month = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_year = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_hour = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_minute = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_second = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			if(hold < dateString.length()) {
				char ch = dateString.charAt(hold);
				if(ch == '-') zoneneg = true;
				_zonehour = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
				_zonemin = getDateComponent(dateString, hold);
				_zoneminutes = _zonehour * 60 + _zonemin;
				if(zoneneg) _zoneminutes = -_zoneminutes;
				zoneminutes += _zoneminutes;
				hold = offsetDateComponent(dateString, hold);
			}
			break;

		case GregorianDate.MDY24:
		case GregorianDate.MDY12:
			_month = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_day = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_year = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_hour = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_minute = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			_second = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
			if(hold < dateString.length()) {
				char ch = dateString.charAt(hold);
				if(ch == '-') zoneneg = true;
				_zonehour = getDateComponent(dateString, hold);
				hold = offsetDateComponent(dateString, hold);
				_zonemin = getDateComponent(dateString, hold);
				_zoneminutes = _zonehour * 60 + _zonemin;
				if(zoneneg) _zoneminutes = -_zoneminutes;
				zoneminutes += _zoneminutes;
				hold = offsetDateComponent(dateString, hold);
			}
			break;
	}

//
// Check periods
//
	if(format == GregorianDate.H12 || format == GregorianDate.MDY12 || format == GregorianDate.DMY12) {
		// Hour 12 is taken to 0 first, so 12 a.m. gives 0, 12 p.m. gives 12 and 2 p.m. gives 14.
		hour12 = getDayPeriod(dateString);
		if(_hour == 12) _hour = 0;
		if(hour12.compareTo("PM") == 0)
			_hour += 12;
	}
//
// Check 24.00
//
	if(_hour == 24) _hour = 0;

	if(_year == 0) {
		retBool = false;
		_year = 1;
	}

	set(_year, _month, _day, _hour, _minute, _second, zoneminutes);

	return(retBool);
}

/**
Return the date in a formatted string.
@param format Constant: Date format (e.g. YMD12, DMY24).
*/
public String toString(int format) {
	return toString(format, GregorianDate.token_6, 0);
}

/**
Return the date in a formatted string.
@param format Constant: Date,Month,Year format (e.g. YMD12, DMY24)
@param fullDate Flag: Please use GregorianDate.token_3 for <i>short-formatted dates</i> (i.e. do not include hours)
	and GregorianDate.token_6 for <i>long-formatted dates</i>.
*/
public String toString(int format, int fullDate) {
	return toString(format, fullDate, 0);
}

/**
Return the date in a formatted string.
@param format Constant: Date,Month,Year format (e.g. YMD12, DMY24)
@param fullDate Flag: Please use GregorianDate.token_3 for <i>short-formatted dates</i> (i.e. do not include hours)
	and GregorianDate.token_6 for <i>long-formatted dates</i>.
*/
public String toString(int format, int fullDate, int zoneminutes) {
// Applies zoneminutes to copies of the fields, carries them back into range, then writes the date
// in the format's layout and the time as fullDate selects. For 17:07:09 on 2024-03-05 with YMD24,
// token_7 and -180, the result is '2024-03-05T14:07:09-03:00'.
int _year;
int _month;
int _day;
int _hour;
int _minute;
int _second;
int _zonehour;
int _zonemin;
boolean zoneneg, englishtime, ampm;

	if(zoneminutes == 0) {
		zoneneg = false;
		_zonehour = 0;
		_zonemin = 0;
	} else {
		if(zoneminutes < 0) {
			zoneneg = true;
			zoneminutes = -zoneminutes;
		} else {
			zoneneg = false;
		}
		// The offset is split into sign, hours and minutes, which both shift the time and form the
		// zone suffix: -180 gives a minus sign, 3 and 0.
		_zonehour = zoneminutes / 60;
		_zonemin = zoneminutes % 60;
	}

	_year = this.year;
	_month = this.month;
	_day = this.day;
	_hour = this.hour;
	_minute = this.minute;
	if(zoneneg) {
		_hour -= _zonehour;
		_minute -= _zonemin;
	} else {
		_hour += _zonehour;
		_minute += _zonemin;
	}
	_second = this.second;
	while(_minute >= 60) {
		_minute -= 60;
		_hour++;
	}
	while(_minute < 0) {
		_minute += 60;
		_hour--;
	}
	while(_hour >= 24) {
		_hour -= 24;
		_day++;
	}
	while(_hour < 0) {
		_hour += 24;
		_day--;
	}
	// This local carry does not skip year 0 the way adjust does; the forward carry uses the
	// pre-carry month length and the borrow uses the previous month's length.
	while(_day > GregorianDate.maxDayOfMonth(_year, _month)) {
		_day -= GregorianDate.maxDayOfMonth(_year, _month);
		_month++;
	}
	while(_day < 1) {
		_month--;
		if(_month < 1) {
			_month += 12;
			_year--;
		}
		_day += GregorianDate.maxDayOfMonth(_year, _month);
	}
	while(_month > 12) {
		_month -= 12;
		_year++;
	}
	while(_month < 1) {
		_month += 12;
		_year--;
	}

	englishtime = false;
	ampm = false;

	// On a 12-hour clock, 0 becomes 12 a.m., 12 stays 12 p.m. and 13-23 become 1-11 p.m.
	if(format == GregorianDate.H12 || format == GregorianDate.MDY12 || format == GregorianDate.DMY12) {
		englishtime = true;
		if(_hour == 0) {
			_hour = 12;
		} else if(_hour >= 12) {
			if(_hour > 12) _hour -= 12;
			ampm = true;
		}
	}

	StringBuilder buffer = new StringBuilder();

	// A format outside 1-6 writes no date part.
	switch(format) {
		case GregorianDate.H24:
		case GregorianDate.H12:
			if(fullDate != GregorianDate.token_4) {
				appendDateYear(buffer, _year);
				buffer.append('-');
			}
			appendDateComponent(buffer, _month);
			buffer.append('-');
			appendDateComponent(buffer, _day);
			break;
		case GregorianDate.MDY12:
		case GregorianDate.MDY24:
			appendDateComponent(buffer, _month);
			buffer.append('/');
			appendDateComponent(buffer, _day);
			if(fullDate != GregorianDate.token_4) {
				buffer.append('/');
				appendDateYear(buffer, _year);
			}
			break;
		case GregorianDate.DMY12:
		case GregorianDate.DMY24:
			appendDateComponent(buffer, _day);
			buffer.append('/');
			appendDateComponent(buffer, _month);
			if(fullDate != GregorianDate.token_4) {
				buffer.append('/');
				appendDateYear(buffer, _year);
			}
			break;
	}

	// Other fullDate values, such as token_4 or token_5, write hours and minutes only, with a
	// space separator.
	if(fullDate != GregorianDate.token_3) {
		if(fullDate == GregorianDate.token_7) {
			buffer.append('T');
		} else {
			buffer.append(' ');
		}
		appendDateComponent(buffer, _hour);
		buffer.append(':');
		appendDateComponent(buffer, _minute);
		if(fullDate==GregorianDate.token_6 || fullDate==GregorianDate.token_7) {
			buffer.append(':');
			appendDateComponent(buffer, _second);
		}
		if(fullDate == GregorianDate.token_7) {
			if(zoneneg) {
				buffer.append("-");
			} else {
				buffer.append("+");
			}
			appendDateComponent(buffer, _zonehour);
			buffer.append(":");
			appendDateComponent(buffer, _zonemin);
		}
		if(englishtime) {
			if(ampm) {
				buffer.append(" p.m.");
			} else {
				buffer.append(" a.m.");
			}
		}
	}

	return(buffer.toString());
}

/**
Return the hours in a formatted string.
@param format Constant: Date,Month,Year format (e.g. YMD12, DMY24)
*/
public String hourToString(int format) {
	// The default of token_3 writes hh:mm:ss.
	return hourToString(format, GregorianDate.token_3, 0);
}

/**
Return the hours in a formatted string.
@param format Constant: Date,Month,Year format (e.g. YMD12, DMY24)
@param fullDate Number of parts to write: 1 hours, 2 adds minutes, 3 adds seconds, 4 adds the zone.
*/
public String hourToString(int format, int fullDate)
{
	return hourToString(format, fullDate, 0);
}

/**
Return the hours in a formatted string.
@param format Constant: Date,Month,Year format (e.g. YMD12, DMY24)
@param fullDate Number of parts to write: 1 hours, 2 adds minutes, 3 adds seconds, 4 adds the zone.
*/
public String hourToString(int format, int fullDate, int zoneminutes) {
// Shifts only the time: the hour wraps within 0-23 and the date is not touched, so 23:30 with +60
// gives 00:30. Only H12 switches to the 12-hour clock here, not MDY12 or DMY12.
int _hour, _minute, _second;
int _zonehour, _zonemin;
boolean zoneneg, englishtime, ampm;

	StringBuilder buffer = new StringBuilder();

	if(zoneminutes == 0) {
		zoneneg = false;
		_zonehour = 0;
		_zonemin = 0;
	} else {
		if(zoneminutes < 0) {
			zoneneg = true;
			zoneminutes = -zoneminutes;
		} else {
			zoneneg = false;
		}
		_zonehour = zoneminutes / 60;
		_zonemin = zoneminutes % 60;
	}

	_hour = this.hour;
	_minute = this.minute;
	if(zoneneg) {
		_hour -= _zonehour;
		_minute -= _zonemin;
	} else {
		_hour += _zonehour;
		_minute += _zonemin;
	}
	_second = this.second;
	while(_minute >= 60) {
		_minute -= 60;
		_hour++;
	}
	while(_minute < 0) {
		_minute += 60;
		_hour--;
	}
	while(_hour >= 24) {
		_hour -= 24;
	}
	while(_hour < 0) {
		_hour += 24;
	}

	englishtime = false;
	ampm = false;

	if(format == GregorianDate.H12) {
		englishtime = true;
		if(_hour == 0) {
			_hour = 12;
		} else if(_hour >= 12) {
			if(_hour > 12) _hour -= 12;
			ampm = true;
		}
	}

	// Parts are added while fullDate is at least 2, 3 and 4: minutes, then seconds, then the zone.
	appendDateComponent(buffer, _hour);
	if(fullDate >= GregorianDate.token_2) {
		buffer.append(':');
		appendDateComponent(buffer, _minute);
		if(fullDate >= GregorianDate.token_3) {
			buffer.append(':');
			appendDateComponent(buffer, _second);
			if(fullDate >= GregorianDate.token_4) {
				if(zoneneg) {
					buffer.append("-");
				} else {
					buffer.append("+");
				}
				appendDateComponent(buffer, _zonehour);
				buffer.append(":");
				appendDateComponent(buffer, _zonemin);
			}
		}
	}
	if(englishtime) {
		if(ampm) {
			buffer.append(" p.m.");
		} else {
			buffer.append(" a.m.");
		}
	}

	return(buffer.toString());
}

/**
 * Carries the fields from seconds up to years. Each time field adds its quotient to the next field
 * and fixes a negative remainder by borrowing one, so second -5 becomes 55 and one minute is taken
 * away. Months are then brought into 1-12 by changing the year, and days are carried or borrowed
 * by month lengths, with year 0 skipped in both directions.
 */
private void adjust() {
	int i;

	minute += (second / 60);
	if((second %= 60) < 0) {
		second += 60;
		minute--;
	}

	hour += (minute / 60);
	if((minute %= 60) < 0) {
		minute += 60;
		hour--;
	}

	day += (hour / 24);
	if((hour %= 24) < 0) {
		hour += 24;
		day--;
	}

	while(month>12) {
		month -= 12;
		year++;
		if(year==0)
			year=1;
	}
	while(month < 1) {
		month += 12;
		year--;
		if(year==0)
			year=-1;
	}

	// Days are carried only after months are in 1-12, so maxDayOfMonth gets a real month;
	// 2023-02-30 becomes 2023-03-02.
	i = GregorianDate.maxDayOfMonth(year, month);
	while(day > i) {
		day -= i;
		month++;
		if(month>12) {
			month -= 12;
			year++;
			if(year==0)
				year=1;
		}
		i = GregorianDate.maxDayOfMonth(year, month);
	}

	// Borrows the length of the previous month: day 0 of March 2024 becomes February 29.
	while(day < 1) {
		month--;
		if(month<1) {
			month += 12;
			year--;
			if(year==0)
				year=-1;
		}
		day += GregorianDate.maxDayOfMonth(year, month);
	}
	return;
}

/**
 * Month numbers outside 1-12 fall to the default of 30.
 */
public static int maxDayOfMonth(int y, int month) {
	switch(month) {
		case 1: case 3: case 5: case 7: case 8: case 10: case 12:
			return(31);
		case 2:
			if(isLeapYear(y)) {
				return(29);
			} else {
				return(28);
			}
		case 4: case 6: case 9: case 11:
		default:
			return(30);
	}
}

public static int daysInYear(int y) {
	if(isLeapYear(y)) {
		return(366);
	} else {
		return(365);
	}
}

/**
* Set the hours of the GregorianDate to midnight (00:00 hrs)
*/
public GregorianDate morning() {
	hour = 0;
	minute = 0;
	second = 0;
	return this;
}

/**
* Set the hours of the GregorianDate to evening (18:00 hrs)
*/
public GregorianDate evening() {
	hour = 18;
	minute = 0;
	second = 0;
	return this;
}

/**
* Set the hours of the GregorianDate to almost midnight (23:59:59 hrs)
*/
public GregorianDate night() {
	hour = 23;
	minute = 59;
	second = 59;
	return this;
}

//
// LOCAL TOOLS
//

private static int getDateComponent(String dateString, int holdPosition) {
// Skips non-digits from holdPosition, then reads the next run of digits as a decimal number,
// returning 0 when no digit remains. Callers move past the number with offsetDateComponent, which
// scans the same characters.
int component = 0;

	while(holdPosition < dateString.length()) {
		char ch = dateString.charAt(holdPosition);
		if(ch >= '0' && ch <= '9') break;
		holdPosition++;
	}

	while(holdPosition < dateString.length()) {
		char ch = dateString.charAt(holdPosition);
		if(ch >= '0' && ch <= '9') {
			component *= 10;
			component += (ch - '0');
			holdPosition++;
		} else {
			break;
		}
	}

	return component;
}

/**
 * Same scan as getDateComponent, but returns the position just after the digit run, or the string
 * length when none is left; in '2024-03-05' it returns 4 from 0.
 */
private static int offsetDateComponent(String dateString, int holdPosition) {

	while(holdPosition < dateString.length()) {
		char ch = dateString.charAt(holdPosition);
		if(ch >= '0' && ch <= '9') break;
		holdPosition++;
	}

	while(holdPosition < dateString.length()) {
		char ch = dateString.charAt(holdPosition);
		if(ch >= '0' && ch <= '9') {
			holdPosition++;
		} else {
			break;
		}
	}
	return holdPosition;
}

/**
 * Scans backward from the end to the last digit, appending 'AM' for each A and 'PM' for each P it
 * meets. Both ' PM' and 'p.m.' give 'PM', and a string with no such letter gives the empty string.
 */
private static String getDayPeriod(String string) {
String retAux = "";

	for(int i = string.length()-1; i >= 0; i--) {
		char ch = string.charAt(i);
		if(ch >= '0' && ch <= '9') {
			break;
		}
		if(ch == 'A' || ch == 'a') {
			retAux += "AM";
		} else if(ch == 'P' || ch == 'p') {
			retAux += "PM";
		}
	}
	return(retAux);
}

/**
 * Pads to two digits, so 7 is written as '07'.
 */
private static void appendDateComponent(StringBuilder buffer, int component) {
	if(component < 10) buffer.append("0");
	buffer.append(component);
	return;
}

/**
 * Writes a minus sign for a negative year, then pads the magnitude to four digits, so -5 is
 * written as '-0005'.
 */
private static void appendDateYear(StringBuilder buffer, int year) {
	if(year < 0) {
		buffer.append("-");
		year = -year;
	}
	if(year < 10) {
		buffer.append("000");
	} else if(year < 100) {
		buffer.append("00");
	} else if(year < 1000) {
		buffer.append("0");
	}
	buffer.append(year);
	return;
}

public int weekday() {
  double time = this.toDouble();
  int time0 = (int)time;
  int wd = (time0 + 1) % 7;
  if(wd<0) wd += 7;
  return wd;
}

/**
 * Each field is checked against zero or an upper bound; the day is compared with 31, not with the
 * length of its month.
 */
public boolean valid() {
	if(year == 0) return false;
	if(month == 0 || month > 12) return false;
	if(day == 0 || day > 31) return false;
	if(hour > 23) return false;
	if(minute > 59) return false;
	if(second > 59) return false;
	return true;
}

public final GregorianDate clear() {
	year = 1;
	month = 1;
	day = 1;
	hour = 0;
	minute = 0;
	second = 0;
	return this;
}

/**
 * Each outer pass skips non-digits, then digits, and counts one, so '2024-03-05 14:07' gives 5 and
 * an empty string gives 0. Text that ends in non-digits counts one more pass for that tail.
 */
public static final int countComponents(final String dateString) {

	int holdPosition = 0;
	int counter = 0;

	while(holdPosition < dateString.length()) {
		while(holdPosition < dateString.length()) {
			char ch = dateString.charAt(holdPosition);
			if(ch >= '0' && ch <= '9') break;
			holdPosition++;
		}

		while(holdPosition < dateString.length()) {
			char ch = dateString.charAt(holdPosition);
			if(ch >= '0' && ch <= '9') {
				holdPosition++;
			} else {
				break;
			}
		}
		counter++;
	}

	return counter;
}

}
