// Replacement for the app's backend server: a stand-in written for local runs and tests, not the
// real server. This file holds its small JSON reader and writer.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lenient JSON reader and strict writer.
 *
 * The app writes JSON without any escaping (DataStruct.toJSON), so the reader accepts raw control
 * characters inside strings, a quote inside user text when it cannot end the string, bare words
 * (NaN, Infinity), a top-level array and trailing bytes such as CRLF. Scalars are kept as the
 * text they were written with (like the app's own Dicto tree); JSON null becomes Java null.
 *
 * The writer emits what the app's JsonTool can read: never an empty object (written as []), no
 * form feed, integers without a decimal point and every other character raw.
 */
final class Json {

    private final String s;
    private int pos;

    private Json(String s) {
        this.s = s;
    }

    /** Parses a document; returns a Map, a List, a String or null (empty or unreadable input). */
    static Object parse(String text) {
        if (text == null) return null;
        Json p = new Json(text);
        p.skip();
        if (p.pos < p.s.length() && p.s.charAt(p.pos) == '\uFEFF') p.pos++;
        p.skip();
        if (p.pos >= p.s.length()) return null;
        return p.value();
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private Object value() {
        skip();
        if (pos >= s.length()) return null;
        char c = s.charAt(pos);
        if (c == '{') return object();
        if (c == '[') return array();
        if (c == '"') return string();
        String word = bare(",}]");
        return word.equals("null") ? null : word;
    }

    /** A token without quotes, up to one of the stop characters or whitespace. */
    private String bare(String stops) {
        int start = pos;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (stops.indexOf(c) >= 0 || Character.isWhitespace(c)) break;
            pos++;
        }
        return s.substring(start, pos);
    }

    private Map<String, Object> object() {
        Map<String, Object> map = new LinkedHashMap<>();
        pos++;
        while (true) {
            skip();
            if (pos >= s.length()) return map;
            char c = s.charAt(pos);
            if (c == '}') { pos++; return map; }
            if (c == ',') { pos++; continue; }
            String key = c == '"' ? string() : bare(":,}");
            skip();
            Object val = null;
            if (pos < s.length() && s.charAt(pos) == ':') {
                pos++;
                val = value();
            }
            map.put(key, val);
        }
    }

    private List<Object> array() {
        List<Object> list = new ArrayList<>();
        pos++;
        while (true) {
            skip();
            if (pos >= s.length()) return list;
            char c = s.charAt(pos);
            if (c == ']') { pos++; return list; }
            if (c == ',') { pos++; continue; }
            list.add(value());
        }
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        pos++;
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == '"') {
                if (endsString()) return b.toString();
                b.append(c);
            } else if (c == '\\' && pos < s.length() && "\"\\/bfnrtu".indexOf(s.charAt(pos)) >= 0) {
                char e = s.charAt(pos++);
                switch (e) {
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'n': b.append('\n'); break;
                    case 'r': b.append('\r'); break;
                    case 't': b.append('\t'); break;
                    case 'u':
                        if (pos + 4 <= s.length() && s.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) {
                            b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                            pos += 4;
                        } else {
                            b.append("\\u");
                        }
                        break;
                    default: b.append(e);
                }
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** A quote ends the string only when what follows can continue the document. */
    private boolean endsString() {
        int i = pos;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        if (i >= s.length()) return true;
        char n = s.charAt(i);
        if (n == ':' || n == '}' || n == ']') return true;
        if (n != ',') return false;
        i++;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i >= s.length() || "\"{[]}-0123456789tfnNI".indexOf(s.charAt(i)) >= 0;
    }

    // ------------------------------------------------------------------------------ writer

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null) {
            b.append("\"\"");
        } else if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            if (m.isEmpty()) { b.append("[]"); return; }
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) b.append(',');
                first = false;
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) b.append(',');
                first = false;
                write(b, o);
            }
            b.append(']');
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            b.append(Double.isNaN(d) || Double.isInfinite(d) ? "0" : Double.toString(d));
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            quote(b, v.toString());
        }
    }

    private static void quote(StringBuilder b, String t) {
        b.append('"');
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case '\f': break; // the app's reader rejects \f
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        b.append('"');
    }
}
