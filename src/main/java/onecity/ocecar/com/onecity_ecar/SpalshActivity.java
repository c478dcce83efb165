/*
 * Splash screen that routes the user after a 3-second wait. On first run it saves the guide flag
 * and opens GuideActivity. Otherwise it logs in with the saved user name and password, or opens
 * LoginActivity when either is missing. The login result comes back through errorCode, which opens
 * MainMapActivity on "0" and the login page on any other code, finishing the splash in both cases.
 * When NetWorkType reports type 0, only a toast is shown and nothing is routed.
 */
package onecity.ocecar.com.onecity_ecar;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.NetWorkType;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.activity.GuideActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.LoginActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

public class SpalshActivity extends BaseActivity implements APIUtils.LoadBanner, APIUtils.BeiJingLogin {

    ImageView iv;
    RelativeLayout rlIv;
    LoadDialog loadDialog;
    @Override
    protected void init() {

        // Type 0 skips the whole start-up, so no timer runs and the user stays on the splash with
        // only the toast.
        if (NetWorkType.getNet(this).getNetworkType() == 0) {
            Toast.makeText(this, "请先连接网络,重启应用", Toast.LENGTH_SHORT).show();
        } else {
            initView();
            initEvent();
            startGoMain();
        }
    }

    @Override
    public View getRootView() {

        return View.inflate(this, R.layout.splashactivity, null);
    }

    private void initView() {
        rlIv = findViewById(R.id.splash_bg);
        iv = findViewById(R.id.splash_iv);
        loadDialog=new LoadDialog(this,"登陆中");
    }

    private void initEvent() {
        // Registers this activity as the login listener before startGoMain can call login, so the
        // result reaches errorCode.
        APIUtils.getInstance(this).setBeiJingLogin(this);


    }

    private void startGoMain() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the splash for 3000 ms (3 s) before routing. The wait runs off the UI
                // thread, so the screen still draws meanwhile. A splash closed meanwhile routes
                // nowhere.
                SystemClock.sleep(3000);
                if (!isFinishing()) {
                    goMain();
                }
            }
        }).start();
    }



    private void goMain() {


        //判断引导页是否已经显示过
        Boolean hasGuide = SaveUtil.getInstance(this).getBoolean("has_guide");
        Log.i("hasguide", "hasGuide:" + hasGuide);
        if (hasGuide) {
            //已经显示过引导页
            String phoneNumber = SaveUtil.getInstance(this).getString("userName");
            String userPwd = SaveUtil.getInstance(this).getString("userPasswordMW");
            // A missing or empty name or password goes straight to the login page. Otherwise the
            // saved pair is sent and routing waits for errorCode.
            if (phoneNumber == null || phoneNumber.isEmpty() || userPwd == null || userPwd.isEmpty()) {
                LoginPages();
            } else {
                APIUtils.getInstance(this).login(phoneNumber, userPwd);
            }
        } else {
            //没有显示引导页
            //直接跳转到引导页
            SaveUtil.getInstance(this).putBoolean("has_guide", true);
            // 跳转到引导页
            Intent i1 = new Intent(this, GuideActivity.class);
            // The flag is saved before the guide opens, so the next start takes the login branch.
            // The splash itself is not finished on this path.
            startActivity(i1);
        }

    }

    //点击返回结束当前Acitivity

    @Override
    public void onBackPressed() {
        // Finishing makes isFinishing true, so the pending timer thread skips goMain and no screen
        // is opened.
        finish();
    }

    @Override
    public void loadBanner(boolean hasLoad, String picUrl) {

    }

    @Override
    public void errorCode(final String result, final String phone_number, final String pwd) {
        // Moves to the UI thread before touching the dialog, toasts and activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("asia", "result:" + result);
                // Only "0" opens the main map. "-3", "-4" and "-39" each get their own toast, any
                // other code gets the generic wrong-password toast, and all of them then go to the
                // login page.
                if (result.equals("0")) {
                    loadDialog.dismiss();
                    //登录成功 跳转到主界面
                    SubmitMain();
                } else if (result.equals("-3")) {
                    loadDialog.dismiss();
                    Toast.makeText(SpalshActivity.this, "账号不存在，请注册", Toast.LENGTH_SHORT).show();
                    LoginPages();
                } else if (result.equals("-4")) {
                    loadDialog.dismiss();
                    Toast.makeText(SpalshActivity.this, "账号密码不匹配", Toast.LENGTH_SHORT).show();
                    LoginPages();
                } else if (result.equals("-39")) {
                    loadDialog.dismiss();
                    Toast.makeText(SpalshActivity.this, "密码无效", Toast.LENGTH_SHORT).show();
                    LoginPages();
                } else {
                    loadDialog.dismiss();
                    Toast.makeText(SpalshActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                    LoginPages();
                }
            }
        });
    }

    /**
     * Opens LoginActivity and finishes the splash, so back does not return to it.
     */
    protected void LoginPages() {
        Intent i = new Intent(SpalshActivity.this, LoginActivity.class);
        startActivity(i);
        this.finish();
    }

    /**
     * Same as LoginPages but opens MainMapActivity, after a successful login.
     */
    protected void SubmitMain() {
        Intent i = new Intent(SpalshActivity.this, MainMapActivity.class);
        startActivity(i);
        this.finish();
    }

}
