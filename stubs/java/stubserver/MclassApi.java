package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server stand-in (see StubServer): micro-courses (list, intro, enrolment, coursewares and their
 * files, study progress, rating, exam) and tutoring (records, comments, counts, themes, stores, sharing a
 * record, managed subordinates). Seeded from stubs/data/mclass.json; what users do is kept in memory, per user.
 */
class MclassApi implements StubServer.Api {

    private static final Map<StubServer, MclassApi> RUNNING = new java.util.WeakHashMap<>();

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A 1×1 PNG: the bytes of every tutoring photo and of the seeded shares' pictures (MeApi). */
    static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final JsonObject seed = StubServer.seed("mclass");
    private final JsonArray users = StubServer.seed("login").getAsJsonArray("users");
    private final JsonArray courses = seed.getAsJsonArray("courses");
    private final JsonArray records = seed.getAsJsonArray("records");
    private final JsonArray subordinates = seed.getAsJsonArray("subordinates");
    /** "user:course" of the enrolled users. */
    private final Set<String> enrolled = new HashSet<>();
    /** "user:ware" → study state "1" (started) or "2" (learned). */
    private final Map<String, String> wareStates = new HashMap<>();
    /** "user:course" → exam attempts; "user:course" of the users who passed. */
    private final Map<String, Integer> attempts = new HashMap<>();
    private final Set<String> passed = new HashSet<>();
    /** exam record id → "user:course". */
    private final Map<String, String> exams = new HashMap<>();

