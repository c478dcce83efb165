/*
 * Application subclass that, at process start, creates one LBSTraceClient in high-accuracy
 * location mode and keeps it with the trace service id and entity name for other screens to fetch
 * through the getters. getTrace builds a fresh Trace from serviceId, entityName and traceType on
 * every call and stores it in trace, so entityName must be assigned before calling it.
 */
package onecity.ocecar.com.onecity_ecar.util.trackshow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.Trace;

import onecity.ocecar.com.onecity_ecar.YApplication;

/**
 * 轨迹应用类
 */
public class TrackApplication extends YApplication {

    private Context mContext = null;

    private LBSTraceClient client = null;

    private int serviceId = 130218;

    private int traceType = 1;

    private BaiduMap mBaiduMap = null;

    protected Trace trace = null;

    public String entityName = "";

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String, or the cast throws ClassCastException; the toast uses the
            // application context set in onCreate.
            Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 程序完整初始化方法
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this.getApplicationContext();
        // mContext is assigned first because the client is built from it.
        client = new LBSTraceClient(mContext);
        client.setLocationMode(LocationMode.High_Accuracy);
    }

    public Context getmContext() {
        return mContext;
    }

    public LBSTraceClient getClient() {
        return client;
    }

    public int getServiceId() {
        return serviceId;
    }

    public Trace getTrace() {
        Log.e("asia", "entityName:" + entityName);
        trace = new Trace(mContext, serviceId, entityName, traceType);
        return trace;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public String getEntityName() {
        return entityName;
    }

    public BaiduMap getmBaiduMap() {
        return mBaiduMap;
    }

}
