package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Option lists: service categories (/b/product/queryDictionary), the company's own labels
 * (/b/shoplibrary/*), aunt levels (/b/auntlevel/*) and the aunt form's common options
 * (/core/auntcommonoption/*). The home screen loads them at start (MainActivity.initData).
 */
final class DictionaryApi {
    private DictionaryApi() {
    }

    static void register(StubServer server, Store store) {
        // AuntHolder / AuntEditFormDataConfigHelper.queryJobCategory / CleaningSchedulingHolder:
        // {cateId, pageNum?, pageSize?} -> page of JobType {id, name, itemId} of that category,
        // platform items and the company's own, by sortNum.
        server.route("POST", "/b/product/queryDictionary", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Integer cateId = ListQuery.intParam(req, "cateId");
            if (cateId == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "cateId不能为空");
            }
            String companyId = account.getString("companyId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : store.records("dictionaryItems")) {
                String owner = item.getString("companyId");
                if (cateId == item.getIntValue("cateId") && (owner == null || owner.equals(companyId))) {
                    rows.add(item);
                }
            }
            rows.sort(ListQuery.byField("sortNum", false));
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 500));
        });

        // AuntEditFormDataConfigHelper.queryAuntEditDictionary2: {type (3 skills, 4 certificates,
        // 25 labels, 26 sources, 36 cuisines), pageSize, sortInfos} -> page of CompositeInfo
        // {id, content, customFlag} of the company.
        server.route("POST", "/b/shoplibrary/queryPageList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Integer type = ListQuery.intParam(req, "type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : store.records("shopLibraries", account.getString("companyId"))) {
                if (type == null || type == item.getIntValue("type")) {
                    rows.add(item);
                }
            }
            ListQuery.sort(rows, req, "addTime");
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 20));
        });

        // AuntEditFormDataConfigHelper.addCustomDataLabel: {type, content, customFlag} -> the new
        // CompositeInfo; the same content twice in one type is refused.
        server.route("POST", "/b/shoplibrary/add", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Integer type = ListQuery.intParam(req, "type");
            String content = req.param("content");
            if (type == null || content == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "标签内容不能为空");
            }
            String companyId = account.getString("companyId");
            for (JSONObject item : store.records("shopLibraries", companyId)) {
                if (type == item.getIntValue("type") && content.equals(item.getString("content"))) {
                    throw new ApiException(Reply.CODE_BAD_REQUEST, "该标签已存在");
                }
            }
            JSONObject item = new JSONObject(true);
            item.put("companyId", companyId);
            item.put("type", type);
            item.put("content", content);
            item.put("customFlag", req.param("customFlag") == null ? "1" : req.param("customFlag"));
            item.put("addTime", System.currentTimeMillis());
            return Reply.ok(store.addRecord("shopLibraries", item));
        });

        // AuntEditFormDataConfigHelper.querySalaryLevel: {pageSize} -> page of AuntSalaryLevel
        // {id, name, salary} of the company, by salary.
        server.route("POST", "/b/auntlevel/queryPageList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<JSONObject> rows = store.records("auntLevels", account.getString("companyId"));
            rows.sort(ListQuery.byField("salary", false));
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 100));
        });

        // AuntEditFormDataConfigHelper.refreshAuntCommonOptionCache (GET, read as the raw body):
        // the body is the option lists themselves (education, jobStatusList, marriedList, ...).
        server.route("GET", "/core/auntcommonoption/getCommonOption", req -> {
            JSONObject options = store.auntCommonOption();
            if (options == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "暂无配置");
            }
            return options;
        });
    }
}
