/*
 * Tests the settings and help screens reached from the main map's drawer. setUp registers and
 * verifies one phone, binds a track card to it and clears MainMapActivity.isOne before each test.
 * fromDrawer logs in, opens the drawer and taps an item; open taps a row and asserts the class of
 * the next activity; titleAndBack checks the first line of text and the back icon. The helpers
 * rely on AppHost.next returning the activity started by the click just before it.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import onecity.ocecar.com.onecity_ecar.view.activity.ChangePassWord_Activity;
import onecity.ocecar.com.onecity_ecar.view.activity.CheckUpdateActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.CommonProblemActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ControlMessageActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.SettingAndHelp;
import onecity.ocecar.com.onecity_ecar.view.activity.StreetLampActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final String PHONE = "13800000011";

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        AppHost.register(PHONE, "abc123");
        AppHost.verify(PHONE);
        AppHost.bindTrackCard(PHONE, "D1310100011A", "车十一", 39.91, 116.40);
        // UpdateTest sets this static field to true before a start that expects the update offer;
        // setting it to false keeps that state out of these tests.
        MainMapActivity.isOne = false;
    }

    /** Opens the main map's drawer as a logged-in user and taps the item; returns the screen it opens. */
    static Activity fromDrawer(int item) {
        MainMapActivity map = AppHost.startLoggedIn(PHONE, "abc123");
        // Tapping the head icon opens the drawer so its items can be clicked.
        map.findViewById(R.id.app_main_headbar_left_iv_head).performClick();
        map.findViewById(item).performClick();
        return AppHost.next(5000);
    }

    static Activity open(Activity from, int row, Class<?> expected) {
        from.findViewById(row).performClick();
        Activity next = AppHost.next(5000);
        // Asserting the class here makes a row that opens the wrong screen fail at that row.
        assertEquals(expected, next.getClass());
        return next;
    }

    /** The screen shows the title and the head bar's back icon closes it. */
    static void titleAndBack(Activity screen, String title) {
        // startsWith(title + "\n") requires the title to be the whole first line of text, not only
        // a prefix of a longer line.
        assertTrue(AppHost.texts(screen), AppHost.texts(screen).startsWith(title + "\n"));
        screen.findViewById(R.id.headbar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        Activity settings = fromDrawer(R.id.drawer_ll_settingand_help);
        assertEquals(SettingAndHelp.class, settings.getClass());
        open(settings, R.id.setting_and_help_rl_comoon_problem, CommonProblemActivity.class);
        open(settings, R.id.setting_and_help_rl_comoon_message, ControlMessageActivity.class);
        open(settings, R.id.setting_and_help_rl_comoon_landlight, StreetLampActivity.class);
        // The settings screen stays open while each row is tried, so all four rows are clicked on
        // the same instance.
        open(settings, R.id.setting_and_help_rl__checkupdate, CheckUpdateActivity.class);
    }

    @Test
    public void titleOnlyScreensGoBack() {
        Activity settings = fromDrawer(R.id.drawer_ll_settingand_help);
        titleAndBack(open(settings, R.id.setting_and_help_rl_comoon_problem, CommonProblemActivity.class), "常见问题");
        titleAndBack(open(settings, R.id.setting_and_help_rl_comoon_landlight, StreetLampActivity.class), "街灯设置");
        // The lookup is scoped to the settings head bar, so it finds that bar's back icon.
        settings.findViewById(R.id.setting_and_help_headbar).findViewById(R.id.headbar_back).performClick();
        assertTrue(settings.isFinishing());
        // ChangePassWord_Activity has no row in the rows tried here, so it is started directly by
        // intent.
        titleAndBack(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ChangePassWord_Activity.class)), "修改密码");
    }
}
