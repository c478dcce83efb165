/*
 * Starts device screens directly with the extras each one reads, then checks their lists, clicks
 * and teardown. The all-devices menu opens the security device list, which is fed through
 * EventBus, and the card list; the infrared entry opens nothing. The equipment screen leads to an
 * info screen whose QR scan fills in the IMEI. The remaining tests check the undo note rule and
 * that the drop location screen and the lock-screen page open. For the track card list, the
 * account data and the row checks come from DeviceTest.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.model.bean.GetYgInfoBean;
import onecity.ocecar.com.onecity_ecar.model.bean.YanGanHongWaiSubmitBean;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ALLDeviceActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BiBeiDropLocationActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DeviceActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.EuipmentActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.GetYanganHongwaiInfoActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ShebeiActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.UnDoActivity;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;

/** The device screens nothing in the app opens, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
    }

    /**
     * Puts the screen's class on the given extras intent and starts it through AppHost.
     */
    static Activity start(Class<? extends Activity> screen, Intent extras) {
        return AppHost.start(extras.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    /** Holds a QR code with the text before the scanner's camera, one preview frame. */
    static void scan(Activity scanner, String text) throws Exception {
        // The private camera field is declared on CommonScanActivity and read from the
        // CaptureActivity passed in.
        Field f = CommonScanActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        Camera.Parameters p = camera.getParameters();
        // Forcing a 300x300 preview makes the 300x300 QR matrix fill the luminance plane exactly,
        // so no offsets are needed. The frame is 135000 bytes, of which the first 90000 are
        // luminance.
        p.setPreviewSize(300, 300);
        camera.setParameters(p);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = new byte[300 * 300 * 3 / 2];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Modules become black (0) and the rest white (255). The chroma bytes after the
                // plane are left at 0.
                frame[y * 300 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void allDevicesOpensTheSecurityDevicesAndTheCardList() {
        // The account is registered but not verified, and one track card is bound to it. Only the
        // card list at the end needs this.
        AppHost.register(DeviceTest.PHONE, DeviceTest.PWD);
        AppHost.bindTrackCard(DeviceTest.PHONE, DeviceTest.CARD, "车一", 39.91, 116.40);
        SaveUtil.getInstance(RuntimeEnvironment.getApplication()).putString("userName", DeviceTest.PHONE);
        Activity all = start(ALLDeviceActivity.class, new Intent());

        all.findViewById(R.id.alldevice_yangan).performClick();
        ShebeiActivity security = (ShebeiActivity) AppHost.next(5000);
        // The security screen's data arrives as a GetYgInfoBean event. Posting one row here fills
        // the list without a request.
        EventBus.getDefault().post(new Gson().fromJson("{\"value\":[{\"nickName\":\"客厅烟感\",\"propertyAddress\":\"一号楼\"}]}", GetYgInfoBean.class));
        ListView rows = security.findViewById(R.id.shebei_listview);
        AppHost.waitFor(() -> rows.getChildCount() == 1, 5000);
        assertEquals("客厅烟感", ((TextView) rows.getChildAt(0).findViewById(R.id.shebeinicke)).getText().toString());
        assertEquals("一号楼", ((TextView) rows.getChildAt(0).findViewById(R.id.shebei_address)).getText().toString());
        security.findViewById(R.id.shebei_agin).performClick();
        assertTrue(security.isFinishing());
        // Destroys the finished screen by hand so that the EventBus subscription removed in
        // teardown can be checked.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(security);
        assertFalse(EventBus.getDefault().isRegistered(security));

        all.findViewById(R.id.alldevice_hongwai).performClick();
        // The infrared entry starts no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        all.findViewById(R.id.alldevice_fangdiu).performClick();
        DeviceActivity list = (DeviceActivity) AppHost.next(5000);
        // The card list shows the one card bound above.
        DeviceTest.waitRows(list, 1);
        DeviceTest.row(list, DeviceTest.CARD);
    }

    @Test
    public void equipmentOpensTheInfoScreenWhoseScanFillsTheImei() throws Exception {
        Activity equipment = start(EuipmentActivity.class, new Intent().putExtra("yangan", new YanGanHongWaiSubmitBean()));
        // An empty submit bean gives the device list no rows.
        assertEquals(0, ((ListView) equipment.findViewById(R.id.device_listview_shebei)).getAdapter().getCount());
        // The button finishes the equipment screen and opens the info screen.
        equipment.findViewById(R.id.bt_agin_shebei).performClick();
        assertTrue(equipment.isFinishing());
        GetYanganHongwaiInfoActivity info = (GetYanganHongwaiInfoActivity) AppHost.next(5000);

        info.findViewById(R.id.imgv_erweima).performClick();
        // Peeking leaves the scanner's intent queued, so AppHost.next still starts it. The request
        // is kept so the result can be handed back.
        Intent request = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(4608, request.getIntExtra("bind_type", 0));
        CaptureActivity scanner = (CaptureActivity) AppHost.next(5000);
        scan(scanner, "YG0000000001");
        // The scanner finishes itself once the code is decoded. Its result data is delivered to
        // the info screen by hand.
        assertTrue(scanner.isFinishing());
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        EditText imei = info.findViewById(R.id.edt_imei_yh);
        assertEquals("YG0000000001", imei.getText().toString());
        // The scanned IMEI fills the field, which is then locked against editing.
        assertFalse(imei.isEnabled());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(info);
        assertFalse(EventBus.getDefault().isRegistered(info));
    }

    @Test
    public void unDoShowsTheMacAndNeedsANote() {
        // The undo screen reads the action type and the MAC from the "dotype" and "domac" extras.
        Activity undo = start(UnDoActivity.class, new Intent().putExtra("dotype", 1).putExtra("domac", DeviceTest.CARD));
        assertEquals(DeviceTest.CARD, ((TextView) undo.findViewById(R.id.undoinfo_mac)).getText().toString());
        undo.findViewById(R.id.relativelayout_undosure).performClick();
        // An empty note is refused with a toast, and the screen stays open.
        assertEquals("备注不能为空，请填写备注信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(undo.isFinishing());
        ((EditText) undo.findViewById(R.id.add_undocontent)).setText("已找回");
        undo.findViewById(R.id.relativelayout_undosure).performClick();
        assertTrue(undo.isFinishing());
    }

    @Test
    public void dropLocationAndTheLockScreenPageOpen() {
        // The drop location screen must survive its start without finishing.
        assertFalse(start(BiBeiDropLocationActivity.class, new Intent()).isFinishing());
        Activity test = start(onecity.ocecar.com.onecity_ecar.receiver.Test.class, new Intent());
        // The receiver package's Test page asks for FLAG_SHOW_WHEN_LOCKED on its window, so it can
        // show over the lock screen.
        assertTrue((test.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }
}
