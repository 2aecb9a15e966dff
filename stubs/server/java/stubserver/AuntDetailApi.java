package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The aunt detail page's feedback on another shop's aunt (a collaboration order): the feedback
 * options (/b/collaorder/queryDictionary) and the feedback itself (/b/collaorder/feedback). The
 * detail, the salary levels and the resume template are served by AuntApi, DictionaryApi and
 * ConfigApi.
 *
 * Seed: "collaOrderFeedbackOptions" [{id, key, value, sortNum}] (seed-detail.json); the feedback
 * given is stored in "collaOrderFeedbacks".
 */
final class AuntDetailApi {
    private AuntDetailApi() {
    }

    static void register(StubServer server, Store store) {
        // AuntDetailBottomBtnHolder.showFeedbackPopup (GET, the page's pageParam as query) ->
        // [DictionaryDataItem {key, value}] by sortNum.
        server.route("GET", "/b/collaorder/queryDictionary", req -> {
            Auth.requireAccount(req, store);
            List<JSONObject> options = store.records("collaOrderFeedbackOptions");
            options.sort(ListQuery.byField("sortNum", false));
            JSONArray items = new JSONArray();
            for (JSONObject option : options) {
                JSONObject item = new JSONObject(true);
                item.put("key", option.getString("key"));
                item.put("value", option.getString("value"));
                items.add(item);
            }
            return Reply.ok(items);
        });

        // AuntDetailBottomBtnHolder.submitFeedback: the page's pageParam plus {auntId, feedback:
        // option key} -> stored; the aunt may belong to another company (a collaboration).
        server.route("POST", "/b/collaorder/feedback", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            if (store.record("aunts", req.param("auntId")) == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "阿姨不存在");
            }
            String key = req.param("feedback");
            boolean known = false;
            for (JSONObject option : store.records("collaOrderFeedbackOptions")) {
                known |= option.getString("key").equals(key);
            }
            if (!known) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请选择反馈内容");
            }
            JSONObject record = new JSONObject(true);
            record.putAll(req.body);
            record.put("companyId", account.getString("companyId"));
            record.put("accountId", account.getString("id"));
            record.put("addTime", System.currentTimeMillis());
            store.addRecord("collaOrderFeedbacks", record);
            return Reply.ok();
        });
    }
}
