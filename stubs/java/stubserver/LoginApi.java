package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the server stand-in (see StubServer): sign-in and the user's account. Seeded from
 * stubs/data/login.json: the companies, the app versions per platform and company, and the users
 * (loginName, the MD5 of the password, companyId and their account fields). Every seeded user's
 * password is 123456. The admin (companyId empty) belongs to no company: it signs in for the company
 * picked from the company list.
 */
class LoginApi implements StubServer.Api {

    /** What LoginActivity compares to count a wrong password. */
    static final String WRONG_PASSWORD = "密码有误";

    private final JsonObject seed = StubServer.seed("login");

    @Override
    public void register(StubServer server) {
        server.on("api/loginMgt/getCompanyList", r -> StubServer.list(seed.getAsJsonArray("companies")));

        server.on("api/loginMgt/login", r -> {
            JsonObject user = user(r.param("loginName", ""));
            String companyId = r.param("companyId", "");
            if (user != null && text(user, "companyId").isEmpty()) {
                user = forCompany(user, companyId);
            }
            if (user == null || !companyId.isEmpty() && !companyId.equals(text(user, "companyId"))) {
                return StubServer.fail(2, "用户名不存在");
            }
            if (!text(user, "password").equalsIgnoreCase(r.param("password", ""))) {
                return StubServer.fail(2, WRONG_PASSWORD);
            }
            JsonObject obj = new JsonObject();
            for (String k : new String[]{"user_id", "user_name", "phone", "email", "idNumber", "isLecturer",
                    "isAuthUser", "isFirstLogin", "user_head"}) {
                obj.add(k, user.get(k));
            }
            obj.addProperty("token", server.login(user));
            return StubServer.ok(obj);
        });

        server.on("api/loginMgt/logout", r -> {
            r.user();
            server.sessions.remove(r.param("token"));
            return StubServer.ok(null);
        });

        server.on("api/loginMgt/getUserInfo", r -> {
            JsonObject user = signedIn(r);
            JsonObject obj = new JsonObject();
            obj.addProperty("loginId", text(user, "loginName"));
            obj.addProperty("userName", text(user, "user_name"));
            obj.addProperty("mobilePhone", text(user, "phone"));
            obj.addProperty("userMail", text(user, "email"));
            for (String k : new String[]{"user_head", "sex", "areaId", "areaName", "position", "employeeId",
                    "upperEmployeeId", "supervisor"}) {
                obj.addProperty(k, text(user, k));
            }
            return StubServer.ok(obj);
        });

        server.on("api/user/firstloginsubmit", r -> {
            JsonObject user = signedIn(r);
            if (!text(user, "user_id").equals(r.param("id"))) {
                return StubServer.fail(2, "用户信息有误");
            }
            user.addProperty("phone", r.param("phone", ""));
            user.addProperty("email", r.param("email", ""));
            user.addProperty("idNumber", r.param("idNumber", ""));
            user.addProperty("isFirstLogin", "false");
            return StubServer.ok(null);
        });

        server.on("api/loginMgt/forgotPassword", r -> {
            JsonObject user = user(r.param("loginId", ""));
            String companyId = r.param("companyId", "");
            if (user == null || !companyId.isEmpty() && !companyId.equals(text(user, "companyId"))) {
                return StubServer.fail(2, "用户名不存在");
            }
            if (text(user, "phone").isEmpty() || !text(user, "phone").equals(r.param("mobile"))) {
                return StubServer.fail(2, "手机号与账号不匹配");
            }
            return StubServer.ok(null);
        });

        server.on("api/download/version", r -> {
            for (JsonElement e : seed.getAsJsonArray("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (text(v, "platform").equals(r.param("platform"))
                        && text(v, "companyName").equals(r.param("companyName"))) {
                    JsonObject obj = v.deepCopy();
                    obj.remove("file");
                    obj.addProperty("appPath", server.baseUrl() + "download/" + text(v, "file"));
                    return StubServer.ok(obj);
                }
            }
            return StubServer.fail(2, "暂无版本信息");
        });
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            String file = text(e.getAsJsonObject(), "file");
            // the installation package: placeholder bytes, nothing installs here
            server.on("download/" + file, r -> ("APK " + file).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject user(String loginName) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (text(e.getAsJsonObject(), "loginName").equals(loginName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The admin as a user of the company picked, or null when the company list has no such company. */
    private JsonObject forCompany(JsonObject admin, String companyId) {
        for (JsonElement e : seed.getAsJsonArray("companies")) {
            if (text(e.getAsJsonObject(), "company_id").equals(companyId)) {
                JsonObject user = admin.deepCopy();
                user.addProperty("companyId", companyId);
                return user;
            }
        }
        return null;
    }

    /** The seeded user of the token (tests sign in with their own copy of the seed). */
    private JsonObject signedIn(StubServer.Request r) {
        JsonObject user = user(text(r.user(), "loginName"));
        if (user == null) {
            throw new StubServer.NotLoggedIn();
        }
        return user;
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
