/*
 * Lets the user pick base stations on a Baidu map and submits them as the electronic fence for one
 * device, whose MAC and position come from the starting intent. A one-shot location fix, search
 * selections and map pans all end in getNearAllStation, whose allStation callback adds a marker
 * for each station not yet shown. Tapping a station marker toggles it in rails and redraws a
 * polyline through the selected stations in tap order. The OK button closes that outline and sends
 * the station MACs, the clear button sends a blank list, and elecResult reports either outcome,
 * returning to MainMapActivity on success. The search box is fed by geocoding typed text and
 * reverse-geocoding the result into address suggestions.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellabex.onecity.greendao.OneCity;
import com.vellabex.onecity.greendao.OneCityDao;

import de.greenrobot.dao.query.Query;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.RailBean;
import onecity.ocecar.com.onecity_ecar.model.bean.StationBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.widget.ElectronicFenceDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.SearchView;

/**
 * Description:电子围栏设置
 */
public class ElecRailActivity extends BaseActivity implements SearchView.SearchViewListener ,OnGetGeoCoderResultListener , APIUtils.StationListener, BaiduMap.OnMarkerClickListener, View.OnClickListener, APIUtils.SetElecInterface {

    MapView mapView;
    SearchView sv;
    List<PoiInfo> pois, poiList;
    List<String> addresss;
    PoiSearch poiSearch;

    GeoCoder geoCoder;
    BaiduMap map;
    String city;

    /**
     * Location client started in getLocation; it is stopped on the first fix and again in
     * onDestroy.
     */
    LocationClient location;
    Button btnClear, btnOk;
    ElectronicFenceDialog elecDialog;


    /**
     * Stations from the latest successful allStation response; each response replaces the list.
     */
    List<StationBean.DataBean> stationBeanData;
    //存放当前选中的基站
    List<StationBean.DataBean> rails;
    //基站覆盖物与基站的对应关系
    Map<Marker, StationBean.DataBean> stationMarkerMap;
    /**
     * MACs of stations that already have a marker, so repeated nearby-station responses after each
     * pan do not stack duplicate markers; cleared together with the map in clearRail.
     */
    List<String> bsMacs = new ArrayList<>();
    /**
     * Tells onMarkerClick which markers can be toggled: true for station markers, false for the
     * own-location marker.
     */
    HashMap<Marker, Boolean> clickMap = new HashMap<>();
    /**
     * The polyline currently drawn through the selected stations; it is removed before each
     * redraw.
     */
    Overlay overlay = null;

    /**
     * Extra keys shared with MainMapActivity: ONECITT_MAC_RAIL carries the existing fence as JSON,
     * and the other two carry the device MAC and position, which are handed back when leaving.
     */
    public static final String ONECITT_MAC_RAIL="card_rail";
    public static final String ONECITT_MAC_POS = "mac_pos";
    public static final String ONECITY_MAC_ADDRESS = "mac_address";
    String onecitymac_address;
    int onecitymac_pos;
    /**
     * The DAO is kept so elecResult can empty its table after a successful change.
     */
    OneCityDao dao;
    Query<OneCity> build;
    List<OneCity> list;


    @Override
    protected void init() {
        // Created before initEvent, whose location and search callbacks can later add markers and
        // selections into these collections.
        stationMarkerMap = new HashMap<>();
        rails = new ArrayList<>();
        initView();
        initEvent();
        dao = DaoUtil.getInstance(this).getDao();
        build = dao.queryBuilder().build();
        list = build.list();


    }

    @Override
    public View getRootView() {
        View view = View.inflate(this, R.layout.activity_elecrail, null);
        return view;
    }

    private void initView() {
        sv = findViewById(R.id.elec_rail_searchview);
        mapView = findViewById(R.id.elec_rail_mapview);
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        btnClear = findViewById(R.id.elec_rail_btn_clear);
        btnOk = findViewById(R.id.elec_rail_btn_ok);
        // The fence help dialog is shown only until the isShow flag has been saved once, which
        // means only on the first visit.
        Boolean isShow = SaveUtil.getInstance(this).getBoolean("isShow");

        if (!isShow){
            elecDialog = new ElectronicFenceDialog(this);
            elecDialog.show();
            SaveUtil.getInstance(this).putBoolean("isShow",true);
        }


        map = mapView.getMap();
        mapView.showScaleControl(false);

    }

