/*
 * Shared helpers and tests for the main map shown after login, reused by HistoryTest through its
 * package-private statics. Every test first puts the backend into a known state with AppHost
 * calls: the account, bound cards, fences and reported positions. Only then does it call open,
 * which verifies the account, logs in, and waits until the arc menu holds its toggle plus one
 * child per card. Static state of MainMapActivity survives between tests in the JVM, so newProcess
 * resets it. SERVICES collects the services runService starts, and stopServices destroys and
 * forgets them after each test.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.model.PlaceText;
import com.vellabex.onecity.greendao.OneCity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.activity.AboutOurActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindTrackCardActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DeviceActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.IdentityVerificationActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ElectricFenceActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.PersonActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.SettingAndHelp;
import onecity.ocecar.com.onecity_ecar.view.activity.SubmitPhotosActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.ArcMenu;
import onecity.ocecar.com.onecity_ecar.view.widget.ArcMenuChildView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The main map after login: its state from the stand-in, the card menu, the marker window, location, drawer, bind and back. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    static final String PHONE = "13800000005", PWD = "abc123";
    static final String MAC1 = "D1310100005A", MAC2 = "D1310100005B", MAC3 = "D1310100005C";
    /**
     * The list is static and shared with HistoryTest; only runService adds to it and only
     * stopServices empties it.
     */
    static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @After
    public void tearDown() {
        stopServices();
    }

    // ---- helpers shared with HistoryTest ----

    /** A fresh stand-in and, as in a new process, no card chosen, no update check run yet. */
    static void newProcess() throws Exception {
        AppHost.fresh();
        // These MainMapActivity statics outlive a test's activities, so a value left by an earlier
        // test would change which card is current.
        MainMapActivity.currentOneCityMacAddress = null;
        MainMapActivity.isOne = true;
        AppHost.register(PHONE, PWD);
    }

    static void stopServices() {
        // Each collected service is destroyed before the list is cleared, so no service runs into
        // the next test.
        for (ServiceController<?> s : SERVICES) s.destroy();
        SERVICES.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The account's track card MAC1 "车一", reported at (39.91, 116.40). */
    static void trackCard() {
        AppHost.bindTrackCard(PHONE, MAC1, "车一", 39.91, 116.40);
    }

    /** The account's avoid-lost pair MAC2 "车二" at (39.95, 116.45) and MAC3 "车三" at (39.99, 116.49). */
    static void cardPair() {
        // MAC2 is bound with MAC3 as its partner. Together with MAC1 from trackCard, they take
        // menu indices 0, 1 and 2, in the order the tests tap them.
        AppHost.call("/onecity-api/v2/buckleBinding", "account=" + PHONE + "&mac=" + MAC2 + "&nickname=车二&sMac=" + MAC3 + "&sNickname=车三");
        AppHost.call("/device/report", "mac=" + MAC2 + "&latitude=39.95&longitude=116.45");
        AppHost.call("/device/report", "mac=" + MAC3 + "&latitude=39.99&longitude=116.49");
    }

    /** The verified account logged in, on its main map with its cards in the menu. */
    static MainMapActivity open(int cards) {
        AppHost.verify(PHONE);
        MainMapActivity a = AppHost.startLoggedIn(PHONE, PWD);
        // Child 0 of the arc menu is its toggle, so open(3) waits for four children. It also waits
        // for the saved "has_bind" flag, so the map's card loading has finished.
        AppHost.waitFor(() -> arc(a).getChildCount() == 1 + cards && SaveUtil.getInstance(a).getBoolean("has_bind"), 15000);
        // forget the permission requests
        shadowOf(app()).clearNextStartedActivities();
        return a;
    }

    /** Opens the drawer with its button; no frame is drawn here, so its slide is stepped as drawn frames would. */
    static void openDrawer(Activity a) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        a.findViewById(R.id.app_main_headbar_left_iv_head).performClick();
        settle(drawer, true);
    }

    static void settle(DrawerLayout drawer, boolean open) {
        // Each poll calls computeScroll to step the drawer's settle animation by hand. Without it,
        // isDrawerOpen would never change, and the wait would fail after 5 seconds.
        AppHost.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START) == open;
        }, 5000);
    }

    /** Runs the service the app started, as Android would; fails if the app did not start it. */
    static void runService(Class<? extends Service> c) {
        Intent i;
        // Started services are taken from the queue one by one. Those of other classes are
        // consumed and dropped, so a second call for the same class fails.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) {
                // The service is created and given one start command with flags 0 and start id 1,
                // then kept for stopServices.
                SERVICES.add(Robolectric.buildService(c, i).create().startCommand(0, 1));
                return;
            }
        }
        throw new AssertionError(c.getSimpleName() + " not started");
    }

    static ArcMenu arc(Activity a) {
        return a.findViewById(R.id.mainmap_arcmenu);
    }

    static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    static List<Marker> markers(Activity a) {
        // Only Marker overlays are kept, so fence Circles on the same map are not counted.
        return map(a).getOverlays().stream().filter(o -> o instanceof Marker).map(o -> (Marker) o).collect(Collectors.toList());
    }

    /** Opens the card menu and taps the card at index i. */
    static void tapCard(Activity a, int i) {
        // Tapping the toggle opens the menu. Card i sits one child further on because child 0 is
        // the toggle.
        arc(a).getChildAt(0).performClick();
        arc(a).getChildAt(i + 1).performClick();
    }

    static Intent nextStarted() {
        // The one-slot array carries the found intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] i = new Intent[1];
        // the system's permission screens are skipped
        AppHost.waitFor(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i[0].getAction()), 15000);
        return i[0];
    }

    /** Runs the main looper for a while. */
    static void idle(long ms) {
        // The condition turns true only by the clock, so the wait simply runs the main looper for
        // ms milliseconds. The timeout adds 5 seconds of margin.
        long end = System.currentTimeMillis() + ms;
        AppHost.waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
    }

    static void gpsFix(double lat, double lng) {
        // The fix is installed as the GPS provider's last known location, stamped with the current
        // time, for the map's locate button to read.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    // ---- J0: open after login ----

    @Test
    public void openLoadsStateCardsServiceAliasAndChecksUpdateOnce() {
        // The backend reports version 9.9 with an empty package, so the map's update check finds a
        // newer version.
        BackendServer.setNewestVersion("9.9", "新版", new byte[0]);
        trackCard();
        MainMapActivity a = open(1);
        assertEquals(View.GONE, a.findViewById(R.id.mainmap_rl_unbind_shade).getVisibility());
        // Opening stores each card in the local database, here one row with MAC1 and its nickname.
        List<OneCity> rows = DaoUtil.getInstance(a).getDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(MAC1, rows.get(0).getMac_address());
        assertEquals("车一", rows.get(0).getName());
        runService(BaiDuFenceService.class);
        // Running the service sets the push alias to the account's phone number.
        assertEquals(PHONE, JPushInterface.getAlias());
        AppHost.waitFor(() -> ShadowToast.showedToast("有新版本"), 15000);
        // a second map of the same process does not ask again
        ShadowToast.reset();
        MainMapActivity again = (MainMapActivity) AppHost.start(new Intent(a, MainMapActivity.class));
        // Two children means the toggle plus the one card, so the second map has finished its own
        // loading before the idle check.
        AppHost.waitFor(() -> arc(again).getChildCount() == 2, 15000);
        idle(2000);
        assertFalse(ShadowToast.showedToast("有新版本"));
    }

    @Test
    public void withoutRealNameGoesToIdentityVerification() {
        // The account is never verified here, so the map sends the user to identity verification
        // and finishes.
        MainMapActivity a = AppHost.startLoggedIn(PHONE, PWD);
        assertEquals(IdentityVerificationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // the toast is posted to the main thread after the start
        AppHost.waitFor(() -> ShadowToast.showedToast("您没有实名认证，请实名认证！"), 5000);
    }

    @Test
    public void withoutCardTheUnboundShadeStays() {
        AppHost.verify(PHONE);
        MainMapActivity a = AppHost.startLoggedIn(PHONE, PWD);
        // These two saved flags show that the map's startup requests have completed. The idle then
        // gives a late finish time to show.
        AppHost.waitFor(() -> SaveUtil.getInstance(a).getBoolean("has_auth") && SaveUtil.getInstance(a).getBoolean("get_intent"), 15000);
        idle(500);
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainmap_rl_unbind_shade).getVisibility());
        assertFalse(SaveUtil.getInstance(a).getBoolean("has_bind"));
        // With no card bound, the history button shows a toast and opens no calendar.
        a.findViewById(R.id.mainmap_btn_refresh).performClick();
        assertEquals("请选择防丢车辆再查轨迹", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notLoggedInTheMapFinishesWithItsToast() {
        // A push-opened broadcast for this package, sent while no one is logged in, starts the
        // main map.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "x");
        app().sendBroadcast(opened);
        Intent start = nextStarted();
        assertEquals(MainMapActivity.class.getName(), start.getComponent().getClassName());
        // Android ends an activity that finishes in onCreate without starting or resuming it.
        ActivityController<MainMapActivity> c = Robolectric.buildActivity(MainMapActivity.class, start).create();
        assertTrue(c.get().isFinishing());
        assertEquals("您尚未登陆", ShadowToast.getTextOfLatestToast());
        // Destroying the controller ends the activity that was only created.
        c.destroy();
    }

    // ---- J2: card menu ----

    @Test
    public void cardMenuMakesCardsCurrentAndDrawsThemOrTheirFence() {
        trackCard();
        cardPair();
        MainMapActivity a = open(3);
        // Opening makes the first card, MAC1, current and draws only its marker at its reported
        // position.
        assertEquals(MAC1, MainMapActivity.currentOneCityMacAddress);
        AppHost.waitFor(() -> markers(a).size() == 1, 5000);
        assertEquals(39.91, markers(a).get(0).getPosition().latitude, 1e-9);

        tapCard(a, 1);
        assertEquals(MAC2, MainMapActivity.currentOneCityMacAddress);
        // Picking card 1 saves its MAC under "mac3333" and toasts its index and nickname. It then
        // draws only that card's marker and centres the map on it.
        assertEquals(MAC2, SaveUtil.getInstance(a).getString("mac3333"));
        assertEquals("1:车二", ShadowToast.getTextOfLatestToast());
        List<Marker> m = markers(a);
        assertEquals(1, m.size());
        assertEquals(39.95, m.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.45, map(a).getMapStatus().target.longitude, 1e-9);

        // the refresh button reloads the cards: card 2's fence switched on elsewhere
        AppHost.call("/onecity/ebike/v1/setRail", "mac=" + MAC2 + "&lat=39.96&lon=116.46&r=300");
        AppHost.call("/onecity/ebike/v1/setRailStatus/", "mac=" + MAC2 + "&status=1");
        // The button reloads the cards from the backend. The wait holds until card 1's menu child
        // reports rail status "1".
        a.findViewById(R.id.imgfpoint).performClick();
        AppHost.waitFor(() -> arc(a).getChildCount() == 4 && "1".equals(((ArcMenuChildView) arc(a).getChildAt(2)).getRailStatus()), 15000);
        // With its fence now on, card 1 is drawn as a single Circle overlay with the stored centre
        // and 300 radius instead of a marker.
        tapCard(a, 1);
        assertEquals(1, map(a).getOverlays().size());
        Circle fence = (Circle) map(a).getOverlays().get(0);
        assertEquals(39.96, fence.getCenter().latitude, 1e-9);
        assertEquals(300, fence.getRadius());
    }

    @Test
    public void aPickedCardWithoutAFenceShowsAndOffersNoneOfTheFirstCardsFence() {
        trackCard();
        cardPair();
        AppHost.call("/onecity/ebike/v1/setRail", "mac=" + MAC1 + "&lat=39.92&lon=116.41&r=300");
        AppHost.call("/onecity/ebike/v1/setRailStatus/", "mac=" + MAC1 + "&status=1");
        MainMapActivity a = open(3);
        // MAC1's fence is on, so the first drawn overlay is its circle.
        assertTrue(map(a).getOverlays().get(0) instanceof Circle);
        tapCard(a, 2);
        // Card 2, MAC3, has no fence, so the rail button opens the fence editor rather than
        // reusing MAC1's.
        a.findViewById(R.id.mainmap_btn_rail).performClick();
        assertEquals(ElectricFenceActivity.class.getName(), nextStarted().getComponent().getClassName());

        ShadowToast.reset();
        // After the reload, card 2 stays picked: the toast names index 2, and the only overlay is
        // MAC3's marker at 39.99.
        a.findViewById(R.id.imgfpoint).performClick();
        AppHost.waitFor(() -> ShadowToast.showedToast("2:车三"), 15000);
        assertEquals(1, map(a).getOverlays().size());
        assertEquals(39.99, markers(a).get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void aPickedCardWhoseFenceIsStoredAtZeroOpensTheFenceEditor() {
        trackCard();
        cardPair();
        AppHost.call("/onecity/ebike/v1/setRail", "mac=" + MAC1 + "&lat=39.92&lon=116.41&r=300");
        AppHost.call("/onecity/ebike/v1/setRailStatus/", "mac=" + MAC1 + "&status=1");
        // MAC3's fence is stored at latitude 0 and longitude 0 and never switched on.
        AppHost.call("/onecity/ebike/v1/setRail", "mac=" + MAC3 + "&lat=0&lon=0&r=300");
        MainMapActivity a = open(3);
        tapCard(a, 2);
        a.findViewById(R.id.mainmap_btn_rail).performClick();
        assertEquals(ElectricFenceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- J3: marker info window ----

    @Test
    public void markerWindowNamesTheCardOfTheTappedMarker() {
        trackCard();
        cardPair();
        MainMapActivity a = open(3);
        tapCard(a, 1);
        // Tapping the marker opens a window with the card's nickname and a yyyy-MM-dd HH:mm:ss
        // time. Tapping the map at the same point closes it.
        map(a).performMarkerClick(markers(a).get(0));
        View w = map(a).getInfoWindow().getView();
        assertEquals("昵称:  车二", ((TextView) w.findViewById(R.id.adress)).getText().toString());
        assertTrue(((TextView) w.findViewById(R.id.date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        map(a).performMapClick(markers(a).get(0).getPosition());
        assertNull(map(a).getInfoWindow());

        // a new map opened for card 2 (as the fence list opens it, with the MAC) draws card 2; its marker names card 2
        MainMapActivity again = (MainMapActivity) AppHost.start(new Intent(a, MainMapActivity.class).putExtra("mac_address", MAC2));
        AppHost.waitFor(() -> markers(again).size() == 1, 15000);
        map(again).performMarkerClick(markers(again).get(0));
        assertEquals("昵称:  车二", ((TextView) map(again).getInfoWindow().getView().findViewById(R.id.adress)).getText().toString());
        assertEquals(MAC2, MainMapActivity.currentOneCityMacAddress);
    }

    // ---- J1: phone location ----

    @Test
    public void locateCentresOnThePhoneAndFetchesTheCityMapOnWifiOnly() {
        trackCard();
        MainMapActivity a = open(1);
        // After the fix, the locate button centres the map on the phone at zoom 19 and saves the
        // address for those coordinates under "user_address".
        gpsFix(25.5, 101.5);
        a.findViewById(R.id.mainmap_btn_state).performClick();
        AppHost.waitFor(() -> map(a).getMapStatus().target.latitude == 25.5, 5000);
        MapStatus s = map(a).getMapStatus();
        assertEquals(101.5, s.target.longitude, 1e-9);
        assertEquals(19f, s.zoom, 0f);
        assertEquals(PlaceText.address(25.5, 101.5), SaveUtil.getInstance(a).getString("user_address"));
        String city = PlaceText.city(25.5, 101.5);
        // Without Wi-Fi, the phone's city is not downloaded for offline use.
        assertFalse(offline(city));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active Wi-Fi connection is installed, so the second locate also fetches the city's
        // offline map.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        a.findViewById(R.id.mainmap_btn_state).performClick();
        AppHost.waitFor(() -> offline(city), 5000);
    }

    private static boolean offline(String city) {
        // A city counts as downloaded when any offline update entry carries its name.
        for (MKOLUpdateElement e : new MKOfflineMap().getAllUpdateInfo()) {
            if (city.equals(e.cityName)) return true;
        }
        return false;
    }

    // ---- J10: drawer ----

    /** The user's picture, as the profile screen uploads it: a 7 x 5 JPEG. */
    private static void uploadAvatar() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 7 x 5 RGB image is encoded as JPEG, so its width later identifies it in the
        // drawer.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String b = "----avatar";
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/unify-api/uploadUserLogo").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The body is multipart form data with an "account" field and a "file" part holding the
        // JPEG, closed by the boundary with two trailing dashes.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"account\"\r\n\r\n" + PHONE + "\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(jpeg.toByteArray());
            out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request. HttpURLConnection throws an IOException here if
        // the server answers with an error status.
        c.getInputStream().close();
    }

    @Test
    public void drawerShowsTheUserAndOpensItsScreens() throws Exception {
        // The nickname is set with the MD5 of the password as the account's credential.
        AppHost.call("/unify-api/updateUserInfo", "account=" + PHONE + "&loginpwd=" + Utils.getMd5String(PWD) + "&nickName=小明");
        uploadAvatar();
        trackCard();
        MainMapActivity a = open(1);
        openDrawer(a);
        assertEquals("小明", ((TextView) a.findViewById(R.id.drawer_tv_person_nickname)).getText().toString());
        ImageView avatar = a.findViewById(R.id.drawer_circle_avator);
        // The drawer's avatar counts as loaded only once its bitmap is 7 pixels wide, the size
        // uploaded above.
        AppHost.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 7, 15000);

        // The two arrays run in parallel: tapping items[i] must start screens[i].
        int[] items = {R.id.drawer_circle_avator, R.id.drawer_ll_device, R.id.drawer_ll_settingand_help, R.id.drawer_ll_aboutour};
        Class<?>[] screens = {PersonActivity.class, DeviceActivity.class, SettingAndHelp.class, AboutOurActivity.class};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // This item opens no screen and only shows a toast.
        a.findViewById(R.id.lotteryticket).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    // ---- J13: back ----

    @Test
    public void backClosesTheDrawerThenGoesHome() {
        trackCard();
        MainMapActivity a = open(1);
        openDrawer(a);
        // The first back press only closes the open drawer, starting nothing and leaving the map
        // alive.
        a.onBackPressed();
        settle(a.findViewById(R.id.drawer_layout), false);
        assertFalse(a.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The second back press starts the home screen and finishes the map.
        a.onBackPressed();
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClosedMapLetsGoOfTheScreenLockAndThePushes() {
        trackCard();
        MainMapActivity a = open(1);
        // setup creates, starts and resumes a second map, which takes a wake lock and registers
        // itself in the static jpSendMsgEnd.
        ActivityController<MainMapActivity> c = Robolectric.buildActivity(MainMapActivity.class, new Intent(a, MainMapActivity.class)).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        AppHost.waitFor(() -> arc(c.get()).getChildCount() == 2, 15000);
        assertTrue(lock.isHeld());
        assertSame(c.get(), MainMapActivity.jpSendMsgEnd);
        // Pausing, stopping and destroying the map must release the wake lock and clear the static
        // reference.
        c.pause().stop().destroy();
        assertFalse(lock.isHeld());
        assertNull(MainMapActivity.jpSendMsgEnd);
    }

    // ---- after a bind ----

    @Test
    public void aNewlyBoundCardIsDrawnWhereTheBindSavedItAndItsWindowNamesIt() {
        cardPair();
        // Only the pair is bound so far, so open waits for three children. The bind below makes it
        // four.
        MainMapActivity a = open(2);
        gpsFix(30.27, 120.15);
        // the scanner hands the card's MAC to the bind screen
        Activity bind = AppHost.start(new Intent(a, BindTrackCardActivity.class).putExtra("onecitymac", MAC1));
        // The short idle lets the bind screen finish its startup before its fields are filled.
        idle(300);
        ((EditText) bind.findViewById(R.id.bind_track_edt_nickname)).setText("车一");
        ((EditText) bind.findViewById(R.id.bind_track_edt_nickname_ebike_num)).setText("ABC123");
        bind.findViewById(R.id.bind_track_btn_scan_commit).performClick();
        Activity photos = AppHost.next(15000);
        assertEquals(SubmitPhotosActivity.class, photos.getClass());
        // Committing the bind sets the "bindcard" flag, and the return to the map clears it again.
        assertTrue(SaveUtil.getInstance(a).getBoolean("bindcard"));
        photos.findViewById(R.id.submit_photos_btn_btnOk).performClick();
        Activity done = AppHost.next(15000);
        done.findViewById(R.id.onecitycard_bind_success_btn_complete).performClick();
        MainMapActivity back = (MainMapActivity) AppHost.next(15000);
        AppHost.waitFor(() -> arc(back).getChildCount() == 4 && !SaveUtil.getInstance(back).getBoolean("bindcard"), 15000);
        // The new card's marker is titled "2", its menu index. It sits at the GPS fix the phone
        // had when bound, not at a reported position.
        Marker drawn = markers(back).stream().filter(m -> "2".equals(m.getTitle())).findFirst().get();
        assertEquals(30.27, drawn.getPosition().latitude, 1e-9);
        assertEquals(120.15, drawn.getPosition().longitude, 1e-9);
        map(back).performMarkerClick(drawn);
        assertEquals("昵称:  车一", ((TextView) map(back).getInfoWindow().getView().findViewById(R.id.adress)).getText().toString());
        assertEquals(MAC1, MainMapActivity.currentOneCityMacAddress);
    }
}
