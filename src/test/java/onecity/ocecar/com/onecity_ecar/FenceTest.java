/*
 * Exercises the electronic fence features under Robolectric: the circle fence editor opened from
 * the main map, switching a saved fence off and on, alarms from reported positions and trace
 * pushes, and the station-based fence screen. Each test starts from AppHost.fresh, builds a user
 * with loggedIn or seeds BackendServer directly, and moves between screens with open and back.
 * These two replay Android's lifecycle and result delivery by hand. The requestCode field carries
 * the code captured by open to back, so back must follow the open of the same child. Results are
 * read from map overlays, BackendServer card fields, toasts and notifications.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.PlaceText;
import com.baidu.trace.LBSTraceClient;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.util.trackshow.TrackApplication;
import onecity.ocecar.com.onecity_ecar.view.activity.ElecRailActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ElectricFenceActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FenceTest {
    private static final String PHONE = "13800000008";
    private static final String MAC = "D1310100008A";
    /**
     * A bare Instrumentation is used only to invoke activity lifecycle callbacks.
     */
    private static final Instrumentation LIFE = new Instrumentation();
    /**
     * Set by open and read by back, so each back pairs with the most recent open.
     */
    private int requestCode;

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        // Statics of an earlier test's process, back to a new process's values.
        MainMapActivity.isRailing = true;
        MainMapActivity.hasRailing = true;
        // radius is a private static field, so it is reset by reflection; 100 is the starting
        // radius that several tests expect the first circle to have.
        Field radius = ElectricFenceActivity.class.getDeclaredField("radius");
        radius.setAccessible(true);
        radius.set(null, 100);
    }

    // ---- the jobs, from the app's start ----

    @Test
    public void drawAndSaveAFenceThenTurnItOn() {
        MainMapActivity main = loggedIn(true);
        main.findViewById(R.id.mainmap_btn_rail).performClick();
        ElectricFenceActivity editor = open(main);
        BaiduMap map = map(editor, R.id.ele_fence_mapview);
        // Waits for a circle centred on the card's reported latitude 39.91, then idles the main
        // looper so any pending posts settle before the radius is checked.
        AppHost.waitFor(() -> circle(map) != null && circle(map).getCenter().latitude == 39.91, 15000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, circle(map).getRadius());

        // A map click moves the centre. Typing 250 and pressing radius_cancel applies that radius,
        // and both the label and the circle are expected to follow at once.
        map.performMapClick(new LatLng(39.92, 116.41));
        editor.findViewById(R.id.rail_r).performClick();
        Dialog radius = ShadowDialog.getLatestDialog();
        ((EditText) radius.findViewById(R.id.radius_edt)).setText("250");
        radius.findViewById(R.id.radius_cancel).performClick();
        assertEquals("R: 250.0 米", ((TextView) editor.findViewById(R.id.rail_r)).getText().toString());
        assertEquals(250, circle(map).getRadius());

        editor.findViewById(R.id.bt_surerail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        AppHost.waitFor(editor::isFinishing, 15000);
        // The saved record holds latitude and longitude as strings, radius 250 and status 0, so
        // saving alone does not switch the fence on.
        assertEquals(Arrays.asList("39.92", "116.41", 250, 0), rail());

        // back delivers the editor's result, after which main shows an offer dialog naming MAC.
        // Accepting it sets railStatus 1 and draws the saved 250-metre circle on the main map.
        back(main, editor);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(MAC, ((TextView) offer.findViewById(R.id.rail_emac)).getText().toString());
        offer.findViewById(R.id.rail_danger_sure).performClick();
        AppHost.waitFor(() -> circle(map(main, R.id.bmapView)) != null, 15000);
        assertEquals(1, BackendServer.card(MAC).get("railStatus"));
        assertEquals(250, circle(map(main, R.id.bmapView)).getRadius());
        assertEquals(R.mipmap.rail_selector, background(main));
    }

    @Test
    public void leavingTheSwitchedOnFenceRaisesTheAlarmOnThePhone() {
        PushTest.media();
        MainMapActivity main = loggedIn(true);
        main.findViewById(R.id.mainmap_btn_rail).performClick();
        ElectricFenceActivity editor = open(main);
        AppHost.waitFor(() -> circle(map(editor, R.id.ele_fence_mapview)) != null, 15000);
        map(editor, R.id.ele_fence_mapview).performMapClick(new LatLng(39.92, 116.41));
        editor.findViewById(R.id.bt_surerail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        AppHost.waitFor(editor::isFinishing, 15000);
        back(main, editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.rail_danger_sure).performClick();
        AppHost.waitFor(() -> Integer.valueOf(1).equals(BackendServer.card(MAC).get("railStatus")), 15000);
        // Clears the recorded activity starts so the next checks see only launches caused by the
        // reports below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // With the default 100-metre radius around 39.92,116.41, the point 0.0005 degrees of
        // latitude north is about 56 metres away and inside, so no alarm screen may start.
        AppHost.call("/device/report", "mac=" + MAC + "&latitude=39.9205&longitude=116.41");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Moving 0.06 degrees of longitude at latitude 39.92 is about 0.06 × 111320 × cos(39.92°)
        // ≈ 5100 metres, well outside, so an alarm screen must open.
        AppHost.call("/device/report", "mac=" + MAC + "&latitude=39.92&longitude=116.47");
        Activity danger = AppHost.next(10000);
        String texts = AppHost.texts(danger);
        assertTrue(texts, texts.contains("围栏报警通知") && texts.contains(MAC) && texts.contains("车一 在 "));
        // Cancelling on the alarm screen is expected to switch the fence off on the server.
        danger.findViewById(R.id.dangerbt_cancel).performClick();
        AppHost.waitFor(() -> Integer.valueOf(0).equals(BackendServer.card(MAC).get("railStatus")), 10000);
    }

    @Test
    public void turnTheFenceOffAndOnFromTheMainMap() {
        AppHost.register(PHONE, "abc123");
        AppHost.verify(PHONE);
        AppHost.bindTrackCard(PHONE, MAC, "车一", 39.91, 116.40);
        // The fence is set to 39.92,116.41 with r=300 and switched on directly on the server, so
        // the main map draws a 300-metre circle right after login.
        AppHost.call("/onecity/ebike/v1/setRail/", "mac=" + MAC + "&lat=39.92&lon=116.41&r=300");
        AppHost.call("/onecity/ebike/v1/setRailStatus/", "mac=" + MAC + "&status=1");
        MainMapActivity main = AppHost.startLoggedIn(PHONE, "abc123");
        BaiduMap map = map(main, R.id.bmapView);
        AppHost.waitFor(() -> circle(map) != null, 15000);
        assertEquals(300, circle(map).getRadius());
        long dispatchers = AppHost.volleyDispatchers();

        main.findViewById(R.id.mainmap_btn_rail).performClick();
        TextView close = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.close_rail_tv);
        assertEquals("关闭电子围栏", close.getText().toString());
        close.performClick();
        // Waits for both the circle removal and the static isRailing to turn false, because they
        // change after the reply.
        AppHost.waitFor(() -> circle(map) == null && !MainMapActivity.isRailing, 15000);
        assertEquals(0, BackendServer.card(MAC).get("railStatus"));
        assertEquals(R.mipmap.btn_raildefault, background(main));

        main.findViewById(R.id.mainmap_btn_rail).performClick();
        TextView open = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.close_rail_tv);
        assertEquals("开启电子围栏", open.getText().toString());
        open.performClick();
        AppHost.waitFor(() -> circle(map) != null, 15000);
        assertEquals(1, BackendServer.card(MAC).get("railStatus"));
        // The reopened circle is centred on the saved fence centre, not on the card's position at
        // 39.91,116.40.
        assertEquals(39.92, circle(map).getCenter().latitude, 0);
        assertEquals(116.41, circle(map).getCenter().longitude, 0);
        assertEquals(R.mipmap.rail_selector, background(main));
        // both switches went through the queue the app already had: no new dispatcher threads
        assertEquals(dispatchers, AppHost.volleyDispatchers());

        main.findViewById(R.id.mainmap_btn_rail).performClick();
        // The editor option removes the main-map circle at once, before the editor opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.editor_rail_tv).performClick();
        assertNull(circle(map));
        assertEquals(ElectricFenceActivity.class, open(main).getClass());
    }

    @Test
    public void fenceAlertShowsOnTheMapAndInANotificationThatOpensTheMap() throws Exception {
        loggedIn(true);
        LBSTraceClient trace = fenceService();
        // A push with action 1 and time 1700000000. The expected text is built with Utils.getDate
        // from the same seconds, so the check does not depend on the time zone.
        trace.deliverPush((byte) 0x03, push(MAC, 1));
        String when = Utils.getDate(1700000000);
        AppHost.waitFor(() -> ("曼扣:车一 在 " + when + " 进入围栏").equals(ShadowToast.getTextOfLatestToast()), 10000);
        Notification n = alert();
        assertEquals("电子围栏警报", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("曼扣:车一 在 " + when + " 进入了围栏", n.extras.getString(Notification.EXTRA_TEXT));

        // Drains the recorded starts so that AppHost.next after send returns the activity the
        // notification opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        n.contentIntent.send();
        assertEquals(MainMapActivity.class, AppHost.next(10000).getClass());
    }

    @Test
    public void stationFenceSavesTheSelectedStationsAndClearRemovesThem() throws Exception {
        loggedIn(true);
        ElecRailActivity rail = stationScreen(MAC);
        BaiduMap map = map(rail, R.id.elec_rail_mapview);
        // With min 1, stations returns at least two markers. Clicking two of them marks the first
        // with the clicked icon and draws a two-point line.
        List<Marker> stations = stations(map, 1);
        map.performMarkerClick(stations.get(0));
        map.performMarkerClick(stations.get(1));
        assertEquals(R.mipmap.station_click_icon, stations.get(0).getIcon().getResourceId());
        assertEquals(2, line(map).getPoints().size());
        rail.findViewById(R.id.elec_rail_btn_ok).performClick();
        AppHost.waitFor(rail::isFinishing, 10000);
        assertEquals("设置电子围栏成功", ShadowToast.getTextOfLatestToast());
        // bsMacs is expected in click order; station maps each marker back to its id through the
        // CSV.
        assertEquals(Arrays.asList(station(stations.get(0)), station(stations.get(1))), BackendServer.card(MAC).get("bsMacs"));
        // The screen shown after saving is expected to carry mac_address for the same card.
        Activity back = AppHost.next(10000);
        assertEquals(MAC, back.getIntent().getStringExtra("mac_address"));

        ElecRailActivity again = stationScreen(MAC);
        again.findViewById(R.id.elec_rail_btn_clear).performClick();
        AppHost.waitFor(again::isFinishing, 10000);
        assertEquals("清除电子围栏成功", ShadowToast.getTextOfLatestToast());
        // Clear leaves bsMacs as an empty list and returns to MainMapActivity.
        assertEquals(new ArrayList<>(), BackendServer.card(MAC).get("bsMacs"));
        assertEquals(MainMapActivity.class, AppHost.next(10000).getClass());
    }

    @Test
    public void addressSearchMovesTheStationMapToTheChosenPlace() {
        loggedIn(true);
        ElecRailActivity rail = stationScreen(MAC);
        BaiduMap map = map(rail, R.id.elec_rail_mapview);
        stations(map, 1);
        ((EditText) rail.findViewById(R.id.search_view_et_input)).setText("天安门广场");
        rail.findViewById(R.id.search_view_btn_search).performClick();
        ListView tips = (ListView) rail.findViewById(R.id.search_view_lv_tips);
        // The tip list must show exactly one entry, and it must differ from PlaceText.address at
        // the phone's position, so an entry for the starting spot cannot satisfy the wait.
        AppHost.waitFor(() -> tips.getVisibility() == View.VISIBLE && tips.getCount() == 1
                && !tips.getItemAtPosition(0).equals(PlaceText.address(39.9042, 116.4074)), 10000);
        String place = (String) tips.getItemAtPosition(0);
        shadowOf(tips).performItemClick(0);
        LatLng target = map.getMapStatus().target;
        // Choosing the tip moves the map target to the place the tip names, and the tip list is
        // hidden.
        assertEquals(place, PlaceText.address(target.latitude, target.longitude));
        assertEquals(View.GONE, tips.getVisibility());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void radiusFollowsTheSeekBarAndTheDialogKeepsTo20To2000Metres() {
        MainMapActivity main = loggedIn(true);
        main.findViewById(R.id.mainmap_btn_rail).performClick();
        ElectricFenceActivity editor = open(main);
        BaiduMap map = map(editor, R.id.ele_fence_mapview);
        AppHost.waitFor(() -> circle(map) != null, 15000);
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar seek = (SeekBar) editor.findViewById(R.id.seek_bar);
        TextView label = (TextView) editor.findViewById(R.id.rail_r);
        // The expected labels are 200 metres after ten presses right from the starting position,
        // 20 metres after ten back, and the circle is expected to follow each press.
        key(seek, KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertEquals("R: 200.0 米", label.getText().toString());
        assertEquals(200, circle(map).getRadius());
        key(seek, KeyEvent.KEYCODE_DPAD_LEFT, 10);
        assertEquals("R: 20.0 米", label.getText().toString());
        assertEquals(20, circle(map).getRadius());

        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText typed = (EditText) dialog.findViewById(R.id.radius_edt);
        // An empty field gets the range prompt, while 19 and 2001, each just outside 20–2000, get
        // the range error; the dialog stays open every time.
        for (String bad : new String[]{"", "19", "2001"}) {
            typed.setText(bad);
            dialog.findViewById(R.id.radius_cancel).performClick();
            assertEquals(bad.isEmpty() ? "请输入围栏的半径,有效范围20-2000米" : "围栏半径有效范围20-2000米,请重新输入!",
                    ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // 2000, the upper bound, is accepted: the dialog closes, seek progress goes to 100 and the
        // circle gets radius 2000.
        typed.setText("2000");
        dialog.findViewById(R.id.radius_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(100, seek.getProgress());
        assertEquals(2000, circle(map).getRadius());

        // Reset removes the circle and asks for a radius again; 500 updates only the label, and a
        // toast asks for a centre because none is chosen yet.
        editor.findViewById(R.id.rail_reset).performClick();
        assertNull(circle(map));
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.radius_edt)).setText("500");
        reset.findViewById(R.id.radius_cancel).performClick();
        assertEquals("请选择围栏中心点,在屏幕上选取一点，确定围栏中心。", ShadowToast.getTextOfLatestToast());
        assertEquals("R: 500.0 米", label.getText().toString());
        assertNull(circle(map));
    }

    @Test
    public void withoutACentreNothingIsSavedAndLeavingReturnsNoFence() {
        // loggedIn(false) binds the card without a position, so the editor opens with no centre.
        MainMapActivity main = loggedIn(false);
        main.findViewById(R.id.mainmap_btn_rail).performClick();
        ElectricFenceActivity editor = open(main);
        // Waits a fixed 3 seconds so a late centre would have time to appear before the test
        // checks that none did.
        long until = System.currentTimeMillis() + 3000;
        AppHost.waitFor(() -> System.currentTimeMillis() > until, 5000);
        assertNull(circle(map(editor, R.id.ele_fence_mapview)));
        editor.findViewById(R.id.bt_surerail).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_cancel).performClick();
        assertEquals("请圈定围栏再点击确定保存", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // A null railLatitude on the server shows that nothing was saved.
        assertNull(BackendServer.card(MAC).get("railLatitude"));

        // The back press shows the leave dialog, and confirming it finishes the editor.
        editor.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("退出后将不会保存您上述操作", ((TextView) leave.findViewById(R.id.dialog_tv)).getText().toString());
        leave.findViewById(R.id.tv_cancel).performClick();
        assertTrue(editor.isFinishing());
        back(main, editor);
        // Returning to main must show no new dialog such as the offer, because no fence was saved.
        assertTrue(ShadowDialog.getLatestDialog() == leave);
    }

    @Test
    public void alertsNameLeavingAndSkipUnknownCardsOtherPushesAndBadMessages() throws Exception {
        loggedIn(true);
        LBSTraceClient trace = fenceService();
        String when = Utils.getDate(1700000000);
        // Action 2 produces the leaving wording in both the toast and the notification.
        trace.deliverPush((byte) 0x03, push(MAC, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("曼扣:车一 在 " + when + " 离开围栏", ShadowToast.getTextOfLatestToast());
        assertEquals("曼扣:车一 在 " + when + " 离开了围栏", alert().extras.getString(Notification.EXTRA_TEXT));

        // A push for an unknown card and a push of type 0x01 must leave the last toast and
        // notification unchanged.
        trace.deliverPush((byte) 0x03, push("D131019999", 1));
        trace.deliverPush((byte) 0x01, push(MAC, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("曼扣:车一 在 " + when + " 离开了围栏", alert().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("曼扣:车一 在 " + when + " 离开围栏", ShadowToast.getTextOfLatestToast());

        // A body that is not JSON is shown verbatim inside the generic toast.
        trace.deliverPush((byte) 0x03, "fence?");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("轨迹服务推送接口消息 [消息内容 : fence?]", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationsToggleTheLineClosesOnSaveAndFailuresStay() throws Exception {
        loggedIn(true);
        ElecRailActivity rail = stationScreen(MAC);
        BaiduMap map = map(rail, R.id.elec_rail_mapview);
        // With min 2, at least three markers come back. Clicking s1 a second time deselects it and
        // restores its icon, and with one station selected no line is drawn.
        List<Marker> s = stations(map, 2);
        map.performMarkerClick(s.get(0));
        map.performMarkerClick(s.get(1));
        map.performMarkerClick(s.get(1));
        assertEquals(R.mipmap.station_unclick_icon, s.get(1).getIcon().getResourceId());
        assertNull(line(map));
        map.performMarkerClick(s.get(1));
        map.performMarkerClick(s.get(2));
        assertEquals(3, line(map).getPoints().size());
        // OK closes the polyline by repeating the first point: three points become four, last
        // equal to first, and this is checked before the server reply.
        rail.findViewById(R.id.elec_rail_btn_ok).performClick();
        List<LatLng> closed = line(map).getPoints();
        assertEquals(4, closed.size());
        assertEquals(closed.get(0), closed.get(3));
        AppHost.waitFor(rail::isFinishing, 10000);
        assertEquals(Arrays.asList(station(s.get(0)), station(s.get(1)), station(s.get(2))), BackendServer.card(MAC).get("bsMacs"));

        // For this card, OK with nothing selected gives a toast; after selecting two stations the
        // save is expected to fail and the screen to stay.
        ElecRailActivity other = stationScreen("D131019999");
        BaiduMap otherMap = map(other, R.id.elec_rail_mapview);
        other.findViewById(R.id.elec_rail_btn_ok).performClick();
        assertEquals("未选择覆盖物", ShadowToast.getTextOfLatestToast());
        List<Marker> t = stations(otherMap, 1);
        otherMap.performMarkerClick(t.get(0));
        otherMap.performMarkerClick(t.get(1));
        other.findViewById(R.id.elec_rail_btn_ok).performClick();
        AppHost.waitFor(() -> "设置电子围栏失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(other.isFinishing());
    }

    @Test
    public void stationsArriveOnTheMainThreadAndAFailedClearForgetsThem() {
        // No login is done here, so this card's clear is expected to fail.
        ElecRailActivity rail = stationScreen("D131019999");
        BaiduMap map = map(rail, R.id.elec_rail_mapview);
        List<Marker> s = stations(map, 1);
        assertFalse(AppHost.parkedIn(ElecRailActivity.class.getName()));
        map.performMarkerClick(s.get(0));
        map.performMarkerClick(s.get(1));
        rail.findViewById(R.id.elec_rail_btn_clear).performClick();
        AppHost.waitFor(() -> "清除电子围栏失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // the user drags the map back over the same stations
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9043, 116.4075)));
        stations(map, 1);
        rail.findViewById(R.id.elec_rail_btn_ok).performClick();
        assertEquals("未选择覆盖物", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSeekBarDrawsNoCircleBeforeThereIsACentre() {
        MainMapActivity main = loggedIn(false);
        main.findViewById(R.id.mainmap_btn_rail).performClick();
        ElectricFenceActivity editor = open(main);
        // Three presses from the start give a 60-metre label, but with no centre no circle is
        // drawn.
        key((SeekBar) editor.findViewById(R.id.seek_bar), KeyEvent.KEYCODE_DPAD_RIGHT, 3);
        assertEquals("R: 60.0 米", ((TextView) editor.findViewById(R.id.rail_r)).getText().toString());
        assertNull(circle(map(editor, R.id.ele_fence_mapview)));
    }

    @Test
    public void stayingAfterCancelKeepsTheRadius() {
        MainMapActivity main = loggedIn(true);
        main.findViewById(R.id.mainmap_btn_rail).performClick();
        ElectricFenceActivity editor = open(main);
        BaiduMap map = map(editor, R.id.ele_fence_mapview);
        AppHost.waitFor(() -> circle(map) != null && circle(map).getCenter().latitude == 39.91, 15000);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel followed by tv_sure keeps the editor open. A new centre then still gets the
        // unchanged 100-metre radius, and that radius is what gets saved.
        editor.findViewById(R.id.bt_cancelrail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        map.performMapClick(new LatLng(39.92, 116.41));
        assertEquals(100, circle(map).getRadius());
        editor.findViewById(R.id.bt_surerail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        AppHost.waitFor(editor::isFinishing, 15000);
        assertEquals(Arrays.asList("39.92", "116.41", 100, 0), rail());
    }

    @Test
    public void aCardUnboundElsewhereCentresOnThePhoneAndItsFailedSaveIsShown() {
        MainMapActivity main = loggedIn(true);
        // The phone's last known position is set to 39.95,116.45, and the card's state is changed
        // on the server. The editor is then expected to centre on the phone, and its save to fail.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.95);
        here.setLongitude(116.45);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        AppHost.call("/onecity-api/v2/updateBuckleState", "account=" + PHONE + "&mac=" + MAC + "&type=1");
        main.findViewById(R.id.mainmap_btn_rail).performClick();
        ElectricFenceActivity editor = open(main);
        BaiduMap map = map(editor, R.id.ele_fence_mapview);
        AppHost.waitFor(() -> circle(map) != null && circle(map).getCenter().latitude == 39.95, 15000);
        editor.findViewById(R.id.bt_surerail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Taken right after the confirm, this is the saving dialog, which must be closed once the
        // failure toast shows.
        Dialog saving = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> "保存失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(saving.isShowing());
        assertFalse(editor.isFinishing());
    }

    // ---- helpers ----

    /** A verified user with one track card (at a reported position or none) on the main map, cards loaded. */
    private MainMapActivity loggedIn(boolean withPosition) {
        AppHost.register(PHONE, "abc123");
        AppHost.verify(PHONE);
        if (withPosition) {
            AppHost.bindTrackCard(PHONE, MAC, "车一", 39.91, 116.40);
        } else {
            // tranceBinding binds the card with a car number but no reported position.
            AppHost.call("/onecity-api/v2/tranceBinding", "account=" + PHONE + "&mac=" + MAC + "&nickname=车一&carnumber=123");
        }
        MainMapActivity main = AppHost.startLoggedIn(PHONE, "abc123");
        // A non-null static currentOneCityMacAddress is taken as the sign that the cards have
        // loaded.
        AppHost.waitFor(() -> MainMapActivity.currentOneCityMacAddress != null, 15000);
        return main;
    }

    /** The app starts a screen over from: as Android does, from is paused and stopped first. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from) {
        // peek leaves the recorded start in place. If from made no start for a result, the peek
        // gives null and reading requestCode throws.
        requestCode = shadowOf(from).peekNextStartedActivityForResult().requestCode;
        LIFE.callActivityOnPause(from);
        LIFE.callActivityOnStop(from);
        return (T) AppHost.next(10000);
    }

    /** child has finished: to comes back to the front and gets child's result. */
    private void back(Activity to, Activity child) {
        // Restart, start, result, then resume: the result reaches to before it resumes, as on a
        // device.
        LIFE.callActivityOnRestart(to);
        LIFE.callActivityOnStart(to);
        shadowOf(to).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        LIFE.callActivityOnResume(to);
    }

    /** The user presses a direction key on the seek bar, times times. */
    private static void key(SeekBar seek, int code, int times) {
        for (int i = 0; i < times; i++) {
            // Only key-down events are sent, each handled directly by the seek bar as one step.
            seek.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        }
    }

    private static BaiduMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    /**
     * Returns the first Circle overlay or null; the tests expect at most one circle on a map.
     */
    private static Circle circle(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Circle) {
                return (Circle) o;
            }
        }
        return null;
    }

    /**
     * Returns the first Polyline overlay or null.
     */
    private static Polyline line(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                return (Polyline) o;
            }
        }
        return null;
    }

    private static int background(Activity main) {
        // Compares the background by the resource id it was created from.
        return shadowOf(main.findViewById(R.id.mainmap_btn_rail).getBackground()).getCreatedFromResId();
    }

    /** The card's fence on the stand-in: latitude, longitude, radius, status. */
    private static List<Object> rail() {
        java.util.Map<String, Object> card = BackendServer.card(MAC);
        // The order is latitude, longitude, radius, status; a missing key gives null in its place.
        return Arrays.asList(card.get("railLatitude"), card.get("railLongitude"), card.get("radii"), card.get("railStatus"));
    }

    /** Starts the fence service as Android does for the main map's startService, and returns its trace client. */
    private static LBSTraceClient fenceService() {
        Intent started;
        // Skips other started services until BaiDuFenceService; if none is queued,
        // getNextStartedService returns null and the loop throws NullPointerException.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!BaiDuFenceService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(BaiDuFenceService.class, started).create().startCommand(0, 1);
        return ((TrackApplication) RuntimeEnvironment.getApplication()).getClient();
    }

    private static String push(String person, int action) {
        // Pushes carry the fixed time 1700000000 and fence_id 1, so the texts tests expect come
        // from Utils.getDate(1700000000).
        return "{\"monitored_person\":\"" + person + "\",\"action\":" + action + ",\"time\":1700000000,\"fence_id\":1}";
    }

    private static Notification alert() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) looks up the notification posted with id 0, so a later alert with the
        // same id replaces what this returns.
        return shadowOf(nm).getNotification(0);
    }

    /** The station fence screen, which nothing opens, started with the extras it reads; the phone is at station BS0001. */
    private static ElecRailActivity stationScreen(String mac) {
        // Sets the phone's last known GPS position before the screen starts, since the screen
        // reads it when it opens.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElecRailActivity.class)
                .putExtra("mac_address", mac).putExtra("mac_pos", 0);
        ElecRailActivity rail = (ElecRailActivity) AppHost.start(intent);
        Dialog hint = ShadowDialog.getLatestDialog();
        // Dismisses the hint dialog only if one is showing and has the elec_fence_btn button, so a
        // screen without the hint is left alone.
        if (hint != null && hint.isShowing() && hint.findViewById(R.id.elec_fence_btn) != null) {
            hint.findViewById(R.id.elec_fence_btn).performClick();
        }
        return rail;
    }

    /** Waits for the station markers and returns one for each station shown (more than min). */
    private static List<Marker> stations(BaiduMap map, int min) {
        List<Marker> found = new ArrayList<>();
        // Each poll rebuilds the list from scratch, skipping the mylocation marker and any marker
        // at a position already found. It succeeds once more than min distinct stations exist.
        AppHost.waitFor(() -> {
            found.clear();
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Marker && ((Marker) o).getIcon().getResourceId() != R.mipmap.mylocation
                        && found.stream().noneMatch(m -> m.getPosition().latitude == ((Marker) o).getPosition().latitude
                        && m.getPosition().longitude == ((Marker) o).getPosition().longitude)) {
                    found.add((Marker) o);
                }
            }
            return found.size() > min;
        }, 15000);
        return found;
    }

    /** The stand-in's base station drawn by the marker. */
    private static String station(Marker m) throws Exception {
        // The CSV is read relative to the working directory. Only three-field rows count, skipping
        // comment rows and the bs_mac header. Coordinates must equal the marker's exactly, and no
        // match gives null.
        for (String line : Files.readAllLines(Paths.get("stubs/backend/stations.csv"))) {
            String[] f = line.split(",");
            if (f.length == 3 && !f[0].startsWith("#") && !f[0].equals("bs_mac")
                    && Double.parseDouble(f[1]) == m.getPosition().latitude && Double.parseDouble(f[2]) == m.getPosition().longitude) {
                return f[0];
            }
        }
        return null;
    }
}