    @Override
    public void register(StubServer server) {
        RUNNING.put(server, this);

        // ---- micro-courses ----
        server.on("app/salesWeike!getCourseList.action", r -> {
            r.user();
            String search = r.param("searchInfo", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : courses) {
                JsonObject c = e.getAsJsonObject();
                if (text(c, "courseName").contains(search) || text(c, "courseId").contains(search)) {
                    found.add(pick(c, "id", "courseId", "courseName", "compulsory", "newfore", "gotoPC"));
                }
            }
            return StubServer.list(StubServer.page(found, r));
        });
        server.on("app/salesWeike!getVCurriculum.action", r -> {
            String user = text(r.user(), "user_id");
            JsonObject c = course(r.param("id"));
            if (c == null) {
                return StubServer.fail(2, "课程不存在");
            }
            JsonObject obj = pick(c, "id", "companyName", "classify", "keyWord", "classHour", "mark", "isAudit",
                    "isElective", "createTime", "visits");
            obj.addProperty("currid", text(c, "courseId"));
            obj.addProperty("cname", text(c, "courseName"));
            obj.addProperty("isCompulsory", "true".equals(text(c, "compulsory")) ? "1" : "0");
            obj.addProperty("course_type", String.valueOf(enrolled.contains(user + ":" + text(c, "id"))));
            obj.add("commentList", c.get("comments"));
            return StubServer.ok(obj);
        });
        server.on("app/salesWeike!doCheckCourse.action", r -> {
            String user = text(r.user(), "user_id");
            JsonObject c = course(r.param("courseId"));
            if (c == null || !"1".equals(text(c, "isElective"))) {
                return StubServer.fail(2, "该课程不能报名");
            }
            // the app shows err_msg of a success reply; "报名成功!" turns its button into "进入"
            return StubServer.envelope(0, enrolled.add(user + ":" + text(c, "id")) ? "报名成功!" : "您已报名该课程");
        });
        server.on("app/salesWeike!getCourseware.action", r -> {
            String user = text(r.user(), "user_id");
            JsonObject c = course(r.param("id"));
            if (c == null) {
                return StubServer.fail(2, "课程不存在");
            }
            String key = user + ":" + text(c, "id");
            JsonArray wares = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("wares")) {
                JsonObject w = pick(e.getAsJsonObject(), "id", "name", "type", "path", "supportDonwload");
                w.addProperty("wareState", wareStates.getOrDefault(user + ":" + text(w, "id"), "0"));
                w.addProperty("size", size(bytes(e.getAsJsonObject()).length));
                wares.add(w);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("allowTime", text(c, "allowTime"));
            obj.addProperty("alreadTime", String.valueOf(attempts.getOrDefault(key, 0)));
            obj.addProperty("ispass", String.valueOf(passed.contains(key)));
            obj.add("wareList", wares);
            return StubServer.ok(obj);
        });
        server.on("app/salesWeike!dobeforeStudy.action", r -> {
            String user = text(r.user(), "user_id");
            JsonObject ware = ware(r.param("courseId"), r.param("coursewareId"));
            if (ware == null) {
                return StubServer.fail(2, "课件不存在");
            }
            String key = user + ":" + text(ware, "id");
            // a scorm ware reports 1 each time it is opened: started the first time, learned the next
            if ("1".equals(r.param("complete")) && !wareStates.containsKey(key)) {
                wareStates.put(key, "1");
            } else {
                wareStates.put(key, "2");
            }
            return StubServer.ok(null);
        });
        server.on("app/salesWeike!setEnterExam.action", r -> {
            String user = text(r.user(), "user_id");
            JsonObject c = course(r.param("courseId"));
            if (c == null || c.getAsJsonArray("paper").size() == 0) {
                return StubServer.fail(2, "没有考试");
            }
            String recordID = String.valueOf(StubServer.nextId("mclassExam"));
            exams.put(recordID, user + ":" + text(c, "id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("paper")) {
                JsonObject q = pick(e.getAsJsonObject(), "question_id", "type", "question_type", "question_score",
                        "question_content");
                q.addProperty("answer", "");
                q.add("optionList", e.getAsJsonObject().get("options"));
                list.add(q);
            }
            JsonObject reply = StubServer.list(list);
            reply.getAsJsonObject("property").addProperty("recordID", recordID);
            return reply;
        });
        server.on("app/salesWeike!doSubmitExam.action", r -> {
            r.user();
            String key = exams.remove(r.param("recordID", ""));
            if (key == null) {
                return StubServer.fail(2, "考试记录不存在");
            }
            JsonObject c = course(key.substring(key.indexOf(':') + 1));
            Map<Integer, String> answers = new HashMap<>();
            for (JsonElement e : JsonParser.parseString(r.param("json_details", "[]")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                answers.put(a.getAsJsonObject("question").get("id").getAsInt(), sorted(a.get("myAnswer").getAsString()));
            }
            int score = 0;
            int total = 0;
            for (JsonElement e : c.getAsJsonArray("paper")) {
                JsonObject q = e.getAsJsonObject();
                StringBuilder right = new StringBuilder();
                for (JsonElement o : q.getAsJsonArray("options")) {
                    if (o.getAsJsonObject().get("is_answer").getAsBoolean()) {
                        right.append(text(o.getAsJsonObject(), "option_name"));
                    }
                }
                total += q.get("question_score").getAsInt();
                if (sorted(right.toString()).equals(answers.get(q.get("question_id").getAsInt()))) {
                    score += q.get("question_score").getAsInt();
                }
            }
            // 60 % passes with one star, 80 % gives two, full marks three
            int percent = total == 0 ? 0 : score * 100 / total;
            int star = percent == 100 ? 3 : percent >= 80 ? 2 : percent >= 60 ? 1 : 0;
            attempts.merge(key, 1, Integer::sum);
            if (star > 0) {
                passed.add(key);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("star", star);
            obj.addProperty("score", score);
            return StubServer.ok(obj);
        });
        for (JsonElement e : courses) {
            for (JsonElement w : e.getAsJsonObject().getAsJsonArray("wares")) {
                JsonObject ware = w.getAsJsonObject();
                if (!text(ware, "path").isEmpty()) {
                    // the courseware file, or the page of an html/scorm ware
                    server.on(text(ware, "path"), r -> text(ware, "type").matches("html|scorm")
                            ? text(ware, "content") : bytes(ware));
                }
            }
        }

        // the WeChat app of a company, for a page's WeChat sign-in (JsObj.getWechatInfo)
        server.on("api/thirdCompany/getComInfo", r -> {
            r.user();
            JsonObject app = find(seed.getAsJsonArray("wechatApps"), "companyId", r.param("companyId", ""));
            return app == null ? StubServer.fail(2, "该公司未开通微信登录") : StubServer.ok(pick(app, "appid", "appSecret"));
        });

        // ---- tutoring ----
        server.on("api/counseling/getCounselingCount", r -> {
            String user = text(r.user(), "user_id");
            int upcount = 0;
            int count = 0;
            for (JsonElement e : records) {
                JsonObject rec = e.getAsJsonObject();
                if (user.equals(text(rec, "supervisorId")) && !read(rec, user)) {
                    upcount++;
                }
                if (user.equals(text(rec, "userId")) && !read(rec, user)) {
                    count++;
                }
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("upcount", upcount);
            obj.addProperty("count", count);
            return StubServer.ok(obj);
        });
        // 1: records my superior wrote about me; 2: my records my subordinate commented on; 3: all I wrote
        server.on("api/counseling/getMyCounseling", r -> rows(r, 1));
        server.on("api/counseling/getStudentInfo", r -> rows(r, 2));
        server.on("api/counseling/getMyAllCounseling", r -> rows(r, 3));
        server.on("api/counseling/getCounseling", r -> {
            String user = text(r.user(), "user_id");
            JsonObject rec = find(records, "id", r.param("id", ""));
            if (rec == null || !user.equals(text(rec, "userId")) && !user.equals(text(rec, "supervisorId"))) {
                return StubServer.fail(2, "辅导记录不存在");
            }
            if (!read(rec, user)) {
                rec.getAsJsonArray("read").add(user);
            }
            JsonObject obj = pick(rec, "id", "userName", "supervisor", "coachTheme", "storeName", "storeTypeName",
                    "factDate", "goodside", "improved", "nextPlan", "score", "isUpperManager");
            for (String k : new String[]{"picPath1List", "picPath2List", "picPath3List"}) {
                JsonArray urls = new JsonArray();
                for (JsonElement p : rec.getAsJsonArray(k)) {
                    urls.add(server.baseUrl() + p.getAsString());
                }
                obj.add(k, urls);
            }
            JsonArray comments = new JsonArray();
            for (JsonElement e : rec.getAsJsonArray("comments")) {
                comments.add(pick(e.getAsJsonObject(), "submitTime", "comment"));
            }
            obj.add("commentList", comments);
            return StubServer.ok(obj);
        });
        server.on("api/counseling/setComment", r -> {
            String user = text(r.user(), "user_id");
            JsonObject rec = find(records, "id", r.param("id", ""));
            if (rec == null || !user.equals(text(rec, "supervisorId"))) {
                return StubServer.fail(2, "只能评论上级经理给您的辅导记录");
            }
            if (rec.getAsJsonArray("comments").size() > 0) {
                return StubServer.fail(2, "您已评论过该辅导记录");
            }
            if (r.param("comment", "").isEmpty()) {
                return StubServer.fail(2, "请输入评论");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("userId", user);
            comment.addProperty("submitTime", LocalDateTime.now().format(MINUTES));
            comment.addProperty("comment", r.param("comment"));
            rec.getAsJsonArray("comments").add(comment);
            rec.addProperty("score", Math.round(Float.parseFloat(r.param("score", "0"))));
            // the author has something new to read
            unread(rec, text(rec, "userId"));
            return StubServer.ok(null);
        });
        server.on("api/counseling/saveCounseling", r -> {
            JsonObject author = r.user();
            if (r.param("trainname", "").isEmpty() || r.param("theme", "").isEmpty()
                    || r.param("traindate", "").isEmpty()) {
                return StubServer.fail(2, "请填写被辅导者、主题与日期");
            }
            JsonObject coached = find(users, "user_name", r.param("trainname"));
            JsonObject store = find(seed.getAsJsonArray("storeTypes"), "id", r.param("appStoreTypeId", ""));
            JsonObject rec = new JsonObject();
            rec.addProperty("id", String.valueOf(StubServer.nextId("counseling")));
            rec.addProperty("userId", text(author, "user_id"));
            rec.addProperty("userName", text(author, "user_name"));
            rec.addProperty("supervisorId", coached == null ? "" : text(coached, "user_id"));
            rec.addProperty("supervisor", r.param("trainname"));
            rec.addProperty("coachTheme", r.param("theme"));
            rec.addProperty("storeName", r.param("shop", ""));
            rec.addProperty("storeTypeName", store == null ? "" : text(store, "name"));
            rec.addProperty("factDate", r.param("traindate"));
            rec.addProperty("submitDate", LocalDateTime.now().format(SECONDS));
            rec.addProperty("goodside", r.param("nowcontent", ""));
            rec.addProperty("improved", r.param("hopecontent", ""));
            rec.addProperty("nextPlan", r.param("actionpj", ""));
            for (String k : new String[]{"picPath1List", "picPath2List", "picPath3List", "comments", "read"}) {
                rec.add(k, new JsonArray());
            }
            rec.addProperty("score", 0);
            rec.addProperty("isUpperManager", "0");
            rec.getAsJsonArray("read").add(text(author, "user_id"));
            records.add(rec);
            return StubServer.ok(null);
        });
        for (JsonElement e : records) {
            for (String k : new String[]{"picPath1List", "picPath2List", "picPath3List"}) {
                for (JsonElement p : e.getAsJsonObject().getAsJsonArray(k)) {
                    server.on(p.getAsString(), r -> PHOTO);
                }
            }
        }
        server.on("api/counseling/getAppCoachList", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("coachClasses")) {
                list.add(pick(e.getAsJsonObject(), "id", "coachClass"));
            }
            return StubServer.list(StubServer.page(list, r));
        });
        server.on("api/counseling/getAppCoachThemeList", r -> {
            r.user();
            JsonObject coachClass = find(seed.getAsJsonArray("coachClasses"), "id", r.param("coachId", ""));
            return StubServer.list(StubServer.page(coachClass == null ? new JsonArray() : coachClass.getAsJsonArray("themes"), r));
        });
        server.on("api/counseling/getAppStoreTypeList", r -> {
            r.user();
            return StubServer.list(seed.getAsJsonArray("storeTypes"));
        });
        server.on("app/query!getAppStoreMTList.action", r -> {
            r.user();
            String codeOrName = r.param("codeOrName", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("stores")) {
                if (text(e.getAsJsonObject(), "name").contains(codeOrName)) {
                    found.add(pick(e.getAsJsonObject(), "id", "name"));
                }
            }
            return StubServer.list(StubServer.page(found, r));
        });
        server.on("api/counseling/shareCoach", r -> {
            JsonObject user = r.user();
            String me = text(user, "user_id");
            JsonObject rec = find(records, "id", r.param("recordId", ""));
            if (r.param("themeId", "").isEmpty()) {
                return StubServer.fail(2, "请选择分享主题");
            }
            if (rec == null || !me.equals(text(rec, "userId")) && !me.equals(text(rec, "supervisorId"))) {
                return StubServer.fail(2, "辅导记录不存在");
            }
            if (r.param("shareTitle", "").isEmpty()) {
                return StubServer.fail(2, "请输入您的分享描述");
            }
            // the forwarded record shows in the sharing area
            MeApi.forwardedRecord(server, user, r.param("themeId"), r.param("shareTitle"), r.param("shareIntro", ""),
                    text(rec, "id"), r.param("tutoring_type", "1"));
            return StubServer.ok(null);
        });

        // ---- managed subordinates ----
        server.on("api/counseling/getSubordinateList", r -> {
            JsonObject me = r.user();
            String name = r.param("userName", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                if (text(me, "employeeId").equals(text(u, "upperEmployeeId")) && text(u, "user_name").contains(name)
                        && managed(text(me, "user_id"), text(u, "user_id")) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", text(u, "user_id"));
                    row.addProperty("userName", text(u, "user_name"));
                    row.addProperty("employeeID", text(u, "employeeId"));
                    found.add(row);
                }
            }
            return StubServer.list(StubServer.page(found, r));
        });
        server.on("api/subordinate/subordinateList", r -> {
            String me = text(r.user(), "user_id");
            JsonArray list = new JsonArray();
            for (JsonElement e : subordinates) {
                if (me.equals(text(e.getAsJsonObject(), "managerId"))) {
                    list.add(pick(e.getAsJsonObject(), "id", "name", "codeName", "path"));
                }
            }
            return StubServer.list(StubServer.page(list, r));
        });
        server.on("api/subordinate/create", r -> {
            String me = text(r.user(), "user_id");
            JsonObject u = find(users, "user_id", r.param("userId", ""));
            if (u == null) {
                return StubServer.fail(2, "用户不存在");
            }
            if (managed(me, text(u, "user_id")) != null) {
                return StubServer.fail(2, "该下属已添加");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", StubServer.nextId("subordinate"));
            row.addProperty("managerId", me);
            row.addProperty("userId", text(u, "user_id"));
            row.addProperty("name", text(u, "user_name"));
            row.addProperty("codeName", text(u, "employeeId"));
            row.addProperty("path", text(u, "user_head"));
            subordinates.add(row);
            return StubServer.ok(null);
        });
        server.on("api/subordinate/deleteSubordinate", r -> {
            String me = text(r.user(), "user_id");
            for (int i = 0; i < subordinates.size(); i++) {
                JsonObject row = subordinates.get(i).getAsJsonObject();
                if (me.equals(text(row, "managerId")) && text(row, "id").equals(r.param("id"))) {
                    subordinates.remove(i);
                    return StubServer.ok(null);
                }
            }
            return StubServer.fail(2, "下属不存在");
        });
    }

    /**
     * A user's rating of a course (MeApi's setCommend, which MClassDetailActivity posts too): its comment
     * joins the course's comment list, one per user. Returns the course name, or null for no such course.
     */
    static String courseRated(StubServer server, JsonObject user, String courseId, String comment) {
        MclassApi api = RUNNING.get(server);
        JsonObject c = api == null ? null : api.course(courseId);
        if (c == null) {
            return null;
        }
        JsonArray comments = c.getAsJsonArray("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (text(user, "user_id").equals(text(comments.get(i).getAsJsonObject(), "userId"))) {
                comments.remove(i);
            }
        }
        if (comment != null && !comment.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", text(user, "user_id"));
            row.addProperty("userName", text(user, "user_name"));
            row.addProperty("content", comment);
            row.addProperty("createDate", LocalDateTime.now().format(MINUTES));
            row.addProperty("userHead", text(user, "user_head"));
            comments.add(row);
        }
        return text(c, "courseName");
    }

    /** One page of a tutoring list for the signed-in user (type as in TutoringListActivity). */
    private JsonObject rows(StubServer.Request r, int type) {
        String user = text(r.user(), "user_id");
        JsonArray found = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject rec = records.get(i).getAsJsonObject();
            boolean mine = user.equals(text(rec, "userId"));
            if (type == 1 ? user.equals(text(rec, "supervisorId"))
                    : type == 2 ? mine && rec.getAsJsonArray("comments").size() > 0 : mine) {
                JsonObject row = pick(rec, "id", "coachTheme", "submitDate", "supervisor");
                row.addProperty("status", read(rec, user) ? "1" : "0");
                // the coached user may comment once
                row.addProperty("write", type == 1 && rec.getAsJsonArray("comments").size() == 0 ? "1" : "0");
                found.add(row);
            }
        }
        return StubServer.list(StubServer.page(found, r));
    }

    private static boolean read(JsonObject rec, String user) {
        for (JsonElement e : rec.getAsJsonArray("read")) {
            if (e.getAsString().equals(user)) {
                return true;
            }
        }
        return false;
    }

    private static void unread(JsonObject rec, String user) {
        JsonArray read = new JsonArray();
        for (JsonElement e : rec.getAsJsonArray("read")) {
            if (!e.getAsString().equals(user)) {
                read.add(e);
            }
        }
        rec.add("read", read);
    }

    private JsonObject managed(String manager, String user) {
        for (JsonElement e : subordinates) {
            JsonObject row = e.getAsJsonObject();
            if (manager.equals(text(row, "managerId")) && user.equals(text(row, "userId"))) {
                return row;
            }
        }
        return null;
    }

    private JsonObject course(String id) {
        return find(courses, "id", id == null ? "" : id);
    }

    private JsonObject ware(String courseId, String wareId) {
        JsonObject c = course(courseId);
        return c == null ? null : find(c.getAsJsonArray("wares"), "id", wareId == null ? "" : wareId);
    }

    private static byte[] bytes(JsonObject ware) {
        return text(ware, "content").getBytes(StandardCharsets.UTF_8);
    }

    /** The size text the app compares with its own turnFileSize of the downloaded file. */
    private static String size(long bytes) {
        return bytes > 1024 ? String.format("%.2f", bytes / 1024.0F) + "kb" : bytes + "b";
    }

    private static String sorted(String letters) {
        char[] c = letters.toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                to.add(k, from.get(k));
            }
        }
        return to;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (text(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
