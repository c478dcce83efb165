/*
 * Runs a background service that links EventBus messages to a trace SDK client and to a web
 * endpoint. onCreate registers with EventBus and loads the stored OneCity rows. It then builds the
 * SDK listeners, posts a persistent notification and may start tracing. After that, each
 * BaseMessage is routed by its result code to an entity, fence, trace or HTTP call. SDK callbacks
 * answer by posting BaseCallMessage codes from 20000 to 20005, or 0 for several failure and update
 * callbacks, and HTTP replies go out as RepsMarkBean. The saved "service_status" string, together
 * with LoginStatus, decides whether tracing starts or stops across commands and service restarts.
 */
package onecity.ocecar.com.onecity_ecar.comoon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnGeoFenceListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.TraceLocation;
import com.vellabex.onecity.greendao.OneCity;
import com.vellabex.onecity.greendao.OneCityDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.Map;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseCallMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.RepsMarkBean;
import onecity.ocecar.com.onecity_ecar.server.OneCityHttp;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.util.trackshow.TrackApplication;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子围栏与轨迹服务的后台服务，通过EventBus接收指令并回传结果。
 */
public class BaiDuFenceService extends Service {
    /**
     * Set in onCreate by casting the application context, so the app's Application class must be a
     * TrackApplication or creation fails with ClassCastException; it supplies the client, service
     * id and trace object for every SDK call here.
     */
    protected TrackApplication trackApplication = null;


