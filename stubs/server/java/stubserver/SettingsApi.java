package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The settings screens: the employee count (/b/employee/queryPageList), the share award
 * (/b/prizetask/share), account deletion (/b/employee/cancel), the download QR and the update
 * package (/core/appversion/*), file uploads (/core/upload/uploadPic) and feedback
 * (/b/feedback/add).
 */
final class SettingsApi {
    private SettingsApi() {
    }

    static void register(StubServer server, Store store) {
        // SettingAcitivity.queryEmpSize: {pageNum, pageSize} -> a page of the caller's company's
        // employees (the user view, never the password) with the totalCount.
        server.route("POST", "/b/employee/queryPageList", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            List<JSONObject> employees = new ArrayList<>();
            for (JSONObject a : store.accountsOfCompany(account.getString("companyId"))) {
                employees.add(store.userView(a));
            }
            return ListQuery.page(employees, ListQuery.pageNum(req), ListQuery.pageSize(req, 20));
        });

        // PublicBizManager.shareAddIntegrateAward: {type} -> {state, integrate}. The prize task
        // of that type (table prizeTasks {type, integrate, dailyTimes}) awards its points for each
        // share up to dailyTimes a day: state 1 with the points; state 2 when today's awards are
        // used up; state 0 when no such task exists.
        server.route("POST", "/b/prizetask/share", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            Integer type = ListQuery.intParam(req, "type");
            if (type == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "type不能为空");
            }
            JSONObject task = null;
            for (JSONObject t : store.records("prizeTasks")) {
                if (type == t.getIntValue("type")) {
                    task = t;
                }
            }
            JSONObject result = new JSONObject(true);
            if (task == null) {
                result.put("state", 0);
                return Reply.ok(result);
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int awardedToday = 0;
            for (JSONObject a : store.records("prizeAwards")) {
                if (account.getString("id").equals(a.getString("accountId")) && type == a.getIntValue("type")
                        && day.equals(a.getString("day"))) {
                    awardedToday++;
                }
            }
            if (awardedToday >= task.getIntValue("dailyTimes")) {
                result.put("state", 2);
                return Reply.ok(result);
            }
            JSONObject award = new JSONObject(true);
            award.put("accountId", account.getString("id"));
            award.put("type", type);
            award.put("day", day);
            award.put("integrate", task.getIntValue("integrate"));
            store.addRecord("prizeAwards", award);
            result.put("state", 1);
            result.put("integrate", task.getIntValue("integrate"));
            return Reply.ok(result);
        });

        // SettingMoreAcitivity.logoutAccount (no body): deletes the caller's account; its
        // sessions end with it.
        server.route("POST", "/b/employee/cancel", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            store.removeAccount(account.getString("id"));
            return Reply.ok();
        });

        // SettingMoreAcitivity.loadData: the picture of the download QR code (a string) of the
        // newest Android release that has one, else the app's (config appDownloadQrcodeUrl).
        server.route("POST", "/core/appversion/downloadUrl", req -> {
            JSONObject latest = null;
            for (JSONObject v : store.records("appVersions")) {
                if ("android".equals(v.getString("platform")) && "release".equals(v.getString("channel"))
                        && v.getString("qrcodeUrl") != null
                        && (latest == null || v.getIntValue("versionCode") > latest.getIntValue("versionCode"))) {
                    latest = v;
                }
            }
            return Reply.ok(latest == null ? store.config("appDownloadQrcodeUrl") : latest.getString("qrcodeUrl"));
        });

        // AppManager.downloadApk (GET apkUrl): the package of version {id}. The stand-in's
        // package is the version record itself; each download is counted on it.
        server.route("GET", "/core/appversion/apk", req -> {
            JSONObject version = store.updateRecord("appVersions", req.param("id"),
                    v -> v.put("downloads", v.getIntValue("downloads") + 1));
            if (version == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "安装包不存在");
            }
            return Reply.ok(version);
        });

        // HTTPUploadTask (multipart, field per file): keeps each file (table uploads {fileName,
        // contentType, size, text, bytes}) and answers the urls they are served under, in order; one
        // file's url as a plain string (the ID-card back upload reads data as one url).
        server.route("POST", "/core/upload/uploadPic", req -> {
            JSONArray files = req.body.getJSONArray("files");
            JSONArray urls = new JSONArray();
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    JSONObject file = files.getJSONObject(i);
                    if (file.getString("fileName") == null) {
                        continue;
                    }
                    urls.add(keepUpload(server, store, file));
                }
            }
            if (urls.isEmpty()) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请选择文件");
            }
            return Reply.ok(urls.size() == 1 ? urls.get(0) : urls);
        });

        // An upload's bytes, under the url keepUpload answered.
        server.route("GET", "/stub/upload/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            JSONObject file = store.record("uploads", name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            if (file == null) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "文件不存在");
            }
            String type = file.getString("contentType");
            return Reply.file(type == null ? "application/octet-stream" : type, file.getBytes("bytes"));
        });

        // FeedbackActivity.feedback: {companyId, source, type, content} saved as a feedback
        // record of the caller; the content is required.
        server.route("POST", "/b/feedback/add", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            if (req.param("content") == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请填写反馈信息");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.putAll(req.body);
            feedback.put("accountId", account.getString("id"));
            feedback.put("addTime", System.currentTimeMillis());
            store.addRecord("feedbacks", feedback);
            return Reply.ok();
        });
    }

    /** Keeps an uploaded file (table uploads) and answers the url it is served under (id and the name's extension). */
    static String keepUpload(StubServer server, Store store, JSONObject file) {
        JSONObject stored = store.addRecord("uploads", file);
        String name = file.getString("fileName");
        return server.getBaseUrl() + "/stub/upload/" + stored.getString("id") + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
    }
}
