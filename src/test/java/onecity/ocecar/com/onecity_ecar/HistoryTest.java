/*
 * Tests a tracked card's history: the calendar, the day's stops, and their list with
 * pull-to-refresh and paging. Each test resets the backend and the app's static state through
 * MainMapTest.newProcess, binds MAC1, opens the main map, and only then runs the service the app
 * started, because runService reads the queue that opening fills. Stops are posted to the backend
 * with report before a day is picked. The picked day opens Main3Activity, whose rows are read back
 * as "time address" strings, refreshed with a simulated drag and paged with a faked scroll.
 * tearDown destroys every service collected in MainMapTest.SERVICES so none outlives its test.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static onecity.ocecar.com.onecity_ecar.MainMapTest.MAC1;
import static onecity.ocecar.com.onecity_ecar.MainMapTest.PHONE;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.model.bean.HisTrackMarkBean;
import onecity.ocecar.com.onecity_ecar.view.activity.Main3Activity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ShowHistoryPointActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.cal.CalDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A card's history: the calendar, the day's stops through the fence service, their list with refresh and more pages. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    // two days of this month other than today (the card's bind reports a point today)
    private static final LocalDate DAY, EMPTY;

    static {
        // Both days stay between the 10th and the 13th, so they exist in every month, and they
        // never equal today or each other. If today is the 10th, DAY is the 11th and EMPTY the
        // 12th. If today is the 12th, d is 10, so DAY is the 10th and EMPTY moves to the 13th.
        LocalDate today = LocalDate.now();
        int d = today.getDayOfMonth() == 10 ? 11 : 10;
        DAY = today.withDayOfMonth(d);
        EMPTY = today.withDayOfMonth(today.getDayOfMonth() == 12 || d == 12 ? 13 : 12);
    }

    @Before
    public void setUp() throws Exception {
        MainMapTest.newProcess();
    }

    @After
    public void tearDown() {
        MainMapTest.stopServices();
    }

    /**
     * Each stop gets the same coordinates and a time of 08:00 plus the given minutes on DAY, in
     * the JVM's zone as epoch milliseconds. Its address is "stop" plus the minute, so report(2)
     * should list as "08:02 stop2".
     */
    private static void report(int minute) {
        long t = DAY.atTime(8, 0).plusMinutes(minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        AppHost.call("/device/report", "mac=" + MAC1 + "&latitude=39.9&longitude=116.4&time=" + t + "&address=stop" + minute);
    }

    /** Taps the history button and picks the day of this month in the calendar it opens. */
    private static void pickDay(Activity map, LocalDate day) {
        // The map's refresh button is the history entry. It opens a CalDialog, which must be the
        // latest dialog for the cast to hold.
        map.findViewById(R.id.mainmap_btn_refresh).performClick();
        CalDialog cal = (CalDialog) ShadowDialog.getLatestDialog();
        assertTrue(cal.isShowing());
        GridView grid = cal.findViewById(R.id.cal_grid_days);
        ListAdapter cells = grid.getAdapter();
        // Matching starts at index 7, so the first seven cells are never compared. A day is found
        // by comparing its number as a string with each cell's item.
        for (int i = 7; i < cells.getCount(); i++) {
            if (String.valueOf(day.getDayOfMonth()).equals(cells.getItem(i))) {
                // The click passes i as both position and id, as a real tap on cell i would.
                grid.performItemClick(cells.getView(i, null, grid), i, i);
                return;
            }
        }
        // The error is reached only when no cell from index 7 on holds the day's number.
        throw new AssertionError("no cell " + day);
    }

    /** The list's rows as "time address". */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.swipe_target);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Adapter positions include the list's header views, so counting starts after them and
        // only real stop rows are read.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.history_time)).getText() + " " + ((TextView) row.findViewById(R.id.history_address)).getText());
        }
        return out;
    }

    /** The finger pulls the list down from its top and lets go. */
    private static void pullDown(Activity a) {
        // The drag runs straight down the same column, from y 10 to 400 over 150 ms, with two
        // moves in between. The layout therefore sees a pull from the top long enough to trigger
        // its refresh before the finger lifts.
        SwipeToLoadLayout layout = a.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** A scroll of the list comes to rest on its last row. */
    private static void scrollToEnd(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.swipe_target);
        // The list gets a 20000-pixel-tall frame so every row fits on screen. The last row then
        // counts as visible when the listener checks the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // With no real scrolling, the private listener AbsListView keeps is read by reflection and
        // told directly that scrolling stopped. If the field name differs on the runtime,
        // getDeclaredField throws NoSuchFieldException.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aDaysStopsAreListedWithRefreshAndMorePages() throws Exception {
        // The card must be bound before open, which waits for the menu to show it.
        MainMapTest.trackCard();
        MainMapActivity map = MainMapTest.open(1);
        MainMapTest.runService(BaiDuFenceService.class);
        for (int m = 0; m < 3; m++) report(m);
        pickDay(map, DAY);
        // Picking a day loads that day's stops, and the list screen appears only once they arrive.
        Activity list = AppHost.next(15000);
        assertEquals(Main3Activity.class, list.getClass());
        // The map keeps the picked day as the epoch milliseconds of its midnight in the JVM's
        // zone, written as a string.
        assertEquals(String.valueOf(DAY.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()), map.timeStamp);
        assertEquals(Arrays.asList("08:00 stop0", "08:01 stop1", "08:02 stop2"), rows(list));

        // These two stops exist only on the backend until the pull-down asks for them again.
        report(3);
        report(4);
        pullDown(list);
        // The three earlier rows plus stops 3 and 4 make five.
        AppHost.waitFor(() -> rows(list).size() == 5, 20000);
        assertEquals("08:04 stop4", rows(list).get(4));

        // 25 stops now: the second page of 20 holds the last five, added below the first
        for (int m = 5; m < 25; m++) report(m);
        // Stops 0 to 24 now exist. The list holds five rows, and reaching its end loads the next
        // page of 20, which here holds stops 20 to 24. That page is appended at positions 5 to 9,
        // giving 10 rows.
        scrollToEnd(list);
        AppHost.waitFor(() -> rows(list).size() == 10, 20000);
        assertEquals("08:20 stop20", rows(list).get(5));
        assertEquals("08:24 stop24", rows(list).get(9));
    }

    @Test
    public void aDayWithoutStopsOrAnUnboundCardGivesItsToast() {
        MainMapTest.trackCard();
        MainMapActivity map = MainMapTest.open(1);
        MainMapTest.runService(BaiDuFenceService.class);
        // No stop is reported on EMPTY, so the day's query finds nothing.
        pickDay(map, EMPTY);
        AppHost.waitFor(() -> "未查询到轨迹".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // the loading dialog goes with the answer
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Type 1 unbinds MAC1 from the account on the backend, and the same day's query then fails
        // with a different toast.
        AppHost.call("/onecity/ebike/v1/updateBuckleState", "account=" + PHONE + "&mac=" + MAC1 + "&type=1");
        pickDay(map, EMPTY);
        AppHost.waitFor(() -> "查询失败，请重新查询！".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefreshTheServerRefusesKeepsTheListedStops() {
        MainMapTest.trackCard();
        MainMapActivity map = MainMapTest.open(1);
        MainMapTest.runService(BaiDuFenceService.class);
        for (int m = 0; m < 2; m++) report(m);
        // Stops 0 and 1 are listed before the unbind below.
        pickDay(map, DAY);
        Activity list = AppHost.next(15000);
        // the card is unbound elsewhere: the list's refresh gets no stops back
        AppHost.call("/onecity/ebike/v1/updateBuckleState", "account=" + PHONE + "&mac=" + MAC1 + "&type=1");
        pullDown(list);
        // The toast marks the end of the refresh. The one-second idle lets any late list update
        // land before the rows are read.
        AppHost.waitFor(() -> ShadowToast.showedToast("刷新结束"), 20000);
        MainMapTest.idle(1000);
        assertEquals(Arrays.asList("08:00 stop0", "08:01 stop1"), rows(list));
    }

    @Test
    public void aDaysQueryLeavesNoRequestThreadsRunning() {
        MainMapTest.trackCard();
        MainMapActivity map = MainMapTest.open(1);
        MainMapTest.runService(BaiDuFenceService.class);
        // The query must finish with the same number of request dispatcher threads it started
        // with.
        long before = AppHost.volleyDispatchers();
        pickDay(map, EMPTY);
        AppHost.waitFor(() -> "未查询到轨迹".equals(ShadowToast.getTextOfLatestToast()), 15000);
        AppHost.waitFor(() -> AppHost.volleyDispatchers() == before, 10000);
    }

    @Test
    public void showHistoryPointOpensWithItsExtraAndBackCloses() {
        // Gson builds the bean directly, without a server round trip. The activity reads it from
        // the "HistRackBean" extra.
        HisTrackMarkBean bean = new Gson().fromJson("{\"value\":[{\"dcMac\":\"" + MAC1 + "\",\"ts\":\"20240105083000\",\"addr\":\"stop\"}]}",
                HisTrackMarkBean.class);
        Activity shown = AppHost.start(new Intent(MainMapTest.app(), ShowHistoryPointActivity.class).putExtra("HistRackBean", bean));
        shown.findViewById(R.id.back_history).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void theStopListsShowTheirRowsAndOpenWhenNoStopHasAnAddress() {
        // The address is left as a format slot, so the same stop can be built with and without an
        // address.
        String stop = "{\"value\":[{\"dcMac\":\"" + MAC1 + "\",\"ts\":\"20240105083000\",\"addr\":\"%s\"}]}";
        Activity shown = AppHost.start(new Intent(MainMapTest.app(), ShowHistoryPointActivity.class)
                .putExtra("HistRackBean", new Gson().fromJson(String.format(stop, "stop"), HisTrackMarkBean.class)));
        ListView rows = shown.findViewById(R.id.history_list);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // The row's time is the ts value's hour and minute, and its address is the addr value.
        assertEquals("08:30 stop", ((TextView) row.findViewById(R.id.history_time)).getText() + " " + ((TextView) row.findViewById(R.id.history_address)).getText());

        // An empty address drops the only stop, so neither this screen nor Main3Activity lists a
        // row.
        HisTrackMarkBean blank = new Gson().fromJson(String.format(stop, ""), HisTrackMarkBean.class);
        shown = AppHost.start(new Intent(MainMapTest.app(), ShowHistoryPointActivity.class).putExtra("HistRackBean", blank));
        assertEquals(0, ((ListView) shown.findViewById(R.id.history_list)).getAdapter().getCount());
        assertEquals(new ArrayList<String>(), rows(AppHost.start(new Intent(MainMapTest.app(), Main3Activity.class).putExtra("HistRackBean", blank))));
    }
}
