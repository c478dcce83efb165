/*
 * Robolectric test that reaches the about screen from the drawer with SettingsTest's setup and
 * helpers and checks the shown version text. It then checks that the call button starts nothing
 * while CALL_PHONE is denied and starts an ACTION_CALL intent once granted. Last, it checks that
 * the web link opens WebActivity with its title and a working back button.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import onecity.ocecar.com.onecity_ecar.view.activity.AboutOurActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.WebActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Before
    public void setUp() throws Exception {
        new SettingsTest().setUp();
    }

    @Test
    public void aboutShowsTheVersionCallsOnlyWithPermissionAndOpensTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity about = SettingsTest.fromDrawer(R.id.drawer_ll_aboutour);
        assertEquals(AboutOurActivity.class, about.getClass());
        assertTrue(AppHost.texts(about), AppHost.texts(about).contains("V 1.0\n"));

        // Draining every start so far leaves the null check after the denied click seeing only
        // what that click started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main map's permission requests
        }
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.calltelphone).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The same button is clicked again after the grant, so the permission alone separates the
        // two results.
        about.findViewById(R.id.calltelphone).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());

        Activity web = SettingsTest.open(about, R.id.web_tv, WebActivity.class);
        SettingsTest.titleAndBack(web, "官方网站");
    }
}
