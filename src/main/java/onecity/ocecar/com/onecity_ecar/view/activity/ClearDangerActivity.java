/*
 * Shows a screen for a danger message that arrives in the Intent under the key "mes" as a
 * Serializable DangerMessageBean, with one button that closes it. The button click and the back
 * key both finish the activity and call goToMainActivity. When the activity is destroyed, every
 * JPush notification of the app is cleared.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.DangerMessageBean;

public class ClearDangerActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mClearTvtype;
    private TextView mClearTvAddress;
    private TextView mClearTvTime;
    private Button mCleardangerBt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_danger);
        // getSerializableExtra returns null when the extra is absent, and the cast expects a
        // DangerMessageBean otherwise.
        DangerMessageBean dangerMessageBean = (DangerMessageBean) getIntent().getSerializableExtra("mes");
        initView(dangerMessageBean);
    }

    private void initView(DangerMessageBean dangerMessageBean) {
        mClearTvtype = findViewById(R.id.clear_tv_type);
        mClearTvAddress = findViewById(R.id.clear_tv_address);
        mClearTvTime = findViewById(R.id.clear_tv_time);
        mCleardangerBt = findViewById(R.id.cleardanger_bt);
        mCleardangerBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        finish();
        goToMainActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        goToMainActivity();
    }

    public void goToMainActivity() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because this runs in onDestroy, notifications are cleared however the screen is closed.
        JPushInterface.clearAllNotifications(this);
    }
}
