/*
 * run() builds a ModelTask for one HttpParam, starts it, and waits with TestServer.await until the
 * Listener has recorded either callback. Each test then checks the data or exception the listener
 * holds. setUp calls TestServer.get() before every test, and param() turns a path into a full URL
 * under AppConfig.baseURL. The offline test runs the same request twice, first online and then
 * with no active network, so the second answer can only come from what the first left behind.
 */
package com.renrelin.frame.asyTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renrelin.frame.httpUtils.HttpParam;
import com.renrelin.frame.models.BaseModel;
import com.torriNo.genneral.config.AppConfig;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The older request path (HttpParam → ModelTask → HttpManage/HttpUtil → BaseModel.setDatas → the
 * OnFinishTaskListener) where the screens' tests don't reach it: GET parameters given with setParam,
 * an invalid token, and a cached reply read offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTaskTest {

    /** Filled by setDatas: the version and the user info read here. */
    public static class Model extends BaseModel {
        String appVersion;
        String userName;

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /** Records the one callback a task makes. */
    static class Listener implements BaseTask.OnFinishTaskListener<Object> {
        /**
         * Holds what success delivered; callers cast it to Model for MODEL requests.
         */
        Object data;
        BaseTask.RemoteTaskException exception;
        /**
         * Set by either callback; run() waits on it, so a task that never answers blocks until
         * await gives up.
         */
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
        TestServer.get();
    }

    private static Listener run(HttpParam param, Class<? extends BaseModel> cla, int returnType) {
        ModelTask task = new ModelTask(param, RuntimeEnvironment.getApplication(), cla, returnType); // raw, as the app
        Listener listener = new Listener();
        task.setOnFinishTaskListener(listener);
        task.execute();
        // Once this returns, exactly one of data or exception has been filled.
        TestServer.await(() -> listener.done);
        return listener;
    }

    private static HttpParam param(String type, String path) {
        HttpParam param = new HttpParam(type);
        param.setUrl(AppConfig.baseURL + path);
        return param;
    }

    @Test
    public void getParametersGivenWithSetParamAreSent() {
        HttpParam version = param("GET", "/api/download/version");
        // GET values given through setParam must reach the server for the expected version to come
        // back.
        version.setParam("platform", "Android");
        version.setParam("companyName", "ExampleCompany");
        assertEquals("1.0", ((Model) run(version, Model.class, BaseTask.ReturnType.MODEL).data).appVersion);
    }

    @Test
    public void anInvalidTokenFailsWithMinusOne() {
        // This test never signs in, so the user-info request carries no valid token; the failure
        // is expected to have error code "-1" and the server's LOGIN_INVALID message.
        Listener expired = run(param("POST", "/api/loginMgt/getUserInfo"), Model.class, BaseTask.ReturnType.MODEL);
        assertEquals("-1", expired.exception.getErrorCode());
        assertEquals(StubServer.LOGIN_INVALID, expired.exception.getErrorMessage());
    }

    @Test
    public void aCachedReplyIsReadWhenOffline() {
        // The first request is made signed in and online, so it gets the real user info.
        TestServer.signIn("zhangsan");
        HttpParam info = param("POST", "/api/loginMgt/getUserInfo");
        // The same param object, with local loading on, is used for both runs, so the second run
        // asks for the same cached entry.
        info.setLoadLocal(true);
        run(info, Model.class, BaseTask.ReturnType.MODEL);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline to code that checks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("张三", ((Model) run(info, Model.class, BaseTask.ReturnType.MODEL).data).userName);
    }
}
