package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Aunts (the company's domestic workers): /b/aunt/list and /b/aunt/queryCount of the aunt tab,
 * the aunt search, and what sharing a resume asks for (detail, share record, content mapping,
 * short link).
 *
 * Seed record: the AuntInfo fields (id, phone, jobStatus, auntHeadPhoto, idCardVerify, updateTime,
 * addTime, jobIntensionsList, identity, detail, description, skills, address, ...) plus companyId,
 * shopId, addUserId (who entered it), latitude/longitude and followAccountIds (accounts that
 * follow it; the list answers followFlag for the caller).
 */
final class AuntApi {
    private AuntApi() {
    }

    static void register(StubServer server, Store store) {
        // AuntListHolder (and AuntChooseActivity): the shared condition {jobIntensionsList,
        // jobStatus, nativePlaceProvince, education, chineseZodiac, shopId?, phoneAndName?,
        // latitude?, longitude?, sortInfos (updateTime | addTime | distance)} plus the tab's
        // followFlag / mineFlag and pageNum (from 0) / pageSize -> page of AuntInfo.
        server.route("POST", "/b/aunt/list", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String accountId = account.getString("id");
            boolean followOnly = "1".equals(req.param("followFlag"));
            boolean mineOnly = "1".equals(req.param("mineFlag"));
            Double latitude = req.body.getDouble("latitude");
            Double longitude = req.body.getDouble("longitude");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject aunt : filter(store, account, req)) {
                if ((followOnly && !followedBy(aunt, accountId)) || (mineOnly && !accountId.equals(aunt.getString("addUserId")))) {
                    continue;
                }
                rows.add(view(aunt, accountId, latitude, longitude));
            }
            JSONArray sortInfos = req.body.getJSONArray("sortInfos");
            String field = sortInfos == null || sortInfos.isEmpty() ? null : sortInfos.getJSONObject(0).getString("field");
            if ("distance".equals(field)) {
                // Nearest first, whatever direction is asked (the app sends "desc" for every
                // sort); without a position there is no distance and the order is the update time.
                rows.sort(latitude != null && longitude != null
                        ? ListQuery.byField("distanceValue", false) : ListQuery.byField("updateTime", true));
            } else {
                ListQuery.sort(rows, req, "updateTime");
            }
            for (JSONObject row : rows) {
                row.remove("distanceValue");
            }
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });

        // AuntHolder.queryNavDataInfo: the shared condition -> {totalCount, followCount, mineCount}
        // of the three tabs (全部 / 我收藏的 / 我录入的).
        server.route("POST", "/b/aunt/queryCount", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String accountId = account.getString("id");
            int total = 0;
            int follow = 0;
            int mine = 0;
            for (JSONObject aunt : filter(store, account, req)) {
                total++;
                if (followedBy(aunt, accountId)) {
                    follow++;
                }
                if (accountId.equals(aunt.getString("addUserId"))) {
                    mine++;
                }
            }
            JSONObject counts = new JSONObject(true);
            counts.put("totalCount", total);
            counts.put("followCount", follow);
            counts.put("mineCount", mine);
            return Reply.ok(counts);
        });

        // JZJPubSearchActivity (search type 1): {phoneAndName, pageNum (from 0), pageSize} -> the
        // company's aunts whose name or phone holds the key, newest update first.
        server.route("POST", "/b/aunt/searchByPhoneAndName", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String accountId = account.getString("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject aunt : filter(store, account, req)) {
                rows.add(view(aunt, accountId, null, null));
            }
            rows.sort(ListQuery.byField("updateTime", true));
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });

        // AuntListItemHolder share / AuntSharePopup: {id, waterState} -> the aunt's AuntInfo.
        server.route("POST", "/b/aunt/queryAuntDetail", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject aunt = store.record("aunts", req.param("id"));
            if (aunt == null || !account.getString("companyId").equals(aunt.getString("companyId"))) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "阿姨不存在");
            }
            return Reply.ok(view(aunt, account.getString("id"), null, null));
        });

        // AuntSharePopup: {id: auntId} -> {id} of the new share record (the resume link carries it
        // as shareRecordId).
        server.route("POST", "/b/auntresumesharerecord/create", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            if (store.record("aunts", req.param("id")) == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "阿姨不存在");
            }
            JSONObject record = new JSONObject(true);
            record.put("auntId", req.param("id"));
            record.put("companyId", account.getString("companyId"));
            record.put("shareUserId", account.getString("id"));
            record.put("addTime", System.currentTimeMillis());
            JSONObject id = new JSONObject(true);
            id.put("id", store.addRecord("auntShareRecords", record).getString("id"));
            return Reply.ok(id);
        });

        // AuntSharePopup (and MicrositeActivity): {content, type} -> {id} of the stored content.
        server.route("POST", "/core/contentmapping/add", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject record = new JSONObject(true);
            record.put("content", req.param("content"));
            record.put("type", req.param("type"));
            record.put("companyId", account.getString("companyId"));
            JSONObject id = new JSONObject(true);
            id.put("id", store.addRecord("contentMappings", record).getString("id"));
            return Reply.ok(id);
        });

        // H5RouteHelper.createShortUrl (copy link / SMS of a resume): {url} -> {url: short link}.
        server.route("POST", "/core/shorturl/create", req -> {
            Auth.requireAccount(req, store);
            String url = req.param("url");
            if (url == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "链接不能为空");
            }
            JSONObject record = new JSONObject(true);
            record.put("url", url);
            String code = store.addRecord("shortUrls", record).getString("id").substring(0, 8);
            JSONObject shortUrl = new JSONObject(true);
            shortUrl.put("url", "https://s.cdn-host.example/" + code);
            return Reply.ok(shortUrl);
        });
    }

    /** The company's aunts that match the shared condition of the aunt page. */
    static List<JSONObject> filter(Store store, JSONObject account, ApiRequest req) {
        String shopId = req.param("shopId");
        String jobStatus = req.param("jobStatus");
        JSONArray jobStatusList = req.body.getJSONArray("jobStatusList");
        JSONArray jobs = req.body.getJSONArray("jobIntensionsList");
        String province = req.param("nativePlaceProvince");
        String education = req.param("education");
        String zodiac = req.param("chineseZodiac");
        String phoneAndName = req.param("phoneAndName");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject aunt : store.records("aunts", account.getString("companyId"))) {
            JSONObject identity = aunt.getJSONObject("identity") == null ? new JSONObject() : aunt.getJSONObject("identity");
            JSONObject detail = aunt.getJSONObject("detail") == null ? new JSONObject() : aunt.getJSONObject("detail");
            if (shopId != null && !shopId.equals(aunt.getString("shopId"))) {
                continue;
            }
            if (jobStatus != null && !jobStatus.equals(aunt.getString("jobStatus"))) {
                continue;
            }
            if (jobStatusList != null && !jobStatusList.isEmpty() && !jobStatusList.contains(aunt.getString("jobStatus"))) {
                continue;
            }
            if (jobs != null && !jobs.isEmpty() && !anyOf(jobs, aunt.getJSONArray("jobIntensionsList"))) {
                continue;
            }
            if (province != null && !province.equals(identity.getString("nativePlaceProvince"))) {
                continue;
            }
            if (education != null && !education.equals(detail.getString("education"))) {
                continue;
            }
            if (zodiac != null && !zodiac.equals(identity.getString("chineseZodiac"))) {
                continue;
            }
            if (phoneAndName != null && !ListQuery.matches(identity.getString("name"), phoneAndName)
                    && !ListQuery.matches(aunt.getString("phone"), phoneAndName)) {
                continue;
            }
            out.add(aunt);
        }
        return out;
    }

    static boolean followedBy(JSONObject aunt, String accountId) {
        JSONArray followers = aunt.getJSONArray("followAccountIds");
        return followers != null && followers.contains(accountId);
    }

    private static boolean anyOf(JSONArray wanted, JSONArray have) {
        if (have == null) {
            return false;
        }
        for (Object w : wanted) {
            if (have.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /** The AuntInfo of the caller: followFlag of the caller, distance (metres) when a position is given. */
    private static JSONObject view(JSONObject aunt, String accountId, Double latitude, Double longitude) {
        JSONObject view = new JSONObject(true);
        view.putAll(aunt);
        view.remove("followAccountIds");
        view.put("followFlag", followedBy(aunt, accountId) ? 1 : 0);
        Double auntLat = aunt.getDouble("latitude");
        Double auntLng = aunt.getDouble("longitude");
        if (latitude != null && longitude != null && auntLat != null && auntLng != null) {
            double metres = distanceMetres(latitude, longitude, auntLat, auntLng);
            view.put("distanceValue", metres);
            view.put("distance", String.format(Locale.ROOT, "%.1f", metres));
        }
        return view;
    }

    /** Great-circle distance. */
    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
