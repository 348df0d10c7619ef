/*
 * Represents one unit of work tied to a Session. Construction registers it in the session,
 * refreshes the session's last time and tries to take the session lock under the owner name;
 * release flushes its notification buffer and then undoes those steps. Store, gate, notify and
 * listen calls pass through to the Session and from there mostly to Global, with clearGate and the
 * single-sign notify acting only when Project.operationMode() is true. The remaining methods are
 * formatting helpers: zero padding, conversion between the session's date format and YMD_FORMAT_1
 * text, and a Portuguese phrase for the gap between two dates.
 */
package base;

import java.util.Date;
import java.util.Map;

import notify.CNBuffer;
import notify.CNListen;

import util.GregorianDate;

public class Work {

    private final Session session;

    private final String owner;

    private final GregorianDate start;

    //flag to know if the lock is successfully
    protected boolean permission_flag;

    /**
     * Gathers params and signs for notification; it is flushed by notify(String) and by release().
     */
    private final CNBuffer cnbuffer;

    /**
     * permission_flag records whether lock(owner) succeeded, so release() unlocks only a lock this
     * Work actually obtained.
     */
    public Work(Session session, String owner) {
        this.session = session;
        this.owner = owner;
        this.start = new GregorianDate(new Date());

        session.insert(this);
        session.setLast();

        permission_flag = session.lock(owner);

        cnbuffer = new CNBuffer();
    }

    public Session getSession() {
        return session;
    }

    public String getOwner() {
        return owner;
    }

    public GregorianDate getStarDate() {
        return start;
    }

    /**
     * Flushes pending notifications while the Work still holds its lock and is registered. It then
     * unlocks if it had permission and clears the flag, so a second release does not unlock again,
     * and finally leaves the session's request set.
     */
    public void release() {
        cnbuffer.flush(this, false);

        if (permission_flag) {
            session.unlock(owner);
            permission_flag = false;
        }
        session.remove(this);
    }

    public void setStore(String key, String value) {
        session.setStore(key, value);
    }

    /**
     * Returns "" for a missing key, through Session.getStoreString.
     */
    public String getStore(String key) {
        return session.getStoreString(key);
    }

    public void removeStore(String key) {
        session.removeStore(key);
    }

    public boolean permission() {
        return permission_flag;
    }

    public void addGate(String label, String[] keys, String value) {
        session.addGate(label, keys, value);
    }

    /**
     * Does nothing unless Project.operationMode() is true.
     */
    public void clearGate(String key) {
        if (Project.operationMode()) {
            session.clearGate(key);
        }
    }

    public String getGate(String label) {
        return session.getGate(label);
    }

    public int getGateInteger(String label) {
        return session.getGateInteger(label);
    }

    public void addParam(String key, String value) {
        cnbuffer.addParam(key, value);
    }

    public String getParam(String key) {
        return cnbuffer.getParam(key);
    }

    /**
     * Outside operation mode the sign is dropped. Otherwise it is queued and the buffer is flushed
     * at once, together with any params added through addParam.
     */
    public void notify(String sign) {
        if (Project.operationMode()) {
            cnbuffer.notify(sign);
            cnbuffer.flush(this, false);
        }
    }

    public void notify(String message, Map<String, String> param, boolean returned) {
        session.notify(this, message, param, returned);
    }

    public void listen(String message, String line, String group, CNListen routine, String label) {
        session.listen(message, line, group, routine, label);
    }

    public void release(String sign, CNListen routine) {
        session.release(sign, routine);
    }

    /**
     * Counts the digits of code by dividing x down, then pads with zeros up to size characters.
     * Example: code 42, size 5 starts i at 4; one division leaves x = 4 and i = 3, so three zeros
     * are added, giving "00042". A code that already has size or more digits gets no padding.
     */
    public String numberFormat(int code, int size) {
        int x = code;
        StringBuilder buffer = new StringBuilder();
        int i = size - 1;
        while (x > 9) {
            x /= 10;
            i--;
        }
        while (i > 0) {
            buffer.append("0");
            i--;
        }
        buffer.append(code);
        return buffer.toString();
    }

