package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One parsed request as handed to a {@link Handler}: method, path, query parameters, JSON body
 * (an empty object when the body is empty) and headers (names lower-cased).
 */
public final class ApiRequest {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final JSONObject body;
    public final Map<String, List<String>> headers;

    public ApiRequest(String method, String path, Map<String, String> query, JSONObject body,
                      Map<String, List<String>> headers) {
        this.method = method;
        this.path = path;
        this.query = Collections.unmodifiableMap(query);
        this.body = body;
        this.headers = Collections.unmodifiableMap(headers);
    }

    /** First value of a header (case-insensitive name), or null. */
    public String header(String name) {
        List<String> values = headers.get(name.toLowerCase());
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * The token from the Authorization header. The app may send the header more than once (its
     * own value plus an empty default), so the first non-empty value wins. A "Bearer " prefix is
     * tolerated. Returns null when there is none.
     */
    public String token() {
        List<String> values = headers.get("authorization");
        if (values == null) {
            return null;
        }
        for (String v : values) {
            if (v == null) {
                continue;
            }
            String t = v.trim();
            if (t.regionMatches(true, 0, "Bearer ", 0, 7)) {
                t = t.substring(7).trim();
            }
            if (!t.isEmpty()) {
                return t;
            }
        }
        return null;
    }

    /** A parameter from the JSON body, falling back to the query string; trimmed, null if blank. */
    public String param(String name) {
        Object v = body.get(name);
        String s = v != null ? String.valueOf(v) : query.get(name);
        if (s == null) {
            return null;
        }
        s = s.trim();
        return s.isEmpty() ? null : s;
    }
}
