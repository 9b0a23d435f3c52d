package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the server stand-in (see StubServer): "me" and the sharing area. The questions and shares
 * of the sharing area with their themes, regions, replies, likes, red packets and the rolling-thunder
 * share; the labour agreement and the identity check per user; the user's profile, passwords, avatar,
 * study records, course comments, announcements and function notices. Seeded from stubs/data/me.json;
 * what a user does is kept in memory. Texts come in and go out \\uXXXX-escaped, as the app writes
 * and reads them.
 */
class MeApi implements StubServer.Api {

    private static final String[] AGREEMENT_TYPES = {"course", "share", "studyMap", "activity"};

    private final JsonObject seed = StubServer.seed("me");
    private final JsonArray users = StubServer.seed("login").getAsJsonArray("users");
    private final JsonArray questions = seed.getAsJsonArray("questions");
    private final JsonArray replies = seed.getAsJsonArray("replies");
    private final JsonArray comments = seed.getAsJsonArray("courseComments");
    /** question id → users who like it; user → agreements signed; user → verify status (99 none). */
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Set<String>> agreements = new HashMap<>();
    private final Map<String, Integer> verified = new HashMap<>();
    /** user → profile changes, red packets taken, shares today, announcements read, withdraw password. */
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final Map<String, Set<String>> bonusTaken = new HashMap<>();
    private final Map<String, Integer> sharesToday = new HashMap<>();
    private final Map<String, Set<String>> announcementsRead = new HashMap<>();
    private final Map<String, String> withdrawPasswords = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** The MeApi of each running server, for MclassApi's forwarded tutoring records. */
    private static final Map<StubServer, MeApi> RUNNING = new java.util.WeakHashMap<>();

