package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Posters and promo videos (PosterVideoPreviewActivity, PosterSharePopup,
 * PublicityVideoPreviewActivity): a poster's share texts, its share count and a promo video's use
 * count.
 *
 * Shared poster snapshots (PosterEditActivity): a fresh share id for a poster link, and the
 * uploaded snapshot's URL kept under the link's id ("uploadRecords" {id, url}).
 *
 * Seed records: "posterInfos" {id, companyId, shareTextInfoContentList, shareCount};
 * "resVideoInfos" {id, companyId, usedCount}. The counts are counted here.
 */
final class PosterApi {
    private PosterApi() {
    }

    static void register(StubServer server, Store store) {
        // {id} -> {shareTextInfoContentList}.
        server.route("POST", "/b/posterinfo/query", req -> {
            Auth.requireAccount(req, store);
            JSONObject poster = find(store, "posterInfos", req);
            JSONObject data = new JSONObject(true);
            data.put("shareTextInfoContentList", poster.getJSONArray("shareTextInfoContentList"));
            return Reply.ok(data);
        });

        // {id} -> the poster's share count, one more.
        server.route("POST", "/b/posterinfo/incrShareCount", req -> {
            Auth.requireAccount(req, store);
            return Reply.ok(incr(store, "posterInfos", req, "shareCount"));
        });

        // -> a new share id (a record of "uploadRecords" without url yet).
        server.route("POST", "/core/upload/createId", req -> {
            Auth.requireAccount(req, store);
            return Reply.ok(store.addRecord("uploadRecords", new JSONObject()).getString("id"));
        });

        // {id, url}: the snapshot uploaded for the link with that id.
        server.route("POST", "/core/upload/updateUploadRecord", req -> {
            Auth.requireAccount(req, store);
            String id = req.param("id");
            String url = req.param("url");
            if (id == null || id.isEmpty() || url == null || url.isEmpty()) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "id和url不能为空");
            }
            if (store.updateRecord("uploadRecords", id, r -> r.put("url", url)) == null) {
                JSONObject record = new JSONObject(true);
                record.put("id", id);
                record.put("url", url);
                store.addRecord("uploadRecords", record);
            }
            return Reply.ok();
        });

        // {id} -> the promo video's use count, one more.
        server.route("POST", "/b/resvideoinfo/incrUsedCount", req -> {
            Auth.requireAccount(req, store);
            return Reply.ok(incr(store, "resVideoInfos", req, "usedCount"));
        });
    }

    private static JSONObject find(Store store, String table, ApiRequest req) throws ApiException {
        JSONObject record = store.record(table, req.param("id"));
        if (record == null) {
            throw new ApiException(Reply.CODE_NOT_FOUND, "记录不存在");
        }
        return record;
    }

    private static JSONObject incr(Store store, String table, ApiRequest req, String count) throws ApiException {
        find(store, table, req);
        JSONObject changed = store.updateRecord(table, req.param("id"), r -> r.put(count, r.getIntValue(count) + 1));
        JSONObject data = new JSONObject(true);
        data.put(count, changed.getIntValue(count));
        return data;
    }
}
