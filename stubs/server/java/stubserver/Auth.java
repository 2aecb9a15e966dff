package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Session checks shared by the handlers. */
public final class Auth {
    private Auth() {
    }

    /**
     * The logged-in account behind the request's Authorization token. A missing or unknown token
     * fails with rescode 202, which the app answers by logging out.
     */
    public static JSONObject requireAccount(ApiRequest req, Store store) throws ApiException {
        JSONObject account = store.accountForToken(req.token());
        if (account == null) {
            throw new ApiException(Reply.CODE_UNAUTHORIZED, "登录已失效，请重新登录");
        }
        return account;
    }

    /** Admins and managers see all of their company's data; other staff only their own. */
    public static boolean seesWholeCompany(JSONObject account) {
        return account.getIntValue("adminFlag") == 1 || account.getIntValue("managerFlag") == 1;
    }

    /**
     * Whether the account holds the power (state 1 anywhere in its "widePowers" tree). Admins hold
     * every power.
     */
    public static boolean hasPower(JSONObject account, int powerId) {
        return account.getIntValue("adminFlag") == 1 || hasPower(account.getJSONArray("widePowers"), powerId);
    }

    private static boolean hasPower(JSONArray powers, int powerId) {
        if (powers == null) {
            return false;
        }
        for (int i = 0; i < powers.size(); i++) {
            JSONObject p = powers.getJSONObject(i);
            if ((p.getIntValue("powerId") == powerId && p.getIntValue("state") == 1)
                    || hasPower(p.getJSONArray("children"), powerId)) {
                return true;
            }
        }
        return false;
    }
}
