/*
 * Exercises a card's photo from selection through upload, display and deletion, with photo counts
 * and URLs checked against BackendServer. setUp binds CARD as a track card of a fresh account, so
 * each test starts with a card that has no photo. The first test goes through the device list, the
 * photo grid, the image selector and the single-photo viewer. The other two start the big-photo
 * viewer directly, on a photo that upload() puts on the card over plain HTTP. That lets them cover
 * the confirm dialog and the retry offered when the photo is already gone. The login, screen,
 * toast and opened helpers come from BindCardTest.
 */
package onecity.ocecar.com.onecity_ecar;

import static onecity.ocecar.com.onecity_ecar.BindCardTest.login;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.opened;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.screen;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.text;
import static onecity.ocecar.com.onecity_ecar.BindCardTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.util.imageselector.ImageSelectorActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DeviceActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ShowBigPhotosActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.ShowPhotoActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.SubmitPhotosActivity;
import standin.BackendServer;

/** A card's photo: picked with the image selector and uploaded, shown, and deleted from either viewer. */
@RunWith(RobolectricTestRunner.class)
public class CardPhotosTest {
    /**
     * Account and card used only by this class.
     */
    static final String PHONE = "13800000067", PWD = "abc123", CARD = "D13101000067";

    @Before
    public void setUp() throws Exception {
        // Starts every test on a fresh app and backend, where the account owns a track card with
        // no photo.
        AppHost.fresh();
        AppHost.register(PHONE, PWD);
        AppHost.verify(PHONE);
        AppHost.bindTrackCard(PHONE, CARD, "电动车", 39.9, 116.4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A 600x400 RGB image with untouched pixels, encoded as JPEG in memory, used both as the file
     * on disk and as the upload body.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The one cell of the photo grid: the photo, or the add cell. */
    private static View cell(GridView grid) {
        // Builds the adapter's view for position 0 rather than searching the laid-out grid. The
        // click lands on the image view of the one cell the grid holds.
        return grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridview_iv_photos);
    }

    private static String photoUrl(GridView grid) {
        // Item 0 of the grid's adapter: the photo's URL, or "" while the card has none.
        return (String) grid.getAdapter().getItem(0);
    }

    /** A photo of the card on the stand-in, uploaded as another client would; returns its URL. */
    private static String upload() throws Exception {
        // Uploads the card's photo straight through OkHttp as a multipart form with the card's MAC
        // and one JPEG. The response is closed to release its body.
        new OkHttpClient().newCall(new Request.Builder().url("https://api.service.example/onecity-api/v2/upload")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mac", CARD)
                        .addFormDataPart("files", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg())).build())
                .build()).execute().close();
        // Asks the backend for the card's image through buckleImgs2 and returns its "result"
        // field, the URL the viewers are given.
        return new JSONObject(AppHost.call("/onecity-api/v2/buckleImgs2", "dcMac=" + CARD)).getString("result");
    }

    @Test
    public void photoIsPickedUploadedShownAndDeleted() throws Exception {
        // The picture is written under external storage, where the image selector lists it.
        File picture = new File(Environment.getExternalStorageDirectory(), "onecity/Pictures/car.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), jpeg());
        AppHost.startLoggedIn(PHONE, PWD).findViewById(R.id.drawer_ll_device).performClick();
        Activity devices = screen(5000);
        assertEquals(DeviceActivity.class, devices.getClass());
        // The photos entry exists only after the device list has loaded, so the test waits for the
        // view itself.
        AppHost.waitFor(() -> devices.findViewById(R.id.device_track_rl_photos) != null, 15000);
        devices.findViewById(R.id.device_track_rl_photos).performClick();
        Activity photos = screen(5000);
        assertEquals(SubmitPhotosActivity.class, photos.getClass());
        GridView grid = photos.findViewById(R.id.submit_photos_ll_contaion);
        AppHost.waitFor(() -> grid.getAdapter() != null, 15000);
        // With no photo yet, item 0 is "", so clicking the cell opens the selector instead of a
        // viewer.
        assertEquals("", photoUrl(grid));
        cell(grid).performClick();

        Activity selector = screen(5000);
        assertEquals(ImageSelectorActivity.class, selector.getClass());
        GridView images = selector.findViewById(R.id.imageselector_grid);
        // The picture is expected at position 1 of the selector's grid, and that position is the
        // one clicked.
        assertEquals(picture.getPath(), images.getAdapter().getItem(1));
        images.performItemClick(null, 1, 1);
        selector.findViewById(R.id.imageselector_tv_submit).performClick();
        // Hands the selector's result back to the photos screen, which starts the upload.
        shadowOf(photos).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        toast("上传成功");
        assertEquals(1, BackendServer.card(CARD).get("photos"));
        // The upload leaves a compressed copy under uploadCompress next to the source picture.
        assertTrue(new File(picture.getParentFile(), "uploadCompress/car.jpg").isFile());
        // The grid switches from "" to the uploaded URL once the upload reply has been handled.
        AppHost.waitFor(() -> photoUrl(grid).startsWith("https://"), 15000);
        assertFalse(AppHost.parkedIn("onecity.ocecar.com.onecity_ecar.view.activity.SubmitPhotosActivity"));

        cell(grid).performClick();
        Activity viewer = screen(5000);
        assertEquals(ShowPhotoActivity.class, viewer.getClass());
        // The viewer gets the card's MAC as "deleteMac", which its delete request uses.
        assertEquals(CARD, viewer.getIntent().getStringExtra("deleteMac"));
        assertEquals("1/1", text(viewer, R.id.show_photo_rlheadbar_tv_title));
        viewer.findViewById(R.id.show_photo_rlheadbar_iv_delete).performClick();
        toast("删除成功");
        assertEquals(0, BackendServer.card(CARD).get("photos"));
        viewer.findViewById(R.id.show_photo_rlheadbar_iv_delete).performClick();
        // After the only photo is deleted, a second delete is refused with a toast.
        assertEquals("不能删除", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.parkedIn("onecity.ocecar.com.onecity_ecar.view.activity.ShowPhotoActivity"));
    }

    @Test
    public void bigPhotoIsDeletedAfterItsConfirmThenTheDeviceListOpens() throws Exception {
        login(PHONE);
        String url = upload();
        Activity big = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ShowBigPhotosActivity.class)
                .putExtra("photourl", url).putExtra("deleteMac", CARD));
        View delete = big.findViewById(R.id.showbig_photo_rlheadbar_iv_delete);
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The first delete click only opens the confirm dialog. Cancelling closes it and leaves
        // the photo count at 1.
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_tracking_tv)).getText().toString().contains("是否要删除该照片？"));
        confirm.findViewById(R.id.zz_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, BackendServer.card(CARD).get("photos"));

        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zz_sure).performClick();
        toast("删除成功!");
        assertEquals(0, BackendServer.card(CARD).get("photos"));
        // A confirmed delete opens the device list and finishes the viewer.
        opened(DeviceActivity.class);
        assertTrue(big.isFinishing());
    }

    @Test
    public void aBigPhotoAlreadyGoneOffersARetry() throws Exception {
        login(PHONE);
        String url = upload();
        Activity big = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ShowBigPhotosActivity.class)
                .putExtra("photourl", url).putExtra("deleteMac", CARD));
        // Removes the photo behind the viewer's back, so that its own delete is refused by the
        // backend.
        AppHost.call("/onecity-api/v2/removeBuckleImg2", "imageUrl=" + url);
        big.findViewById(R.id.showbig_photo_rlheadbar_iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zz_sure).performClick();
        toast("删除失败，请稍后重试!");
        // After the failure toast, the latest dialog is a new prompt offering to retry the delete.
        TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tracking_tv);
        assertTrue(prompt.getText().toString().contains("删除失败，是否重试？"));
    }
}