    /**
     * Text with fewer than 2 or more than 6 components becomes set(1, 1, 1). Text that fails to
     * parse in the session format has its year replaced by the current year. Either way the result
     * is written in YMD_FORMAT_1.
     */
    public String localDateToDateYMD(String date) {
        int format = getDateTimeFormat();
        if (format == GregorianDate.EU_FORMAT_0) {
            format = GregorianDate.US_FORMAT_1;
        }
        GregorianDate metadate = new GregorianDate();
        if (GregorianDate.countComponents(date) < 2 || GregorianDate.countComponents(date) > 6) {
            metadate.set(1, 1, 1);
        } else if (!metadate.set(format, date)) {
            metadate.setYear(currentDate().getYear());
        }
        return metadate.toString(GregorianDate.YMD_FORMAT_1);
    }

    /**
     * Uses the same parsing and fallbacks as localDateToDateYMD; only the output call differs,
     * adding YMD_NUMBER_3.
     */
    public String localDateToDateYMDWithOutHours(String date) {
        int format = getDateTimeFormat();
        if (format == GregorianDate.EU_FORMAT_0) {
            format = GregorianDate.US_FORMAT_1;
        }
        GregorianDate metadate = new GregorianDate();
        if (GregorianDate.countComponents(date) < 2 || GregorianDate.countComponents(date) > 6) {
            metadate.set(1, 1, 1);
        } else if (!metadate.set(format, date)) {
            metadate.setYear(currentDate().getYear());
        }
        return metadate.toString(GregorianDate.YMD_FORMAT_1, GregorianDate.YMD_NUMBER_3);
    }

    /**
     * Parses date as YMD_FORMAT_1 text, then formats it in the session format with YMD_NUMBER_6.
     */
    public String dateYMDtoLocalDateWithSeconds(String date) {
        return dateYMDtoLocalDateWithSeconds(new GregorianDate(GregorianDate.YMD_FORMAT_1, date));
    }

    public String dateYMDtoLocalDateWithSeconds(GregorianDate date) {
        int format = getDateTimeFormat();
        if (format == GregorianDate.EU_FORMAT_0) {
            format = GregorianDate.US_FORMAT_1;
        }
        return date.toString(format, GregorianDate.YMD_NUMBER_6);
    }

    /**
     * Parses as YMD_FORMAT_1 and formats in the session format with YMD_NUMBER_5.
     */
    public String dateYMDtoLocalDateWithMinute(String date) {
        return dateYMDtoLocalDateWithMinute(new GregorianDate(GregorianDate.YMD_FORMAT_1, date));
    }

    public String dateYMDtoLocalDateWithMinute(GregorianDate date) {
        int format = getDateTimeFormat();
        if (format == GregorianDate.EU_FORMAT_0) {
            format = GregorianDate.US_FORMAT_1;
        }
        return date.toString(format, GregorianDate.YMD_NUMBER_5);
    }

    public String dateYMDtoLocalDate(String date) {
        return dateYMDtoLocalDate(new GregorianDate(GregorianDate.YMD_FORMAT_1, date));
    }

    public String dateYMDtoLocalDate(GregorianDate date) {
        int format = getDateTimeFormat();
        if (format == GregorianDate.EU_FORMAT_0) {
            format = GregorianDate.US_FORMAT_1;
        }
        return date.toString(format, GregorianDate.YMD_NUMBER_3);
    }

    /**
     * Gives the same output as dateYMDtoLocalDate, since both pass YMD_NUMBER_3.
     */
    public String dateYMDtoLocalDateReduced(String date) {
        return dateYMDtoLocalDateReduced(new GregorianDate(GregorianDate.YMD_FORMAT_1, date));
    }

    public String dateYMDtoLocalDateReduced(GregorianDate date) {
        int format = getDateTimeFormat();
        if (format == GregorianDate.EU_FORMAT_0) {
            format = GregorianDate.US_FORMAT_1;
        }
        return date.toString(format, GregorianDate.YMD_NUMBER_3);
    }

    /**
     * Also writes US_FORMAT_1 back to the session when it finds EU_FORMAT_0, so later calls see
     * the stored US value until setDateformat changes it.
     */
    public int getDateTimeFormat() {
        int format = session.getDateformat();
        if (format == GregorianDate.EU_FORMAT_0) {
            format = GregorianDate.US_FORMAT_1;
            session.setDateformat(format);
        }
        return format;
    }

    public GregorianDate currentDate() {
        GregorianDate date = new GregorianDate(new Date());
        return date;
    }

    /**
     * Measures from the current time, so a later date reads as future.
     */
    public String period(GregorianDate date) {
        return period(currentDate(), date);
    }

