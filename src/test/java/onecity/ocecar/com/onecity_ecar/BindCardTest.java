/*
 * Drives the card and device binding screens end to end against BackendServer, then checks both
 * the app's screens and the records BackendServer holds. Each test starts from AppHost.fresh()
 * with one registered, verified account. A screen is reached either through the app or by starting
 * it directly after login() stores the phone. The helpers are chained: a click queues an intent,
 * started() takes it from the shadow application, screen() waits for it and starts the activity,
 * and scan() feeds that scanner a camera frame holding a QR code. Scanner results are handed back
 * with scanFor(), and toast() waits for the message a background reply produces.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BiBeiDrop_Object_Activity;
import onecity.ocecar.com.onecity_ecar.view.activity.BiBeiDrop_People_Activity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindAvoidlostCardActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindFaildActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindSuccessActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindTrackCardActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.OneCityCardBindFial;
import onecity.ocecar.com.onecity_ecar.view.activity.OneCityCardBindSelect;
import onecity.ocecar.com.onecity_ecar.view.activity.OneCityCardBindSuccess;
import onecity.ocecar.com.onecity_ecar.view.activity.SubmitPhotosActivity;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;
import standin.BackendServer;

/** Scanners, bind select, track card, anti-lost pair, assist devices and the bind result screens. */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest {
    /**
     * The account every test binds to; each test class uses its own phone number.
     */
    static final String PHONE = "13800000061", PWD = "abc123";
    /**
     * Three MAC texts used as the scanned codes: CARD for the track card, PERSON and THING for the
     * person and object halves of an anti-lost pair.
     */
    static final String CARD = "D1310100006A", PERSON = "D1310100006B", THING = "D1310100006C";
    /**
     * MACs for the object device (KEYS) and the person device (GRANNY) bound from the drop
     * screens.
     */
    static final String KEYS = "D13101000063", GRANNY = "D13101000064";

    /**
     * Registers and verifies the shared account before each test, so the backend already knows it
     * before any screen is started.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        AppHost.register(PHONE, PWD);
        AppHost.verify(PHONE);
        // Grants camera, location and storage up front, so the screens' permission checks pass and
        // the scanners can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Hands the scanner's camera one NV21 preview frame, of the preview size, showing a QR code of the text. */
    static void scan(Activity scanner, String text) throws Exception {
        // The camera is read through reflection from CommonScanActivity's private field.
        // CaptureActivity scanners are passed here too, so the field is looked up on
        // CommonScanActivity, the class that declares it.
        Camera camera = (Camera) field(scanner, CommonScanActivity.class, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame is a width*height luminance plane followed by interleaved chroma at half
        // that size, so 3/2 bytes per pixel. For a 640x480 preview that is 460800 bytes, of which
        // 307200 are luminance.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All luminance is set to white and all chroma to the neutral 128, so the only dark pixels
        // are the QR modules drawn below.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // Centres the QR matrix in the preview. For 640x480 and a 300x300 matrix, left = 170 and
        // top = 90.
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                if (qr.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
        // Delivers the frame as if the camera produced it, so the scanner decodes it on its normal
        // preview path.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Clicks the button that opens the scanner, scans the text and hands the scanner's result back. */
    static void scanFor(Activity caller, int button, String text) throws Exception {
        // The click is expected to start a CaptureActivity for its result, which screen() then
        // starts.
        caller.findViewById(button).performClick();
        Activity scanner = screen(5000);
        assertEquals(CaptureActivity.class, scanner.getClass());
        scan(scanner, text);
        // Robolectric does not pass a result between activities the test created itself. The
        // scanner's request intent, result code and data are therefore handed to the caller's
        // onActivityResult by hand.
        shadowOf(caller).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    static void toast(String text) {
        // Keeps checking until the latest toast has exactly this text, within 15 s. Before any
        // toast the latest text is null, and text.equals(null) is false, so the wait goes on.
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    /** The next activity of the app it started; the system's permission requests on the way are passed over. */
    static Intent started() {
        // Drains the shadow application's queue of started intents. An intent without a component
        // (a system permission request) is skipped. The result is null once the queue is empty,
        // which lets the tests assert that nothing was opened.
        Intent next;
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Takes the next started intent and fails unless it targets the given screen; the intent is
     * returned so its extras can be checked.
     */
    static Intent opened(Class<? extends Activity> screen) {
        Intent next = started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the next activity of the app it starts and starts it. */
    static Activity screen(long timeoutMs) {
        // A one-element array carries the intent out of the lambda, since a lambda can only
        // capture effectively final locals. It holds the very intent that ended the wait.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = started()) != null, timeoutMs);
        return AppHost.start(next[0]);
    }

    /**
     * Stores the phone under the "userName" key of SaveUtil. The tests that start a screen
     * directly use this in place of logging in through the UI.
     */
    static void login(String phone) {
        SaveUtil.getInstance(RuntimeEnvironment.getApplication()).putString("userName", phone);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Binds PERSON and THING to the account as a pair directly through the backend call. Both
     * nicknames are set, and "小明" is the name the track card test later finds already taken.
     */
    private static void pair(String account, String person, String thing) {
        AppHost.call("/onecity-api/v2/buckleBinding", "account=" + account + "&mac=" + person + "&nickname=小明&sMac=" + thing + "&sNickname=书包");
    }

    @Test
    public void scannedTrackCardIsBoundWithItsPositionThenDone() throws Exception {
        // A simulated GPS fix at 39.95, 116.35. It later reaches the card record, where latitude
        // is compared as the string "39.95".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.35);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        MainMapActivity map = AppHost.startLoggedIn(PHONE, PWD);
        map.findViewById(R.id.app_main_headbar_right_iv).performClick();
        Activity scanner = screen(5000);
        assertEquals(CommonScanActivity.class, scanner.getClass());
        scan(scanner, CARD);
        Activity select = screen(5000);
        assertEquals(OneCityCardBindSelect.class, select.getClass());
        select.findViewById(R.id.bind_select_trackcard).performClick();
        Activity bind = screen(5000);
        // The track card screen has two inputs: the nickname and the e-bike frame number.
        EditText nick = bind.findViewById(R.id.bind_track_edt_nickname), frame = bind.findViewById(R.id.bind_track_edt_nickname_ebike_num);
        nick.requestFocus();
        nick.setText("电动车");
        // Moving focus off the nickname field is what triggers the availability check whose toast
        // is awaited next.
        frame.requestFocus();
        toast("电动车昵称可用");
        frame.setText("LX2024");
        bind.findViewById(R.id.bind_track_btn_scan_commit).performClick();
        Activity photos = screen(15000);
        assertEquals(SubmitPhotosActivity.class, photos.getClass());
        assertEquals(CARD, photos.getIntent().getStringExtra(SubmitPhotosActivity.MAC_ADDRESS));
        // The success toast is waited for only after the photos screen has opened, so the bind
        // reply arrives after that screen is started.
        toast("绑定成功");
        Map<String, Object> card = BackendServer.card(CARD);
        assertEquals(PHONE, card.get("account"));
        assertEquals("trace", card.get("kind"));
        assertEquals("电动车", card.get("nickName"));
        assertEquals("LX2024", card.get("carnumber"));
        // The position is sent separately from the bind, so the latitude is waited for rather than
        // asserted at once.
        AppHost.waitFor(() -> "39.95".equals(BackendServer.card(CARD).get("latitude")), 15000);
        assertEquals("电动车", SaveUtil.getInstance(RuntimeEnvironment.getApplication()).getString("bindname"));
        assertFalse(AppHost.parkedIn("onecity.ocecar.com.onecity_ecar.view.activity.OneCityCardBindSelect"));
        assertFalse(AppHost.parkedIn("onecity.ocecar.com.onecity_ecar.view.activity.BindTrackCardActivity"));

        photos.findViewById(R.id.submit_photos_btn_btnOk).performClick();
        Activity done = screen(5000);
        assertEquals(OneCityCardBindSuccess.class, done.getClass());
        assertEquals("绑定成功", text(done, R.id.onecitycard_bind_success_tv_info));
        done.findViewById(R.id.onecitycard_bind_success_btn_continue).performClick();
        // The continue button of the success screen returns to a CommonScanActivity with bind_type
        // 4608.
        assertEquals(4608, opened(CommonScanActivity.class).getIntExtra("bind_type", 0));
    }

    @Test
    public void bindSelectOpensOnlyWhatMayStillBeBound() {
        login(PHONE);
        // With the anti-lost pair already on the account, the select screen's private BindType is
        // expected to become 1 once its query returns. After that, only the track card may still
        // be bound.
        pair(PHONE, PERSON, THING);
        ActivityController<OneCityCardBindSelect> c = Robolectric.buildActivity(OneCityCardBindSelect.class).setup();
        OneCityCardBindSelect select = c.get();
        AppHost.waitFor(() -> field(select, OneCityCardBindSelect.class, "BindType").equals(1), 15000);
        select.findViewById(R.id.bind_select_avoidlostcard).performClick();
        assertNull(started());
        assertEquals("不能继续绑定", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.bind_select_trackcard).performClick();
        opened(BindTrackCardActivity.class);

        AppHost.bindTrackCard(PHONE, CARD, "电动车", 39.9, 116.4);
        // Resets the toast record so that the toast from the check rerun by pause/resume can be
        // told apart.
        ShadowToast.reset();
        c.pause().resume();
        toast("不能继续绑定");
        select.findViewById(R.id.bind_select_trackcard).performClick();
        assertNull(started());
        // The count covers every toast since the reset. A second toast after the one awaited means
        // the track card click was refused with a message, not ignored.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void trackCardChecksNameAndFrameNumberAndShowsTheFailure() {
        login(PHONE);
        pair(PHONE, PERSON, THING);
        // The screen reads the card's MAC from the "onecitymac" key, which is normally written by
        // the scan.
        SaveUtil.getInstance(RuntimeEnvironment.getApplication()).putString("onecitymac", CARD);
        Activity bind = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BindTrackCardActivity.class));
        EditText nick = bind.findViewById(R.id.bind_track_edt_nickname), frame = bind.findViewById(R.id.bind_track_edt_nickname_ebike_num);
        View commit = bind.findViewById(R.id.bind_track_btn_scan_commit);
        nick.requestFocus();
        nick.setText("小明");
        frame.requestFocus();
        // "小明" is already used by the pair from setUp, so leaving the nickname field makes the
        // screen reject it and empty the field.
        toast("小明昵称已经存在了，请重新填写");
        assertEquals("", nick.getText().toString());
        frame.setText("LX1");
        commit.performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        nick.setText("电动车");
        // "LX-1" fails the frame number format check, while "LX1" passes it later. Neither
        // rejection opens a screen.
        frame.setText("LX-1");
        commit.performClick();
        assertEquals("车架号格式不能正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // Binding another track card to the account first makes the backend refuse CARD. The
        // result is the failure screen, and no record is created for CARD.
        AppHost.bindTrackCard(PHONE, "D13101000099", "旧车", 39.9, 116.4);
        frame.setText("LX1");
        commit.performClick();
        Activity fail = screen(15000);
        assertEquals(OneCityCardBindFial.class, fail.getClass());
        // The failure screen is told through its CARDTYPE extra which kind of card failed, and it
        // shows its text from that.
        assertEquals("trackcard", fail.getIntent().getStringExtra(OneCityCardBindFial.CARDTYPE));
        assertEquals("绑定失败", text(fail, R.id.onecitycard_bind_fail_tv_info));
        toast("绑定失败:已绑定追踪卡");
        assertNull(BackendServer.card(CARD));
        fail.findViewById(R.id.onecitycard_bind_fail_btn_complete).performClick();
        opened(MainMapActivity.class);
        assertTrue(fail.isFinishing());
    }

    @Test
    public void scannedPersonAndObjectCardsAreBoundAsAPair() throws Exception {
        MainMapActivity map = AppHost.startLoggedIn(PHONE, PWD);
        map.findViewById(R.id.app_main_headbar_right_iv).performClick();
        scan(screen(5000), PERSON);
        screen(5000).findViewById(R.id.bind_select_avoidlostcard).performClick();
        Activity bind = screen(5000);
        assertEquals(BindAvoidlostCardActivity.class, bind.getClass());
        // Both halves are scanned through CaptureActivity for a result. The people button's text
        // changes to "扫描成功" once its code has come back.
        scanFor(bind, R.id.bind_avoidlost_card_people_btn_scan, PERSON);
        scanFor(bind, R.id.bind_avoidlost_card_object_btn_scan, THING);
        assertEquals("扫描成功", text(bind, R.id.bind_avoidlost_card_people_btn_scan));
        ((EditText) bind.findViewById(R.id.bind_avoidlost_card_people_et_nickname)).setText("小明");
        ((EditText) bind.findViewById(R.id.bind_avoidlost_card_object_et_nickname)).setText("书包");
        TextView submit = bind.findViewById(R.id.tv_headbar_save);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        Activity photos = screen(15000);
        assertEquals(SubmitPhotosActivity.class, photos.getClass());
        assertEquals(PERSON, photos.getIntent().getStringExtra(SubmitPhotosActivity.MAC_ADDRESS));
        // The photos screen is opened for the person card of the pair, with CARDTYPE set to
        // avoidlostcard.
        assertEquals("avoidlostcard", photos.getIntent().getStringExtra(SubmitPhotosActivity.CARDTYPE));
        assertEquals("小明", BackendServer.card(PERSON).get("nickName"));
        // In the pair, the person card is stored with type 1 and the object card with type 0.
        assertEquals(1, BackendServer.card(PERSON).get("type"));
        assertEquals("书包", BackendServer.card(THING).get("nickName"));
        assertEquals(0, BackendServer.card(THING).get("type"));
        assertFalse(AppHost.parkedIn("onecity.ocecar.com.onecity_ecar.view.activity.BindAvoidlostCardActivity"));
    }

    @Test
    public void antiLostPairChecksNamesAndCardsAndShowsTheFailure() throws Exception {
        login(PHONE);
        Activity bind = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BindAvoidlostCardActivity.class));
        EditText people = bind.findViewById(R.id.bind_avoidlost_card_people_et_nickname), object = bind.findViewById(R.id.bind_avoidlost_card_object_et_nickname);
        View submit = bind.findViewById(R.id.tv_headbar_save);
        scanFor(bind, R.id.bind_avoidlost_card_people_btn_scan, PERSON);
        // Submit stays hidden until both halves have a scanned card, so it appears only after the
        // second scan.
        assertEquals(View.GONE, submit.getVisibility());
        // The same card is scanned into both halves, to reach the same-card refusal below.
        scanFor(bind, R.id.bind_avoidlost_card_object_btn_scan, PERSON);
        assertEquals(View.VISIBLE, submit.getVisibility());
        people.setText("小明");
        object.setText("书包");
        submit.performClick();
        // The checks run in this order: same card, then equal names, then an empty name. Each
        // assertion changes one input so that the next check is the first to fail.
        assertEquals("不能提交同一张一城卡", ShadowToast.getTextOfLatestToast());
        object.setText("小明");
        submit.performClick();
        assertEquals("名字不能相同", ShadowToast.getTextOfLatestToast());
        object.setText("");
        submit.performClick();
        assertEquals("昵称都不能为空", ShadowToast.getTextOfLatestToast());

        scanFor(bind, R.id.bind_avoidlost_card_object_btn_scan, THING);
        // A second account binds PERSON as its track card, so submitting the pair fails on the
        // backend. THING is never stored as a result.
        AppHost.register("13800000062", PWD);
        AppHost.bindTrackCard("13800000062", PERSON, "别人的", 39.9, 116.4);
        object.setText("书包");
        submit.performClick();
        Activity fail = screen(15000);
        assertEquals(OneCityCardBindFial.class, fail.getClass());
        assertEquals("防丢卡绑定失败", text(fail, R.id.onecitycard_bind_fail_tv_info));
        assertNull(BackendServer.card(THING));
        fail.findViewById(R.id.onecitycard_bind_fail_btn_continue).performClick();
        // Continue on this failure screen returns to a CommonScanActivity with bind_type 4608,
        // just as after a success.
        assertEquals(4608, opened(CommonScanActivity.class).getIntExtra("bind_type", 0));
    }

    @Test
    public void aFrameWithoutACodeKeepsTheScannerOpen() throws Exception {
        Activity scanner = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonScanActivity.class));
        Camera camera = (Camera) field(scanner, CommonScanActivity.class, "camera");
        // A zeroed 640x480 NV21 frame holds no code. The scanner must keep previewing and must not
        // open anything.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertTrue(shadowOf(camera).isPreviewing());
        assertNull(started());
    }

    /** Names the device on a drop screen, scans it and returns the screen the bind leads to. */
    private static Activity dropAndScan(Activity drop, int name, int button, String nickname, String mac) throws Exception {
        ((EditText) drop.findViewById(name)).setText(nickname);
        drop.findViewById(button).performClick();
        Activity scanner = screen(15000);
        assertEquals(CaptureActivity.class, scanner.getClass());
        // The drop screen passes the typed nickname to the scanner as the "bibei_nickname" extra,
        // and the bind uses it after the scan.
        assertEquals(nickname, scanner.getIntent().getStringExtra("bibei_nickname"));
        scan(scanner, mac);
        // The screen that follows the scan is either the success screen or the failure screen,
        // depending on the backend's reply.
        return screen(15000);
    }

    @Test
    public void objectThenPersonDeviceAreBoundUntilNoneIsLeft() throws Exception {
        login(PHONE);
        Activity drop = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BiBeiDrop_Object_Activity.class));
        Activity done = dropAndScan(drop, R.id.bibei_drop_object_et_bibei_nickname, R.id.bibei_drop_object_btn_scan, "钥匙", KEYS);
        assertEquals(BindSuccessActivity.class, done.getClass());
        // Devices bound from a drop screen are stored with kind "buckle". The object screen gives
        // type 0 and the person screen type 1.
        assertEquals("buckle", BackendServer.card(KEYS).get("kind"));
        assertEquals(0, BackendServer.card(KEYS).get("type"));
        assertEquals("钥匙", BackendServer.card(KEYS).get("nickName"));

        // After the object device, continue leads to the person drop screen.
        done.findViewById(R.id.bindsuccess_btn_continuebind).performClick();
        drop = screen(15000);
        assertEquals(BiBeiDrop_People_Activity.class, drop.getClass());
        done = dropAndScan(drop, R.id.bibei_drop_people_et_bibei_nickname, R.id.bibei_drop_people_btn_scan, "奶奶", GRANNY);
        assertEquals(BindSuccessActivity.class, done.getClass());
        assertEquals(1, BackendServer.card(GRANNY).get("type"));
        done.findViewById(R.id.bindsuccess_btn_continuebind).performClick();
        // With one object and one person device bound, continue is refused with a toast and opens
        // nothing.
        toast("不能继续绑定了");
        assertNull(started());
        done.findViewById(R.id.bindsuccess_btn_complete).performClick();
        opened(MainMapActivity.class);
        assertTrue(done.isFinishing());
    }

    @Test
    public void nameIsCheckedAndAFailedBindShowsTheFailureScreen() throws Exception {
        login(PHONE);
        // Setup gives the account a card already named "钥匙", and gives KEYS to another account, so
        // both the name check and the bind fail.
        AppHost.bindTrackCard(PHONE, "D13101000065", "钥匙", 39.9, 116.4);
        AppHost.register("13800000066", PWD);
        AppHost.bindTrackCard("13800000066", KEYS, "别人的", 39.9, 116.4);
        Activity drop = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BiBeiDrop_People_Activity.class));
        drop.findViewById(R.id.bibei_drop_people_btn_scan).performClick();
        // An empty nickname is refused at once, before any request is made.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) drop.findViewById(R.id.bibei_drop_people_et_bibei_nickname)).setText("钥匙");
        drop.findViewById(R.id.bibei_drop_people_btn_scan).performClick();
        // The used name is refused only after a reply, hence the wait for the toast. No scanner is
        // opened.
        toast("昵称已经被使用过，不能再使用");
        assertNull(started());

        Activity fail = dropAndScan(drop, R.id.bibei_drop_people_et_bibei_nickname, R.id.bibei_drop_people_btn_scan, "奶奶", KEYS);
        assertEquals(BindFaildActivity.class, fail.getClass());
        // The failed bind leaves KEYS with its earlier account.
        assertEquals("13800000066", BackendServer.card(KEYS).get("account"));
        fail.findViewById(R.id.bindfail_btn_continuebind).performClick();
        // Continue on the failure screen goes back to the scanner and finishes the failure screen.
        opened(CaptureActivity.class);
        assertTrue(fail.isFinishing());
    }

    /**
     * Reads a private field declared on class c, which may be a superclass of o's runtime class.
     * Reflection failures become an AssertionError, so the test fails without declaring checked
     * exceptions.
     */
    static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
