/*
 * Serves the cleaning tab's lists and counts over the caller's company records, each route first
 * resolving the account through Auth.requireAccount and rejecting a stateType outside its list.
 * Order routes go through orders(), which sets serviceOrderNum (non-cancelled work orders) and
 * usedGoodsNum (finished ones) on each order object it returns. The schedule route takes
 * phoneAndName out of the body before AuntApi.filter sees the request, keeps assigned or finished
 * work in the time window, puts aunts with work first and gives an end two hours after the start
 * when serviceEndTime is absent. Customer rows get buyTime from the latest payTime of their paid
 * or completed orders.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Cleaning service of the cleaning tab: orders (/b/cleanorder/*), work orders and the aunts'
 * schedule (/b/cleanserviceorder/*), and the cleaning customers (/b/customer/*).
 *
 * Seed records (all with companyId):
 * "cleanOrders": CleaningOrderData fields; combineState 1 待支付, 2 已支付, 3 已完成, 4 已取消;
 * serviceOrderNum and usedGoodsNum are counted from the work orders of the order.
 * "cleanServiceOrders": CleaningWordOrderData fields plus orderId, auntId (who does it),
 * serviceEndTime and commissionSet; state 1 待派工, 2 已派工, 3 服务完成, 4 已取消.
 * "cleanCustomers": CleaningClueData fields plus addTime; buyTime is the last payment of their
 * orders (matched by phone).
 */
final class CleaningApi {
    static final int ORDER_UNPAID = 1;
    static final int ORDER_PAID = 2;
    static final int ORDER_COMPLETED = 3;
    static final int ORDER_CANCELLED = 4;

    static final int WORK_UNASSIGNED = 1;
    static final int WORK_ASSIGNED = 2;
    static final int WORK_FINISHED = 3;
    static final int WORK_CANCELLED = 4;

    static final List<String> ORDER_STATE_TYPES = Arrays.asList("new", "unpaid", "paid", "completed", "cancel");
    static final List<String> WORK_STATE_TYPES = Arrays.asList("unAssign", "assign", "finish", "unSetComission", "cancelled");

    private CleaningApi() {
    }

