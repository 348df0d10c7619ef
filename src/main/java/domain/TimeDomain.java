/*
 * Converts between minute-of-day counts and zero-padded "HH:MM" text, checks and repairs typed
 * times, and makes random times. fromMinutesToString and fromStringToMinutes are inverses over 0
 * to 1440 minutes, with 1440 written as "24:00". valid runs its own character state machine whose
 * rules differ from fromStringToMinutes: it allows spaces but caps hours at 23. fix depends on
 * valid. It first tries inserting a missing colon and then falls back to the caller's default. All
 * methods are static and share no state.
 */
package domain;

public class TimeDomain {
    /**
     * States used only by valid; any unexpected character moves the scan to step_invalid, which
     * stops the loop.
     */
    private static final int step_start = 0;
    private static final int step_hour = 1;
    private static final int step_after_hour = 2;
    private static final int step_separator = 3;
    private static final int step_minute = 4;
    private static final int step_after_minute = 5;
    private static final int step_invalid = 6;

    /**
     * States used only by fromStringToMinutes, kept apart from the step_ values.
     */
    private static final int stat_before_hours    = 1;
    private static final int stat_during_hours    = 2;
    private static final int stat_separator       = 3;
    private static final int stat_before_minutes  = 4;
    private static final int stat_during_minutes  = 5;
    private static final int stat_end             = 6;
    private static final int stat_invalid         = 7;

    public TimeDomain() { }

    public static String fromMinutesToString(int minutes) {
        // Values below zero or above 1440 fall back to "00:00"; exactly 1440 passes and prints as
        // "24:00".
        if ((minutes < 0) || (minutes > 24 * 60))
            return "00:00";

        StringBuilder buffer = new StringBuilder();
        // Example: 605 gives hour 10 and minute 5, so the result is "10:05".
        int hour = minutes / 60;
        if (hour < 10)
            buffer.append("0");
        buffer.append(hour);

        buffer.append(":");

        int minute = minutes % 60;
        if (minute < 10)
            buffer.append("0");
        buffer.append(minute);
        return buffer.toString();
    }

    public static int fromStringToMinutes(String text) {
        if (text == null)
            return -1;
        int hour = -1;
        int minute = -1;
        int state = stat_before_hours;
        char ch;
        for (int i = 0; i < text.length(); i++) {
            ch = text.charAt(i);

            // The first character must be a digit, and later digits grow the hour. A non-digit
            // must be ':' followed by at least one minute digit. After the minutes, one trailing
            // character of any kind is tolerated, and a second one is rejected.
            switch (state) {
                case stat_before_hours:
                    if ((ch >= '0') && (ch <= '9')) {
                        hour = ch - '0';
                        state = stat_during_hours;
                    } else
                        state = stat_invalid;
                    break;
                case stat_separator:
                case stat_during_hours:
                    if ((ch >= '0') && (ch <= '9')) {
                        hour *= 10;
                        hour += ch - '0';
                    } else
                        state = stat_separator;
                    break;
                case stat_before_minutes:
                    if ((ch >= '0') && (ch <= '9')) {
                        minute = ch - '0';
                        state = stat_during_minutes;
                    } else
                        state = stat_invalid;
                    break;
                case stat_during_minutes:
                    if ((ch >= '0') && (ch <= '9')) {
                        minute *= 10;
                        minute += ch - '0';
                    } else
                        state = stat_end;
                    break;
                case stat_end:
                    state = stat_invalid;
            }

            // Runs after the switch, so the character that ended the hour digits is tested as the
            // separator in the same iteration.
            if (state == stat_separator) {
                if (ch == ':')
                    state = stat_before_minutes;
                else
                    state = stat_invalid;
            }

            if (state == stat_invalid)
                break;

        }
        // Accepts 0..23 hours with 0..59 minutes, or exactly 24:00. Example: "7:30" gives 450,
        // "24:00" gives 1440, and "24:01", "12:" or empty text give -1.
        if (((state == stat_end) || (state == stat_during_minutes)) &&
                (((hour >= 0) && (hour < 24) && (minute >= 0) && (minute < 60)) || ((hour == 24) && (minute == 0)))) {
            return hour * 60 + minute;
        }
        return -1;
    }

    public static String random() {
        StringBuilder buffer = new StringBuilder();
        // Math.random is below 1.0, so the truncated values stay within 0..23 and 0..59.
        int hour = (int) (Math.random() * 24.0D);
        int minute = (int) (Math.random() * 60.0D);
        if (hour < 10)
            buffer.append('0');
        buffer.append(hour);
        buffer.append(":");
        if (minute < 10)
            buffer.append('0');
        buffer.append(minute);
        return buffer.toString();
    }

    /**
     * Text must be non-null because its length is read unchecked; leading zeros are allowed, and
     * one minute digit is enough.
     */
    public static boolean valid(String text) {
        int hour = 0;
        int minute = 0;
        int state = step_start;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if ((ch >= '0') && (ch <= '9')) {
                if ((state == step_start) || (state == step_hour)) {
                    hour *= 10;
                    hour += (ch - '0');
                    state = step_hour;
                } else if ((state == step_separator) || (state == step_minute)) {
                    minute *= 10;
                    minute += (ch - '0');
                    state = step_minute;
                } else
                    state = step_invalid;
            } else if (ch == ':') {
                if ((state == step_hour) || (state == step_after_hour))
                    state = step_separator;
                else
                    state = step_invalid;
            } else if (ch == ' ') {
                // Spaces before the hour or right after ':' are skipped, and one space may follow
                // the hour or minute digits. Example: " 7 : 30 " is valid.
                if ((state != step_start) && (state != step_separator))
                    if (state == step_hour)
                        state = step_after_hour;
                    else if (state == step_minute)
                        state = step_after_minute;
                    else
                        state = step_invalid;
            } else
                state = step_invalid;

            if (state == step_invalid)
                break;
        }
        // Hours above 23 fail here, so "24:00" is invalid even though fromStringToMinutes accepts
        // it.
        return ((state == step_minute) || (state == step_after_minute)) &&
                ((hour >= 0) && (hour <= 23) && (minute >= 0) && (minute <= 59));
    }

    public static String fix(String text, String defval) {
        if (!TimeDomain.valid(text)) {
            // Example: an invalid "0730" becomes "07:30", and "730" becomes "7:30".
            if (text.length() == 4) {
                text = text.substring(0, 2) + ":" + text.substring(2, 4);
            } else if (text.length() == 3) {
                text = text.substring(0, 1) + ":" + text.substring(1, 3);
            }
        }
        if (!TimeDomain.valid(text)) {
            // The default is returned as given, without being passed through valid.
            text = defval;
        }
        return text;
    }
}
