package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's in-memory data, seeded from a JSON file (system property "stubserver.seed",
 * default "stubs/server/data/seed.json" relative to the working directory). All access is
 * synchronized on the store; objects handed out are copies, so callers cannot change the data
 * behind the store's back.
 *
 * Seed layout: {"config":{key:value}, "companies":[{id,...}], "shops":[{id,companyId,...}],
 * "accounts":[{id,phone,password,name,companyId,shopId,...}], "sessions":[{token,accountId}],
 * "h5Routes":[{path,version,cateCode}]}.
 */
public final class Store {
    public static final String SEED_PROPERTY = "stubserver.seed";
    public static final String DEFAULT_SEED = "stubs/server/data/seed.json";

    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, JSONObject> companies = new LinkedHashMap<>();
    private final Map<String, JSONObject> shops = new LinkedHashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final List<JSONObject> h5Routes = new ArrayList<>();

    /** Loads the seed named by the system property (or the default path). */
    public static Store load() {
        return load(Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
    }

    public static Store load(Path seedFile) {
        String text;
        try {
            text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedFile.toAbsolutePath() + ": " + e, e);
        }
        return fromSeed(JSON.parseObject(text, Feature.OrderedField));
    }

    public static Store fromSeed(JSONObject seed) {
        Store s = new Store();
        JSONObject cfg = seed.getJSONObject("config");
        if (cfg != null) {
            for (Map.Entry<String, Object> e : cfg.entrySet()) {
                s.config.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        putAllById(seed.getJSONArray("companies"), s.companies, "company");
        putAllById(seed.getJSONArray("shops"), s.shops, "shop");
        putAllById(seed.getJSONArray("accounts"), s.accounts, "account");
        JSONArray sess = seed.getJSONArray("sessions");
        if (sess != null) {
            for (int i = 0; i < sess.size(); i++) {
                JSONObject o = sess.getJSONObject(i);
                String accountId = o.getString("accountId");
                if (!s.accounts.containsKey(accountId)) {
                    throw new IllegalStateException("seed session refers to unknown account " + accountId);
                }
                s.sessions.put(o.getString("token"), accountId);
            }
        }
        JSONArray routes = seed.getJSONArray("h5Routes");
        if (routes != null) {
            for (int i = 0; i < routes.size(); i++) {
                s.h5Routes.add(copy(routes.getJSONObject(i)));
            }
        }
        return s;
    }

    private static void putAllById(JSONArray arr, Map<String, JSONObject> into, String what) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.size(); i++) {
            JSONObject o = arr.getJSONObject(i);
            String id = o.getString("id");
            if (id == null || id.isEmpty()) {
                throw new IllegalStateException("seed " + what + " without id: " + o);
            }
            into.put(id, copy(o));
        }
    }

    static JSONObject copy(JSONObject o) {
        return o == null ? null : JSON.parseObject(o.toJSONString(), Feature.OrderedField);
    }

    // ---- system config ----

    /** The configured value, or null when the key is not configured. */
    public synchronized String config(String key) {
        return config.get(key);
    }

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    // ---- companies and shops ----

    public synchronized JSONObject company(String id) {
        return copy(companies.get(id));
    }

    public synchronized JSONObject shop(String id) {
        return id == null ? null : copy(shops.get(id));
    }

    // ---- accounts and sessions ----

    public synchronized JSONObject account(String id) {
        return copy(accounts.get(id));
    }

    /** The account whose phone (login name) matches, or null. */
    public synchronized JSONObject accountByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (JSONObject a : accounts.values()) {
            if (phone.equals(a.getString("phone"))) {
                return copy(a);
            }
        }
        return null;
    }

    /** The account behind a session token, or null when the token is missing or unknown. */
    public synchronized JSONObject accountForToken(String token) {
        if (token == null) {
            return null;
        }
        String accountId = sessions.get(token);
        return accountId == null ? null : copy(accounts.get(accountId));
    }

    /** Starts a session for the account and returns its new token (for the login endpoints). */
    public synchronized String issueToken(String accountId) {
        if (!accounts.containsKey(accountId)) {
            throw new IllegalArgumentException("unknown account " + accountId);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, accountId);
        return token;
    }

    /** Ends a session; returns whether it existed. */
    public synchronized boolean revokeToken(String token) {
        return token != null && sessions.remove(token) != null;
    }

    /**
     * The user record as the app's JZJUserInfo bean reads it: never the password; shopName and
     * the company's aunt call name are joined in.
     */
    public synchronized JSONObject userView(JSONObject account) {
        JSONObject u = new JSONObject(true);
        u.put("id", account.getString("id"));
        u.put("loginName", account.getString("phone"));
        u.put("name", account.getString("name"));
        u.put("phone", account.getString("phone"));
        u.put("companyId", account.getString("companyId"));
        String shopId = account.getString("shopId");
        u.put("shopId", shopId);
        JSONObject shop = shopId == null ? null : shops.get(shopId);
        u.put("shopName", shop != null ? shop.getString("name") : null);
        u.put("headImgUrl", account.getString("headImgUrl"));
        u.put("externalName", account.getString("externalName"));
        u.put("powerGroupName", account.getString("powerGroupName"));
        u.put("adminFlag", account.getIntValue("adminFlag"));
        u.put("managerFlag", account.getIntValue("managerFlag"));
        JSONObject company = companies.get(account.getString("companyId"));
        if (company != null && company.getString("auntCallName") != null) {
            u.put("auntCallName", company.getString("auntCallName"));
        }
        return u;
    }

    // ---- H5 route versions ----

    /** Route configs, all of them or only those of one cateCode. */
    public synchronized List<JSONObject> h5Routes(Integer cateCode) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : h5Routes) {
            if (cateCode == null || cateCode.equals(r.getInteger("cateCode"))) {
                out.add(copy(r));
            }
        }
        return out;
    }
}
