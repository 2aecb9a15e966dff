package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The logged-in user: /b/employee/*, the user's powers (/b/widepower/*) and the push device token
 * (/core/devicetoken/save). (Login itself, /core/oauth/*, is in LoginApi.)
 */
final class UserApi {
    private UserApi() {
    }

    static void register(StubServer server, Store store) {
        // IBaseUserApiService.queryUserDetail / queryUserDetailByToken (BasisSplashActivity
        // initUserInfo with a stored user): the JZJUserInfo of the token's account.
        server.route("POST", "/b/employee/query",
                req -> Reply.ok(store.userView(Auth.requireAccount(req, store))));

        // BaseUserInfoServiceProxyImpl.registerUMDeviceToken: {token (the push device token),
        // osType, appFlag, umengChannel, appVersion, model, osVersion, brand}; kept per account.
        server.route("POST", "/core/devicetoken/save", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            if (req.param("token") == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "设备token不能为空");
            }
            JSONObject registration = new JSONObject(true);
            registration.putAll(req.body);
            registration.put("saveTime", System.currentTimeMillis());
            store.saveDeviceToken(account.getString("id"), registration);
            return Reply.ok();
        });

        // IUserApiService.queryUserPermission (workspace balance card, settings, microsite):
        // {employeeId} -> [{tree:{powerId,state}, children:[...]}] of that employee of the same
        // company (the caller when employeeId is missing).
        server.route("POST", "/b/widepower/queryWidePowerList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String employeeId = req.param("employeeId");
            JSONObject employee = employeeId == null ? account : store.account(employeeId);
            if (employee == null || !account.getString("companyId").equals(employee.getString("companyId"))) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "员工不存在");
            }
            return Reply.ok(powerTree(employee.getJSONArray("widePowers")));
        });
    }

    /** Seed {powerId, state, children} -> the app's UserPermissionListData {tree, children}. */
    private static JSONArray powerTree(JSONArray powers) {
        JSONArray out = new JSONArray();
        if (powers == null) {
            return out;
        }
        for (int i = 0; i < powers.size(); i++) {
            JSONObject p = powers.getJSONObject(i);
            JSONObject tree = new JSONObject(true);
            tree.put("powerId", p.getIntValue("powerId"));
            tree.put("state", p.getIntValue("state"));
            JSONObject node = new JSONObject(true);
            node.put("tree", tree);
            node.put("children", powerTree(p.getJSONArray("children")));
            out.add(node);
        }
        return out;
    }
}
