package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Paging, sorting and time-window helpers shared by the list endpoints. The app pages with
 * "pageNum" counted from 0 and "pageSize", and sorts with "sortInfos": [{"field":..,"sort":"asc|desc"}].
 */
final class ListQuery {
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    private ListQuery() {
    }

    /** "pageNum" of the body, 0 when absent; a negative or malformed value is refused. */
    static int pageNum(ApiRequest req) throws ApiException {
        Integer n = intParam(req, "pageNum");
        if (n == null) {
            return 0;
        }
        if (n < 0) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, "pageNum不能小于0");
        }
        return n;
    }

    /** "pageSize" of the body, the default when absent; it must be at least 1. */
    static int pageSize(ApiRequest req, int defaultSize) throws ApiException {
        Integer n = intParam(req, "pageSize");
        if (n == null) {
            return defaultSize;
        }
        if (n < 1) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, "pageSize必须大于0");
        }
        return n;
    }

    static Integer intParam(ApiRequest req, String name) throws ApiException {
        String v = req.param(name);
        if (v == null) {
            return null;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, name + "格式错误");
        }
    }

    static Long longParam(ApiRequest req, String name) throws ApiException {
        String v = req.param(name);
        if (v == null) {
            return null;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, name + "格式错误");
        }
    }

    /** One page of the (already filtered and sorted) rows, with the total of all rows. */
    static JSONObject page(List<JSONObject> rows, int pageNum, int pageSize) {
        long from = (long) pageNum * pageSize;
        List<JSONObject> slice = new ArrayList<>();
        for (long i = from; i < rows.size() && i < from + pageSize; i++) {
            slice.add(rows.get((int) i));
        }
        return Reply.page(slice, rows.size());
    }

    /**
     * Sorts by the request's "sortInfos" (the first entry decides first), or by the fallback field
     * descending when there is none. Rows without a value go last.
     */
    static void sort(List<JSONObject> rows, ApiRequest req, String defaultField) {
        JSONArray sortInfos = req.body.getJSONArray("sortInfos");
        Comparator<JSONObject> order = null;
        if (sortInfos != null) {
            for (int i = 0; i < sortInfos.size(); i++) {
                JSONObject info = sortInfos.getJSONObject(i);
                if (info == null || info.getString("field") == null) {
                    continue;
                }
                Comparator<JSONObject> c = byField(info.getString("field"), !"asc".equalsIgnoreCase(info.getString("sort")));
                order = order == null ? c : order.thenComparing(c);
            }
        }
        if (order == null) {
            order = byField(defaultField, true);
        }
        rows.sort(order);
    }

    static Comparator<JSONObject> byField(String field, boolean desc) {
        return (a, b) -> {
            Object va = a.get(field);
            Object vb = b.get(field);
            if (va == null || vb == null) {
                return va == null ? (vb == null ? 0 : 1) : -1;
            }
            int c;
            if (va instanceof Number && vb instanceof Number) {
                c = Double.compare(((Number) va).doubleValue(), ((Number) vb).doubleValue());
            } else {
                c = String.valueOf(va).compareTo(String.valueOf(vb));
            }
            return desc ? -c : c;
        };
    }

    /** Whether the text contains the key (a null key matches everything). */
    static boolean matches(String text, String key) {
        return key == null || (text != null && text.contains(key));
    }

    /** Whether the record's time field lies in [from, to]. */
    /**
     * The server's time zone, taken when it starts: its "today" stays the same day even where
     * something in the process changes the default zone later.
     */
    static final TimeZone ZONE = TimeZone.getDefault();

    static boolean within(JSONObject o, String field, long from, long to) {
        Long t = o == null ? null : o.getLong(field);
        return t != null && t >= from && t <= to;
    }

    static long startOfDay(long time) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long endOfDay(long time) {
        return startOfDay(time) + DAY_MS - 1;
    }

    /** Monday 00:00 of the week holding the time. */
    static long startOfWeek(long time) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(startOfDay(time));
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    /** The 1st 00:00 of the month holding the time, moved by the given number of months. */
    static long startOfMonth(long time, int addMonths) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(startOfDay(time));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, addMonths);
        return c.getTimeInMillis();
    }
}
