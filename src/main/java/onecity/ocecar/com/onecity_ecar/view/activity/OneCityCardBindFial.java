/*
 * Shows the result screen after a failed card binding. init reads the card type from the Intent,
 * and initView sets the failure text from it before wiring the buttons. One button goes to
 * MainMapActivity and the other reopens CommonScanActivity with bind_type 4608, and both close
 * this screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;

public class OneCityCardBindFial extends BaseActivity implements View.OnClickListener {

    Button btnComplete;//完成按钮
    Button btnContinue;//继续绑定
    TextView tvInfo;


    /**
     * Extra key whose value should be AVOIDLOSTCARD or TRACKCARD.
     */
    public static final String CARDTYPE = "cardtype";//绑定类型
    public static final String AVOIDLOSTCARD = "avoidlostcard";//防丢卡
    public static final String TRACKCARD = "trackcard";//透传卡
    public String cardtype;

    @Override
    protected void init() {
        // Callers must supply this extra, because initView calls equals on it.
        cardtype = getIntent().getStringExtra(CARDTYPE);
        initView();
        initEvent();

    }



    @Override
    public View getRootView() {
        View views = View.inflate(this, R.layout.activity_onecitycard_bind_fail, null);

        return views;
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        btnComplete.setOnClickListener(this);
        btnContinue.setOnClickListener(this);

    }

    /**
     * 初始化View
     */
    private void initView() {
        tvInfo = findViewById(R.id.onecitycard_bind_fail_tv_info);
        // Only the anti-loss type changes the text. TRACKCARD and any other value keep the
        // layout's default text.
        if (cardtype.equals(AVOIDLOSTCARD)) {//绑定的是防丢卡
            tvInfo.setText("防丢卡绑定失败");
        } else if (cardtype.equals(TRACKCARD)) {//绑定的是透传卡

        }
        btnComplete = findViewById(R.id.onecitycard_bind_fail_btn_complete);
        btnContinue = findViewById(R.id.onecitycard_bind_fail_btn_continue);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onecitycard_bind_fail_btn_complete:
                startActivity(new Intent(OneCityCardBindFial.this, MainMapActivity.class));
                finish();
                break;
            case R.id.onecitycard_bind_fail_btn_continue://继续绑定
                Intent intentBindPeople = new Intent(this, CommonScanActivity.class);
                intentBindPeople.putExtra("bind_type", 4608);
                startActivity(intentBindPeople);
                // Finishing here means that after a new scan, Back does not return to this failure
                // screen.
                finish();
                break;
        }
    }
}
