/*
 * Runs device-management scenarios under Robolectric. Each test seeds BackendServer through
 * AppHost calls, logs in to the main map and opens the device list from the drawer, then drives
 * the rows and dialogs. It checks the server card, the local DaoUtil store, the SaveUtil flags,
 * the trace client's fences and the toasts. Most helpers poll with 15-second limits because the
 * app's replies arrive asynchronously. The fence helpers are only used after mainMap has created
 * and started BaiDuFenceService.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.trace.LBSTraceClient;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.adapter.DeviceAdapter;
import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.model.bean.AllDeviceBean;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseMessage;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.trackshow.TrackApplication;
import onecity.ocecar.com.onecity_ecar.view.activity.ChangeOneCityCardNickNameActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DeviceActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DisconnectBiBeiActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;
import standin.BackendServer;

/** Device management: the device list, unbinding, revoking an alarm, renaming, and disconnecting an assist device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * setUp registers PHONE with PWD before every test, so any test that logs in or types a
     * password relies on this pair; CARD is the single track card most tests bind.
     */
    static final String PHONE = "13800000071", PWD = "abc123", CARD = "D1310100071A";

    /**
     * Runs before each test: it resets the app with AppHost.fresh, then registers and verifies
     * PHONE, so each test begins as a verified user that has not yet logged in.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        AppHost.register(PHONE, PWD);
        AppHost.verify(PHONE);
    }

    /** Starts the next activity the app asked for and stops the one it leaves, as Android does. */
    static Activity open(Activity from) {
        // The new activity is taken first and only then is from paused and stopped, so from stays
        // resumed while the app is still launching.
        Activity next = AppHost.next(15000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(from);
        return next;
    }

    /** The logged-in main map with the fence service Android started for it, once its first card list is stored. */
    static MainMapActivity mainMap() {
        // Robolectric does not run services on its own. The loop drains every queued startService
        // request and creates and starts only BaiDuFenceService, with flags 0 and start id 1,
        // dropping any other.
        MainMapActivity map = AppHost.startLoggedIn(PHONE, PWD);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(BaiDuFenceService.class.getName())) {
                Robolectric.buildService(BaiDuFenceService.class, started).create().startCommand(0, 1);
            }
        }
        // Both SaveUtil flags set is the point these tests treat as the first card list being
        // stored; the unbind tests later expect them cleared or kept.
        AppHost.waitFor(() -> save().getBoolean("get_intent") && save().getBoolean("has_bind"), 15000);
        return map;
    }

    /**
     * Opens the device list from the drawer item and returns once exactly rows rows are laid out.
     */
    static DeviceActivity deviceList(MainMapActivity map, int rows) {
        map.findViewById(R.id.drawer_ll_device).performClick();
        DeviceActivity list = (DeviceActivity) open(map);
        waitRows(list, rows);
        return list;
    }

    static void waitRows(Activity list, int rows) {
        ListView lv = list.findViewById(R.id.device_listview);
        // Both counts must match: row() searches laid-out child views, so an adapter count alone
        // could match before the ListView has built those views.
        AppHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() == rows, 15000);
    }

    /**
     * Only laid-out children are searched, so a row whose mac text differs or has not been laid
     * out yet ends in AssertionError.
     */
    static View row(Activity list, String mac) {
        ListView lv = list.findViewById(R.id.device_listview);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            if (mac.equals(((TextView) r.findViewById(R.id.device_track_tv_mac)).getText().toString())) return r;
        }
        throw new AssertionError("no row for " + mac);
    }

    static SaveUtil save() {
        return SaveUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    static long localCards() {
        // This is the number of card records in the DaoUtil store; the unbind tests expect it to
        // reach 0 only when the server accepted the unbind.
        return DaoUtil.getInstance(RuntimeEnvironment.getApplication()).getDao().count();
    }

    static void toast(String text) {
        // Polls because the toast follows a server reply; only the latest toast is compared, so a
        // later toast can hide an earlier one.
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    /**
     * Posts a createFence message on the default EventBus with a JSON body for a 200-metre circle
     * at 39.91,116.40, created by mac for PHONE; the code 10003 is passed as it stands.
     */
    static void fence(String mac) {
        EventBus.getDefault().post(new BaseMessage(10003, "createFence", "{\"type\":0,\"creator\":\"" + mac
                + "\",\"latitude\":\"39.91\",\"longitude\":\"116.40\",\"account\":\"" + PHONE + "\",\"radius\":200}"));
    }

    /** The fences the trace stand-in keeps, by id. */
    @SuppressWarnings("unchecked")
    static Map<Integer, Object> fences() {
        try {
            // Reads the private fences field of the application's LBSTraceClient by reflection;
            // any reflective failure is rethrown as AssertionError, so callers need not declare a
            // checked exception.
            Field f = LBSTraceClient.class.getDeclaredField("fences");
            f.setAccessible(true);
            return (Map<Integer, Object>) f.get(((TrackApplication) RuntimeEnvironment.getApplication()).getClient());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void deleteRow(Activity list, String mac) {
        // The delete icon only shows in edit mode, so callers press tv_headbar_save first; the
        // mode persists, so the second delete in a test needs no new press.
        row(list, mac).findViewById(R.id.device_track_iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // "确定"
    }

    static void password(String pwd) {
        // Assumes the password dialog is the latest dialog shown; it fills the password field and
        // presses OK.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.unite_onecitycard_dialog_et_pwd)).setText(pwd);
        d.findViewById(R.id.unite_onecitycard_btn_ok).performClick();
    }

    @Test
    public void deviceListShowsTheCardsAndBindsMore() {
        // The seed gives the card a position, a report with level 45 and an alarm with rState=1;
        // the row checks below then expect the e3 battery icon and a visible clearforpolice
        // button.
        AppHost.bindTrackCard(PHONE, CARD, "车一", 39.91, 116.40);
        AppHost.call("/device/report", "mac=" + CARD + "&latitude=39.91&longitude=116.40&level=45&time=" + System.currentTimeMillis());
        AppHost.call("/onecity/position/v1/addAlarmInfo", "mac=" + CARD + "&rState=1&address=x");
        DeviceActivity list = deviceList(mainMap(), 1);
        View r = row(list, CARD);
        assertEquals("车一", ((TextView) r.findViewById(R.id.device_track_tv_nickname)).getText().toString());
        assertEquals(R.mipmap.e3, shadowOf(((android.widget.ImageView) r.findViewById(R.id.device_track_ev_electricity)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, r.findViewById(R.id.clearforpolice).getVisibility());

        // bt_agin is expected to launch CommonScanActivity with bind_type 4608 and to finish the
        // list.
        list.findViewById(R.id.bt_agin).performClick();
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(4608, scan.getIntExtra("bind_type", 0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void unbindAsksThePasswordAndClearsTheCardItsFenceAndTheBindFlags() {
        AppHost.bindTrackCard(PHONE, CARD, "车一", 39.91, 116.40);
        MainMapActivity map = mainMap();
        fence(CARD);
        // One fence and at least one local card exist before unbinding, so the later empty checks
        // show that the unbind removed them.
        assertEquals(1, fences().size());
        assertTrue(localCards() > 0);
        DeviceActivity list = deviceList(map, 1);
        list.findViewById(R.id.tv_headbar_save).performClick(); // "编辑"
        assertEquals(View.VISIBLE, row(list, CARD).findViewById(R.id.device_track_iv_delete).getVisibility());
        deleteRow(list, CARD);

        // A wrong password keeps the password dialog open so the user can retry; the correct one
        // follows in the same dialog.
        password("wrong1");
        toast("您输入的密码不正确");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        password(PWD);
        toast("解绑成功");
        // The fence removal and the has_bind flag change after the reply, so both are polled
        // together before the one-shot checks below.
        AppHost.waitFor(() -> fences().isEmpty() && !save().getBoolean("has_bind"), 15000);
        assertNull(BackendServer.card(CARD));
        assertEquals(0, localCards());
        assertFalse(save().getBoolean("get_intent"));
        waitRows(list, 0);
        assertFalse(AppHost.parkedIn("onecity.ocecar.com.onecity_ecar.view.activity.DeviceActivity"));
    }

    @Test
    public void aLaterDeleteNeedsNoPasswordAndUnbindsThatCard() {
        String person = "D1310100072P", object = "D1310100073O";
        // Binding with both mac and sMac creates two cards, person and object, so the list shows
        // two rows.
        AppHost.call("/onecity-api/v2/buckleBinding", "account=" + PHONE + "&mac=" + person + "&nickname=人&sMac=" + object + "&sNickname=物");
        MainMapActivity map = mainMap();
        // Only object gets a fence, so unbinding person must leave the fence count at 1.
        fence(object);
        DeviceActivity list = deviceList(map, 2);
        list.findViewById(R.id.tv_headbar_save).performClick();
        deleteRow(list, person);
        password(PWD);
        AppHost.waitFor(() -> BackendServer.card(person) == null, 15000);
        waitRows(list, 1);
        assertEquals(1, fences().size());

        // The password dialog from the first unbind is kept; the second delete is expected to go
        // through without a password, so that dialog must stay closed while object is removed.
        Dialog pwdDialog = ShadowDialog.getLatestDialog();
        deleteRow(list, object);
        assertFalse(pwdDialog.isShowing());
        AppHost.waitFor(() -> BackendServer.card(object) == null && fences().isEmpty(), 15000);
        waitRows(list, 0);
    }

    @Test
    public void revokeFromTheListClearsTheAlarm() {
        AppHost.bindTrackCard(PHONE, CARD, "车一", 39.91, 116.40);
        AppHost.call("/onecity/position/v1/addAlarmInfo", "mac=" + CARD + "&rState=1&address=x");
        DeviceActivity list = deviceList(mainMap(), 1);
        // The first attempt presses tv_sure, which only closes the confirm dialog and leaves the
        // list open; the second attempt presses tv_cancel, which revokes the alarm and finishes
        // the list.
        row(list, CARD).findViewById(R.id.clearforpolice).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick(); // "取消"
        assertFalse(confirm.isShowing());
        assertFalse(list.isFinishing());

        row(list, CARD).findViewById(R.id.clearforpolice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // "撤销"
        assertTrue(list.isFinishing());
        // Integer.valueOf(0).equals tolerates a missing isWarning value while the reply is
        // pending, so the wait keeps polling instead of throwing.
        AppHost.waitFor(() -> Integer.valueOf(0).equals(BackendServer.card(CARD).get("isWarning")), 15000);
    }

    @Test
    public void anUnbindTheServerRefusesKeepsTheLocalCards() {
        AppHost.bindTrackCard(PHONE, CARD, "车一", 39.91, 116.40);
        DeviceActivity list = deviceList(mainMap(), 1);
        // The card's state is changed on the server before the delete, so the unbind that follows
        // is one the server refuses; local cards and both flags must stay as they were.
        AppHost.call("/onecity-api/v2/updateBuckleState", "account=" + PHONE + "&macs=" + CARD + "&type=1&interval=0"); // by another client
        list.findViewById(R.id.tv_headbar_save).performClick();
        deleteRow(list, CARD);
        password(PWD);
        toast("解绑失败");
        assertTrue(localCards() > 0);
        assertTrue(save().getBoolean("has_bind") && save().getBoolean("get_intent"));
    }

    @Test
    public void renameFromTheRowSavesTheNameAndRefusesAnEmptyOrTakenOne() {
        String person = "D1310100072P", object = "D1310100073O";
        AppHost.call("/onecity-api/v2/buckleBinding", "account=" + PHONE + "&mac=" + person + "&nickname=人&sMac=" + object + "&sNickname=物");
        DeviceActivity list = deviceList(mainMap(), 2);
        // Clicking the nickname opens the rename screen prefilled with that card's current name.
        row(list, object).findViewById(R.id.device_track_tv_nickname).performClick();
        ChangeOneCityCardNickNameActivity rename = (ChangeOneCityCardNickNameActivity) open(list);
        EditText name = rename.findViewById(R.id.changebibeinickname_et_nickname);
        assertEquals("物", name.getText().toString());

        // The delete icon clears the field. The empty-name toast is read without waiting, so it is
        // expected before the click returns.
        rename.findViewById(R.id.changebibeinickname_iv_delete).performClick();
        rename.findViewById(R.id.tv_headbar_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // "人" is the other card's nickname, so the save is refused and the rename screen stays
        // open.
        name.setText("人");
        rename.findViewById(R.id.tv_headbar_save).performClick();
        toast("更新失败");
        assertFalse(rename.isFinishing());

        name.setText("钥匙");
        rename.findViewById(R.id.tv_headbar_save).performClick();
        toast("更新成功");
        assertEquals("钥匙", BackendServer.card(object).get("nickName"));
        assertTrue(rename.isFinishing());
        assertFalse(AppHost.parkedIn(ChangeOneCityCardNickNameActivity.class.getName()));
    }

    @Test
    public void disconnectAnAssistDeviceChecksThePasswordAndRefreshesTheBindState() {
        String mac = "D1310100074B";
        // The v1 buckleBinding with type=0 binds a single card, the one this test's adapter row
        // shows.
        AppHost.call("/onecity-api/v1/buckleBinding", "account=" + PHONE + "&mac=" + mac + "&nickname=钥匙&type=0");
        MainMapActivity map = mainMap();
        // Nothing in the app builds DeviceAdapter; its row is the only way to the disconnect screen.
        AllDeviceBean.DataBean.BucklesBean buckle = new Gson().fromJson(new Gson().toJson(BackendServer.card(mac)),
                AllDeviceBean.DataBean.BucklesBean.class);
        // A null convertView makes getView inflate a fresh row, with map serving as the context.
        View r = new DeviceAdapter(Collections.singletonList(buckle), map).getView(0, null, new ListView(map));
        assertEquals("钥匙", ((TextView) r.findViewById(R.id.device_listview_tv_nickname)).getText().toString());
        assertEquals("物", ((TextView) r.findViewById(R.id.device_listview_tv_droplocation)).getText().toString());
        r.findViewById(R.id.device_listvie_rl_bibei_disconnect).performClick();
        DisconnectBiBeiActivity disconnect = (DisconnectBiBeiActivity) open(map);
        EditText pwd = disconnect.findViewById(R.id.disconnect_et_pwd);
        View button = disconnect.findViewById(R.id.disconnect_btn_disconn);

        // The empty and wrong password toasts are read without waiting, and the server card must
        // still exist afterwards.
        button.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        pwd.setText("wrong1");
        button.performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.card(mac) != null);

        pwd.setText(PWD);
        button.performClick();
        toast("解绑成功");
        assertNull(BackendServer.card(mac));
        // String.valueOf turns a null peek into "null", so the wait keeps polling until a
        // MainMapActivity start is recorded.
        AppHost.waitFor(() -> String.valueOf(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()).contains("MainMapActivity"), 15000);
        AppHost.waitFor(() -> !save().getBoolean("has_bind"), 15000);
        assertFalse(AppHost.parkedIn("onecity.ocecar.com.onecity_ecar.view.activity.DisconnectBiBeiActivity"));
    }
}
