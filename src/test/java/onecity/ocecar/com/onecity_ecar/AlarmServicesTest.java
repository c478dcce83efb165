/*
 * Drives, under Robolectric, the background services the app starts and the lost-card pop-up,
 * against BackendServer reached over HTTP through AppHost. Each test resets in setUp, builds its
 * account and cards with AppHost.call, starts the app, and then runs the service the app should
 * have started through run, which takes its intent from Robolectric's started-services queue.
 * Timed behaviour is checked by advancing the main looper's clock with idleFor and reading
 * BackendServer's per-card counters such as positions.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import onecity.ocecar.com.onecity_ecar.comoon.ISLoseService;
import onecity.ocecar.com.onecity_ecar.model.test.TestsSrevice;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.activity.DangerActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.LostPopActivity;
import standin.BackendServer;

/** The services the main map starts: the test devices' alarm poller and the lost-card service; the lost-card pop-up. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServicesTest {
    /**
     * The same account as AlarmTest, so AlarmTest.mainMap registers the account that the lost-card
     * tests bind their buckle to.
     */
    static final String PHONE = AlarmTest.PHONE;

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        // A static field outlives a single test, and AlarmTest.mainMap waits for it to equal its
        // card, so it must start out null.
        MainMapActivity.currentOneCityMacAddress = null;
        TestsSrevice.isGos = true;
        PushTest.media();
    }

    /** Runs the service the app started, as Android does. */
    static <T extends Service> T run(Class<T> service) {
        // Drains the started-service queue in order and discards intents for other services, so
        // each call consumes those entries; the matching intent is created and given
        // onStartCommand with startId 1, as Android would do.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(service.getName()))
                return Robolectric.buildService(service, i).create().startCommand(0, 1).get();
        // Reached when the queue runs out without a match: either the app never started the
        // service or an earlier call already consumed its intent.
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    static void report(String mac, long time) {
        // Fixed coordinates for every report; only the time varies, and the alarm poller stores
        // that time as createtime, as the first test checks.
        AppHost.call("/device/report", "mac=" + mac + "&latitude=39.91&longitude=116.40&time=" + time);
    }

    @Test
    public void newerRecordOfATestDeviceOpensTheAlarmScreen() {
        String mac = "d131010000ab";
        AppHost.register(PHONE, "abc123");
        AppHost.verify(PHONE);
        AppHost.call("/onecity-api/v2/tranceBinding", "account=" + PHONE + "&mac=" + mac + "&nickname=烟感");
        long first = System.currentTimeMillis();
        // Posted before the app starts, so the poller's first poll sees this record and only
        // stores its time under createtime in the "alerts" preferences.
        report(mac, first);
        AppHost.startLoggedIn(PHONE, "abc123");
        run(TestsSrevice.class);
        // the first record after the start is only remembered
        SharedPreferences alerts = RuntimeEnvironment.getApplication().getSharedPreferences("alerts", Context.MODE_PRIVATE);
        AppHost.waitFor(() -> alerts.getLong("createtime", 0) == first, 15000);
        // Drains the started-activity queue while checking that no DangerActivity was started, so
        // AppHost.next below sees only what the newer record triggers.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertFalse(i.toString(), String.valueOf(i.getComponent()).contains("DangerActivity"));
        // 20 s later than the stored createtime, so this record counts as newer, and that is what
        // opens the alarm screen.
        report(mac, first + 20000);
        Activity danger = AppHost.next(15000);
        assertEquals(DangerActivity.class, danger.getClass());
        assertTrue(AppHost.texts(danger).contains("烟感报警：   y北京市通州区X015(张台路)"));
    }

    @Test
    public void destroyedAlarmPollerAsksNoMore() throws Exception {
        String mac = "d131010000ab";
        AppHost.register(PHONE, "abc123");
        AppHost.verify(PHONE);
        AppHost.call("/onecity-api/v2/tranceBinding", "account=" + PHONE + "&mac=" + mac + "&nickname=烟感");
        AppHost.startLoggedIn(PHONE, "abc123");
        // Destroyed right after its first start; the one-second sleep lets any poll already in
        // flight finish before the report exists.
        run(TestsSrevice.class).onDestroy();
        Thread.sleep(1000);
        report(mac, System.currentTimeMillis());
        // Five rounds of one looper second plus a real sleep give a still-running poller chances
        // to fire and its network thread time to answer.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
        }
        SharedPreferences alerts = RuntimeEnvironment.getApplication().getSharedPreferences("alerts", Context.MODE_PRIVATE);
        // 0 is getLong's default, so any poll after destruction that stored the report's time
        // would fail this.
        assertEquals(0, alerts.getLong("createtime", 0));
    }

    @Test
    public void lostCardServiceKeepsOneUploadTimerAndStopsItWhenDestroyed() throws Exception {
        MainMapActivity main = AlarmTest.mainMap(false, true);
        AppHost.call("/onecity-api/v2/buckleBinding", "account=" + PHONE + "&mac=D13101000092&nickname=人&sMac=D13101000093&sNickname=物");
        ISLoseService service = run(ISLoseService.class);
        // Four minutes leaves the first start's five-minute upload still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // a second start uploads at once, the place being known by now, and replaces the first start's timers
        service.onStartCommand(new Intent(main, ISLoseService.class), 0, 2);
        AppHost.waitFor(() -> Integer.valueOf(1).equals(BackendServer.card("D13101000092").get("positions")), 10000);
        // This extra minute would complete the first start's period; the count staying at 1 shows
        // that timer is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(2000);
        assertEquals(1, BackendServer.card("D13101000092").get("positions"));
        service.onDestroy();
        // Five more minutes after onDestroy, a full period, with still only one upload, so the
        // replacing timer stopped too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(2000);
        assertEquals(1, BackendServer.card("D13101000092").get("positions"));
    }

    @Test
    public void lostCardServiceUploadsThePhonesPlaceEveryFiveMinutes() {
        MainMapActivity main = AlarmTest.mainMap(false, true);
        AppHost.call("/onecity-api/v2/buckleBinding", "account=" + PHONE + "&mac=D13101000092&nickname=人&sMac=D13101000093&sNickname=物");
        run(ISLoseService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // No upload at four minutes; the fifth minute brings the first one, for the main card and
        // the sMac card alike.
        assertEquals(0, BackendServer.card("D13101000092").get("positions"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppHost.waitFor(() -> Integer.valueOf(1).equals(BackendServer.card("D13101000092").get("positions")), 10000);
        assertEquals(1, BackendServer.card("D13101000093").get("positions"));
    }

    static void tap(View picker, float dy) {
        // A down and an up 50 ms apart, sharing the down time, at x 10 and dy pixels below the
        // view's vertical centre.
        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() / 2f + dy;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void lostPopUpNamesTheCardsAndOffersQuietTime() {
        // Set true first so that the cancel path's reset to false can be seen at the end.
        SaveUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean("get_intent", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LostPopActivity.class).putExtra("names", "人,物");
        // addFlags changes intent itself, so the second start below reuses the flagged intent.
        Activity pop = AppHost.start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(AppHost.texts(pop).contains("您的一城卡“人,物”处于异常状态，请注意!"));
        pop.findViewById(R.id.lost_pop_tv_wr).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Runs the dialog's pending main-thread work before its views are read and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        View time = picker.findViewById(R.id.dndpickeddialog_pv_time);
        // A tap 200 px below the unit picker's centre hides the time picker.
        tap(picker.findViewById(R.id.dndpickeddialog_pv_timeunit), 200);
        assertEquals(View.GONE, time.getVisibility());
        // OK closes both the picker and the pop-up behind it.
        picker.findViewById(R.id.dndpickeddialog_btn_ok).performClick();
        assertFalse(picker.isShowing());
        assertTrue(pop.isFinishing());
        // "取消" stops the service's scans until the cards load again
        pop = AppHost.start(intent);
        pop.findViewById(R.id.lost_pop_tv_cancel).performClick();
        assertTrue(pop.isFinishing());
        assertFalse(SaveUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("get_intent"));
    }
}
