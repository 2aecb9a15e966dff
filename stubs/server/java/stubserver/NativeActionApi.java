package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The files the native pickers download from the app's fixed static host (pointed at this server):
 * the country list /data/contry.json [{name, cinitial}] and the nation list /data/nation.json
 * [{text, pinyin}] of IndexModeSelectDataActivity, sent bare (no envelope), as the app parses them.
 *
 * The article tags of ChooseArticleTagActivity: the caller's company's tags, or with {channel}
 * those of that brand-partner channel, each {id, name, num} with num its articles.
 *
 * Seed records: "countries" {name, cinitial}; "nations" {text, pinyin};
 * "articleTags" {id (int), name, companyId or channel}; "articles" {companyId, tagIds}.
 */
final class NativeActionApi {
    private NativeActionApi() {
    }

    static void register(StubServer server, Store store) {
        server.route("GET", "/data/contry.json", req -> Reply.raw(list(store, "countries", "name", "cinitial")));
        server.route("GET", "/data/nation.json", req -> Reply.raw(list(store, "nations", "text", "pinyin")));

        server.route("POST", "/b/article/queryCateList", req ->
                tags(store, Auth.requireAccount(req, store).getString("companyId"), null));
        server.route("POST", "/b/article/queryCateList4BrandPartner", req -> {
            Auth.requireAccount(req, store);
            if (req.param("channel") == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "channel不能为空");
            }
            return tags(store, null, req.param("channel"));
        });
    }

    private static JSONObject tags(Store store, String companyId, String channel) {
        List<JSONObject> tags = new ArrayList<>();
        for (JSONObject tag : store.records("articleTags")) {
            if (channel == null ? companyId.equals(tag.getString("companyId")) : channel.equals(tag.getString("channel"))) {
                int num = 0;
                for (JSONObject article : store.records("articles")) {
                    JSONArray tagIds = article.getJSONArray("tagIds");
                    num += tagIds != null && tagIds.contains(tag.getInteger("id")) ? 1 : 0;
                }
                JSONObject item = new JSONObject(true);
                item.put("id", tag.getInteger("id"));
                item.put("name", tag.getString("name"));
                item.put("num", num);
                tags.add(item);
            }
        }
        return Reply.page(tags, tags.size());
    }

    private static JSONArray list(Store store, String table, String... fields) {
        JSONArray out = new JSONArray();
        for (JSONObject record : store.records(table)) {
            JSONObject item = new JSONObject(true);
            for (String field : fields) {
                item.put(field, record.getString(field));
            }
            out.add(item);
        }
        return out;
    }
}