    /**
     * Holds the last history URL built; queryHistoryTrack sends the value it stores, while
     * querycurrentTrack stores one URL but sends another built from the current time.
     */
    private String url;
    DaoUtil daoUtil;
    /**
     * Query over all OneCity rows; it runs once in onCreate, so rows added later are not seen by
     * onStartCommand.
     */
    Query<OneCity> build;
    Notification notification;
    /**
     * Both the startup notification and the fence alarm use notification id 0, so an alarm
     * replaces the startup notification instead of adding a second one.
     */
    NotificationManager notificaionManager;
    // 轨迹服务监听器
    protected OnStartTraceListener startTraceListener = null;
    /**
     * Only message 10006 sets this to 1, and nothing resets it, so later stops by this instance
     * save an empty status, which startService treats like "start" on the next creation.
     */
    int LoginStatus = 0;
    protected OnStopTraceListener stopTraceListener = null;
    protected OnGeoFenceListener geoFenceListener = null;
    protected OnEntityListener entityListener = null;
    protected OnTrackListener trackListener = null;
    //查询当前点
    long currentdate;
    OneCityDao dao;
    /**
     * Snapshot of all stored devices taken in onCreate; onStartCommand reads only its first
     * element.
     */
    List<OneCity> list;
    protected SaveUtil saveUtil = null;
    /**
     * Set to 10 in onCreate and passed unchanged to both circular and polygon fence creation.
     */
    int precision;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("service", "start");
        precision = 10;
        // Registered first so this instance can receive BaseMessage posts as soon as it exists;
        // onDestroy removes the registration.
        EventBus.getDefault().register(this);
        trackApplication = (TrackApplication) this.getApplicationContext();
        saveUtil = SaveUtil.getInstance(getApplicationContext());
        daoUtil = DaoUtil.getInstance(this);
        dao = daoUtil.getDao();
        build = dao.queryBuilder().build();
        list = build.list();
        // The listeners must exist before startService runs, because it hands startTraceListener
        // to the client and would otherwise pass null.
        initOnGeoFenceListener();
        initOnEntityListener();
        initOnTrackListener();
        initOnStartTraceListener();
        initOnStopTraceListener();
        notificaionManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.oc_icon)
                .setTicker("一城")
                .setContentTitle("一城")
                .setContentText("一城");
        notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificaionManager.notify(0, notification);
        startService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first stored device is checked: when its type is 3 and its fence is null or
        // empty, its fence list is requested by MAC address, and the answer arrives later as a
        // 20001 post.
        if (list != null && list.size() > 0) {
            OneCity oneCity = list.get(0);
            int type = oneCity.getType();
            String fenceInfo = oneCity.getFence();
            Log.i("asia", "service fenceInfo:" + fenceInfo);
            if (type == 3) {
                if ("".equals(fenceInfo) || fenceInfo == null) {
                    queryFenceList(oneCity.getMac_address());
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling this service after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * With the default thread mode the handler runs on the thread that posted, so SDK calls and
     * queue creation start there; result codes other than 10000 to 10007 are ignored, and message
     * is a plain value or JSON depending on the code.
     */
    @Subscribe()
    public void onBaseServiceMessage(BaseMessage msg) {
        Log.i("asia", "onBaseMessage:" + msg.result + " mac:" + msg.message);
        switch (msg.result) {
            case 10000:  //添加点
                addEntity(msg.message);
                break;
            case 10001:  //查询电子围栏
                queryFenceList(msg.message);
                break;
            case 10002:
                deleteFence(msg.message);
                break;
            case 10003:
                createFence(msg.message);
                break;
            case 10004:
                queryHistoryTrack(msg.message);
                break;
            case 10005:
                checkIsOpenService(msg.message);
                break;
            case 10006:
                // Set before the stop request so that, if the stop succeeds, the callback saves an
                // empty status instead of "stop".
                LoginStatus = 1;
                stopService(msg.message);
                break;
            case 10007:
                querycurrentTrack(msg.message);
                break;
        }
    }


    private void querycurrentTrack(String msg) {

        try {
            // The values read here are discarded, but a missing "mac", or a missing or non-integer
            // "startTime" or "endTime", throws JSONException and ends the method before any
            // request is sent.
            JSONObject data = new JSONObject(msg);
            data.getString("mac");
            data.getInt("startTime");
            data.getInt("endTime");
            String queryTime = data.getString("clickTimeStamp1");
            new OneCityHttp(BaiDuFenceService.this);
            url ="https://api.vendor.example/app-api/v1/historyLocus?account="+ SaveUtil.getInstance(BaiDuFenceService.this).getString("userName")+"&mac="+MainMapActivity.currentOneCityMacAddress+ "&day="+queryTime;
            currentdate = System.currentTimeMillis();
            // The request actually sent uses the current time in milliseconds as the day and takes
            // the MAC from MainMapActivity, not from the message; queryTime only reaches the url
            // field and the log.
            String currenturl = "https://api.vendor.example/app-api/v1/historyLocus?account="+ SaveUtil.getInstance(BaiDuFenceService.this).getString("userName")+"&mac="+MainMapActivity.currentOneCityMacAddress+ "&day="+currentdate;
            System.out.println("============="+"baidufence529"+"====="+"currentdate"+"====="+currentdate);
            System.out.println("============="+"baidufence202"+"====="+"url"+"====="+url);
            System.out.println("============="+"baidufence529"+"====="+"clickTimeStamp"+"====="+queryTime);
            getReponse(currenturl);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    //volley框架请求
    public void getReponse(String url) {
        // Each call builds a new request queue, stopped once its answer or error arrives.
        final RequestQueue queue = Volley.newRequestQueue(this);
        // A POST whose parameters all travel in the query string, with no request body.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stopping the queue on success and on error ends the queue created for
                        // this one call.
                        queue.stop();
                        Log.i("response", "response:" + response);
                        System.out.println("d----------------baidu579------------>>>>>>......" );
                        System.out.println("d----------------baidu579------------>>>>>>......" + response.toString());
                        // Only success reaches subscribers; the error path posts nothing, so
                        // callers get no reply on failure.
                        EventBus.getDefault().post(new RepsMarkBean(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        });
        // Volley's policy here gives one retry: the first attempt waits 100 s, and the 1.0
        // multiplier doubles the timeout to 200 s for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * 初始化设置电子围栏监听器
     */
    private void initOnGeoFenceListener() {
        // Successes map to codes (create circle or polygon 20003, delete 20002, fence list 20001),
        // while failures, updates, alarm history and monitored status all post 0, so subscribers
        // cannot tell those apart by code.
        geoFenceListener = new OnGeoFenceListener() {
            // 请求失败回调接口
            public void onRequestFailedCallback(String s) {
                EventBus.getDefault().post(new BaseCallMessage(0, s));
            }

            // 创建圆形围栏回调接口
            public void onCreateCircularFenceCallback(String s) {
                EventBus.getDefault().post(new BaseCallMessage(20003, s));
            }

            // 更新圆形围栏的回调接口
            public void onUpdateCircularFenceCallback(String s) {
                EventBus.getDefault().post(new BaseCallMessage(0, s));
            }

            // 创建多边形围栏回调接口
            public void onCreateVertexesFenceCallback(String s) {
                EventBus.getDefault().post(new BaseCallMessage(20003, s));
            }

            // 更新多边形围栏的回调接口
            public void onUpdateVertexesFenceCallback(String s) {
                EventBus.getDefault().post(new BaseCallMessage(0, s));
            }

            // 删除围栏回调接口
            public void onDeleteFenceCallback(String s) {
                EventBus.getDefault().post(new BaseCallMessage(20002, s));
            }

            // 查询围栏列表
            public void onQueryFenceListCallback(String s) {
                Log.i("asia","ele query fence:"+s);
                EventBus.getDefault().post(new BaseCallMessage(20001, s));
            }

            // 查询历史报警
            public void onQueryHistoryAlarmCallback(String s) {
                EventBus.getDefault().post(new BaseCallMessage(0, s));
            }

            // 查询监控对象的状态回调接口
            public void onQueryMonitoredStatusCallback(String s) {
                Log.i("asia","监控状态回掉："+s);
                EventBus.getDefault().post(new BaseCallMessage(0, s));
            }
        };
    }

    private void notifiLose(String message) {
        // Tapping the alarm opens MainMapActivity; request code 0 with FLAG_UPDATE_CURRENT reuses
        // one PendingIntent, and id 0 means only the latest alarm is shown, with the default
        // sound.
        notificaionManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent nfIntent = new Intent(this, MainMapActivity.class);
        PendingIntent ni = PendingIntent.getActivity(this, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.oc_icon)
                .setContentIntent(ni)
                .setTicker(message)
                .setContentTitle("电子围栏警报")
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND);
        notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificaionManager.notify(0, notification);
    }

    /*设置实时定位服务回调接口监听器*/
    private void initOnEntityListener() {
        // Only a successful add-entity reaches subscribers, as 20000; failures, entity list
        // results and locations are only logged.
        entityListener = new OnEntityListener() {
            @Override
            public void onRequestFailedCallback(String s) {
                Log.i("asia", "entity请求失败回调接口消息:" + s);
            }

            @Override
            public void onAddEntityCallback(String s) {
                Log.i("asia", "add entity=" + s);
                EventBus.getDefault().post(new BaseCallMessage(20000, s));
            }

            @Override
            public void onQueryEntityListCallback(String s) {
                Log.i("asia", "查询entity列表回调接口:" + s);
            }

            @Override
            public void onReceiveLocation(TraceLocation traceLocation) {
                Log.i("asia", "获取到实时位置:" + traceLocation.toString());
            }
        };
    }

    private void initOnTrackListener() {
        // Only a successful history query is forwarded, as 20004; the failure and distance
        // callbacks do nothing, and no extra track attributes are supplied.
        trackListener = new OnTrackListener() {
            @Override
            public void onRequestFailedCallback(String s) {
                //查询历史轨迹失败
            }

            @Override
            public void onQueryHistoryTrackCallback(String s) {
                //查询历史轨迹成功
                super.onQueryHistoryTrackCallback(s);
                DebugerUtils.debug("_____________________________>>>>>请求历史轨迹查询回调baidufenceservice --------------299" + s);
                EventBus.getDefault().post(new BaseCallMessage(20004, s));
            }

            @Override
            public void onQueryDistanceCallback(String s) {
                //查询运动里程成功
            }

            @Override
            public Map<String, String> onTrackAttrCallback() {
                return null;
            }
        };
    }

    //开启轨迹服务监听器
    private void initOnStartTraceListener() {

        startTraceListener = new OnStartTraceListener() {
            // 开启轨迹服务回调接口（status : 消息编码，message : 消息内容）
            public void onTraceCallback(int status, String message) {
                // Only these four statuses save "start"; any other status leaves the saved value
                // unchanged.
                if (0 == status || 10006 == status || 10008 == status || 10009 == status) {
                    Log.e("asia", "service start");
                    SaveUtil.getInstance(BaiDuFenceService.this).putString("service_status", "start");
                }
            }

            // 轨迹服务推送接口（用于接收服务端推送消息，arg0 : 消息类型，message : 消息内容）
            public void onTracePushCallback(byte arg0, String message) {
                Log.e("asia", "推送：" + arg0 + "," + message);
                // Only push type 0x03 is forwarded: it is posted as 20005 and also becomes an
                // alarm notification through showNotifyMessage, while other types are only logged.
                if (0x03 == arg0) {
                    EventBus.getDefault().post(new BaseCallMessage(20005, message));
                    showNotifyMessage(message);
                } else {
                    Log.e("asia", "arg0:" + arg0 + "  message:" + message);
                }
            }
        };
    }

    //关闭轨迹服务监听器
    private void initOnStopTraceListener() {
        stopTraceListener = new OnStopTraceListener() {
            // 轨迹服务停止成功
            public void onStopTraceSuccess() {
                Log.e("asia", "service stop");
                // After a 10006 stop the empty status makes startService start tracing again on
                // the next creation; any other stop saves "stop", which keeps tracing off.
                if (LoginStatus == 1)
                    SaveUtil.getInstance(BaiDuFenceService.this).putString("service_status", "");
                else
                    SaveUtil.getInstance(BaiDuFenceService.this).putString("service_status", "stop");

            }

            // 轨迹服务停止失败（arg0 : 错误编码，arg1 : 消息内容）
            public void onStopTraceFailed(int arg0, String arg1) {
                // A failed stop leaves the saved status as it was, so a later stop request still
                // sees "start" and tries again.
                Log.e("asia", "service stop fail");
            }
        };
    }


    /**
     * The MAC serves as the entity name, and the column key adds it as "mac=<mac>", for example
     * "mac=A1" for MAC "A1"; the result comes back as 20000.
     */
    protected void addEntity(String mac) {
        //备注
        String columnKey = "mac=" + mac;
        DebugerUtils.debug("--------baidufence-449------" + mac);
        trackApplication.getClient().addEntity(trackApplication.getServiceId(), mac, columnKey, entityListener);
    }

    /**
     * The full message is passed on and parsed again by the chosen builder; type 0 makes a circle,
     * 1 a polygon, any other value does nothing, and parse errors here are dropped with no reply.
     */
    protected void createFence(String msg) {
        try {
            JSONObject data = new JSONObject(msg);
            int type = data.getInt("type");
            if (type == 0) {
                createCircularFence(msg);
            } else if (type == 1) {
                createVertexesFence(msg);
            }
        } catch (Exception e) {

        }
    }

    //这里暂时没用上
    private void monitoredStatusByLocation() {
        // 自定义监控的坐标
        long monitoredTime = 0;
        int fenceId = 0;
        String monitoredPersons = "12456";
        String currentPoint = "116.31283995461331,40.0469717410504,3";
        trackApplication.getClient().queryMonitoredStatusByLocation(monitoredTime, fenceId,
                monitoredPersons, currentPoint, geoFenceListener);
        currentPoint = "117,41,3";
        trackApplication.getClient().queryMonitoredStatusByLocation(monitoredTime, fenceId,
                monitoredPersons, currentPoint, geoFenceListener);
    }

    //以终端号为围栏名称创建圆形围栏，进入或离开围栏都触发报警
    private void createCircularFence(String msg) {
        try {
            Log.i("asia", "createCircularFence:" + msg);
            JSONObject data = new JSONObject(msg);
            // All five keys are required and the radius must be an integer; a missing key throws
            // JSONException, which the catch below logs, and no fence is created.
            String usrName = data.getString("creator");
            String creLat = data.getString("latitude");
            String creLng = data.getString("longitude");
            String account = data.getString("account");
            int creRadius = data.getInt("radius");
            // 围栏名称
            String fenceName = usrName;
            // 围栏区域描述
            String fenceDesc = "test";
            // 监控对象
            String monitoredPersons = usrName;
            //监测对象
            String observers = "" + account + "," + usrName + "";
            // 有效起始时间，有效结束时间
            String validTimes = "0800,2300";
            // 报警有效周期
            int validCycle = 4;
            // 有效时间区间
            String validDate = "", validDays = "";
            // 请求参数 1：百度经纬度坐标2：GPS经纬度坐标, 3：百度墨卡托坐标, 4：GPS墨卡托坐标
            int coordType = 3;
            // 圆形围栏中心点坐标
            String center = creLng + "," + creLat;
            // 触发条件1：进入围栏，2：离开围栏，3：进入或离开围栏
            int conditions = 3;
            // 创建圆形围栏
            trackApplication.getClient().createCircularFence(trackApplication.getServiceId(), usrName,
                    fenceName, fenceDesc, monitoredPersons, observers, validTimes, validCycle,
                    validDate, validDays, coordType, center, creRadius, precision, conditions,
                    geoFenceListener);
        } catch (Exception e) {
            Log.e("asia", "createCircularFence:" + e.getMessage());
        }
    }

    private void createVertexesFence(String msg) {
        try {
            JSONObject data = new JSONObject(msg);
            String usrName = data.getString("creator");
            // Each element must be an object with string-readable "longitude" and "latitude"; the
            // order of elements becomes the order of the polygon's vertices.
            JSONArray list = data.getJSONArray("vertexesLats");
            String account = data.getString("account");
            // 围栏名称
            String fenceName = usrName;
            // 围栏区域描述
            String fenceDesc = "mankou";
            // 监控对象
            String monitoredPersons = account;
            //监测对象
            String observers = "" + account + "," + usrName + "";
            String validTimes = "0800,2300";
            int validCycle = 4;
            String validDate = "", validDays = "";
            int coordType = 3;
            int conditions = 3;
            StringBuilder vertexsStr = new StringBuilder();
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                // The output is "longitude,latitude", the same
                // order as the circle's center. For example, vertices (lng 116.1, lat 40.1) and
                // (lng 116.2, lat 40.2) give "116.1,40.1;116.2,40.2;" before trimming.
                String lng = object.getString("longitude");
                String lat = object.getString("latitude");
                vertexsStr.append(lng).append(",").append(lat).append(";");
            }
            //多边形与圆形传入参数不同，顶点以;分隔并去掉末尾的分隔符
            trackApplication.getClient().createVertexesFence(trackApplication.getServiceId(), usrName,
                    fenceName, fenceDesc, monitoredPersons, observers, validTimes, validCycle,
                    validDate, validDays, coordType, vertexsStr.substring(0, vertexsStr.length() - 1),
                    precision, conditions, geoFenceListener);
        } catch (Exception e) {
            Log.e("asia", "createVertexesFence:" + e.getMessage());
        }
    }

    /**
     * Called both from onStartCommand with a device MAC and from message 10001; the empty fence id
     * string is passed as is, and the answer is posted as 20001.
     */
    protected void queryFenceList(String usrName) {
        Log.i("asia", "queryFenceList  creator:" + usrName);
        String fenceIds = "";
        // 查询某一监控对象的围栏列表
        trackApplication.getClient().queryFenceList(trackApplication.getServiceId(),
                usrName, fenceIds, geoFenceListener);
    }

    /**
     * The id must be a decimal integer string; anything else throws NumberFormatException, which
     * is not caught here and leaves the subscriber. The result is posted as 20002.
     */
    private void deleteFence(String fenceId) {
        // 围栏id
        int fenceId0 = Integer.valueOf(fenceId);
        // 删除围栏
        trackApplication.getClient().deleteFence(trackApplication.getServiceId(), fenceId0, geoFenceListener);
    }

    private void queryHistoryTrack(String msg) {
        try {
            // "mac" and "endTime" are read only to require them; "startTime" becomes the time
            // parameter, always for page 1 with 20 entries, for the MAC held by MainMapActivity.
            JSONObject data = new JSONObject(msg);
            data.getString("mac");
            String start = data.getString("startTime");
            data.getInt("endTime");
            new OneCityHttp(BaiDuFenceService.this);
            url = "https://api.vendor.example/app/ebike/v2/showTrajectoryByTime?dcMac=" + MainMapActivity.currentOneCityMacAddress + "&currenTtime=" + start + "&page=" + 1 + "&number=" + 20;
            DebugerUtils.debug("=============" + "baidufence631" + "=====" + "url" + "=====" + url);
            currentdate = System.currentTimeMillis();
            getReponse(url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void queryListener() {
        int fenceId = 1;
        String monitoredPersons = "car1";
        // 根据监控对象查询监控状态
        trackApplication.getClient().queryMonitoredStatus(trackApplication.getServiceId(),
                fenceId, monitoredPersons, geoFenceListener);
    }

    //其他方法
    protected void startService() {
        // The start listener is attached on every creation, even when tracing is not started, so
        // start callbacks and pushes reach this instance.
        trackApplication.getClient().setOnStartTraceListener(startTraceListener);
        Log.i("asia", "启动时:" + saveUtil.getString("service_status"));
        // Tracing starts when the saved status is "start" or empty, which covers a first run and a
        // stop after logout; "stop" keeps it off until a 10005 "start" message.
        if ("start".equals(saveUtil.getString("service_status")) || "".equals(saveUtil.getString("service_status"))) {
            setServiceListener();
        }
    }

    protected void stopService(String msg) {
        Log.i("asia", "stopService:" + msg + "," + SaveUtil.getInstance(BaiDuFenceService.this).getString("service_status"));
        // A stop request is sent only for "stop" while the saved status is "start"; otherwise
        // nothing happens and no callback follows.
        if ("stop".equals(msg) && "start".equals(SaveUtil.getInstance(BaiDuFenceService.this).getString("service_status"))) {
            Log.i("asia", "true");
            trackApplication.getClient().stopTrace(trackApplication.getTrace(), stopTraceListener);
        }
    }

    //entityName是监控的账号
    protected void setServiceListener() {
        // The saved user name must be set as the entity name before startTrace, so the trace runs
        // under that account.
        trackApplication.entityName = saveUtil.getString("userName");
        Log.i("asia", "监控账号是:" + trackApplication.entityName);
        trackApplication.getClient().startTrace(trackApplication.getTrace(), startTraceListener);
    }

    //根据接收到的指令和保存的服务状态设置勿扰模式：开启或关闭轨迹服务
    protected void checkIsOpenService(String open) {
        Log.i("asia", "设置勿扰模式:" + open + "数据库状态：" + saveUtil.getString("service_status"));
        // Only two pairs act: "stop" with saved "start" stops tracing, and "start" with saved
        // "stop" starts it; any other pair, including saved empty status, does nothing.
        if ("stop".equals(open) && "start".equals(saveUtil.getString("service_status"))) {
            trackApplication.getClient().stopTrace(trackApplication.getTrace(), stopTraceListener);
        } else if ("start".equals(open) && "stop".equals(saveUtil.getString("service_status"))) {
            setServiceListener();
        }
    }

    protected void showNotifyMessage(String message) {
        try {
            JSONObject dataJson = new JSONObject(message);
            if (dataJson != null) {
                // "monitored_person", "action", "time" and "fence_id" are all required; fence_id
                // is read only to require it, and a JSONException ends the method silently.
                String mPerson = dataJson.getString("monitored_person");
                int action = dataJson.getInt("action");
                String actionStr = "";
                // Action 1 reads as entering; every other value, for example 2, reads as leaving.
                if (action == 1) actionStr = "进入";
                else actionStr = "离开";
                String time = Utils.getDate(dataJson.getInt("time"));
                dataJson.getLong("fence_id");
                // The pushed monitored person is matched against stored MAC addresses, which fits
                // addEntity naming each entity by its MAC.
                QueryBuilder<OneCity> where = dao.queryBuilder().where(OneCityDao.Properties.Mac_address.eq(mPerson));
                List<OneCity> found = where.list();
                // 本地没有该设备时不提示
                if (found.isEmpty()) {
                    return;
                }
                OneCity oneCity = found.get(0);
                // The alarm text is built from the first matching device's name, the formatted
                // time and the enter or leave wording.
                notifiLose("曼扣:" + oneCity.getName() + " 在 " + time + " " + actionStr + "了围栏");
            }
        } catch (JSONException e) {
        }
    }
}
