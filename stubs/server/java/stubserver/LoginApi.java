package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Login and logout: /core/oauth/*, and the SMS code of /core/verify/appSend.
 *
 * The app RSA-encrypts the password and the SMS secret ("RSA/ECB/PKCS1Padding", Base64 with line
 * breaks) with the server's public key; they are decrypted here with the private half.
 */
final class LoginApi {
    static final String MSG_BAD_LOGIN = "账号或密码错误";
    static final String MSG_BAD_CODE = "验证码错误或已过期";
    /** A secret older (or newer) than this is refused, so a captured one cannot be replayed later. */
    static final long SECRET_VALID_MS = 10 * 60 * 1000L;

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private LoginApi() {
    }

    static void register(StubServer server, Store store) {
        // LoginActivity.doPasswordLogin: {keyId, userType, loginName, loginVerifySupport,
        // loginDevice, loginPassword (encrypted), latitude?, longitude?} -> LoginData.
        server.route("POST", "/core/oauth/nameLogin", req -> {
            String loginName = req.param("loginName");
            String encrypted = req.param("loginPassword");
            if (loginName == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入账号");
            }
            if (encrypted == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入密码");
            }
            String password;
            try {
                password = decrypt(encrypted, server.privateKey());
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // Encrypted with another key (or not at all): the password cannot be checked.
                throw new ApiException(Reply.CODE_BAD_REQUEST, MSG_BAD_LOGIN);
            }
            JSONObject account = store.accountByPhone(loginName);
            if (account == null || !password.equals(account.getString("password"))) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, MSG_BAD_LOGIN);
            }
            return Reply.ok(loginData(store, account));
        });

        // LoginActivity.sendCode / WxBindPhoneActivity.sendCode: {keyId, secret}; the secret is the
        // encrypted "phone&<phone>@behaviour&<n>@timestamp&<ms>". Records a new code for the phone.
        server.route("POST", "/core/verify/appSend", req -> {
            String secret = req.param("secret");
            if (secret == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "参数错误");
            }
            String plain;
            try {
                plain = decrypt(secret, server.privateKey());
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "参数错误");
            }
            JSONObject parts = new JSONObject();
            for (String pair : plain.split("@")) {
                int amp = pair.indexOf('&');
                if (amp > 0) {
                    parts.put(pair.substring(0, amp), pair.substring(amp + 1));
                }
            }
            String phone = parts.getString("phone");
            if (phone == null || !PHONE.matcher(phone).matches()) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入正确的手机号");
            }
            long timestamp;
            try {
                timestamp = Long.parseLong(parts.getString("timestamp"));
            } catch (NumberFormatException e) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "参数错误");
            }
            if (Math.abs(System.currentTimeMillis() - timestamp) > SECRET_VALID_MS) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请求已过期，请重新获取验证码");
            }
            store.issueSmsCode(phone);
            return Reply.ok();
        });

        // LoginActivity.phoneAndCodeLogin: {phone, verifychkcode, companyId, userType, loginDevice,
        // channelName} -> LoginData. A verified phone without an account gets loginResult 1 (the
        // app then offers to register a company).
        server.route("POST", "/core/oauth/phoneLogin", req -> {
            String phone = req.param("phone");
            String code = req.param("verifychkcode");
            if (phone == null || !PHONE.matcher(phone).matches()) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入正确的手机号");
            }
            if (code == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入验证码");
            }
            if (!store.consumeSmsCode(phone, code)) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, MSG_BAD_CODE);
            }
            JSONObject account = store.accountByPhone(phone);
            if (account == null) {
                JSONObject restricted = new JSONObject(true);
                restricted.put("userType", 3);
                restricted.put("loginResult", "1");
                restricted.put("loginResultMsg", "该手机号尚未注册家政公司，请先注册");
                return Reply.ok(restricted);
            }
            return Reply.ok(loginData(store, account));
        });

        // UserInfoServiceProxyImpl.logout (header Authorization): ends the session.
        server.route("POST", "/core/oauth/logout", req -> {
            Auth.requireAccount(req, store);
            store.revokeToken(req.token());
            return Reply.ok();
        });
    }

    /**
     * The LoginData the app reads: token, userId, user {id, name, phone, shopId, headImgUrl,
     * companyId}, loginResult "0", loginVerifyFlag 0, and yxUser when the account has an IM id.
     * An account the seed marks with a loginResult other than "0" gets that restriction instead
     * of a session.
     */
    private static JSONObject loginData(Store store, JSONObject account) {
        JSONObject data = new JSONObject(true);
        data.put("userType", 3);
        String loginResult = account.getString("loginResult");
        if (loginResult != null && !"0".equals(loginResult)) {
            data.put("loginResult", loginResult);
            data.put("loginResultMsg", account.getString("loginResultMsg"));
            return data;
        }
        String id = account.getString("id");
        data.put("token", store.issueToken(id));
        data.put("userId", id);
        JSONObject user = new JSONObject(true);
        user.put("id", id);
        user.put("name", account.getString("name"));
        user.put("phone", account.getString("phone"));
        user.put("shopId", account.getString("shopId"));
        user.put("headImgUrl", account.getString("headImgUrl"));
        user.put("companyId", account.getString("companyId"));
        user.put("firstRegister", false);
        data.put("user", user);
        if (account.getString("imAccid") != null) {
            JSONObject yxUser = new JSONObject(true);
            yxUser.put("accid", account.getString("imAccid"));
            yxUser.put("token", account.getString("imToken"));
            yxUser.put("userId", id);
            data.put("yxUser", yxUser);
        }
        data.put("loginResult", "0");
        data.put("loginResultMsg", "");
        data.put("loginVerifyFlag", 0);
        return data;
    }

    /** Base64 (line breaks allowed) of an RSA/ECB/PKCS1Padding cipher text -> UTF-8 text. */
    static String decrypt(String base64, PrivateKey key) throws GeneralSecurityException {
        byte[] cipherBytes = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
    }
}
