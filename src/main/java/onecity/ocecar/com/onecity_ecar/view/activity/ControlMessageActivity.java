/*
 * Lets the user turn alarm sound and vibration on or off and keeps each switch in shared
 * preferences. init looks up the two toggles, loads their saved states from the "vellabex" file
 * with true as the default, then wires the header back button. Each toggle click writes that
 * toggle's current checked state under "voice" or "vibrator" and commits it at once.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ToggleButton;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 设置————————接收消息声音 震动开关
 */
public class ControlMessageActivity extends BaseActivity implements HeadBar.HeadHasSaveListener, HeadBar.HeadBarBackListener, View.OnClickListener {

    private ToggleButton btvoice;
    private ToggleButton btVibrator;
    private HeadBar head;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void init() {
        // The order matters: initdata calls setChecked on the toggles that initView finds, and
        // initEvent uses the head that initView assigns, so either call would hit null if moved
        // first.
        initView();
        initdata();
        initEvent();
    }

    private void initdata() {
        // DangerActivity reads the same file and keys to decide whether to ring and vibrate. Unset
        // keys count as on in both places.
        mSharedPreferences = getSharedPreferences("vellabex", Context.MODE_APPEND);
        editor = mSharedPreferences.edit();
        //读取保存的状态
        btvoice.setChecked(mSharedPreferences.getBoolean("voice", true));
        btVibrator.setChecked(mSharedPreferences.getBoolean("vibrator", true));


    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_control_message, null);
    }

    private void initView() {
        head = findViewById(R.id.commoonproblem_headbar_back);
        btvoice = findViewById(R.id.btvoice);
        btVibrator = findViewById(R.id.bt_vibrator);
        // The listeners are attached before initdata restores the saved states, but setChecked
        // does not fire an OnClickListener, so loading the saved states writes nothing back.
        btvoice.setOnClickListener(this);
        btVibrator.setOnClickListener(this);
    }

    private void initEvent() {
        //根据返回键返回
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                finish();

            }
        });
    }

    /**
     * These interface callbacks are empty. Back handling comes from the anonymous listener set in
     * initEvent.
     */
    @Override
    public void clickBack() {

    }

    @Override
    public void save() {
    }

    @Override
    public void cancel() {

    }

    public void ConnectionNet() {



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btvoice:
                /**
                 * true是开
                 * false是关
                 */

                if (!btvoice.isChecked()) {
                    editor.putBoolean("voice", false);
                }
                if (btvoice.isChecked()) {
                    editor.putBoolean("voice", true);
                }

                editor.commit();
                break;
            case R.id.bt_vibrator:
                if (!btVibrator.isChecked()) {
                    editor.putBoolean("vibrator", false);
                }
                if (btVibrator.isChecked()) {
                    editor.putBoolean("vibrator", true);
                }
                editor.commit();

                break;

            default:
        }
        editor.commit();
        // These debug lines read the stored values back. The voice default here is false rather
        // than true, which only shows if the key has never been written.
        System.out.println("--------voice---------" + mSharedPreferences.getBoolean("vibrator", true));
        System.out.println("--------voice---------" + mSharedPreferences.getBoolean("voice", false));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
