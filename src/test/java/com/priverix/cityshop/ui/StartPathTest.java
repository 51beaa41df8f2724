/*
 * Drives the launch path: the Loading splash, the first-run pager of start adverts, the single
 * startup advert, and where each leads depending on login. setUp logs every test out, but first
 * waits for the session's first read of saved settings. Without that wait, the read could land
 * after the token is cleared and restore an earlier login. The splash helper moves the main looper
 * past the splash delay and waits for the activity to finish, so callers can read what it started
 * next.
 */
package com.priverix.cityshop.ui;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.common.widget.FirstAdvMap;
import com.priverix.cityshop.ui.login.LoginActivity;
import com.priverix.cityshop.ui_new.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** From the launcher to the main screen: splash, adverts, login gate. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * Set in setUp. The tests use it to flip the first-run flag and read it back.
     */
    private Session session;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        session = Session.get(RuntimeEnvironment.getApplication());
        waitUntil(() -> session.getProvince() != null); // its first read of the saved settings is over
        session.setToken("");
        session.setLogin(false);
        BaseApplication.loginState = false;
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so a second call on the same activity
     * sees the next one.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The splash fades in, waits a second and goes on. */
    private static Loading splash() throws Exception {
        Loading a = Robolectric.buildActivity(Loading.class).setup().get();
        // 1.5 seconds of simulated time covers the fade and the one-second wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(a::isFinishing);
        return a;
    }

    @Test
    public void theFirstRunShowsTheStartAdvertsAndLaterRunsTheStartupAdvert() throws Exception {
        // The first-run flag chooses between the start-advert pager and the startup advert.
        session.setFirst(true);
        Loading first = Robolectric.buildActivity(Loading.class).setup().get();
        // Back is swallowed while the splash runs: dispatchKeyEvent returns true and the activity
        // does not finish.
        assertTrue(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(first.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitUntil(first::isFinishing);
        Intent adverts = shadowOf(first).getNextStartedActivity();
        assertEquals(AdvertiseActivity2.class.getName(), adverts.getComponent().getClassName());
        // The pager receives three image addresses in the arraylist extra.
        assertEquals(3, adverts.getStringArrayListExtra("arraylist").size());
        // The first splash clears the flag, so the second splash goes to the startup advert.
        assertFalse(session.isFirst());
        assertEquals(AdvertiseActivity.class.getName(), next(splash()));
    }

    @Test
    public void theStartAdvertsPageToACloseButtonOnTheLastPageThenTheMainScreen() throws Exception {
        ArrayList<String> pics = new ArrayList<String>();
        // Three picture addresses served by the test server, one per pager page.
        for (String c : new String[]{"ff7f66", "66bb6a", "42a5f5"}) {
            pics.add(TestServer.get().pic("img/" + c + ".png"));
        }
        AdvertiseActivity2 a = Robolectric.buildActivity(AdvertiseActivity2.class,
                new Intent().putStringArrayListExtra("arraylist", pics)).setup().get();
        FirstAdvMap map = (FirstAdvMap) a.findViewById(R.id.advmap);
        View close = a.findViewById(R.id.button);
        assertEquals(3, map.getCount());
        assertEquals(View.GONE, close.getVisibility());
        ((ViewPager) map.getChildAt(0)).setCurrentItem(2);
        // Moving to the last of the three pages shows the close button, which was gone on the
        // first page.
        assertEquals(View.VISIBLE, close.getVisibility());
        tap(close);
        // The close button opens the main screen and finishes the pager.
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutStartAdvertsThePagerShowsTheStartupAdvertWithItsCloseButton() throws Exception {
        // Without the arraylist extra the pager loads its single image itself, so the count is
        // awaited. On that one page, which is also the last, the close button shows.
        AdvertiseActivity2 a = Robolectric.buildActivity(AdvertiseActivity2.class).setup().get();
        FirstAdvMap map = (FirstAdvMap) a.findViewById(R.id.advmap);
        waitUntil(() -> map.getCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void theStartupAdvertLeadsToTheMainScreenWhenLoggedInElseToLogin() throws Exception {
        // setUp left the user logged out, so the close button leads to login. After logIn, a back
        // press leads to the main screen and finishes the advert.
        AdvertiseActivity out = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        tap(out, R.id.button);
        assertEquals(LoginActivity.class.getName(), next(out));
        logIn(newUser());
        AdvertiseActivity in = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        in.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), next(in));
        assertTrue(in.isFinishing());
    }
}
