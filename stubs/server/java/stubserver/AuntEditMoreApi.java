package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The aunt wizard's health reports (FormHealthExaminationHolder, AddHealthExaminationReportPopup):
 * the report names to pick from, adding, deleting and showing a report on the resume, and the
 * aunt's consent to show them. The list itself is served by AuntEditApi
 * (/b/bodyinspectionreport/queryListByAuntId).
 *
 * Seed: "bodyInspectionReportNames" [{id, companyId, name}] (seed-edit2.json); reports are kept in
 * "bodyInspectionReports" {id, auntId, reportName, reportUrl, inspectionDate, source, auntShowFlag}.
 */
final class AuntEditMoreApi {
    private AuntEditMoreApi() {
    }

    static void register(StubServer server, Store store) {
        // No body -> the names of the caller's company, in seed order.
        server.route("POST", "/b/bodyinspectionreport/queryReportNameList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<String> names = new ArrayList<>();
            for (JSONObject name : store.records("bodyInspectionReportNames", account.getString("companyId"))) {
                names.add(name.getString("name"));
            }
            return Reply.ok(names);
        });

        // {auntId, inspectionDate (epoch ms), reportName, reportUrl} -> the stored report, uploaded
        // by hand (source 1) and shown on the resume.
        server.route("POST", "/b/bodyinspectionreport/add", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            AuntEditApi.own(store, account, req.param("auntId"));
            for (String field : new String[]{"reportName", "reportUrl", "inspectionDate"}) {
                if (req.param(field) == null || req.param(field).isEmpty()) {
                    throw new ApiException(Reply.CODE_BAD_REQUEST, "缺少" + field);
                }
            }
            JSONObject report = new JSONObject(true);
            report.put("auntId", req.param("auntId"));
            report.put("reportName", req.param("reportName"));
            report.put("reportUrl", req.param("reportUrl"));
            report.put("inspectionDate", req.param("inspectionDate"));
            report.put("source", 1);
            report.put("auntShowFlag", 1);
            report.put("addUserId", account.getString("id"));
            return Reply.ok(store.addRecord("bodyInspectionReports", report));
        });

        // {id}: the report leaves the aunt.
        server.route("POST", "/b/bodyinspectionreport/delete", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject report = ownReport(store, account, req.param("id"));
            store.updateRecord("bodyInspectionReports", report.getString("id"), r -> r.put("auntId", null));
            return Reply.ok();
        });

        // {id, auntShowFlag 0|1}
        server.route("POST", "/b/bodyinspectionreport/updateAuntShowFlag", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject report = ownReport(store, account, req.param("id"));
            int flag = flag(req.param("auntShowFlag"));
            store.updateRecord("bodyInspectionReports", report.getString("id"), r -> r.put("auntShowFlag", flag));
            return Reply.ok();
        });

        // {id: the aunt, flag 0|1}: her consent to show her reports.
        server.route("POST", "/b/aunt/updateBodyInspectionReportAgreeFlag", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            AuntEditApi.own(store, account, req.param("id"));
            int flag = flag(req.param("flag"));
            store.updateRecord("aunts", req.param("id"), a -> a.put("bodyInspectionReportAgreeFlag", flag));
            return Reply.ok();
        });
    }

    private static int flag(String value) throws ApiException {
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, "参数错误");
        }
        return Integer.parseInt(value);
    }

    private static JSONObject ownReport(Store store, JSONObject account, String id) throws ApiException {
        JSONObject report = id == null ? null : store.record("bodyInspectionReports", id);
        if (report == null || report.getString("auntId") == null) {
            throw new ApiException(Reply.CODE_NOT_FOUND, "报告不存在");
        }
        AuntEditApi.own(store, account, report.getString("auntId"));
        return report;
    }
}
