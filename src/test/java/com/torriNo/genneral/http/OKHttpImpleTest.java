/*
 * Sends a lecture-list request with no one signed in, so the server replies that the login is
 * invalid. An anonymous LectureListPresenter subclass overrides onNotLogged to raise a flag. The
 * test waits for both completeRefresh and that flag, then checks that setLectureData never ran and
 * that the login-invalid message was toasted.
 */
package com.torriNo.genneral.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torriNo.clsRoomTraining.activity.iview.ILectureListView;
import com.torriNo.clsRoomTraining.models.LectureListBean;
import com.torriNo.clsRoomTraining.presenter.LectureListPresenter;
import com.torriNo.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * The MVP request path with an expired login: OKHttpImple's ListCallback → MJFilter → the presenter's
 * onFalue and its not-logged-in listener (the replies that succeed are tested through the screens' presenters).
 */
@RunWith(RobolectricTestRunner.class)
public class OKHttpImpleTest {

    /** The lecturer's session list, as its presenter talks to it. */
    static class LectureListView implements ILectureListView {
        /**
         * data stays null unless setLectureData is called; completed counts the calls to
         * completeRefresh.
         */
        List<LectureListBean> data;
        int completed;

        @Override
        public Context getContext() {
            // The application context is returned, so no activity has to be built for this view.
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void setLectureData(List<LectureListBean> list) {
            data = list;
        }

        @Override
        public void completeRefresh() {
            completed++;
        }

        @Override
        public void reFreshData() {
        }
    }

    @Before
    public void setUp() {
        TestServer.get();
    }

    @Test
    public void expiredLoginOnAListReachesOnFalueAndTheNotLoggedInListener() {
        LectureListView view = new LectureListView();
        // A one-element array, because the anonymous subclass cannot assign a captured local
        // boolean but can change an array slot.
        boolean[] notLogged = {false};
        new LectureListPresenter(view) {
            @Override
            public void onNotLogged() {
                notLogged[0] = true;
            }
        }.getLectureList(1, 10);
        // Both conditions are awaited because each comes from a separate callback, and either
        // could be seen before the other has run.
        TestServer.await(() -> view.completed > 0 && notLogged[0]);

        // A null list shows the failure path never handed a list to the view.
        assertEquals(null, view.data);
        assertEquals(StubServer.LOGIN_INVALID, ShadowToast.getTextOfLatestToast());
    }
}
