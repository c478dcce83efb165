/*
 * Started service that polls a locus endpoint for two fixed devices and reacts when a device
 * reports a newer record. A repeating CountDownTimer calls conet and conethuo on each tick; each
 * starts a thread that fetches the latest record, parses it with Gson and, for a matching mac,
 * compares its create time with the last one kept in memory and in the "alerts" preferences. A
 * record more than 10000 newer either only moves the stored time (first accepted record), calls
 * goToDangerActivity, or posts a DangerMessage on EventBus. The isGos flag and num counter are
 * shared by both paths under one lock.
 */
package onecity.ocecar.com.onecity_ecar.model.test;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.model.bean.TestDangerEntity;
import onecity.ocecar.com.onecity_ecar.server.OneCityHttp;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.activity.DangerActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TestsSrevice extends Service {
    /**
     * Current polling timer; replaced on every start command and cancelled on destroy.
     */
    private QueryCurrentDanger queryCurrentDanger;
    /**
     * Backs the persisted last create times under the keys createtime and createtimehuo, so they
     * survive a restart of the service.
     */
    SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Expected values for the first device; only mTestMac changes the flow, while the coordinates
     * are just compared and printed.
     */
    private String mTestMac = "d131010000ab";
    private String mTestlon = "116.6587732452";
    private String mTestlat = "39.836322707307";
    /**
     * Last accepted create time for the first device, overwritten from preferences in onCreate.
     */
    private long createTime = 12345;


    /**
     * Mac and last accepted create time for the second device, polled by conethuo.
     */
    private String mTestMachuo = "d131010000fe";
    private long createTimehong = 123456;
    /**
     * Static gate checked and cleared under the String.class lock; once it is false, newer records
     * take the EventBus branch instead.
     */
    public static boolean isGos = true;
    public static boolean isHuo = true;
    // 第一次收到的数据只记录时间，不报警
    int num = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = getSharedPreferences("alerts", MODE_APPEND);
        // The editor is taken once and reused by both worker threads; each write is committed
        // straight away.
        editor = mSharedPreferences.edit();
        // Defaults to 123456 when nothing has been saved yet, replacing the field initializers.
        createTime = mSharedPreferences.getLong("createtime", 123456);
        createTimehong = mSharedPreferences.getLong("createtimehuo", 123456);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A 3000 ms timer with 1000 ms ticks; each tick sends one request per device. The timer of
        // an earlier start is cancelled first.
        if (queryCurrentDanger != null) {
            queryCurrentDanger.cancel();
        }
        queryCurrentDanger = new QueryCurrentDanger(3000, 1000);
        queryCurrentDanger.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stops further ticks; threads already started still finish their requests.
        queryCurrentDanger.cancel();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: clients can only start and stop it.
        return null;
    }

    /**
     * Inner class, so its callbacks can reach the service's fields and methods.
     */
    public class QueryCurrentDanger extends CountDownTimer {
        public QueryCurrentDanger(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            System.out.println("----------------3秒后启动");

            // Both calls return at once after starting their threads, so the tick does not wait
            // for the network.
            conet();
            conethuo();
        }

        @Override
        public void onFinish() {
            // Restarting from onFinish makes the timer repeat until it is cancelled.
            queryCurrentDanger.start();
        }
    }

    public void conet() {
        // A new client is built on each tick, with the service passed as the context.
        final OneCityHttp cityHttp = new OneCityHttp(this);
        final String HOST_PUT_LASTEST_DANGER = "https://service.example/api/v1/currentLocus";
        // Query string: the saved userName account plus this device's fixed mac.
        final String params = "account=" + SaveUtil.getInstance(this).getString(
                "userName") + "&" + "mac=d131010000ab";
        // CountDownTimer callbacks run on the thread that created the timer, here the service's
        // main thread, so the getResponse call, which returns its result directly, is moved to a
        // new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse(HOST_PUT_LASTEST_DANGER, params, false);
                System.out.println("---------------------->" + HOST_PUT_LASTEST_DANGER + params);
                // A null response is only logged, and the stored times stay unchanged.
                if (response == null) {
                    Log.d("MainMapActivity", "空数据");
                } else {
                    System.out.println("d----------------报警假数据------------>>>>>>......" + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Starts at -1, so a body without result is skipped like any non-zero
                        // result.
                        int result = -1;
                        if (jsonObject.has("result")) {
                            result = (int) jsonObject.get("result");
                        }
                        if (result == 0) {
                            // The body is mapped to TestDangerEntity only once result is 0.
                            TestDangerEntity testDangerEntity = new Gson().fromJson(response, TestDangerEntity.class);
                            String mac = testDangerEntity.getData().getMac();
                            String lon = testDangerEntity.getData().getLongitude();
                            String lat = testDangerEntity.getData().getLatitude();
                            System.out.println("----mac-------->" + mac);
                            System.out.println("----lon-------->" + lon);
                            System.out.println("----lat-------->" + lat);
                            // These coordinate checks only print; they do not affect what follows.
                            if (lon.equals(mTestlon)) {
                                System.out.println("-----------------------mTestlon不等------>");
                            }
                            if (lat.equals(mTestlat)) {
                                System.out.println("-----------------------mTestlat------>");
                            }

                            // Records whose mac is not this device's are printed and dropped.
                            if (mac.equals(mTestMac)) {
                                // With createTime 1000000, a record at 1012000 differs by 12000
                                // and passes the check below, while 1005000 differs by 5000 and is
                                // ignored; since the difference must exceed 10000, the inequality
                                // test never decides alone.
                                long getcreateTime = testDangerEntity.getData().getCreateTime();
                                System.out.println("-----------------------2218------>" + createTime);

                                //表示此时的信息和上次信息不相同，且相差超过10秒
                                if (createTime != getcreateTime && getcreateTime - createTime > 10000) {

                                    // Locks on the String class object, the same lock that
                                    // conethuo and goToDangerActivity take, so the test-and-clear
                                    // of isGos and the num update happen together.
                                    synchronized (String.class) {
                                        if (isGos) {

                                            isGos = false;
                                            // With num still 1, the record only moves the baseline
                                            // forward and nothing is shown; num then becomes 2 for
                                            // both devices.
                                            if (num == 1) {
                                                num = 2;
                                                createTime = getcreateTime;
                                                editor.putLong("createtime", createTime);
                                                // commit writes synchronously, so the new baseline
                                                // is saved before the lock is released.
                                                editor.commit();
                                                DebugerUtils.debug("Test----------------------------");
                                            } else {

                                                // 0 selects the first device's extra in
                                                // goToDangerActivity.
                                                goToDangerActivity(testDangerEntity, 0);
                                                createTime = getcreateTime;
                                                editor.putLong("createtime", createTime);
                                                editor.commit();
                                                System.out.println("-----------------------2218------>" + createTime);

                                            }


                                        } else {
                                            // In this branch the new time is kept only in memory,
                                            // not written to preferences, and the event carries
                                            // only a fixed text, leaving its type at 0.
                                            createTime = getcreateTime;
                                            EventBus.getDefault().post(new DangerMessage("y北京市通州区X015(张台路)"));
                                        }
                                    }

                                } else {
                                    System.out.println("------------------------2280-------------");
                                }
                            } else {
                                System.out.println("---------------------条件不等--------------");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("---------------------2217---------------------->" + e);
                    }
                }
            }
        }).start();
    }


    /**
     * Same request, parse and threshold logic as conet for the second mac, but with
     * createTimehong, the createtimehuo key and type 1; it takes the same lock and reads and
     * changes the same isGos and num.
     */
    public void conethuo() {
        final OneCityHttp cityHttp = new OneCityHttp(this);
        final String HOST_PUT_LASTEST_DANGER = "https://service.example/api/v1/currentLocus";
        final String params = "account=" + SaveUtil.getInstance(this).getString(
                "userName") + "&" + "mac=d131010000fe";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse(HOST_PUT_LASTEST_DANGER, params, false);
                if (response == null) {
                    Log.d("MainMapActivity", "空数据");
                } else {
                    System.out.println("d----------------报警假数据--红外---------->>>>>>......" + response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int result = -1;
                        if (jsonObject.has("result")) {
                            result = (int) jsonObject.get("result");
                        }
                        if (result == 0) {

                            //返回的数据进行判断
                            //取出来时间再去判断
                            TestDangerEntity testDangerEntity = new Gson().fromJson(response, TestDangerEntity.class);
                            String mac = testDangerEntity.getData().getMac();
                            String lon = testDangerEntity.getData().getLongitude();
                            String lat = testDangerEntity.getData().getLatitude();
                            System.out.println("----mac-------->" + mac);
                            System.out.println("----lon-------->" + lon);
                            System.out.println("----lat-------->" + lat);
                            if (lon.equals(mTestlon)) {
                                System.out.println("--------------红外---------mTestlon不等------>");
                            }
                            if (lat.equals(mTestlat)) {
                                System.out.println("---------------红外--------mTestlat------>");
                            }

                            if (mac.equals(mTestMachuo)) {
                                long getcreateTime = testDangerEntity.getData().getCreateTime();
                                System.out.println("-----------------红外------2218------>" + createTimehong);

                                // Same test as conet split into two nested ifs; a record equal to
                                // createTimehong or within 10000 of it falls through with no log
                                // line.
                                if (createTimehong != getcreateTime) {
                                    //表示此时的信息和上次信息不相同

                                    if (getcreateTime - createTimehong > 10000) {
                                        //表示此时的信息和上次信息相差10秒

                                        synchronized (String.class) {
                                            // isGos is shared with conet, so whichever device
                                            // first passes its threshold clears it for both.
                                            if (isGos) {

                                                isGos = false;
                                                if (num == 1) {
                                                    num = 2;
                                                    createTimehong = getcreateTime;
                                                    editor.putLong("createtimehuo", createTimehong);
                                                    editor.commit();
                                                    DebugerUtils.debug("Test----------------------------");
                                                } else {
                                                    // 1 selects the second device's extra in
                                                    // goToDangerActivity.
                                                    goToDangerActivity(testDangerEntity, 1);
                                                    createTimehong = getcreateTime;
                                                    editor.putLong("createtimehuo", createTimehong);
                                                    editor.commit();
                                                    System.out.println("-----------------------2218--红外---->" + createTimehong);

                                                }


                                            } else {
                                                // As in conet, the time is updated in memory only.
                                                createTimehong = getcreateTime;
                                                EventBus.getDefault().post(new DangerMessage("h北京市朝阳区黄厂路"));
                                            }
                                        }

                                    }

                                }
                            } else {
                                System.out.println("---------------------条件不等--红外------------");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("---------------------2217---------------------->" + e);
                    }
                }
            }
        }).start();
    }

    /**
     * Builds an intent for DangerActivity whose dangermes extra is y for i 0 and h for i 1; any
     * other i adds no extra.
     */
    public void goToDangerActivity(TestDangerEntity testDangerEntity , int i) {
        Intent intent = new Intent(getBaseContext(), DangerActivity.class);
        if(i == 0){
            intent.putExtra("dangermes", "y");
        }
        if(i == 1){
            intent.putExtra("dangermes", "h");

        }
        // Needed because the intent is started from a service context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the activity only if isGos is still true under the shared lock, and clears it, so
        // at most one launch happens until it is set true again.
        synchronized (String.class) {
            if (isGos) {
                isGos = false;
                startActivity(intent);
            }
        }
    }
}
