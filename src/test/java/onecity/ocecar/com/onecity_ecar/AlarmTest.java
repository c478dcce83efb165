/*
 * Tests the main map's alarm button end to end under Robolectric: raising an alarm through
 * DangerInFoActivity, the live tracking offered afterwards, a tracking order that fails, and
 * revoking. mainMap sets up BackendServer with an account, a verified name, one track card with a
 * reported position and optionally an alarm on record. It then sets up Wi-Fi and an optional GPS
 * fix, logs in, and waits until the map has picked the card. raiseAlarm and track drive the
 * dialogs in order, and every step waits on toasts or backend state through AppHost.waitFor, which
 * advances the main looper while it polls.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.view.activity.DangerInFoActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import standin.BackendServer;

/** Report an alarm, the live tracking it offers, and revoking it, from the main map's alarm button. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * PHONE is also used by AlarmServicesTest; MAC is the one track card mainMap binds.
     */
    static final String PHONE = "13800000009", MAC = "D13101000091";

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        MainMapActivity.currentOneCityMacAddress = null;
    }

    /** A logged-in user with one track card at a reported position, the phone on Wi-Fi (with a GPS fix if located). */
    static MainMapActivity mainMap(boolean inAlarm, boolean located) {
        AppHost.register(PHONE, "abc123");
        AppHost.verify(PHONE);
        AppHost.bindTrackCard(PHONE, MAC, "车一", 39.91, 116.40);
        // An alarm record posted before login, so the app starts with the button already in its
        // raised state (R.mipmap.dopolice, as revokeAnAlarm checks).
        if (inAlarm) AppHost.call("/onecity/position/v1/addAlarmInfo", "mac=" + MAC + "&rState=1&address=x");
        Context app = RuntimeEnvironment.getApplication();
        // The fix is set before login; with located false there is none, and the alarm report has
        // to find the phone's place by itself.
        if (located) locate();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainMapActivity main = AppHost.startLoggedIn(PHONE, "abc123");
        // currentOneCityMacAddress becoming MAC marks the map having loaded the bound card;
        // setUp's reset keeps an earlier test's value from satisfying this.
        AppHost.waitFor(() -> MAC.equals(MainMapActivity.currentOneCityMacAddress), 15000);
        return main;
    }

    static void locate() {
        // These coordinates reappear in the card's alarmAddress as "纬度30.27412 经度120.15515".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27412);
        fix.setLongitude(120.15515);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Alarm button, "立即报警", then confirm on DangerInFoActivity; returns once the main map shows the follow-up dialog. */
    static void raiseAlarm(MainMapActivity main) {
        // One button both raises and revokes; with no alarm on record its dialog mentions 立即报警,
        // and tv_cancel is the button that goes on to DangerInFoActivity.
        main.findViewById(R.id.mainmap_btn_new_place).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dialog_tv)).getText().toString().contains("立即报警"));
        click(ask, R.id.tv_cancel);
        Activity info = AppHost.next(5000);
        assertEquals(DangerInFoActivity.class, info.getClass());
        // Lets the new activity's pending main-thread work run before relativelayout_sure is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.relativelayout_sure).performClick();
        assertTrue(info.isFinishing());
        // This toast appears once the report has been sent, so the backend checks in the callers
        // can follow directly.
        waitToast("你的车辆已经报警，请等待通知！");
    }

    static void report(double lat, double lng, long time, String extra) {
        // extra is appended to the form unchanged, for example "&address=..." to set the address
        // shown on the map.
        AppHost.call("/device/report", "mac=" + MAC + "&latitude=" + lat + "&longitude=" + lng + "&time=" + time + extra);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    static int alarmButton(Activity main) {
        // The resource the button's background was created from: R.mipmap.undo with no alarm,
        // R.mipmap.dopolice once raised.
        return shadowOf(main.findViewById(R.id.mainmap_btn_new_place).getBackground()).getCreatedFromResId();
    }

    static void waitToast(String text) {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void reportAnAlarmThenTrackTheCardLive() throws Exception {
        MainMapActivity main = mainMap(false, true);
        assertEquals(R.mipmap.undo, alarmButton(main));
        raiseAlarm(main);
        // After the report the card is flagged with isWarning 1, and alarmAddress is formatted
        // from the GPS fix set by mainMap.
        assertEquals(1, BackendServer.card(MAC).get("isWarning"));
        assertEquals("纬度30.27412 经度120.15515", BackendServer.card(MAC).get("alarmAddress"));
        assertEquals(R.mipmap.dopolice, alarmButton(main));

        // the follow-up dialog offers live tracking: the order waits on the stand-in for the card's next report
        Dialog loading = track();
        // The card's next report, carrying an address, is what the waiting order needs before the
        // tracking toast shows.
        report(39.92, 116.41, System.currentTimeMillis(), "&address=北京市东城区");
        waitToast("已经开启追踪功能");
        assertFalse(loading.isShowing());
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        AppHost.waitFor(() -> window(map).equals("北京市东城区"), 10000);
        Marker marker = null;
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) marker = (Marker) o;
        assertEquals(R.mipmap.current_place, marker.getIcon().getResourceId());
        assertEquals(39.92 - 8.5965e-05, marker.getPosition().latitude, 1e-9);
        // polled every 3 s
        report(39.93, 116.42, System.currentTimeMillis() + 1000, "&address=北京市西城区");
        AppHost.waitFor(() -> window(map).equals("北京市西城区"), 10000);
        // 15 minutes on the app's java.util.Timer: its task runs now
        Field task = MainMapActivity.class.getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(main)).run();
        waitToast("追踪功能已关闭!");
        // Closing tracking also removes the map's info window.
        AppHost.waitFor(() -> map.getInfoWindow() == null, 5000);
    }

    static String window(BaiduMap map) {
        // An empty string when there is no window, so callers can compare with equals without a
        // null check.
        return map.getInfoWindow() == null ? "" : ((TextView) map.getInfoWindow().getView().findViewById(R.id.map_pop_tv_address)).getText().toString();
    }

    /** "确定" on the follow-up dialog; returns the loading dialog once the order waits for the card. */
    static Dialog track() {
        // After dg_sure, the newest dialog is the loading dialog.
        click(ShadowDialog.getLatestDialog(), R.id.dg_sure);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在开启追踪", ((TextView) loading.findViewById(R.id.loaddialog_text)).getText().toString());
        AppHost.waitFor(AlarmTest::orderWaiting, 15000);
        return loading;
    }

    @Test
    public void trackingOrderThatFailsIsReported() {
        MainMapActivity main = mainMap(false, true);
        raiseAlarm(main);
        Dialog loading = track();
        // Posting updateBuckleState for the card while the order waits is what leads the app to
        // show the failure toast and close the loading dialog.
        AppHost.call("/onecity-api/v2/updateBuckleState", "account=" + PHONE + "&macs=" + MAC + "&type=1&interval=0");
        waitToast("开启追踪失败，请重试");
        assertFalse(loading.isShowing());
    }

    @Test
    public void withoutAnEarlierFixTheReportLocatesThePhone() {
        MainMapActivity main = mainMap(false, false);
        // The fix appears only after login, yet alarmAddress still matches, so the report reads
        // the phone's place when the alarm is raised.
        locate();
        raiseAlarm(main);
        assertEquals("纬度30.27412 经度120.15515", BackendServer.card(MAC).get("alarmAddress"));
    }

    /** The tracking order (the first since the reset) waits on the stand-in for the card. */
    static boolean orderWaiting() {
        // indexNO=1 selects the first order since AppHost.fresh reset the backend; "status":"1" in
        // the reply marks it waiting.
        return AppHost.call("/onecity/downIns/v1/getDownInstructionStatus", "mac=" + MAC + "&indexNO=1").contains("\"status\":\"1\"");
    }

    @Test
    public void revokeAnAlarm() {
        MainMapActivity main = mainMap(true, true);
        assertEquals(R.mipmap.dopolice, alarmButton(main));
        main.findViewById(R.id.mainmap_btn_new_place).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.dialog_tv)).getText().toString().contains("撤销"));
        // Confirming revokes; isWarning returns to 0 and the button goes back to R.mipmap.undo.
        click(ask, R.id.tv_cancel);
        waitToast("您的撤销申请已提交！");
        assertEquals(0, BackendServer.card(MAC).get("isWarning"));
        assertEquals(R.mipmap.undo, alarmButton(main));
    }
}
