// Replacement for the app's backend server: a stand-in written for local runs and tests, not the
// real server. This file holds the parameters of one request.
package backend;

import java.util.Map;

/** The parameters of one request: the JSON body's top-level keys, then the query string's. */
final class Req {
    final Map<String, Object> p;

    Req(Map<String, Object> p) {
        this.p = p;
    }

    /** The value as text, or null when absent, null or not a scalar. */
    String str(String key) {
        Object v = p.get(key);
        return v instanceof String ? (String) v : null;
    }

    String text(String key) {
        String v = str(key);
        return v == null ? "" : v;
    }

    boolean has(String key) {
        return str(key) != null;
    }

    int integer(String key, int def) {
        String v = str(key);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            double d = dbl(key);
            return Double.isNaN(d) ? def : (int) d;
        }
    }

    /** The value as a number; NaN when absent or unreadable. */
    double dbl(String key) {
        String v = str(key);
        if (v == null) return Double.NaN;
        try {
            return Double.parseDouble(v.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    boolean flag(String key, boolean def) {
        String v = text(key).trim();
        if (v.equals("true") || v.equals("1")) return true;
        if (v.equals("false") || v.equals("0")) return false;
        return def;
    }
}
