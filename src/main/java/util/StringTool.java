package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

/**
 * Text helpers: number parsing that never throws, money and timer formatting, random codes and
 * encodings.
 */
public class StringTool {

    /**
     * SecureRandom keeps the generated codes from being predictable from earlier ones.
     */
    private static final Random random = new SecureRandom();

    private static final String alphaUpDownNumber =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Two decimals with a comma, as MoneyDomain.parse reads it back: 12.5 gives "12,50".
     */
    public static String money(double value) {
        // Locale.ROOT always yields a dot, which is then swapped for the comma whatever the device
        // language; -3.456 gives "-3,46". parseDouble cannot read this form back.
        return String.format(Locale.ROOT, "%.2f", value).replace('.', ',');
    }

    /**
     * Whole metres with a dot between thousands: 12345.6 gives "12.346".
     */
    public static String largeNumber(double value) {
        // Under Locale.ROOT "%,d" groups with commas, which become dots: 1234567 gives
        // "1.234.567". Math.round rounds halves up, so 0.5 gives "1".
        return String.format(Locale.ROOT, "%,d", Math.round(value)).replace(',', '.');
    }

    /**
     * Seconds as hours, minutes and seconds: 5400 gives "01:30:00".
     */
    public static String timerToString(double seconds) {
        // Negative input shows "00:00:00", and hours do not wrap at 24: 90000 gives "25:00:00".
        long total = Math.max(0, Math.round(seconds));
        return String.format(Locale.ROOT, "%02d:%02d:%02d", total / 3600, (total / 60) % 60, total % 60);
    }

    /**
     * True for a non-empty text of digits only.
     */
    public static boolean isInteger(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, and a run too long for an int still
            // passes.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a non-empty text of letters only.
     */
    public static boolean isText(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetter(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    /**
     * A decimal text is cut to its whole part; null or text that is not a number gives value.
     */
    public static int parseInt(String text, int value) {
        if (text == null) {
            return value;
        }
        try {
            // Fails on "12.7" and on values beyond int range, which then go through the double.
            // "12.7" gives 12, and the cast caps "3000000000" at 2147483647.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ex) {
            double number = parseDouble(text, Double.NaN);
            return Double.isNaN(number) ? value : (int) number;
        }
    }

    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ex) {
            double number = parseDouble(text, Double.NaN);
            // The cast to long likewise caps values beyond long range at Long.MAX_VALUE or
            // Long.MIN_VALUE.
            return Double.isNaN(number) ? 0 : (long) number;
        }
    }

    public static double parseDouble(String text) {
        return parseDouble(text, 0);
    }

    /**
     * Null or text that is not a number gives value.
     */
    public static double parseDouble(String text, double value) {
        if (text == null) {
            return value;
        }
        try {
            // Also accepts "1e3", "Infinity" and a trailing f or d. A comma decimal such as
            // "12,50" fails and gives value.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            return value;
        }
    }

    public static String randomAlphaUpDownNumber(int size) {
        // A size of 0 gives ""; a negative size throws from the StringBuilder constructor.
        StringBuilder buffer = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            buffer.append(alphaUpDownNumber.charAt(random.nextInt(alphaUpDownNumber.length())));
        }
        return buffer.toString();
    }

    public static String randomNumber(int size) {
        StringBuilder buffer = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            buffer.append((char) ('0' + random.nextInt(10)));
        }
        return buffer.toString();
    }

    public static String httpEscape(String text) {
        try {
            // Form encoding turns a space into "+" rather than "%20"; a null text throws. UTF-8 is
            // always supported, so the catch is not reached in practice.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return text;
        }
    }

    public static byte[] toUtf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String fromLatin(byte[] data) {
        // ISO-8859-1 maps each byte to one char, so any byte array decodes.
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    /**
     * The extension after the last dot, without the dot; "" when there is none.
     */
    public static String takeExtensionFromFile(String name) {
        // Only the last dot counts: "a.tar.gz" gives "gz". A dot in a folder name also counts when
        // the file itself has none.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The name without its extension.
     */
    public static String takeFileFromExtension(String name) {
        int dot = name.lastIndexOf('.');
        // A name that starts with its only dot, such as ".profile", gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }
}
