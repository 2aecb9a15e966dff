package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for AMap's POI keyword search service (its servers cannot be reached here; see
 * the stand-in com.amap.api.services.poisearch.PoiSearch in stubs/java, its only caller).
 *
 * GET /stub/amap/place/text?keywords=&city=&location=lng,lat&radius=&offset=&page= ->
 * {status "1", count, pois [{id, name, address, location "lng,lat", pname, cityname, adname,
 * distance (m, with location)}]}: the seed's "amapPois" whose name or address holds the keyword,
 * in the city if given, within radius of location if given (nearest first).
 */
final class AmapPoiApi {
    private AmapPoiApi() {
    }

    static void register(StubServer server, Store store) {
        server.route("GET", "/stub/amap/place/text", req -> {
            String keyword = req.param("keywords");
            String city = req.param("city");
            String location = req.param("location");
            double radius = req.param("radius") == null ? Double.MAX_VALUE : Double.parseDouble(req.param("radius"));
            int offset = req.param("offset") == null ? 20 : Integer.parseInt(req.param("offset"));
            int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject poi : store.records("amapPois")) {
                if (keyword != null && !(poi.getString("name") + poi.getString("address")).contains(keyword)) {
                    continue;
                }
                if (city != null && !city.equals(poi.getString("cityname"))) {
                    continue;
                }
                if (location != null) {
                    double d = distance(location, poi.getString("location"));
                    if (d > radius) {
                        continue;
                    }
                    poi.put("distance", Math.round(d));
                }
                found.add(poi);
            }
            if (location != null) {
                found.sort(Comparator.comparingLong(p -> p.getLongValue("distance")));
            }
            JSONObject reply = new JSONObject(true);
            reply.put("status", "1");
            reply.put("count", found.size());
            reply.put("pois", new JSONArray(new ArrayList<>(found.subList(Math.min(found.size(), (page - 1) * offset), Math.min(found.size(), page * offset)))));
            return reply;
        });
    }

    /** Great-circle distance in metres between two "lng,lat" points. */
    private static double distance(String from, String to) {
        String[] a = from.split(",");
        String[] b = to.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(a[1]));
        double lat2 = Math.toRadians(Double.parseDouble(b[1]));
        double dLng = Math.toRadians(Double.parseDouble(b[0]) - Double.parseDouble(a[0]));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
