/*
 * Lets the user place a circular fence on a Baidu map for one device, identified by the MAC passed
 * in the intent, and save it to the backend. On start it asks APIUtils for the device's current
 * position. The reply arrives in newCurrentPlaceByMac, which centres and draws the circle there or
 * falls back to a one-shot phone fix in getLocation. Map taps, map movement, the seek bar and the
 * radius dialog all update the shared centre mLatLn and the static radius, then redraw through
 * drawRail. Saving goes through the reminder dialog to submitBtn, and StartSuccess or StartFail
 * either closes the screen with result code 1001 or reports the failure.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.CurrentTrackBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.MerchantsDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

public class ElectricFenceActivity extends BaseActivity implements BaiduMap.OnMapClickListener, View.OnClickListener, APIUtils.CommitElectricCarRailInfo, BaiduMap.OnMapStatusChangeListener, SeekBar.OnSeekBarChangeListener, APIUtils.NewCurrentPlace {
    MapView mapView;
    BaiduMap map;
    private Button mBtLocation;
    private Button mBtCancelrail;
    private Button mBtSurerail;
    private Button mBtReSet;
    private TextView mR;
    /**
     * Current fence centre. It stays null until a map tap, a map movement or a device position
     * sets it, and submitBtn refuses to save while it is null.
     */
    LatLng mLatLn;
    /**
     * Static, so the value is shared by every instance and outlives a finished screen. The exit
     * dialog sets it to 0 just before finishing, and onDestroy then sets it back to 100.
     */
    protected static double radius = 100;
    LocationClient location;
    SeekBar mSeek_bar;
    String city;
    private MerchantsDialog dialog;
    LoadDialog loadDialogpro;
    /**
     * Metres per seek bar step. A user move sets radius = progress × 20, and the radius dialog
     * converts back by dividing, so 300 m becomes progress 15.
     */
    int ProgressRatio = 20;
    double lat;
    double lon;
    String currentOneCityMacAddress;

    @Override
    protected void init() {
        // MAC of the device whose fence is edited. It is used in the position query and in both
        // save requests, and it is returned to the caller as "railmac".
        currentOneCityMacAddress = getIntent().getStringExtra("currentOneCityMacAddress");
        String dataParams = "&mac=" + currentOneCityMacAddress;
        //获取当前终端坐标
        APIUtils.getInstance(this).setNewCurrentPlace(this);
        APIUtils.getInstance(this).getNewCurrentPlace(dataParams);
        // initView has to run first, because initEvent and the later position reply both use the
        // map and the views it looks up.
        initView();
        initEvent();
        DebugerUtils.debug( "-----99----获取当前要绘制围栏的防丢卡------" + currentOneCityMacAddress);

    }

    @Override
    public View getRootView() {
        View rootView = View.inflate(this, R.layout.activity_electric_foot, null);
        return rootView;
    }

    private void initView() {
        mapView = findViewById(R.id.ele_fence_mapview);
        mBtLocation = findViewById(R.id.rail_location);
        mBtCancelrail = findViewById(R.id.bt_cancelrail);
        mBtSurerail = findViewById(R.id.bt_surerail);
        mBtReSet = findViewById(R.id.rail_reset);
        mR = findViewById(R.id.rail_r);
        mSeek_bar = findViewById(R.id.seek_bar);
        map = mapView.getMap();
    }

    private void initEvent() {
        map.setOnMapClickListener(this);
        map.setMyLocationEnabled(true);
        map.setOnMapStatusChangeListener(this);
        mBtLocation.setOnClickListener(this);
        mBtCancelrail.setOnClickListener(this);
        mBtSurerail.setOnClickListener(this);
        mBtReSet.setOnClickListener(this);
        mR.setOnClickListener(this);
        mSeek_bar.setOnSeekBarChangeListener(this);
        // Routes the save results to StartSuccess and StartFail.
        APIUtils.getInstance(this).setCommitElectricCarRail(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Puts the shared static radius back to its default before the activity goes away, so the
        // next fence screen starts at 100 m.
        radius = 100;
        DebugerUtils.debug("---120----onDestroy-" + radius);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing at once.
        showReminderDialog("退出");
    }

    /**
     * 绘制圆形围栏
     */
    public void drawRail(LatLng latLn, double radiu) {
        //清除之前的绘制的覆盖物层
        map.clear();
        // CircleOptions takes the radius as whole metres, so the double is cast to int here.
        int r = (int) radiu;
        //绘制圆形覆盖物
        OverlayOptions polygonOption = new CircleOptions().center(latLn)
                .radius(r).stroke(new Stroke(3, Color.argb(255, 12, 190, 160)))
                .fillColor(Color.argb(40, 45, 180, 167));//边框颜色，填充颜色r,g,b，透明度
        map.addOverlay(polygonOption);
        //绘制点点覆盖物
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.cpoint);
        //绘制点点覆盖物是在圆形覆盖物上！
        OverlayOptions polygonOption_r = new MarkerOptions().position(latLn).icon(bitmap);
        map.addOverlay(polygonOption_r);

    }

    @Override
    public void onMapClick(LatLng latLng) {
        //点击后，使该点为中心点
        mLatLn = latLng;
        //地图清除，绘制圆形围栏
        drawRail(latLng, radius);

    }


    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        // Returns false, so nothing is done for POI taps here.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rail_reset:
                // Reset clears the drawn fence but keeps mLatLn. It then opens the radius dialog
                // in state 1, which stores the new radius without redrawing.
                map.clear();
                showRadiusDialog(1);
                break;
            case R.id.bt_cancelrail:
                // As back does; the exit dialog zeroes the radius only when the user leaves.
                showReminderDialog("退出");
                break;
            case R.id.bt_surerail:
                showReminderDialog("保存");
                break;
            case R.id.rail_r:
                // State 2 redraws the circle at the current centre and moves the seek bar to match
                // the typed radius.
                showRadiusDialog(2);
                break;

            case R.id.rail_location:

                getLocation();
                break;
        }
    }

    /**
     * 获取定位信息
     */
    public void getLocation() {
        // Each call builds a new LocationClient. Scan span 0 asks for a single fix, and the
        // listener also stops the client when the first result arrives.
        location = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置定位模式为高精度
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        int span = 0;
        option.setScanSpan(span);
        //0即仅定位一次
        option.setIsNeedAddress(true);
        //设置需要地址信息
        option.setOpenGps(true);
        //设置使用gps
        option.setLocationNotify(false);
        //设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);
        //设置需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        //设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(true);
        //设置是否收集Crash信息
        option.setEnableSimulateGps(true);
        //设置是否需要过滤gps仿真结果
        location.setLocOption(option);
        location.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.i("asia", "location" + location);
                // This reads the field, which a later call to getLocation may already have
                // replaced with a newer client.
                if (location != null) {
                    location.stop();

                }
                String address;
                double latitude = 0;
                double longitude = 0;

                // Only GPS, network and offline results supply coordinates. The two error types,
                // and any other type, leave both values at 0. Only the GPS branch stores the city.
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    address = bdLocation.getAddrStr();
                    city = bdLocation.getCity();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    address = bdLocation.getAddrStr();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();

                } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    address = bdLocation.getAddrStr();
                    longitude = bdLocation.getLongitude();
                    latitude = bdLocation.getLatitude();

                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    address = bdLocation.getAddrStr();
                    longitude = 0;
                    latitude = 0;

                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    address = bdLocation.getAddrStr();
                    longitude = 0;
                    latitude = 0;
                }
                // A 0 in either coordinate counts as no fix. A valid fix only moves the camera to
                // zoom 18; this listener does not set mLatLn or draw the fence.
                if (latitude != 0 && longitude != 0) {
                    LatLng latLn = new LatLng(latitude, longitude);
                    MapStatus mMapStatus = new MapStatus.Builder().target(latLn).zoom(18).build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    map.setMapStatus(mMapStatusUpdate);

                    List<Poi> pois = bdLocation.getPoiList();
                    // Name of the first POI, or null when the list is null or empty; it is used
                    // only in the log lines.
                    String poi = pois == null || pois.isEmpty() ? null : pois.get(0).getName();
                    System.out.println("=====elec534===" + poi);
                    DebugerUtils.debug(" ------已设置围栏，正在进行编辑围栏功能--1179-=--main----" + latitude + "," + longitude);
                    Log.i("asia", "bdlocation.getType:" + bdLocation.getLocType() + ",poi:" + poi);
                }

            }
        });
        location.start();
    }

    /**
     * 电子围栏的半径dialog
     */

    public void showRadiusDialog(final int state) {
        // state 1 comes from the reset button and state 2 from the radius label; only state 2 can
        // redraw at once.
        final View v = LayoutInflater.from(this).inflate(R.layout.radiusdialog_item, null);
        final EditText radius_edt = v.findViewById(R.id.radius_edt);
        dialog = new MerchantsDialog(this, v, R.style.customDialog);
        dialog.setEnSureText("确定", R.id.radius_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected with a hint, and the dialog stays open.
                if (("").equals(radius_edt.getText().toString()) || null == radius_edt.getText().toString()) {
                    Toast.makeText(ElectricFenceActivity.this, "请输入围栏的半径,有效范围20-2000米", Toast.LENGTH_SHORT).show();
                } else {
                    // Text that parseInt rejects, such as "50.5", throws NumberFormatException
                    // here, and this handler does not catch it.
                    int leth = Integer.parseInt(radius_edt.getText().toString());
                    // Both bounds are inclusive: 20 and 2000 are accepted, while 19 or 2001 only
                    // shows a toast and leaves the dialog open.
                    if (leth <= 2000 && leth >= 20) {
                        radius = Double.parseDouble(radius_edt.getText().toString());
                        mR.setText("R: " + radius + " 米");
                        if (state == 2 && mLatLn != null) {
                            // For example, 500 m gives progress 500 / 20 = 25.
                            mSeek_bar.setProgress((int) (radius / ProgressRatio));
                            drawRail(mLatLn, radius);
                        } else
                            Toast.makeText(ElectricFenceActivity.this, "请选择围栏中心点,在屏幕上选取一点，确定围栏中心。", Toast.LENGTH_SHORT).show();
                        // Any accepted value closes the dialog, whichever branch ran above.
                        dialog.dismiss();
                        DebugerUtils.debug(" ------已设置围栏，正在进行编辑围栏功能--1179-=--main----");
                    } else
                        Toast.makeText(ElectricFenceActivity.this, "围栏半径有效范围20-2000米,请重新输入!", Toast.LENGTH_SHORT).show();
                }


            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * The argument is both the confirm button's label and the switch for its action: "保存" confirms
     * a save and "退出" confirms leaving.
     */
    public void showReminderDialog(final String string) {
        final View v = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        final TextView content = v.findViewById(R.id.dialog_tv);
        if (content != null) {
            if ("保存".equals(string)) {
                content.setGravity(Gravity.CENTER);
                content.setText("是否保存当前所绘制的电子围栏");
            }
            if ("退出".equals(string)) {
                content.setGravity(Gravity.CENTER);
                content.setText("退出后将不会保存您上述操作");
            }
        }
        dialog = new MerchantsDialog(this, v, R.style.customDialog);
        // The action label and its handler are bound to the view with id tv_cancel, and "取消" is
        // bound to tv_sure.
        dialog.setEnSureText(string, R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save path does not dismiss the dialog here. StartSuccess dismisses it after
                // a successful save, and after a failure it stays open.
                if ("保存".equals(string))
                    submitBtn();
                if ("退出".equals(string)) {
                    // Zeroed just before finish; onDestroy then sets it back to 100.
                    radius = 0;
                    dialog.dismiss();
                    finish();
                    DebugerUtils.debug(" ------已取消设置围栏---");
                }
            }
        });
        dialog.setEnSureText("取消", R.id.tv_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DebugerUtils.debug(" ------已不取消设置围栏--main---重新编辑-");
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * 提交信息至后台
     */
    private void submitBtn() {
        DebugerUtils.debug(" ---commitRail infomation----");
        // With no tap, no device position and no map movement there is no centre, so nothing is
        // sent.
        if (mLatLn == null) {
            Toast.makeText(ElectricFenceActivity.this, "请圈定围栏再点击确定保存", Toast.LENGTH_SHORT).show();
        } else {
            lat = mLatLn.latitude;
            lon = mLatLn.longitude;
            // Sends two requests: startOrCloseRail with flag 0, then commitRailInFo with the
            // radius truncated to int. The results come back through StartSuccess and StartFail
            // with a state code.
            if (!Utils.isEmptyAndNull(currentOneCityMacAddress)) {
                //提交该电子围栏的状态有“电子围栏的mac”,"is start"(是否开启)
                APIUtils.getInstance(ElectricFenceActivity.this).startOrCloseRail(currentOneCityMacAddress, 0);
                //电子围栏信息
                APIUtils.getInstance(ElectricFenceActivity.this).commitRailInFo((int) radius, lat, lon, currentOneCityMacAddress);
                // The loading dialog opens after both requests are issued and is closed by
                // StartSuccess or StartFail with state 1.
                loadDialogpro = new LoadDialog(ElectricFenceActivity.this, "正在保存...");
                loadDialogpro.show();
            } else {
                // Without a MAC there is no device to attach the fence to, so the screen closes.
                Toast.makeText(ElectricFenceActivity.this, "请重新选择防丢设置再设置围栏", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void StartSuccess(int state, String response) {
        // State 1 means saved: both dialogs close, the MAC is returned under "railmac" with result
        // code 1001, and the screen finishes. State 2 is ignored, and any other state is only
        // logged.
        if (1 == state) {
            if (dialog != null)
                dialog.dismiss();
            if (loadDialogpro != null) {
                loadDialogpro.cancel();
            }
            Intent intent = new Intent();
            intent.putExtra("railmac", currentOneCityMacAddress);
            setResult(1001, intent);
            finish();
        } else if (2 != state) {
            DebugerUtils.debug("--------------发生不可思议的事啦------434----");
        }
    }

    @Override
    public void StartFail(int state, String response) {
        // A failed save (state 1) closes the loading dialog and says so; a failed state 2 produces
        // no action here.
        if (1 == state) {
            if (loadDialogpro != null) {
                loadDialogpro.cancel();
            }
            Toast.makeText(this, "保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        } else if (2 != state) {
            DebugerUtils.debug("--------------发生不可思议的事啦-----434-----");
        }
    }

    //给地图的移动状态做状态监听   拖动地图时，改变圆心的位置
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // The centre follows the map's target, so dragging keeps the circle in the middle of the
        // screen. Each of the three status callbacks clears the map and redraws.
        map.clear();
        mLatLn = map.getMapStatus().target;
        drawRail(mLatLn, radius);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        //地图一直在变化的过程中，改变圆心的位置
        map.clear();
        mLatLn = map.getMapStatus().target;
        drawRail(mLatLn, radius);
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
//手指放开后，改变圆心的位置

        map.clear();
        // The target after the finger is lifted becomes the centre that submitBtn will save.
        mLatLn = map.getMapStatus().target;
        drawRail(mLatLn, radius);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        DebugerUtils.debug("------------当前seekbar的进度-------progress" + progress + ",radius" + radius + ",ProgressRatio" + ProgressRatio);
        // Progress 0 maps to the 20 m minimum. Otherwise progress 7 gives 140 m. A move made by the
        // radius dialog keeps the radius typed there.
        if (!fromUser) {
        } else if (progress != 0) {
            //每一单位的比例
            radius = ProgressRatio * progress;
        } else {
            radius = 20;
        }

        // The label is refreshed on every change, including moves made by the radius dialog.
        mR.setText("R: " + radius + " 米");
        DebugerUtils.debug("------------当前seekbar的进度-------radius" + radius);
        // Without a centre only the label changes.
        if (mLatLn != null)
            drawRail(mLatLn, radius);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void newCurrentPlaceByMac(final boolean isSuccess, final String result) {
        // Map and view work is posted to the UI thread, because this code does not fix which
        // thread the callback runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gson yields null for a null or empty body, which falls back to the phone's own
                // location, as does a reply without data.
                CurrentTrackBean currentTrackBean = new Gson().fromJson(result, CurrentTrackBean.class);
                if (currentTrackBean == null || currentTrackBean.getData() == null) {
                    DebugerUtils.debug("------------终端解析数据异常-已停止以终端为中心画围栏初始化---");
                    getLocation();
                } else {
                    String latitude = currentTrackBean.getData().getLatitude();
                    String longitude = currentTrackBean.getData().getLongitude();
                    DebugerUtils.debug("-----------初始化-终端位置0---画围栏-----latitude=" + latitude + "---longitude--=" + longitude);

                    // An empty or null coordinate falls back to the phone's location. Text that
                    // parseDouble rejects throws NumberFormatException.
                    if (!"".equals(latitude) && latitude != null && !"".equals(longitude) && longitude != null) {
                        double lat = Double.parseDouble(latitude);
                        double lng = Double.parseDouble(longitude);
                        DebugerUtils.debug("-----------初始化-终端位置0---画围栏-----lat=" + lat + "---lng--=" + lng);
                        mLatLn = new LatLng(lat, lng);
                        // mLatLn was just assigned, so only isSuccess decides here. When it is
                        // false the device position is still kept as the centre, while getLocation
                        // moves the camera to the phone.
                        if (mLatLn != null & isSuccess) {

                            LatLng latLn = new LatLng(lat, lng);
                            // Zoom 18, the same level getLocation uses.
                            MapStatus mMapStatus = new MapStatus.Builder().target(latLn).zoom(18).build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            map.setMapStatus(mMapStatusUpdate);
                            drawRail(mLatLn, radius);
                        } else {
                            getLocation();
                            DebugerUtils.debug("-----ElectricfenceActivity--567---没有终端位置，以用户手机定位为初始化位置");
                        }
                    } else {
                        getLocation();
                        DebugerUtils.debug("-----ElectricfenceActivity--567---没有终端位置，以用户手机定位为初始化位置");
                    }
                }
            }
        });
    }
}
