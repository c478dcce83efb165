package onecity.ocecar.com.onecity_ecar.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.vellabex.onecity.greendao.OneCity;
import com.vellabex.onecity.greendao.OneCityDao;
import com.squareup.picasso.Picasso;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.comoon.ISLoseService;
import onecity.ocecar.com.onecity_ecar.comoon.DateUtils;
import onecity.ocecar.com.onecity_ecar.model.bean.AllDeviceBean;
import onecity.ocecar.com.onecity_ecar.model.bean.AllOneCityCardBean;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseCallMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.CanclepoliceBean;
import onecity.ocecar.com.onecity_ecar.model.bean.CurrentTrackBean;
import onecity.ocecar.com.onecity_ecar.model.bean.HisTrackMarkBean;
import onecity.ocecar.com.onecity_ecar.model.bean.HistoryTrackData;
import onecity.ocecar.com.onecity_ecar.model.bean.OrderTrackBean;
import onecity.ocecar.com.onecity_ecar.model.bean.RailBean;
import onecity.ocecar.com.onecity_ecar.model.bean.RepsMarkBean;
import onecity.ocecar.com.onecity_ecar.model.bean.RepscurrentMarkBean;
import onecity.ocecar.com.onecity_ecar.model.bean.TrackBean;
import onecity.ocecar.com.onecity_ecar.model.bean.TrackingBean;
import onecity.ocecar.com.onecity_ecar.model.bean.UpdateInfoBean;
import onecity.ocecar.com.onecity_ecar.model.test.DangerMessage;
import onecity.ocecar.com.onecity_ecar.model.test.TestsSrevice;
import onecity.ocecar.com.onecity_ecar.receiver.JpReceiver;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.Fglass;
import onecity.ocecar.com.onecity_ecar.util.NetWorkType;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.util.downloadutil.DownLoadUtil;
import onecity.ocecar.com.onecity_ecar.util.downloadutil.DownloadListener;
import onecity.ocecar.com.onecity_ecar.util.downloadutil.Downloadprogress;
import onecity.ocecar.com.onecity_ecar.util.downloadutil.Util;
import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.util.trackshow.MerchantsDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.ArcMenu;
import onecity.ocecar.com.onecity_ecar.view.widget.ArcMenuChildView;
import onecity.ocecar.com.onecity_ecar.view.widget.ChangeStateDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.TrackCheckBox;
import onecity.ocecar.com.onecity_ecar.view.widget.UnBindPopWindow;
import onecity.ocecar.com.onecity_ecar.view.widget.cal.CalDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.cal.CustomDate;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMapActivity extends BaseActivity implements APIUtils.HasBiBeiListener, View.OnClickListener, APIUtils.HasAuthListener, APIUtils.CurrentTrack, CalDialog.ClickCellListener, APIUtils.HistoryTrack, APIUtils.CurrentPlace, APIUtils.UpdateState, APIUtils.TrackingOrderresult, BaiduMap.OnMarkerClickListener, TrackCheckBox.TrackCheckBoxListener, BaiduMap.OnMapClickListener, APIUtils.MacBind, APIUtils.GelAllOneCityCardListener, MKOfflineMapListener, ArcMenu.OnMenuItemClickListener, ChangeStateDialog.ClickUpdate, APIUtils.GetCardRail, APIUtils.ServerMaintenance, APIUtils.CheckAppUpdate, APIUtils.StartTrackingMode, JpReceiver.JpSendMsgEnd, APIUtils.CommitElectricCar ,APIUtils.CommitElectricCarRailInfo{
    public static final int BINDMAIN = 4387;
    /**
     * Codes returned by getNetworkType(). A result of 0 means no usable network, and a mobile link
     * is split by whether its extra info equals cmnet.
     */
    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;
    public static HisTrackMarkBean hisTrackMarkBean;
    public static int currentTime;
    /**
     * MAC of the card that every map button acts on. Being static, it survives this activity
     * instance. It is set from the launching intent in initEvent(), from the first stored card in
     * initOneCityCardView() when still null, from arc-menu clicks and from marker taps in
     * getNearPlace(), and it may be null until one of these runs.
     */
    public static String currentOneCityMacAddress;
    /**
     * 是否已经绘制了圈
     */
    public static boolean isRailing = true;
    /**
     * Together with isRailing this decides what goRail() opens: a shown rail gives the close
     * dialog, a rail that is off but was set before gives the re-open dialog, and a card that
     * never had a rail goes straight to the fence editor. Both flags are static and are rewritten
     * on every card switch and every card reload.
     */
    public static boolean hasRailing = true;
    /**
     * Index 0 is location, 1 is read storage and 2 is write storage; initPermission() addresses
     * the entries by these indices.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,//位置信息

            Manifest.permission.READ_EXTERNAL_STORAGE,//存储空间
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储空间
    };
    /**
     * Static, so CheckUpdate() runs only on the first onStart() in the process, not on every
     * return to this screen.
     */
    public static boolean isOne = true;
    /**
     * Nickname of the selected card, passed to DangerInFoActivity when an alarm is raised.
     */
    public static String nickename;
    /**
     * Static callback target for the push receiver; init() points it at this activity and
     * onDestroy() clears it only while it still points here.
     */
    public static JpReceiver.JpSendMsgEnd jpSendMsgEnd;
    /**
     * Four marker icons built once for the class. drawMutton() picks one by card index, and any
     * index above 3 falls back to the entry at index 1.
     */
    static ArrayList<BitmapDescriptor> bitmap_list = new ArrayList<>();
    /**
     * Last marker the user tapped, handed to getNearPlace().
     */
    static Marker markers;

    static {
        bitmap_list.add(BitmapDescriptorFactory.fromResource(R.mipmap.main_map_green));
        bitmap_list.add(BitmapDescriptorFactory.fromResource(R.mipmap.main_map_purple));
        bitmap_list.add(BitmapDescriptorFactory.fromResource(R.mipmap.main_map_red));
        bitmap_list.add(BitmapDescriptorFactory.fromResource(R.mipmap.main_map_yellow));
    }


    /**
     * Earlier reference points read by SimulationPoint(): LatTemp and LngTemp are compared with
     * the new point, LatTemp2 and LngTemp2 enter its offset sum.
     */
    public double LatTemp;
    public double LatTemp2;
    public double LngTemp;
    public double LngTemp2;
    /**
     * Zero until the first live-tracking fix zooms the map; createNewPlace() resets it so each
     * tracking run zooms once and later fixes leave the zoom alone.
     */
    int count = 0;
    /**
     * arc menu菜单
     */
    ArcMenu arcMenu;
    /**
     * 未绑定防丢设备的弹窗
     */
    UnBindPopWindow popWindow;
    Context mContext;
    /**
     * 控件
     */
    Button btnRail, btnRefresh, btnState, btnNewPlace;
    /**
     * 判断是否绑定手环
     */
    Boolean isBind = false;
    Boolean isAuth = false;
    RelativeLayout rlUnBindShade;
    /**
     * True while the selected card is in alarm. The new-place button then offers to revoke the
     * alarm instead of raising one; it is set from each card's warning flag and from alarm and
     * revoke callbacks.
     */
    boolean isDangering = true;
    ChangeStateDialog changeStateDialog;
    CalDialog calDialog;
    OneCityDao dao;
    Query<OneCity> build;
    List<AllDeviceBean.DataBean.BucklesBean> buckles;
    AllOneCityCardBean allOneCityCardBean;
    APIUtils apiutils;
    HisTrackMarkBean historyTrackData;
    RailBean railBean;
    RelativeLayout rl;
    TextView tvDrawerStatus;
    BitmapDescriptor descriptor;
    double latMarke_temp, lngMarke_temp;
    String[] status = {"正常状态", "异常状态", "丢失状态", "解绑状态", "勿扰状态"};
    /**
     * Day timestamp sent with history requests from isChecked(); init() seeds it with the current
     * time in milliseconds and clickDate() replaces it with the picked day.
     */
    String clickTimeStamp = "";
    /**
     * Which MACs have their track checked; unchecking one replays the requests for those still
     * checked.
     */
    Map<String, Boolean> checkedMap = new HashMap<>();
    InfoWindow mHistoryTrackInfoWindow = null;
    private int routeColor = Color.GREEN;
    BaiduMap map;
    MapView mapView;
    /**
     * History points keyed by the marker that shows them, read back when a marker is tapped.
     */
    Map<Marker, TrackBean.DataBean> markerMap;
    Map<Marker, CurrentTrackBean> currentTrackBeanMap;
    View drawerBodyView;
    DrawerLayout drawer;
    TextView tvPersonNickName;
    CircleImageView clAvator, mainAvator;
    LinearLayout ll;
    LinearLayout xunbao;
    LinearLayout llDevice, llSettingAndHelp, llAboutOur;
    RelativeLayout rlBgAvator;
    ImageView ivEdit, ivRight, imageView_fresh;
    LocationClient location;
    private LocationClient mLocationClient;
    View mapPopView;
    TextView tvAddress, tvTime;
    /**
     * Screen-dim wake lock. It is counted, so each acquire() needs its own release(); initView()
     * takes one hold and every startDT() call adds another.
     */
    PowerManager.WakeLock wakeLock;
    RoutePlanSearch routePlanSearch;
    List<LatLng> li = new ArrayList<>();
    double latitude1;
    double longitude1;
    private double latitude;
    private double longitude;
    /**
     * Five arc-menu child icons; initOneCityCardView() cycles them with i % 5.
     */
    int[] colorButton = {R.mipmap.main_map_blue_button, R.mipmap.main_map_red_button, R.mipmap.main_map_yellow_button, R.mipmap.main_map_purple_button, R.mipmap.main_map_green_button};
    /**
     * Index of the selected card in both the local list and the server card list.
     */
    int pos = 0;
    List<RailBean.DataBean> card_rails = null;
    String city = null;
    List<OneCity> list;
    protected String account = null;
    protected boolean isSkip = false;
    private LatLng latLngphone;
    private MarkerOptions startMarker = null;
    private MarkerOptions endMarker = null;
    private PolylineOptions polyline = null;
    private MarkerOptions markerOptions = null;
    private MapStatusUpdate msUpdate = null;
    /**
     * 0 when no live position poll is running, 1 while QueryCurrentPlace is polling; clearDT()
     * only cancels and releases when it is 1.
     */
    private int trackStatus = 0;
    /**
     * MAC to nickname, filled on each card selection and read by startRailDanger() to label the
     * fence prompt.
     */
    private Map<String, String> hashmap = new HashMap<>();
    /**
     * MAC to the order index returned when tracking was requested; QueryCurrentRun sends it back
     * to ask whether the order has run.
     */
    private Map<String, String> orderMap = new HashMap<>();
    private BitmapDescriptor bmStart;
    private BitmapDescriptor bmEnd;
    private LoadDialog loadDialogTracking;
    //覆盖物
    private InfoWindow mInfoWindow;
    private String stime;
    private Timer timer = new Timer();
    private TimerTask task;
    private GoogleApiClient client;
    private boolean tracking = true;
    /**
     * One field shared by every popup in this class. Each builder overwrites it, and every click
     * handler dismisses whatever it holds at that moment.
     */
    private MerchantsDialog dialog;
    LoadDialog loadDialogpro;
    private BDLocationListener mBDLocationListener;
    private LoadDialog loadDialoghistory;
    LoadDialog loadDialog;
    boolean isFrist = true;
    boolean isSecond = false;
    Marker mMarker;
    int i = 1;
    /**
     * Stays 0 until the first fuzzy fix in this activity stores its own position; after that fuzzy
     * fixes keep the last stored spot.
     */
    int positionState = 0;
    int o = 1;
    String dangeraddress;
    public String timeStamp;
    public String pointadress;
    public Date pointtime;
    private String bindName;
    CanclepoliceBean canclepoliceBean;
    String reponse;
    Marker marker;
    /**
     * Handler created with the activity, so it delivers on the thread that built the activity.
     * What 1 reports no position, what 2 ends tracking after fifteen minutes, and what 3 runs ten
     * seconds after the server accepts a tracking request.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(MainMapActivity.this, "未查询到最新位置!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Fifteen-minute limit reached: stop the position poll and release the wake
                    // lock holds.
                    clearDT();
                    tracking = true;
                    Toast.makeText(MainMapActivity.this, "追踪功能已关闭!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Clears any earlier run first, then starts polling the order result every two
                    // seconds; QueryCurrentRun restarts itself until OrderResponse() cancels it.
                    clearDT();
                    tracking = true;
                    DebugerUtils.debug("-------当前时间---" + System.currentTimeMillis());
                    mQueryCurrentRun.start();
                    break;
            }
        }
    };
    private Double lat;
    private Double lon;

    @Override
    protected void init() {
        DebugerUtils.debug("getRegistrationID-----303-------" + JPushInterface.getRegistrationID(this));
        // Permissions and the push alias are set before the login check, so they run even when the
        // activity then closes.
        initPermission();
        setAlias();
        // Without a login the activity finishes and none of the views, map or dialogs below are
        // set up.
        if (!Utils.getInstance(this).isLogin()) {
            finish();
            Toast.makeText(this, "您尚未登陆", Toast.LENGTH_SHORT).show();
        } else {

            JpReceiver.isGo = true;
            drawer = findViewById(R.id.drawer_layout);
            // The toggle is built without a toolbar, so the drawer is opened from the avatar click
            // in onClick() and not from a hamburger icon.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            // The drawer body is a separate layout added into the NavigationView; its views are
            // looked up through drawerBodyView, not the activity.
            drawerBodyView = View.inflate(this, R.layout.drawer_body, null);
            navigationView.addView(drawerBodyView);
            markerMap = new HashMap<>();
            currentTrackBeanMap = new HashMap<>();
            clickTimeStamp = Long.toString(System.currentTimeMillis());
            dao = DaoUtil.getInstance(this).getDao();
            // This first list read only feeds the log; getApi() queries the table again on every
            // resume.
            build = dao.queryBuilder().build();
            if (build != null) {
                list = build.list();
                DebugerUtils.debug("数据大小------------" + list.toString());
            }
            // initView() must run before initEvent(), which uses views, dialogs and the map view
            // found there.
            initView();
            initEvent();
            account = SaveUtil.getInstance(getApplicationContext()).getString("userName");
            // Makes this activity the receiver for push alarm-cancel messages handled in
            // sendEndMsg().
            jpSendMsgEnd = this;
        }

    }

    /**
     * 移动地图到当前位置
     *
     * @param lat 纬度
     * @param lon 经度
     */
    private void moveToCourent(Double lat, Double lon) {
        // Sets zoom 17 at once and then animates the centre to the point, so the camera lands
        // zoomed in on the given coordinates.
        MapStatusUpdate mapStatusUpdate1 = MapStatusUpdateFactory
                .zoomTo(17);
        map.setMapStatus(mapStatusUpdate1);
        LatLng latLng = new LatLng(lat, lon);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        map.animateMapStatus(mapStatusUpdate);
        System.out.println("=======main371======moveToCourent=============");
    }


    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.mainmapactivity, null);
    }

    /**
     * Registers the saved user name as the push alias. Code 0 is success; code 6002 posts message
     * 3 to mHandlers one minute later, and that handler calls setAlias() again, so timeouts retry
     * once a minute until another code comes back.
     */
    public void setAlias() {
        JPushInterface.setAliasAndTags(this, SaveUtil.getInstance(this).getString("userName"), null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                switch (code) {
                    case 0:
                        DebugerUtils.debug("---------231----------Set tag and alias success");
                        break;
                    case 6002:
                        // 延迟 60 秒来调用 Handler 设置别名
                        DebugerUtils.debug("Failed to set alias and tags due to timeout. Try again after 60s.");
                        Message message = new Message();
                        message.what = 3;
                        mHandlers.sendMessageDelayed(message, 1000 * 60);
                        break;
                }
            }
        });

    }

    private void initView() {
        // The calendar and state dialogs are built first because initEvent() registers a listener
        // on changeStateDialog.
        initCalDialog();
        rl = findViewById(R.id.content_main_rl);
        mapView = findViewById(R.id.bmapView);
        ivRight = findViewById(R.id.app_main_headbar_right_iv);
        imageView_fresh = findViewById(R.id.imgfpoint);
        tvPersonNickName = drawerBodyView.findViewById(R.id.drawer_tv_person_nickname);
        mapPopView = View.inflate(this, R.layout.map_pop_layout, null);

        tvAddress = mapPopView.findViewById(R.id.map_pop_tv_address);
        tvTime = mapPopView.findViewById(R.id.map_pop_tv_time);
        clAvator = drawerBodyView.findViewById(R.id.drawer_circle_avator);
        rlBgAvator = drawerBodyView.findViewById(R.id.app_main_headbar_rl_avator);
        mainAvator = findViewById(R.id.app_main_headbar_left_iv_head);
        rlUnBindShade = findViewById(R.id.mainmap_rl_unbind_shade);
        /** 调用设置用户头像和昵称的方法 */
        setUserInfo();
        xunbao = drawerBodyView.findViewById(R.id.lotteryticket);
        llDevice = drawerBodyView.findViewById(R.id.drawer_ll_device);
        llSettingAndHelp = drawerBodyView.findViewById(R.id.drawer_ll_settingand_help);
        llAboutOur = drawerBodyView.findViewById(R.id.drawer_ll_aboutour);
        tvDrawerStatus = drawerBodyView.findViewById(R.id.drawer_tv_status);
        arcMenu = findViewById(R.id.mainmap_arcmenu);
        btnRail = findViewById(R.id.mainmap_btn_rail);
        btnRefresh = findViewById(R.id.mainmap_btn_refresh);
        btnState = findViewById(R.id.mainmap_btn_state);
        btnNewPlace = findViewById(R.id.mainmap_btn_new_place);
        arcMenu.setOnMenuItemClickListener(this);
        popWindow = new UnBindPopWindow(this);
        loadDialog = new LoadDialog(this, "修改中");
        APIUtils.getInstance(this).setMacBindListener(this);
        // Three-second countdown with one-second ticks; its onFinish() fetches a position and
        // restarts itself through startDT(), which makes it a three-second poll.
        qcp = new QueryCurrentPlace(3 * 1000, 1 * 1000);
        // Two-second countdown used to ask repeatedly whether a tracking order has run.
        mQueryCurrentRun = new QueryCurrentRun(2 * 1000, 1 * 1000);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired here without a timeout, so the screen stays dimmed-on while the map is open
        // until clearDT() or onDestroy() releases every hold.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
        wakeLock.acquire();
        getLocation();
        xunbao.setOnClickListener(this);
        // The refresh icon reloads all cards from the server and spins two full turns in one
        // second; the reply rebuilds the menu in all().
        imageView_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIUtils.getInstance(MainMapActivity.this).getAllOneCityCard();
                rotateView(imageView_fresh, 0, 720, 1000);
            }
        });

    }


    private void initCalDialog() {
        // A shared CalDialog pinned to the top-right corner; the refresh button builds its own
        // instance each time.
        calDialog = new CalDialog(this);
        changeStateDialog = new ChangeStateDialog(this);
        Window window = calDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP | Gravity.RIGHT;
        window.setAttributes(attributes);
    }

    /**
     * Fills the drawer nickname and both avatar images; called from initView(), onResume() and
     * onRestart() so edits made on other screens appear.
     */
    private void setUserInfo() {
        String nickname = SaveUtil.getInstance(this).getString("userNickName");
        String userAvator = SaveUtil.getInstance(this).getString("user_avator");
        tvPersonNickName.setText(nickname);
        String BASE_URL = "https://avatars.example/unify-api/headImgs/";
        String avatortime = SaveUtil.getInstance(this).getString("avatortime");
        // The saved avatar time goes into the query, so a new time yields a different URL and
        // Picasso does not serve the old cached image. A failed load shows the default head icon.
        String AvatorUrl = BASE_URL + userAvator + "?=" + avatortime;
        DebugerUtils.debug("-----头像URL--" + AvatorUrl);

        Picasso.with(this).load(AvatorUrl).error(R.mipmap.default_head_icon).into(clAvator);
        Picasso.with(this).load(AvatorUrl).error(R.mipmap.default_head_icon).into(mainAvator);
    }

    /**
     * 设置点击事件和地图监听
     */
    private void initEvent() {

        // The launching intent may carry no MAC; the field is then null and the first stored card
        // is selected once the card list arrives.
        currentOneCityMacAddress = getIntent().getStringExtra("mac_address");


        DebugerUtils.debug("get currentOnetcituMacAddress---------517-->" + currentOneCityMacAddress);
        llDevice.setOnClickListener(this);
        llSettingAndHelp.setOnClickListener(this);
        mainAvator.setOnClickListener(this);
        llAboutOur.setOnClickListener(this);
        clAvator.setOnClickListener(this);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        ivRight.setOnClickListener(this);
        //设置logo位置
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        //获取地图控制器
        map = mapView.getMap();

        // Tapping empty map hides any open info window.
        map.setOnMapClickListener(this);
        map.getUiSettings().setOverlookingGesturesEnabled(false);
        map.setOnMarkerClickListener(this);

        // Marker taps store the marker and show the card's nickname window through getNearPlace();
        // returning false leaves the event unconsumed.
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                markers = marker;
                map.hideInfoWindow();
                getNearPlace(markers, historyTrackData);
                return false;
            }
        });
        btnRail.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnState.setOnClickListener(this);
        btnNewPlace.setOnClickListener(this);
        mainAvator.setOnClickListener(this);
        changeStateDialog.setClickUpdateListener(this);
        APIUtils.getInstance(this).setUpdateStateListener(this);
        APIUtils.getInstance(this).setCurrenPlace(this);
        APIUtils.getInstance(this).setStartTrackingMode(this);
        APIUtils.getInstance(this).setTrackingOrderresult(this);
        // Starts the background services after all listeners are set.
        initOpenService();


    }

    /**
     * 动态权限
     */
    private void initPermission() {


        // Runtime permissions exist only from Android 6.0, so older versions skip all requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Location: when the user refused before and a rationale is due only a toast is shown;
            // otherwise it is requested with code 1001.
            if (ContextCompat.checkSelfPermission(MainMapActivity.this, PERMISSIONS[0])
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainMapActivity.this, PERMISSIONS[0])) {
                    Toast.makeText(MainMapActivity.this, "一城是基于地理位置的应用，请到设置中打开一城定位权限", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(MainMapActivity.this, new String[]{PERMISSIONS[0]}, 1001);
                }

            }

            // Read storage is requested with code 1003 whenever no rationale is due.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(MainMapActivity.this, PERMISSIONS[1])) {
                ActivityCompat.requestPermissions(MainMapActivity.this, new String[]{PERMISSIONS[1]}, 1003);
            }


            // Write storage: the rationale check uses the read permission's entry; when none is
            // due it is requested with code 1004.
            if (ContextCompat.checkSelfPermission(MainMapActivity.this, PERMISSIONS[2])
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(MainMapActivity.this, PERMISSIONS[1])) {

                    Toast.makeText(MainMapActivity.this, "一城需要访问您的存储空间存储信息，请到设置中打开相应的权限", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(MainMapActivity.this, new String[]{PERMISSIONS[2]}, 1004);
                }

            }
        }
    }

    /**
     * Each request above asks for a single permission, so a grant is a one-element result equal to
     * PERMISSION_GRANTED; anything else, including an empty array from a cancelled dialog, counts
     * as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("devtag", "1001权限被授权");
                } else {
                    Log.i("devtag", "1001权限未被授权");

                    Toast.makeText(MainMapActivity.this, "位置信息 权限被您拒绝，app将不能完全使用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1003:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugerUtils.debug("devtag", "1003权限被授权");
                } else {
                    DebugerUtils.debug("devtag", "1003权限未被授权");

                    Toast.makeText(MainMapActivity.this, "存储空间 权限被您拒绝，app将不能完全使用", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1004:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugerUtils.debug("devtag", "1004权限被授权");
                } else {
                    DebugerUtils.debug("devtag", "1004权限未被授权");

                    Toast.makeText(MainMapActivity.this, "存储空间 权限被您拒绝，app将不能完全使用", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }


    /**
     * 开启服务
     */
    private void initOpenService() {
        Log.i("asia", "initOpenService");
        // The fence service is started only when the running-service check does not find it, so
        // repeated screens do not start it twice.
        boolean baidu = Utils.getInstance(this).isSeviceRun(BaiDuFenceService.class.getName());
        if (!baidu) {
            Intent intent = new Intent(MainMapActivity.this, BaiDuFenceService.class);
            startService(intent);
        }
        // A new main map starts the alarm and lost-card pollers only where they do not run yet.
        for (Class<?> service : new Class<?>[]{TestsSrevice.class, ISLoseService.class}) {
            if (!Utils.getInstance(this).isSeviceRun(service.getName())) {
                startService(new Intent(this, service));
            }
        }


    }


    /**
     * 设置接口调用
     */
    private void getApi() {
        // Runs on every resume so this activity is again the receiver for each APIUtils callback
        // kind.
        APIUtils.getInstance(this).setHasBindBiBeiListener(this);
        APIUtils.getInstance(this).setHasAuthListener(this);
        APIUtils.getInstance(this).setUpdateStateListener(this);
        APIUtils.getInstance(this).setHistoryTrack(this);
        APIUtils.getInstance(this).setCardRail(this);
        APIUtils.getInstance(this).setCurrentTrack(this);
        //判断是否实名认证了
        if (SaveUtil.getInstance(this).getBoolean("has_auth")) {
            DebugerUtils.debug("------------已实名认证-SaveUtil.HASAUTH---" + SaveUtil.getInstance(this).getBoolean("has_auth"));
            isAuth = true;

        } else {
            APIUtils.getInstance(this).isAuth();
        }
        // A stored has_bind flag hides the unbound shade at once; otherwise isBindBiBei() answers
        // in hasBibei().
        Boolean hasbind = SaveUtil.getInstance(this).getBoolean("has_bind");
        Log.i("asia", "hasbind:" + hasbind);
        if (hasbind) {
            isBind = true;
            ivRight.setImageResource(R.mipmap.scan_icon);
            rlUnBindShade.setVisibility(View.GONE);

        } else {
            APIUtils.getInstance(this).isBindBiBei();

        }
        build = dao.queryBuilder().build();
        list = build.list();
        Log.i("asia", "数据库不存在数据，不直接更新界面，请求网络");
        // The local card table is emptied on every resume and refilled by all() when the server
        // answers, so cards removed elsewhere disappear.
        DaoUtil.getInstance(this).clearDao(dao);
        APIUtils.getInstance(this).getAllOneCityCard();
        // The drawer status shows not connected until something else updates it.
        tvDrawerStatus.setText("未连接");
        APIUtils.getInstance(this).setGelAllOneCityCardListener(this);
        APIUtils.getInstance(this).setServerMaintenance(this);
        APIUtils.getInstance(this).setCommitElectricCar(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The alias is set again on each start, in case an earlier attempt failed.
        setAlias();
        // client is built in onCreate() and disconnected in onStop().
        client.connect();
        // isOne is static, so only the first start in the process checks for an app update.
        if (isOne) {
            isOne = false;
            DebugerUtils.debug("---------------702----是否开启自动更新设置-------isUpdata---" + isOne);
            CheckUpdate();
        } else {
            DebugerUtils.debug("----------------非初次启动-----------");
        }

        // Registered here and unregistered in onStop(), so the @Subscribe handlers below only run
        // while the screen is started.
        EventBus.getDefault().register(this);
        String phonenum = SaveUtil.getInstance(this).getString("userName");
        DebugerUtils.debug("onStart------------------------:" + phonenum);
        Action.newAction(
                "http://schema.org/ViewAction",
                "MainMap Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://onecity.ocecar.com.onecity_ecar.view.activity/http/host/path")
        );
        APIUtils.getInstance(this).setCommitElectricCarRail(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugerUtils.debug("--------MainActivity已经暂停运行了------onPause------");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Action.newAction(
                "http://schema.org/ViewAction",
                "MainMap Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://onecity.ocecar.com.onecity_ecar.view.activity/http/host/path")
        );
        // Unregisters the subscriber registered in onStart(); fence and history replies that
        // arrive while stopped are not delivered here.
        EventBus.getDefault().unregister(this);
        DebugerUtils.debug("---------MainActivity已经停止运行了-------onStop-----");

        client.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("asia", "onResume:");
        // Re-reads auth and bind state and reloads the card list each time the screen returns.
        getApi();
        setUserInfo();
        // Push delivery may have been stopped, so it is resumed whenever the screen comes back.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            DebugerUtils.debug("----------732=-------重新唤醒极光推送---------");
            JPushInterface.resumePush(getApplicationContext());
        } else {
            DebugerUtils.debug("-----------734----------极光正在运行--------");
        }

    }

    /**
     * 设置模糊效果
     */
    private void initFglass() {
        // Takes an asynchronous map snapshot and blurs it into ll when ready.
        map.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                Fglass.blur(bitmap, ll, 2f, 18f);
            }
        });
    }

    /**
     * Called after {@link #onStop} when the current activity is being re-displayed
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen ends any live tracking left running before it was hidden.
        clearDT();
        setUserInfo();

        DebugerUtils.debug("733---------------重新设置用户信息");
    }


    /**
     * Stops location, the test service and any live tracking, and releases the lock that
     * initView() took when no tracking was running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (location != null)
            location.stop();
        Intent intent = new Intent(this, TestsSrevice.class);
        stopService(intent);
        clearDT();
        // A loop because the lock is counted: every startDT() added a hold, and each release()
        // removes only one.
        while (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Cleared only when it still points at this instance, so a newer instance's registration
        // is kept.
        if (jpSendMsgEnd == this) {
            jpSendMsgEnd = null;
        }

    }

    /**
     * Builds a new location client on each call and asks for one high-accuracy fix in bd09ll
     * coordinates with address text; a scan span of 0 requests a single fix.
     */
    public void getLocation() {
        location = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        /**
         * 设置定位模式 高精度 低功耗 仅设备
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回的定位结果是百度经纬度,默认值gcj02
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔时间
        option.setScanSpan(0);
        //返回的定位结果包含地址信息
        option.setIsNeedAddress(true);
        //打开GPS
        option.setOpenGps(true);

        option.setLocationNotify(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        option.setIgnoreKillProcess(false);

        //设置定位参数
        location.setLocOption(option);
        //注册位置监听器
        location.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Both stay 0 for network or criteria errors and for any other result type, and 0
                // later means no usable fix.
                double latitude = 0;
                double longitude = 0;
                // 61:GPS定位 161:网络定位 66:离线定位 63:网络异常 62:定位条件异常
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    city = bdLocation.getCity();
                    dangeraddress = bdLocation.getAddrStr();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    city = bdLocation.getCity();
                    dangeraddress = bdLocation.getAddrStr();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    city = bdLocation.getCity();
                    dangeraddress = bdLocation.getAddrStr();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    dangeraddress = bdLocation.getAddrStr();
                    latitude = 0;
                    longitude = 0;
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    dangeraddress = bdLocation.getAddrStr();
                    latitude = 0;
                    longitude = 0;
                }
                // The country prefix is removed so the saved address starts with the province.
                if (dangeraddress != null && dangeraddress.startsWith("中国")) {
                    dangeraddress = dangeraddress.replace("中国", "");

                }
                // Only a real fix moves the map, centred at zoom 19; a failed fix leaves the view
                // as it was.
                if (latitude != 0 && longitude != 0) {
                    LatLng center = new LatLng(latitude, longitude);

                    MapStatus mMapStatus = new MapStatus.Builder()

                            .target(center)

                            .zoom(19)

                            .build();

                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                    map.setMapStatus(mMapStatusUpdate);

                }

                // A known city triggers the offline map check, which also stops this location
                // client.
                if (city != null) {

                    downMapInWifi();

                }

                Log.i("mainlocation", "address:" + dangeraddress + ",latitude:" + latitude + ",longitude:" + longitude);

                // The address is saved even when null so other screens read the latest attempt.
                SaveUtil.getInstance(MainMapActivity.this).putString("user_address", dangeraddress);

                latLngphone = new LatLng(latitude, longitude);


            }
        });

        //开启定位
        location.start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lotteryticket:
                Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
                drawer.closeDrawer(Gravity.START);
                break;

            case R.id.app_main_headbar_right_iv:
                // Stops live tracking before leaving for the scanner.
                clearDT();
                DebugerUtils.debug("--------865---------");
                // Asks for the camera if missing; the scanner opens right after whether or not it
                // is granted.
                boolean dynamicpermissions = Dynamicpermissions("相机");
                if (dynamicpermissions) {
                    DebugerUtils.debug("--------------相机权限未开启，请开启相机权限！");
                }

                Intent intentBindPeople = new Intent(this, CommonScanActivity.class);
                // Tells CommonScanActivity which kind of binding to perform.
                intentBindPeople.putExtra("bind_type", 4608);
                startActivity(intentBindPeople);

                break;
            case R.id.app_main_headbar_left_iv_head:
                openDrawerView();
                break;
            case R.id.mainmap_btn_rail:

                // NetWorkType returns 0 when no network is up; each network-bound button checks it
                // first.
                if (NetWorkType.getNet(this).getNetworkType() == 0) {
                    Toast.makeText(this, "请先连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    clearDT();
                    // Tracking is stopped before the rail flow, since goRail() may open the fence
                    // editor.
                    goRail();

                }
                break;
            case R.id.mainmap_btn_refresh:

                if (NetWorkType.getNet(this).getNetworkType() == 0) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    DebugerUtils.debug("1111111111111111111c----------981--->" + currentOneCityMacAddress);
                    // The track calendar needs both a selected card and a bound device.
                    if (!Utils.isEmptyAndNull(currentOneCityMacAddress)) {
                        clearDT();
                        if (isBind) {
                            CalDialog calDialog = new CalDialog(this);
                            Window window = calDialog.getWindow();
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            window.getDecorView().setPadding(0, 0, 0, 0);
                            attributes.gravity = Gravity.TOP | Gravity.RIGHT;
                            window.setAttributes(attributes);
                            calDialog.setCancelable(true);
                            calDialog.show();
                            calDialog.setClickCellListener(this);
                            calDialog.show();
                        } else {
                            Toast.makeText(this, "未绑定防丢设备，请先绑定设备", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请选择防丢车辆再查轨迹", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.mainmap_btn_state:

                if (NetWorkType.getNet(this).getNetworkType() == 0) {
                    Toast.makeText(this, "请先连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    // Despite the button name, this runs a new phone location fix and recentres
                    // the map.
                    getLocation();
                }

                break;
            case R.id.mainmap_btn_new_place:
                if (NetWorkType.getNet(this).getNetworkType() == 0) {
                    Toast.makeText(this, "请先连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    // Clears the map before either dialog, so markers and rails vanish until the
                    // next redraw.
                    map.clear();
                    DebugerUtils.debug("----------------" + currentOneCityMacAddress);
                    if (currentOneCityMacAddress != null && !"".equals(currentOneCityMacAddress)) {

                        // An alarm in progress offers revoking it; otherwise the user is asked to
                        // raise one.
                        if (isDangering) {
                            showClearDangerEcarInFo();
                        } else {

                            showDialog(currentOneCityMacAddress);
                        }
                    } else {
                        Toast.makeText(this, "请先选择防丢车辆再报警", Toast.LENGTH_SHORT).show();

                    }

                }
                break;
            case R.id.drawer_circle_avator:
                // Each drawer entry that leaves for another screen stops live tracking first,
                // except About.
                clearDT();
                Intent headIntent = new Intent(this, PersonActivity.class);
                startActivity(headIntent);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.drawer_ll_device:
                clearDT();
                DebugerUtils.debug(" 查询设备列表-----859-----------");
                SaveUtil.getInstance(this).getString("userName");

                Intent deviceIntent = new Intent(this, DeviceActivity.class);

                startActivity(deviceIntent);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.drawer_ll_settingand_help:
                clearDT();
                Intent intent = new Intent(this, SettingAndHelp.class);
                startActivity(intent);
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.drawer_ll_aboutour:
                Intent aboutOurIntent = new Intent(this, AboutOurActivity.class);
                startActivity(aboutOurIntent);
                drawer.closeDrawer(Gravity.START);
                break;

            default:
                break;
        }
    }

    /**
     * Requests the camera with request code 1 when the label is the camera label and it is not
     * granted. It returns true in every case.
     */
    public boolean Dynamicpermissions(String permissionName) {

        if ("相机".equals(permissionName)) {
            DebugerUtils.debug("-----------------权限-----------" + ContextCompat.checkSelfPermission(MainMapActivity.this, Manifest.permission.CAMERA));

            if (ContextCompat.checkSelfPermission(MainMapActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(MainMapActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }
        return true;
    }


    /**
     * Shows the pushed alarm-cancel text. Confirming returns the alarm button to its idle look and
     * clears isDangering, matching what sendEndMsg() received.
     */
    public void showpushDialog(String pushshow) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_sure, null);
        TextView tv = v.findViewById(R.id.dialog_tv);
        tv.setText(pushshow);


        dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
        dialog.setEnSureText("确定", R.id.tv_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNewPlace.setBackgroundResource(R.mipmap.undo);
                isDangering = false;
                dialog.dismiss();

                DebugerUtils.debug(" cancel commitDangerInFo -----------1080---");
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Asks whether to raise an alarm for mac. The tv_sure slot carries the cancel label and the
     * tv_cancel slot carries the alarm label, so the second one opens DangerInFoActivity with the
     * MAC, nickname and last phone address.
     */
    public void showDialog(final String mac) {

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        TextView tv = v.findViewById(R.id.dialog_tv);
        tv.setText("请确认是否立即报警，通过平台帮您找回电瓶车。");


        dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
        dialog.setEnSureText("取消", R.id.tv_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DebugerUtils.debug(" cancel commitDangerInFo -----------1080---");

            }
        });

        dialog.setCancelText("立即报警", R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainMapActivity.this, DangerInFoActivity.class);
                intent.putExtra("commitmac", mac);
                intent.putExtra("nickename", nickename);
                if (Utils.isEmptyAndNull(dangeraddress)) {
                    getLocation();
                }
                intent.putExtra("dangeraddress", dangeraddress);
                DebugerUtils.debug(" start commitDangerInFo-----1089----" + nickename + "dangeraddress" + dangeraddress);
                startActivity(intent);
                dialog.dismiss();
            }


        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the state dialog preset with the stored state of the selected card; with no matching
     * row nothing is shown.
     */
    private void goState() {
        if (currentOneCityMacAddress != null) {
            changeStateDialog.setMacAddress(currentOneCityMacAddress);
            QueryBuilder<OneCity> queryBuilder = dao.queryBuilder().where(OneCityDao.Properties.Mac_address.eq(currentOneCityMacAddress));
            List<OneCity> list = queryBuilder.list();
            if (list.size() > 0) {
                OneCity oneCity = list.get(0);
                Integer state = oneCity.getState();
                changeStateDialog.show();
                changeStateDialog.setState(state);
            }
        } else {
            Toast.makeText(this, "还未选择一城卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads isRailing and hasRailing as set by the last card load or switch: shown rail leads to
     * dialog state 0, rail off but set before to state 1, never set to the fence editor.
     */
    private void goRail() {
        DebugerUtils.debug("---------1148=--编辑电子围栏 --isRailing---" + isRailing + ",hasRailing" + hasRailing);

        if (currentOneCityMacAddress != null) {
            if (isRailing) {
                showRailDialog(0);
            } else {
                if (hasRailing) {
                    showRailDialog(1);
                } else {
                    addRail(currentOneCityMacAddress);
                }
            }


        } else {
            Toast.makeText(this, "还未选择防丢卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * state 0 means the rail is on and the second entry closes it; state 1 means it is off and the
     * same entry reopens it. Both send startOrCloseRail with that 0 or 1 and show a progress
     * dialog that StartSuccess() or StartFail() cancels.
     */
    private void showRailDialog(final int state) {
        View v = LayoutInflater.from(this).inflate(R.layout.raildialog_item, null);
        TextView edtor_tv = v.findViewById(R.id.editor_rail_tv);
        TextView close_tv = v.findViewById(R.id.close_rail_tv);
        if (state == 1) {
            close_tv.setText("开启电子围栏");
        }
        edtor_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!Utils.isEmptyAndNull(currentOneCityMacAddress)) {
                    // Editing opens ElectricFenceActivity for this MAC and clears the old circle
                    // from the map.
                    addRail(currentOneCityMacAddress);
                    map.clear();
                    DebugerUtils.debug("---------1148=--编辑电子围栏 -----//编辑电子围栏前，把原有的围栏清空");
                    dialog.dismiss();
                }


            }
        });
        close_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isEmptyAndNull(currentOneCityMacAddress)) {
                    if (state == 0) {
                        APIUtils.getInstance(MainMapActivity.this).startOrCloseRail(currentOneCityMacAddress, 0);
                        DebugerUtils.debug("-------关闭电子围栏1159-----");
                        loadDialogpro = new LoadDialog(MainMapActivity.this, "正在关闭电子围栏...");
                        loadDialogpro.show();
                        loadDialogpro.setCanceledOnTouchOutside(false);
                        dialog.dismiss();
                    } else if (state == 1) {
                        APIUtils.getInstance(MainMapActivity.this).startOrCloseRail(currentOneCityMacAddress, 1);
                        DebugerUtils.debug("---------开启电子围栏1163-----");
                        loadDialogpro = new LoadDialog(MainMapActivity.this, "正在开启电子围栏...");
                        loadDialogpro.show();
                        loadDialogpro.setCanceledOnTouchOutside(false);
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(MainMapActivity.this, "请选择防丢卡，再对围栏操作！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
        dialog.setEnSureText("取消", R.id.rail_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                DebugerUtils.debug(" ------请求追踪----");
                DebugerUtils.debug(" ------已设置围栏，clear----");


            }
        });


        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Creates the route search that drawLine() uses, so it must run before any history line is
     * drawn. Each result paints every step with at least two waypoints in the routeColor current
     * at that moment; biking results are ignored.
     */
    private void initRoutePlanSearch() {
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                Log.i("mainActivity", "mainActivity:" + 111);
                List<WalkingRouteLine> routeLines = walkingRouteResult.getRouteLines();
                if (routeLines != null) {
                    Log.i("mainActivity", "routeLines：" + routeLines.size());
                    Log.i("mainActivity", "mainActivity:" + 2222);
                    for (WalkingRouteLine routeLine : routeLines) {
                        List<WalkingRouteLine.WalkingStep> allStep = routeLine.getAllStep();
                        for (WalkingRouteLine.WalkingStep walkingStep : allStep) {
                            List<LatLng> wayPoints = walkingStep.getWayPoints();
                            Log.i("mainActivity", "wayPoints:" + wayPoints.size());
                            if (wayPoints.size() >= 2) {
                                PolylineOptions polylineOptions = new PolylineOptions().color(routeColor).width(5);
                                polylineOptions.points(wayPoints);
                                map.addOverlay(polylineOptions);
                            }
                        }
                    }
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                List<TransitRouteLine> routeLines = transitRouteResult.getRouteLines();
                if (routeLines != null) {
                    for (TransitRouteLine routeLine : routeLines) {
                        List<TransitRouteLine.TransitStep> allStep = routeLine.getAllStep();
                        for (TransitRouteLine.TransitStep transitStep : allStep) {
                            List<LatLng> wayPoints = transitStep.getWayPoints();
                            if (wayPoints.size() >= 2) {
                                PolylineOptions polylineOptions = new PolylineOptions().color(routeColor).width(5);
                                polylineOptions.points(wayPoints);
                                map.addOverlay(polylineOptions);
                            }
                        }
                    }
                }
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                List<DrivingRouteLine> routeLines = drivingRouteResult.getRouteLines();
                if (routeLines != null) {
                    for (DrivingRouteLine routeLine : routeLines) {
                        List<DrivingRouteLine.DrivingStep> allStep = routeLine.getAllStep();
                        for (DrivingRouteLine.DrivingStep drivingStep : allStep) {
                            List<LatLng> wayPoints = drivingStep.getWayPoints();
                            if (wayPoints.size() >= 2) {
                                PolylineOptions polylineOptions = new PolylineOptions().color(routeColor).width(5);
                                polylineOptions.points(wayPoints);
                                map.addOverlay(polylineOptions);
                            }
                        }
                    }
                }
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });

    }

    /**
     * Opened from the head avatar, since the drawer toggle has no toolbar.
     */
    private void openDrawerView() {
        drawer.openDrawer(Gravity.START);
    }

    /**
     * 判断wifi是否链接，然后获取地图的最新数据
     */
    private void downMapInWifi() {
        // The one-shot location has served its purpose, so the client is stopped before the
        // download check.
        if (location != null) {
            location.stop();
        }
        // Offline maps are only fetched on Wi-Fi to spare mobile data.
        if (Utils.getInstance(this).isWifiAvailable()) {
            Log.i("offLineMap", "wifi状态");
            downLoadOffileMap();
        } else {
            Log.i("offLineMap", "非wifi");

        }
    }

    /**
     * 下载离线地图
     */
    private void downLoadOffileMap() {
        // First updates every downloaded city that reports a newer version, then starts a download
        // for each city the search finds under the located city name.
        MKOfflineMap mOffline = new MKOfflineMap();
        boolean init = mOffline.init(this);
        ArrayList<MKOLUpdateElement> updateInfos = mOffline.getAllUpdateInfo();
        if (updateInfos != null && updateInfos.size() > 0) {
            for (MKOLUpdateElement mko : updateInfos) {
                if (mko.update) {
                    Log.i("offLineMap", "mko.cityId:" + mko.cityID + ",不是最新，更新");

                    boolean update = mOffline.update(mko.cityID);
                    String s = update ? "成功" : "失败";
                    Log.i("offLineMap", "mko.cityId:" + mko.cityID + ",更新" + s);

                } else {
                    Log.i("offLineMap", "mko.cityId:" + mko.cityID + "已经是最新");

                }
                Log.i("offLineMap", "mko.cityId:" + mko.cityID + ",mko.cityName:" + mko.cityName + ",radio:" + mko.ratio + "status,:" + mko.status);

            }
        }
        Log.i("offLineMap", "init:" + init);
        ArrayList<MKOLSearchRecord> records = mOffline.searchCity(city);
        for (MKOLSearchRecord record : records) {
            boolean start = mOffline.start(record.cityID);
            Log.i("offLineMap", "isStart:" + start);
            Log.i("offLineMap", "cityId:" + record.cityID + ",cityName:" + record.cityName + ",size:" + record.size);

        }
    }

    /**
     * 已实名认证时构建扫码绑定的Intent
     */
    private void unBindFun() {
        if (isAuth) {
            Intent intent = new Intent(MainMapActivity.this, CaptureActivity.class);
            intent.putExtra("bind_type", 4608);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer; otherwise it sends the user to the home screen and then
        // finishes this activity through super.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            Intent goHome = new Intent(Intent.ACTION_MAIN);


            goHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(goHome);
            super.onBackPressed();
        }
    }

    /**
     * The answer may arrive off the UI thread, so the views are changed inside runOnUiThread(). A
     * bound result hides the shade and stores has_bind, which lets later resumes skip the server
     * check.
     */
    @Override
    public void hasBibei(final boolean has, String response) {
        Log.i("mainmap", "hasbind,response:" + response);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (has) {
                    isBind = true;
                    ivRight.setImageResource(R.mipmap.scan_icon);

                    rlUnBindShade.setVisibility(View.GONE);


                    SaveUtil.getInstance(MainMapActivity.this).putBoolean("has_bind", true);
                } else {
                    isBind = false;
                    ivRight.setImageResource(R.mipmap.scan_icon);

                    SaveUtil.getInstance(MainMapActivity.this).putBoolean("has_bind", false);
                }
            }
        });


    }

    /**
     * Only an unauthenticated user without a stored flag who the server also reports as unverified
     * is sent to verification and this screen finishes; every other answer is stored under
     * has_auth.
     */
    @Override
    public void hasIDAuth(final boolean has) {
        DebugerUtils.debug("---------为实名认证------------1363----" + isAuth);
        if (!isAuth && !has) {
            isAuth = has;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainMapActivity.this, "您没有实名认证，请实名认证！", Toast.LENGTH_SHORT).show();
                }
            });
            Intent intent = new Intent(MainMapActivity.this, IdentityVerificationActivity.class);
            startActivity(intent);
            MainMapActivity.this.finish();
        } else {
            SaveUtil.getInstance(this).putBoolean("has_auth", has);
        }
    }


    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);


    }

    /**
     * On success rebuilds the local table from the server list: old rows go, then one new row per
     * card in server order, with the warning flag stored as text so later checks compare it with
     * "1". On failure nothing changes.
     */
    @Override
    public void all(boolean get, String result) {
        if (get) {
            DaoUtil.getInstance(this).clearDao(dao);

            allOneCityCardBean = new Gson().fromJson(result, AllOneCityCardBean.class);


            List<AllOneCityCardBean.DataBean.TranceCardsBean> tranceCards = allOneCityCardBean.getData().getTranceCards();

            for (int i = 0; i < tranceCards.size(); i++) {


                // A null id lets greenDAO assign the key on insert.
                OneCity oneCity = new OneCity(null, tranceCards.get(i).getMac(), tranceCards.get(i).getNickName(), tranceCards.get(i).getLevel(), 0, tranceCards.get(i).getStatus(), "", "" + tranceCards.get(i).getIsWarning(), tranceCards.get(i).getRailLatitude(), tranceCards.get(i).getRailLongitude(), tranceCards.get(i).getRadii(), tranceCards.get(i).getRailStatus());

                DaoUtil.getInstance(this).getDao().insert(oneCity);
            }

            SaveUtil.getInstance(this).putBoolean("get_intent", true);
            // The list is re-read on a new thread and the views are updated through
            // initOneCityCardView(), which posts to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DebugerUtils.debug("arcmenu2", "list:" + list.size() + "time:" + System.currentTimeMillis());
                    build = dao.queryBuilder().build();
                    list = build.list();
                    DebugerUtils.debug("arcmenu2", "睡醒了list:" + list.size() + "time:" + System.currentTimeMillis());
                    initOneCityCardView();

                }
            }).start();


        }
    }

    /**
     * Rebuilds the arc menu from the reloaded list. If no card is selected yet, the first card
     * becomes the current one (saved as "mac3333", so it is drawn) and sets the alarm button state.
     */
    private void initOneCityCardView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.i("devtag", "thread:" + Thread.currentThread().getName());
                Log.i("arcmenu", "list:" + list.size());
                // Rail status and rail coordinates are read from the row of the card that is shown.
                if (list.size() > 0) {
                    if (currentOneCityMacAddress == null) {
                        currentOneCityMacAddress = list.get(0).getMac_address();
                        SaveUtil.getInstance(MainMapActivity.this).putString("mac3333", currentOneCityMacAddress);
                        nickename = list.get(0).getName();
                        hashmap.put(currentOneCityMacAddress, nickename);
                        String isPolice = list.get(0).getIsWarning();
                        DebugerUtils.debug("初始化---报警中--currentOneCityMacAddress----" + isPolice);
                        if ("1".equals(isPolice)) {
                            DebugerUtils.debug("初始化---报警中--currentOneCityMacAddress----" + isPolice);
                            btnNewPlace.setBackgroundResource(R.mipmap.dopolice);
                            isDangering = true;
                        } else {
                            btnNewPlace.setBackgroundResource(R.mipmap.undo);
                            isDangering = false;

                        }
                    }
                    // Clears the map for the selected card before the rail or marker below is
                    // drawn.
                    renderMap(pos);
                    // Falls back to the first row when no row matches the selected MAC.
                    OneCity shown = list.get(0);
                    for (OneCity oneCity : list) {
                        if (oneCity.getMac_address().equals(currentOneCityMacAddress)) {
                            shown = oneCity;
                        }
                    }

                    String Railing = shown.getRailStatus();


                    DebugerUtils.debug("初始化---围栏状态1512------" + Railing);
                    // A rail status of "1" draws the stored circle; both coordinates are parsed,
                    // and the circle is drawn only when a radius is stored.
                    if ("1".equalsIgnoreCase(Railing)) {
                        btnRail.setBackgroundResource(R.mipmap.rail_selector);

                        double lat = Double.parseDouble(shown.getLat());

                        double lng = Double.parseDouble(shown.getLng());
                        LatLng latLng = new LatLng(lat, lng);
                        DebugerUtils.debug("------------1487-----初始化加载数据展示--" + lat + ",lng" + lng + "," + shown.getRailR() + "Railstate" + shown.getRailStatus());
                        if (shown.getRailR() != null) {
                            int R = Integer.parseInt(shown.getRailR());
                            drawRail(latLng, R);
                            isRailing = true;
                            hasRailing = true;
                        }

                    } else {
                        DebugerUtils.debug("初始化---围栏状态1528----没有围栏--");
                        btnRail.setBackgroundResource(R.mipmap.btn_raildefault);
                        isRailing = false;
                        double lat = 0;
                        double lng = 0;
                        if (shown.getLat() != null) {
                            lat = Double.parseDouble(shown.getLat());

                            lng = Double.parseDouble(shown.getLng());
                        }
                        // A missing or zero position on the shown card marks that no rail has ever
                        // been set. goRail() then opens the fence editor directly.
                        if (lat == 0 && lng == 0) {
                            hasRailing = false;

                        }

                    }

                }
                Log.e("qll", "currentOneCityMacAddress===" + currentOneCityMacAddress);
                // The menu is rebuilt from scratch and shows at most five cards; for example seven
                // cards give five children and the last two are left out.
                arcMenu.init();
                int arcChildCount = list.size();

                Log.i("arcmenu", "arcmenu.childsize:" + arcMenu.getChildCount());
                if (arcChildCount <= 5) {
                    arcMenu.setShowFirstNum(5);
                    arcChildCount = list.size();
                } else if (arcChildCount > 5) {
                    arcMenu.setShowFirstNum(5);
                    arcChildCount = 5;
                }
                DebugerUtils.debug("arcChildCount:" + arcChildCount);
                for (int i = 0; i < arcChildCount; i++) {
                    ArcMenuChildView arcMenuChildView = new ArcMenuChildView(MainMapActivity.this);
                    // Colours repeat every five children, so child 5 reuses the first colour.
                    arcMenuChildView.setChildIcon(colorButton[i % 5]);
                    arcMenuChildView.setChildTitle(list.get(i).getName());
                    arcMenuChildView.setNickname(list.get(i).getName());
                    arcMenuChildView.setMacState(list.get(i).getIsWarning());
                    arcMenuChildView.setMacAddress(list.get(i).getMac_address());
                    arcMenuChildView.setLat(list.get(i).getLat());
                    arcMenuChildView.setLng(list.get(i).getLng());
                    arcMenuChildView.setRailR(list.get(i).getRailR());
                    arcMenuChildView.setRailStatus(list.get(i).getRailStatus());
                    arcMenu.addView(arcMenuChildView);
                    int childCount = arcMenu.getChildCount();

                    // After a fresh bind, on the child whose index equals the last server card
                    // index, the new card is drawn from the position the bind flow saved, the map
                    // zooms to it and the flag is cleared; any parse error is caught and leaves
                    // the flag set.
                    if (SaveUtil.getInstance(MainMapActivity.this).getBoolean("bindcard")
                            && i == allOneCityCardBean.getData().getTranceCards().size() - 1) {
                        try {
                            SaveUtil.getInstance(MainMapActivity.this).getString("latitude");
                            SaveUtil.getInstance(MainMapActivity.this).getString("longitude");


                            Double lat = Double.parseDouble(SaveUtil.getInstance(MainMapActivity.this).getString("latitude"));

                            Double lng = Double.parseDouble(SaveUtil.getInstance(MainMapActivity.this).getString("longitude"));
                            bindName = SaveUtil.getInstance(MainMapActivity.this).getString("bindname");
                            //地图把最新的一个电拼车画上去
                            LatLng latLngs = new LatLng(lat, lng);

                            drawMutton(latLngs, allOneCityCardBean.getData().getTranceCards().size() - 1);
                            //定义地图状态
                            MapStatus mMapStatus = new MapStatus.Builder()
                                    .target(latLngs)
                                    .zoom(19)
                                    .build();
                            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            //改变地图状态
                            map.setMapStatus(mMapStatusUpdate);
                            SaveUtil.getInstance(MainMapActivity.this).putBoolean("bindcard", false);
                            DebugerUtils.debug("----------绑定完画电瓶车-----1587--" + bindName);
                        } catch (Exception e) {
                            DebugerUtils.debug("----------绑定完画羊---异常--1587--");

                        }
                    } else {
                        DebugerUtils.debug("------非绑定打开主页面-------------");
                        // Otherwise only the card saved as mac3333 is drawn. The local row and the
                        // server card are both read with index i, so both lists must be in the
                        // same order, which the insertion in all() provides.
                        if (SaveUtil.getInstance(MainMapActivity.this).getString("mac3333").equals(allOneCityCardBean.getData().getTranceCards().get(i).getMac())) {
                            DebugerUtils.debug("------非绑定打开主页面---------111----");

                            if (!Utils.isEmptyAndNull(allOneCityCardBean.getData().getTranceCards().get(i).getLatitude()) &&
                                    !Utils.isEmptyAndNull(allOneCityCardBean.getData().getTranceCards().get(i).getLongitude())) {
                                DebugerUtils.debug("------非绑定打开主页面-----------222--");
                                Double lat = Double.parseDouble(allOneCityCardBean.getData().getTranceCards().get(i).getLatitude());
                                Double lng = Double.parseDouble(allOneCityCardBean.getData().getTranceCards().get(i).getLongitude());
                                //地图把最新的一个电拼车画上去
                                LatLng latLngs = new LatLng(lat, lng);

                                drawMutton(latLngs, i);
                                //定义地图状态
                                MapStatus mMapStatus = new MapStatus.Builder()
                                        .target(latLngs)
                                        .zoom(19)
                                        .build();
                                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                //改变地图状态
                                map.setMapStatus(mMapStatusUpdate);
                            } else {
                                DebugerUtils.debug("childCount:");
                            }
                        }

                    }
                    DebugerUtils.debug("childCount:" + (childCount - 1) + "list.get(i).getIsWorking()" + i);


                }
                arcMenu.setmCurrentStatus(ArcMenu.Status.CLOSE);

            }
        });
    }

    /**
     * 根据所对应的点位
     *
     * @param pos
     */
    private void showALlMutton(int pos) {
        // Clears the map, resets the trajectory button and draws the card at pos centred at zoom
        // 19; a card without coordinates leaves only the cleared map, and a null bean does
        // nothing.
        if (allOneCityCardBean != null) {

            map.clear();
            btnRefresh.setBackgroundResource(R.mipmap.btn_btn_trajectorydefault);
            if (!Utils.isEmptyAndNull(allOneCityCardBean.getData().getTranceCards().get(pos).getLatitude()) &&
                    !Utils.isEmptyAndNull(allOneCityCardBean.getData().getTranceCards().get(pos).getLongitude())) {
                Double lat = Double.parseDouble(allOneCityCardBean.getData().getTranceCards().get(pos).getLatitude());

                Double lng = Double.parseDouble(allOneCityCardBean.getData().getTranceCards().get(pos).getLongitude());
                DebugerUtils.debug("----------------" + lat + "---lng" + lng);
                LatLng latLng = new LatLng(lat, lng);
                //定义地图状态
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(latLng)
                        .zoom(19)
                        .build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                map.setMapStatus(mMapStatusUpdate);
                drawMutton(latLng, pos);
            }


        }
    }

    /**
     * The icon index is pos for 0 to 3 and 1 for anything higher; for example pos 5 uses the
     * second icon.
     */
    private void drawMutton(LatLng latLng, int pos) {
        // The title keeps the card's index, which getNearPlace() reads back.
        OverlayOptions markerOption = new MarkerOptions()
                .position(latLng)
                .icon(bitmap_list.get(pos > 3 ? 1 : pos))
                .anchor(35.01f, 35)
                .zIndex(9)
                .title(pos + "");
        map.addOverlay(markerOption);
        DebugerUtils.debug("===已经画了电拼车-------");
    }


    @Override
    public void getDataListener(HisTrackMarkBean hisTrackMarkBean) {


    }

    @Override
    public void historyTrack(boolean isSuccess, String result) {
        Log.i("mainmap", "history" + result);
        if (isSuccess) {
            TrackBean trackBean = new Gson().fromJson(result, TrackBean.class);
            addOverly(trackBean);

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainMapActivity.this, "未查询到轨迹", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    @Override
    public void currentTrack(boolean isSuccess, String result) {
        if (isSuccess) {

            Log.i("mainmap", "result:" + result);

        }
    }

    /**
     * Clears the map, shows a loader and asks for the chosen day's track. Month and day are
     * zero-padded, so month 3 and day 7 become 03 and 07 in a yyyyMMdd string; the end time is
     * that day's start in seconds plus 86400.
     */
    @Override
    public void clickDate(CustomDate date) {
        map.clear();
        loadDialoghistory = new LoadDialog(this, "正在加载...");
        loadDialoghistory.show();
        String M;
        if (date.getMonth() < 10) {
            M = 0 + "" + date.getMonth();
        } else {
            M = date.getMonth() + "";
        }
        String D;
        if (date.getDay() < 10) {
            D = 0 + "" + date.getDay();
        } else {
            D = date.getDay() + "";
        }
        String strDate = date.getYear() + M + D;
        DebugerUtils.debug("-----1545-----Main---" + strDate);
        timeStamp = Utils.date2TimeStamp(strDate, "yyyyMMdd");
        Utils.timeStamp2Date(timeStamp, "yyyy-MM-dd");
        int endTime = Utils.date3TimeStamp(strDate, "yyyyMMdd") + 24 * 60 * 60;
        // Kept so later checkbox toggles in isChecked() ask for the same day.
        clickTimeStamp = timeStamp;

        getHistoryTrack(strDate, endTime, clickTimeStamp);

        // For a card of type 3 the stored fence is drawn as well, or requested when none is stored
        // yet.
        QueryBuilder<OneCity> queryBuilder = dao.queryBuilder().where(OneCityDao.Properties.Mac_address.eq(currentOneCityMacAddress));
        List<OneCity> list = queryBuilder.build().list();
        if (list != null && list.size() > 0) {
            OneCity oneCity = list.get(0);
            int type = oneCity.getType();
            String fence_info = oneCity.getFence();
            Log.i("asia", "clickDate fenceInfo:" + fence_info);

            if (type == 3) {

                if ("".equals(fence_info) || (fence_info == null)) {
                    queryFenceList();
                } else {
                    mapAddFence(fence_info);

                }
            }

        }
    }

    /**
     * Two or more points: draws the route between usable points and centres on the first point at
     * zoom 18. One point: only centres on it. Points with empty coordinates are skipped in both
     * cases, and addMaker() then runs for any count.
     */
    private void addOverly(TrackBean trackBean) {
        if (trackBean.getData().size() >= 2) {
            List<LatLng> Lats = new ArrayList<>();
            for (int i = 0; i < trackBean.getData().size(); i++) {
                String latitude = trackBean.getData().get(i).getLatitude();

                String longitude = trackBean.getData().get(i).getLongitude();
                if (!"".equals(latitude) && !"".equals(longitude)) {
                    LatLng lat = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    Lats.add(lat);
                }
            }
            drawLine(Lats, trackBean);


            String latitude = trackBean.getData().get(0).getLatitude();
            String longitude = trackBean.getData().get(0).getLongitude();
            System.out.println("==========main1321初始定位============");
            if (!"".equals(latitude) && !"".equals(longitude)) {
                LatLng center = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                MapStatus mMapStatus = new MapStatus.Builder()

                        .target(center)

                        .zoom(18)

                        .build();

                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                map.setMapStatus(mMapStatusUpdate);

            }
        } else if (trackBean.getData().size() == 1) {
            String latitude = trackBean.getData().get(0).getLatitude();
            String longitude = trackBean.getData().get(0).getLongitude();
            if (!"".equals(latitude) && !"".equals(longitude)) {
                LatLng center = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                MapStatus mMapStatus = new MapStatus.Builder()

                        .target(center)

                        .zoom(18)

                        .build();

                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

                map.setMapStatus(mMapStatusUpdate);


            }
        }
        addMaker(trackBean);
    }

    /**
     * Works on a background thread from the last usable point back to the first, one driving
     * search per neighbouring pair, half a second apart; for example four points make three
     * searches over about 1.5 seconds.
     */
    private void drawLine(final List<LatLng> lats, final TrackBean trackBean) {
        final DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = lats.size() - 1; i > 0; i--) {

                    // The colour follows the status of the data entry with the same index, red for
                    // 2 and green otherwise; the result listener paints with whatever colour is
                    // set when the reply arrives.
                    if (trackBean.getData().get(i).getStatus() == 2) {
                        routeColor = Color.RED;
                    } else {
                        routeColor = Color.GREEN;
                    }
                    PlanNode from = PlanNode.withLocation(lats.get(i));

                    PlanNode to = PlanNode.withLocation(lats.get((i - 1)));
                    Log.i("drawLine", "from:" + from.getLocation() + "," + "to:" + to.getLocation());
                    drivingRoutePlanOption.from(from).to(to);

                    drivingRoutePlanOption.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
                    boolean drivingSearch = routePlanSearch.drivingSearch(drivingRoutePlanOption);

                    SystemClock.sleep(500);
                    // When the search cannot be sent, the pair is joined by a straight textured
                    // line instead.
                    if (!drivingSearch) {
                        // 路线规划失败时直接用纹理折线连接两点
                        BitmapDescriptor normalCustom = BitmapDescriptorFactory.fromResource(R.mipmap.track_normal);
                        BitmapDescriptor lostCustom = BitmapDescriptorFactory.fromResource(R.mipmap.track_lost);
                        List<BitmapDescriptor> customList = new ArrayList<>();
                        customList.add(normalCustom);
                        customList.add(lostCustom);

                        List<LatLng> points = new ArrayList<>();

                        List<Integer> normalIndex = new ArrayList<>();
                        points.add(lats.get(i));
                        points.add(lats.get(i - 1));
                        if (points.size() >= 2) {
                            Log.i("mainmap", "points:" + points.size());
                            OverlayOptions ooPolyline = new PolylineOptions().width(15)
                                    .color(0xAAFF0000).points(points).customTextureList(customList)
                                    .textureIndex(normalIndex);
                            map.addOverlay(ooPolyline);
                        }

                    }
                    Log.i("maindrawline", "drawLine" + i + ":+drivingSearch:" + drivingSearch);


                }
            }
        }).start();
    }

    /**
     * Takes the last track point with usable coordinates into latLng and picks its icon:
     * isAccurate 0 selects the fpoint icon, anything else the igonrpoint icon.
     */
    private void addMaker(TrackBean trackBean) {
        DebugerUtils.debug("绘制历史轨迹--1723---" + trackBean);
        if (trackBean.getData().size() > 0) {
            Log.i("mainmap", "trackBean:" + trackBean.getData().get(0).getLatitude() + "," + trackBean.getData().get(0).getLongitude());
        }
        for (int i = 0; i < trackBean.getData().size(); i++) {
            if (i == trackBean.getData().size() - 1) {
                String latitude = trackBean.getData().get(i).getLatitude();
                String longitude = trackBean.getData().get(i).getLongitude();
                if (!"".equals(latitude) && !"".equals(longitude)) {
                    latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    if (trackBean.getData().get(i).getIsAccurate() == 0) {
                        //判断是否是精准定位
                        descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.fpoint);
                    } else {
                        descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.igonrpoint);
                    }
                }
            }
        }
    }


    @Override
    public void update(final boolean update, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadDialog.cancel();
                if (update) {
                    Toast.makeText(MainMapActivity.this, "修改状态成功", Toast.LENGTH_SHORT).show();
                    DaoUtil.getInstance(MainMapActivity.this).clearDao(dao);
                    APIUtils.getInstance(MainMapActivity.this).getAllOneCityCard();
                } else {
                    Toast.makeText(MainMapActivity.this, "修改状态失败，" + result, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onMarkerClick(Marker marker) {


        TrackBean.DataBean bbean = markerMap.get(marker);

        if (bbean != null) {
            tvAddress.setText(bbean.getAddress());
            tvTime.setText(Utils.timeStamp2Date(Long.toString(bbean.getCreateTime()), null));
            mHistoryTrackInfoWindow = new InfoWindow(mapPopView, marker.getPosition(), 15);
            map.hideInfoWindow();
            map.showInfoWindow(mHistoryTrackInfoWindow);
        }


        return false;


    }


    @Override
    public void isChecked(boolean isCheck, String macAddress) {
        System.out.println("=============main1484==========");
        if (isCheck) {
            checkedMap.put(macAddress, isCheck);
            if (clickTimeStamp != "") {

                String dataParams = "&mac=" + macAddress + "&day=" + clickTimeStamp;
                System.out.println("======dataParams====" + dataParams);
                System.out.println("=============main1490==========");
                APIUtils.getInstance(this).getHistoryTrack(dataParams);
            }

        } else if (!isCheck) {
            checkedMap.put(macAddress, isCheck);
            System.out.println("===========main1495==========");
            map.clear();

            Set<Map.Entry<String, Boolean>> entrySet = checkedMap.entrySet();
            Iterator<Map.Entry<String, Boolean>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> next = iterator.next();
                String key = next.getKey();

                Boolean macBoolean = checkedMap.get(key);
                if (macBoolean) {
                    String dataParams = "&mac=" + key + "&day=" + clickTimeStamp;
                    APIUtils.getInstance(this).getHistoryTrack(dataParams);
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        map.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * A successful bind runs a fresh phone location fix.
     */
    @Override
    public void bind(boolean bind, String result) {
        Log.i("mainmap", "bind:" + bind + ",result:" + result);
        if (bind) {
            getLocation();
        }
    }

    @Override
    public void onGetOfflineMapState(int i, int i1) {

        Log.i("offLineMap", "i:" + i + ",i1:" + i1);
    }

    /**
     * Asks for the selected card's track with start and end 0 through EventBus message 10007;
     * without a selection it only shows a toast.
     */
    private void refreshTrack() {


        if (currentOneCityMacAddress != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("mac", currentOneCityMacAddress);
                long startTime = 0, endTime = 0;
                json.put("startTime", startTime);
                json.put("endTime", endTime);
                json.put("clickTimeStamp1", clickTimeStamp);
                EventBus.getDefault().post(new BaseMessage(10007, "queryHistoryTrack", json.toString()));
                System.out.println("=============main1858====getHistoryTrac=====");
            } catch (Exception e) {
                Log.e("asia", "getHistoryTrack fial:" + e.getMessage());
            }
        } else {
            Toast.makeText(this, "请绑定防丢卡", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onClick(ArcMenuChildView view, int pos) {
        SaveUtil.getInstance(this).putString("bindname", "");

        bindName = "";
        DebugerUtils.debug("菜单点击回调监听" + view + "------->" + pos);
        currentOneCityMacAddress = view.getMacAddress();

        SaveUtil.getInstance(this).putString("mac3333", currentOneCityMacAddress);

        nickename = view.getNickname();
        hashmap.put(currentOneCityMacAddress, nickename);


        DebugerUtils.debug("菜单点击回调监听-----currentOneCityMacAddress----" + currentOneCityMacAddress);

        // The child's warning flag "1" puts the alarm button into its alarm look and makes the
        // next press offer revoking.
        String isPolice = view.getMaState();
        if ("1".equals(isPolice)) {
            DebugerUtils.debug("菜单点击回调监听---报警中--isPolice----" + isPolice);
            btnNewPlace.setBackgroundResource(R.mipmap.dopolice);
            isDangering = true;
        } else {
            btnNewPlace.setBackgroundResource(R.mipmap.undo);
            nickename = view.getNickname();
            DebugerUtils.debug("菜单点击回调监听---不报警--isPolice----" + isPolice);
            isDangering = false;
        }


        // A card whose type is not 0 or 3 cannot be tracked live; trackStatus is forced to 1 so
        // that clearDT() cancels the poll and releases the wake lock holds.
        if (!checkTypeTrack()) {
            trackStatus = 1;
            if (trackStatus == 1) {
                clearDT();
            }
        }
        this.pos = pos;
        // renderMap() clears the map, so the rail or marker below is drawn on an empty map.
        renderMap(pos);
        /**
         * 围栏状态
         */
        String RailStata = view.getRailStatus();


        // With a rail the circle comes from the child's stored centre and radius, and no card
        // marker is drawn; without coordinates nothing is drawn.
        if ("1".equals(RailStata)) {
            DebugerUtils.debug("菜单点击回调监听---已设置围栏--currentOneCityMacAddress----" + list.get(0).getRailStatus());
            btnRail.setBackgroundResource(R.mipmap.rail_selector);

            if (Utils.isEmptyAndNull(view.getLat())) {
                DebugerUtils.debug("经纬度为 “”或者null，异常不转为经纬度数，不画围栏------" + list.get(0).getRailStatus());
            } else {

                double lat = Double.parseDouble(view.getLat());

                double lng = Double.parseDouble(view.getLng());
                latLngmuen = new LatLng(lat, lng);

                DebugerUtils.debug("------------3418----" + lat + ",lng" + lng + "," + view.getRailR());

                if (!Utils.isEmptyAndNull(view.getRailR())) {
                    int R = Integer.parseInt(view.getRailR());
                    drawRail(latLngmuen, R);
                    MainMapActivity.isRailing = true;
                    MainMapActivity.hasRailing = true;
                }
            }
        } else {
            btnRail.setBackgroundResource(R.mipmap.btn_raildefault);

            nickename = view.getNickname();
            DebugerUtils.debug("菜单点击回调监听---不设置围栏--hasRailing----" + hasRailing);

            MainMapActivity.isRailing = false;
            // Without a rail, missing or zero coordinates mark that no rail was ever set, and the
            // card marker is drawn at pos.
            if (!Utils.isEmptyAndNull(view.getLat())) {
                double lat = Double.parseDouble(view.getLat());

                double lng = Double.parseDouble(view.getLng());
                if (lat == 0 && lng == 0) {
                    MainMapActivity.hasRailing = false;

                }
            } else {
                MainMapActivity.hasRailing = false;
            }

            showALlMutton(this.pos);
            DebugerUtils.debug("菜单点击回调监听---不s设置围栏--hasRailing----" + hasRailing);

        }
    }

    /**
     * Looks up the selected card's row, toasts its index and name, and clears the map; the fence
     * branch below reads the local type, which starts at 0.
     */
    private void renderMap(int pos) {
        QueryBuilder<OneCity> queryBuilder = dao.queryBuilder().where(OneCityDao.Properties.Mac_address.eq(currentOneCityMacAddress));

        String fenceInfo = "";
        int type = 0;
        List<OneCity> list = queryBuilder.build().list();
        if (list != null && list.size() > 0) {
            OneCity oneCity = list.get(0);
            fenceInfo = oneCity.getFence();
            Toast.makeText(this, pos + ":" + oneCity.getName(), Toast.LENGTH_SHORT).show();
        }
        Log.e("qll", "clickTimeStamp==" + clickTimeStamp + "  type：" + type);
        map.clear();
        Log.i("asia", "renderMap fenceInfo:" + fenceInfo);

        if (type == 3) {
            if ("".equals(fenceInfo) || (fenceInfo == null)) {
                queryFenceList();
            } else {
                mapAddFence(fenceInfo);
            }

        }
    }


    @Override
    public void click() {
        loadDialog.show();
    }

    @Override
    public void getCardRail(boolean isSuccess, String result) {

    }

    /**
     * Request code 1001 brings the editor's result back to onActivityResult(), which offers to
     * enable the new rail.
     */
    protected void addRail(String currentOneCityMacAddress) {
        Intent intent = new Intent(MainMapActivity.this, ElectricFenceActivity.class);
        intent.putExtra("currentOneCityMacAddress", currentOneCityMacAddress);
        startActivityForResult(intent, 1001);
    }

    private void drawRail(String currentOneCityAddress) {

    }

    /**
     * Asks the fence side for listener data for the selected card through EventBus message 10008.
     */
    protected void queryListener() {
        System.out.println("-----main1709----queryListener---------------");
        EventBus.getDefault().post(new BaseMessage(10008, "queryListener", currentOneCityMacAddress));
    }

    /**
     * Deletes stored files first, then asks for the card's fences through EventBus message 10001;
     * the answer comes back as message 20001 in updateFence().
     */
    protected void queryFenceList() {

        Log.i("asia", "queryFenceList：" + currentOneCityMacAddress);
        Utils.getInstance(this).RecursionDeleteFile();
        EventBus.getDefault().post(new BaseMessage(10001, "queryFenceList", currentOneCityMacAddress));
    }

    //监听消息返回
    @Subscribe
    public void onBaseMessage(BaseCallMessage event) {
        System.out.println("----------event.result-----------" + event.result);
        switch (event.result) {
            case 20001:
                updateFence(event.message);
                break;
            case 20004:
                showHistoryTrack(event.message);
                break;
            case 20005:
                showFenceListener(event.message);
                break;

        }

    }

    /**
     * Only a reply with status 0 and a size key is used, and only its first fence. It is drawn and
     * saved in the row named by the fence as compact JSON: type 0 with centre and radius for a
     * circle, type 1 with the vertex array for a polygon; mapAddFence() reads that form back.
     */
    public void updateFence(String result) {
        try {
            JSONObject dataJson = new JSONObject(result);
            if (dataJson != null) {
                if (dataJson.has("status") && dataJson.getInt("status") == 0) {
                    if (dataJson.has("size")) {
                        JSONArray jsonArray = dataJson.getJSONArray("fences");
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        int shape = jsonObj.getInt("shape");
                        int fenceId = jsonObj.getInt("fence_id");
                        String mac = jsonObj.getString("name");
                        System.out.println("--main1787---lshape ------------" + shape);
                        JSONObject json = new JSONObject();
                        if (1 == shape) {
                            JSONObject center = jsonObj.getJSONObject("center");
                            double latitude = center.getDouble("latitude");
                            double longitude = center.getDouble("longitude");
                            // The radius is cut to whole units, so 200.7 becomes 200.
                            int radius = (int) jsonObj.getDouble("radius");
                            System.out.println("--main1787---latitude------------longitude ------------" + latitude + "---" + longitude);
                            LatLng latLng = new LatLng(latitude, longitude);
                            OverlayOptions circleFenceOverlaysOption = new CircleOptions()
                                    .fillColor(0x00000FF)
                                    .center(latLng)
                                    .stroke(new Stroke(5, Color.rgb(255, 0, 51)))
                                    .radius(radius);
                            map.addOverlay(circleFenceOverlaysOption);
                            json.put("type", 0);
                            json.put("fenceId", fenceId);
                            json.put("latitude", latitude);
                            json.put("longitude", longitude);
                            json.put("radius", radius);
                        } else if (2 == shape) {
                            JSONArray vertexArray = jsonObj.getJSONArray("vertexes");
                            List<LatLng> vertexesLats = new ArrayList<>();
                            for (int i = 0; i < vertexArray.length(); i++) {
                                JSONObject vertex = vertexArray.getJSONObject(i);
                                double longitude = vertex.getDouble("longitude");
                                double latitude = vertex.getDouble("latitude");
                                LatLng latLng = new LatLng(latitude, longitude);
                                vertexesLats.add(latLng);
                            }
                            OverlayOptions vertexesFenceOverlayOption = new PolygonOptions()
                                    .points(vertexesLats)
                                    .stroke(new Stroke(vertexArray.length(), 0xAAFF0000))
                                    .fillColor(0x30FFFFFF);
                            map.addOverlay(vertexesFenceOverlayOption);
                            json.put("type", 1);
                            json.put("fenceId", fenceId);
                            json.put("vertexesLats", vertexArray);
                        }
                        QueryBuilder<OneCity> cityQueryBuilder = dao.queryBuilder().where(OneCityDao.Properties.Mac_address.eq(mac));
                        List<OneCity> list = cityQueryBuilder.build().list();
                        OneCity oneCity = list.get(0);
                        System.out.println("====main1832===oneCity==========" + oneCity);
                        System.out.println("====main1832===oneCity.getName()==========" + oneCity.getName());
                        Log.e("asia", "更新前的信息：" + oneCity.getFence() + "," + oneCity.getName() + "," + oneCity.getState() + "," + oneCity.getType());

                        oneCity.setFence(json.toString());
                        dao.update(oneCity);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("asia", "解析围栏数据失败" + e.getMessage());
        }


    }

    /**
     * 点击日历后返回调用服务器获取数据
     *
     * @param startTime
     * @param endTime
     */
    private void getHistoryTrack(String startTime, int endTime, String clickTimeStamp) {
        DebugerUtils.debug("-----main------------------------>" + startTime + "-----------" + endTime);
        if (currentOneCityMacAddress != null && !"".equals(currentOneCityMacAddress)) {
            if (endTime == 0) {
                endTime = (int) (System.currentTimeMillis() / 1000);
            }

            try {
                JSONObject json = new JSONObject();
                json.put("mac", currentOneCityMacAddress);
                json.put("startTime", startTime);
                json.put("endTime", endTime);
                stime = startTime;
                json.put("clickTimeStamp1", clickTimeStamp);
                EventBus.getDefault().post(new BaseMessage(10004, "queryHistoryTrack", json.toString()));

                DebugerUtils.debug("----------2059---->");
            } catch (Exception e) {
                Log.e("asia", "getHistoryTrack fial:" + e.getMessage());
            }
        } else {
            Toast.makeText(this, "还未选择防丢卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void OnEvent(String reponse) {
        showHistoryTrack(reponse);
    }


    private void showHistoryTrack(String historyTrack) {

        // The loader opened in clickDate() is closed once any history reply arrives.
        if (loadDialoghistory != null) {
            loadDialoghistory.dismiss();
        }
        System.out.println("-----------1682--main>" + historyTrack);
        HistoryTrackData historyTrackData1 = new Gson().fromJson(historyTrack, HistoryTrackData.class);
        DebugerUtils.debug("-----------1801--main>" + historyTrack);
        HistoryTrackData historyTrackDataA = new Gson().fromJson(historyTrack, HistoryTrackData.class);

    }


    @Subscribe
    public void getRepscurrent(RepscurrentMarkBean repscurrentMarkBean) {
        DebugerUtils.debug("=============main2294========getRepscurrent========" + repscurrentMarkBean.getString());
        historyTrackData = new Gson().fromJson(repscurrentMarkBean.getString(), HisTrackMarkBean.class);
        DebugerUtils.debug("=============main1905========getRepscurrent========" + historyTrackData);
        List<LatLng> latLngList = new ArrayList<>();
        System.out.println("=============main1905========latLngList========" + latLngList);
        drawHistoryTrack(historyTrackData);
    }


    @Subscribe
    public void getReps(RepsMarkBean repsMarkBean) {
        DebugerUtils.debug("=============main2324========historyTrackData========" + repsMarkBean.getString());
        try {
            JSONObject jsonObject = new JSONObject(repsMarkBean.getString());

            if (jsonObject.has("result")) {
                int result = jsonObject.getInt("result");
                DebugerUtils.debug("=====================historyTrackData======2331==" + result);

                if (result == 0) {
                    historyTrackData = new Gson().fromJson(repsMarkBean.getString(), HisTrackMarkBean.class);
                    DebugerUtils.debug("=====================historyTrackData======2337==");

                    drawHistoryTrack(historyTrackData);
                } else if (result == 2) {
                    if (loadDialoghistory != null) {
                        loadDialoghistory.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainMapActivity.this, "未上传轨迹", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if (loadDialoghistory != null) {
                        loadDialoghistory.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainMapActivity.this, "查询失败，请重新查询！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Non-empty points open Main3Activity with the points, the requested day and the MAC; an empty
     * list only shows a toast.
     */
    private void drawHistoryTrack(HisTrackMarkBean points) {
        DebugerUtils.debug("------2375-------" + points.getValue().size());
        if (loadDialoghistory != null) {
            loadDialoghistory.dismiss();
        }
        if (points.getValue().size() > 0) {
            Intent intent = new Intent(MainMapActivity.this, Main3Activity.class);
            intent.putExtra("HistRackBean", points);
            intent.putExtra("stime", stime);
            intent.putExtra("hismac", currentOneCityMacAddress);
            startActivity(intent);
        } else {
            Toast.makeText(this, "未查询到轨迹", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Shared position: addMaker() sets it to the last history point and currentPlaceByMac() to the
     * latest live marker.
     */
    LatLng latLng;
    LatLng latLngmuen;

    /**
     * Shows nickname and current time above the tapped marker. A name set by a fresh bind is shown
     * once and then cleared. The selection is then set to the card the marker stands for.
     */
    public void getNearPlace(Marker marker, HisTrackMarkBean historyTrackData) {
        if (marker.getTitle() != null) {
            // The title is the card index set by drawMutton(); a marker without a title keeps the
            // previous pos.
            pos = Integer.parseInt(marker.getTitle());
        }

        View view = LayoutInflater.from(this).inflate(R.layout.zhuangtai, mapView, false);
        TextView madress = view.findViewById(R.id.adress);
        TextView mdate = view.findViewById(R.id.date);
        if (allOneCityCardBean == null) {
            DebugerUtils.debug("=============main2222========pointadress222========");

        } else {
            if ("".equals(bindName) || bindName == null) {
                DebugerUtils.debug("=============main2222========bindName========" + bindName);

                // pos indexes the server card list, so the marker must come from the current card
                // list.
                madress.setText("昵称:  " + allOneCityCardBean.getData().getTranceCards().get(pos).getNickName());
            } else {
                madress.setText("昵称:  " + bindName);
                SaveUtil.getInstance(this).putString("bindname", "");
                bindName = "";
            }

            String time = DateUtils.getDate(System.currentTimeMillis() / 1000);
            mdate.setText("" + time);
            LatLng pt = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            //在marker位置显示InfoWindow
            mInfoWindow = new InfoWindow(view, pt, -70);
            map.showInfoWindow(mInfoWindow);
            // Tapping a marker also makes its card the one the buttons act on.
            currentOneCityMacAddress = allOneCityCardBean.getData().getTranceCards().get(pos).getMac();
        }

    }

    /**
     * Replays the stored camera move and start, end and line overlays; each is skipped while null,
     * and resetMarker() sets the overlays back to null.
     */
    protected void addMarker() {
        if (msUpdate != null) {
            map.animateMapStatus(msUpdate, 2000);
        }
        if (startMarker != null) {
            map.addOverlay(startMarker);
        }
        if (endMarker != null) {
            map.addOverlay(endMarker);
        }
        if (polyline != null) {
            map.addOverlay(polyline);
        }
    }

    private void resetMarker() {
        startMarker = null;
        endMarker = null;
        polyline = null;

    }

    /**
     * 判断当前防盗车辆类型是否为0或3
     *
     * @return
     */
    private boolean checkTypeTrack() {
        if (currentOneCityMacAddress != null) {
            System.out.println("======main2241=======");
            QueryBuilder<OneCity> queryBuilder = dao.queryBuilder().where(OneCityDao.Properties.Mac_address.eq(currentOneCityMacAddress));
            List<OneCity> list = queryBuilder.list();
            if (list != null && list.size() > 0) {
                OneCity oneCity = list.get(0);
                Integer type = oneCity.getType();
                System.out.println("======main2248=======" + type);
                if (type == 0) {
                    System.out.println("======main2250======");
                    return true;
                } else if (type == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean iscreateNewPlace;

    /**
     * Toggles live tracking for trackable cards. When idle it clears the map, resets the zoom
     * counter, requires a network by two checks, marks the run, asks once for the position and
     * starts the three-second poll; when already running it stops the run through clearDT().
     */
    private void createNewPlace() {


        System.out.println("---------------->" + trackStatus);
        DebugerUtils.debug("--------trackStatus-------->" + trackStatus);
        if (checkTypeTrack()) {
            if (trackStatus == 0) {
                map.clear();
                count = 0;
                if (getNetworkType() == 0) {
                    Toast.makeText(this, "请开启网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetWorkType.getNet(this).getNetworkType() == 0) {
                        Toast.makeText(this, "请开启网络", Toast.LENGTH_SHORT).show();
                    } else {

                        trackStatus = 1;
                        btnNewPlace.setBackgroundResource(R.mipmap.dopolice);
                        isDangering = true;
                        if (currentOneCityMacAddress == null || ("".equals(currentOneCityMacAddress))) {
                            DebugerUtils.debug("--------------2425-------currentOneCityMacAddress---" + currentOneCityMacAddress);
                        }
                        DebugerUtils.debug("--------------2428-------currentOneCityMacAddress---" + currentOneCityMacAddress);
                        String dataParams = "&mac=" + currentOneCityMacAddress;

                        APIUtils.getInstance(this).getCurrentPlace(dataParams);
                        startDT();
                        Toast.makeText(this, "开启实时定位成功", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {

                clearDT();
            }


        } else {
            Toast.makeText(this, "请选择防丢卡", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 画圆点的地图  一旦有新的点出现  就画点
     * 回调画圆点
     *
     * @param isSuccess
     * @param result
     */
    @Override
    public void currentPlaceByMac(boolean isSuccess, String result) {
        Log.i("createNewPlace", "callback   info=" + isSuccess);
        if (isSuccess) {

            final CurrentTrackBean currentTrackBean = new Gson().fromJson(result, CurrentTrackBean.class);
            String latitude = currentTrackBean.getData().getLatitude();
            String longitude = currentTrackBean.getData().getLongitude();
            // The server sends coordinates as text; they are parsed before the fuzzy check below.
            double latMarke = Double.parseDouble(latitude);
            double lngMarke = Double.parseDouble(longitude);


            int isAccurate = currentTrackBean.getData().getIsAccurate();
            DebugerUtils.debug("------------模糊定位数据----------使用上一个精准定位-" + isAccurate);

            BitmapDescriptor descriptor;
            // A precise fix (isAccurate 0) always replaces the remembered position. A fuzzy fix
            // replaces it only when nothing has been remembered yet in this activity (positionState still
            // 0). After that, fuzzy fixes keep showing the last precise spot with the fuzzy icon.
            if (isAccurate == 0) {
                latMarke_temp = latMarke;
                lngMarke_temp = lngMarke;
                descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.current_place);
                DebugerUtils.debug("-----------精准定位数据----------一个精准定位-" + latMarke_temp + "," + lngMarke_temp);


            } else {
                if (positionState == 0) {
                    latMarke_temp = latMarke;
                    lngMarke_temp = lngMarke;
                    positionState = 1;
                }

                descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.current_place_mohu);
                DebugerUtils.debug("------------模糊定位数据----------使用上一个精准定位-" + latMarke_temp + "," + lngMarke_temp);


            }
            DebugerUtils.debug("----------精准定位-" + latMarke_temp + "," + lngMarke_temp);

            // Both coordinates are lowered by small fixed amounts before the marker is placed.
            latLng = new LatLng(latMarke_temp - 8.5965e-05, lngMarke_temp - 2.222e-05);
            //定义Maker坐标点
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(descriptor);
            // Only the first fix of a run moves the camera, to zoom 21, so the user can pan while
            // polling goes on.
            if (count == 0) {
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(latLng)
                        .zoom(21)
                        .build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                map.setMapStatus(mMapStatusUpdate);
                count++;
            }
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(latLng)
                    .zoom(21)
                    .build();
            MapStatusUpdateFactory.newMapStatus(mMapStatus);
            map.addOverlay(option);
            // The address and time window is built on the UI thread; the failure branch reports
            // through message 1 of mHander.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    tvAddress.setText(currentTrackBean.getData().getAddress());

                    tvTime.setText(Utils.timeStamp2Date(Long.toString(currentTrackBean.getData().getCreateTime()), null));


                    mHistoryTrackInfoWindow = new InfoWindow(mapPopView, latLng, -165);
                    map.hideInfoWindow();
                    map.showInfoWindow(mHistoryTrackInfoWindow);

                }
            });

        } else {
            Message message = new Message();
            message.what = 1;
            mHander.sendMessage(message);
        }


    }

    /**
     * Adds one wake lock hold and restarts the three-second countdown; QueryCurrentPlace calls it
     * again after each fetch, so every cycle adds a hold.
     */
    private void startDT() {
        System.out.println("main2381-------startDT-----------");
        wakeLock.acquire();
        qcp.start();
    }

    /**
     * Resets the flags and, only when a run is active, cancels the poll and releases every hold,
     * including the one from initView(). For example, after initView(), createNewPlace() and two
     * poll cycles there are four holds and the loop releases four times; the map is cleared once
     * none remain.
     */
    private void clearDT() {
        tracking = true;
        iscreateNewPlace = false;
        if (trackStatus == 1) {
            qcp.cancel();
            trackStatus = 0;
            if (wakeLock != null) {
                while (wakeLock.isHeld()) {

                    wakeLock.release();
                    if (!wakeLock.isHeld()) {
                        map.clear();
                    }
                    Log.i("asia", "clear:" + wakeLock.isHeld());

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // client is connected in onStart() and disconnected in onStop().
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("MainMap Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void serverMaintenance() {
        Toast.makeText(this, "网络异常无法连接至服务器，\r\n请检查网络或稍后再访问！", Toast.LENGTH_LONG).show();
    }


    @Override
    public void TrackingResponse(int result, TrackingBean trakbean) {
        if (result == 0) {

            orderMap.put(currentOneCityMacAddress, trakbean.getIndexNO());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    try {
                        DebugerUtils.debug("-------当前时间---" + System.currentTimeMillis());
                        Thread.sleep(10 * 1000);
                        mHander.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            if (loadDialogTracking != null) {
                loadDialogTracking.dismiss();
                loadDialogTracking.cancel();
            }
            Trackingdialog(currentOneCityMacAddress, 1);
            DebugerUtils.debug("-------请求服务器失败-----2780---没有开启耍下行定时器");


        }


    }

    /**
     * Schedules a one-time task fifteen minutes ahead that sends message 2, which stops the run.
     * Each call schedules another task on the same timer.
     */
    public void StopOnFifteenMin() {
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                mHander.sendMessage(message);


            }

        };
        if (timer == null) {

            timer = new Timer();

        }
        timer.schedule(task, 15 * 60 * 1000);
    }

    @Override
    public void OrderResponse(int result, OrderTrackBean order) {

        if (loadDialogTracking != null) {
            loadDialogTracking.dismiss();
            loadDialogTracking.cancel();
        }
        if (result == 0) {
            // 下行成功
            DebugerUtils.debug("----------------2801-------orderRespose-下行成功---");

            // createNewPlace() toggles, so this starts a run only because showZhuizong() stopped
            // any earlier one before the request.
            createNewPlace();
            iscreateNewPlace = true;
            if (mQueryCurrentRun != null) {
                mQueryCurrentRun.cancel();
            }

            Toast.makeText(this, "已经开启追踪功能", Toast.LENGTH_SHORT).show();
            StopOnFifteenMin();
        } else if (1 == result) {
            DebugerUtils.debug("----------------2803-------orderRespose-后台正在下行---");

        } else if (2 == result) {
            DebugerUtils.debug("----------------2803-------orderRespose-下行失败---");
            // 下行失败
            Trackingdialog(currentOneCityMacAddress, 1);
            if (mQueryCurrentRun != null) {
                mQueryCurrentRun.cancel();
            }
        }

    }

    /**
     * A one-shot countdown turned into a poll: ticks only log, and onFinish() fetches a position
     * and starts the countdown again through startDT().
     */
    public class QueryCurrentPlace extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks. 就是说，多久调用一次。
         */
        public QueryCurrentPlace(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            DebugerUtils.debug("定时器-------time:" + l);

        }

        @Override
        public void onFinish() {
            DebugerUtils.debug("定时器-------time:" + 2747);
            createNewPlaces();
            startDT();
        }
    }

    /**
     * Clears the map on each poll, so only the newest position marker and window remain.
     */
    private void createNewPlaces() {
        map.clear();
        String dataParams = "&mac=" + currentOneCityMacAddress;

        APIUtils.getInstance(this).getCurrentPlace(dataParams);
    }

    QueryCurrentPlace qcp;

    /**
     * Asks every two seconds whether the tracking order for the selected MAC has run, sending the
     * index saved in orderMap. onFinish() restarts it, so only OrderResponse() with 0 or 2 stops
     * it.
     */
    public class QueryCurrentRun extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         *                          就是说，多久调用一次。
         */
        public QueryCurrentRun(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            DebugerUtils.debug("定时器-------time:" + l);
        }

        @Override
        public void onFinish() {
            DebugerUtils.debug("定时器----indexNO---刷结果:" + orderMap.get(currentOneCityMacAddress));
            APIUtils.getInstance(MainMapActivity.this).getOrderResult(currentOneCityMacAddress, orderMap.get(currentOneCityMacAddress));
            mQueryCurrentRun.start();
        }
    }

    /**
     * Turns a fence event into a toast: action 1 is entering and any other action is leaving,
     * named after the stored card whose MAC is monitored_person. Text that is not JSON is shown
     * raw.
     */
    protected void showFenceListener(String messages) {
        System.out.println("-----main2438----showFenceListener---------------");
        try {
            JSONObject dataJson = new JSONObject(messages);
            if (dataJson != null) {
                String mPerson = dataJson.getString("monitored_person");
                String s = "";
                if (dataJson.getInt("action") == 1) {
                    s = "进入";
                } else {
                    s = "离开";

                }
                String date = Utils.getDate(dataJson.getInt("time"));
                QueryBuilder<OneCity> queryBuilder = dao.queryBuilder().where(OneCityDao.Properties.Mac_address.eq(mPerson));
                List<OneCity> list = queryBuilder.list();
                OneCity oneCity = list.get(0);

                alertModel("曼扣:" + oneCity.getName() + " 在 " + date + " " + s + "围栏");
            }
        } catch (JSONException e) {
            alertModel("轨迹服务推送接口消息 [消息内容 : " + messages + "]");
        }

    }

    /**
     * Draws the fence JSON that updateFence() stored: type 0 a circle from centre and radius, type
     * 1 a polygon from vertexesLats. Bad JSON is logged and nothing is drawn.
     */
    public void mapAddFence(String result) {
        try {
            JSONObject dataJson = new JSONObject(result);
            System.out.println("======main2433======");
            if (dataJson != null) {
                System.out.println("======main2435======" + dataJson.getInt("type"));
                if (dataJson.getInt("type") == 0) {
                    double latitude = dataJson.getDouble("latitude");
                    double longitude = dataJson.getDouble("longitude");
                    int radius = dataJson.getInt("radius");
                    LatLng latLng = new LatLng(latitude, longitude);
                    OverlayOptions circleFenceOverlaysOption = new CircleOptions()
                            .fillColor(0x00000FF)
                            .center(latLng)
                            .stroke(new Stroke(5, Color.rgb(255, 0, 51)))
                            .radius(radius);
                    map.addOverlay(circleFenceOverlaysOption);
                } else if (1 == dataJson.getInt("type")) {
                    JSONArray vertexArray = dataJson.getJSONArray("vertexesLats");
                    List<LatLng> vertexesLats = new ArrayList<>();
                    for (int i = 0; i < vertexArray.length(); i++) {
                        JSONObject vertex = vertexArray.getJSONObject(i);
                        double longitude = vertex.getDouble("longitude");
                        double latitude = vertex.getDouble("latitude");
                        LatLng latLng = new LatLng(latitude, longitude);
                        vertexesLats.add(latLng);
                    }
                    OverlayOptions vertexesFenceOverlayOption = new PolygonOptions()
                            .points(vertexesLats)
                            .stroke(new Stroke(vertexArray.length(), 0xAAFF0000))
                            .fillColor(0x30FFFFFF);
                    map.addOverlay(vertexesFenceOverlayOption);
                }
            }
        } catch (JSONException e) {
            Log.e("asia", "解析围栏数据失败" + e.getMessage());
        }

    }

    /**
     * For callers off the UI thread: the toast is posted there.
     */
    protected void alertModel(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugerUtils.debug("-------------" + message);
                Toast.makeText(MainMapActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For example a mobile link whose extra info is CMNET lowercases to cmnet and returns 3,
     * another non-empty value returns 2, and an empty or null value returns 0; Wi-Fi returns 1 and
     * any other type 0.
     */
    public int getNetworkType() {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (extraInfo != null && !"".equals(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

    @Subscribe
    public void goTo(DangerMessage dangerMessage) {
        int num = dangerMessage.getNum();
        Intent intent = new Intent(this, DangerActivity.class);
        if (num == 0) {
            intent.putExtra("dangerMessageBean", new Gson().toJson(java.util.Collections.singletonMap("content", "烟感报警：   " + dangerMessage.getMes())));
        }
        if (num == 1) {
            intent.putExtra("dangerMessageBean", new Gson().toJson(java.util.Collections.singletonMap("content", "红外报警：   " + dangerMessage.getMes())));
        }
        startActivity(intent);

    }

    /**
     * Sends code, installed version name and type to the update check; the answer comes back in
     * appUpdate().
     */
    public void CheckUpdate() {
        try {
            versionName = Utils.getInstance(this).getAppVersonName();
            Log.i("check", "versionCode:" + versionName);
            String updateParams = "code=" + code + "&version=" + versionName + "&type=" + type;
            APIUtils.getInstance(this).setCheckAppUpdate(this);
            APIUtils.getInstance(this).checkNewVersion(updateParams);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appUpdate(final boolean canUpdate, final String result) {
        // This callback runs on a worker thread; the dialog and the toast are built on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                offerUpdate(canUpdate, result);
            }
        });
    }

    /**
     * A newer version opens a download prompt; otherwise nothing is shown.
     */
    private void offerUpdate(boolean canUpdate, final String result) {
        if (canUpdate) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
            dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
            dialog.setEnSureText("下载", R.id.tv_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startUpdate(result);
                    DebugerUtils.debug(" start update-----2858----");

                }
            });
            dialog.setCancelText("取消", R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DebugerUtils.debug(" cancel update new version");
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Toast.makeText(this, "有新版本", Toast.LENGTH_SHORT).show();
        } else {
            DebugerUtils.debug("----------2781-----");
        }

    }

    private Downloadprogress downloadProgress;
    private TextView progress_titlt;

    /**
     * The download starts before the dialog is shown, and the progress widget is kept in a field
     * so mHandlers can update it.
     */
    private void startUpdate(String result) {

        View v = LayoutInflater.from(this).inflate(R.layout.update_item_start, null);

        downloadProgress = v.findViewById(R.id.round_progressbars);
        progress_titlt = v.findViewById(R.id.progress_tv_title);
        doUpdate(result);
        dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        Toast.makeText(this, "正在更新", Toast.LENGTH_SHORT).show();
    }

    String versionName;
    /**
     * Sent with each update check.
     */
    String code = "eb";
    String type = "1";
    /**
     * File name the downloaded APK is saved under.
     */
    String file = "vellabex.apk";


    private void doUpdate(String result) {


        // The APK is saved as onecity/vellabex.apk on external storage, and the folder is
        // created if missing.
        String downPath = Environment.getExternalStorageDirectory() + "/onecity/";
        File downPathfile = new File(downPath);
        if (!downPathfile.exists()) {
            Util.createDir(downPath);
            Log.i("checkUpdate", "不存在路径需要创建");

        } else {
            Log.i("checkUpdate", "已经存在路径，不需要创建");

        }
        DebugerUtils.debug("result----------3182-----" + result);
        // The server reply carries the download URL used below.
        UpdateInfoBean updateInfoBean = new Gson().fromJson(result, UpdateInfoBean.class);
        final UpdateInfoBean.DataBean data = updateInfoBean.getData();
        String down_url = data.getDown_url();
        final String apkFile = downPath + file;

        final DownLoadUtil downLoadUtil = new DownLoadUtil();
        Log.i("checkUpdate", "downLoadUtil：" + downPath);
        DebugerUtils.debug("down_url：" + down_url);
        downLoadUtil.download(this, down_url, apkFile, new DownloadListener() {
            // Starts at 1 so a progress call before the length is known does not divide by zero;
            // getContentLength() gives -1 when the server sends no length.
            int filesize = 1;


            @Override
            public void onPreDownload(HttpURLConnection connection) {
                super.onPreDownload(connection);
                filesize = connection.getContentLength();
                DebugerUtils.debug("获取到的apk数据大小" + filesize);
            }

            @Override
            public void onStart(long currentLocation) {
                super.onStart(currentLocation);
                DebugerUtils.debug("onStart：-0--------------------");

            }

            @Override
            public void onProgress(long currentLocation) {
                super.onProgress(currentLocation);
                // For example, 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
                final int i = (int) (currentLocation * 100 / filesize);
                final Message message = new Message();
                // Progress goes through mHandlers with what left at 0, so only the bar is updated
                // and the alias branch is not taken.
                MainMapActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        message.arg1 = i;
                        mHandlers.sendMessage(message);
                    }
                });

                DebugerUtils.debug("获取到的apk数据大小" + currentLocation + " 进度------i---------->" + i);
                Log.i("checkUpdate", "onStart：" + currentLocation + ",i:" + i);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.i("checkUpdate", "onComplete：");
                // Installs the finished file and then closes the progress dialog.
                installApk(new File(apkFile));
                dialog.dismiss();
            }
        });
    }

    /**
     * Refuses and deletes a package whose name or signatures differ from this app. On Android 7
     * and later the file is shared as a content URI through the app's FileProvider: setFlags()
     * replaces flags, so after both calls only NEW_TASK is set, and addFlags() then adds read
     * permission back. The installer is opened only if some activity can handle the intent.
     */
    public void installApk(File file) {

        if (!hasSameSignature(file)) {
            Log.w("checkUpdate", "安装包签名与当前应用不一致，已取消安装");
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(this, "onecity.ocecar.com.onecity_ecar.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            DebugerUtils.debug("-------------------提示安装apk-----------3382-------");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivity(intent);
        }
    }

    /**
     * 校验安装包的包名和签名是否与当前应用一致
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on the thread that built the activity; the looper check limits bar updates to the main
     * thread. what 3 comes from an alias timeout and retries setAlias().
     */
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                DebugerUtils.debug("msg.arg1------2916--------------" + message.arg1);
                if (downloadProgress != null) {
                    downloadProgress.setProgress(message.arg1);

                }

            }
            if (message.what == 3) {
                setAlias();
            }
        }
    };

    /**
     * 简单模拟位移
     */
    public LatLng SimulationPoint(double latitude, double longitude) {
        double lat, lng;
        LatLng latLngnew = null;

        int dis = DistancePoint(longitude, latitude, LngTemp, LatTemp);
        if (dis < 8) {
            lng = (longitude - LngTemp2) + (LngTemp2 - LngTemp);
            lng = lng / 2;
            lat = (latitude - LatTemp2) + (LatTemp2 - LatTemp);
            lat = lat / 2;
            double latnew = latitude + lat;
            double lngnew = longitude + lng;
            DebugerUtils.debug("------3154--------lat" + latnew + "------lng---" + lngnew);

            latLngnew = new LatLng(latnew, lngnew);
        } else {
            latLngnew = null;
        }

        return latLngnew;
    }

    /**
     * 计算点和点的距离
     *
     * @return int 米
     */
    public int DistancePoint(double lng1, double lat1, double lng2, double lat2) {

        double EARTH_RADIU = 6378137;

        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * Math.PI / 180.0;

        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIU;
        DebugerUtils.debug("---d-->" + s);
        return (int) s;
    }

    @Override
    public void CommitSuccess(final String mac) {

        btnNewPlace.setBackgroundResource(R.mipmap.dopolice);
        isDangering = true;
        Toast.makeText(this, "你的车辆已经报警，请等待通知！", Toast.LENGTH_SHORT).show();

        View v = LayoutInflater.from(this).inflate(R.layout.suredialog_item, null);

        dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
        dialog.setEnSureText("确定", R.id.dg_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showZhuizong(mac);
                DebugerUtils.debug(" start update-----2858----");

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showZhuizong(final String mac) {

        // Any previous run is stopped first so createNewPlace() in OrderResponse() starts a fresh
        // one.
        clearDT();
        Trackingdialog(mac, 0);
    }

    public void Trackingdialog(final String mac, final int flag) {
        // flag 1 follows a failed tracking order: the user is told.
        if (flag == 1) {
            Toast.makeText(this, "开启追踪失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // flag 0 shows a loader and asks for tracking; the reply arrives in TrackingResponse(),
        // which closes the loader on failure.
        loadDialogTracking = new LoadDialog(this, "正在开启追踪");
        loadDialogTracking.show();
        APIUtils.getInstance(this).startTrackingMode(mac);
    }


    @Override
    public void CommitFail() {
        Toast.makeText(this, "网络错误或异常，请重新操作", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void ClearPoliceInfo() {

        btnNewPlace.setBackgroundResource(R.mipmap.undo);
        isDangering = false;
        APIUtils.getInstance(this).getAllOneCityCard();
        clearDT();

        Toast.makeText(this, "您的撤销申请已提交！", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        DebugerUtils.debug(" start update-----3362----" + requestCode + ",resultCode" + resultCode);

        // Only the fence editor's result with data is handled; its railmac identifies the card to
        // enable.
        if (requestCode == 1001 && data != null) {
            startRailDanger(data.getStringExtra("railmac"));
        }


    }

    /**
     * Offers to enable the new rail. The nickname comes from hashmap and is null for a MAC never
     * selected on this screen; enabling sends startOrCloseRail with 1, answered in StartSuccess().
     */
    public void startRailDanger(final String mac) {
        View v = LayoutInflater.from(this).inflate(R.layout.raildanger_dialog_item, null);
        String nickname = hashmap.get(mac);

        TextView mRailEmac = v.findViewById(R.id.rail_emac);
        TextView mRailEnickname = v.findViewById(R.id.rail_enickname);
        mRailEmac.setText(mac);
        mRailEnickname.setText(nickname);
        dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
        dialog.setEnSureText("以后再说", R.id.rail_danger_tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DebugerUtils.debug(" no start rail danger  --3388--");

            }
        });

        dialog.setCancelText("立即启用", R.id.rail_danger_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIUtils.getInstance(MainMapActivity.this).startOrCloseRail(mac, 1);
                dialog.dismiss();
                DebugerUtils.debug(" start rail danger3397");
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void StartSuccess(int state, String result) {
        APIUtils.getInstance(MainMapActivity.this).getAllOneCityCard();

        if (state == 2) {
            if (loadDialogpro != null) {
                loadDialogpro.cancel();
            }
            railBean = new Gson().fromJson(result, RailBean.class);
            if (railBean != null) {
                if (railBean.getData().getStatus() == 0) {
                    btnRail.setBackgroundResource(R.mipmap.btn_raildefault);
                    DebugerUtils.debug("------------关闭围栏成功---" + result);

                    map.clear();
                } else {
                    double lat = Double.parseDouble(railBean.getData().getLatitude());
                    double lng = Double.parseDouble(railBean.getData().getLongitude());
                    LatLng latLng = new LatLng(lat, lng);
                    DebugerUtils.debug("-----------开启围栏----" + result);

                    drawRail(latLng, railBean.getData().getRadii());
                    isRailing = true;
                    hasRailing = true;
                }
            }
        }

    }

    @Override
    public void StartFail(int unkonowOrServerError, String result) {
        if (loadDialogpro != null) {
            loadDialogpro.cancel();
        }
        Toast.makeText(this, "开启失败，请稍后再试！", Toast.LENGTH_SHORT).show();
    }


    /**
     * Clears the map first, so any card marker disappears, and draws a red-outlined circle filled
     * at alpha 80 of 255; the rail button also switches to its active look.
     */
    public void drawRail(LatLng latLng, int radius) {

        map.clear();

        //设置圆形的中心点
        OverlayOptions circleOption = new CircleOptions()
                .center(latLng)
                .radius(radius)
                .stroke(new Stroke(3, Color.argb(255, 255, 0, 0)))
                .fillColor(Color.argb(80, 151, 153, 144));
        DebugerUtils.debug("----画了围栏------");

        btnRail.setBackgroundResource(R.mipmap.rail_selector);

        map.addOverlay(circleOption);

    }


    /**
     * Confirms revoking the selected card's alarm; only the tv_cancel slot, labelled to revoke,
     * sends the request.
     */
    public void showClearDangerEcarInFo() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        TextView tv = v.findViewById(R.id.dialog_tv);
        tv.setText("当前设备号：" + currentOneCityMacAddress + ", 请确认是否撤销防丢车辆报警！");

        dialog = new MerchantsDialog(MainMapActivity.this, v, R.style.customDialog);
        dialog.setEnSureText("取消", R.id.tv_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DebugerUtils.debug(" cancel update new version");
            }
        });

        dialog.setCancelText("撤销", R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                APIUtils.getInstance(MainMapActivity.this).ClearElctricCarPolice(currentOneCityMacAddress, 3);
                DebugerUtils.debug(" 撤销报警----");

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Rotates around the view's centre and keeps the final angle, so 720 degrees gives two full
     * turns.
     */
    public void rotateView(View view, float fromDegrees, float toDegrees, int durationMillis) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }

    String canclecallpolice;

    @Override
    public void sendEndMsg(String extras, String callpolice, String jpmessageContent) {
        canclecallpolice = callpolice;
        DebugerUtils.debug("=======446=======交警取消报警后将报警按钮还原=canclecallpolice====" + canclecallpolice);
        if (!Utils.isEmptyAndNull(canclecallpolice)) {

            showpushDialog(canclecallpolice);
        } else {
            DebugerUtils.debug("dangerActivity", "没有取到相应的报警json数据串-=--29");

        }

    }

    QueryCurrentRun mQueryCurrentRun;


}
