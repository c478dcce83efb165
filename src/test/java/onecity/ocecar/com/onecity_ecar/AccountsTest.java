/*
 * Robolectric tests that drive the account screens as a user would: they set field text, click
 * views and wait on toasts. They then check the next started activity, the values stored through
 * SaveUtil and the account record BackendServer keeps for the number. Every test starts from
 * AppHost.fresh, and most then seed the account with AppHost.register, adding AppHost.verify where
 * the flow must reach the map or profile. Screens are reached either from a cold launch that stops
 * on the login screen or from the activity AppHost.startLoggedIn returns.
 */
package onecity.ocecar.com.onecity_ecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.activity.ChangePersonNickNameActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.GetBackPassword;
import onecity.ocecar.com.onecity_ecar.view.activity.IdentityVerificationActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.LoginActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.PersonActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.RegisteActivity;
import standin.BackendServer;

/** Login, register, password reset, real-name check, profile and logout, through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The phone number shared by the account tests; the existing-number case in the register test
     * seeds a second one.
     */
    private static final String P = "13800000011";

    @Before
    public void setUp() throws Exception {
        AppHost.fresh();
    }

    private static SaveUtil save() {
        // SaveUtil obtained with the application context, which the assertions read to see what
        // the screens stored.
        return SaveUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * setText goes straight into the field and skips its key listener; keys is used where that
     * listener's filtering is under test.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types as a keyboard does, through the field's key listener. */
    private static void keys(Activity a, int id, String text) {
        EditText et = a.findViewById(id);
        et.requestFocus();
        // getEvents turns each character into key down and up events, adding shift presses for
        // capitals such as the final X of an ID number.
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            et.dispatchKeyEvent(e);
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Only the latest toast is compared, for up to 15 seconds, so each check must come before
        // another toast replaces it.
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    private static Object account(String key) {
        // Valid only after P is registered, since BackendServer.account returns null for an
        // unknown number, as the tests asserting null show.
        return BackendServer.account(P).get(key);
    }

    /** A later start with no saved login: splash, then the login screen. */
    private static Activity loginScreen() {
        // has_guide is set before launch so the start counts as a later one; the class check makes
        // any other first screen fail here.
        save().putBoolean("has_guide", true);
        AppHost.launch();
        Activity login = AppHost.next(15000);
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    private static Activity person(String pwd) {
        // Every caller verifies the account before this, since an unverified login opens the
        // real-name check next, as the two real-name tests show.
        AppHost.startLoggedIn(P, pwd).findViewById(R.id.drawer_circle_avator).performClick();
        Activity person = AppHost.next(5000);
        assertEquals(PersonActivity.class, person.getClass());
        return person;
    }

    @Test
    public void loginOpensTheMapAndSavesWhatTheStartReads() {
        AppHost.register(P, "abc123");
        AppHost.verify(P);
        Activity login = loginScreen();
        type(login, R.id.login_et_phonenumber, P);
        type(login, R.id.login_et_pwd, "abc123");
        click(login, R.id.login_btn_login);
        Activity map = AppHost.next(15000);
        assertEquals(MainMapActivity.class, map.getClass());
        // isFinishing false shows the map stayed open instead of forwarding elsewhere at once.
        assertFalse(map.isFinishing());
        assertEquals(P, save().getString("userName"));
        // Both the plain password and its MD5 are expected in storage under separate keys, along
        // with the number.
        assertEquals("abc123", save().getString("userPasswordMW"));
        assertEquals(Utils.getMd5String("abc123"), save().getString("userPassword"));
        assertEquals(true, account("loggedIn"));
    }

    @Test
    public void loginRefusesEachBadInputWithItsToast() {
        AppHost.register(P, "abc123");
        Activity login = loginScreen();
        // Each step corrects the previous input and sets up the next problem: empty fields, a
        // number of the wrong format, an unregistered number, then a wrong password.
        click(login, R.id.login_btn_login);
        toast("手机号，密码不能为空");
        type(login, R.id.login_et_phonenumber, "12345678901");
        type(login, R.id.login_et_pwd, "abc123");
        click(login, R.id.login_btn_login);
        toast("不是手机号码");
        type(login, R.id.login_et_phonenumber, "13900000009");
        click(login, R.id.login_btn_login);
        toast("账号不存在，请注册");
        type(login, R.id.login_et_phonenumber, P);
        type(login, R.id.login_et_pwd, "abc124");
        click(login, R.id.login_btn_login);
        toast("账号密码不匹配");
        // None of the four attempts may have started a screen, and the account stays logged out.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(false, account("loggedIn"));
    }

    @Test
    public void registerWithTheSentCodeOpensTheRealNameCheck() {
        Activity login = loginScreen();
        click(login, R.id.login_btn_registe);
        Activity reg = AppHost.next(5000);
        assertEquals(RegisteActivity.class, reg.getClass());
        type(reg, R.id.et_phone_number, P);
        click(reg, R.id.btn_get_verification_code);
        // The code exists only once BackendServer has recorded one for this number, so the wait
        // also shows that the request reached it.
        AppHost.waitFor(() -> BackendServer.lastCode(P) != null, 15000);
        assertFalse(AppHost.parkedIn(RegisteActivity.class.getName()));
        type(reg, R.id.et_phone_pwd, "abc123");
        type(reg, R.id.et_verification_code, BackendServer.lastCode(P));
        ((CheckBox) reg.findViewById(R.id.registe_checkbox)).setChecked(true);
        // Registering proceeds only with the terms box checked, as the next test shows.
        click(reg, R.id.registe);
        // A new account goes straight to the real-name check, and its stored password is the MD5
        // of the typed one.
        assertEquals(IdentityVerificationActivity.class, AppHost.next(15000).getClass());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Utils.getMd5String("abc123"), account("pwd"));
        assertEquals(P, save().getString("userName"));
    }

    @Test
    public void registerRefusesBadInputAndOffersLoginForAnExistingNumber() {
        AppHost.register("13800000012", "abc123");
        Activity login = loginScreen();
        click(login, R.id.login_btn_registe);
        Activity reg = AppHost.next(5000);
        type(reg, R.id.et_phone_number, P);
        type(reg, R.id.et_phone_pwd, "abc123");
        // This code was never sent, so once terms and password pass, the code check fails and no
        // account is created.
        type(reg, R.id.et_verification_code, "000000");
        click(reg, R.id.registe);
        toast("请同意服务条款");
        ((CheckBox) reg.findViewById(R.id.registe_checkbox)).setChecked(true);
        // An underscore is enough to fail the digits-or-letters rule.
        type(reg, R.id.et_phone_pwd, "abc_123");
        click(reg, R.id.registe);
        toast("密码格式不正确，请输入数字或字母");
        type(reg, R.id.et_phone_pwd, "abc123");
        click(reg, R.id.registe);
        toast("验证码错误");
        assertNull(BackendServer.account(P));

        type(reg, R.id.et_phone_number, "13800000012");
        click(reg, R.id.btn_get_verification_code);
        // For an already registered number the code request shows a dialog and sends no code; its
        // negative button returns to login with the number filled in.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 15000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(BackendServer.lastCode("13800000012"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity again = AppHost.next(5000);
        assertEquals(LoginActivity.class, again.getClass());
        assertEquals("13800000012", ((EditText) again.findViewById(R.id.login_et_phonenumber)).getText().toString());
    }

    @Test
    public void resetPasswordWithTheSentCodeThenLoginWithTheNewOne() {
        AppHost.register(P, "abc123");
        AppHost.verify(P);
        Activity login = loginScreen();
        click(login, R.id.login_btn_getbackpwd);
        Activity reset = AppHost.next(5000);
        assertEquals(GetBackPassword.class, reset.getClass());
        type(reset, R.id.getbackpwd_et_phone, P);
        // The reset code is read from BackendServer the same way, and success returns to login
        // with the number prefilled.
        click(reset, R.id.getbackpwd_tv_getvcode);
        AppHost.waitFor(() -> BackendServer.lastCode(P) != null, 15000);
        type(reset, R.id.getbackpwd_et_vcode, BackendServer.lastCode(P));
        type(reset, R.id.getbackpwd_et_newpwd, "xyz789");
        click(reset, R.id.getbackpwd_btn_ok);
        Activity again = AppHost.next(15000);
        assertEquals(LoginActivity.class, again.getClass());
        assertEquals(P, ((EditText) again.findViewById(R.id.login_et_phonenumber)).getText().toString());
        type(again, R.id.login_et_pwd, "xyz789");
        click(again, R.id.login_btn_login);
        // Reaching the map with the new password shows the reset changed the stored one.
        assertEquals(MainMapActivity.class, AppHost.next(15000).getClass());
    }

    @Test
    public void resetPasswordOfAnUnknownUserFails() {
        Activity login = loginScreen();
        click(login, R.id.login_btn_getbackpwd);
        Activity reset = AppHost.next(5000);
        type(reset, R.id.getbackpwd_et_phone, P);
        // Any code will do, since the number has no account, and the failed reset must not create
        // one.
        type(reset, R.id.getbackpwd_et_vcode, "123456");
        type(reset, R.id.getbackpwd_et_newpwd, "xyz789");
        click(reset, R.id.getbackpwd_btn_ok);
        toast("修改失败，用户不存在");
        assertNull(BackendServer.account(P));
        assertFalse(AppHost.parkedIn(GetBackPassword.class.getName()));
    }

    @Test
    public void realNameCheckFromTheMapVerifiesOnTheStandIn() {
        AppHost.register(P, "abc123");
        // With no verify call, the logged-in start leads to the real-name check.
        AppHost.startLoggedIn(P, "abc123");
        Activity check = AppHost.next(15000);
        assertEquals(IdentityVerificationActivity.class, check.getClass());
        type(check, R.id.identityveri_et_name, "张三");
        // keys goes through the ID field's key listener, and the assertion shows the trailing X
        // survives it.
        keys(check, R.id.identityveri_et_idcard, "11010519491231002X");
        assertEquals("11010519491231002X", ((EditText) check.findViewById(R.id.identityveri_et_idcard)).getText().toString());
        click(check, R.id.identityveri_btn_submit);
        // Submitting opens a dialog whose OK button must be pressed before the success toast
        // appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.authdialog_btn_ok).performClick();
        toast("实名认证成功");
        assertFalse(AppHost.parkedIn(IdentityVerificationActivity.class.getName()));
        assertEquals(MainMapActivity.class, AppHost.next(15000).getClass());
        assertEquals(true, account("verified"));
        // has_auth may be stored after the map opens, hence the wait; after it, no queued start
        // may reopen the real-name check.
        AppHost.waitFor(() -> save().getBoolean("has_auth"), 15000);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("IdentityVerification"));
        }
    }

    @Test
    public void realNameCheckRefusesEmptyAndInvalidInput() {
        AppHost.register(P, "abc123");
        AppHost.startLoggedIn(P, "abc123");
        Activity check = AppHost.next(15000);
        click(check, R.id.identityveri_btn_submit);
        toast("姓名和身份证号都不能为空");
        type(check, R.id.identityveri_et_name, "张三");
        // The key listener drops the letter, so nineteen typed characters leave eighteen digits,
        // which the screen still rejects as invalid.
        keys(check, R.id.identityveri_et_idcard, "1101a05194912310021");
        assertEquals("110105194912310021", ((EditText) check.findViewById(R.id.identityveri_et_idcard)).getText().toString());
        click(check, R.id.identityveri_btn_submit);
        toast("您输入的身份证号码不合法");
        assertEquals(false, account("verified"));
    }

    @Test
    public void profileShowsNicknameAndAvatarAndChangesThem() throws Exception {
        AppHost.register(P, "abc123");
        AppHost.verify(P);
        // Seeding the nickname by a direct call, with the MD5 password, checks that the profile
        // shows what BackendServer holds.
        AppHost.call("/unify-api/updateUserInfo", "account=" + P + "&loginpwd=" + Utils.getMd5String("abc123") + "&nickName=小明");
        Activity person = person("abc123");
        assertEquals("小明", ((TextView) person.findViewById(R.id.person_tv_nickname)).getText().toString());

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File photo = new File(dir, "me.png");
        // A 40 by 20 PNG in the public pictures folder gives the image selector a photo to list.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", photo);
        click(person, R.id.person_circle_avator);
        Activity selector = AppHost.next(5000);
        ShadowActivity.IntentForResult asked = shadowOf(person).getNextStartedActivityForResult();
        GridView grid = selector.findViewById(R.id.imageselector_grid);
        // Item 1 is expected to be this photo, and clicking it finishes the selector.
        assertEquals(photo.getPath(), grid.getAdapter().getItem(1));
        grid.performItemClick(null, 1, 1);
        assertTrue(selector.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the test
        // passes the selector's code and data to the profile screen.
        shadowOf(person).receiveResult(asked.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        toast("上传成功");
        // The upload is recorded under the number with a .jpg name even though a PNG was picked.
        assertEquals(P + ".jpg", account("headimg"));

        click(person, R.id.person_tv_nickname);
        Activity nick = AppHost.next(5000);
        assertEquals(ChangePersonNickNameActivity.class, nick.getClass());
        // The nickname screen opens prefilled with the current name.
        assertEquals("小明", ((EditText) nick.findViewById(R.id.changeperson_et_nickname)).getText().toString());
        type(nick, R.id.changeperson_et_nickname, "小红");
        click(nick, R.id.tv_headbar_save);
        toast("修改成功");
        assertEquals("小红", account("nickName"));
        Activity back = AppHost.next(5000);
        // Saving leads to a profile screen showing the new name, and its avatar image loads within
        // the wait.
        assertEquals("小红", ((TextView) back.findViewById(R.id.person_tv_nickname)).getText().toString());
        ImageView avatar = back.findViewById(R.id.person_circle_avator);
        AppHost.waitFor(() -> avatar.getDrawable() != null, 15000);
    }

    @Test
    public void aSecondNicknameSaveFromTheSameScreenIsAnsweredThere() {
        AppHost.register(P, "abc123");
        AppHost.verify(P);
        click(person("abc123"), R.id.person_tv_nickname);
        Activity nick = AppHost.next(5000);
        type(nick, R.id.changeperson_et_nickname, "小红");
        click(nick, R.id.tv_headbar_save);
        toast("修改成功");
        // Backing out of the profile that the first save opened must leave the nickname screen
        // usable, and a second save from it must still update the record and open a profile with
        // that name.
        AppHost.next(5000).onBackPressed();
        assertFalse(AppHost.parkedIn(ChangePersonNickNameActivity.class.getName()));
        type(nick, R.id.changeperson_et_nickname, "小兰");
        click(nick, R.id.tv_headbar_save);
        Activity again = AppHost.next(15000);
        assertEquals("小兰", account("nickName"));
        assertEquals("小兰", ((TextView) again.findViewById(R.id.person_tv_nickname)).getText().toString());
    }

    @Test
    public void logoutStopsTheFenceServiceClearsTheLoginAndTellsTheStandIn() {
        AppHost.register(P, "abc123");
        AppHost.verify(P);
        Activity person = person("abc123");
        assertEquals(true, account("loggedIn"));
        // Logout must return to login, stop BaiDuFenceService, empty the saved number and plain
        // password, and leave has_guide set.
        click(person, R.id.setting_and_help_btn_quitlogin);
        assertEquals(LoginActivity.class, AppHost.next(5000).getClass());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(BaiDuFenceService.class.getName(), stopped.getComponent().getClassName());
        assertEquals("", save().getString("userName"));
        assertEquals("", save().getString("userPasswordMW"));
        assertTrue(save().getBoolean("has_guide"));
        // The logged-in flag is awaited rather than read at once, as it may change after the login
        // screen opens.
        AppHost.waitFor(() -> !(Boolean) account("loggedIn"), 15000);
        assertFalse((Boolean) account("loggedIn"));
    }
}
