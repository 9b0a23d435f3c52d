package com.renrelin.frame.asyTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renrelin.frame.Config;
import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.models.BaseModel;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/**
 * The older request path: HttpParam → ModelTask → HttpManage/HttpUtil → BaseModel.setDatas → the
 * OnFinishTaskListener, against the login endpoints of the server stand-in, as LoginActivity and
 * CheckVersion call them.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTaskTest {

    /** Filled by setDatas: the keys of the company list, the version and the user info read here. */
    public static class Model extends BaseModel {
        String companyId;
        String companyName;
        String appVersion;
        String appPath;
        String userName;
        String upperEmployeeId;

        public void setCompany_id(String companyId) {
            this.companyId = companyId;
        }

        public void setCompany_name(String companyName) {
            this.companyName = companyName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPath(String appPath) {
            this.appPath = appPath;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUpperEmployeeId(String upperEmployeeId) {
            this.upperEmployeeId = upperEmployeeId;
        }
    }

    /** Records the one callback a task makes. */
    static class Listener implements BaseTask.OnFinishTaskListener<Object> {
        Object data;
        BaseTask.RemoteTaskException exception;
        boolean done;

        @Override
        public void success(Object data) {
            this.data = data;
            done = true;
        }

        @Override
        public void fail(BaseTask.RemoteTaskException exception) {
            this.exception = exception;
            done = true;
        }

        @Override
        public void update(int value) {
        }
    }

    @Before
    public void setUp() {
        Config.context = RuntimeEnvironment.getApplication();
        TestServer.get();
    }

    private static Listener run(HttpParam param, Class<? extends BaseModel> cla, int returnType) {
        ModelTask task = new ModelTask(param, RuntimeEnvironment.getApplication(), cla, returnType); // raw, as the app
        Listener listener = new Listener();
        task.setOnFinishTaskListener(listener);
        task.execute();
        TestServer.await(() -> listener.done);
        return listener;
    }

    private static HttpParam param(String type, String path) {
        HttpParam param = new HttpParam(type);
        param.setUrl(AppConfig.baseURL + path);
        return param;
    }

    @Test
    public void getRequestsFillModelsAndSendTheirParameters() {
        Listener companies = run(param("GET", "/api/loginMgt/getCompanyList"), Model.class, BaseTask.ReturnType.LIST);
        List<?> list = (List<?>) companies.data;
        assertEquals(2, list.size());
        assertEquals("1", ((Model) list.get(0)).companyId);
        assertEquals("ExampleCompany", ((Model) list.get(0)).companyName);

        HttpParam version = param("GET", "/api/download/version");
        version.setParam("platform", "Android");
        version.setParam("companyName", "ExampleCompany");
        Model model = (Model) run(version, Model.class, BaseTask.ReturnType.MODEL).data;
        assertEquals("1.0", model.appVersion);
        assertEquals(AppConfig.baseURL + "download/torriNo-1.0.apk", model.appPath);
    }

    @Test
    public void formPostSignsInAndAWrongPasswordFails() throws Exception {
        HttpParam login = param("POST", "/api/loginMgt/login");
        login.setParam("loginName", "zhangsan");
        login.setParam("password", "e10adc3949ba59abbe56e057f20f883e");
        login.setParam("platform", "Android");
        Listener ok = run(login, null, BaseTask.ReturnType.JSON);
        JSONObject obj = new JSONObject((String) ok.data).getJSONObject("obj");
        assertEquals("10001", obj.getString("user_id"));
        assertEquals(32, obj.getString("token").length());

        HttpParam wrong = param("POST", "/api/loginMgt/login");
        wrong.setParam("loginName", "zhangsan");
        wrong.setParam("password", "e10adc3949ba59abbe56e057f20f883f");
        Listener refused = run(wrong, null, BaseTask.ReturnType.JSON);
        assertNull(refused.data);
        assertEquals("密码有误", refused.exception.getErrorMessage());
        assertEquals("2", refused.exception.getErrorCode());
    }

    @Test
    public void theStoredTokenGoesWithTheRequestAndAnInvalidOneFailsWithMinusOne() {
        Listener expired = run(param("POST", "/api/loginMgt/getUserInfo"), Model.class, BaseTask.ReturnType.MODEL);
        assertEquals("-1", expired.exception.getErrorCode());
        assertEquals(StubServer.LOGIN_INVALID, expired.exception.getErrorMessage());

        TestServer.signIn("lisi");
        Model info = (Model) run(param("POST", "/api/loginMgt/getUserInfo"), Model.class,
                BaseTask.ReturnType.MODEL).data;
        assertEquals("李四", info.userName);
        assertEquals("E10001", info.upperEmployeeId);
    }

    @Test
    public void aCachedReplyIsReadWhenOffline() {
        TestServer.signIn("zhangsan");
        HttpParam info = param("POST", "/api/loginMgt/getUserInfo");
        info.setLoadLocal(true);
        run(info, Model.class, BaseTask.ReturnType.MODEL);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("张三", ((Model) run(info, Model.class, BaseTask.ReturnType.MODEL).data).userName);
    }
}
