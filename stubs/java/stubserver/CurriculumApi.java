package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Part of the server stand-in (see StubServer): online courses, their categories, details, exams,
 * collects, reviews and red packets, the course search, the user's exam list and the personal
 * center. Seeded from stubs/data/curriculum.json; what a user does is kept per user in memory.
 */
class CurriculumApi implements StubServer.Api {

    private final JsonObject seed = StubServer.seed("curriculum");
    private final JsonArray courses = seed.getAsJsonArray("courses");
    private final JsonArray comments = seed.getAsJsonArray("comments");
    /** user → course ids collected / red packets taken; user → account; (user, course) → rating. */
    private final Map<String, Set<String>> collects = new HashMap<>();
    private final Map<String, Set<String>> bonusTaken = new HashMap<>();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, Integer> ratings = new HashMap<>();

    @Override
    public void register(StubServer server) {
        byte[] video = StubServer.file("placeholder.mp4");
        for (JsonElement e : courses) {
            JsonObject c = e.getAsJsonObject();
            served(server, c, "topPlayPath", video);
            if (c.has("catalog")) {
                for (JsonElement item : c.getAsJsonArray("catalog")) {
                    served(server, item.getAsJsonObject(), "playPath", video);
                }
            }
        }
        server.on("api/onlinecourse/recommend/banner", r -> {
            return StubServer.list(cards(uid(r.user()), c -> c.get("banner").getAsBoolean(), null));
        });
        server.on("api/onlinecourse/recommentList", r -> {
            return StubServer.list(StubServer.page(cards(uid(r.user()), c -> c.get("recommended").getAsInt() == 1, null), r));
        });
        server.on("api/onlinecourse/recommentListOne", r -> {
            String id = r.param("id", "");
            return StubServer.list(StubServer.page(cards(uid(r.user()), c -> c.get("recommended").getAsInt() == 1
                    && !c.get("id").getAsString().equals(id), null), r));
        });
        server.on("api/onlinecourse/newlist", r -> {
            return StubServer.list(StubServer.page(cards(uid(r.user()), c -> c.get("isNewCourse").getAsInt() == 1, false), r));
        });
        server.on("api/onlinecourse/pagelist", r -> {
            String user = uid(r.user());
            String name = r.param("name", "");
            String typeId = r.param("typeId", "");
            String wareType = r.param("wareType", "1");
            boolean asc = r.param("orderBy", "desc").endsWith("asc");
            return StubServer.list(StubServer.page(cards(user, c -> c.get("name").getAsString().contains(name)
                    && (typeId.isEmpty() || inCategory(c.get("typeId").getAsString(), typeId))
                    && wareMatches(c.get("wareType").getAsString(), wareType), asc), r));
        });
        server.on("api/onlinecourse/courseTypeDetail", r -> {
            r.user();
            return StubServer.list(seed.getAsJsonArray("categories"));
        });
        server.on("api/onlinecourse/getDetail", r -> {
            String user = uid(r.user());
            JsonObject c = course(r.param("courseId"));
            return c == null ? StubServer.fail(1, "课程不存在") : StubServer.ok(detail(user, c));
        });
        server.on("api/onlineExamRecord/getCourseExamRecord", r -> {
            r.user();
            JsonObject c = course(r.param("courseId"));
            if (c == null || !c.has("exam")) {
                return StubServer.fail(1, "本课程没有考试");
            }
            return StubServer.ok(c.get("exam"));
        });
        server.on("api/person/collect", r -> {
            String user = uid(r.user());
            JsonObject c = course(r.param("courseId"));
            if (c == null) {
                return StubServer.fail(1, "课程不存在");
            }
            Set<String> mine = collects.computeIfAbsent(user, k -> new HashSet<>());
            String id = c.get("id").getAsString();
            if (!mine.remove(id)) {
                mine.add(id);
            }
            return StubServer.ok(null);
        });
        server.on("api/onlinecourse/courseCommentList", r -> {
            String user = uid(r.user());
            String courseId = r.param("courseId", "");
            JsonArray all = new JsonArray();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject m = comments.get(i).getAsJsonObject();
                if (m.get("courseId").getAsString().equals(courseId)) {
                    all.add(m);
                }
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("myScore", ratings.getOrDefault(user + "/" + courseId, 0));
            obj.addProperty("commentCount", all.size());
            obj.add("dtoList", StubServer.page(all, r));
            return StubServer.ok(obj);
        });
        server.on("api/onlinecourse/submitComment", r -> {
            JsonObject u = r.user();
            String user = uid(u);
            JsonObject c = course(r.param("courseId"));
            if (c == null) {
                return StubServer.fail(1, "课程不存在");
            }
            String key = user + "/" + c.get("id").getAsString();
            String content = r.param("content", "");
            int score = r.intParam("courseScore", 0);
            if (!ratings.containsKey(key)) {
                if (score < 1 || score > 5) {
                    return StubServer.fail(1, "请先进行评分");
                }
                ratings.put(key, score);
            } else if (content.isEmpty()) {
                return StubServer.fail(1, "请输入评价的内容");
            }
            if (!content.isEmpty()) {
                JsonObject m = new JsonObject();
                m.add("courseId", c.get("id"));
                m.addProperty("publisherId", user);
                m.addProperty("publisher", name(u));
                m.addProperty("avatar", "");
                m.addProperty("content", content);
                m.addProperty("publishTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                m.addProperty("courseScore", ratings.get(key));
                comments.add(m);
            }
            return StubServer.ok(null);
        });
        server.on("api/bonusGainItem/courseAndMapGainBonus", r -> {
            String user = uid(r.user());
            JsonObject c = course(r.param("sourceId"));
            if (c == null || !c.get("bonus").getAsBoolean()) {
                return StubServer.fail(1, "该课程没有红包");
            }
            if (!bonusTaken.computeIfAbsent(user, k -> new HashSet<>()).add(c.get("id").getAsString())) {
                return StubServer.fail(1, "红包已领取");
            }
            String money = c.get("money").getAsString();
            JsonObject account = account(user);
            account.addProperty("unreleasedMoney", new java.math.BigDecimal(account.get("unreleasedMoney").getAsString())
                    .add(new java.math.BigDecimal(money)).toPlainString());
            JsonObject obj = new JsonObject();
            obj.addProperty("money", money);
            return StubServer.ok(obj);
        });
        server.on("solr/search", r -> {
            r.user();
            String word = r.param("commonName", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : courses) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("name").getAsString().contains(word)) {
                    JsonObject hit = new JsonObject();
                    hit.addProperty("id", c.get("id").getAsString());
                    hit.add("commonName", c.get("name"));
                    hit.addProperty("commonType", "course");
                    found.add(hit);
                }
            }
            for (JsonElement e : seed.getAsJsonArray("search")) {
                if (e.getAsJsonObject().get("commonName").getAsString().contains(word)) {
                    found.add(e);
                }
            }
            return StubServer.list(StubServer.page(found, r));
        });
        server.on("api/person/getMyExamList", r -> {
            r.user();
            JsonArray all = seed.getAsJsonArray("exams");
            int size = r.intParam("page_size", 10);
            JsonObject obj = new JsonObject();
            obj.addProperty("totalRecord", all.size());
            obj.addProperty("totalPage", (all.size() + size - 1) / size);
            obj.add("list", StubServer.page(all, r));
            return StubServer.ok(obj);
        });
        server.on("api/person/getPersonInfo", r -> {
            JsonObject u = r.user();
            JsonObject obj = account(uid(u)).deepCopy();
            obj.addProperty("userName", name(u));
            obj.add("imgUrl", u.get("user_head"));
            return StubServer.ok(obj);
        });
        server.on("api/person/financial/getUserAccount", r -> {
            JsonObject account = account(uid(r.user()));
            JsonObject obj = new JsonObject();
            for (String k : new String[]{"unreleasedMoney", "balance", "withdrawMoney"}) {
                obj.add(k, account.get(k));
            }
            return StubServer.ok(obj);
        });
    }

    // ---- the data ----------------------------------------------------------------------------

    private static String uid(JsonObject user) {
        return user.get("loginName").getAsString();
    }

    private static String name(JsonObject user) {
        return user.get("user_name").getAsString();
    }

    private JsonObject course(String id) {
        for (JsonElement e : courses) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject account(String user) {
        return accounts.computeIfAbsent(user, k -> seed.getAsJsonObject("account").deepCopy());
    }

    /** The course cards (BannerListBean / BannerListBean2) that pass, newest or oldest first (null: seed order). */
    private JsonArray cards(String user, Predicate<JsonObject> filter, Boolean ascending) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : courses) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        if (ascending != null) {
            Comparator<JsonObject> byDate = Comparator.comparing((JsonObject c) -> c.get("createdDate").getAsString());
            found.sort(ascending ? byDate : byDate.reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : found) {
            JsonObject card = new JsonObject();
            for (String k : new String[]{"id", "name", "codeName", "pic", "picUrl", "star"}) {
                card.add(k, c.get(k));
            }
            card.addProperty("hasBonus", hasBonus(user, c));
            list.add(card);
        }
        return list;
    }

    /** Whether a third-level category id lies under the given category of any level. */
    private boolean inCategory(String typeId, String categoryId) {
        return path(seed.getAsJsonArray("categories"), typeId).contains(categoryId);
    }

    private static List<String> path(JsonArray level, String typeId) {
        for (JsonElement e : level) {
            JsonObject t = e.getAsJsonObject();
            String id = t.get("id").getAsString();
            List<String> below = t.has("children") ? path(t.getAsJsonArray("children"), typeId) : new ArrayList<>();
            if (id.equals(typeId) || !below.isEmpty()) {
                below.add(id);
                return below;
            }
        }
        return new ArrayList<>();
    }

    /** wareType: "1" all, "2" document, "3" video, "4" document and video. */
    private static boolean wareMatches(String ware, String wanted) {
        switch (wanted) {
            case "2":
                return ware.equals("document");
            case "3":
                return ware.equals("video");
            case "4":
                return ware.equals("both");
            default:
                return true;
        }
    }

    /** A video the seed names by its path on this server: served there, and answered as its absolute address. */
    private static void served(StubServer server, JsonObject o, String key, byte[] video) {
        String path = o.has(key) ? o.get(key).getAsString() : "";
        if (!path.isEmpty()) {
            server.on(path, r -> video);
            o.addProperty(key, server.baseUrl() + path);
        }
    }

    /** A red packet the user has not taken yet. */
    private boolean hasBonus(String user, JsonObject c) {
        return c.get("bonus").getAsBoolean()
                && !bonusTaken.getOrDefault(user, new HashSet<>()).contains(c.get("id").getAsString());
    }

    /** CourseDetailBean: the course, the user's collect, red packet and the ratings. */
    private JsonObject detail(String user, JsonObject c) {
        String id = c.get("id").getAsString();
        JsonObject online = new JsonObject();
        for (String k : new String[]{"name", "codeName", "pic", "tegralScore", "introduction", "learningDuration"}) {
            online.add(k, c.get(k));
        }
        online.addProperty("bonus", hasBonus(user, c));
        JsonObject d = new JsonObject();
        d.add("onlineCourse", online);
        for (String k : new String[]{"studyCount", "topPlayPath", "startTime", "endTime", "lastTime", "thisStep",
                "spendTime", "thisStepClick", "catalog", "orderList"}) {
            if (c.has(k)) {
                d.add(k, c.get(k));
            }
        }
        d.addProperty("isMyCollect", collects.getOrDefault(user, new HashSet<>()).contains(id));
        d.addProperty("canHaveLicense", "license".equals(c.get("thisStep").getAsString()));
        int count = 0;
        float sum = 0;
        for (JsonElement e : comments) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("courseId").getAsString().equals(id)) {
                count++;
                sum += m.get("courseScore").getAsInt();
            }
        }
        d.addProperty("markScore", count == 0 ? 0 : sum / count);
        return d;
    }
}
