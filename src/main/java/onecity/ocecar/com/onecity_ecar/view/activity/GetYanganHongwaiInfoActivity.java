/*
 * Collects an address and a device MAC for a bind flow. init looks up the views, reads the
 * address, user and property fields from the starting intent, registers with the default EventBus
 * and calls getLocation. Tapping the QR-code image opens CaptureActivity for a result with request
 * code BINDTRACKRESULT. onActivityResult then copies the scanned card_mac_address into the MAC
 * field and locks it. The head-bar back, the cancel callback and the system back key all go to
 * onBackInfo. The EventBus registration in init is paired with unregister in onDestroy.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.LocationClient;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.YanGanHongWaiSubmitBean;
import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.util.trackshow.MerchantsDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GetYanganHongwaiInfoActivity extends BaseActivity implements HeadBar.HeadBarBackListener, HeadBar.HeadHasSaveListener, View.OnClickListener {

    private MerchantsDialog dialog;


    HeadBar headBar;
    ImageView imgv_erweima;
    private EditText xiangxiaddress;
    private EditText mac;

    private String address;//当前地址
    private String address_street;
    private String user_phone;
    private String wuye_phone;
    private int user_type;
    private String wuye_address;
    private String username;

    /**
     * Request code for the scanner launch; onActivityResult fills the MAC field only when the
     * result carries this code.
     */
    public static final int BINDTRACKRESULT = 1001;

    String locationaddress = null;
    private LocationClient location;
    public String city;
    double latitude = 0.0;
    double longitude = 0.0;


    @Override
    protected void init() {
        headBar = findViewById(R.id.bind_select_headbar_getyanganhongwaiinfo);
        imgv_erweima = findViewById(R.id.imgv_erweima);
        xiangxiaddress = findViewById(R.id.edt_xiangxiaddress);
        mac = findViewById(R.id.edt_imei_yh);

        imgv_erweima.setOnClickListener(this);
        //监听headbar的事件
        headBar.setBackListenr(this);
        headBar.setHasSaveListener(this);

        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        username = intent.getStringExtra("ygusername");
        address_street = intent.getStringExtra("address_street");
        user_phone = intent.getStringExtra("user_phone");
        wuye_phone = intent.getStringExtra("");
        // Falls back to 0 when the intent has no userTypes extra.
        user_type = intent.getIntExtra("userTypes", 0);
        wuye_address = intent.getStringExtra("wuyeAddress");

        DebugerUtils.debug("------address----" + address + "-address_street--" + address_street + "-user_phone--" + user_phone);
        DebugerUtils.debug("" + wuye_phone + "-user_type--" + user_type + "-wuye_address--" + wuye_address);

        // EventBus requires at least one @Subscribe method for registration, and getConNetBackInfo
        // provides it; this must stay balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        getLocation();


    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_get_yangan_hongwai_info, null);
    }

    @Override
    public void clickBack() {
        onBackInfo();
    }

    /**
     * 点击取消
     */
    @Override
    public void cancel() {
        onBackInfo();
    }

    /**
     * Replaces the default back handling without calling super, so the system back key does not
     * close the activity by itself; what happens next depends on onBackInfo.
     */
    @Override
    public void onBackPressed() {

        onBackInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void save() {


    }

    /**
     * EventBus
     *
     * @param yanGanHongWaiSubmitBean
     */
    @Subscribe
    public void getConNetBackInfo(YanGanHongWaiSubmitBean yanGanHongWaiSubmitBean) {

    }

    /**
     * 定位
     */
    public void getLocation() {

    }

    /**
     * 点击返回
     */
    public void onBackInfo() {


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every result that carries data is logged, but only results for BINDTRACKRESULT write the
     * MAC. A result with no data intent shows a toast instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String card_mac_address = data.getStringExtra("card_mac_address");

            DebugerUtils.debug("-------------扫描成功-------reqyestcode" + requestCode + "---" + resultCode + "---mac_address:" + card_mac_address);

            if (requestCode == BINDTRACKRESULT) {
                mac.setText(card_mac_address);
                // Disabling the field keeps the scanned value from being edited by hand
                // afterwards.
                mac.setEnabled(false);
            }

        } else {
            Toast.makeText(GetYanganHongwaiInfoActivity.this, "", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.imgv_erweima:

                Intent intentBindPeople = new Intent(GetYanganHongwaiInfoActivity.this, CaptureActivity.class);
                intentBindPeople.putExtra("bind_type", 4608);
                startActivityForResult(intentBindPeople, BINDTRACKRESULT);
                // Clearing focus keeps the MAC field from holding input focus while the scanner
                // screen is open.
                mac.clearFocus();

                break;
        }


    }
}
