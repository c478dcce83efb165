package onecity.ocecar.com.onecity_ecar;

import static onecity.ocecar.com.onecity_ecar.BindCardTest.login;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.scan;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.screen;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.started;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BiBeiDrop_Object_Activity;
import onecity.ocecar.com.onecity_ecar.view.activity.BiBeiDrop_People_Activity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindFaildActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindSuccessActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import standin.BackendServer;

/** Assist devices: named on the drop screens, scanned by CaptureActivity, bound, then the success or failure screen. */
@RunWith(RobolectricTestRunner.class)
public class AssistDeviceTest {
    static final String PHONE = "13800000063", PWD = "abc123", KEYS = "D13101000063", GRANNY = "D13101000064";

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        AppHost.register(PHONE, PWD);
        login(PHONE);
    }

    /** Names the device on a drop screen, scans it and returns the screen the bind leads to. */
    private static Activity dropAndScan(Activity drop, int name, int button, String nickname, String mac) throws Exception {
        ((EditText) drop.findViewById(name)).setText(nickname);
        drop.findViewById(button).performClick();
        Activity scanner = screen(15000);
        assertEquals(CaptureActivity.class, scanner.getClass());
        assertEquals(nickname, scanner.getIntent().getStringExtra("bibei_nickname"));
        scan(scanner, mac);
        return screen(15000);
    }

    @Test
    public void objectThenPersonDeviceAreBoundUntilNoneIsLeft() throws Exception {
        Activity drop = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BiBeiDrop_Object_Activity.class));
        Activity done = dropAndScan(drop, R.id.bibei_drop_object_et_bibei_nickname, R.id.bibei_drop_object_btn_scan, "钥匙", KEYS);
        assertEquals(BindSuccessActivity.class, done.getClass());
        Map<String, Object> keys = BackendServer.card(KEYS);
        assertEquals(PHONE, keys.get("account"));
        assertEquals("buckle", keys.get("kind"));
        assertEquals(0, keys.get("type"));
        assertEquals("钥匙", keys.get("nickName"));

        done.findViewById(R.id.bindsuccess_btn_continuebind).performClick();
        drop = screen(15000);
        assertEquals(BiBeiDrop_People_Activity.class, drop.getClass());
        done = dropAndScan(drop, R.id.bibei_drop_people_et_bibei_nickname, R.id.bibei_drop_people_btn_scan, "奶奶", GRANNY);
        assertEquals(BindSuccessActivity.class, done.getClass());
        assertEquals(1, BackendServer.card(GRANNY).get("type"));
        done.findViewById(R.id.bindsuccess_btn_continuebind).performClick();
        toast("不能继续绑定了");
        assertNull(started());
        done.findViewById(R.id.bindsuccess_btn_complete).performClick();
        assertEquals(MainMapActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(done.isFinishing());
    }

    @Test
    public void nameIsCheckedAndAFailedBindShowsTheFailureScreen() throws Exception {
        AppHost.bindTrackCard(PHONE, "D13101000065", "钥匙", 39.9, 116.4);
        AppHost.register("13800000066", PWD);
        AppHost.bindTrackCard("13800000066", KEYS, "别人的", 39.9, 116.4);
        Activity drop = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BiBeiDrop_People_Activity.class));
        drop.findViewById(R.id.bibei_drop_people_btn_scan).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) drop.findViewById(R.id.bibei_drop_people_et_bibei_nickname)).setText("钥匙");
        drop.findViewById(R.id.bibei_drop_people_btn_scan).performClick();
        toast("昵称已经被使用过，不能再使用");
        assertNull(started());

        Activity fail = dropAndScan(drop, R.id.bibei_drop_people_et_bibei_nickname, R.id.bibei_drop_people_btn_scan, "奶奶", KEYS);
        assertEquals(BindFaildActivity.class, fail.getClass());
        assertEquals("13800000066", BackendServer.card(KEYS).get("account"));
        fail.findViewById(R.id.bindfail_btn_continuebind).performClick();
        assertEquals(CaptureActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(fail.isFinishing());
    }
}
