/*
 * Reports a vehicle as in danger. It reads a mac, a nickname and a danger address from the
 * launching Intent. When the Intent has no address, getLocation starts one Baidu location request,
 * and its listener fills dangeraddress and city later, on its own schedule. Tapping the confirm
 * area runs commitNet, which sends the rail request and the danger report through the shared
 * APIUtils instance and then closes the screen. commitNet sends whatever dangeraddress holds at
 * the moment of the tap, so a tap made before the fix arrives sends the value that is still unset.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * The CommitElectricCarRailInfo callbacks StartSuccess and StartFail have empty bodies, so the
 * result of a commit changes nothing on this screen.
 */
public class DangerInFoActivity extends FragmentActivity implements View.OnClickListener, APIUtils.CommitElectricCarRailInfo,HeadBar.HeadBarBackListener {
    public HeadBar headbar;
    public EditText edtMac;
    public RelativeLayout sure;
    private String city;
    /**
     * Comes from the Intent extra, or from the location listener when the extra is absent, and is
     * passed as the address argument of CommitDangerElectricCarInFo.
     */
    private String dangeraddress;
    private LocationClient location;
    String mac ;
    String nickename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danger_in_fo);
        Intent intent=getIntent();
         mac=  intent.getStringExtra("commitmac");
        nickename = intent.getStringExtra("nickename");
         dangeraddress =intent.getStringExtra("dangeraddress");
        DebugerUtils.debug("------53----"+mac);
        DebugerUtils.debug("------53----"+nickename);
        DebugerUtils.debug("------53----"+dangeraddress);
        // A location lookup runs only when the caller passed no address, so an address from the
        // caller is never overwritten by a fix.
        if(dangeraddress==null) {
            getLocation();
        }
        initView(savedInstanceState);
        initEvent();
    }

    private void initView(Bundle savedInstanceState) {
        sure = findViewById(R.id.relativelayout_sure);
        headbar = findViewById(R.id.dangercar_headbar);
    }

    private void initEvent() {
        headbar.setBackListenr(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_sure:
                commitNet();
                break;
            default:
                break;

        }
    }

    private void commitNet() {
        DebugerUtils.debug("-------------87 ------报警页面--承诺书");

        // The order is: the rail call with 0, then this activity registered as the commit
        // listener, then the danger report with 1. Registering before the report lets its reply
        // reach this object's callbacks.
        APIUtils.getInstance(this).startOrCloseRail(mac,0);
        APIUtils.getInstance(this).setCommitElectricCarRail(this);
        APIUtils.getInstance(this).CommitDangerElectricCarInFo(mac,1,dangeraddress);
        // The screen closes right away and does not wait for either request to finish.
        this.finish();
    }
    @Override
    public void clickBack() {
        finish();
    }

    @Override
    public void StartSuccess(int type,String msg) {
    }

    @Override
    public void StartFail(int type,String msg) {

    }

    public void getLocation() {
        // Each call builds a new client and replaces the field, which the listener below uses to
        // stop itself.
        location = new LocationClient(this);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式
        option.setCoorType("bd09ll"); //返回的定位结果是百度经纬度
        option.setScanSpan(0); //设置发起定位请求的间隔时间
        option.setIsNeedAddress(true); //返回的定位结果包含地址信息
        option.setOpenGps(true); //设置是否使用gps
        option.setLocationNotify(false); //设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false); //设置是否需要过滤GPS仿真结果
        option.setIgnoreKillProcess(false);
        location.setLocOption(option);
        //注册定位函数
        location.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // GPS, network and offline fixes fill both city and address. The two exception
                // types set only the address, which can still be null, and the check below allows
                // for that.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {

                    city = bdLocation.getCity();
                    dangeraddress = bdLocation.getAddrStr();
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();

                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    city = bdLocation.getCity();
                    dangeraddress = bdLocation.getAddrStr();
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    city = bdLocation.getCity();
                    dangeraddress = bdLocation.getAddrStr();
                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    dangeraddress = bdLocation.getAddrStr();
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    dangeraddress = bdLocation.getAddrStr();
                }

                // The text is only changed when it starts with "中国". String.replace then removes
                // every occurrence, not just the leading one, so "中国X路" becomes "X路".
                if (dangeraddress != null && dangeraddress.startsWith("中国")) {
                    dangeraddress = dangeraddress.replace("中国", "");
                }
                // A scan span of 0 asks for this one fix, so the client is done with it.
                location.stop();

            }
        });
        //开始定位
        location.start();
    }

}
