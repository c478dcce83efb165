/*
 * Robolectric tests that drive the app's push handling by broadcasting JPush-style intents, then
 * check the alarm screen, the tone and vibration, dialogs, wake locks and which activities start.
 * Each test begins from AppHost.fresh() with the main map's static MAC cleared, and media()
 * installs a create listener so every MediaPlayer the app builds is recorded in players. ringing()
 * and vibrating() read that shared list and the shadow Vibrator. push() and fenceAlarm() broadcast
 * and then idle the main looper, so receivers have run before any assertion. Most tests open the
 * main map through AlarmTest.mainMap before sending a push.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import onecity.ocecar.com.onecity_ecar.model.bean.DangerMessageBean;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.mediaandvibrator.MediaAndVibrator;
import onecity.ocecar.com.onecity_ecar.view.activity.ClearDangerActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ControlMessageActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DangerActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DangerInFoActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.SettingAndHelp;
import standin.BackendServer;

/** Pushes delivered to JpReceiver as the JPush SDK does, the alarm screen they open, and its message settings. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Same MAC as AlarmTest; the setRail call, the fence push payload and the railStatus checks
     * all use it.
     */
    static final String MAC = AlarmTest.MAC;
    /**
     * Static and shared by every test in the class; media() empties it, and the create listener
     * appends each new player's shadow in creation order, so the last entry is the newest player.
     */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        // A static field outlives a single test in the same JVM, so it is reset to null to keep
        // one test's MAC from leaking into the next.
        MainMapActivity.currentOneCityMacAddress = null;
        media();
    }

    /** The alarm tone is a known asset; a player used in a state Android refuses goes to its error state, as on a phone. */
    static void media() {
        players.clear();
        // These static fields on MediaAndVibrator are reset to 0 so state left by an earlier test
        // does not carry into this one.
        MediaAndVibrator.num = 0;
        MediaAndVibrator.Vnum = 0;
        // Every data source reports a 60000 ms duration and a 0 ms preparation delay, so preparing
        // the tone succeeds immediately.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // With EMULATE, a call made in a wrong state does not throw inside the test; misuse
            // shows up as a player that is not STARTED.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    static boolean ringing() {
        // Only the newest player counts: an empty list gives false, and with two alarms an older
        // player still STARTED is not seen here.
        return !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
    }

    static boolean vibrating() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** A broadcast to the app's package with the JPush action and extras, as the SDK sends it. */
    static void push(String action, String extra, String value) {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the category and the package to the app's own package name limits delivery to
        // this app's receivers.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra(extra, value));
        // Idling afterwards runs onReceive and anything it posts to the main looper before the
        // caller asserts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity fenceAlarm() {
        // Places a rail on the backend for MAC before the push; the tests later wait for that
        // card's railStatus to go back to 0.
        AppHost.call("/onecity/ebike/v1/setRail", "mac=" + MAC + "&lat=39.91&lon=116.40&r=200");
        // A type "0" payload carrying mac, nickName and content in EXTRA_EXTRA is what makes the
        // app open DangerActivity, as the next lines check.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA,
                "{\"type\":\"0\",\"mac\":\"" + MAC + "\",\"nickName\":\"车一\",\"content\":\"车一离开了围栏\"}");
        Activity danger = AppHost.next(5000);
        assertEquals(DangerActivity.class, danger.getClass());
        return danger;
    }

    @Test
    public void twoAlarmsLeaveNoToneOnceBothAreCancelled() {
        AlarmTest.mainMap(false, true);
        Activity first = fenceAlarm();
        // A second alarm arrives while the first screen is still open, giving two DangerActivity
        // instances.
        Activity second = fenceAlarm();
        // Idle so any playback the second screen posts has started before ringing() is checked.
        idle();
        assertTrue(ringing());
        first.findViewById(R.id.dangerbt_cancel).performClick();
        second.findViewById(R.id.dangerbt_cancel).performClick();
        // Every recorded player is checked, not just the newest, because ringing() looks only at
        // the last one and a tone left by the first screen would otherwise go unnoticed.
        for (ShadowMediaPlayer player : players) {
            assertFalse(player.getState() == ShadowMediaPlayer.State.STARTED);
        }
    }

    @Test
    public void fenceAlarmRingsAndVibratesUntilCancelled() {
        AlarmTest.mainMap(false, true);
        Activity danger = fenceAlarm();
        String texts = AppHost.texts(danger);
        // The screen's full text is passed as the failure message, so a failed match shows what
        // was displayed.
        assertTrue(texts, texts.contains("围栏报警通知") && texts.contains(MAC) && texts.contains("车一离开了围栏"));
        idle();
        assertTrue(ringing());
        assertTrue(vibrating());
        danger.findViewById(R.id.dangerbt_cancel).performClick();
        assertFalse(ringing());
        assertFalse(vibrating());
        assertTrue(danger.isFinishing());
        // The backend update can land after the click returns, so the railStatus check polls for
        // up to 10000 ms.
        AppHost.waitFor(() -> Integer.valueOf(0).equals(BackendServer.card(MAC).get("railStatus")), 10000);
    }

    @Test
    public void voiceSwitchedOffOnlyVibratesAndSureOpensTheReport() {
        MainMapActivity main = AlarmTest.mainMap(false, true);
        main.findViewById(R.id.drawer_ll_settingand_help).performClick();
        Activity settings = AppHost.next(5000);
        assertEquals(SettingAndHelp.class, settings.getClass());
        settings.findViewById(R.id.setting_and_help_rl_comoon_message).performClick();
        Activity control = AppHost.next(5000);
        assertEquals(ControlMessageActivity.class, control.getClass());
        // Voice is switched off before the alarm, so the setting is already stored when fenceAlarm
        // opens DangerActivity.
        control.findViewById(R.id.btvoice).performClick();

        Activity danger = fenceAlarm();
        idle();
        assertFalse(ringing());
        assertTrue(vibrating());
        danger.findViewById(R.id.dangerbt_sure).performClick();
        assertFalse(vibrating());
        Activity info = AppHost.next(5000);
        assertEquals(DangerInFoActivity.class, info.getClass());
        // The extra keys "commitmac" and "nickename" are read exactly as spelled.
        assertEquals(MAC, info.getIntent().getStringExtra("commitmac"));
        assertEquals("车一", info.getIntent().getStringExtra("nickename"));
        AppHost.waitFor(() -> Integer.valueOf(0).equals(BackendServer.card(MAC).get("railStatus")), 10000);
    }

    @Test
    public void policeCancelledPushResetsTheAlarmButton() {
        // With these arguments the map opens with its alarm button on the dopolice icon, as the
        // next line asserts.
        MainMapActivity main = AlarmTest.mainMap(true, true);
        assertEquals(R.mipmap.dopolice, AlarmTest.alarmButton(main));
        // A type "1" payload carries only content, and the dialog shows that text verbatim.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"content\":\"交警已取消报警\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("交警已取消报警", ((TextView) dialog.findViewById(R.id.dialog_tv)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(R.mipmap.undo, AlarmTest.alarmButton(main));
        main.findViewById(R.id.mainmap_btn_new_place).performClick();
        // After the reset, tapping the new-place button gives the dialog that offers to report
        // again instead of one about an open alarm.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv)).getText().toString().contains("立即报警"));
    }

    @Test
    public void messagesWakeTheScreenAndOpenedNotificationsOpenTheMainMap() {
        // A custom message rather than a notification: it must take a wake lock and set the
        // isupdata flag.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "startupdata");
        PowerManager.WakeLock light = ShadowPowerManager.getLatestWakeLock();
        assertTrue(light.isHeld());
        assertTrue(SaveUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("isupdata"));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "一城");
        // getNextStartedActivity removes the intent from the queue as it reads it, so this is the
        // activity started by the opened notification.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainMapActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void clearDangerScreenClosesFromItsButton() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification id 7 so the test can see whether closing ClearDangerActivity leaves
        // any notification behind.
        notifications.notify(7, new Notification.Builder(app).setSmallIcon(R.mipmap.oc_icon).setContentTitle("一城").build());
        Intent intent = new Intent(app, ClearDangerActivity.class).putExtra("mes", new DangerMessageBean());
        // An empty DangerMessageBean is enough for the screen to be set up and show its close
        // button.
        ActivityController<ClearDangerActivity> screen = Robolectric.buildActivity(ClearDangerActivity.class, intent).setup();
        screen.get().findViewById(R.id.cleardanger_bt).performClick();
        assertTrue(screen.get().isFinishing());
        // The screen is driven all the way to destroy before the count, so a cancel done in any
        // step up to onDestroy is included.
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(notifications).size());
    }
}
