/*
 * Shows the settings and help menu and opens a separate activity for each of four rows: common
 * problems, message settings, street-lamp settings and update check. The screen is registered on
 * the default EventBus only between onStart and onStop, and the BaseCallMessage events it receives
 * are logged. The logout routine posts a stop message, clears saved data while keeping the guide
 * flag, logs out through APIUtils, stops the fence service and opens the login screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.YApplication;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseCallMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseMessage;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置和帮助类
 * 除了展示相关功能视图以外，还提供相应的点击事件。
 */


public class SettingAndHelp extends BaseActivity implements View.OnClickListener {

    HeadBar head;
    RelativeLayout rlChangePwd, rlChangeUpdate, rlGoToLandLight, rlNormalProblem, rlNormalMessage;
    private SharedPreferences mSharePreferences;
    private SharedPreferences.Editor editor;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
        }
    };

    @Override
    protected void init() {
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.settingandhelp_activity, null);
    }

    private void initView() {

        head = findViewById(R.id.setting_and_help_headbar);
        rlChangeUpdate = findViewById(R.id.setting_and_help_rl__checkupdate);
        rlNormalProblem = findViewById(R.id.setting_and_help_rl_comoon_problem);
        rlNormalMessage = findViewById(R.id.setting_and_help_rl_comoon_message);
        rlGoToLandLight = findViewById(R.id.setting_and_help_rl_comoon_landlight);
    }

    private void initEvent() {
        rlNormalProblem.setOnClickListener(this);
        rlChangeUpdate.setOnClickListener(this);
        rlNormalMessage.setOnClickListener(this);
        rlGoToLandLight.setOnClickListener(this);

        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                SettingAndHelp.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop pair up, so the @Subscribe method
        // runs only while the screen is visible and no duplicate registration occurs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one helper that starts its screen; unknown ids fall through to the
        // default case and do nothing.
        switch (v.getId()) {
            //常见问题
            case R.id.setting_and_help_rl_comoon_problem:
                comoonProblemFun();
                break;
            //消息设置
            case R.id.setting_and_help_rl_comoon_message:
                comoonMessageFun();
                break;
            //跳转街灯设置页面
            case R.id.setting_and_help_rl_comoon_landlight:
                comoonLandLightFun();
                break;
            //检查更新
            case R.id.setting_and_help_rl__checkupdate:
                checkUpdateFun();
                break;
            default:
                break;
        }
    }

    /**
     * 街灯设置界面
     */
    private void comoonLandLightFun() {
        startActivity(new Intent(SettingAndHelp.this, StreetLampActivity.class));
    }

    /**
     * 消息设置界面
     */
    private void comoonMessageFun() {
        startActivity(new Intent(SettingAndHelp.this, ControlMessageActivity.class));
    }


    /**
     * 常见问题
     */
    private void comoonProblemFun() {
        startActivity(new Intent(SettingAndHelp.this, CommonProblemActivity.class));
    }


    /**
     * 检查更新界面
     */
    private void checkUpdateFun() {
        startActivity(new Intent(SettingAndHelp.this, CheckUpdateActivity.class));
    }

    /**
     * 修改密码
     */

    private void changePwdFun() {
        startActivity(new Intent(SettingAndHelp.this, ChangePassWord_Activity.class));
    }

    /**
     * 退出登录 清空用户信息
     * <p/>
     * 退出登录时通知停止服务，并停止围栏Service，保留引导页已显示的标记。
     */
    private void quitLoginFun() {
        // The stop message is posted first, while the saved user data still exists, and before the
        // fence service is stopped below.
        EventBus.getDefault().post(new BaseMessage(10006, "stopService", "stop"));
        SaveUtil.getInstance(SettingAndHelp.this).clear();
        // This must follow clear(); writing has_guide first would let clear() erase it.
        SaveUtil.getInstance(SettingAndHelp.this).putBoolean("has_guide", true);
        APIUtils.getInstance(SettingAndHelp.this).logout();
        Intent i = new Intent(SettingAndHelp.this, BaiDuFenceService.class);
        stopService(i);
        YApplication yPlication = (YApplication) getApplication();
        // The application's onTerminate is called directly here, just before the login screen is
        // opened.
        yPlication.onTerminate();
        startActivity(new Intent(SettingAndHelp.this, LoginActivity.class));
    }


    @Subscribe
    public void onBaseMessage(BaseCallMessage event) {
        // Only logs the result field of each event received while the screen is registered.
        Log.i("asia", "result:" + event.result);
    }

}
