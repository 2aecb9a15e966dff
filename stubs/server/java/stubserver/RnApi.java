package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * RN bundle updates: the route map (/api/map, a fixed host of the app's DownloadRNBundleTask,
 * pointed here by the start's setting) and the bundle files it names (/rn/bundle/&lt;file&gt;).
 * Table "rnBundles": {id, platform, pid, eid, uri, file, subpackages [{moduleName, file}]}.
 */
final class RnApi {
    private static final String BUNDLE_PATH = "/rn/bundle/";

    private RnApi() {
    }

    static void register(StubServer server, Store store) {
        // DownloadRNBundleTask.checkNewBundle: GET {platform, category, eid, pid, sv} -> raw
        // {status 1, data {routes [{uri, remote_file, subpackages [{moduleName, path, md5}]}]}}
        // of the bundles for that platform, project and environment; status 0 when there is none.
        server.route("GET", "/api/map", req -> {
            String base = "http://" + req.header("host");
            JSONArray routes = new JSONArray();
            for (JSONObject bundle : store.records("rnBundles")) {
                if (!bundle.getString("platform").equals(req.param("platform"))
                        || !bundle.getString("pid").equals(req.param("pid"))
                        || (bundle.getString("eid") != null && !bundle.getString("eid").equals(req.param("eid")))) {
                    continue;
                }
                JSONObject route = new JSONObject(true);
                route.put("uri", bundle.getString("uri"));
                route.put("remote_file", serveFile(server, base, bundle.getString("file"), null));
                JSONArray subpackages = new JSONArray();
                JSONArray configs = bundle.getJSONArray("subpackages");
                for (int i = 0; configs != null && i < configs.size(); i++) {
                    JSONObject config = configs.getJSONObject(i);
                    JSONObject subpackage = new JSONObject(true);
                    subpackage.put("moduleName", config.getString("moduleName"));
                    String[] md5 = new String[1];
                    subpackage.put("path", serveFile(server, base, config.getString("file"), md5));
                    subpackage.put("md5", md5[0]);
                    subpackages.add(subpackage);
                }
                route.put("subpackages", subpackages);
                routes.add(route);
            }
            JSONObject reply = new JSONObject(true);
            reply.put("status", routes.isEmpty() ? 0 : 1);
            JSONObject data = new JSONObject(true);
            data.put("routes", routes);
            reply.put("data", data);
            return reply;
        });
    }

    /**
     * Serves the named bundle file from now on and returns its URL (md5[0] gets its MD5). The file
     * is generated: a small JSON text naming itself.
     */
    private static String serveFile(StubServer server, String base, String file, String[] md5) {
        JSONObject content = new JSONObject(true);
        content.put("bundle", file);
        server.route("GET", BUNDLE_PATH + file, req -> content);
        if (md5 != null) {
            md5[0] = md5(JSON.toJSONString(content).getBytes(StandardCharsets.UTF_8));
        }
        return base + BUNDLE_PATH + file;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
