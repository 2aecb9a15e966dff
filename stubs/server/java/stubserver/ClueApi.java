package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client clues of the client tab: /b/clue/*, and the privacy relay call of /b/clueorderpool/*.
 *
 * Seed records: "clues" with the ClientClueInfo fields (id, customerName, customerPhone,
 * createTime, state 1 意向 / 2 成交服务 / 3 已结束, newFlag, requireInfo, address parts, labList,
 * shopLibraryList, weixinList, contractVo {effectTime, expireTime, productName}, ...) plus
 * companyId, dealUserId (the account in charge), dealTime (when the deal was made) and
 * serviceRegistered (false: served but not registered). "clueFollows" are the follow-up records
 * {clueId, companyId, addUserId, addUserName, addTime, content, nextFollowTime}; a clue's
 * lastFollow is its newest one.
 */
final class ClueApi {
    /** A contract ending within this many days is "about to expire". */
    static final int WILL_EXPIRE_DAYS = 30;

    /** filterType of the quick filters -> the count field of ClientClueGroupFilterInfo. */
    private static final Map<String, String> COUNT_FIELDS = new LinkedHashMap<>();

    static {
        COUNT_FIELDS.put("assign", "assignNum");
        COUNT_FIELDS.put("follow", "followNum");
        COUNT_FIELDS.put("unFollow", "unFollowNum");
        COUNT_FIELDS.put("todayContract", "todayContractNum");
        COUNT_FIELDS.put("nService", "nServiceNum");
        COUNT_FIELDS.put("inService", "inServiceNum");
        COUNT_FIELDS.put("willService", "willServiceNum");
        COUNT_FIELDS.put("expireService", "expireServiceNum");
        COUNT_FIELDS.put("endService", "endServiceNum");
        COUNT_FIELDS.put("unregisteredService", "unregisteredServiceNum");
        COUNT_FIELDS.put("currentWeek", "currentWeekNum");
        COUNT_FIELDS.put("preWeek", "preWeekNum");
        COUNT_FIELDS.put("currentMonth", "currentMonthNum");
        COUNT_FIELDS.put("preMonth", "preMonthNum");
    }

    private ClueApi() {
    }

