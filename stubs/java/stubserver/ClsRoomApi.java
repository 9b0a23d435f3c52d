package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (see StubServer): classroom training. The lecturer's side: training
 * sessions (master plans) with their course, lecturers and homework, and the pick lists for them; the
 * reading and attachment files.
 * Seeded from stubs/data/clsroom.json; what users change is kept in memory.
 */
class ClsRoomApi implements StubServer.Api {

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final JsonObject seed = StubServer.seed("clsroom");
    private final JsonArray plans = seed.getAsJsonArray("plans");
    private final JsonArray homeWorks = seed.getAsJsonArray("homeWorks");

    @Override
    public void register(StubServer server) {
        // ---- files: reading materials and attachments, by their path ----
        for (JsonElement e : seed.getAsJsonArray("files")) {
            byte[] bytes = e.getAsJsonObject().get("text").getAsString().getBytes(StandardCharsets.UTF_8);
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
            return StubServer.list(StubServer.page(seed.getAsJsonArray("papers"), r));
        });

        // ---- the lecturer's sessions ----
        server.on("api/masterplan/save", r -> {
            String user = uid(r.user());
            String name = r.param("appMasterPlanName", "");
            JsonObject course = find(seed.getAsJsonArray("appCourses"), "id", r.param("appCourseId", ""));
            if (name.isEmpty()) {
                return StubServer.fail(1, "请输入授课场次名称");
            }
            if (course == null) {
                return StubServer.fail(1, "请选择课程");
            }
            if (Boolean.parseBoolean(r.param("isPublish")) && r.param("lecturerIds", "").isEmpty()) {
                return StubServer.fail(1, "请选择培训讲师");
            }
            int id = StubServer.nextId("appMasterPlan");
            JsonObject plan = new JsonObject();
            plan.addProperty("appMasterPlanId", id);
            plan.addProperty("appMasterPlanName", name);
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
            plans.add(plan);
            return StubServer.list(new JsonArray());
        });
        server.on("api/masterplan/list", r -> {
            String user = uid(r.user());
            JsonArray mine = new JsonArray();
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
                return StubServer.fail(1, "授课场次不存在");
            }
            boolean publish = Boolean.parseBoolean(r.param("isPublish"));
            if (!publish && r.param("cancelRemark", "").isEmpty()) {
                return StubServer.fail(1, "请输入取消原因");
            }
            plan.addProperty("isPublish", publish);
            plan.addProperty("cancelRemark", publish ? "" : r.param("cancelRemark"));
            return StubServer.ok(null);
        });

        // ---- a session's homework ----
        server.on("api/appHomeWork/save", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null) {
                return StubServer.fail(1, "授课场次不存在");
            }
            JsonObject work = homeWork(plan.get("appMasterPlanId").getAsString());
            for (String phase : new String[]{"pre", "evaluation", "after"}) {
                if (work.get(phase + "HomeWorkId").getAsLong() == 0) {
                    work.addProperty(phase + "HomeWorkId", StubServer.nextId("appHomeWork"));
                }
            }
            for (String key : new String[]{"prePaperIds", "preCourseIds", "evaluationPaperIds", "afterPaperIds",
                    "afterCourseIds"}) {
                JsonArray ids = new JsonArray();
                for (String id : r.param(key, "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(id.trim());
                    }
                }
                work.add(key, ids);
            }
            return StubServer.list(new JsonArray());
        });
        server.on("api/appHomeWork/detail", r -> {
            JsonObject plan = ownPlan(r);
            if (plan == null) {
                return StubServer.fail(1, "授课场次不存在");
            }
            JsonObject work = homeWork(plan.get("appMasterPlanId").getAsString()).deepCopy();
            work.add("prePaperNames", names(work.getAsJsonArray("prePaperIds"), "papers", "paperName"));
            work.add("preCourseNames", names(work.getAsJsonArray("preCourseIds"), "onlineCourses", "name"));
            work.add("evaluationPaperNames", names(work.getAsJsonArray("evaluationPaperIds"), "papers", "paperName"));
            work.add("afterPaperNames", names(work.getAsJsonArray("afterPaperIds"), "papers", "paperName"));
            work.add("afterCourseNames", names(work.getAsJsonArray("afterCourseIds"), "onlineCourses", "name"));
            return StubServer.ok(work);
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

    /** A session as the lecturer's list shows it: lecturer names and its state (0 not begun, 1 on, 2 over). */
    private JsonObject session(JsonObject plan) {
        JsonObject s = plan.deepCopy();
        List<String> names = new ArrayList<>();
        for (String id : plan.get("lecturerIds").getAsString().split(",")) {
            JsonObject lecturer = find(seed.getAsJsonArray("lecturers"), "id", id.trim());
            if (lecturer != null) {
                names.add(lecturer.get("lname").getAsString());
            }
        }
        s.addProperty("lecturerName", String.join(",", names));
        LocalDateTime now = LocalDateTime.now();
        int type = 1;
        try {
            if (now.isBefore(LocalDateTime.parse(plan.get("startDate").getAsString(), MINUTES))) {
                type = 0;
            } else if (now.isAfter(LocalDateTime.parse(plan.get("endDate").getAsString(), MINUTES))) {
                type = 2;
            }
        } catch (RuntimeException e) {
            type = 0;
        }
        s.addProperty("type", type);
        return s;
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
            homeWorks.add(work);
        }
        return work;
    }

    /** The names, in the same order, of the ids in a pick list of the seed. */
    private JsonArray names(JsonArray ids, String list, String nameKey) {
        JsonArray names = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject item = find(seed.getAsJsonArray(list), "id", id.getAsString());
            names.add(item == null ? "" : item.get(nameKey).getAsString());
        }
        return names;
    }
}