    private void initEvent() {
        sv.setSearchViewListener(this);
        poiSearch = PoiSearch.newInstance();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        addresss = new ArrayList<>();
        APIUtils.getInstance(this).setStationListener(this);
        APIUtils.getInstance(this).setSetElecListener(this);
        map.setOnMarkerClickListener(this);
        btnClear.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        map.setOnMapStatusChangeListener(boc);
        // Without a device MAC, clearRail and submitRail still update the map but send nothing to
        // the server.
        onecitymac_address = getIntent().getStringExtra(ONECITY_MAC_ADDRESS);
        onecitymac_pos = getIntent().getIntExtra(ONECITT_MAC_POS,0);
        // The existing fence arrives as JSON for a list of RailBean.DataBean; a missing extra, or
        // JSON that parses to null, skips addRailOverly.
        String rails = getIntent().getStringExtra(ONECITT_MAC_RAIL);
        Log.e("qll","传递的现有围栏....."+rails);

        if (rails!=null){
            Type type = new TypeToken<List<RailBean.DataBean>>() {
            }.getType();

            List<RailBean.DataBean> data = new Gson().fromJson(rails, type);
            if (data!=null){
                addRailOverly(data);
            }

        }




        getLocation();
    }

    //地图状态改变监听者
    BaiduMap.OnMapStatusChangeListener boc = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        // Each pan or zoom that settles fetches stations around the new map centre.
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            double longitude = mapStatus.target.longitude;
            double latitude = mapStatus.target.latitude;
            Log.e("qll","onMapStatusChangeFinish......" + mapStatus.target.longitude+"====="+ mapStatus.target.latitude);
            APIUtils.getInstance(ElecRailActivity.this).getNearAllStation(longitude,latitude);
        }
    };

    @Override
    public void onRefreshAutoComplete(String text) {

    }

    public void getLocation(){

        location = new LocationClient(this);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 0 asks the SDK for a single fix rather than periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(true);

        location.setLocOption(option);
        location.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.e("qll","onReceiveLocation......"+"location" + location);
                // Stopping on the first callback keeps this a one-shot fix.
                if (location!=null) location.stop();
                // 0.0 serves as the "no position" marker: the two exception types only fill city,
                // so the block below skips moving the map for them. The city set by any type is
                // what onSearch uses to scope geocoding.
                double latitude = 0.0, longitude = 0.0;
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation){
                    String address = bdLocation.getAddrStr();
                    city = bdLocation.getCity();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                    List<Poi> poiList = bdLocation.getPoiList();
                }else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                    String address = bdLocation.getAddrStr();
                    city = bdLocation.getCity();

                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                }else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation){
                    String address = bdLocation.getAddrStr();
                    city = bdLocation.getCity();
                    longitude = bdLocation.getLongitude();
                    latitude = bdLocation.getLatitude();
                }else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException){
                    city = bdLocation.getAddrStr();
                    city = bdLocation.getCity();

                }else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException){
                    city = bdLocation.getAddrStr();
                    city = bdLocation.getCity();

                }

                // With a fix, the map centres on it at zoom 18 and a location marker is added that
                // cannot be toggled. Both a reverse geocode, for suggestions, and a nearby-station
                // fetch then start.
                if (latitude!=0.0&&longitude!=0.0){
                    LatLng ll = new LatLng(latitude,longitude);
                    ReverseGeoCodeOption option = new ReverseGeoCodeOption();
                    option.location(ll);
                    geoCoder.reverseGeoCode(option);


                    MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(18f).build();
                    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    //改变地图状态
                    map.setMapStatus(mMapStatusUpdate);

                    BitmapDescriptor desc = BitmapDescriptorFactory
                            .fromResource(R.mipmap.mylocation);
                    OverlayOptions option1 = new MarkerOptions().position(ll)
                            .icon(desc).zIndex(9).draggable(false);
                    Marker  marker = (Marker) map.addOverlay(option1);
                    // false keeps onMarkerClick from treating the location marker as a station.
                    clickMap.put(marker,false);
                    APIUtils.getInstance(ElecRailActivity.this).getNearAllStation(longitude,latitude);
                    List<Poi> fixPois = bdLocation.getPoiList();
                    Log.i("geo", "bdlocation.getType:"+bdLocation.getLocType()+",poi:"+(fixPois == null || fixPois.isEmpty() ? null : fixPois.get(0).getName()));
                }
            }
        });
        location.start();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainMapActivity with the same MAC and position extras, then finishes this
        // screen.
        Intent intent = new Intent(this,MainMapActivity.class);
        intent.putExtra(ONECITY_MAC_ADDRESS,onecitymac_address);
        intent.putExtra(ONECITT_MAC_POS,onecitymac_pos);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSearch(String str,int result) {
        Log.e("qll","点击搜索....."+city);

        // -1 means free text was submitted, and it is geocoded within the located city. Any other
        // value indexes poiList from the last reverse-geocode result, whose addresses fill the
        // suggestion list in the same order, so a suggestion position maps to its POI.
        if (result == -1){
            GeoCodeOption option = new GeoCodeOption();
            option.city(city);
            option.address(str);
            geoCoder.geocode(option);
        }else {
            PoiInfo info = poiList.get(result);
            LatLng point = info.location;
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18f).build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            map.setMapStatus(mMapStatusUpdate);


            double latitude = info.location.latitude;
            double longitude = info.location.longitude;
            APIUtils.getInstance(this).getNearAllStation(longitude,latitude);
        }


    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // The geocoded point is not shown on the map; it is reverse-geocoded so
        // onGetReverseGeoCodeResult can offer nearby addresses as suggestions. A null location
        // ends the chain.
        LatLng ll = geoCodeResult.getLocation();
        if (ll!=null) {
            option.location(ll);
            geoCoder.reverseGeoCode(option);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        Log.e("qll","onGetReverseGeoCodeResult.....");
        Log.i("geo", "5");


        // The same addresss list is cleared and refilled in poiList order, which keeps suggestion
        // positions aligned with poiList for onSearch.
        if ( addresss!=null ){
            addresss.clear();

        }


        poiList = reverseGeoCodeResult.getPoiList();
        if (poiList == null) poiList = new ArrayList<>();
        Log.i("geo", "geo poilist size:" + poiList.size());

        for (int i = 0; i < poiList.size(); i++) {
            String name = poiList.get(i).address;
            addresss.add(name);
        }



        final ArrayAdapter<String> adapter = new ArrayAdapter<>(ElecRailActivity.this, android.R.layout.simple_list_item_1, addresss);


        // The adapter is set on the UI thread because this geocoder callback is not assumed to run
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sv.setTipsHintAdapter(adapter);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (location!=null){
            location.stop();
        }
    }

    //获取附近所有基站
    @Override
    public void allStation(final boolean b, final String result) {
        // A failed request, where b is false, leaves the map unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (b) {
                    StationBean bean = new Gson().fromJson(result, StationBean.class);
                    stationBeanData = bean.getData();
                    addOverly(stationBeanData);
                }
            }
        });
    }

    //添加基站覆盖物
    private void addOverly(List<StationBean.DataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            StationBean.DataBean dataBean = list.get(i);
            String bs_mac = dataBean.getBs_mac();
            Log.e("qll","基站是否存在" + bs_mac +"===="+ bsMacs.contains(bs_mac));
            if (!bsMacs.contains(bs_mac)){
                bsMacs.add(bs_mac);
                String latitude = dataBean.getLatitude();
                String longitude = dataBean.getLongitude();
                // Station coordinates arrive as strings and are parsed here; the new marker maps
                // back to its bean through stationMarkerMap.
                LatLng point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                BitmapDescriptor desc = BitmapDescriptorFactory
                        .fromResource(R.mipmap.station_unclick_icon);
                MarkerOptions option1 = new MarkerOptions().position(point)
                        .icon(desc).zIndex(8).draggable(false);
                option1.animateType(MarkerOptions.MarkerAnimateType.drop);
                Marker marker = (Marker) map.addOverlay(option1);
                clickMap.put(marker,true);
                stationMarkerMap.put(marker, dataBean);
            }

        }
    }

    private void addRailOverly(List<RailBean.DataBean> list){
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Only station markers, which are true in clickMap, toggle selection. The selected flag
        // lives on the bean, so the state stays with that marker between taps.
        if (clickMap.get(marker)){
            StationBean.DataBean dataBean = stationMarkerMap.get(marker);
            boolean selected = dataBean.isSelected();
            Log.e("qll","是否选中=== " + selected);
            BitmapDescriptor desc = null;
            if (selected) {

                desc = BitmapDescriptorFactory
                        .fromResource(R.mipmap.station_unclick_icon);
                dataBean.setSelected(false);
                // rails keeps tap order, which sets the vertex order of the outline and the order
                // of the MAC list in submitRail.
                rails.remove(dataBean);

            } else {
                desc = BitmapDescriptorFactory
                        .fromResource(R.mipmap.station_click_icon);
                dataBean.setSelected(true);
                rails.add(dataBean);
            }

            marker.setIcon(desc);

            List<LatLng> pts = new ArrayList<>();
            for (int i = 0; i < rails.size(); i++) {
                LatLng p = new LatLng(Double.parseDouble(rails.get(i).getLatitude()),Double.parseDouble(rails.get(i).getLongitude()));
                pts.add(p);
            }
            Log.e("qll","选中点坐标集合..." + pts.size());
            // The previous outline is removed even when fewer than two stations remain, so
            // deselecting down to one station clears the line.
            if (overlay != null){
                overlay.remove();
            }


            // A line needs at least two points. For example, with stations A, B and C selected it
            // runs A to B to C and stays open until submitRail closes it.
            if (pts.size()>=2) {
                //设置折线的属性
                OverlayOptions mOverlayOptions = new PolylineOptions()
                        .width(5)
                        .color(0xAAFF0000)
                        .points(pts);
                //在地图上绘制折线
                overlay = map.addOverlay(mOverlayOptions);

            }


            Log.e("qll","rails length == "+rails.size());

        }

        // Returning false leaves the map's default marker handling in place.
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.elec_rail_btn_clear:
                clearRail();
                break;
            case R.id.elec_rail_btn_ok:
                submitRail();
                break;

        }

    }

    /**
     * 清除当前围栏
     */
    private void clearRail() {
        if (onecitymac_address != null) {

            // Clearing sends the device MAC with a blank station list and flag 0, which elecResult
            // reports as a clear.
            String params = "dcMac=" + onecitymac_address+"&bsMacs= ";
            APIUtils.getInstance(this).setElecRail(params,0);
        }
        // map.clear also removes the location marker; emptying bsMacs lets the next station fetch
        // redraw the station markers that were removed.
        map.clear();
        bsMacs.clear();
        rails.clear();
    }

    /**
     * 提交当前围栏到服务器
     */
    private void submitRail() {

        List<LatLng> pts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        LatLng first=null;
        // Builds the comma-separated MAC list with no trailing comma: stations A, B, C give A,B,C,
        // and a single station gives just its MAC.
        for (int i = 0; i < rails.size(); i++) {
            LatLng p = new LatLng(Double.parseDouble(rails.get(i).getLatitude()),Double.parseDouble(rails.get(i).getLongitude()));
            pts.add(p);
            if (i == 0) first = p;
            if (i<rails.size()-1)
            sb.append(rails.get(i).getBs_mac()+",");
            else if (i == rails.size()-1)
            sb.append(rails.get(i).getBs_mac());


        }

        Log.e("qll","设置围栏基站个数==="+pts.size());
        if (pts.size()<=0){
            Toast.makeText(this,"未选择覆盖物",Toast.LENGTH_SHORT).show();
        }else {
            //绘制折线
            if (pts.size()>2) {
                // With three or more stations the outline is redrawn with the first point
                // appended, which closes it: A, B, C becomes A, B, C, A. With two stations the
                // open line from onMarkerClick stays as it is.
                overlay.remove();
                pts.add(first);
                OverlayOptions mOverlayOptions = new PolylineOptions()
                        .width(5)
                        .color(0xAAFF0000)
                        .points(pts);
                overlay = map.addOverlay(mOverlayOptions);
                Log.i("elec","onecitymac_address="+onecitymac_address+",station_macs="+sb);

            }

            // The request carries flag 1, so elecResult reports it as a set.
            if (onecitymac_address != null){
                String params = "dcMac=" + onecitymac_address+"&bsMacs="+sb;
                APIUtils.getInstance(this).setElecRail(params,1);
            }
        }


    }

    //设置围栏结果回调
    @Override
    public void elecResult(int result,int flag) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // flag 0 comes from clearRail and 1 from submitRail. result 0 means success and 1
                // failure; any other value shows nothing.
                String opt = "设置";
                if (flag == 0) opt = "清除";
                if (result == 0){
                    Toast.makeText(ElecRailActivity.this,opt+"电子围栏成功",Toast.LENGTH_SHORT).show();

                   // On success the local DAO table is emptied and get_intent reset before
                   // returning to MainMapActivity with the device extras.
                   DaoUtil.getInstance(ElecRailActivity.this).clearDao(dao);
                    SaveUtil.getInstance(ElecRailActivity.this).putBoolean("get_intent",false);
                    Intent intent = new Intent(ElecRailActivity.this,MainMapActivity.class);
                    intent.putExtra(ONECITY_MAC_ADDRESS,onecitymac_address);
                    intent.putExtra(ONECITT_MAC_POS,onecitymac_pos);
                    startActivity(intent);
                    finish();
                }else if (result==1){
                    Toast.makeText(ElecRailActivity.this,opt+"电子围栏失败,请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