    static void register(StubServer server, Store store) {
        // CleaningOrderHolder: {customerSearchKey?, stateType? (new | unpaid | paid | completed |
        // cancel), sortInfos (addTime desc), pageNum (from 0), pageSize} -> page of CleaningOrderData.
        server.route("POST", "/b/cleanorder/queryPageList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String stateType = req.param("stateType");
            if (stateType != null && !ORDER_STATE_TYPES.contains(stateType)) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "不支持的订单状态: " + stateType);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject order : orders(store, account, req.param("customerSearchKey"))) {
                if (stateType == null || orderInState(order, stateType)) {
                    rows.add(order);
                }
            }
            ListQuery.sort(rows, req, "addTime");
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });

        // CleaningOrderHolder.queryStatistics: {customerSearchKey?} -> CleaningOrderStatisticsInfo
        // {totalNum, newNum, unpaidNum, paidNum, completedNum, cancelNum}.
        server.route("POST", "/b/cleanorder/queryStatistics", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<JSONObject> orders = orders(store, account, req.param("customerSearchKey"));
            JSONObject counts = new JSONObject(true);
            counts.put("totalNum", orders.size());
            counts.put("newNum", countOrders(orders, "new"));
            counts.put("unpaidNum", countOrders(orders, "unpaid"));
            counts.put("paidNum", countOrders(orders, "paid"));
            counts.put("completedNum", countOrders(orders, "completed"));
            counts.put("cancelNum", countOrders(orders, "cancel"));
            counts.put("cancelledNum", countOrders(orders, "cancel"));
            return Reply.ok(counts);
        });

        // CleaningWorkOrderHolder: {customerSearchKey? (name, phone or work order number),
        // stateType? (unAssign | assign | finish | unSetComission | cancelled), sortInfos
        // (serviceTime desc), pageNum (from 0), pageSize} -> page of CleaningWordOrderData.
        server.route("POST", "/b/cleanserviceorder/queryPageList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String stateType = req.param("stateType");
            if (stateType != null && !WORK_STATE_TYPES.contains(stateType)) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "不支持的派工状态: " + stateType);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject work : workOrders(store, account, req.param("customerSearchKey"))) {
                if (stateType == null || workInState(work, stateType)) {
                    rows.add(work);
                }
            }
            ListQuery.sort(rows, req, "serviceTime");
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });

        // CleaningWorkOrderHolder.queryStatistics: {customerSearchKey?} -> {totalNum, unAssignNum,
        // assignNum, finishNum, unSetComissionNum, cancelledNum}.
        server.route("POST", "/b/cleanserviceorder/queryStatistics", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<JSONObject> works = workOrders(store, account, req.param("customerSearchKey"));
            JSONObject counts = new JSONObject(true);
            counts.put("totalNum", works.size());
            for (String[] s : new String[][]{{"unAssign", "unAssignNum"}, {"assign", "assignNum"},
                    {"finish", "finishNum"}, {"unSetComission", "unSetComissionNum"}, {"cancelled", "cancelledNum"}}) {
                int n = 0;
                for (JSONObject work : works) {
                    if (workInState(work, s[0])) {
                        n++;
                    }
                }
                counts.put(s[1], n);
            }
            return Reply.ok(counts);
        });

        // CleaningSchedulingDayHolder: {startTime, endTime (ms, one day), pageNum (from 0),
        // phoneAndName? (person's name or phone, or a customer's of that day), filter keys jobIntensionsList / province / city / district /
        // jobStatusList / hasPlan ("1" with work, "0" without)} -> page of CleaningSchedulingData
        // {auntId, auntName, itemList [{id, customerName, startTime, endTime ("yyyy-MM-dd
        // HH:mm:ss"), productName, province, city, district, address}]}: the company's aunts with
        // their assigned or finished work orders starting in the window; aunts with work first.
        server.route("POST", "/b/cleanserviceorder/auntCleanServiceScheduleStatistics", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Long start = ListQuery.longParam(req, "startTime");
            Long end = ListQuery.longParam(req, "endTime");
            if (start == null || end == null || end < start) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请选择排班日期");
            }
            // the search key finds people by their own name or phone, or by the customer (name or
            // phone) of their work that day, which is then the only work shown
            String key = req.param("phoneAndName");
            req.body.remove("phoneAndName");
            String hasPlan = req.param("hasPlan");
            String province = req.param("province");
            String city = req.param("city");
            String district = req.param("district");
            List<JSONObject> works = workOrders(store, account, null);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            List<JSONObject> withPlan = new ArrayList<>();
            List<JSONObject> withoutPlan = new ArrayList<>();
            for (JSONObject aunt : AuntApi.filter(store, account, req)) {
                JSONObject address = aunt.getJSONObject("address") == null ? new JSONObject() : aunt.getJSONObject("address");
                if ((province != null && !province.equals(address.getString("province")))
                        || (city != null && !city.equals(address.getString("city")))
                        || (district != null && !district.equals(address.getString("district")))) {
                    continue;
                }
                JSONObject identity = aunt.getJSONObject("identity");
                boolean auntFound = key == null || (identity != null && ListQuery.matches(identity.getString("name"), key))
                        || ListQuery.matches(aunt.getString("phone"), key);
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject work : works) {
                    int state = work.getIntValue("state");
                    if (aunt.getString("id").equals(work.getString("auntId"))
                            && (state == WORK_ASSIGNED || state == WORK_FINISHED)
                            && ListQuery.within(work, "serviceTime", start, end)
                            && (auntFound || ListQuery.matches(work.getString("customerName"), key)
                            || ListQuery.matches(work.getString("customerPhone"), key))) {
                        items.add(work);
                    }
                }
                if (!auntFound && items.isEmpty()) {
                    continue;
                }
                if (("1".equals(hasPlan) && items.isEmpty()) || ("0".equals(hasPlan) && !items.isEmpty())) {
                    continue;
                }
                items.sort(ListQuery.byField("serviceTime", false));
                JSONArray itemList = new JSONArray();
                for (JSONObject work : items) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", work.getString("id"));
                    item.put("customerName", work.getString("customerName"));
                    item.put("startTime", format.format(new Date(work.getLongValue("serviceTime"))));
                    item.put("endTime", format.format(new Date(work.containsKey("serviceEndTime")
                            ? work.getLongValue("serviceEndTime") : work.getLongValue("serviceTime") + 2 * 60 * 60 * 1000L)));
                    item.put("productName", work.getString("productName"));
                    item.put("province", work.getString("province"));
                    item.put("city", work.getString("city"));
                    item.put("district", work.getString("district"));
                    item.put("address", work.getString("address"));
                    itemList.add(item);
                }
                JSONObject row = new JSONObject(true);
                row.put("auntId", aunt.getString("id"));
                row.put("auntName", identity == null ? null : identity.getString("name"));
                row.put("itemList", itemList);
                (items.isEmpty() ? withoutPlan : withPlan).add(row);
            }
            withPlan.addAll(withoutPlan);
            return ListQuery.page(withPlan, ListQuery.pageNum(req), ListQuery.pageSize(req, 20));
        });

        // CleaningClueHolder: {customerSearchKey? (name or phone), sortInfos (addTime | buyTime
        // desc), pageNum (from 0), pageSize} -> page of CleaningClueData.
        server.route("POST", "/b/customer/queryPageInfoList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            String key = req.param("customerSearchKey");
            List<JSONObject> orders = orders(store, account, null);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject customer : store.records("cleanCustomers", account.getString("companyId"))) {
                if (key != null && !ListQuery.matches(customer.getString("name"), key)
                        && !ListQuery.matches(customer.getString("phone"), key)) {
                    continue;
                }
                Long buyTime = null;
                for (JSONObject order : orders) {
                    int state = order.getIntValue("combineState");
                    if ((state == ORDER_PAID || state == ORDER_COMPLETED)
                            && order.getString("buyerUserPhone") != null
                            && order.getString("buyerUserPhone").equals(customer.getString("phone"))
                            && (buyTime == null || order.getLongValue("payTime") > buyTime)) {
                        buyTime = order.getLongValue("payTime");
                    }
                }
                customer.put("buyTime", buyTime);
                rows.add(customer);
            }
            ListQuery.sort(rows, req, "addTime");
            return ListQuery.page(rows, ListQuery.pageNum(req), ListQuery.pageSize(req, 10));
        });
    }

    /** The company's orders matching the search key, with their work order counts. */
    static List<JSONObject> orders(Store store, JSONObject account, String key) {
        String companyId = account.getString("companyId");
        List<JSONObject> works = store.records("cleanServiceOrders", companyId);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject order : store.records("cleanOrders", companyId)) {
            if (key != null && !ListQuery.matches(order.getString("buyerUserName"), key)
                    && !ListQuery.matches(order.getString("buyerUserPhone"), key)) {
                continue;
            }
            int serviceOrders = 0;
            int used = 0;
            for (JSONObject work : works) {
                if (order.getString("id").equals(work.getString("orderId")) && work.getIntValue("state") != WORK_CANCELLED) {
                    serviceOrders++;
                    if (work.getIntValue("state") == WORK_FINISHED) {
                        used++;
                    }
                }
            }
            order.put("serviceOrderNum", serviceOrders);
            order.put("usedGoodsNum", used);
            out.add(order);
        }
        return out;
    }

    static boolean orderInState(JSONObject order, String stateType) {
        int state = order.getIntValue("combineState");
        switch (stateType) {
            case "new":
                return order.getIntValue("newFlag") == 1 && state != ORDER_CANCELLED;
            case "unpaid":
                return state == ORDER_UNPAID;
            case "paid":
                return state == ORDER_PAID;
            case "completed":
                return state == ORDER_COMPLETED;
            case "cancel":
                return state == ORDER_CANCELLED;
            default:
                return false;
        }
    }

    private static int countOrders(List<JSONObject> orders, String stateType) {
        int n = 0;
        for (JSONObject order : orders) {
            if (orderInState(order, stateType)) {
                n++;
            }
        }
        return n;
    }

    /** The company's work orders matching the search key (customer name, phone or number). */
    static List<JSONObject> workOrders(Store store, JSONObject account, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject work : store.records("cleanServiceOrders", account.getString("companyId"))) {
            if (key != null && !ListQuery.matches(work.getString("customerName"), key)
                    && !ListQuery.matches(work.getString("customerPhone"), key)
                    && !ListQuery.matches(work.getString("bizNo"), key)) {
                continue;
            }
            out.add(work);
        }
        return out;
    }

    static boolean workInState(JSONObject work, String stateType) {
        int state = work.getIntValue("state");
        switch (stateType) {
            case "unAssign":
                return state == WORK_UNASSIGNED;
            case "assign":
                return state == WORK_ASSIGNED;
            case "finish":
                return state == WORK_FINISHED;
            case "unSetComission":
                return state == WORK_FINISHED && !work.getBooleanValue("commissionSet");
            case "cancelled":
                return state == WORK_CANCELLED;
            default:
                return false;
        }
    }
}
