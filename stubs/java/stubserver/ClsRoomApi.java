/*
 * Answers the app's classroom-training requests from one shared in-memory state. The parsed seed
 * arrays (plans, homework, questions, assessments) are changed in place, and the maps beside them
 * record sign-ins, answers, downloads, manager talks and photo counts. register binds each path to
 * a lambda that takes the user from r.user(), checks ownership or membership where the path needs
 * it, and replies through StubServer.ok, list, fail or envelope. Most records are keyed by strings
 * built from the login name and ids, so sheet, planItem, handedIn and the reports find a user's
 * work by rebuilding or matching those keys. Progress flags are worked out on each request, not
 * stored.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server stand-in (see StubServer): classroom training. The lecturer's side: training
 * sessions (master plans) with their course, lecturers and homework, and the pick lists for them. The
 * participant's side: the sessions joined (by their number), with each phase's papers, courses,
 * attachments and talk with the line manager; signing in, homework and chapter tests, class questions,
 * appraisal, the analysis reports, photos; the reading and attachment files.
 * Seeded from stubs/data/clsroom.json; what users change is kept in memory.
 */
class ClsRoomApi implements StubServer.Api {

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] PHASES = {"before", "center", "after"};

    /**
     * The seed objects are edited in place: save, createQuestion and assessment add to these
     * arrays, so each handler sees the others' changes.
     */
    private final JsonObject seed = StubServer.seed("clsroom");
    private final JsonArray plans = seed.getAsJsonArray("plans");
    private final JsonArray homeWorks = seed.getAsJsonArray("homeWorks");
    private final JsonArray users = StubServer.seed("login").getAsJsonArray("users");
    /** What participants did: "user/attachment/id" downloaded, "user/goutong/plan/1|2" talked to the manager. */
    private final Set<String> done = new HashSet<>();
    /** "plan/user" → sign-in state. */
    private final Map<String, String> signIns = new HashMap<>();
    /** "user/work/workId/paperId" or "user/test/directoryId" → question id → answer. */
    private final Map<String, Map<String, String>> answers = new HashMap<>();
    /** plan id → photos uploaded. */
    private final Map<String, Integer> photos = new HashMap<>();

    @Override
    public void register(StubServer server) {
        // ---- files: reading materials and attachments, by their path ----
        for (JsonElement e : seed.getAsJsonArray("files")) {
            byte[] bytes = e.getAsJsonObject().get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            // Each file path answers with its fixed seed text as UTF-8 bytes, whatever the request
            // carries.
            server.on(e.getAsJsonObject().get("path").getAsString(), r -> bytes);
        }

        // ---- pick lists ----
        server.on("api/appCourse/select", r -> {
            r.user();
            return StubServer.list(StubServer.page(seed.getAsJsonArray("appCourses"), r));
        });
        server.on("api/lecturer/select", r -> {
            r.user();
            String name = r.param("name", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("lecturers")) {
                // An empty name matches every lecturer, because contains("") is true.
                if (e.getAsJsonObject().get("lname").getAsString().contains(name)) {
                    found.add(e);
                }
            }
            return StubServer.list(StubServer.page(found, r));
        });
        server.on("api/onlinecourse/select", r -> {
            r.user();
            return StubServer.list(StubServer.page(seed.getAsJsonArray("onlineCourses"), r));
        });
        server.on("api/appPaper/select", r -> {
            r.user();
            JsonArray papers = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("papers")) {
                JsonObject paper = new JsonObject();
                paper.add("id", e.getAsJsonObject().get("id"));
                paper.add("paperName", e.getAsJsonObject().get("paperName"));
                papers.add(paper);
            }
            return StubServer.list(StubServer.page(papers, r));
        });

        // ---- the lecturer's sessions ----
        server.on("api/masterplan/save", r -> {
            String user = uid(r.user());
            String name = r.param("appMasterPlanName", "");
            JsonObject course = find(seed.getAsJsonArray("appCourses"), "id", r.param("appCourseId", ""));
            // The checks run in order (name, course, lecturers), so a request missing several
            // things gets only the first message.
            if (name.isEmpty()) {
                return StubServer.fail(2, "请输入授课场次名称");
            }
            if (course == null) {
                return StubServer.fail(2, "请选择课程");
            }
            if (Boolean.parseBoolean(r.param("isPublish")) && r.param("lecturerIds", "").isEmpty()) {
                return StubServer.fail(2, "请选择培训讲师");
            }
            int id = StubServer.nextId("appMasterPlan");
            JsonObject plan = new JsonObject();
            plan.addProperty("appMasterPlanId", id);
            plan.addProperty("appMasterPlanName", name);
            // The session number is KT plus the new id, and it is the code participants use with
            // getMasterPlan and addInMasterPlan.
            plan.addProperty("appMasterPlanNum", "KT" + id);
            plan.addProperty("address", r.param("address", ""));
            JsonObject appCourse = new JsonObject();
            appCourse.add("id", course.get("id"));
            appCourse.add("name", course.get("name"));
            plan.add("appCourse", appCourse);
            plan.addProperty("startDate", r.param("startDate", ""));
            plan.addProperty("endDate", r.param("endDate", ""));
            plan.addProperty("isPublish", Boolean.parseBoolean(r.param("isPublish")));
            plan.addProperty("hours", r.intParam("hours", 0));
            plan.addProperty("lecturerIds", r.param("lecturerIds", ""));
            plan.addProperty("cancelRemark", "");
            plan.addProperty("createdBy", user);
            // A new session has courseType 1, no members and empty attachment, reading and test
            // lists; no handler here adds to those lists, so only seeded sessions have them.
            plan.addProperty("courseType", "1");
            plan.add("members", new JsonArray());
            plan.addProperty("effect", "");
            JsonObject attachments = new JsonObject();
            for (String phase : PHASES) {
                attachments.add(phase, new JsonArray());
            }
            plan.add("attachments", attachments);
            plan.add("preReading", new JsonArray());
            plan.add("afterReading", new JsonArray());
            plan.add("tests", new JsonArray());
            plans.add(plan);
            return StubServer.list(new JsonArray());
        });
        server.on("api/masterplan/list", r -> {
            String user = uid(r.user());
            JsonArray mine = new JsonArray();
            // Walks backwards so the newest session comes first.
            for (int i = plans.size() - 1; i >= 0; i--) {
                JsonObject plan = plans.get(i).getAsJsonObject();
                if (plan.get("createdBy").getAsString().equals(user)) {
                    mine.add(session(plan));
                }
            }
            return StubServer.list(StubServer.page(mine, r));
        });
        server.on("api/masterplan/publish", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null) {
                return StubServer.fail(2, "授课场次不存在");
            }
            boolean publish = Boolean.parseBoolean(r.param("isPublish"));
            // Unpublishing needs a reason; publishing clears any earlier one.
            if (!publish && r.param("cancelRemark", "").isEmpty()) {
                return StubServer.fail(2, "请输入取消原因");
            }
            plan.addProperty("isPublish", publish);
            plan.addProperty("cancelRemark", publish ? "" : r.param("cancelRemark"));
            return StubServer.ok(null);
        });

        // ---- a session's homework ----
        server.on("api/appHomeWork/save", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null) {
                return StubServer.fail(2, "授课场次不存在");
            }
            JsonObject work = homeWork(plan.get("appMasterPlanId").getAsString());
            for (String phase : new String[]{"pre", "evaluation", "after"}) {
                // A phase's homework id is given on the first save and kept after that; 0 marks a
                // phase that has none yet.
                if (work.get(phase + "HomeWorkId").getAsLong() == 0) {
                    work.addProperty(phase + "HomeWorkId", StubServer.nextId("appHomeWork"));
                }
            }
            for (String key : new String[]{"prePaperIds", "preCourseIds", "evaluationPaperIds", "afterPaperIds",
                    "afterCourseIds"}) {
                JsonArray ids = new JsonArray();
                // For example, "3, 5,," becomes ["3","5"]: items are trimmed, empty ones dropped,
                // and the ids are kept as strings.
                for (String id : r.param(key, "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
                // Each save replaces all five lists, so a key left out of the request empties that
                // list.
                work.add(key, ids);
            }
            return StubServer.list(new JsonArray());
        });
        server.on("api/appHomeWork/detail", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null) {
                return StubServer.fail(2, "授课场次不存在");
            }
            // The copy keeps the added name arrays out of the stored homework.
            JsonObject work = homeWork(plan.get("appMasterPlanId").getAsString()).deepCopy();
            work.add("prePaperNames", names(work.getAsJsonArray("prePaperIds"), "papers", "paperName"));
            work.add("preCourseNames", names(work.getAsJsonArray("preCourseIds"), "onlineCourses", "name"));
            work.add("evaluationPaperNames", names(work.getAsJsonArray("evaluationPaperIds"), "papers", "paperName"));
            work.add("afterPaperNames", names(work.getAsJsonArray("afterPaperIds"), "papers", "paperName"));
            work.add("afterCourseNames", names(work.getAsJsonArray("afterCourseIds"), "onlineCourses", "name"));
            return StubServer.ok(work);
        });

        // ---- the participant's plans (training.example in the app) ----
        server.on("api/training/getMyMasterPlanList", r -> {
            String user = uid(r.user());
            JsonArray mine = new JsonArray();
            for (int i = plans.size() - 1; i >= 0; i--) {
                JsonObject plan = plans.get(i).getAsJsonObject();
                // Joined sessions show whether published or not; the creator's own show only while
                // published, because && binds tighter than ||.
                if (isMember(plan, user) || isLecturer(plan, user) && plan.get("isPublish").getAsBoolean()) {
                    mine.add(planItem(plan, user));
                }
            }
            return StubServer.list(StubServer.page(mine, r));
        });
        server.on("api/training/getMasterPlan", r -> {
            r.user();
            JsonObject plan = published(r.param("code", ""));
            if (plan == null) {
                return StubServer.fail(2, "没有找到该培训场次");
            }
            JsonObject obj = new JsonObject();
            obj.add("code", plan.get("appMasterPlanNum"));
            obj.add("courseName", plan.getAsJsonObject("appCourse").get("name"));
            obj.addProperty("lecturerName0", lecturerNames(plan));
            obj.add("startDate", plan.get("startDate"));
            obj.add("address", plan.get("address"));
            obj.addProperty("appMasterPlanId", plan.get("appMasterPlanId").getAsString());
            return StubServer.ok(obj);
        });
        server.on("api/training/addInMasterPlan", r -> {
            String user = uid(r.user());
            JsonObject plan = published(r.param("code", ""));
            if (plan == null) {
                return StubServer.fail(2, "没有找到该培训场次");
            }
            if (isMember(plan, user)) {
                return StubServer.fail(2, "您已加入该培训");
            }
            plan.getAsJsonArray("members").add(user);
            return StubServer.ok(null);
        });
        server.on("app/query!updateUserWorkAttachment.action", r -> {
            String user = uid(r.user());
            done.add(user + "/attachment/" + r.param("appAttachmentId", ""));
            return StubServer.ok(null);
        });
        server.on("api/training/setGoutong", r -> {
            String user = uid(r.user());
            JsonObject plan = joined(r.param("masterPlanId", ""), user);
            if (plan == null) {
                return StubServer.fail(2, "您未加入该培训");
            }
            done.add(user + "/goutong/" + plan.get("appMasterPlanId").getAsString() + "/" + r.param("leixing", ""));
            return StubServer.ok(null);
        });

        // ---- signing in ----
        server.on("api/training/getSignInList", r -> {
            r.user();
            JsonObject plan = find(plans, "appMasterPlanId", r.param("appMasterPlanId", ""));
            if (plan == null) {
                return StubServer.fail(2, "培训场次不存在");
            }
            JsonArray list = new JsonArray();
            int signed = 0;
            // hasSignCount counts members in state 1 or 2, so signing out does not lower it.
            for (JsonElement m : plan.getAsJsonArray("members")) {
                JsonObject person = person(m.getAsString());
                JsonObject row = new JsonObject();
                row.add("employeeId", person.get("employeeId"));
                row.add("userName", person.get("user_name"));
                row.addProperty("signInType", signIn(plan, m.getAsString()));
                row.add("userHead", person.get("user_head"));
                row.add("loginId", person.get("loginName"));
                list.add(row);
                signed += signIn(plan, m.getAsString()).equals("0") ? 0 : 1;
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("allStudents", list.size());
            obj.addProperty("hasSignCount", signed);
            obj.add("list", list);
            return StubServer.ok(obj);
        });
        server.on("api/training/updateSignInType", r -> {
            String user = uid(r.user());
            JsonObject plan = joined(r.param("appMasterPlanId", ""), user);
            if (plan == null) {
                return StubServer.fail(2, "您未加入该培训");
            }
            // State goes 0 to 1 here and 1 to 2 in signInExit; a second sign-in fails.
            if (!signIn(plan, user).equals("0")) {
                return StubServer.fail(2, "您已签到");
            }
            signIns.put(plan.get("appMasterPlanId").getAsString() + "/" + user, "1");
            return StubServer.ok(null);
        });
        server.on("api/training/signInExit", r -> {
            String user = uid(r.user());
            JsonObject plan = joined(r.param("appMasterPlanId", ""), user);
            if (plan == null || !signIn(plan, user).equals("1")) {
                return StubServer.fail(2, "您还未签到");
            }
            signIns.put(plan.get("appMasterPlanId").getAsString() + "/" + user, "2");
            return StubServer.ok(null);
        });

        // ---- homework papers and chapter tests ----
        server.on("api/training/doHomeworkPaper", r -> {
            String user = uid(r.user());
            JsonObject paper = find(seed.getAsJsonArray("papers"), "id", r.param("paperId", ""));
            if (paper == null) {
                return StubServer.fail(2, "试卷不存在");
            }
            return StubServer.ok(sheet(paper, answers.get(user + "/work/" + r.param("wkId", "") + "/" + paper.get("id")), null));
        });
        server.on("api/training/doSubmitHomeWork", r -> {
            String user = uid(r.user());
            // Each answer is filed under its own homework and paper ids; a later answer to the
            // same question replaces the earlier one.
            for (JsonElement e : JsonParser.parseString(r.param("jsonInfo", "{}")).getAsJsonObject().getAsJsonArray("list")) {
                JsonObject a = e.getAsJsonObject();
                answers.computeIfAbsent(user + "/work/" + a.get("appHomeWkId").getAsString() + "/" + a.get("appPaperId").getAsString(),
                        k -> new HashMap<>()).put(a.get("appQuestionId").getAsString(), a.get("answer").getAsString());
            }
            return StubServer.ok(null);
        });
        server.on("api/training/getChapterStatus", r -> {
            r.user();
            JsonObject test = test(r.param("planDirectoryId", ""));
            return test == null ? StubServer.fail(2, "章节不存在") : StubServer.ok(test.get("chapterStatus"));
        });
        server.on("api/training/doTestingPaper", r -> {
            String user = uid(r.user());
            JsonObject paper = find(seed.getAsJsonArray("papers"), "id", r.param("paperId", ""));
            String directory = r.param("planDirectoryId", "");
            if (paper == null || test(directory) == null) {
                return StubServer.fail(2, "试卷不存在");
            }
            return StubServer.ok(sheet(paper, answers.get(user + "/test/" + directory), directory));
        });
        server.on("api/training/submitAnswers", r -> {
            String user = uid(r.user());
            for (JsonElement e : JsonParser.parseString(r.param("jsonInfo", "{}")).getAsJsonObject().getAsJsonArray("list")) {
                JsonObject a = e.getAsJsonObject();
                answers.computeIfAbsent(user + "/test/" + a.get("planDirectyId").getAsString(), k -> new HashMap<>())
                        .put(a.get("appQuestionId").getAsString(), a.get("answer").getAsString());
            }
            return StubServer.ok(null);
        });

        // ---- class questions ----
        server.on("api/training/getAppMasterPlanQuestionList", r -> {
            String user = uid(r.user());
            JsonArray list = new JsonArray();
            JsonArray questions = seed.getAsJsonArray("questions");
            for (int i = questions.size() - 1; i >= 0; i--) {
                JsonObject q = questions.get(i).getAsJsonObject();
                if (q.get("planId").getAsString().equals(r.param("planId", ""))) {
                    list.add(question(q, user, false));
                }
            }
            return StubServer.list(StubServer.page(list, r));
        });
        server.on("api/training/getAppMasterPlanQuestionInfo", r -> {
            String user = uid(r.user());
            JsonObject q = find(seed.getAsJsonArray("questions"), "id", r.param("questionId", ""));
            return q == null ? StubServer.fail(2, "问题不存在") : StubServer.ok(question(q, user, true));
        });
        server.on("api/training/createQuestion", r -> {
            String user = uid(r.user());
            // Members and the session's creator may ask; for an unknown planId isLecturer gives
            // false, so the not-joined message is returned.
            if (joined(r.param("planId", ""), user) == null && !isLecturer(find(plans, "appMasterPlanId", r.param("planId", "")), user)) {
                return StubServer.fail(2, "您未加入该培训");
            }
            if (r.param("content", "").isEmpty()) {
                return StubServer.fail(2, "请输入问题内容");
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(StubServer.nextId("question")));
            q.addProperty("planId", r.param("planId"));
            q.addProperty("content", r.param("content"));
            q.addProperty("askTime", now());
            q.addProperty("questioner", user);
            q.add("praise", new JsonArray());
            q.add("comments", new JsonArray());
            seed.getAsJsonArray("questions").add(q);
            JsonObject obj = new JsonObject();
            obj.add("id", q.get("id"));
            return StubServer.ok(obj);
        });
        server.on("api/training/createComment", r -> {
            String user = uid(r.user());
            JsonObject q = find(seed.getAsJsonArray("questions"), "id", r.param("questionId", ""));
            if (q == null) {
                return StubServer.fail(2, "问题不存在");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(StubServer.nextId("comment")));
            c.addProperty("user", user);
            c.addProperty("iTime", now());
            c.addProperty("content", r.param("content", ""));
            c.add("praise", new JsonArray());
            q.getAsJsonArray("comments").add(c);
            return StubServer.ok(null);
        });
        server.on("api/training/createPraise", r -> {
            String user = uid(r.user());
            JsonObject q = find(seed.getAsJsonArray("questions"), "id", r.param("questionId", ""));
            // Type "2" praises the comment named by commentId; any other type praises the
            // question.
            JsonObject target = q == null || !"2".equals(r.param("type")) ? q
                    : find(q.getAsJsonArray("comments"), "id", r.param("commentId", ""));
            if (target == null) {
                return StubServer.fail(2, "内容不存在");
            }
            JsonArray praise = target.getAsJsonArray("praise");
            // Praise toggles: a second praise from the same user removes it.
            if (!praise.remove(new JsonPrimitive(user))) {
                praise.add(user);
            }
            return StubServer.ok(null);
        });

        // ---- appraisal and analysis ----
        server.on("api/training/getAssessmentInfo", r -> {
            JsonObject a = assessment(r.param("planId", ""), uid(r.user()));
            JsonObject obj = new JsonObject();
            for (String k : new String[]{"star", "content", "suggest"}) {
                obj.addProperty(k, a == null ? (k.equals("star") ? "0" : "") : a.get(k).getAsString());
            }
            return StubServer.ok(obj);
        });
        server.on("api/training/assessment", r -> {
            String user = uid(r.user());
            if (joined(r.param("planId", ""), user) == null) {
                return StubServer.fail(2, "您未加入该培训");
            }
            // One appraisal is kept per user and session; a new one overwrites it.
            JsonObject a = assessment(r.param("planId"), user);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("planId", r.param("planId"));
                a.addProperty("user", user);
                seed.getAsJsonArray("assessments").add(a);
            }
            a.addProperty("star", r.param("star", "0"));
            a.addProperty("content", r.param("content", ""));
            a.addProperty("suggest", r.param("suggest", ""));
            a.addProperty("assessmentTime", now());
            return StubServer.envelope(0, "评价成功");
        });
        server.on("api/training/getAnalysisReport", r -> {
            String user = uid(r.user());
            JsonObject plan = find(plans, "appMasterPlanId", r.param("planId", ""));
            if (plan == null) {
                return StubServer.fail(2, "培训场次不存在");
            }
            return StubServer.ok(isLecturer(plan, user) ? lecturerReport(plan) : studentReport(plan, user));
        });

        // ---- photos of a session ----
        server.on("api/training/uploadPhoto", r -> {
            String user = uid(r.user());
            String planId = r.param("planId", "");
            JsonObject plan = find(plans, "appMasterPlanId", planId);
            if (plan == null || !isMember(plan, user) && !isLecturer(plan, user)) {
                return StubServer.fail(2, "您未加入该培训");
            }
            // The photo part is only checked for bytes and counted; the bytes are not kept.
            if (r.parts.getOrDefault("photo", new byte[0]).length == 0) {
                return StubServer.fail(2, "请选择照片");
            }
            // The first upload sets the count to 1, the next to 2, and so on.
            photos.merge(planId, 1, Integer::sum);
            JsonObject obj = new JsonObject();
            obj.addProperty("count", photos.get(planId));
            return StubServer.ok(obj);
        });
    }

    // ---- the data ----------------------------------------------------------------------------

    private static String uid(JsonObject user) {
        return user.get("loginName").getAsString();
    }

    /** The element of list whose key (as text) is value, or null. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The session of the appMasterPlanId parameter if the signed-in user made it. */
    private JsonObject ownPlan(StubServer.Request r) {
        String user = uid(r.user());
        JsonObject plan = find(plans, "appMasterPlanId", r.param("appMasterPlanId", ""));
        return plan != null && plan.get("createdBy").getAsString().equals(user) ? plan : null;
    }

    /** A session as the lecturer's list shows it: lecturer names and its state. */
    private JsonObject session(JsonObject plan) {
        JsonObject s = plan.deepCopy();
        s.addProperty("lecturerName", lecturerNames(plan));
        s.addProperty("type", state(plan));
        return s;
    }

    private String lecturerNames(JsonObject plan) {
        List<String> names = new ArrayList<>();
        for (String id : plan.get("lecturerIds").getAsString().split(",")) {
            JsonObject lecturer = find(seed.getAsJsonArray("lecturers"), "id", id.trim());
            if (lecturer != null) {
                names.add(lecturer.get("lname").getAsString());
            }
        }
        return String.join(",", names);
    }

    /** 0 not begun, 1 on, 2 over, by the session's times. */
    private static int state(JsonObject plan) {
        LocalDateTime now = LocalDateTime.now();
        try {
            // Dates must match yyyy-MM-dd HH:mm; a missing or malformed date makes the session
            // count as not begun.
            if (now.isBefore(LocalDateTime.parse(plan.get("startDate").getAsString(), MINUTES))) {
                return 0;
            }
            return now.isAfter(LocalDateTime.parse(plan.get("endDate").getAsString(), MINUTES)) ? 2 : 1;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The homework of a session; one with no ids yet when none was set. */
    private JsonObject homeWork(String planId) {
        JsonObject work = find(homeWorks, "appMasterPlanId", planId);
        if (work == null) {
            work = new JsonObject();
            work.addProperty("appMasterPlanId", Long.parseLong(planId));
            for (String phase : new String[]{"pre", "evaluation", "after"}) {
                work.addProperty(phase + "HomeWorkId", 0);
            }
            for (String key : new String[]{"prePaperIds", "preCourseIds", "evaluationPaperIds", "afterPaperIds",
                    "afterCourseIds"}) {
                work.add(key, new JsonArray());
            }
            // The empty homework is stored at once, so later reads and saves work on the same
            // object.
            homeWorks.add(work);
        }
        return work;
    }

    // ---- the participant's side --------------------------------------------------------------

    private JsonObject person(String loginName) {
        return find(users, "loginName", loginName);
    }

    private static boolean isMember(JsonObject plan, String user) {
        return plan.getAsJsonArray("members").contains(new JsonPrimitive(user));
    }

    private static boolean isLecturer(JsonObject plan, String user) {
        return plan != null && plan.get("createdBy").getAsString().equals(user);
    }

    /** The published session whose number is code, or null. */
    private JsonObject published(String code) {
        JsonObject plan = find(plans, "appMasterPlanNum", code);
        return plan != null && plan.get("isPublish").getAsBoolean() ? plan : null;
    }

    /** The session of that id if the user has joined it, or null. */
    private JsonObject joined(String planId, String user) {
        JsonObject plan = find(plans, "appMasterPlanId", planId);
        return plan != null && isMember(plan, user) ? plan : null;
    }

    /** "0" not signed in, "1" signed in, "2" signed in and out. */
    private String signIn(JsonObject plan, String user) {
        return signIns.getOrDefault(plan.get("appMasterPlanId").getAsString() + "/" + user, "0");
    }

    /** The chapter test of a mobile session by its directory id, or null. */
    private JsonObject test(String directoryId) {
        for (JsonElement plan : plans) {
            JsonObject test = find(plan.getAsJsonObject().getAsJsonArray("tests"), "id", directoryId);
            if (test != null) {
                return test;
            }
        }
        return null;
    }

    private JsonObject assessment(String planId, String user) {
        for (JsonElement e : seed.getAsJsonArray("assessments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("planId").getAsString().equals(planId) && a.get("user").getAsString().equals(user)) {
                return a;
            }
        }
        return null;
    }

    private static String now() {
        return LocalDateTime.now().format(MINUTES);
    }

    /** Whether an answer (option ids joined by commas) picks exactly the right options of a choice question. */
    private static boolean right(JsonObject question, String answer) {
        Set<String> right = new HashSet<>();
        for (JsonElement o : question.getAsJsonArray("optionList")) {
            if (o.getAsJsonObject().get("is_answer").getAsBoolean()) {
                right.add(o.getAsJsonObject().get("option_id").getAsString());
            }
        }
        // Order does not matter, but items are not trimmed: with right options 11 and 13, "13,11"
        // counts, while "11" and "11, 13" do not.
        return right.equals(new HashSet<>(Arrays.asList(answer.split(","))));
    }

    /**
     * A paper as the answer sheet shows it: the user's answers and score, and for a chapter test (directory
     * given) the share of right answers among everyone who handed it in.
     */
    private JsonObject sheet(JsonObject paper, Map<String, String> mine, String directory) {
        JsonArray list = new JsonArray();
        int score = 0;
        for (JsonElement e : paper.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            String id = q.get("question_id").getAsString();
            String answer = mine == null ? "" : mine.getOrDefault(id, "");
            boolean choice = !"3".equals(q.get("type").getAsString());
            if (choice && !answer.isEmpty() && right(q, answer)) {
                score += q.get("score").getAsInt();
            }
            q.addProperty("userAnswers", answer);
            if (directory != null) {
                int handedIn = 0;
                int rightOnes = 0;
                for (Map.Entry<String, Map<String, String>> a : answers.entrySet()) {
                    if (a.getKey().endsWith("/test/" + directory) && a.getValue().containsKey(id)) {
                        handedIn++;
                        rightOnes += choice && right(q, a.getValue().get(id)) ? 1 : 0;
                    }
                }
                // Counts every user whose answers for this test include the question; 2 right of 3
                // gives 66, rounded down.
                q.addProperty("percentCorrect", String.valueOf(handedIn == 0 ? 0 : rightOnes * 100 / handedIn));
            }
            q.remove("score");
            list.add(q);
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("socre", String.valueOf(score));
        obj.add("list", list);
        return obj;
    }

    private JsonObject question(JsonObject q, String user, boolean withComments) {
        JsonObject plan = find(plans, "appMasterPlanId", q.get("planId").getAsString());
        JsonObject o = new JsonObject();
        o.add("id", q.get("id"));
        o.add("content", q.get("content"));
        o.add("askTime", q.get("askTime"));
        o.add("questionerName", person(q.get("questioner").getAsString()).get("user_name"));
        o.addProperty("praiseNum", String.valueOf(q.getAsJsonArray("praise").size()));
        o.addProperty("commentNum", String.valueOf(q.getAsJsonArray("comments").size()));
        o.addProperty("favourBySelf", String.valueOf(q.getAsJsonArray("praise").contains(new JsonPrimitive(user))));
        boolean teacherReply = false;
        JsonArray comments = new JsonArray();
        for (JsonElement e : q.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            boolean byLecturer = isLecturer(plan, c.get("user").getAsString());
            teacherReply |= byLecturer;
            JsonObject row = new JsonObject();
            row.add("id", c.get("id"));
            row.addProperty("commentType", byLecturer ? "2" : "1");
            row.add("userName", person(c.get("user").getAsString()).get("user_name"));
            row.add("iTime", c.get("iTime"));
            row.add("content", c.get("content"));
            row.addProperty("praiseNum", String.valueOf(c.getAsJsonArray("praise").size()));
            row.addProperty("favourBySelf", String.valueOf(c.getAsJsonArray("praise").contains(new JsonPrimitive(user))));
            comments.add(row);
        }
        o.addProperty("teacherReply", String.valueOf(teacherReply));
        if (withComments) {
            o.add("commentList", comments);
        }
        return o;
    }

    /** One plan of getMyMasterPlanList: its fields, and each phase's work items under flat, numbered keys. */
    private JsonObject planItem(JsonObject plan, String user) {
        String id = plan.get("appMasterPlanId").getAsString();
        JsonObject appCourse = plan.getAsJsonObject("appCourse");
        JsonObject course = find(seed.getAsJsonArray("appCourses"), "id", appCourse.get("id").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("appMasterPlanId", id);
        o.add("appMasterPlanName", plan.get("appMasterPlanName"));
        o.add("masterPlanNum", plan.get("appMasterPlanNum"));
        o.addProperty("lecturer", lecturerNames(plan));
        o.add("startDate", plan.get("startDate"));
        o.add("address", plan.get("address"));
        o.addProperty("courseId", appCourse.get("id").getAsString());
        o.add("courseName", appCourse.get("name"));
        o.add("description", course.get("description"));
        o.add("learningOutcomes", course.get("learningOutcomes"));
        o.add("effect", plan.get("effect"));
        o.add("courseType", plan.get("courseType"));
        o.addProperty("isLecturer", String.valueOf(isLecturer(plan, user)));
        o.addProperty("courseStatus", String.valueOf(state(plan)));
        String sign = signIn(plan, user);
        o.addProperty("signInType", sign);
        o.addProperty("complement", sign.equals("0") ? "0" : "1");
        o.addProperty("isNew", "0");
        // Both values are fixed here, whatever the session's state.
        o.addProperty("analysisReportStatus", "1");
        o.addProperty("assessmentStatus", assessment(id, user) == null ? "0" : "1");

        JsonObject work = homeWork(id);
        String[] workIds = {"preHomeWorkId", "evaluationHomeWorkId", "afterHomeWorkId"};
        String[] paperIds = {"prePaperIds", "evaluationPaperIds", "afterPaperIds"};
        String[] courseIds = {"preCourseIds", null, "afterCourseIds"};
        boolean everything = true;
        for (int p = 0; p < PHASES.length; p++) {
            String phase = PHASES[p];
            String workId = work.get(workIds[p]).getAsString();
            o.addProperty(phase + "WorkId", workId);
            boolean all = true;
            JsonArray papers = work.getAsJsonArray(paperIds[p]);
            o.addProperty(phase + "WorkPaperSize", String.valueOf(papers.size()));
            for (int i = 0; i < papers.size(); i++) {
                JsonObject paper = find(seed.getAsJsonArray("papers"), "id", papers.get(i).getAsString());
                // A paper counts as finished once any answer was filed for it under this homework.
                boolean finished = answers.containsKey(user + "/work/" + workId + "/" + paper.get("id").getAsString());
                all &= finished;
                o.addProperty(phase + "PaperId" + i, paper.get("id").getAsString());
                o.add(phase + "PaperName" + i, paper.get("paperName"));
                o.add(phase + "PaperType" + i, paper.get("paperType"));
                o.addProperty(phase + "FinishPaper" + i, finished ? "1" : "0");
            }
            JsonArray courses = courseIds[p] == null ? new JsonArray() : work.getAsJsonArray(courseIds[p]);
            o.addProperty(phase + "WorkCCurriculumSize", String.valueOf(courses.size()));
            for (int i = 0; i < courses.size(); i++) {
                JsonObject c = find(seed.getAsJsonArray("onlineCourses"), "id", courses.get(i).getAsString());
                o.addProperty(phase + "CCurriculumId" + i, c.get("id").getAsString());
                o.add(phase + "CCurriculumName" + i, c.get("name"));
                // Online courses always show as unfinished and do not affect the phase's all flag.
                o.addProperty(phase + "FinishCCurriculum" + i, "0");
                o.addProperty(phase + "CCurriculumType" + i, c.get("pcOnly").getAsString());
            }
            JsonArray attachments = plan.getAsJsonObject("attachments").getAsJsonArray(phase);
            o.addProperty(phase + "WorkAttachmentSize", String.valueOf(attachments.size()));
            for (int i = 0; i < attachments.size(); i++) {
                JsonObject a = attachments.get(i).getAsJsonObject();
                boolean finished = done.contains(user + "/attachment/" + a.get("id").getAsString());
                all &= finished;
                o.add(phase + "AttachmentId" + i, a.get("id"));
                o.add(phase + "AttachmentName" + i, a.get("name"));
                o.add(phase + "AttachmentPath" + i, a.get("path"));
                o.addProperty(phase + "FinishAttachment" + i, finished ? "1" : "0");
                o.add(phase + "AttachmentStatus" + i, a.get("status"));
            }
            String capital = Character.toUpperCase(phase.charAt(0)) + phase.substring(1);
            if (p == 1) {
                o.addProperty("finishCenterWorkType", all ? "1" : "0");
            } else {
                // Before and after also need the manager talk of that phase (leixing 1 or 2) and
                // report "3"; the center phase reports "1".
                boolean talked = done.contains(user + "/goutong/" + id + "/" + (p == 0 ? "1" : "2"));
                all &= talked;
                o.addProperty(phase + "Goutong", talked ? "1" : "0");
                o.addProperty("finish" + capital + "WorkType", all ? "3" : "0");
            }
            everything &= all;
        }
        // True only when every phase is complete and the session is over.
        o.addProperty("isfinish", String.valueOf(everything && state(plan) == 2));

        JsonArray tests = new JsonArray();
        boolean tested = true;
        for (JsonElement e : plan.getAsJsonArray("tests")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean handedIn = answers.containsKey(user + "/test/" + t.get("id").getAsString());
            tested &= handedIn;
            t.remove("chapterStatus");
            t.addProperty("userTestingStatus", handedIn ? "1" : "0");
            tests.add(t);
        }
        o.add("courseTesting", tests);
        // "1" needs at least one test and answers to every test.
        o.addProperty("userTestingIsFinish", tested && tests.size() > 0 ? "1" : "0");
        for (String key : new String[]{"preReading", "afterReading"}) {
            JsonArray readings = new JsonArray();
            for (JsonElement path : plan.getAsJsonArray(key)) {
                JsonObject file = find(seed.getAsJsonArray("files"), "path", path.getAsString());
                JsonObject reading = new JsonObject();
                reading.add("path", file.get("path"));
                reading.add("courseType", file.get("courseType"));
                readings.add(reading);
            }
            o.add(key, readings);
        }
        return o;
    }

    /** The lecturer's report: stars, hours, answers, praise, the error-prone test questions, the appraisals. */
    private JsonObject lecturerReport(JsonObject plan) {
        String id = plan.get("appMasterPlanId").getAsString();
        String lecturer = plan.get("createdBy").getAsString();
        JsonArray appraisals = new JsonArray();
        double stars = 0;
        for (JsonElement e : seed.getAsJsonArray("assessments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("planId").getAsString().equals(id)) {
                stars += Double.parseDouble(a.get("star").getAsString());
                JsonObject row = new JsonObject();
                for (String k : new String[]{"assessmentTime", "star", "suggest"}) {
                    row.add(k, a.get(k));
                }
                appraisals.add(row);
            }
        }
        int replies = 0;
        int praise = 0;
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("planId").getAsString().equals(id)) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("comments")) {
                    if (c.getAsJsonObject().get("user").getAsString().equals(lecturer)) {
                        replies++;
                        praise += c.getAsJsonObject().getAsJsonArray("praise").size();
                    }
                }
            }
        }
        List<JsonObject> errors = new ArrayList<>();
        for (JsonElement e : plan.getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject();
            JsonObject paper = find(seed.getAsJsonArray("papers"), "id", test.get("wareOrPaperId").getAsString());
            for (JsonElement q : sheet(paper, null, test.get("id").getAsString()).getAsJsonArray("list")) {
                JsonObject question = q.getAsJsonObject();
                int percent = question.get("percentCorrect").getAsInt();
                // Lists choice questions under 100% that someone answered, so a question nobody
                // answered does not show as 0%.
                if (!"3".equals(question.get("type").getAsString()) && percent < 100 && handedIn(test, question)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("percent", percent + "%");
                    row.add("directoryName", test.get("name"));
                    row.addProperty("questionTypeName", "1".equals(question.get("type").getAsString()) ? "单选题" : "多选题");
                    row.add("questionId", question.get("question_id"));
                    row.add("questionContent", question.get("question_content"));
                    errors.add(row);
                }
            }
        }
        // Ascending, so the most-missed questions come first.
        errors.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get("percent").getAsString().replace("%", ""))));
        JsonArray questionPercent = new JsonArray();
        errors.forEach(questionPercent::add);
        JsonObject o = new JsonObject();
        // For example, stars 4 and 5 give 4.5.
        o.addProperty("averageStar", String.valueOf(appraisals.size() == 0 ? 0 : stars / appraisals.size()));
        o.addProperty("courseTime", plan.get("hours").getAsString());
        o.addProperty("replyNum", String.valueOf(replies));
        o.addProperty("praiseNum", String.valueOf(praise));
        o.addProperty("isLecturer", "true");
        o.add("questionPercent", questionPercent);
        o.add("assessmentList", appraisals);
        return o;
    }

    private boolean handedIn(JsonObject test, JsonObject question) {
        for (Map.Entry<String, Map<String, String>> a : answers.entrySet()) {
            if (a.getKey().endsWith("/test/" + test.get("id").getAsString())
                    && a.getValue().containsKey(question.get("question_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A participant's report: right choice answers in the chapter tests, and activeness from them and the class questions. */
    private JsonObject studentReport(JsonObject plan, String user) {
        int total = 0;
        int right = 0;
        for (JsonElement e : plan.getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject();
            Map<String, String> mine = answers.get(user + "/test/" + test.get("id").getAsString());
            JsonObject paper = find(seed.getAsJsonArray("papers"), "id", test.get("wareOrPaperId").getAsString());
            for (JsonElement q : paper.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                if (mine != null && !"3".equals(question.get("type").getAsString())) {
                    total++;
                    String answer = mine.getOrDefault(question.get("question_id").getAsString(), "");
                    right += !answer.isEmpty() && right(question, answer) ? 1 : 0;
                }
            }
        }
        int praise = 0;
        int asked = 0;
        int replies = 0;
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("planId").getAsString().equals(plan.get("appMasterPlanId").getAsString())) {
                praise += q.getAsJsonArray("praise").contains(new JsonPrimitive(user)) ? 1 : 0;
                asked += q.get("questioner").getAsString().equals(user) ? 1 : 0;
                for (JsonElement c : q.getAsJsonArray("comments")) {
                    replies += c.getAsJsonObject().get("user").getAsString().equals(user) ? 1 : 0;
                }
            }
        }
        double percent = total == 0 ? 0 : right * 100.0 / total;
        JsonObject o = new JsonObject();
        o.addProperty("percent", String.valueOf(percent));
        o.addProperty("trueCount", String.valueOf(right));
        o.addProperty("totalCount", String.valueOf(total));
        o.addProperty("testActive", String.valueOf(percent));
        o.addProperty("praiseNum", String.valueOf(praise));
        o.addProperty("questionNum", String.valueOf(asked));
        o.addProperty("replyNum", String.valueOf(replies));
        // For example, 80% right, 2 praises, 1 question and no replies give 72 + 3 = 75; the
        // result never goes above 100.
        o.addProperty("active", String.valueOf(Math.min(100, percent * 0.9 + praise + asked + replies)));
        o.addProperty("isLecturer", "false");
        return o;
    }

    /** The names, in the same order, of the ids in a pick list of the seed. */
    private JsonArray names(JsonArray ids, String list, String nameKey) {
        JsonArray names = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject item = find(seed.getAsJsonArray(list), "id", id.getAsString());
            // An unknown id gives "", so names stay in line with the ids.
            names.add(item == null ? "" : item.get(nameKey).getAsString());
        }
        return names;
    }
}