    public String period(GregorianDate current, GregorianDate date) {
        // Divides the difference by 365.25 to get years, then splits the fractions with fixed
        // factors: 12 months a year, 30 days a month, 24 hours a day and 60 minutes an hour.
        // Example: a quotient of 1.5 gives year 1 and month 6, with zero days, hours and minutes.
        double dif = (date.toDouble() - current.toDouble()) / 365.25d;
        boolean future = true;
        if (dif < 0) {
            dif = -dif;
            future = false;
        }
        int year = (int) dif;
        dif = 12 * (dif - year);
        int month = (int) dif;
        dif = 30d * (dif - month);
        int day = (int) dif;
        dif = 24 * (dif - day);
        int hour = (int) dif;
        dif = 60 * (dif - hour);
        // Only minutes are rounded to the nearest value; the larger units are truncated.
        int min = (int) (0.5d + dif);
        boolean plural;
        // plural follows the largest non-zero unit, so the 1.5 example takes the singular verb
        // because year is 1.
        if (year > 1) {
            plural = true;
        } else if (year == 1) {
            plural = false;
        } else if (month > 1) {
            plural = true;
        } else if (month == 1) {
            plural = false;
        } else if (day > 1) {
            plural = true;
        } else if (day == 1) {
            plural = false;
        } else if (hour > 1) {
            plural = true;
        } else if (hour == 1) {
            plural = false;
        } else if (min > 1) {
            plural = true;
        } else {
            plural = false;
        }
        StringBuilder buffer = new StringBuilder();
        StringBuilder result = new StringBuilder();
        // show counts units from the largest non-zero one downward and stops at two, so at most
        // two adjacent units are printed. A zero unit after the first still uses up a slot, so 1
        // year, 0 months and 5 days prints only the year.
        int show = 0;
        if (year > 0) {
            buffer.append(year);
            if (year > 1) {
                buffer.append(" anos");
            } else {
                buffer.append(" ano");
            }
            show++;
        }
        if (month > 0 || show > 0) {
            if (month > 0) {
                if (show > 0) {
                    buffer.append(" e ");
                }
                buffer.append(month);
                if (month > 1) {
                    buffer.append(" meses");
                } else {
                    buffer.append(" m\ufffds");
                }
            }
            show++;
        }
        if (show < 2 && (day > 0 || show > 0)) {
            if (day > 0) {
                if (show > 0) {
                    buffer.append(" e ");
                }
                buffer.append(day);
                if (day > 1) {
                    buffer.append(" dias");
                } else {
                    buffer.append(" dia");
                }
            }
            show++;
        }
        if (show < 2 && (hour > 0 || show > 0)) {
            if (hour > 0) {
                if (show > 0) {
                    buffer.append(" e ");
                }
                buffer.append(hour);
                if (hour > 1) {
                    buffer.append(" horas");
                } else {
                    buffer.append(" hora");
                }
            }
            show++;
        }
        if (show < 2 && (min > 0 || show > 0)) {
            if (min > 0) {
                if (show > 0) {
                    buffer.append(" e ");
                }
                buffer.append(min);
                if (min > 1) {
                    buffer.append(" minutos");
                } else {
                    buffer.append(" minuto");
                }
            }
            show++;
        }
        // An empty buffer means every unit is zero, for instance a gap under half a minute, and
        // gives "agora". Otherwise the verb for direction and number comes first; the 1.5 example
        // yields "falta 1 ano e 6 meses".
        if (buffer.length() == 0) {
            result.append("agora");
        } else {
            if (future) {
                if (plural) {
                    result.append("faltam ");
                } else {
                    result.append("falta ");
                }
            } else {
                if (plural) {
                    result.append("passaram ");
                } else {
                    result.append("passou ");
                }
            }
            result.append(buffer.toString());
        }
        return result.toString();
    }

    /**
     * Pads with zeros up to size characters, and the minus sign of a negative number counts toward
     * that length. Example: format(7, 3) gives "007", while format(1234, 2) returns "1234"
     * unchanged.
     */
    public String format(int number, int size) {
        String tmp = "" + number;
        int current = tmp.length();
        if (current >= size) {
            return tmp;
        }
        StringBuilder buffer = new StringBuilder();
        while (current < size) {
            buffer.append('0');
            current++;
        }
        buffer.append(tmp);
        return buffer.toString();
    }
}