    static void register(StubServer server, Store store) {
        // ClientClueListHolder: {hasBelongBusinessLeague, businessLeagueHttpUrl, sortInfos
        // (optTime | createTime desc, nextFollowTime asc), filterType?, multi?, filter-page keys,
        // pageNum (from 0), pageSize} -> page of ClientClueInfo. JZJPubSearchActivity's clue
        // search uses the v2 path with "multi" (name or phone).
        Handler list = req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String filterType = req.param("filterType");
            if (filterType != null && !COUNT_FIELDS.containsKey(filterType)) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "不支持的筛选条件: " + filterType);
            }
            long now = System.currentTimeMillis();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject clue : visibleClues(store, account, req)) {
                if (filterType == null || matchesFilter(clue, filterType, now)) {
                    rows.add(clue);
                }
            }
            ListQuery.sort(rows, req, "optTime");
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        };
        server.route("POST", "/b/clue/queryPageList", list);
        server.route("POST", "/b/clue/v2/queryPageList", list);

        // ClientClueHolder.refrshPageStatisticsInfo: the list condition without filterType ->
        // ClientClueGroupFilterInfo {totalNum, assignNum, followNum, ...} counted over the clues.
        server.route("POST", "/b/clue/queryGroupFilterCount", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            long now = System.currentTimeMillis();
            List<JSONObject> clues = visibleClues(store, account, req);
            JSONObject counts = new JSONObject(true);
            counts.put("totalNum", clues.size());
            for (Map.Entry<String, String> e : COUNT_FIELDS.entrySet()) {
                int n = 0;
                for (JSONObject clue : clues) {
                    if (matchesFilter(clue, e.getKey(), now)) {
                        n++;
                    }
                }
                counts.put(e.getValue(), n);
            }
            return Reply.ok(counts);
        });

        // AddFollowPopup.save / CallTypePopup: {clueId, clueState?, content, nextFollowTime?} adds
        // a follow-up record by the caller; the clue is no longer "new".
        server.route("POST", "/b/clue/createFollow", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject clue = visibleClue(store, account, req.param("clueId"));
            String content = req.param("content");
            if (content == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入跟进内容");
            }
            Long nextFollowTime = ListQuery.longParam(req, "nextFollowTime");
            JSONObject follow = new JSONObject(true);
            follow.put("clueId", clue.getString("id"));
            follow.put("companyId", clue.getString("companyId"));
            follow.put("addUserId", account.getString("id"));
            follow.put("addUserName", account.getString("name"));
            follow.put("addTime", System.currentTimeMillis());
            follow.put("content", content);
            if (nextFollowTime != null) {
                follow.put("nextFollowTime", nextFollowTime);
            }
            JSONObject saved = store.addRecord("clueFollows", follow);
            store.updateRecord("clues", clue.getString("id"), c -> c.put("newFlag", false));
            return Reply.ok(saved);
        });

        // CallTypePopup (private call): {id} of the clue -> {privacyPhone}, the company's relay
        // number that connects to the customer; the call is recorded.
        server.route("POST", "/b/clueorderpool/genPrivacyCall4Clue", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject clue = visibleClue(store, account, req.param("id"));
            JSONObject company = store.company(account.getString("companyId"));
            String relay = company == null ? null : company.getString("privacyCallPhone");
            if (relay == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "未开通隐私号服务");
            }
            JSONObject call = new JSONObject(true);
            call.put("companyId", clue.getString("companyId"));
            call.put("clueId", clue.getString("id"));
            call.put("accountId", account.getString("id"));
            call.put("customerPhone", clue.getString("customerPhone"));
            call.put("callTime", System.currentTimeMillis());
            store.addRecord("privacyCalls", call);
            JSONObject data = new JSONObject(true);
            data.put("privacyPhone", relay);
            return Reply.ok(data);
        });
    }

    /**
     * The caller's clues (all of the company's for admins and managers, else those the caller is in
     * charge of) that match the condition's other keys, as ClientClueInfo with lastFollow, optTime
     * (last activity) and nextFollowTime filled in.
     */
    static List<JSONObject> visibleClues(Store store, JSONObject account, ApiRequest req) {
        String multi = req == null ? null : req.param("multi");
        String dealUserId = req == null ? null : req.param("dealUserId");
        String state = req == null ? null : req.param("state");
        String source = req == null ? null : req.param("source");
        String companyId = account.getString("companyId");
        Map<String, JSONObject> lastFollows = new LinkedHashMap<>();
        for (JSONObject f : store.records("clueFollows", companyId)) {
            JSONObject last = lastFollows.get(f.getString("clueId"));
            if (last == null || f.getLongValue("addTime") >= last.getLongValue("addTime")) {
                lastFollows.put(f.getString("clueId"), f);
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject clue : store.records("clues", companyId)) {
            if (!Auth.seesWholeCompany(account) && !account.getString("id").equals(clue.getString("dealUserId"))) {
                continue;
            }
            if (multi != null && !ListQuery.matches(clue.getString("customerName"), multi)
                    && !ListQuery.matches(clue.getString("customerPhone"), multi)) {
                continue;
            }
            if ((dealUserId != null && !dealUserId.equals(clue.getString("dealUserId")))
                    || (state != null && !state.equals(clue.getString("state")))
                    || (source != null && !source.equals(clue.getString("source")))) {
                continue;
            }
            JSONObject dealer = store.account(clue.getString("dealUserId"));
            clue.put("dealName", dealer == null ? null : dealer.getString("name"));
            JSONObject last = lastFollows.get(clue.getString("id"));
            long optTime = clue.getLongValue("createTime");
            if (last != null) {
                JSONObject lastFollow = new JSONObject(true);
                lastFollow.put("addTime", last.getLongValue("addTime"));
                lastFollow.put("nextFollowTime", last.getLongValue("nextFollowTime"));
                lastFollow.put("content", last.getString("content"));
                lastFollow.put("addUserName", last.getString("addUserName"));
                clue.put("lastFollow", lastFollow);
                clue.put("nextFollowTime", last.get("nextFollowTime"));
                optTime = Math.max(optTime, last.getLongValue("addTime"));
            }
            clue.put("optTime", optTime);
            out.add(clue);
        }
        return out;
    }

    private static JSONObject visibleClue(Store store, JSONObject account, String id) throws ApiException {
        if (id == null) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, "线索id不能为空");
        }
        for (JSONObject clue : visibleClues(store, account, null)) {
            if (id.equals(clue.getString("id"))) {
                return clue;
            }
        }
        throw new ApiException(Reply.CODE_NOT_FOUND, "线索不存在");
    }

    /** Whether a clue (as built by visibleClues) is in the quick filter. */
    static boolean matchesFilter(JSONObject clue, String filterType, long now) {
        long todayStart = ListQuery.startOfDay(now);
        long todayEnd = ListQuery.endOfDay(now);
        JSONObject lastFollow = clue.getJSONObject("lastFollow");
        JSONObject contract = clue.getJSONObject("contractVo");
        int state = clue.getIntValue("state");
        boolean inService = state == 2 && contract != null
                && contract.getLongValue("effectTime") <= now && contract.getLongValue("expireTime") >= now;
        switch (filterType) {
            case "assign":
                return clue.getBooleanValue("newFlag");
            case "follow":
                return lastFollow != null && ListQuery.within(lastFollow, "nextFollowTime", todayStart, todayEnd);
            case "unFollow":
                return lastFollow == null;
            case "todayContract":
                return ListQuery.within(clue, "dealTime", todayStart, todayEnd);
            case "nService":
                return state == 1;
            case "inService":
                return inService;
            case "willService":
                return inService && contract.getLongValue("expireTime") <= now + WILL_EXPIRE_DAYS * ListQuery.DAY_MS;
            case "expireService":
                return state != 3 && contract != null && contract.getLongValue("expireTime") < now;
            case "endService":
                return state == 3;
            case "unregisteredService":
                return state == 2 && !clue.getBooleanValue("serviceRegistered");
            case "currentWeek":
                return clue.getLongValue("createTime") >= ListQuery.startOfWeek(now);
            case "preWeek":
                return ListQuery.within(clue, "createTime", ListQuery.startOfWeek(now) - 7 * ListQuery.DAY_MS, ListQuery.startOfWeek(now) - 1);
            case "currentMonth":
                return clue.getLongValue("createTime") >= ListQuery.startOfMonth(now, 0);
            case "preMonth":
                return ListQuery.within(clue, "createTime", ListQuery.startOfMonth(now, -1), ListQuery.startOfMonth(now, 0) - 1);
            default:
                return false;
        }
    }
}
