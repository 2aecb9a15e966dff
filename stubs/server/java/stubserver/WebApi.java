package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The shop's micro-site (MicrositeActivity): its mini-program code and link, share text,
 * today's visitor count, the share card picture and the site's QR code.
 *
 * Seed records: "shopPicInfos" {shopId, shareWriting} (the share text set in the site settings);
 * "siteVisits" {companyId, visitTime} (shared with the workspace statistics). What the app asks
 * for is kept: "miniCodes" {scene, page}, "miniLinks" {query, expireInterval}, "sharePics"
 * {shopId}, "qrCodes" {text, size}; the URLs answered name the stored record, whose picture (a QR
 * code) this server serves.
 */
final class WebApi {
    private WebApi() {
    }

    static void register(StubServer server, Store store) {
        // {appId, scene "id=<content mapping id>", page, auto_color, is_hyaline} -> {miniUrl}.
        server.route("POST", "/b/wechatminiwxa/getWxaCodeUnlimit", req -> {
            Auth.requireAccount(req, store);
            String scene = required(req, "scene");
            JSONObject record = new JSONObject(true);
            record.put("scene", scene);
            record.put("page", req.param("page"));
            JSONObject data = new JSONObject(true);
            data.put("miniUrl", server.getBaseUrl() + "/stub/wxacode/" + store.addRecord("miniCodes", record).getString("id") + ".png");
            return Reply.ok(data);
        });

        // {appId, query "id=<content mapping id>", isExpire, expireInterval, ...} -> {urlLink}.
        server.route("POST", "/core/wechatminiwxa/generateUrlLink", req -> {
            Auth.requireAccount(req, store);
            JSONObject record = new JSONObject(true);
            record.put("query", required(req, "query"));
            record.put("expireInterval", req.param("expireInterval"));
            JSONObject data = new JSONObject(true);
            data.put("urlLink", "https://wxaurl.example/" + store.addRecord("miniLinks", record).getString("id"));
            return Reply.ok(data);
        });

        // The caller's shop's share text -> {shareWriting} (empty data when none is set).
        server.route("GET", "/b/shop/queryPicInfo", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            for (JSONObject info : store.records("shopPicInfos")) {
                if (account.getString("shopId").equals(info.getString("shopId"))) {
                    JSONObject data = new JSONObject(true);
                    data.put("shareWriting", info.getString("shareWriting"));
                    return Reply.ok(data);
                }
            }
            return Reply.ok();
        });

        // Today's visits of the company's micro-site -> {currentDayNum}.
        server.route("POST", "/b/microwebsitevisit/queryCount", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            long now = System.currentTimeMillis();
            int count = 0;
            for (JSONObject visit : store.records("siteVisits", account.getString("companyId"))) {
                if (ListQuery.within(visit, "visitTime", ListQuery.startOfDay(now), ListQuery.endOfDay(now))) {
                    count++;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("currentDayNum", count);
            return Reply.ok(data);
        });

        // {shopId} -> the URL of the mini-program share card picture of that shop.
        server.route("POST", "/core/oss/weiSiteAppletSharePic", req -> {
            Auth.requireAccount(req, store);
            String shopId = required(req, "shopId");
            if (store.shop(shopId) == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "门店不存在");
            }
            JSONObject record = new JSONObject(true);
            record.put("shopId", shopId);
            return Reply.ok(server.getBaseUrl() + "/stub/sharepic/" + store.addRecord("sharePics", record).getString("id") + ".png");
        });

        // The pictures those URLs name: the mini-program code of its scene, the share card's
        // code of its shop.
        server.route("GET", "/stub/wxacode/*", req -> Reply.qrCode(picture(store, "miniCodes", req).getString("scene"), 430));
        server.route("GET", "/stub/sharepic/*", req -> Reply.qrCode("shopId=" + picture(store, "sharePics", req).getString("shopId"), 430));

        // {text, size} -> the URL of a QR code image of the text.
        server.route("POST", "/core/qrcode/getQrCodeUrl", req -> {
            Auth.requireAccount(req, store);
            JSONObject record = new JSONObject(true);
            record.put("text", required(req, "text"));
            record.put("size", req.param("size"));
            return Reply.ok(server.getBaseUrl() + "/core/qrcode/image?id=" + store.addRecord("qrCodes", record).getString("id"));
        });

        // The QR image a getQrCodeUrl answer names: a PNG of the text, size pixels (300 if none).
        server.route("GET", "/core/qrcode/image", req -> {
            JSONObject record = store.record("qrCodes", req.param("id"));
            if (record == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "二维码不存在");
            }
            int size = record.getIntValue("size");
            return Reply.qrCode(record.getString("text"), size > 0 ? size : 300);
        });
    }

    /** The record of the table named by the picture's file name ("<id>.png"), or a failure. */
    private static JSONObject picture(Store store, String table, ApiRequest req) throws ApiException {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        JSONObject record = store.record(table, name.replace(".png", ""));
        if (record == null) {
            throw new ApiException(Reply.CODE_NOT_FOUND, "图片不存在");
        }
        return record;
    }

    private static String required(ApiRequest req, String name) throws ApiException {
        String value = req.param(name);
        if (value == null || value.isEmpty()) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, name + "不能为空");
        }
        return value;
    }
}
