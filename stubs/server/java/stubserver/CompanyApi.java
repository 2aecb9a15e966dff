package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Companies: /b/company/*.
 */
final class CompanyApi {
    private CompanyApi() {
    }

    static void register(StubServer server, Store store) {
        // LoginActivity.loadCompanyInfo: {"id": companyId} -> CompanyInfo {name, logoUrl, slogan}.
        server.route("POST", "/b/company/queryById", req -> {
            String id = req.param("id");
            if (id == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "公司id不能为空");
            }
            JSONObject company = store.company(id);
            if (company == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "公司不存在");
            }
            JSONObject view = new JSONObject(true);
            view.put("id", company.getString("id"));
            view.put("name", company.getString("name"));
            view.put("logoUrl", company.getString("logoUrl"));
            view.put("slogan", company.getString("slogan"));
            return Reply.ok(view);
        });
    }
}
