package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * The aunt add/edit wizard (AuntEditActivity): the five step saves (identity by ID card or
 * passport, job info, personal data, manpower, photos), the resume snapshot, the ID-number lookup,
 * the ID-card and passport photo reading (an OCR stand-in over the text the picture carries),
 * the aunt's health reports the edit page loads, and deleting a custom label
 * (/b/shoplibrary/delete). The dictionaries the steps ask for are
 * served by DictionaryApi, the detail by AuntApi.
 *
 * Each step sends the AuntInfo parts it edits ({identity:{...}, phone} for the first; flat fields
 * or {detail|skills|description|photoVideo|address:{...}} for the others) plus the aunt's id (none
 * for a new aunt's first step). What is sent is merged into the stored aunt; the server keeps the
 * birthday as epoch milliseconds (as the app reads it back) and works out age, sex, zodiac,
 * constellation and native place from the ID number where the step did not send them.
 *
 * Seed: "idCardRegions" [{id: 6-digit region code (province xx0000, city xxxx00), name}]
 * (seed-edit.json); "bodyInspectionReports" [{id, auntId, reportName, reportUrl, inspectionDate,
 * source, auntShowFlag}]; snapshots are stored in "auntSnapshots".
 */
final class AuntEditApi {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ID_18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final Pattern ID_15 = Pattern.compile("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    /** Day of the month from which the next sign starts, per month; index 0 = Capricorn. */
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** What the server keeps itself: never taken from a step (existSchedule comes back as the
     * form's display text "已设置"/"未设置"; the schedule endpoints decide it). */
    private static final List<String> READ_ONLY = Arrays.asList("id", "companyId", "shopId",
            "addUserId", "addTime", "updateTime", "followAccountIds", "idCardVerify", "existSchedule");

    private AuntEditApi() {
    }

    static void register(StubServer server, Store store) {
        // Identity step (ID card / passport): {id?, phone, identity:{name, idcard | passportNo ...,
        // sex, birthday "yyyy-MM-dd", nation, nativePlaceProvince, nativePlaceCity, ...}} -> the
        // stored AuntInfo; without an id a new aunt of the caller's company and shop is made.
        Handler firstStep = req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject identity = req.body.getJSONObject("identity");
            String phone = req.param("phone");
            if (identity == null || identity.getString("name") == null || identity.getString("name").trim().isEmpty()) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入姓名");
            }
            if (phone == null || !PHONE.matcher(phone).matches()) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请输入正确的手机号码");
            }
            String id = req.param("id");
            if (id != null) {
                own(store, account, id);
            }
            for (JSONObject other : store.records("aunts", account.getString("companyId"))) {
                if (phone.equals(other.getString("phone")) && !other.getString("id").equals(id)) {
                    throw new ApiException(Reply.CODE_BAD_REQUEST, "该手机号已录入");
                }
            }
            JSONObject idInfo = identity.getString("idcard") == null ? null : lookUp(store, identity.getString("idcard").trim());
            if (identity.getString("idcard") != null && idInfo == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "身份证号码有误");
            }
            if (idInfo != null) {
                identity.putIfAbsent("birthday", idInfo.getString("birthday"));
                identity.putIfAbsent("nativePlaceProvince", idInfo.getString("province"));
                identity.putIfAbsent("nativePlaceCity", idInfo.getString("city"));
                identity.putIfAbsent("chineseZodiac", idInfo.getString("chineseZodiac"));
                identity.putIfAbsent("constellation", idInfo.getString("constellation"));
            }
            Long birth = toMillis(identity.getString("birthday"));
            if (identity.getString("birthday") != null && birth == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "生日格式有误");
            }
            if (birth != null) {
                identity.put("birthday", String.valueOf(birth));
                identity.put("age", String.valueOf(age(birth)));
            }
            if (id == null) {
                JSONObject aunt = new JSONObject(true);
                aunt.put("companyId", account.getString("companyId"));
                aunt.put("shopId", account.getString("shopId"));
                aunt.put("addUserId", account.getString("id"));
                aunt.put("addTime", System.currentTimeMillis());
                aunt.put("jobStatus", "待岗");
                aunt.put("idCardVerify", "0");
                id = store.addRecord("aunts", aunt).getString("id");
            }
            return Reply.ok(save(store, id, req.body, a -> {
                JSONObject stored = a.getJSONObject("identity");
                String place = strip(stored.getString("nativePlaceProvince")) + strip(stored.getString("nativePlaceCity"));
                if (!place.isEmpty()) {
                    detail(a).put("nativePlace", place);
                }
            }));
        };
        server.route("POST", "/b/aunt/saveAuntByFirstStep", firstStep);
        server.route("POST", "/b/aunt/saveAuntPassportByFirstStep", firstStep);

        // The other four steps: {id, ...the step's fields} -> the stored AuntInfo.
        for (String step : new String[]{"Second", "Third", "Fourth", "Fifth"}) {
            server.route("POST", "/b/aunt/saveAuntBy" + step + "Step", req -> {
                JSONObject account = Auth.requireAccount(req, store);
                String id = req.param("id");
                own(store, account, id);
                return Reply.ok(save(store, id, req.body, a -> {
                    // the personal step's address: location [longitude, latitude] -> the
                    // position the aunt list measures distances from
                    JSONObject address = req.body.getJSONObject("address");
                    if (address != null && address.getJSONArray("location") != null && address.getJSONArray("location").size() == 2) {
                        a.put("longitude", address.getJSONArray("location").getDouble(0));
                        a.put("latitude", address.getJSONArray("location").getDouble(1));
                    }
                }));
            });
        }

        // Snapshot mode, last step: {id, ...all five steps' fields} -> {snapshotId, auntVo: the
        // aunt with the snapshot's changes}; the aunt itself is not changed.
        server.route("POST", "/b/auntsnapshot/save", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject aunt = own(store, account, req.param("id"));
            merge(aunt, req.body);
            aunt.remove("followAccountIds");
            JSONObject snapshot = new JSONObject(true);
            snapshot.put("auntId", req.param("id"));
            snapshot.put("companyId", account.getString("companyId"));
            snapshot.put("addUserId", account.getString("id"));
            snapshot.put("addTime", System.currentTimeMillis());
            snapshot.put("auntVo", aunt);
            JSONObject result = new JSONObject(true);
            result.put("snapshotId", store.addRecord("auntSnapshots", snapshot).getString("id"));
            result.put("auntVo", aunt);
            return Reply.ok(result);
        });

        // The typed ID number on the identity step: {idcard} -> IdcardInfo {cardNo, birthday
        // "yyyy-MM-dd", age, sex 男/女, province, city, chineseZodiac, constellation}.
        server.route("POST", "/core/idcard/getIdCardBaseInfo", req -> {
            Auth.requireAccount(req, store);
            String number = req.param("idcard");
            JSONObject info = number == null ? null : lookUp(store, number);
            if (info == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "身份证号码有误");
            }
            return Reply.ok(info);
        });

        // The ID-card front photo (multipart, field "code"): an OCR stand-in, no real OCR being
        // had. It reads the card's text that the picture file carries (the camera's text, e.g. a
        // JPEG comment): "姓名 X", the 18-digit number, "民族 X" and "住址 X". -> IdcardInfo as
        // getIdCardBaseInfo plus name, nation, address and imgUrl of the stored upload.
        server.route("POST", "/core/idcard/getIdCardFullInfo", req -> {
            Auth.requireAccount(req, store);
            JSONObject file = picture(req);
            java.util.regex.Matcher number = Pattern.compile("(?<![0-9])[1-9]\\d{16}[0-9Xx](?![0-9])").matcher(file.getString("text"));
            JSONObject info = number.find() ? lookUp(store, number.group()) : null;
            if (info == null) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "未识别到身份证信息，请重新拍摄");
            }
            info.put("name", cardField(file, "姓名"));
            info.put("nation", cardField(file, "民族"));
            info.put("address", cardField(file, "住址"));
            info.put("imgUrl", SettingsApi.keepUpload(server, store, Store.copy(file)));
            return Reply.ok(info);
        });

        // The passport photo (multipart, field "code"): the same OCR stand-in. "护照号码 X",
        // "姓名 X", "国籍 X", "性别 男|女", "出生日期|签发日期|有效期至 yyyy-MM-dd", "签发机关 X" ->
        // PassportInfo {no, name, nationality, sex 1 男 / 2 女, birthday "yyyy-MM-dd",
        // signBeginDate and expireDate as epoch milliseconds, signUnit, imgUrl}.
        server.route("POST", "/core/passport/getPassportInfo", req -> {
            Auth.requireAccount(req, store);
            JSONObject file = picture(req);
            String no = cardField(file, "护照号码");
            if (no == null || !no.matches("^[A-Za-z0-9]{5,17}$")) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "未识别到护照信息，请重新拍摄");
            }
            JSONObject info = new JSONObject(true);
            info.put("no", no.toUpperCase());
            info.put("name", cardField(file, "姓名"));
            info.put("nationality", cardField(file, "国籍"));
            String sex = cardField(file, "性别");
            info.put("sex", "男".equals(sex) ? 1 : "女".equals(sex) ? 2 : 0);
            String birthday = cardField(file, "出生日期");
            info.put("birthday", toMillis(birthday) == null ? null : birthday);
            Long begin = toMillis(cardField(file, "签发日期"));
            Long expire = toMillis(cardField(file, "有效期至"));
            info.put("signBeginDate", begin == null ? null : String.valueOf(begin));
            info.put("expireDate", expire == null ? null : String.valueOf(expire));
            info.put("signUnit", cardField(file, "签发机关"));
            info.put("imgUrl", SettingsApi.keepUpload(server, store, Store.copy(file)));
            return Reply.ok(info);
        });

        // The edit page fills its steps after this: {auntId} -> [AuntHealthExaminationData {id,
        // reportName, reportUrl, inspectionDate, source, auntShowFlag}] of the aunt, newest first.
        server.route("POST", "/b/bodyinspectionreport/queryListByAuntId", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            own(store, account, req.param("auntId"));
            List<JSONObject> reports = new ArrayList<>();
            for (JSONObject report : store.records("bodyInspectionReports")) {
                if (req.param("auntId").equals(report.getString("auntId"))) {
                    reports.add(report);
                }
            }
            reports.sort(ListQuery.byField("inspectionDate", true));
            return Reply.ok(reports);
        });

        // Deleting a custom source type (AuntEditFormDataConfigHelper.deleteAuntEditDictionary):
        // {id} of the company's own label.
        server.route("POST", "/b/shoplibrary/delete", req -> {
            JSONObject account = Auth.requireAccount(req, store);
            JSONObject item = store.record("shopLibraries", req.param("id"));
            if (item == null || !account.getString("companyId").equals(item.getString("companyId"))) {
                throw new ApiException(Reply.CODE_NOT_FOUND, "标签不存在");
            }
            // The store keeps no removal: the label leaves the company and with it every list.
            store.updateRecord("shopLibraries", item.getString("id"), r -> r.put("companyId", null));
            return Reply.ok();
        });
    }

    /** The uploaded picture of an OCR request, or a failure when none was sent. */
    private static JSONObject picture(ApiRequest req) throws ApiException {
        com.alibaba.fastjson.JSONArray files = req.body.getJSONArray("files");
        for (int i = 0; files != null && i < files.size(); i++) {
            if (files.getJSONObject(i).getString("fileName") != null) {
                return files.getJSONObject(i);
            }
        }
        throw new ApiException(Reply.CODE_BAD_REQUEST, "请选择图片");
    }

    /** The value after the label in the picture's text (up to a blank or a byte that is no text), or null. */
    private static String cardField(JSONObject file, String label) {
        java.util.regex.Matcher m = Pattern.compile(label + "[:：\\s]*([^\\s\\p{Cntrl}\\uFFFD]+)").matcher(file.getString("text"));
        return m.find() ? m.group(1) : null;
    }

    /** The caller's company's aunt, or a failure. */
    static JSONObject own(Store store, JSONObject account, String id) throws ApiException {
        JSONObject aunt = store.record("aunts", id);
        if (aunt == null || !account.getString("companyId").equals(aunt.getString("companyId"))) {
            throw new ApiException(Reply.CODE_NOT_FOUND, "阿姨不存在");
        }
        return aunt;
    }

    /** Merges the step's fields into the stored aunt, then the step's own work; returns the aunt. */
    private static JSONObject save(Store store, String id, JSONObject fields, Consumer<JSONObject> then) {
        JSONObject aunt = store.updateRecord("aunts", id, a -> {
            merge(a, fields);
            then.accept(a);
            a.put("updateTime", System.currentTimeMillis());
        });
        aunt.remove("followAccountIds");
        return aunt;
    }

    /** Objects are merged field by field, anything else replaces what was stored. */
    private static void merge(JSONObject into, JSONObject fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (READ_ONLY.contains(e.getKey())) {
                continue;
            }
            Object mine = into.get(e.getKey());
            if (mine instanceof JSONObject && e.getValue() instanceof JSONObject) {
                merge((JSONObject) mine, (JSONObject) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue() instanceof JSONObject ? Store.copy((JSONObject) e.getValue()) : e.getValue());
            }
        }
    }

    private static JSONObject detail(JSONObject aunt) {
        if (aunt.getJSONObject("detail") == null) {
            aunt.put("detail", new JSONObject(true));
        }
        return aunt.getJSONObject("detail");
    }

    private static String strip(String place) {
        return place == null ? "" : place.replaceAll("(省|市|自治区|壮族自治区|回族自治区|维吾尔自治区)$", "");
    }

    /** What an ID number tells, or null when it is not a valid number. */
    static JSONObject lookUp(Store store, String number) {
        String birth;
        int sexDigit;
        if (ID_18.matcher(number).matches()) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (number.charAt(i) - '0') * weights[i];
            }
            if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(number.charAt(17))) {
                return null;
            }
            birth = number.substring(6, 14);
            sexDigit = number.charAt(16) - '0';
        } else if (ID_15.matcher(number).matches()) {
            birth = "19" + number.substring(6, 12);
            sexDigit = number.charAt(14) - '0';
        } else {
            return null;
        }
        String day = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);
        Long millis = toMillis(day);
        if (millis == null || millis > System.currentTimeMillis()) {
            return null;
        }
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int dayOfMonth = Integer.parseInt(birth.substring(6, 8));
        JSONObject info = new JSONObject(true);
        info.put("cardNo", number.toUpperCase());
        info.put("birthday", day);
        info.put("age", age(millis));
        info.put("sex", sexDigit % 2 == 1 ? "男" : "女");
        JSONObject province = store.record("idCardRegions", number.substring(0, 2) + "0000");
        JSONObject city = store.record("idCardRegions", number.substring(0, 4) + "00");
        info.put("province", province == null ? null : province.getString("name"));
        info.put("city", city == null ? null : city.getString("name"));
        info.put("chineseZodiac", ZODIAC[Math.floorMod(year - 4, 12)]);
        info.put("constellation", SIGNS[dayOfMonth < SIGN_START[month - 1] ? month - 1 : month]);
        return info;
    }

    /** "yyyy-MM-dd" or epoch milliseconds -> epoch milliseconds; null when neither. */
    private static Long toMillis(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        if (date.matches("^-?\\d{9,}$")) {
            return Long.parseLong(date);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        format.setTimeZone(ListQuery.ZONE);
        try {
            return format.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** Full years from the birth date to today. */
    private static int age(long birth) {
        Calendar born = Calendar.getInstance(ListQuery.ZONE);
        born.setTimeInMillis(birth);
        Calendar now = Calendar.getInstance(ListQuery.ZONE);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
