/*
 * Handles JPush broadcasts by their action. Connection changes are only logged. A custom message
 * wakes the screen, and the exact text "startupdata" also stores an "isupdata" flag. A
 * notification wakes the screen and parses its JSON extras: type "1" alarms go to the callback
 * taken from MainMapActivity, and every other type opens DangerActivity. Opening a notification
 * starts MainMapActivity. The static fields isGo and getMessage are shared by all receiver
 * instances and steer goToActivity: the first danger message opens a screen, and later ones are
 * handed to the registered listener.
 */
package onecity.ocecar.com.onecity_ecar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.model.bean.DangerMessageBean;
import onecity.ocecar.com.onecity_ecar.util.PoweMangerLight;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.activity.ClearDangerActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DangerActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.MainMapActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义极光推送接收器
 */
public class JpReceiver extends BroadcastReceiver {
    public static final String TAG = "XX";
    JpSendMsgEnd jpSendMsgEnd;
    public static JpSendMessage getMessage;//接口类
    public static List<DangerMessageBean> mListMessage = new ArrayList<>();
    public static boolean isGo = true;
    private static Map<String, Long> mMap = new HashMap<>();

    public static List mMacList = new ArrayList<>();
    int i = 1;
    private Map macMap = new HashMap<>();
    private int inteval = 1000;
    private long oldtime;
    private long time;

    @Override
    public void onReceive(Context context, Intent intent) {


        Bundle bundle = intent.getExtras();

        // This field is overwritten from MainMapActivity's static field on every broadcast, so a
        // value passed to setJpSendMsg only lasts until the next onReceive.
        jpSendMsgEnd = MainMapActivity.jpSendMsgEnd;

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册 ID 不做处理
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            DebugerUtils.debug("JpReceiver", "获取极光链接情况" + "--------[MyReceiver]" + intent.getAction() + " connected:" + connected);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            DebugerUtils.debug("JpReceiver", "---------收到了自定义消息，已启动亮屏操作------------------------" + bundle.getString(JPushInterface.EXTRA_EXTRA));
            DebugerUtils.debug("JpReceiver", "---------收到了自定义消息，已启动亮屏操作-------EXTRA_MESSAGE-----------------" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // Only an exact match sets the flag. It is always stored as true, and nothing in this
            // receiver resets it.
            if ("startupdata".equals(bundle.getString(JPushInterface.EXTRA_MESSAGE))) {
                DebugerUtils.debug("-------------收到推送通知开启自动更新操作-----startupdata--》equals-" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                /**
                 * 推送
                 * 放置一个信号
                 * 状态为true，表示需要更新
                 */
                SaveUtil.getInstance(context).putBoolean("isupdata", true);
            }



            //亮屏
            PoweMangerLight.getPoweMangerLight(context).setLightON();
            DebugerUtils.debug("JpReceiver", "---------收到了通知，已启动亮屏操作------------------------");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {


            String jpmessageContent = bundle.getString(JPushInterface.EXTRA_EXTRA);
            DebugerUtils.debug("jpReceiver", "--->收到了自定义消息123321"+jpmessageContent );
            //亮屏
            PoweMangerLight.getPoweMangerLight(context).setLightON();
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            DebugerUtils.debug("======extras=========" + extras);
            try {
                JSONObject json = new JSONObject(extras);

                String type;
                // The type key is chosen by a plain substring check on the raw text: if
                // "policeTrackType" appears anywhere, that key supplies the type, otherwise "type"
                // does. For example, {"type":"1","content":"x"} reaches the alarm callback and
                // {"type":"2"} opens DangerActivity. getString throws JSONException if the chosen
                // key is absent, and the catch below only logs it.
                if (extras.contains("policeTrackType")) {
                    type = json.getString("policeTrackType");
                } else {
                    type = json.getString("type");
                }
                DebugerUtils.debug("=====type===========" + type);
                if ("1".equals(type)) {
                    DebugerUtils.debug("jpReceiver", "this is json" + extras);
                    // Type "1" requires a "content" key. Without it, the exception is thrown
                    // before the callback runs.
                    String callpolice = json.getString("content");
                    DebugerUtils.debug("=========jpSendMsgEnd=1111111111=========" + jpSendMsgEnd);
                    if (jpSendMsgEnd != null && !jpSendMsgEnd.equals("")) {
                        DebugerUtils.debug("=========jpSendMsgEnd==========" + jpSendMsgEnd);
                        // The callback receives the full extras JSON, its "content" value, and the
                        // extras text a second time.
                        jpSendMsgEnd.sendEndMsg(extras, callpolice, jpmessageContent);
                    }
                } else {
                    DebugerUtils.debug("jpReceiver", "this is json" + extras);
                    // Types other than "1" pass the raw extras string, not a parsed bean, under
                    // the key "dangerMessageBean". FLAG_ACTIVITY_NEW_TASK is needed because a
                    // receiver's context is not an Activity.
                    Intent i = new Intent(context, DangerActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("dangerMessageBean", jpmessageContent);

                    DebugerUtils.debug("用户点击打开了通知");
                    //打开自定义的Activity
                    context.startActivity(i);

                }

            } catch (JSONException e) {
                DebugerUtils.debug("========出错了== e==" + e );
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
            DebugerUtils.debug("用户点击执行了跳转页面===");

            // Opening any notification leads to MainMapActivity in a new task, whatever the
            // payload.
            Intent i = new Intent(context, MainMapActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            DebugerUtils.debug("jpReceiver", "用户点击打开了通知12314562");
        } else if (JPushInterface.EXTRA_ALERT.equals(intent.getAction())) {
            DebugerUtils.debug("jpReceiver", "用户点击打开了11通知");
        }
    }

    /**
     * 报警消息回调
     */
    public interface JpSendMsgEnd {
        void sendEndMsg(String json, String callpolice, String message);
    }

    public void setJpSendMsg(JpSendMsgEnd JSM) {
        jpSendMsgEnd = JSM;
    }

    /**
     * 打开一个Activity
     *
     * @param context
     * @param jpmessage
     */
    public void goToActivity(Context context, DangerMessageBean jpmessage) {

        // isGo is a static one-shot gate. The first call opens DangerActivity and closes the gate.
        // Later calls forward the bean to getMessage if a listener is registered, and otherwise
        // the message goes nowhere. Nothing in this class sets isGo back to true.
        if (isGo) {
            isGo = false;
            Intent i = new Intent(context, DangerActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("mes", jpmessage);
            context.startActivity(i);
        } else {

            if (getMessage != null) {
                DebugerUtils.debug("jpReceiver",mListMessage.size()+"");
                getMessage.sendMessage(jpmessage);
            }

        }
    }

    public interface JpSendMessage {
        void sendMessage(DangerMessageBean jpmessage);
        void sendEndMessage(int i);
    }

    /**
     * Stores the listener in a static field, so it is shared by every receiver instance rather
     * than held by this one.
     */
    public void setGetMessage(JpSendMessage gethMessage) {
        getMessage = gethMessage;
    }

    /**
     * Unlike goToActivity, this always starts ClearDangerActivity with no gating and passes the
     * bean under "mes".
     */
    public void goToClearDangerActivity(Context context, DangerMessageBean jpmessage) {
        Intent j = new Intent(context, ClearDangerActivity.class);
        j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        j.putExtra("mes", jpmessage);
        context.startActivity(j);
    }



}
