/*
 * Screen shown after a card is bound. On creation it reads the card type extra, clears the
 * OneCityDao data through DaoUtil and saves the get_intent flag as false, then finds the views and
 * wires the two buttons. Continue reopens CommonScanActivity with a bind_type extra, Complete
 * opens MainMapActivity, and both finish this screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellabex.onecity.greendao.OneCityDao;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;

/*
绑定成功页面，可以继续绑定或者返回主页
 */
public class OneCityCardBindSuccess extends BaseActivity implements View.OnClickListener {

    Button btnComplete;
    Button btnContinue;
    public static final String AVOIDLOSTCARD="avoidlostcard";
    public static final String TRACKCARD="trackcard";
    /**
     * Intent extra key whose value is expected to be AVOIDLOSTCARD or TRACKCARD.
     */
    public static final String CARDTYPE="cardtype";
    public String cardtype;

    TextView tvInfo;
    @Override
    protected void init() {
//        获得是追踪卡还是防丢卡
        cardtype= getIntent().getStringExtra(CARDTYPE);
        // The data is cleared and the flag reset on every creation of this screen, before any view
        // is set up.
        OneCityDao dao= DaoUtil.getInstance(this).getDao();
        DaoUtil.getInstance(this).clearDao(dao);
        SaveUtil.getInstance(this).putBoolean("get_intent",false);
        initView();
        initEvent();
        DebugerUtils.debug("---------------------打印---cardtype---"+cardtype);
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_onecitycard_bind_success, null);
    }

    private void initEvent() {
        btnComplete.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
    }

    private void initView(){
        tvInfo=findViewById(R.id.onecitycard_bind_success_tv_info);
        // A missing extra (null) or any other value leaves the text from the layout. Both known
        // values set the same text.
        if(cardtype!=null && cardtype.equals(AVOIDLOSTCARD)){
            tvInfo.setText("绑定成功");
        }else if(cardtype!=null && cardtype.equals(TRACKCARD)){
            tvInfo.setText("绑定成功");
        }
            // The buttons must be found here, because initEvent runs next and sets listeners on
            // them.
            btnContinue=findViewById(R.id.onecitycard_bind_success_btn_continue);
            btnComplete=findViewById(R.id.onecitycard_bind_success_btn_complete);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.onecitycard_bind_success_btn_continue:
                //返回到扫描页面继续绑定
                Intent intentBindPeople=new Intent(OneCityCardBindSuccess.this, CommonScanActivity.class);
                // The scanner receives the bind_type extra under this key.
                intentBindPeople.putExtra("bind_type",4608);
                startActivity(intentBindPeople);
                // Finishing after the start means Back from the scanner skips this screen.
                finishself();
                break;
            case R.id.onecitycard_bind_success_btn_complete:
                startActivity(new Intent(OneCityCardBindSuccess.this,MainMapActivity.class));
                finishself();
                break;
            default:
                break;
        }
    }

    public void finishself(){
        finish();
    }




}
