package com.torriNo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.torriNo.testsupport.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher: without a stored token it opens the login, with one the main screen, also for a link of a kind
 * it has no screen for.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashScreenActivityTest {

    @Test
    public void withoutATokenTheLauncherOpensTheLogin() {
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        assertTrue(flash.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withATokenItOpensTheMainScreenEvenForAnUnknownLink() {
        TestServer.signIn("lisi");
        FlashScreenActivity flash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
        assertTrue(flash.isFinishing());
        assertEquals(MainActivityGroup.class.getName(),
                shadowOf(flash).getNextStartedActivity().getComponent().getClassName());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torrino://course?id=101"));
        flash = Robolectric.buildActivity(FlashScreenActivity.class, link).setup().get();
        assertTrue(flash.isFinishing());
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
        assertEquals(link.getData(), next.getData());
    }
}
