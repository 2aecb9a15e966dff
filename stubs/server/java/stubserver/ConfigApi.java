package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * System configuration: /core/systemconfig/*, the H5 route versions, the latest app version and
 * the company's aunt resume template.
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

        // ClientClueListHolder.queryCompanyConfig: the company's config items
        // [{configItem, valueJson}] (configItem 2: invalid clues are passed on automatically,
        // valueJson.state 1 on / 0 off); an optional "configItem" in the body narrows it.
        server.route("POST", "/core/systemconfig/queryCompanyConfig", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Integer configItem = ListQuery.intParam(req, "configItem");
            JSONObject company = store.company(account.getString("companyId"));
            JSONArray configs = company == null ? null : company.getJSONArray("companyConfigs");
            JSONArray out = new JSONArray();
            if (configs != null) {
                for (int i = 0; i < configs.size(); i++) {
                    JSONObject c = configs.getJSONObject(i);
                    if (configItem == null || configItem == c.getIntValue("configItem")) {
                        out.add(c);
                    }
                }
            }
            return Reply.ok(out);
        });

        // AppManager.queryLatestVersion (update check at home start): {platform, appFlag, channel,
        // versionCode, versionName} -> the newest {versionCode, versionName, apkUrl, content,
        // forceUpdate} published for that platform, app and channel; no data when none is.
        server.route("POST", "/core/appversion/queryLatest", req -> {
            String platform = req.param("platform");
            String appFlag = req.param("appFlag");
            String channel = req.param("channel");
            JSONObject latest = null;
            for (JSONObject v : store.records("appVersions")) {
                if (same(platform, v.getString("platform")) && same(appFlag, v.getString("appFlag"))
                        && same(channel, v.getString("channel"))
                        && (latest == null || v.getIntValue("versionCode") > latest.getIntValue("versionCode"))) {
                    latest = v;
                }
            }
            return Reply.ok(latest);
        });

        // APPConfigManage.quernAuntResumeTheme (home start and resume): the company's aunt resume
        // template {id, themeColor, businessCardUrl}; no data when the company has chosen none.
        server.route("POST", "/b/template/query", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject company = store.company(account.getString("companyId"));
            return Reply.ok(company == null ? null : company.getJSONObject("resumeTemplate"));
        });
    }

    /** A missing request value matches any record value. */
    private static boolean same(String wanted, String value) {
        return wanted == null || wanted.equals(value);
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
