/*
 * Runs in the background and periodically asks the server whether any of the user's stored cards
 * is lost, and uploads the phone's last known location. Each start command builds two
 * self-restarting countdown timers, a Baidu location client and an ongoing notification. The
 * location listener writes the latitude, longitude and address fields, and the upload timer reads
 * them. The scan timer sends card MAC addresses through APIUtils, which answers through the isLose
 * callback; that callback opens LostPopActivity and swaps in an alert notification. onDestroy
 * stops everything and starts the service again.
 */
package onecity.ocecar.com.onecity_ecar.comoon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vellabex.onecity.greendao.OneCity;
import com.vellabex.onecity.greendao.OneCityDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.LostPopActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ISLoseService extends Service implements APIUtils.IsLoseListener {
    DaoUtil daoUtil;
    OneCityDao dao;
    public  static  final  String OMAC = "object_mac_address";
    public  static  final  String PMAC = "people_mac_address";
    SaveUtil saveUtil;
    String oMacAddress,pMacAddress;
    String LostParams;
    LostTime lostTime;
    NotificationManager notificaionManager;
    Notification notification;
    /**
     * A value of 0.0 means there is no usable fix yet; the upload timer skips a tick while either
     * coordinate is zero.
     */
    double latitude=0.0,longitude=0.0;
    String address = "";

    UoloadLocationTime uoloadLocationTime;
    LocationClient locationClient;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service only runs through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command builds new timers and a new LocationClient, so those of an earlier
        // start are cancelled and stopped first.
        if (lostTime != null) {
            // initEvent sets lostTime first, then the second timer, then the location client, so a
            // non-null lostTime means there are objects to stop.
            stopTimersAndLocation();
        }
        initEvent();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Expects initEvent to have run, because all three fields stay null until then.
     */
    private void stopTimersAndLocation() {
        lostTime.cancel();
        uoloadLocationTime.cancel();
        locationClient.stop();
    }

    private void initEvent() {
        saveUtil = SaveUtil.getInstance(this);
        daoUtil = DaoUtil.getInstance(this);
        dao = daoUtil.getDao();
        // Registers this service so that the answer to checkIsLose arrives in isLose.
        APIUtils.getInstance(this).setIsLoseListener(this);
        // A 5-minute countdown ticking every minute. onFinish restarts it, so statrScanIsLose runs
        // about once a minute until the next start command or onDestroy cancels it.
        lostTime = new LostTime(1000*60*5,1000*60);
        lostTime.start();
        // A 30-minute countdown ticking every 5 minutes, restarted by its onFinish, so a location
        // upload is tried about every 5 minutes.
        uoloadLocationTime  = new UoloadLocationTime(1000*60*30,1000*60*5);
        uoloadLocationTime.start();


        notificaionManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder build = new Notification.Builder(this);
        build.setSmallIcon(R.mipmap.oc_icon)
                .setTicker("一城")
                .setContentTitle("一城")
                .setContentText("一城");

        notification = build.build();
        // FLAG_NO_CLEAR keeps the notification from being swiped away. Id 0 is shared with
        // notifiLose, so the alert replaces this notification rather than adding a second one.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificaionManager.notify(0,notification);

        getLocation();
    }



    /**
     * Builds the alert notification with sound and a tap that opens MainMapActivity. It is stored
     * in the notification field, so later re-posts in isLose show the alert.
     */
    private void notifiLose() {
        notificaionManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainMapActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alerts.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder build = new Notification.Builder(this);
        build.setSmallIcon(R.mipmap.oc_icon)
                .setContentIntent(pendingIntent)
                .setTicker("您的一城卡处于异常状态")
                .setContentTitle("您的一城卡处于异常状态")
                .setContentText("您的一城卡处于异常状态")
                .setDefaults(Notification.DEFAULT_SOUND);

        notification = build.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificaionManager.notify(0,notification);

    }

    public void getLocation(){
        Log.i("isloseservcie","getLocation");
        // A new client is created on each start, which is why stopTimersAndLocation stops the
        // previous one first.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // The client requests a bd09ll fix with an address every 5000 ms.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(true);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // GPS and network fixes copy the coordinates. Network and criteria exceptions zero
                // them so the upload timer pauses. Any other type leaves the previous values in
                // place.
                if(bdLocation.getLocType() == BDLocation.TypeGpsLocation){
                    address = bdLocation.getAddrStr();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                }else if(bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                    latitude = bdLocation.getLatitude();
                    address = bdLocation.getAddrStr();
                    longitude = bdLocation.getLongitude();
                }else if(bdLocation.getLocType() == BDLocation.TypeNetWorkException){
                    latitude = 0.0;
                    address = bdLocation.getAddrStr();
                    longitude = 0.0;
                }else if(bdLocation.getLocType()== BDLocation.TypeCriteriaException){
                    latitude = 0.0;
                    address = bdLocation.getAddrStr();
                    longitude = 0.0;
                }

                Log.i("servicelocation","latitude:"+latitude+",longitude:"+longitude+",address:"+address);

            }
        });
        locationClient.start();
    }
    private void statrScanIsLose() {
        Boolean hasIntent = SaveUtil.getInstance(this).getBoolean("get_intent");
        Log.i("isloseservcie","hasIntent:"+hasIntent);
        // Scanning happens only while the get_intent flag saved through SaveUtil is true.
        if(hasIntent){
            int count = 0;
            // Every row is loaded and filtered in memory by type.
            List <OneCity> list = dao.queryBuilder()
                    .build()
                    .list();
            StringBuilder builder = new StringBuilder();
            for(int i=0;i<list.size();i++){
                Integer type = list.get(i).getType();
                // For example, rows of type 1, 2 and 3 with MACs A, B and C produce "B,C" and a
                // count of 2.
                if(type==2 || type ==3){
                    // comma-separated list of the card MAC addresses
                    if(count > 0){
                        builder.append(",");
                    }
                    builder.append(list.get(i).getMac_address());
                    count++;
                }
            }
            Log.i("isloseServiec","macs:"+builder.toString()+",list.size:"+list.size());
            // No request is sent when no card has type 2 or 3.
            if(count >0){
                APIUtils.getInstance(this).checkIsLose(builder.toString());
            }

        }

    }

    @Override
    public void isLose(boolean isLose,String datas) {
        if(isLose){
            Log.i("isLose","isLose");
            // This re-posts the notification currently stored under id 0. notifiLose below then
            // replaces it with the alert.
            notificaionManager.notify(0,notification);
            String names = "";
            try {
                JSONObject object = new JSONObject(datas);
                JSONArray array = object.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    QueryBuilder<OneCity> qb = dao.queryBuilder();
                    qb.where(OneCityDao.Properties.Mac_address.eq(array.get(i)));
                    List <OneCity> list = qb.build().list();
                    if(list!= null && list.size()>0){
                        OneCity oneCity = list.get(0);
                        names+= oneCity.getName()+",";
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getApplication(), LostPopActivity.class);
            // NEW_TASK is required because the activity is started from a Service context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(names.length()>0){
                // The trailing comma is dropped, for example "x,y," becomes "x,y". The extra is
                // left out when no address matched a stored card.
                intent.putExtra("names", names.substring(0,names.length()-1));
            }
            startActivity(intent);

            notifiLose();
        }
    }

    @Override
    public void onDestroy() {
        stopTimersAndLocation();
        Intent mIntent = new Intent(this,ISLoseService.class);
        // The service starts itself again after stopping, so the new start command runs initEvent
        // afresh.
        startService(mIntent);

        super.onDestroy();
    }
    /**
     * An inner class, so its ticks can call statrScanIsLose and reach the service's lostTime
     * field.
     */
    public class LostTime extends CountDownTimer
    {
        public LostTime(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
             if(lostTime!=null){
                 // Restarting the same instance keeps the one-minute scan cycle going without
                 // creating a new timer.
                 lostTime.start();
             }
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            Log.i("isloseservcie:","millis:"+millisUntilFinished);
            statrScanIsLose();
        }

    }
    public class UoloadLocationTime extends CountDownTimer
    {
        public UoloadLocationTime(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            if(uoloadLocationTime!=null){
                uoloadLocationTime.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            Log.i("isloseservcie:","uploadlocation_millis:"+millisUntilFinished);
            // Coordinates are only sent once a GPS or network fix has set both to non-zero values.
            if(latitude!=0 && longitude!=0){
                // The other parameters are fixed, and the string is passed to uploapLocation as
                // query parameters joined with "&".
                String laceInfoParmas = "&longitude="+longitude+"&latitude="+latitude+"&address="+address+"&relationship=0&heartrate=0"+
                        "&steps=0&toaccount=null&loadtype=0";

                APIUtils.getInstance(getApplicationContext()).uploapLocation(laceInfoParmas);
            }

        }

    }
}
