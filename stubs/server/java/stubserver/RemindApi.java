package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reminders around the workspace: to-dos (/b/taskremind/*), site messages (/core/sitemessage/*),
 * contract counts (/b/contract/countIndexStatistics) and the ongoing notification's numbers
 * (/b/notice/queryData).
 *
 * Seed records: "taskReminds" {id (number), companyId, accountId, content, appointTime, state 0
 * open / 1 done}; "siteMessages" {id (number), companyId, accountId (null: everyone), content,
 * addTime}; "contracts" {companyId, customerName, productName, effectTime, expireTime,
 * abnormalFlag}.
 */
final class RemindApi {
    /** A contract ending within this many days counts as expiring in the notification. */
    static final int EXPIRE_DAYS = 30;

    private RemindApi() {
    }

    static void register(StubServer server, Store store) {
        // WorkspaceQuickEntryWaitHolder: {pageNum, pageSize, state?, minAppointTime?,
        // maxAppointTime?, sortInfos (appointTime asc)} -> page of the caller's to-dos
        // [RemindMessageItem {id, content, appointTime, state}].
        server.route("POST", "/b/taskremind/queryPageList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<JSONObject> rows = reminds(store, account, req);
            ListQuery.sort(rows, req, "appointTime");
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });

        // WorkspaceQuickEntryWaitHolder: {minAppointTime, maxAppointTime, state?} -> the number of
        // the caller's to-dos due in that window.
        server.route("POST", "/b/taskremind/queryCount", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            return Reply.ok(reminds(store, account, req).size());
        });

        // WorkspaceQuickEntryNotificationHolder: {minAddTime?, maxAddTime?, pageNum, pageSize,
        // sortInfos (addTime desc)} -> page of the caller's messages [RemindMessageItem].
        server.route("POST", "/core/sitemessage/queryPageList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Long min = ListQuery.longParam(req, "minAddTime");
            Long max = ListQuery.longParam(req, "maxAddTime");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject message : store.records("siteMessages", account.getString("companyId"))) {
                String to = message.getString("accountId");
                if ((to == null || to.equals(account.getString("id")))
                        && ListQuery.within(message, "addTime", min == null ? Long.MIN_VALUE : min, max == null ? Long.MAX_VALUE : max)) {
                    rows.add(message);
                }
            }
            ListQuery.sort(rows, req, "addTime");
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });

        // WorkspaceQuickEntryContractHolder: {day} -> WorkspaceContractMessageInfo {beExpireNum
        // (ending within day days), abnormalNum (running with a service problem), beServiceNum
        // (starting within day days)}.
        server.route("POST", "/b/contract/countIndexStatistics", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Integer day = ListQuery.intParam(req, "day");
            long now = System.currentTimeMillis();
            long until = now + (day == null ? 7 : day) * ListQuery.DAY_MS;
            int expire = 0;
            int abnormal = 0;
            int service = 0;
            for (JSONObject contract : store.records("contracts", account.getString("companyId"))) {
                if (ListQuery.within(contract, "expireTime", now, until)) {
                    expire++;
                }
                if (contract.getIntValue("abnormalFlag") == 1 && contract.getLongValue("expireTime") >= now) {
                    abnormal++;
                }
                if (ListQuery.within(contract, "effectTime", now, until)) {
                    service++;
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("beExpireNum", expire);
            info.put("abnormalNum", abnormal);
            info.put("beServiceNum", service);
            return Reply.ok(info);
        });

        // AppRuntimeNotificationHelper: AppRuntimeNotificationData {todayClueCount,
        // followCustomerCount (clues whose next follow-up is due by today's end), expireContractCount
        // (ending within 30 days), taskRemindCount (open to-dos today), sevenDayContractContent
        // (contracts starting within 7 days, "" when none)}.
        server.route("POST", "/b/notice/queryData", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            long now = System.currentTimeMillis();
            long dayStart = ListQuery.startOfDay(now);
            long dayEnd = ListQuery.endOfDay(now);
            int todayClues = 0;
            int follow = 0;
            for (JSONObject clue : ClueApi.visibleClues(store, account, null)) {
                if (ListQuery.within(clue, "createTime", dayStart, dayEnd)) {
                    todayClues++;
                }
                JSONObject last = clue.getJSONObject("lastFollow");
                if (clue.getIntValue("state") != 3 && last != null
                        && last.getLongValue("nextFollowTime") > 0 && last.getLongValue("nextFollowTime") <= dayEnd) {
                    follow++;
                }
            }
            int expire = 0;
            StringBuilder starting = new StringBuilder();
            SimpleDateFormat day = new SimpleDateFormat("MM-dd", Locale.CHINA);
            for (JSONObject contract : store.records("contracts", account.getString("companyId"))) {
                if (ListQuery.within(contract, "expireTime", now, now + EXPIRE_DAYS * ListQuery.DAY_MS)) {
                    expire++;
                }
                if (ListQuery.within(contract, "effectTime", now, now + 7 * ListQuery.DAY_MS)) {
                    if (starting.length() > 0) {
                        starting.append("；");
                    }
                    starting.append(contract.getString("customerName")).append("(").append(contract.getString("productName"))
                            .append(") ").append(day.format(new Date(contract.getLongValue("effectTime")))).append("上户");
                }
            }
            int todos = 0;
            for (JSONObject remind : store.records("taskReminds", account.getString("companyId"))) {
                if (account.getString("id").equals(remind.getString("accountId")) && remind.getIntValue("state") == 0
                        && ListQuery.within(remind, "appointTime", dayStart, dayEnd)) {
                    todos++;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("todayClueCount", todayClues);
            data.put("followCustomerCount", follow);
            data.put("expireContractCount", expire);
            data.put("taskRemindCount", todos);
            data.put("sevenDayContractContent", starting.toString());
            return Reply.ok(data);
        });
    }

    /** The caller's to-dos matching state and appointTime bounds of the request. */
    private static List<JSONObject> reminds(Store store, JSONObject account, ApiRequest req) throws ApiException {
        Integer state = ListQuery.intParam(req, "state");
        Long min = ListQuery.longParam(req, "minAppointTime");
        Long max = ListQuery.longParam(req, "maxAppointTime");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject remind : store.records("taskReminds", account.getString("companyId"))) {
            if (!account.getString("id").equals(remind.getString("accountId"))) {
                continue;
            }
            if (state != null && state != remind.getIntValue("state")) {
                continue;
            }
            if (!ListQuery.within(remind, "appointTime", min == null ? Long.MIN_VALUE : min, max == null ? Long.MAX_VALUE : max)) {
                continue;
            }
            out.add(remind);
        }
        return out;
    }
}
