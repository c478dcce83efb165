/*
 * Raises an alarm screen for a fence or vibration alert. It wakes and unlocks the device, parses
 * the alert JSON from the "dangerMessageBean" extra, and starts sound and vibration according to
 * the saved voice and vibrator switches. initView looks up the views and calls initData, which
 * reads the preferences, starts the alarm through MediaAndVibrator and fills the header, picture
 * and texts from the parsed bean. Both buttons and the back key go through unBindDanger to stop
 * the alarm and clear notifications. The buttons also call startOrCloseRail with the device MAC
 * and 0, and the confirm button opens DangerInFoActivity.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.DangerMessageBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.util.mediaandvibrator.MediaAndVibrator;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * dangerActivity
 */
public class DangerActivity extends AppCompatActivity implements View.OnClickListener {
    private HeadBar mEcardangerHeadbar;
    private TextView mIdcardTv;
    private TextView mTvNickname;
    private TextView mDangercontent;
    private Button mBtcancel;
    private Button mBtsure;
    /**
     * Stays null when the extra is empty, and initData reads it without a check, so the extra must
     * hold alert JSON.
     */
    DangerMessageBean dangerMessageBean;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * These are read once in initData. unBindDanger uses the same values to decide what to stop,
     * so it stops only what startMedia and startVibrator could have started.
     */
    private boolean mVoice_boolean;
    private boolean mVibrator_boolean;
    public String getJson;
    private ImageView imgv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //锁屏时也显示
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        getWindow().addFlags(flags);
        //解除锁屏并点亮屏幕。
        final int Flags2 = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Together these flags show the window over the lock screen, dismiss the keyguard, turn
        // the screen on and keep it lit while the alarm window is visible.
        getWindow().addFlags(Flags2);
        setContentView(R.layout.activity_danger2);
        getJson = getIntent().getStringExtra("dangerMessageBean");
        // An empty or null extra only logs a message, and dangerMessageBean stays null.
        if (!Utils.isEmptyAndNull(getJson)) {
            dangerMessageBean = new Gson().fromJson(getJson, DangerMessageBean.class);
        } else {
            DebugerUtils.debug("dangerActivity", "没有取到相应的报警json数据串-=--" + 29);
        }
        initView();
        initEvent();
    }


    private void initView() {
        mEcardangerHeadbar = findViewById(R.id.ecardanger_headbar);
        mIdcardTv = findViewById(R.id.idcard_tv);
        mTvNickname = findViewById(R.id.tv_nickname);
        mDangercontent = findViewById(R.id.dangercontent);
        mBtcancel = findViewById(R.id.dangerbt_cancel);
        mBtsure = findViewById(R.id.dangerbt_sure);
        imgv = findViewById(R.id.title_imgv);
        // initData is called from inside initView because it writes to the views that were just
        // looked up.
        initData();
    }


    /**
     * 接收数据并初始化
     */
    private void initData() {
        /*获取一个 SharedPreferences 对象*/
        mSharedPreferences = getSharedPreferences("vellabex", Context.MODE_APPEND);
        //实例化 SharedPreferences.Editor 对象
        editor = mSharedPreferences.edit();
        // Both switches default to true, so the alarm sounds and vibrates unless the user has
        // turned them off.
        mVoice_boolean = mSharedPreferences.getBoolean("voice", true);
        mVibrator_boolean = mSharedPreferences.getBoolean("vibrator", true);
        /*初始化声音对象*/
        initMediaAndVibrator();
        // initMediaAndVibrator runs first; startMedia and startVibrator then act on the helper it
        // prepared.
        startMedia();
        startVibrator();

        // Type "0" selects the fence alert title and animation, and "1" selects the vibration
        // ones; any other type leaves the header title and image as the layout defines them.
        if ("0".equals(dangerMessageBean.getType())) {
            mEcardangerHeadbar.setTitle("围栏报警通知");
            /*展示一个“图片”例子*/
            Glide.with(this).load(R.mipmap.gif_dangerecar).into(imgv);
        } else if ("1".equals(dangerMessageBean.getType())) {
            mEcardangerHeadbar.setTitle("震动报警通知");
            Glide.with(this).load(R.mipmap.vb).into(imgv);

        }

        mIdcardTv.setText(dangerMessageBean.getMac());
        mTvNickname.setText(dangerMessageBean.getNickName());
        mDangercontent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mDangercontent.setPadding(20, 0, 20, 0);
        mDangercontent.setText(dangerMessageBean.getContent());
    }

    private void initEvent() {
        mBtcancel.setOnClickListener(this);
        mBtsure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dangerbt_cancel:
                //取消按钮
                /*首先关闭扬声器和震动器，接着关闭围栏，最后关闭dangerActivity*/
                unBindDanger();

                // Both buttons stop the alarm first, then call startOrCloseRail with the device
                // MAC and 0; the cancel button then just finishes.
                APIUtils.getInstance(this).startOrCloseRail(dangerMessageBean.getMac(), 0);

                finish();
                break;
            case R.id.dangerbt_sure:
                /*首先关闭扬声器和震动器，接着关闭围栏，最后打开dangerInfoActivity 关闭DangerActivity*/
                //确定按钮并进入dangerInfoActivity

                unBindDanger();


                //接下来关闭篱栏
                APIUtils.getInstance(this).startOrCloseRail(dangerMessageBean.getMac(), 0);
                /*确认后跳入dangerInFoActivity*/
                goToDangerInfoActivity();
                // The info screen is started before finish, so it takes over as this activity
                // closes.
                finish();
                break;
        }
    }

    private void goToDangerInfoActivity() {
        // The extras use the keys commitmac and nickename, and the receiving activity must read
        // them with the same spelling.
        Intent intent = new Intent(DangerActivity.this, DangerInFoActivity.class);
        /*赋值*/
        intent.putExtra("commitmac", dangerMessageBean.getMac());
        intent.putExtra("nickename", dangerMessageBean.getNickName());

        DebugerUtils.debug(" start commitDangerInFo-----dangerActivity--------" + 153 + "---------");
        startActivity(intent);

    }

    private void initMediaAndVibrator() {
        MediaAndVibrator.getMediaAndVibrator(this)
                .initMediaAndVibrator();
    }

    /**
     * true means the alarm is not yet started. Each start call sets its flag to false and
     * unBindDanger sets it back, so a second start before a stop only logs.
     */
    public boolean isPlayering = true;
    public boolean isVibrator = true;

    /**
     * 判断启动音乐
     */
    private void startMedia() {
        // Example: with voice on and isPlayering true, playback starts and the flag becomes false;
        // a second call then only logs.
        if (mVoice_boolean) {
            if (isPlayering) {
                MediaAndVibrator.getMediaAndVibrator(this)
                        .startMedia();
                isPlayering = false;
            } else {
                DebugerUtils.debug("DangerActivity-----" + 176 + "---已经播放器了----");
            }
        } else {
            DebugerUtils.debug("DangerActivity-----" + 202 + "----没有开启声音");
        }
    }

    /**
     * 启动震动设备
     */
    private void startVibrator() {
        if (mVibrator_boolean) {
            if (isVibrator) {
                MediaAndVibrator.getMediaAndVibrator(this)
                        .startVibrator();
                isVibrator = false;
            } else {
                DebugerUtils.debug("DangerActivity-----" + 191 + "----已经开启震动----");
            }
        } else {
            DebugerUtils.debug("DangerActivity-----" + 202 + "----没有开启震动");
        }

    }

    /*无论关闭还是照常播放警铃和震动都解除绑定操作*/
    public void unBindDanger() {
        /*首先关闭震动器和声音*/
        if (mVoice_boolean) {
            // This is gated by the same switch as startMedia, so nothing is stopped that was never
            // started.
            MediaAndVibrator.getMediaAndVibrator(this)
                    .stopMidiaPlyer();
            isPlayering = true;
        } else {
            DebugerUtils.debug("----------------------18555555555---------状态没开启，不用关闭---------------" + 181 + "guanbi");
        }
        if (mVibrator_boolean) {
            MediaAndVibrator.getMediaAndVibrator(this)
                    .stopVibrator();
            isVibrator = true;
        } else {
            DebugerUtils.debug("----------------------19222222222--------状态没开启，不用关闭---------------" + 181 + "guanbi");
        }
        // Clears all of this app's JPush notifications, not only the one for this alert.
        JPushInterface.clearAllNotifications(this);
        DebugerUtils.debug("已经关闭振动器和播放器数据重置了");
    }



    @Override
    public void onBackPressed() {
        // The alarm is stopped before super.onBackPressed closes the activity; unlike the buttons,
        // the back key does not call startOrCloseRail.
        unBindDanger();
        super.onBackPressed();
    }
}
