package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in (see StubServer): the main screens. The home page (banners, the user's
 * project ranking, the icon grid with the user's counts, recommended and new courses of the curriculum
 * seed), the badge counts of the tabs and the home page (a message type read drops its count), the
 * reminder and to-do counts that the app's service polls, the
 * channel and store lists of an incentive activity, the entries published for one of its stores and the
 * receipt images uploaded for it (kept here, the images served back). Seeded from stubs/data/main.json
 * (per user by loginName) and the courses of curriculum.json.
 */
class MainApi implements StubServer.Api {

    private final JsonObject seed = StubServer.seed("main");
    private final JsonArray courses = StubServer.seed("curriculum").getAsJsonArray("courses");
    private final JsonArray published = new JsonArray();

    @Override
    public void register(StubServer server) {
        server.on("api/index/indexIcon", r -> {
            JsonObject mine = mine(r);
            JsonObject counts = mine.has("iconCounts") ? mine.getAsJsonObject("iconCounts") : new JsonObject();
            JsonArray icons = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("icons")) {
                JsonObject icon = e.getAsJsonObject().deepCopy();
                String type = icon.get("type").getAsString();
                icon.addProperty("count", counts.has(type) ? counts.get(type).getAsInt() : 0);
                icons.add(icon);
            }
            JsonObject obj = new JsonObject();
            obj.add("bannerList", seed.getAsJsonArray("banners"));
            obj.addProperty("bannerCount", seed.getAsJsonArray("banners").size());
            obj.add("projectList", mine.has("projects") ? mine.getAsJsonArray("projects") : new JsonArray());
            obj.add("iconList", icons);
            obj.add("recommentCourseList", courses("recommended"));
            obj.add("newCourseList", courses("isNewCourse"));
            return StubServer.ok(obj);
        });
        server.on("api/message/list", r -> {
            JsonObject mine = mine(r);
            return StubServer.list(mine.has("messages") ? mine.getAsJsonArray("messages") : new JsonArray());
        });
        server.on("api/message/hasRead", r -> {
            JsonObject mine = mine(r);
            boolean all = "1".equals(r.param("isAll"));
            for (JsonElement e : mine.has("messages") ? mine.getAsJsonArray("messages") : new JsonArray()) {
                JsonObject message = e.getAsJsonObject();
                if (all || message.get("type").getAsString().equals(r.param("msgType"))) {
                    message.addProperty("count", 0);
                }
            }
            return StubServer.ok(null);
        });
        server.on("api/index/getStudyData", r -> StubServer.ok(part(mine(r), "study")));
        server.on("app/appMessage!getRedDot.action", r -> StubServer.ok(part(mine(r), "redDot")));
        server.on("app/query!getPushNum.action", r -> StubServer.ok(part(mine(r), "pushNum")));
        server.on("app/query!getIcoNumForAdroid.action", r -> StubServer.ok(part(mine(r), "icoNum")));
        server.on("api/activityBox/getCountBy", r -> {
            JsonObject mine = mine(r);
            return StubServer.ok(new JsonPrimitive(mine.has("activityBox") ? mine.get("activityBox").getAsInt() : 0));
        });

        // ---- the channels and stores of an incentive activity ----
        server.on("api/channelStore/getAllChannel", r -> {
            r.user();
            String search = r.param("channel", "");
            JsonArray names = new JsonArray();
            for (JsonElement e : stores(r.param("incentiveActivityId", ""))) {
                JsonPrimitive channel = e.getAsJsonObject().getAsJsonPrimitive("channel");
                if (channel.getAsString().contains(search) && !names.contains(channel)) {
                    names.add(channel);
                }
            }
            return StubServer.list(names);
        });
        server.on("api/channelStore/getStoreByChannel", r -> {
            r.user();
            String channel = r.param("channel", "");
            String search = r.param("store", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : stores(r.param("incentiveActivityId", ""))) {
                JsonObject store = e.getAsJsonObject();
                if (store.get("channel").getAsString().equals(channel) && store.get("store").getAsString().contains(search)) {
                    found.add(store);
                }
            }
            return StubServer.list(found);
        });
        server.on("api/incentiveActivity/goPublish", r -> {
            String login = r.user().get("loginName").getAsString();
            JsonObject entry = null;
            for (JsonElement e : stores(r.param("incentiveActivityId", ""))) {
                JsonObject store = e.getAsJsonObject();
                if (store.get("channel").getAsString().equals(r.param("channel"))
                        && store.get("store").getAsString().equals(r.param("store"))) {
                    entry = store.deepCopy();
                }
            }
            if (!"1".equals(r.param("type")) && !"2".equals(r.param("type"))) {
                return StubServer.fail(2, "发布类型有误");
            }
            if (entry == null) {
                return StubServer.fail(2, "该门店不在活动的渠道中");
            }
            entry.addProperty("id", StubServer.nextId("publish"));
            entry.addProperty("incentiveActivityId", r.param("incentiveActivityId"));
            entry.addProperty("type", r.param("type"));
            entry.addProperty("loginName", login);
            published.add(entry);
            return StubServer.ok(entry);
        });
        server.on("api/incentiveActivity/uploadImg", r -> {
            r.user();
            byte[] image = r.parts.getOrDefault("image", new byte[0]);
            if (image.length == 0) {
                return StubServer.fail(2, "请选择回执图片");
            }
            List<String> values = new ArrayList<>();
            for (String k : new String[]{"incentiveActivityId", "messageType", "objectType", "objectId"}) {
                values.add(r.param(k, ""));
                if (values.get(values.size() - 1).isEmpty()) {
                    return StubServer.fail(2, "回执缺少" + k);
                }
            }
            String path = "upload/receipt/" + String.join("-", values) + ".png";
            server.on(path, x -> image);
            JsonObject obj = new JsonObject();
            obj.addProperty("url", server.baseUrl() + path);
            return StubServer.ok(obj);
        });
    }

    /** The signed-in user's part of the seed (empty for a user the seed does not name). */
    private JsonObject mine(StubServer.Request r) {
        String login = r.user().get("loginName").getAsString();
        JsonObject users = seed.getAsJsonObject("users");
        return users.has(login) ? users.getAsJsonObject(login) : new JsonObject();
    }

    private static JsonObject part(JsonObject mine, String name) {
        return mine.has(name) ? mine.getAsJsonObject(name) : new JsonObject();
    }

    /** The first courses of the curriculum that have the flag, as {id, pic, name}. */
    private JsonArray courses(String flag) {
        JsonArray list = new JsonArray();
        for (JsonElement e : courses) {
            JsonObject c = e.getAsJsonObject();
            if (c.get(flag).getAsInt() == 1 && list.size() < seed.get("homeCourses").getAsInt()) {
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                row.add("pic", c.get("pic"));
                row.add("name", c.get("name"));
                list.add(row);
            }
        }
        return list;
    }

    private JsonArray stores(String activityId) {
        for (JsonElement e : seed.getAsJsonArray("incentiveActivities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(activityId)) {
                return e.getAsJsonObject().getAsJsonArray("stores");
            }
        }
        return new JsonArray();
    }
}
