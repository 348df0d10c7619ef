// Replacement for the app's backend server: a stand-in written for local runs and tests, not the
// real server. This file holds the answer to one request.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/** One answer: sent as {"status":status,"message":message,"data":data} (data left out if null). */
final class Res {
    final int status;
    final String message;
    Object data;

    Res(int status, String message, Object data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    static Res ok(Object data) {
        return new Res(200, "OK", data);
    }

    /** A small ordered map from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
