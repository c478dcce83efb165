/*
 * Tests where the app goes from SpalshActivity at start-up: the guide on a first run, the main map
 * for a saved login, a toast only when there is no network, and the login screen for a wrong or
 * missing saved password. Each test starts from AppHost.fresh() and seeds the SaveUtil keys
 * has_guide, userName and userPasswordMW to pick the path before AppHost.launch(). The guide tests
 * also check its page indicator, the start button that appears on the last page, and where that
 * button leads.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.activity.GuideActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.LoginActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
    }

    /**
     * SaveUtil is fetched on each call; values put before launch are the ones the app reads at
     * start-up.
     */
    private static SaveUtil save() {
        return SaveUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartOpensTheGuide() {
        assertEquals(SpalshActivity.class, AppHost.launch().getClass());
        assertEquals(GuideActivity.class, AppHost.next(10000).getClass());
    }

    @Test
    public void savedLoginOpensTheMainMap() {
        AppHost.register("13800000001", "abc123");
        AppHost.verify("13800000001");
        AppHost.bindTrackCard("13800000001", "D1310100001A", "车一", 39.91, 116.40);
        // The test has no assertion of its own and relies on AppHost.startLoggedIn to reach the
        // map.
        AppHost.startLoggedIn("13800000001", "abc123");
    }

    @Test
    public void noNetworkOnlyShowsAToast() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device is made to look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.launch();
        assertEquals("请先连接网络,重启应用", ShadowToast.getTextOfLatestToast());
        // Advances the main looper's clock by 5 s so any delayed navigation the splash posted
        // would run, then sleeps and idles again so work posted from background threads is also
        // handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An empty userName shows that nothing was saved as a login.
        assertTrue(save().getString("userName").isEmpty());
    }

    @Test
    public void wrongSavedPasswordOpensLoginWithAToast() {
        AppHost.register("13800000002", "abc123");
        // has_guide true skips the guide and goes straight to the saved-login check.
        save().putBoolean("has_guide", true);
        save().putString("userName", "13800000002");
        // The saved password differs from the registered "abc123" in its last character.
        save().putString("userPasswordMW", "abc124");
        AppHost.launch();
        assertEquals(LoginActivity.class, AppHost.next(15000).getClass());
        assertEquals("账号密码不匹配", ShadowToast.getTextOfLatestToast());
        // The backend account must not be marked as logged in after the rejected password.
        assertEquals(false, BackendServer.account("13800000002").get("loggedIn"));
    }

    @Test
    public void noSavedPasswordOpensLogin() {
        // A userName is saved with no userPasswordMW, which is enough to land on the login screen.
        save().putBoolean("has_guide", true);
        save().putString("userName", "13800000002");
        AppHost.launch();
        assertEquals(LoginActivity.class, AppHost.next(15000).getClass());
    }

    @Test
    public void guideShowsThreePagesAndStartsAtTheLast() {
        AppHost.launch();
        Activity guide = AppHost.next(10000);
        // Three indicator points, one for each guide page.
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.guide_point_container)).getChildCount());
        View start = guide.findViewById(R.id.guide_btn_start);
        assertEquals(View.GONE, start.getVisibility());
        ((ViewPager) guide.findViewById(R.id.splash_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
        assertTrue(guide.isFinishing());
        // has_guide is saved, so a later start skips the guide.
        assertTrue(save().getBoolean("has_guide"));
    }

    @Test
    public void guideGoesToTheMapWhenANameIsSaved() {
        AppHost.register("13800000003", "abc123");
        AppHost.verify("13800000003");
        // A saved userName without has_guide still shows the guide first; its start button then
        // leads to the map instead of the login screen.
        save().putString("userName", "13800000003");
        AppHost.launch();
        Activity guide = AppHost.next(10000);
        ((ViewPager) guide.findViewById(R.id.splash_viewpager)).setCurrentItem(2);
        guide.findViewById(R.id.guide_btn_start).performClick();
        assertEquals(MainMapActivity.class, AppHost.next(5000).getClass());
    }
}
