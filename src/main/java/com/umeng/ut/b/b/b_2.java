/*
 * Parses a JSON response into an object holding its code, and when the data object has both id and
 * d_ts, passes them to d.a(...).a. A separate check accepts only non-negative codes other than
 * 10012.
 */
package com.umeng.ut.b.b;

import org.json.JSONObject;

class b_2 {
    /**
     * Stays -1 when code is missing or parsing fails, so a(int) rejects it.
     */
    int d_4 = -1;

    static b_2 a(String respContent) {
        b_2 bizResponse = new b_2();
        try {
            JSONObject jSONObject = new JSONObject(respContent);
            if (jSONObject.has("code")) {
                bizResponse.d_4 = jSONObject.getInt("code");
            }
            if (jSONObject.has("data")) {
                JSONObject optJSONObject = jSONObject.getJSONObject("data");
                if (optJSONObject != null && optJSONObject.has("id") && optJSONObject.has("d_ts")) {
                    d.a(com.umeng.ut.a.a_2.a_7().a_8()).a(optJSONObject.getString("id"), optJSONObject.getLong("d_ts"));
                }
            }
            com.umeng.ut.a.c.e.a("BizResponse", "content", respContent);
        } catch (Throwable e) {
            com.umeng.ut.a.c.e.a("", e.toString());
        }
        return bizResponse;
    }

    static boolean a(int code) {
        // For example, 0 and 200 pass, while -1 and 10012 fail.
        return code >= 0 && code != 10012;
    }

}
