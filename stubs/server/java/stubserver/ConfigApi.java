package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * System configuration: /core/systemconfig/* and the H5 route versions.
 */
final class ConfigApi {
    static final String KEY_LAUNCH_PICTURE = "appLaunchPicture";
    static final String KEY_SERVICE_PHONE = "servicePhone";

    private ConfigApi() {
    }

    static void register(StubServer server, Store store) {
        // SplashActivity.readAppSplashImage: data is a map; "value" is the image URL, "" if none.
        server.route("POST", "/core/systemconfig/appLaunchPicture",
                req -> Reply.ok(configEntry(KEY_LAUNCH_PICTURE, nullToEmpty(store.config(KEY_LAUNCH_PICTURE)))));

        // LoginActivity.queryServicePhone: data is the phone number as a plain string.
        server.route("GET", "/core/systemconfig/getServicePhone",
                req -> Reply.ok(nullToEmpty(store.config(KEY_SERVICE_PHONE))));

        // UserInfoServiceProxyImpl.queryAuntCallName (after the user detail query): the logged-in
        // user's company's name for its domestic workers. Without one, "value" is left out and the
        // app keeps its default.
        server.route("POST", "/core/systemconfig/auntCallName", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject company = store.company(account.getString("companyId"));
            String name = company == null ? null : company.getString("auntCallName");
            return Reply.ok(configEntry("auntCallName", name));
        });

        // H5RouteHelper.init (WebService.initConfig at start with a stored user): list of
        // {path, version, cateCode}; an optional "cateCode" in the body narrows it.
        server.route("POST", "/core/modulerouteversion/queryList", req -> {
            Integer cateCode;
            try {
                cateCode = req.body.getInteger("cateCode");
            } catch (RuntimeException e) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "cateCode格式错误");
            }
            return Reply.ok(store.h5Routes(cateCode));
        });
    }

    private static JSONObject configEntry(String key, String value) {
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        if (value != null) {
            o.put("value", value);
        }
        return o;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
