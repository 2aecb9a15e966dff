package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The workspace tab and the home screen around it: the app grid (/b/powergroup/queryTreeV3), the
 * statistics card, the account balance, the after-sales contact, the scan switches, invite
 * activities, manage reports, the store-apply banner (/b/cluedemand/*) and the ads (/b/toolad/*).
 *
 * Seed records: "workspaceApps" are groups {id, name, sortNum, appFlag, appType, pid, children:
 * [HomeAppItem {id, name, icon, color, path, sortNum, label, powerId?}]}, an app with a powerId
 * shown only to accounts holding that power. "siteVisits" {companyId, visitTime} are microsite
 * visits. "ads" {id, appFlag, position, imageUrl, detailImage, linkType, linkUrl, topic, sortNum,
 * clickCount}. "storeApplies" {companyId, title, content, applyCount, readFlag}. "manageReports"
 * {companyId, periodType 1 week / 2 month, identityType, periodStartTime, periodEndTime,
 * readAccountIds}. "inviteActivities" {state 2 running, startTime, endTime, ...} and
 * "invitePrizes" {accountId, page, count, info, description, claimed}. The company holds
 * platformBalance (fen), openTv, bigScreen and systemService (the after-sales contact).
 */
final class WorkspaceApi {
    private WorkspaceApi() {
    }

    static void register(StubServer server, Store store) {
        // WorkspaceHolderV2 (app grid): {appType, pid, appFlag, sortInfos} -> {treeContainer:
        // [{tree: group, children: [{tree: app, children: []}]}]}, both levels by sortNum.
        server.route("POST", "/b/powergroup/queryTreeV3", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String appFlag = req.param("appFlag");
            String appType = req.param("appType");
            String pid = req.param("pid");
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject group : store.records("workspaceApps")) {
                if (!sameOrUnset(appFlag, group.getString("appFlag")) || !sameOrUnset(appType, group.getString("appType"))
                        || !sameOrUnset(pid, group.getString("pid"))) {
                    continue;
                }
                groups.add(group);
            }
            groups.sort(ListQuery.byField("sortNum", false));
            JSONArray container = new JSONArray();
            for (JSONObject group : groups) {
                List<JSONObject> apps = new ArrayList<>();
                JSONArray children = group.getJSONArray("children");
                if (children != null) {
                    for (int i = 0; i < children.size(); i++) {
                        JSONObject app = children.getJSONObject(i);
                        if (app.get("powerId") == null || Auth.hasPower(account, app.getIntValue("powerId"))) {
                            apps.add(app);
                        }
                    }
                }
                apps.sort(ListQuery.byField("sortNum", false));
                JSONArray nodes = new JSONArray();
                for (JSONObject app : apps) {
                    nodes.add(node(app, new JSONArray()));
                }
                JSONObject tree = new JSONObject(true);
                tree.putAll(group);
                tree.remove("children");
                container.add(node(tree, nodes));
            }
            JSONObject data = new JSONObject(true);
            data.put("treeContainer", container);
            return Reply.ok(data);
        });

        // WorkspaceHolderV2 / WorkspaceStatisticsHolder: today's counters, counted over the data
        // the caller sees -> WorkspaceStatisticsInfo.
        server.route("POST", "/b/statistics/queryBusinessStatisticsCount", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            return Reply.ok(statistics(store, account));
        });

        // ServerPopup (workspace header 专属客服) / SettingAcitivity: the company's after-sales
        // contact SystemService {id, name, headImg, phone, wechat, wechatAcct, workTime, jobNumber}.
        server.route("POST", "/b/crmsystemservice/query", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject company = store.company(account.getString("companyId"));
            JSONObject contact = company == null ? null : company.getJSONObject("systemService");
            if (contact == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "暂未分配专属客服");
            }
            return Reply.ok(contact);
        });

        // WorkspaceStatisticsHolder.queryPlatformBalance (admin or power 2): {balance} in fen.
        server.route("POST", "/b/acct/queryPlatformBalance", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            if (!Auth.hasPower(account, 2)) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "暂无查看账户余额的权限");
            }
            JSONObject company = store.company(account.getString("companyId"));
            JSONObject data = new JSONObject(true);
            data.put("balance", company == null ? 0 : company.getLongValue("platformBalance"));
            return Reply.ok(data);
        });

        // WorkspaceHolderV2.isOpenTv: whether the company has the TV screen (enables 扫一扫).
        server.route("POST", "/b/schoolcircle/isOpenTv", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject company = store.company(account.getString("companyId"));
            return Reply.ok(company != null && company.getBooleanValue("openTv"));
        });

        // WorkspaceHolderV2.queryBigScreenInfo: the company's big screen (CompanyBigScreenVO), no
        // data when it has none.
        server.route("POST", "/b/scanlogin/queryBigScreenInfo4Union", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject company = store.company(account.getString("companyId"));
            return Reply.ok(company == null ? null : company.getJSONObject("bigScreen"));
        });

        // The app grid's scan login: {secret} scanned from a web login's QR code. A waiting web
        // login ("webLogins" {secret, state 0}) with that secret is confirmed for the caller
        // (state 1, accountId, confirmTime); any other secret is refused.
        server.route("POST", "/b/scanlogin/querySecret4Login", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String secret = req.param("secret");
            for (JSONObject login : store.records("webLogins")) {
                if (login.getString("secret").equals(secret) && login.getIntValue("state") == 0) {
                    store.updateRecord("webLogins", login.getString("id"), r -> {
                        r.put("state", 1);
                        r.put("accountId", account.getString("id"));
                        r.put("confirmTime", System.currentTimeMillis());
                    });
                    return Reply.ok();
                }
            }
            throw new ApiException(Reply.CODE_BAD_REQUEST, "二维码已失效，请刷新网页后重新扫码");
        });

        // WorkspaceHolderV2.queryInviteActiveAward: InviteActiveData {prizeState 1 when the caller
        // has prizes not yet claimed, prizeList}.
        server.route("POST", "/b/activity/prizedInfo", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONArray prizes = new JSONArray();
            for (JSONObject prize : store.records("invitePrizes")) {
                if (account.getString("id").equals(prize.getString("accountId")) && !prize.getBooleanValue("claimed")) {
                    prizes.add(prize);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("prizeState", prizes.isEmpty() ? 0 : 1);
            data.put("prizeList", prizes);
            return Reply.ok(data);
        });

        // WorkspaceHolderV2.queryInviteActiveInProgress: the running invite activity
        // (InviteActiveInProgressData, state 2), no data when none runs now.
        server.route("POST", "/b/activity/queryAction", req -> {
            Auth.requireAccount(req, store);
            long now = System.currentTimeMillis();
            for (JSONObject activity : store.records("inviteActivities")) {
                if (activity.getIntValue("state") == 2 && ListQuery.within(activity, "startTime", 0, now)
                        && activity.getLongValue("endTime") >= now) {
                    return Reply.ok(activity);
                }
            }
            return Reply.ok();
        });

        // WorkspaceHolderV2.queryExistManageReport: the company's reports the caller has not read
        // [ManageReportData {id, periodType, identityType, periodStartTime, periodEndTime}].
        server.route("POST", "/b/dwsmanagereport/queryLastUnreadReportList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONArray out = new JSONArray();
            for (JSONObject report : store.records("manageReports", account.getString("companyId"))) {
                JSONArray readers = report.getJSONArray("readAccountIds");
                if (readers == null || !readers.contains(account.getString("id"))) {
                    report.remove("readAccountIds");
                    out.add(report);
                }
            }
            return Reply.ok(out);
        });

        // WorkspaceHolderV2.readManageReport: {id} marks the report read by the caller.
        server.route("POST", "/b/dwsmanagereport/read", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject report = store.record("manageReports", req.param("id"));
            if (report == null || !account.getString("companyId").equals(report.getString("companyId"))) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "报告不存在");
            }
            store.updateRecord("manageReports", report.getString("id"), r -> {
                JSONArray readers = r.getJSONArray("readAccountIds");
                if (readers == null) {
                    readers = new JSONArray();
                    r.put("readAccountIds", readers);
                }
                if (!readers.contains(account.getString("id"))) {
                    readers.add(account.getString("id"));
                }
            });
            return Reply.ok();
        });

        // MainActivity (store-apply banner): page of the company's unread applies
        // [ApplyInfo {title, content, applyCount}], newest first.
        server.route("POST", "/b/cluedemand/queryUnReadMessage", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject apply : store.records("storeApplies", account.getString("companyId"))) {
                if (!apply.getBooleanValue("readFlag")) {
                    rows.add(apply);
                }
            }
            rows.sort(ListQuery.byField("addTime", true));
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });

        // AppDataServiceProxyImpl.queryAppLaunchAdv / WorkspaceHolderV2.queryAppLaunchAdv:
        // {position (13 aunt page band, 14 launch popup), appFlag} -> [AdvertisingData] by sortNum.
        server.route("POST", "/b/toolad/queryPageList", req -> {
            Auth.requireAccount(req, store);
            String position = req.param("position");
            String appFlag = req.param("appFlag");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject ad : store.records("ads")) {
                if (sameOrUnset(position, ad.getString("position")) && sameOrUnset(appFlag, ad.getString("appFlag"))) {
                    ad.remove("clickCount");
                    rows.add(ad);
                }
            }
            rows.sort(ListQuery.byField("sortNum", false));
            return Reply.ok(rows);
        });

        // AdvertisingItemHolder (through AppDataServiceProxyImpl): {id} counts a click on the ad.
        server.route("POST", "/b/toolad/click", req -> {
            Auth.requireAccount(req, store);
            JSONObject ad = store.updateRecord("ads", req.param("id"),
                    a -> a.put("clickCount", a.getIntValue("clickCount") + 1));
            if (ad == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "广告不存在");
            }
            return Reply.ok();
        });
    }

    private static JSONObject node(JSONObject tree, JSONArray children) {
        JSONObject node = new JSONObject(true);
        node.put("tree", tree);
        node.put("children", children);
        return node;
    }

    /** A request value matches when it is missing, or the record has none, or they are equal. */
    private static boolean sameOrUnset(String wanted, String value) {
        return wanted == null || value == null || wanted.equals(value);
    }

    /**
     * WorkspaceStatisticsInfo of today: microsite visits, new clues, work orders to serve, aunts
     * at work, follow-ups, phone calls (follow-ups "拨打了电话" and relay calls), and this month's
     * paid order amount in yuan. There is no training school data, so students and course orders
     * count 0.
     */
    static JSONObject statistics(Store store, JSONObject account) {
        long now = System.currentTimeMillis();
        long dayStart = ListQuery.startOfDay(now);
        long dayEnd = ListQuery.endOfDay(now);
        String companyId = account.getString("companyId");
        boolean whole = Auth.seesWholeCompany(account);
        String accountId = account.getString("id");

        int browse = 0;
        for (JSONObject visit : store.records("siteVisits", companyId)) {
            if (ListQuery.within(visit, "visitTime", dayStart, dayEnd)) {
                browse++;
            }
        }
        int clues = 0;
        for (JSONObject clue : ClueApi.visibleClues(store, account, null)) {
            if (ListQuery.within(clue, "createTime", dayStart, dayEnd)) {
                clues++;
            }
        }
        int orders = 0;
        for (JSONObject work : store.records("cleanServiceOrders", companyId)) {
            if (work.getIntValue("state") != CleaningApi.WORK_CANCELLED && ListQuery.within(work, "serviceTime", dayStart, dayEnd)) {
                orders++;
            }
        }
        int aunts = 0;
        for (JSONObject aunt : store.records("aunts", companyId)) {
            if ("上户中".equals(aunt.getString("jobStatus"))) {
                aunts++;
            }
        }
        int follows = 0;
        int calls = 0;
        for (JSONObject follow : store.records("clueFollows", companyId)) {
            if ((whole || accountId.equals(follow.getString("addUserId"))) && ListQuery.within(follow, "addTime", dayStart, dayEnd)) {
                follows++;
                if ("拨打了电话".equals(follow.getString("content"))) {
                    calls++;
                }
            }
        }
        for (JSONObject call : store.records("privacyCalls", companyId)) {
            if ((whole || accountId.equals(call.getString("accountId"))) && ListQuery.within(call, "callTime", dayStart, dayEnd)) {
                calls++;
            }
        }
        long paid = 0;
        long monthStart = ListQuery.startOfMonth(now, 0);
        for (JSONObject order : store.records("cleanOrders", companyId)) {
            int state = order.getIntValue("combineState");
            if ((state == CleaningApi.ORDER_PAID || state == CleaningApi.ORDER_COMPLETED)
                    && ListQuery.within(order, "payTime", monthStart, now)) {
                paid += order.getLongValue("payCash");
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("browseCount", browse);
        info.put("clueCount", clues);
        info.put("orderCount", orders);
        info.put("auntCount", aunts);
        info.put("feedbackCount", follows);
        info.put("studentCount", 0);
        info.put("courseOrderCount", 0);
        info.put("callPhoneCount", calls);
        info.put("profitCount", paid / 100);
        return info;
    }
}
