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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's in-memory data, seeded from a JSON file (system property "stubserver.seed",
 * default "stubs/server/data/seed.json" relative to the working directory). All access is
 * synchronized on the store; objects handed out are copies, so callers cannot change the data
 * behind the store's back.
 *
 * Seed layout: {"config":{key:value}, "companies":[{id,...}], "shops":[{id,companyId,...}],
 * "accounts":[{id,phone,password,name,companyId,shopId,...}], "sessions":[{token,accountId}],
 * "h5Routes":[{path,version,cateCode}]}, plus business tables (those named in {@link #TABLES} and
 * any other top-level list), each a list of records with an "id". Files "seed-*.json" beside the
 * seed add to it.
 *
 * Times anywhere in the seed may be written relative to the moment it is loaded, so that
 * "today" in the data stays today: "now-3d" is three days ago, "now+2h" two hours ahead, "now-1d@09:30"
 * yesterday at 09:30 (units d, h, m). They are turned into epoch milliseconds when loading. A clock
 * time of today written "now-0d@09:30" is earlier today: the day's clock is laid over the part of
 * the day gone by (order kept), so it lies in the past at any hour; "now+0d@09:30" is today at 09:30
 * as written, ahead or not (a schedule).
 */
public final class Store {
    public static final String SEED_PROPERTY = "stubserver.seed";
    public static final String DEFAULT_SEED = "stubs/server/data/seed.json";

    /** Business tables, each a list of records with an "id" (see the area handlers for fields). */
    public static final String[] TABLES = {
            "aunts", "clues", "clueFollows", "privacyCalls", "dictionaryItems", "shopLibraries", "auntLevels",
            "workspaceApps", "taskReminds", "siteMessages", "contracts", "siteVisits", "ads", "storeApplies",
            "manageReports", "inviteActivities", "invitePrizes", "appVersions",
            "cleanCustomers", "cleanOrders", "cleanServiceOrders"};

    /** A verification code stays valid this long after it was sent. */
    static final long SMS_CODE_VALID_MS = 5 * 60 * 1000L;

    private static final Pattern RELATIVE_TIME = Pattern.compile("^now([+-]\\d+)([dhm])(?:@(\\d{1,2}):(\\d{2}))?$");

    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, JSONObject> companies = new LinkedHashMap<>();
    private final Map<String, JSONObject> shops = new LinkedHashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final List<JSONObject> h5Routes = new ArrayList<>();
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private JSONObject auntCommonOption;
    /** phone -> {code, expireAt} of the last verification code sent to it. */
    private final Map<String, JSONObject> smsCodes = new LinkedHashMap<>();
    /** accountId -> the device registration last saved for the account. */
    private final Map<String, JSONObject> deviceTokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Loads the seed named by the system property (or the default path). */
    public static Store load() {
        return load(Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
    }

    /**
     * Reads the seed file and then every "seed-*.json" beside it (by name), whose lists are
     * appended to the seed's and whose objects are merged into the seed's.
     */
    public static Store load(Path seedFile) {
        JSONObject seed = read(seedFile);
        Path dir = seedFile.toAbsolutePath().getParent();
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path extra : (Iterable<Path>) files.filter(f -> f.getFileName().toString().matches("seed-.*\\.json")).sorted()::iterator) {
                for (Map.Entry<String, Object> e : read(extra).entrySet()) {
                    Object mine = seed.get(e.getKey());
                    if (mine instanceof JSONArray && e.getValue() instanceof JSONArray) {
                        ((JSONArray) mine).addAll((JSONArray) e.getValue());
                    } else if (mine instanceof JSONObject && e.getValue() instanceof JSONObject) {
                        ((JSONObject) mine).putAll((JSONObject) e.getValue());
                    } else {
                        seed.put(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot list " + dir + ": " + e, e);
        }
        return fromSeed(seed);
    }

    private static JSONObject read(Path file) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + file.toAbsolutePath() + ": " + e, e);
        }
    }

    public static Store fromSeed(JSONObject seedIn) {
        Store s = new Store();
        JSONObject seed = (JSONObject) resolveTimes(copy(seedIn), System.currentTimeMillis());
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
        List<String> tableNames = new ArrayList<>(java.util.Arrays.asList(TABLES));
        for (String key : seed.keySet()) {
            if (!tableNames.contains(key) && seed.get(key) instanceof JSONArray
                    && !java.util.Arrays.asList("companies", "shops", "accounts", "sessions", "h5Routes").contains(key)) {
                tableNames.add(key);
            }
        }
        for (String table : tableNames) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray arr = seed.getJSONArray(table);
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    if (o.get("id") == null) {
                        throw new IllegalStateException("seed " + table + " record without id: " + o);
                    }
                    rows.add(copy(o));
                }
            }
            s.tables.put(table, rows);
        }
        s.auntCommonOption = copy(seed.getJSONObject("auntCommonOption"));
        return s;
    }

    /** Replaces relative time strings ("now-3d", "now+1d@09:30") by epoch milliseconds. */
    private static Object resolveTimes(Object value, long now) {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                e.setValue(resolveTimes(e.getValue(), now));
            }
            return o;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveTimes(a.get(i), now));
            }
            return a;
        }
        if (value instanceof String) {
            Matcher m = RELATIVE_TIME.matcher((String) value);
            if (m.matches()) {
                int amount = Integer.parseInt(m.group(1));
                Calendar c = Calendar.getInstance(ListQuery.ZONE);
                c.setTimeInMillis(now);
                c.add("d".equals(m.group(2)) ? Calendar.DAY_OF_MONTH : "h".equals(m.group(2)) ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, amount);
                if (m.group(3) != null) {
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
                    c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    // earlier today (see above): never ahead of the moment of loading
                    if ("-0".equals(m.group(1))) {
                        long clock = (Integer.parseInt(m.group(3)) * 60L + Integer.parseInt(m.group(4))) * 60_000L;
                        long dayStart = c.getTimeInMillis() - clock;
                        return dayStart + clock * (now - dayStart) / (24 * 3_600_000L);
                    }
                }
                return c.getTimeInMillis();
            }
        }
        return value;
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

    // ---- companies and shops ----

    public synchronized JSONObject company(String id) {
        return copy(companies.get(id));
    }

    public synchronized JSONObject shop(String id) {
        return id == null ? null : copy(shops.get(id));
    }

    /** The shops of a company, in seed order. */
    public synchronized List<JSONObject> shopsOfCompany(String companyId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject shop : shops.values()) {
            if (companyId != null && companyId.equals(shop.getString("companyId"))) {
                out.add(copy(shop));
            }
        }
        return out;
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

    /** The accounts of a company, in seed order. */
    public synchronized List<JSONObject> accountsOfCompany(String companyId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : accounts.values()) {
            if (companyId != null && companyId.equals(a.getString("companyId"))) {
                out.add(copy(a));
            }
        }
        return out;
    }

    /** Deletes an account and ends all its sessions; returns whether it existed. */
    public synchronized boolean removeAccount(String accountId) {
        sessions.values().removeIf(id -> id.equals(accountId));
        return accountId != null && accounts.remove(accountId) != null;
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

    // ---- business tables ----

    /** All records of a table (copies), in insertion order. */
    public synchronized List<JSONObject> records(String table) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table)) {
            out.add(copy(r));
        }
        return out;
    }

    /** All records of a table that belong to the company (field "companyId"). */
    public synchronized List<JSONObject> records(String table, String companyId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table)) {
            if (companyId != null && companyId.equals(r.getString("companyId"))) {
                out.add(copy(r));
            }
        }
        return out;
    }

    /** One record by id, or null. */
    public synchronized JSONObject record(String table, String id) {
        if (id == null) {
            return null;
        }
        for (JSONObject r : table(table)) {
            if (id.equals(r.getString("id"))) {
                return copy(r);
            }
        }
        return null;
    }

    /** Adds a record, giving it a new id when it has none; returns a copy of what was stored. */
    public synchronized JSONObject addRecord(String table, JSONObject record) {
        JSONObject r = copy(record);
        if (r.get("id") == null) {
            r.put("id", UUID.randomUUID().toString().replace("-", ""));
        }
        table(table).add(r);
        return copy(r);
    }

    /** Changes a stored record in place; returns the changed copy, or null when there is no such id. */
    public synchronized JSONObject updateRecord(String table, String id, Consumer<JSONObject> change) {
        if (id == null) {
            return null;
        }
        for (JSONObject r : table(table)) {
            if (id.equals(r.getString("id"))) {
                change.accept(r);
                return copy(r);
            }
        }
        return null;
    }

    private List<JSONObject> table(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The option lists of the aunt form (education, job status, ...), or null when not seeded. */
    public synchronized JSONObject auntCommonOption() {
        return copy(auntCommonOption);
    }

    // ---- verification codes ----

    /** Sends (records) a new 6-digit code for the phone, replacing an earlier one; returns it. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject entry = new JSONObject(true);
        entry.put("code", code);
        entry.put("expireAt", System.currentTimeMillis() + SMS_CODE_VALID_MS);
        smsCodes.put(phone, entry);
        return code;
    }

    /** The code last sent to the phone while it is still valid, or null (for tests). */
    public synchronized String smsCode(String phone) {
        JSONObject entry = smsCodes.get(phone);
        if (entry == null || entry.getLongValue("expireAt") < System.currentTimeMillis()) {
            return null;
        }
        return entry.getString("code");
    }

    /** Whether the code is the valid one for the phone; a matching code is used up. */
    public synchronized boolean consumeSmsCode(String phone, String code) {
        String valid = smsCode(phone);
        if (valid == null || !valid.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- push device tokens ----

    public synchronized void saveDeviceToken(String accountId, JSONObject registration) {
        deviceTokens.put(accountId, copy(registration));
    }

    /** The device registration last saved for the account, or null (for tests). */
    public synchronized JSONObject deviceToken(String accountId) {
        return copy(deviceTokens.get(accountId));
    }
}
