/*
 * Tests the app's update flow against the version BackendServer reports: the manual check in
 * CheckUpdateActivity, the offer made when the main map starts with isOne true, the download to
 * external storage, and the install request sent as an ACTION_VIEW intent. samePackage makes
 * PackageManager report package info for the download path and gives the app a signature to
 * compare against. installer registers an activity that accepts content URIs of the APK type, and
 * acceptOffer drives the offer through to its progress dialog. nextView then polls started
 * activities for the install intent.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.util.downloadutil.Downloadprogress;
import onecity.ocecar.com.onecity_ecar.view.activity.CheckUpdateActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.UpdateDialog;
import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String PHONE = "13800000010";

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
        AppHost.register(PHONE, "abc123");
        AppHost.verify(PHONE);
        AppHost.bindTrackCard(PHONE, "D1310100010A", "车十", 39.91, 116.40);
    }

    /**
     * 300000 bytes from a Random seeded with 10, so every call yields the same bytes and a
     * download can be compared byte for byte with what the server was given.
     */
    static byte[] apk() {
        byte[] b = new byte[300_000];
        new Random(10).nextBytes(b);
        return b;
    }

    /** The next ACTION_VIEW the app asks Android to start (the permission requests of the map pass by). */
    static Intent nextView(long ms) {
        Intent[] got = new Intent[1];
        // getNextStartedActivity removes each intent as it reads it, so intents that are not
        // ACTION_VIEW are dropped on the way; the one-element array carries the last intent read
        // out of the lambda.
        AppHost.waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(got[0].getAction()), ms);
        return got[0];
    }

    @Test
    public void checkUpdateDownloadsAndInstallsTheNewerVersion() throws Exception {
        // With isOne false the map start makes no offer, so the update is found only through the
        // settings button.
        MainMapActivity.isOne = false;
        MainMapActivity map = AppHost.startLoggedIn(PHONE, "abc123");
        map.findViewById(R.id.app_main_headbar_left_iv_head).performClick();
        map.findViewById(R.id.drawer_ll_settingand_help).performClick();
        Activity settings = AppHost.next(5000);
        settings.findViewById(R.id.setting_and_help_rl__checkupdate).performClick();
        CheckUpdateActivity check = (CheckUpdateActivity) AppHost.next(5000);
        assertTrue(AppHost.texts(check), AppHost.texts(check).contains("当前版本：V 1.0"));

        Button button = check.findViewById(R.id.checkupdate_btn_checkupdate);
        button.performClick();
        // Before any newer version is set, the check ends by showing the up-to-date text on the
        // button.
        AppHost.waitFor(() -> "已是最新版本".contentEquals(button.getText()), 15000);

        byte[] apk = apk();
        // Version 1.1 is newer than the "V 1.0" shown above, so the next check must offer it with
        // this description.
        BackendServer.setNewestVersion("1.1", "修复若干问题", apk);
        button.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.updatedialog_tv_updateinfo)).getText().toString());
        View bar = check.findViewById(R.id.checkupdate_updatedownload_progressbar_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.checkupdate_updatedownload_rl).getVisibility());
        dialog.findViewById(R.id.updatedialog_btn_ok).performClick();
        Intent install = nextView(15000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(Environment.getExternalStorageDirectory(), "onecity/newOneCity.apk");
        // On this path the install intent carries the plain file path, unlike the main-map path,
        // which uses a FileProvider URI.
        assertEquals(file.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        AppHost.waitFor(() -> "检查更新".contentEquals(button.getText()), 5000);
        assertEquals(View.VISIBLE, check.findViewById(R.id.checkupdate_updatedownload_rl).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        AppHost.waitFor(() -> !dialog.isShowing(), 5000);
    }

    @Test
    public void mainMapStartOffersTheDownloadAndInstallsThroughTheFileProvider() throws Exception {
        // past 21.5 MB, where bytes * 100 no longer fits an int
        byte[] apk = Arrays.copyOf(apk(), 25_000_000);
        // Copying pads with zeros to 25,000,000 bytes, so the first 300000 bytes are random:
        // 25,000,000 × 100 = 2,500,000,000, above Integer.MAX_VALUE of 2,147,483,647.
        BackendServer.setNewestVersion("1.1", "修复若干问题", apk);
        File file = new File(Environment.getExternalStorageDirectory(), "onecity/vellabex.apk");
        // The archive's signature matches the app's, so this download is accepted for install.
        samePackage(file, true);
        // Registers the installer so the content-URI install intent has an activity that can take
        // it.
        installer();
        Dialog progress = acceptOffer();
        Downloadprogress round = progress.findViewById(R.id.round_progressbars);
        Intent install = nextView(15000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "onecity.ocecar.com.onecity_ecar.fileprovider", file), install.getData());
        // The read grant is required for the installer to open the content URI it is handed.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // progress is private, so it is read by reflection; it must end at exactly 100, which a
        // percentage computed with an overflowing int would not give.
        Field f = Downloadprogress.class.getDeclaredField("progress");
        f.setAccessible(true);
        AppHost.waitFor(() -> {
            try {
                return f.getInt(round) == 100 && !progress.isShowing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000);
    }

    @Test
    public void aDownloadSignedByAnotherIsDeletedAndNotInstalled() throws Exception {
        // An archive whose signature differs from the app's must be rejected after download.
        BackendServer.setNewestVersion("2.0", "新版", apk());
        File file = new File(Environment.getExternalStorageDirectory(), "onecity/vellabex.apk");
        samePackage(file, false);
        installer();
        Dialog progress = acceptOffer();
        AppHost.waitFor(() -> !progress.isShowing(), 15000);
        assertFalse(file.exists());
        Intent started;
        // Drains every started intent; none of them may be an ACTION_VIEW install request.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    /** Starts the app as a logged-in user, takes the update the main map offers and returns the progress dialog. */
    static Dialog acceptOffer() {
        // isOne true makes the map start check for an update and show the offer.
        MainMapActivity.isOne = true;
        AppHost.startLoggedIn(PHONE, "abc123");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null, 15000);
        Dialog offer = ShadowDialog.getLatestDialog();
        TextView download = offer.findViewById(R.id.tv_sure);
        assertEquals("下载", download.getText().toString());
        assertTrue(ShadowToast.showedToast("有新版本"));
        download.performClick();
        // The offer dialog closes on the click and is replaced by the progress dialog.
        assertFalse(offer.isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.round_progressbars));
        return progress;
    }

    /** What Android's package parser would read from the downloaded file, and this app's own signature. */
    static void samePackage(File apk, boolean sameSignature) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Gives the app's own installed package a fixed signature to compare the download against.
        shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {new Signature("0102")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[] {new Signature(sameSignature ? "0102" : "0304")};
        // The archive info is keyed by absolute path, so it applies only to the file the app
        // downloads there.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    /** The system's package installer, which takes APKs by content URI. */
    static void installer() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The component used as the system package installer, registered under its platform
        // package name.
        ComponentName c = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(pm).addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(pm).addIntentFilterForActivity(c, filter);
    }
}
