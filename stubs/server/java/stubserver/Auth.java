package stubserver;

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
}