    MeApi() {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("praises").entrySet()) {
            Set<String> who = new HashSet<>();
            e.getValue().getAsJsonArray().forEach(x -> who.add(x.getAsString()));
            praises.put(e.getKey(), who);
        }
        // zhangsan has signed the share agreement and passed the identity check; the others have not
        agreements.put("zhangsan", new HashSet<>(List.of("share")));
        verified.put("zhangsan", 1);
    }

    @Override
    public void register(StubServer server) {
        RUNNING.put(server, this);
        // the seeded shares' pictures and videos, served as small placeholders
        byte[] video = StubServer.file("placeholder.mp4");
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().has("accessorieList")) {
                for (JsonElement f : e.getAsJsonObject().getAsJsonArray("accessorieList")) {
                    String path = text(f.getAsJsonObject(), "filePath");
                    server.on(path, r -> path.endsWith(".mp4") ? video : MclassApi.PHOTO);
                }
            }
        }

        // ---- agreement, identity, red packets ----
        server.on("api/agreement/workAgreement", r -> {
            String user = login(r.user());
            JsonObject obj = new JsonObject();
            obj.addProperty("agreementStatus", signed(user, r.param("sourceType", "")) ? 1 : 0);
            obj.addProperty("userVerifyStatus", verified.getOrDefault(user, 99));
            obj.addProperty("agreement", seed.get("agreement").getAsString());
            return StubServer.ok(obj);
        });
        server.on("api/agreement/saveUserAgreement", r -> {
            String user = login(r.user());
            String type = r.param("sourceType", "");
            if (!List.of(AGREEMENT_TYPES).contains(type)) {
                return StubServer.fail(2, "协议类型有误");
            }
            if ("true".equals(r.param("status"))) {
                agreements.computeIfAbsent(user, k -> new HashSet<>()).add(type);
            }
            return StubServer.ok(null);
        });
        server.on("api/agreement/saveUserIdentity", r -> {
            String user = login(r.user());
            if (r.param("realName", "").isEmpty() || !r.param("idNumber", "").matches("\\d{17}[\\dXx]")) {
                return StubServer.fail(2, "请填写正确的姓名和身份证号码");
            }
            if (verified.getOrDefault(user, 99) == 0) {
                return StubServer.fail(2, "身份认证状态在审核中，不允许修改");
            }
            verified.put(user, 0);
            String type = r.param("sourceType", "");
            if (List.of(AGREEMENT_TYPES).contains(type)) {
                agreements.computeIfAbsent(user, k -> new HashSet<>()).add(type);
            }
            return StubServer.ok(null);
        });
        server.on("api/bonusGainItem/shareModuleGainBonus", r -> {
            String user = login(r.user());
            JsonObject q = question(r.param("sourceId"));
            if (q == null || !bool(q, "hasBonus")) {
                return StubServer.fail(2, "该分享没有红包");
            }
            if (!signed(user, "share") || verified.getOrDefault(user, 99) != 1) {
                return StubServer.fail(2, "请先签署协议并通过身份认证");
            }
            if (!bonusTaken.computeIfAbsent(user, k -> new HashSet<>()).add(text(q, "id"))) {
                return StubServer.fail(2, "您已领取过该红包");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("money", text(q, "money"));
            return StubServer.ok(obj);
        });
        server.on("api/appMessage/getAppMoef", r -> {
            String user = login(r.user());
            JsonObject thunder = seed.getAsJsonObject("rollingThunder");
            JsonObject obj = new JsonObject();
            obj.addProperty("show", true);
            obj.addProperty("todayShareCount", sharesToday.getOrDefault(user + today(), 0));
            obj.addProperty("questionId", text(thunder, "questionId"));
            obj.addProperty("showWord", text(thunder, "showWord"));
            return StubServer.ok(obj);
        });
        StubServer.Endpoint saveShare = r -> {
            String user = login(r.user());
            if (question(r.param("questionId")) == null) {
                return StubServer.fail(2, "分享内容不存在");
            }
            sharesToday.merge(user + today(), 1, Integer::sum);
            return StubServer.ok(null);
        };
        server.on("api/appMessage/saveShare", saveShare);
        server.on("app/questionArea!saveShare.action", saveShare);

        // ---- the sharing area ----
        server.on("api/appMessage/getThemelist", r -> {
            r.user();
            // isCannelShare=1: only the themes a tutoring record can be forwarded to
            boolean share = "1".equals(r.param("isCannelShare"));
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("themes")) {
                if (!share || bool(e.getAsJsonObject(), "canShare")) {
                    list.add(theme(text(e.getAsJsonObject(), "id")));
                }
            }
            return StubServer.list(list);
        });
        server.on("api/appMessage/getAreaList", r -> {
            r.user();
            return StubServer.ok(seed.getAsJsonObject("area"));
        });
        server.on("api/appMessage/bannerAndTheme", r -> {
            r.user();
            JsonArray themes = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("themes")) {
                JsonObject t = new JsonObject();
                t.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                t.add("askthemename", e.getAsJsonObject().get("askthemename"));
                themes.add(t);
            }
            JsonObject obj = new JsonObject();
            obj.add("themeList", themes);
            obj.addProperty("newcount", select(q -> passed(q) && text(q, "creatdate").startsWith(today())).size());
            JsonArray banners = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                b.addProperty("imageFile", absolute(server, text(b, "imageFile")));
                banners.add(b);
            }
            obj.add("bannerList", banners);
            obj.add("bonusTitle", seed.get("bonusTitle"));
            return StubServer.ok(obj);
        });
        server.on("api/appMessage/getQuestionArea", r -> {
            JsonObject me = r.user();
            String user = login(me);
            Predicate<JsonObject> filter;
            String type = r.param("type", "");
            if ("1".equals(type) || "2".equals(type)) {
                // my questions (1) or shares (2) in one review state
                String status = r.param("questionStatus", "1");
                filter = q -> text(q, "login").equals(user) && text(q, "askshare").equals(type)
                        && text(q, "questionStatus").equals(status);
            } else if ("1".equals(r.param("faq"))) {
                filter = q -> passed(q) && "1".equals(text(q, "faq"));
            } else {
                filter = areaFilter(r, me);
            }
            return StubServer.list(StubServer.page(items(server, user, select(filter)), r));
        });
        server.on("api/appMessage/submitQuestion", r -> {
            JsonObject me = r.user();
            String content = decode(r.param("questionContent", "")).trim();
            String askshare = r.param("askshare", "");
            if (theme(r.param("themeId", "")) == null || content.isEmpty() || !askshare.matches("[12]")) {
                return StubServer.fail(2, "请选择主题并填写内容");
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(StubServer.nextId("question")));
            q.addProperty("login", login(me));
            q.addProperty("themeId", r.param("themeId", ""));
            q.addProperty("askshare", askshare);
            q.addProperty("questionStatus", "1");
            q.addProperty("creatdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            q.addProperty("questioncontent", content);
            JsonObject area = regionOf(text(profile(me), "areaName"));
            q.addProperty("areaId", area == null ? "" : text(area, "areaId"));
            q.addProperty("province", area == null ? "" : text(area, "province"));
            q.addProperty("city", text(profile(me), "areaName"));
            // a share sent with its picture keeps it as its attachment, served like the other uploads
            byte[] picture = r.parts.get("picture");
            if (picture != null && picture.length > 0) {
                String path = "upload/share-" + text(q, "id") + ".png";
                uploads.put(path, picture);
                server.on(path, x -> uploads.get(path));
                JsonObject file = new JsonObject();
                file.addProperty("filePath", path);
                file.addProperty("accessoryurl", "");
                q.add("accessorieList", new JsonArray());
                q.getAsJsonArray("accessorieList").add(file);
            }
            questions.add(q);
            JsonObject obj = new JsonObject();
            obj.add("id", q.get("id"));
            return StubServer.ok(obj);
        });
        server.on("api/appMessage/deleteMyQuestion", r -> {
            String user = login(r.user());
            JsonObject q = question(r.param("id"));
            if (q == null || !text(q, "login").equals(user)) {
                return StubServer.fail(2, "只能删除自己的提问或分享");
            }
            questions.remove(q);
            return StubServer.ok(null);
        });
        server.on("api/appMessage/questionsDetail", r -> {
            String user = login(r.user());
            JsonObject q = question(r.param("questionid"));
            if (q == null || !passed(q) && !text(q, "login").equals(user)) {
                return StubServer.fail(4, "该内容不存在或未通过审核");
            }
            JsonObject item = item(server, user, q);
            JsonObject obj = new JsonObject();
            obj.add("question", item);
            obj.add("userHead", item.get("userHead"));
            obj.add("userName", item.get("userName"));
            obj.addProperty("manageName", text(theme(text(q, "themeId")), "askthemename"));
            obj.add("accessorieList", item.get("accessorieList"));
            return StubServer.ok(obj);
        });
        server.on("api/appMessage/getReplylist", r -> {
            String user = login(r.user());
            JsonArray list = new JsonArray();
            for (JsonElement e : replies) {
                JsonObject reply = e.getAsJsonObject();
                if (text(reply, "questionId").equals(r.param("questionId"))) {
                    list.add(reply(server, user, reply));
                }
            }
            return StubServer.list(StubServer.page(list, r));
        });
        server.on("api/appMessage/submitQuestionReply", r -> {
            String user = login(r.user());
            JsonObject q = question(r.param("questionId"));
            String content = decode(r.param("replyContent", "")).trim();
            if (q == null || content.isEmpty()) {
                return StubServer.fail(2, "请输入评论");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", String.valueOf(StubServer.nextId("reply")));
            reply.addProperty("questionId", text(q, "id"));
            reply.addProperty("login", user);
            reply.addProperty("replyUserId", r.param("replyUserId", ""));
            reply.addProperty("replydate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            reply.addProperty("replycontent", content);
            reply.add("praisers", new JsonArray());
            replies.add(reply);
            JsonObject obj = new JsonObject();
            obj.add("replayId", reply.get("id"));
            return StubServer.ok(obj);
        });
        server.on("api/appMessage/praise", r -> {
            String user = login(r.user());
            JsonObject q = question(r.param("questionId"));
            if (q == null) {
                return StubServer.fail(2, "该内容不存在");
            }
            Set<String> who;
            String replyId = r.param("replyId", "");
            if (replyId.isEmpty()) {
                who = praises.computeIfAbsent(text(q, "id"), k -> new HashSet<>());
            } else {
                JsonObject reply = null;
                for (JsonElement e : replies) {
                    if (text(e.getAsJsonObject(), "id").equals(replyId)) {
                        reply = e.getAsJsonObject();
                    }
                }
                if (reply == null) {
                    return StubServer.fail(2, "该评论不存在");
                }
                who = new HashSet<>();
                reply.getAsJsonArray("praisers").forEach(x -> who.add(x.getAsString()));
                toggle(who, user);
                JsonArray praisers = new JsonArray();
                who.forEach(praisers::add);
                reply.add("praisers", praisers);
                return praiseReply(who, user);
            }
            toggle(who, user);
            return praiseReply(who, user);
        });
        server.on("api/appMessage/getReplyDate", r -> {
            String user = login(r.user());
            JsonArray list = new JsonArray();
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject();
                JsonArray mine = new JsonArray();
                for (JsonElement x : replies) {
                    JsonObject reply = x.getAsJsonObject();
                    if (text(reply, "questionId").equals(text(q, "id")) && text(reply, "login").equals(user)) {
                        mine.add(reply(server, user, reply));
                    }
                }
                if (mine.size() > 0) {
                    JsonObject item = item(server, user, q);
                    item.add("replaylist", mine);
                    list.add(item);
                }
            }
            return StubServer.list(StubServer.page(list, r));
        });

        // ---- the user ----
        StubServer.Endpoint userInfo = r -> StubServer.ok(profile(r.user()));
        server.on("api/person/getUserInfo", userInfo);
        server.on("app/query!getUserInfo.action", userInfo);
        server.on("api/person/updateUserInfo", r -> {
            JsonObject me = r.user();
            if (!r.param("mobilePhone", "").matches("\\d{11}") || r.param("userMail", "").isEmpty()) {
                return StubServer.fail(2, "请输入正确的手机号码和邮箱");
            }
            JsonObject changes = profiles.computeIfAbsent(login(me), k -> new JsonObject());
            for (String k : new String[]{"userName", "mobilePhone", "userMail", "supervisor", "upperEmployeeId",
                    "areaId"}) {
                if (!r.param(k, "").isEmpty()) {
                    changes.addProperty(k, r.param(k));
                }
            }
            if (!r.param("jobTitle", "").isEmpty()) {
                changes.addProperty("position", r.param("jobTitle"));
            }
            if (!r.param("sex", "").isEmpty()) {
                changes.addProperty("sex", r.param("sex"));
            }
            for (JsonElement e : seed.getAsJsonArray("areas")) {
                if (text(e.getAsJsonObject(), "areaId").equals(r.param("areaId"))) {
                    changes.add("areaName", e.getAsJsonObject().get("areaName"));
                }
            }
            return StubServer.ok(null);
        });
        server.on("api/person/uploadAttach", r -> {
            String user = login(r.user());
            byte[] file = r.parts.get("attachFileName");
            if (file == null || file.length == 0) {
                return StubServer.fail(2, "上传失败");
            }
            String path = "upload/head-" + user + "-" + StubServer.nextId("upload") + ".png";
            uploads.put(path, file);
            server.on(path, x -> uploads.get(path));
            profiles.computeIfAbsent(user, k -> new JsonObject()).addProperty("user_head", server.baseUrl() + path);
            return StubServer.ok(null);
        });
        server.on("api/person/getAreaList", r -> {
            r.user();
            String name = r.param("areaName", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("areas")) {
                if (text(e.getAsJsonObject(), "areaName").contains(name)) {
                    list.add(e);
                }
            }
            return StubServer.list(StubServer.page(list, r));
        });
        server.on("api/person/doUserList", r -> {
            String user = login(r.user());
            String find = r.param("findString", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                if (!text(u, "loginName").equals(user) && (text(u, "user_name") + text(u, "employeeId")).contains(find)) {
                    JsonObject row = new JsonObject();
                    row.add("userName", u.get("user_name"));
                    row.add("employeeID", u.get("employeeId"));
                    list.add(row);
                }
            }
            return StubServer.list(StubServer.page(list, r));
        });
        server.on("api/person/updatePassword", r -> {
            JsonObject me = r.user();
            String newPassword = r.param("newPassword", "");
            if (!md5(r.param("oldPassword", "")).equalsIgnoreCase(text(me, "password"))) {
                return StubServer.fail(2, "原密码错误");
            }
            if (newPassword.length() < 6 || !newPassword.equals(r.param("confirm_pass"))) {
                return StubServer.fail(2, "两次输入的密码不一致");
            }
            // the session's user is the login seed's: the next sign-in needs the new password
            me.addProperty("password", md5(newPassword));
            return StubServer.ok(null);
        });
        server.on("api/person/financial/updateWithdrawPassword", r -> {
            String user = login(r.user());
            String old = withdrawPasswords.getOrDefault(user, seed.get("withdrawPassword").getAsString());
            String newPassword = r.param("newPassword", "");
            if (!old.equals(r.param("oldPassword"))) {
                return StubServer.fail(2, "原提现密码错误");
            }
            if (newPassword.length() < 6 || !newPassword.equals(r.param("confirmPassword"))) {
                return StubServer.fail(2, "两次输入的密码不一致");
            }
            withdrawPasswords.put(user, newPassword);
            return StubServer.ok(null);
        });

        // ---- study ----
        server.on("api/person/getAnnouncementList", r -> {
            Set<String> read = announcementsRead.computeIfAbsent(login(r.user()), k -> new HashSet<>());
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("announcements")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("isNew", read.contains(text(a, "id")) ? "0" : "1");
                list.add(a);
            }
            JsonArray shown = StubServer.page(list, r);
            shown.forEach(a -> read.add(text(a.getAsJsonObject(), "id")));
            return StubServer.list(shown);
        });
        server.on("app/query!getAnnouncementNewSize.action", r -> {
            Set<String> read = announcementsRead.getOrDefault(login(r.user()), Set.of());
            int count = 0;
            for (JsonElement e : seed.getAsJsonArray("announcements")) {
                count += read.contains(text(e.getAsJsonObject(), "id")) ? 0 : 1;
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("newSize", count);
            return StubServer.ok(obj);
        });
        server.on("api/person/getFunctionMessageList", r -> {
            r.user();
            return StubServer.list(StubServer.page(seed.getAsJsonArray("functionMessages"), r));
        });
        server.on("api/person/studyList", r -> {
            JsonElement mine = seed.getAsJsonObject("studyRecords").get(login(r.user()));
            return StubServer.list(StubServer.page(mine == null ? new JsonArray() : mine.getAsJsonArray(), r));
        });
        server.on("app/salesWeike!getCoursescore.action", r -> {
            String user = login(r.user());
            String search = r.param("searchInfo", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                if (text(c, "login").equals(user) && text(c, "courseName").contains(search)) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"id", "courseId", "courseName"}) {
                        row.add(k, c.get(k));
                    }
                    list.add(row);
                }
            }
            return StubServer.list(StubServer.page(list, r));
        });
        server.on("app/salesWeike!getScoreDetail.action", r -> {
            JsonObject c = comment(login(r.user()), r.param("id", ""));
            if (c == null) {
                return StubServer.fail(2, "评论不存在");
            }
            JsonObject obj = new JsonObject();
            for (String k : new String[]{"comment", "suggest", "plan", "score"}) {
                obj.add(k, c.get(k));
            }
            return StubServer.ok(obj);
        });
        server.on("app/salesWeike!setCommend.action", r -> {
            JsonObject me = r.user();
            String user = login(me);
            // the user's comment of the course, found by its id or its course id
            JsonObject c = comment(user, r.param("courseId", ""));
            String courseId = c == null ? r.param("courseId", "") : text(c, "courseId");
            // it also joins the course's comment list of the micro-class area
            String courseName = MclassApi.courseRated(server, me, courseId, r.param("comment", ""));
            if (c == null) {
                if (courseName == null) {
                    return StubServer.fail(2, "课程不存在");
                }
                c = new JsonObject();
                c.addProperty("id", String.valueOf(StubServer.nextId("comment")));
                c.addProperty("login", user);
                c.addProperty("courseId", courseId);
                c.addProperty("courseName", courseName);
                comments.add(c);
            }
            for (String k : new String[]{"comment", "suggest", "plan", "score"}) {
                c.addProperty(k, r.param(k, ""));
            }
            return StubServer.ok(null);
        });
    }

    /** A tutoring record forwarded to the community (api/counseling/shareCoach) as a share of the area. */
    static void forwardedRecord(StubServer real, JsonObject user, String themeId, String shareTitle,
                                String shareIntro, String recordId, String tutoringType) {
        MeApi api = RUNNING.get(real);
        JsonObject q = new JsonObject();
        q.addProperty("id", String.valueOf(StubServer.nextId("question")));
        q.addProperty("login", login(user));
        q.addProperty("themeId", themeId);
        q.addProperty("askshare", "2");
        q.addProperty("questionStatus", "1");
        q.addProperty("creatdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        q.addProperty("questioncontent", "我有一个辅导案例和您分享");
        q.addProperty("city", text(user, "areaName"));
        q.addProperty("isShare", true);
        q.addProperty("shareTitle", decode(shareTitle));
        q.addProperty("shareIntro", shareIntro);
        q.addProperty("shareObjectId", recordId);
        q.addProperty("tutoring_type", Integer.parseInt(tutoringType));
        api.questions.add(q);
    }

    // ---- the sharing area's items ----

    /** The public list: passed items filtered by the choices of the share screens. */
    private Predicate<JsonObject> areaFilter(StubServer.Request r, JsonObject me) {
        String askshare = r.param("askshare", "");
        String themeId = r.param("themeId", "");
        String areaId = r.param("areaId", "");
        String province = r.param("province", "");
        String city = r.param("city", "");
        boolean subordinate = "1".equals(r.param("subordinate"));
        String search = decode(r.param("themeNameContent", ""));
        String module = r.param("shareModule", "null");
        JsonObject profile = profile(me);
        Predicate<JsonObject> filter = q -> passed(q)
                && (askshare.isEmpty() || text(q, "askshare").equals(askshare))
                && (themeId.isEmpty() || text(q, "themeId").equals(themeId))
                && (areaId.isEmpty() || text(q, "areaId").equals(areaId))
                && (province.isEmpty() || text(q, "province").equals(province))
                && (city.isEmpty() || text(q, "city").equals(city))
                && (!subordinate || subordinateOf(q, profile))
                && (search.isEmpty() || text(q, "questioncontent").contains(search)
                    || text(theme(text(q, "themeId")), "askthemename").contains(search));
        switch (module) {
            case "goodShare":
            case "greatShow":
                return filter.and(q -> q.has("modules") && q.getAsJsonArray("modules").contains(new JsonPrimitive(module)));
            case "commonCity":
                return filter.and(q -> text(q, "city").equals(text(profile, "areaName")));
            case "subordinateShare":
                return filter.and(q -> subordinateOf(q, profile));
            case "east":
            case "south":
            case "west":
            case "north":
                return filter.and(q -> text(q, "areaId").equals(module));
            default:
                return filter;
        }
    }

    private boolean subordinateOf(JsonObject q, JsonObject profile) {
        JsonObject author = user(text(q, "login"));
        return author != null && !text(profile, "employeeId").isEmpty()
                && text(author, "upperEmployeeId").equals(text(profile, "employeeId"));
    }

    private List<JsonObject> select(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : questions) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        // pinned first, then the newest
        found.sort((a, b) -> "1".equals(text(a, "topp")) != "1".equals(text(b, "topp"))
                ? ("1".equals(text(a, "topp")) ? -1 : 1) : text(b, "creatdate").compareTo(text(a, "creatdate")));
        return found;
    }

    private JsonArray items(StubServer real, String user, List<JsonObject> found) {
        JsonArray list = new JsonArray();
        for (JsonObject q : found) {
            list.add(item(real, user, q));
        }
        return list;
    }

    /** One question as the app's ItemTheme reads it. */
    private JsonObject item(StubServer real, String user, JsonObject q) {
        JsonObject author = user(text(q, "login"));
        Set<String> liked = praises.getOrDefault(text(q, "id"), Set.of());
        JsonObject item = new JsonObject();
        item.add("id", q.get("id"));
        item.addProperty("userName", author == null ? "" : text(author, "user_name"));
        item.addProperty("userHead", author == null ? "" : head(author));
        item.addProperty("creatdate", text(q, "creatdate"));
        item.addProperty("questioncontent", encode(text(q, "questioncontent")));
        JsonObject theme = theme(text(q, "themeId"));
        item.add("appAskManageid", theme == null ? new JsonObject() : theme);
        item.addProperty("manageName", theme == null ? "" : text(theme, "askthemename"));
        JsonArray files = new JsonArray();
        if (q.has("accessorieList")) {
            for (JsonElement e : q.getAsJsonArray("accessorieList")) {
                JsonObject f = new JsonObject();
                f.addProperty("filePath", absolute(real, text(e.getAsJsonObject(), "filePath")));
                f.addProperty("accessoryurl", absolute(real, text(e.getAsJsonObject(), "accessoryurl")));
                files.add(f);
            }
        }
        item.add("accessorieList", files);
        item.addProperty("watermarkParam", "");
        item.addProperty("videoSize", q.has("videoSize") ? q.get("videoSize").getAsLong() : 0);
        item.addProperty("deployCity", text(q, "city"));
        item.addProperty("hasBonus", bool(q, "hasBonus") && !bonusTaken.getOrDefault(user, Set.of()).contains(text(q, "id")));
        item.addProperty("isDeleted", q.has("isDeleted") ? q.get("isDeleted").getAsInt() : 0);
        item.addProperty("deleteReason", text(q, "deleteReason"));
        item.addProperty("topp", text(q, "topp"));
        item.addProperty("faq", text(q, "faq"));
        int replyNum = 0;
        for (JsonElement e : replies) {
            replyNum += text(e.getAsJsonObject(), "questionId").equals(text(q, "id")) ? 1 : 0;
        }
        item.addProperty("replyNum", replyNum);
        item.addProperty("praiseNum", liked.size());
        item.addProperty("loginPraise", liked.contains(user));
        item.addProperty("isShare", bool(q, "isShare"));
        if (bool(q, "isShare")) {
            item.addProperty("shareTitle", encode(text(q, "shareTitle")));
            item.addProperty("shareIntro", text(q, "shareIntro"));
            item.addProperty("shareObjectId", text(q, "shareObjectId"));
            item.add("tutoring_type", q.get("tutoring_type"));
            item.addProperty("write", 0);
        }
        return item;
    }

    private JsonObject reply(StubServer real, String user, JsonObject reply) {
        JsonObject author = user(text(reply, "login"));
        JsonArray praisers = reply.getAsJsonArray("praisers");
        JsonObject row = new JsonObject();
        row.add("id", reply.get("id"));
        row.addProperty("userId", author == null ? "" : text(author, "user_id"));
        row.addProperty("userName", author == null ? "" : text(author, "user_name"));
        row.addProperty("userHead", author == null ? "" : head(author));
        row.addProperty("replydate", text(reply, "replydate"));
        row.addProperty("replycontent", encode(text(reply, "replycontent")));
        row.addProperty("praiseNum", praisers.size());
        row.addProperty("loginPraise", praisers.contains(new JsonPrimitive(user)));
        return row;
    }

    private static void toggle(Set<String> who, String user) {
        if (!who.remove(user)) {
            who.add(user);
        }
    }

    private static JsonObject praiseReply(Set<String> who, String user) {
        JsonObject obj = new JsonObject();
        obj.addProperty("presNum", who.size());
        obj.addProperty("loginPraise", who.contains(user) ? 1 : 0);
        return StubServer.ok(obj);
    }

    private static boolean passed(JsonObject q) {
        return "1".equals(text(q, "questionStatus")) && !(q.has("isDeleted") && q.get("isDeleted").getAsInt() == 1);
    }

    private JsonObject question(String id) {
        for (JsonElement e : questions) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The theme as the app reads it: id and askthemename. */
    private JsonObject theme(String id) {
        for (JsonElement e : seed.getAsJsonArray("themes")) {
            if (text(e.getAsJsonObject(), "id").equals(id)) {
                JsonObject t = new JsonObject();
                t.add("id", e.getAsJsonObject().get("id"));
                t.add("askthemename", e.getAsJsonObject().get("askthemename"));
                return t;
            }
        }
        return null;
    }

    /** The region, province and city of a city name ("北京" → north, 北京). */
    private JsonObject regionOf(String cityName) {
        for (JsonElement e : seed.getAsJsonObject("area").getAsJsonArray("list")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("provinceList")) {
                if (p.getAsJsonObject().getAsJsonArray("cityList").contains(new JsonPrimitive(cityName))) {
                    JsonObject found = new JsonObject();
                    found.add("areaId", e.getAsJsonObject().get("id"));
                    found.add("province", p.getAsJsonObject().get("provinceName"));
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the user ----

    private static String login(JsonObject user) {
        return text(user, "loginName");
    }

    private JsonObject user(String loginName) {
        for (JsonElement e : users) {
            if (text(e.getAsJsonObject(), "loginName").equals(loginName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String head(JsonObject user) {
        JsonObject changes = profiles.get(text(user, "loginName"));
        return changes != null && changes.has("user_head") ? text(changes, "user_head") : text(user, "user_head");
    }

    /** The profile as UserInfoModel reads it: the login seed's account with the user's changes. */
    private JsonObject profile(JsonObject user) {
        JsonObject obj = new JsonObject();
        obj.addProperty("loginId", text(user, "loginName"));
        obj.addProperty("userName", text(user, "user_name"));
        obj.addProperty("mobilePhone", text(user, "phone"));
        obj.addProperty("userMail", text(user, "email"));
        obj.addProperty("sex", "女".equals(text(user, "sex")) ? "0" : "1");
        for (String k : new String[]{"user_head", "areaId", "areaName", "position", "employeeId", "upperEmployeeId",
                "supervisor"}) {
            obj.addProperty(k, text(user, k));
        }
        JsonObject changes = profiles.get(text(user, "loginName"));
        if (changes != null) {
            changes.entrySet().forEach(e -> obj.add(e.getKey(), e.getValue()));
        }
        return obj;
    }

    private boolean signed(String user, String type) {
        return agreements.getOrDefault(user, Set.of()).contains(type);
    }

    private JsonObject comment(String user, String id) {
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "login").equals(user) && (text(c, "id").equals(id) || text(c, "courseId").equals(id))) {
                return c;
            }
        }
        return null;
    }

    // ---- helpers ----

    /** A file the seed names by its path on this server, as the absolute URL the app loads. */
    private static String absolute(StubServer real, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : real.baseUrl() + path;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Non-ASCII characters as \\uXXXX, as the app's StringUtil.decodeUnicode reads them. */
    private static String encode(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    private static String decode(String text) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
