package util;

import java.util.ArrayList;
import java.util.List;

public class ProtoUtil {

    public static List<String> toList(byte[] data) {
        String buffer = new String(data);
        List<String> result = new ArrayList<String>();
        StringBuffer item = new StringBuffer();
        // Decodes with the platform charset, drops CR and LF, and splits at each ";". Text after
        // the last separator is not added, so "a;b;c" gives [a, b] and "a;;" gives [a, ""].
        for (int offset = 0; offset < buffer.length(); offset++) {
            char c = buffer.charAt(offset);
            if ((c == '\r') || (c == '\n')) {
                continue;
            }
            if (c == ProtoRequest.command_sep.charAt(0)) {
                result.add(item.toString());
                item = new StringBuffer();
                continue;
            }
            item.append(c);
        }
        return result;
    }
}
