/*
 * Wraps the app's server calls behind one shared object: most public methods build a query from
 * the stored userName plus caller-supplied text, send it, read a result or code field from the
 * JSON reply, and report the outcome through one listener field per kind of call. Older calls run
 * OneCityHttp on a new Thread and invoke their listener on that worker thread. Newer calls go
 * through the Volley queue, whose callbacks run on the main thread. Callers must install listeners
 * with the setters before a response is read, and login must have stored userName before any
 * account-prefixed call.
 */
package onecity.ocecar.com.onecity_ecar.server;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.vellabex.onecity.greendao.OneCityDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.model.bean.BeijingLoginBean;
import onecity.ocecar.com.onecity_ecar.model.bean.DeleteDeviceBean;
import onecity.ocecar.com.onecity_ecar.model.bean.GetSecurityBean;
import onecity.ocecar.com.onecity_ecar.model.bean.HisTrackMarkBean;
import onecity.ocecar.com.onecity_ecar.model.bean.OrderTrackBean;
import onecity.ocecar.com.onecity_ecar.model.bean.SecurityBean;
import onecity.ocecar.com.onecity_ecar.model.bean.TrackingBean;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener field holds a single object, so setting a new one replaces the old. Handlers read
 * the field only when a reply arrives, so a listener set after a request has started still
 * receives that request's answer.
 */
public class APIUtils {

    public interface BindSecurity{
        void isBindSecurity(SecurityBean securityBean,boolean isBind);
    }
    /**
     * Shared by BindAvoidLostCard and bindTrackCard. isBind is true only when result is "0".
     * errorCode carries the server's msg field, or null when the reply has none.
     */
    public interface OneCityCardListener{
        void onecitycardBind(boolean isBind, String errorCode);
    }
    /**
     * getAllOneCityCard calls this with isSuccess equal to whether result is "0". jsontring is
     * always the whole raw reply, on success and on failure.
     */
    public interface GelAllOneCityCardListener{
        void all(boolean isSuccess, String jsontring);
    }
    /**
     * getNearAllStation passes the raw reply only on success. On any other result it passes false
     * with null, so implementers must check the boolean before parsing.
     */
    public interface StationListener{
        void allStation(boolean isNearlyStation, String jsontring);
    }
    /**
     * getOneCityCardBindType reports 0, 1, 2 or -1. -1 covers both unrecognised result codes and
     * JSON parse failures.
     */
    public interface BindTypeListener{
        void bindType(int bindType);
    }
    /**
     * upload(true) is called only when the upload reply has result "0". A null reply, or a body
     * without a result field, produces no call at all.
     */
    public interface UploadPhotosListener{
        void upload(boolean isSuccess);
    }
    /**
     * getPhotos calls this after checking the code field, not result, and passes the raw reply in
     * both outcomes.
     */
    public interface GetPhotosListener{
        void photos(boolean isSuccess, String response);
    }
    /**
     * deletePhoto always passes a boxed Boolean set to true or false. The choice comes from the
     * code field of the reply.
     */
    public interface DeletePhotoListener{
        void deleteIsSuccess(Boolean isSuccess);
    }
    /**
     * Shared by two requests. CommitDangerElectricCarInFo calls CommitSuccess with the mac it was
     * given. ClearElctricCarPolice calls ClearPoliceInfo or CommitFail.
     */
    public interface CommitElectricCar{
        void CommitSuccess(String mac);
        void ClearPoliceInfo();
        void CommitFail();
    }
    /**
     * type says which request answered: 1 comes from commitRailInFo and 2 from startOrCloseRail.
     * response is the raw body in every case.
     */
    public interface CommitElectricCarRailInfo{
        void StartSuccess(int type , String response);
        void StartFail(int type , String response);
    }
    UploadPhotosListener uploadPhotosListener;
    GetPhotosListener getPhotosListener;
    DeletePhotoListener deletePhotoListener;
    CommitElectricCar commitElectricCar;
    CommitElectricCarRailInfo mCommitElectricCarRailInfo;
    /**
     * Public, and also settable through setHistoryDataPager. getHistoryDate calls it without a
     * null check, so it must be set before that request's reply is read.
     */
    public HistoryDataPager historyDataPager;
    /**
     * resultType 0 means a parsed page arrived. resultType 1 is sent only through RefreshResponse,
     * with a null bean, when result is not "0".
     */
    public interface HistoryDataPager{
        void MoreResponse(int resultType, HisTrackMarkBean hisTrackMarkBean);
        void RefreshResponse(int resultType, HisTrackMarkBean bean);
    }
    /**
     * This is the Context from the first getInstance call, or from a direct constructor call. It
     * is kept for the object's lifetime and passed to every OneCityHttp, SaveUtil and DaoUtil
     * lookup.
     */
    Context mContext;
    // One Volley queue serves every request, so its dispatcher threads are started once.
    RequestQueue volleyQueue;
    DoAuthListener doAuthListener;
    GetAllDevice getAllDevice;
    UpdateDevice updateDevice;
    HasAuthListener hasAuthListener;
    HasBiBeiListener hasBiBeiListener;
    CheckAppUpdate checkAppUpdate;
    CheckUniqueNickName checkUniqueNickName;
    IsLoseListener isLoseListener;
    CurrentTrack currentTrack;
    HistoryTrack historyTrack;
    OneCityCardListener oneCityCardListener;
    GelAllOneCityCardListener gelAllOneCityCardListener;
    /**
     * Fetched from DaoUtil only inside logout, just before deleteAll. It stays null until a logout
     * receives result "0".
     */
    OneCityDao dao;
    GetCardRail getCardRail;
    public interface GetCardRail{
        void getCardRail(boolean isSuccess, String jsonString);
    }
    /**
     * The two methods serve different registrations. historyTrack, set by setHistoryTrack, gets
     * the raw outcome of getHistoryTrack. getDataListener is called on the object passed to
     * setDataListener, with the Gson-parsed bean, and only on success.
     */
    public interface HistoryTrack {
        void historyTrack(boolean isSuccess, String jsonString);
        void getDataListener(HisTrackMarkBean hisTrackMarkBean);
    }

    /**
     * hasNewVersion is true for result "0", and jsonString is then the whole reply. On any other
     * result, jsonString holds only the result code.
     */
    public interface  CheckAppUpdate {
        void appUpdate(boolean hasNewVersion, String jsonString);
    }

    /**
     * checkNickName calls uniqueName(true) for result "0" and uniqueName(false) for any other
     * result.
     */
    public interface CheckUniqueNickName {
        void uniqueName(boolean isUnique);
    }
    public interface CurrentTrack {
        void currentTrack(boolean isSuccess, String jsonString);
    }
    /**
     * isLose is true when a successful checkIsLose reply has a data array with at least one entry.
     * An empty array gives false. A non-zero result gives no call.
     */
    public interface IsLoseListener{
        void isLose(boolean isLose, String jsonString);
    }
    /**
     * loadBanner receives the data field as a string, or null when it is absent, on success and on
     * failure alike.
     */
    public interface LoadBanner{
        void loadBanner(boolean isSuccess, String jsonString);
    }

    LoadBanner loadBanner;
    BindSecurity bindSecurity;
    /**
     * getAllDevice calls this with the full raw reply whether or not result is "0".
     */
    public interface  GetAllDevice {
        void all(boolean isSuccess, String jsonString);
    }

    /**
     * update receives the result code itself as jsonString, not the response body.
     */
    public interface  UpdateDevice {
        void update(boolean isSuccess, String jsonString);
    }

    /**
     * code is the server's result string. isSuccess is true only when that string is "0".
     */
    public interface DoAuthListener {
        void doAuth(boolean isSuccess, String code);
    }

    /**
     * isAuth calls hasIDAuth(false) only for result "20010". Every other result is reported as
     * authenticated.
     */
    public interface HasAuthListener {
        void hasIDAuth(boolean hasAuth);
    }

    /**
     * isBindBiBei calls hasBibei(false) only for result "20001". Any other result, error codes
     * included, reports true, with the raw reply as bindInfo.
     */
    public interface HasBiBeiListener {
        void hasBibei(boolean hasBiBei, String bindInfo);
    }
    /**
     * checkUser calls hasUser(true) for result "0" and hasUser(false) for any other result.
     */
    public interface IsHasUser {//检查是否有该用户
        void hasUser(boolean hasUser);
    }
    MacBind macBind;
    StationListener stationListener;
    UpdateState updateState;
    MacHasBind macHasBind;
    BindTypeListener bindTypeListener;
    SecurityInterface mSecurityInterface;
    SetElecInterface setElecInterface;

    GetBackPwdInterface getBackPwdInterface;
    UploadAvatorInterface up;

    /**
     * forgetUserPwd passes the result code unchanged, for success and failure alike.
     */
    public interface GetBackPwdInterface {
        void backPwdResult(String result);
    }
    RegistryInterface registryInterface;
    NewCurrentPlace newcurrentPlace;
    CurrentPlace currentPlace;
    GetBoundType getBoundType;


    /**
     * resultType is 0 on success and 1 otherwise. flag is the value passed to setElecRail, echoed
     * back so a caller can match each answer to its request.
     */
    public interface SetElecInterface {
        void elecResult(int resultType, int flag);
    }
    //   申请一个静态变量
    private  static APIUtils apiUtils;
    //定义一个全局变量
   public static String url ;
    //写一个方法，获取实例
    public static APIUtils getInstance(Context context){
        // The instance is created on the first call only. Later calls return the same object and
        // ignore their context argument, so the first caller's Context serves every later request.
        if (apiUtils==null) {
            apiUtils=new APIUtils(context);
        }
        return apiUtils;
    }
    /**
     * The constructor is public, so other instances can be built. Each one has its own listener
     * fields and its own Volley queue, apart from the shared instance.
     */
    public APIUtils(Context context) {
        mContext = context;
        volleyQueue = Volley.newRequestQueue(mContext);
    }
    /*****************检查是否绑定过助动器**************/
    public void isBindBiBei(){
        // Every call builds a new OneCityHttp. The account value is read from SaveUtil here on the
        // calling thread, so it reflects the login state at call time, not when the thread runs.
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account="+ SaveUtil.getInstance(mContext).getString("userName");

        // The network work runs on a fresh thread per call, so hasBiBeiListener is invoked on that
        // worker thread. Any view changes inside the listener must be posted to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/isBoundBuckle", params, false);
                // A null reply, a body without result, or a JSON parse error all end the call
                // silently with no callback. Most of the thread-based methods below follow this
                // same pattern.
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");
                            // Example: result "20001" gives hasBibei(false, response); result "0",
                            // or any other code, gives hasBibei(true, response).
                            if (result.equals("20001")) {//未绑定，需要绑定
                                if (hasBiBeiListener!=null) {
                                    hasBiBeiListener.hasBibei(false,response);
                                }
                            }else {

                                if (hasBiBeiListener!=null) {
                                    hasBiBeiListener.hasBibei(true,response);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }
    /*****************检查是否认证**************/
    public void isAuth(){
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account="+ SaveUtil.getInstance(mContext).getString("userName");

        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/isIDCard", params, false);
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");
                            DebugerUtils.debug("-----------"+result);
                            DebugerUtils.debug("-----response------"+response);
                            // Only "20010" counts as unauthenticated here. Every other result
                            // value is treated as authenticated.
                            if (result.equals("20010")) {//没有认证，需要用户手动认证
                                if (hasAuthListener!=null) {
                                    hasAuthListener.hasIDAuth(false);
                                }
                            }else {

                                // has_auth is written only inside this listener check, so with no
                                // HasAuthListener set the flag is not stored even on a positive
                                // answer. Nothing in this method ever sets it back to false.
                                if (hasAuthListener!=null) {
                                    //保存认证状态
                                    SaveUtil.getInstance(mContext).putBoolean("has_auth",true);
                                    hasAuthListener.hasIDAuth(true);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }
    /*****************地防丢信息查询**************/
    public void getCurrentTrack(String trackParams){
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        // trackParams is appended right after the account value, so it must begin with its own
        // '&'. For example, "&mac=X" yields "account=<stored user>&mac=X".
        String params = "account="+ SaveUtil.getInstance(mContext).getString("userName")+trackParams;
        Log.i("domap","params"+params);
        new Thread(new Runnable() {

            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/currentLocus", params, false);
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");
                            // Only result "0" counts as success. The raw reply goes to
                            // currentTrack in both outcomes.
                            if (result.equals("0")) {

                                if (currentTrack!=null) {
                                    currentTrack.currentTrack(true,response);
                                }

                            }else {
                                if (currentTrack!=null) {
                                    currentTrack.currentTrack(false,response);
                                }
                            }

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }
    /*****************设置历史轨迹数据监听**************/
    public void setDataListener(HistoryTrack dataListener){

        // Stored apart from historyTrack. getHistoryTrack calls this listener with the parsed bean
        // after a successful query, so it must be set before that reply is read.
        this.dataListener=dataListener;

    }
    /*****************历史轨迹查询**************/
    HistoryTrack dataListener;
    /**
     * Sends the same account-prefixed query shape as getCurrentTrack, to the history endpoint.
     * Success is reported in two steps: first the raw reply to historyTrack, then the parsed
     * HisTrackMarkBean to dataListener.
     */
    public void getHistoryTrack(String trackParams){
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account="+ SaveUtil.getInstance(mContext).getString("userName")+trackParams;
        System.out.println("=============apiutils556=====url====="+url);
        System.out.println("=============apiutils556=====url=====");
        Log.i("domap","params"+params);
        new Thread(new Runnable() {

            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/historyLocus", params, false);
                System.out.println("-===apiutils556=====response========="+response);
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {

                                if (historyTrack!=null) {
                                    historyTrack.historyTrack(true,response);
                                }
                                // Gson builds the bean from the same body already passed raw to
                                // historyTrack. dataListener is called without a null check, so
                                // setDataListener must come first.
                                HisTrackMarkBean trackBean = new Gson().fromJson(response, HisTrackMarkBean.class);
                                //将数据传出
                             dataListener.getDataListener(trackBean);
                            }else {
                                if (historyTrack!=null) {
                                    historyTrack.historyTrack(false,response);
                                }
                            }

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }


    /*****************地防实时定位查询**************/
    boolean looked = true;
    /**
     * Queries the same current-location endpoint as getCurrentTrack but reports through
     * currentPlace.currentPlaceByMac. The looked field it uses is shared with getNewCurrentPlace.
     */
    public void getCurrentPlace(String trackParams) {
        System.out.println("=======apiutils==response=====672======");
        looked = true;
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName") + trackParams;

        DebugerUtils.debug("getCurrentPlace  params=" + params);
        if (looked) {
            looked = false;
            new Thread(new Runnable() {

                @Override
                public void run() {

                    String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/currentLocus", params, false);
                    DebugerUtils.debug("=======apiutils==response===========" + "https://api.service.example/onecity-api/v1/currentLocus");
                    Log.i("asia", "getCurrentPlace ret:" + response);
                    if (response != null) {
                        looked = true;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result")) {

                                String result = jsonObject.getString("result");
                                // Result "0" gives currentPlaceByMac(true, response). Any other
                                // result gives false with the same raw body.
                                if (result.equals("0")) {
                                    if (currentPlace != null) {
                                        currentPlace.currentPlaceByMac(true, response);
                                        DebugerUtils.debug("----追踪定位------3秒回传的数据----" + response);
                                    }
                                } else {
                                    if (currentPlace != null) {
                                        currentPlace.currentPlaceByMac(false, response);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }).start();
        }
    }


    /*****************地防实时定位查询**************/
    public void getNewCurrentPlace(String trackParams) {
        System.out.println("=======apiutils==response=====672======");
        looked = true;
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName") + trackParams;

        DebugerUtils.debug("getCurrentPlace  params=" + params);
        if (looked) {
            looked = false;
            new Thread(new Runnable() {

                @Override
                public void run() {

                    String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/currentLocus", params, false);
                    DebugerUtils.debug("=======apiutils==response===========" + "https://api.service.example/onecity-api/v1/currentLocus");
                    Log.i("asia", "getCurrentPlace ret:" + response);
                    if (response != null) {
                        looked = true;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result")) {

                                String result = jsonObject.getString("result");
                                if (result.equals("0")) {
                                    if (newcurrentPlace != null) {
                                        newcurrentPlace.newCurrentPlaceByMac(true, response);
                                        DebugerUtils.debug("----追踪定位------3秒回传的数据----" + response);
                                    }
                                } else {
                                    if (newcurrentPlace != null) {
                                        newcurrentPlace.newCurrentPlaceByMac(false, response);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }).start();
        }
    }
    /**
     * times is in seconds and is multiplied by 1000 because Date takes milliseconds; for example,
     * 90 becomes 90000 ms. The pattern uses a 24-hour clock. A new SimpleDateFormat is built on
     * every call, so concurrent callers share no formatter state.
     */
    public static String getDate(long times) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long time = times * 1000;
        return df.format(new Date(time));
    }
    /*****************获取开屏动画**************/
    public void getSplashPic(){
        // The request is sent with null params and does not read the stored userName.
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        new Thread(new Runnable() {

            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/loaddingBanner", null, false);
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                // data stays null when the reply has no data field, so loadBanner
                                // can receive null even on success.
                                String data=null;
                                //开始下载图片
                                if (loadBanner!=null) {
                                    if (jsonObject.has("data")) {
                                        data =jsonObject.getString("data");
                                    }
                                    loadBanner.loadBanner(true,data);
                                }
                            }else {
                                //显示默认的图片
                                String data=null;
                                if (loadBanner!=null) {
                                    if (jsonObject.has("data")) {
                                        data =jsonObject.getString("data");
                                    }
                                    loadBanner.loadBanner(false,data);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();

    }

    /*****************检查用户是否存在**************/
    /**
     * 检查用户
     * @param phone_num
     */
    public void checkUser(final String phone_num) {
        // The account here is the phone_num argument, not the stored userName, so this call can
        // run before any userName is saved. The us and type values are fixed.
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "us=10000" + "&account=" + phone_num+"&type=1";
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/unify-api/checkuser", params, false);
                try {
                    if (response!=null){
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                if (isHasUser!=null){
                                    isHasUser.hasUser(true);
                                }
                            }else {
                                if (isHasUser!=null){
                                    isHasUser.hasUser(false);
                                }
                            }
                            Log.i("uploadSave", "result:" + result);

                        }


                    }
                } catch (JSONException e) {
                    Log.i("uploadSave", "e:" + e.toString());
                    e.printStackTrace();
                }
            }

        }).start();
    }
    /*****************保存用户信息**************/
    /**
     * 保存用户信息
     * @param nickname
     * @param heading
     * @param loginpwd
     */
    public void saveUser(final String nickname, final String heading, String loginpwd) {
        // Values are joined into the query unencoded, so nickname, heading and loginpwd must not
        // contain '&' or '='. Otherwise they would split into extra parameters.
        final String saveuserParams = "&nickName="+nickname+"&heading="+heading+"&loginpwd="+loginpwd;
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params="account="+ SaveUtil.getInstance(mContext).getString("userName")+saveuserParams;
        Log.i("domap", "params" + "&nickName=" + nickname);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sent through getResponse3 rather than the getResponse used by most queries. The
                // result is only logged, and no listener is notified.
                String response = cityHttp.getResponse3("https://api.service.example/unify-api/saveUserInfo", params, true);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            String result = jsonObject.getString("result");
                            Log.i("uploadSave", "result111:" + result);
                            if (result.equals("0")) {
                            }
                        }

                    } catch (JSONException e) {
                        Log.i("uploadSave", "e1:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }
    /*****************获取当前绑定防丢器类型 一城一卡或助动器**************/
    /**
     *
     * 获取当前绑定防丢器类型 一城一卡或助动器
     */
    public void getBoundType() {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account="+ SaveUtil.getInstance(mContext).getString("userName");
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/getBoundType", params, false);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            String result = jsonObject.getString("result");
                            // Mapping to GetBoundType values: "0" or "20005" give 0, "20016" gives
                            // 1, "20017" gives 2. Any other code produces no callback.
                            if (result.equals("0") ||result.equals("20005")) {
                                //未绑定防丢器
                                if (getBoundType!=null){
                                    getBoundType.boundType(0);
                                }

                            }else {
                                if (result.equals("20016")){
                                    //助动器
                                    getBoundType.boundType(1);
                                }else if (result.equals("20017")){
                                    //防丢卡
                                    getBoundType.boundType(2);
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }
    /*****************用户更改信息查询**************/
    /**
     *
     * 改变用户信息
     */
    public void updateUser(String loginpwd,String loginpwdN,String nickName,String heading ,int changeType) {
        // Each variant sends all four fields, leaving the unchanged ones empty so that only one
        // carries data. Example: changeType 2 with nickName "abc" sends
        // &nickName=abc&loginpwd=...&heading=&loginpwdN=.
        String changeParams1 = "&heading=" + heading + "&loginpwd=" + loginpwd + "&nickname=&loginpwdN=";
        String changeParams2 = "&nickName=" + nickName + "&loginpwd=" + loginpwd + "&heading=&loginpwdN=";
        String changeParams3 = "&loginpwdN=" + loginpwdN + "&loginpwd=" + loginpwd + "&heading=&nickName=";
        String updateUserParams=null;
        // Only 1 (heading), 2 (nickname) and 3 (new password) select a parameter set.
        if (changeType==1){
            updateUserParams=changeParams1;
        }else if (changeType==2){
            updateUserParams=changeParams2;
        }else if (changeType==3){
            updateUserParams=changeParams3;
        }
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params="account="+ SaveUtil.getInstance(mContext).getString("userName")+updateUserParams;

        Log.i("domap", "params" + "changeType=" + changeType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse3("https://api.service.example/unify-api/updateUserInfo", params, true);
                try {
                    if (response!=null){

                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                if (changeUserListener!=null) {
                                    changeUserListener.change(true);
                                }
                            }else {
                                if (changeUserListener!=null) {
                                    changeUserListener.change(false);
                                }
                            }
                            Log.i("uploadSaveAvator", "result222:" + result);
                        }
                        Log.i("uploadAvatorError", "result222:" + jsonObject.toString() );

                    }
                } catch (JSONException e) {
                    // A parse error is reported to changeUserListener as a failure. Most methods
                    // here stay silent on JSON errors.
                    if (changeUserListener!=null) {
                        changeUserListener.change(false);
                    }
                    Log.i("avatorUploadSave", "e222:" + e.toString());
                    e.printStackTrace();
                }
            }

        }).start();
    }
    /********上传用户当前位置和设备当前信息**********/
    public void uploapLocation(final String localParams){
        // localParams is appended after the account and sent through getResponse2. The outcome is
        // only logged, so callers are never told whether the upload worked.
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params ="account="+ SaveUtil.getInstance(mContext).getString("userName")+localParams;

        Log.i("uploadlocation", "params" + params+"timestamp:" + System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse2("https://api.service.example/motion-service/v1/savePlace", params, true);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            Log.i("location1111", response);
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                Log.i("uploadlocation", "上传成功" + System.currentTimeMillis());
                            }
                        }
                    } catch (JSONException e) {
                        Log.i("uploadlocation", "E:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /*****************登陆**************/
    /**
     * @param loginPwd //登陆密码，加密
     * @param phone_number
     */
    public void login(final String phone_number, String loginPwd) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        // The account is the phone_number argument. The password is sent in its Utils.getMd5String
        // form, not as typed.
        String params = "account=" + phone_number+"&loginpwd="+ Utils.getMd5String(loginPwd);

        Log.i("login", "account=" + phone_number + "timestamp:" + System.currentTimeMillis());
//日志
        DebugerUtils.debug("登录url----params------------->" + "https://api.service.example/unify-api/checkUserLogin");

        // The transformed password is saved before the request starts, so it sits in storage while
        // the answer is pending. The response handler then overwrites or clears it.
        SaveUtil.getInstance(mContext).putString("userPassword",Utils.getMd5String(loginPwd));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse3("https://api.service.example/unify-api/checkUserLogin", params, true);
                Log.i("asia", "response:" + response);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            Log.i("login_beijing", response);
                            String result=null;
                            result = jsonObject.getString("result");
                            // On result "0", the avatar and nickname are saved only when non-null,
                            // so a missing field keeps the previously stored value.
                            if (result.equals("0")) {
                                BeijingLoginBean loginBean = new Gson().fromJson(response, BeijingLoginBean.class);
                                String headimg = loginBean.getData().getHeadimg();
                                String nickName = loginBean.getData().getNickName();
                                DebugerUtils.debug( "1111111111111111111mac----------mac--------->"+response)    ;

                                   if (headimg!=null){
                                       SaveUtil.getInstance(mContext).putString("user_avator",headimg);
                                   }
                                    if (nickName!=null) {
                                        SaveUtil.getInstance(mContext).putString("userNickName", nickName);
                                    }

                                // Both the transformed and the typed password are stored, plus
                                // userName. Every account-prefixed call later reads this userName.
                                SaveUtil.getInstance(mContext).putString("userPassword",Utils.getMd5String(loginPwd));
                                SaveUtil.getInstance(mContext).putString("userPasswordMW",loginPwd);
                                SaveUtil.getInstance(mContext).putString("userName", phone_number);

                            } else {

                                // Any non-zero result clears the stored userPassword and userName,
                                // including values left by an earlier successful login.
                                SaveUtil.getInstance(mContext).putString("userPassword", null);
                                SaveUtil.getInstance(mContext).putString("userName", null);
                            }
                            // Told once the login is saved: the main map it opens reads userName.
                            if (beiJingLogin!=null){
                                beiJingLogin.errorCode(result,phone_number, loginPwd);
                            }

                        }

                    } catch (JSONException e) {
                        Log.i("login", "E:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    public interface BeiJingLogin{
        void errorCode(String errorCode,String phoneNumber, String loginPwd);
    }
    /*****************注册**************/
    /**
     * @param loginPwd
     * @param phone_number
     */
    public void registry(String phone_number, String loginPwd, String vCode) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        // Registration passes the password through Utils.getMd5String, as login does, and saves it
        // as userPassword before sending. The us value is fixed.
        String params = "account=" + phone_number + "&pwd=" + Utils.getMd5String(loginPwd)+"&vCode="+vCode+"&us="+"100001";

        Log.i("registry", "account=" + phone_number + "timestamp:" + System.currentTimeMillis());

        DebugerUtils.debug("--------1106-注册------" + "https://api.service.example/unify-api/registryUser");
        SaveUtil.getInstance(mContext).putString("userPassword",Utils.getMd5String(loginPwd));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse3("https://api.service.example/unify-api/registryUser", params, false);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            Log.i("registry", "result:" + jsonObject.toString());
                            String result;
                            result = jsonObject.getString("result");
                            // Every result code, success or not, goes to registryInterface
                            // together with the raw reply, and the listener decides what it means.
                            if (registryInterface!=null){
                                registryInterface.registry(result,response);
                            }

                        }

                    } catch (JSONException e) {
                        Log.i("registry", "E:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    public interface RegistryInterface{
        void registry(String result,String out);
    }
    /*****************获取验证码**************/
    /**
     * 发送验证码
     */
    public void sendVcode(String phone_number, int type) {
        // type is sent as given. The reply is parsed, but no listener is told, so callers cannot
        // learn whether the code was sent.
        String params = "account=" + phone_number + "&type=" + type+"&us="+"100001";

        DebugerUtils.debug("---------1142---params--sendVcode--"+params);
        OneCityHttp oneCityHttp=new OneCityHttp(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = oneCityHttp.getResponse("https://api.service.example/unify-api/sendVCode", params, false);
                if (response!=null){
                    try {
                        Log.i("", "");
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            jsonObject.getInt("result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /*****************忘记密码**************/
    /**
     * 修改密码
     */
    public void forgetUserPwd(String account,String newPwd,String vCode) {
        // newPwd goes through the same Utils.getMd5String call that login applies. Nothing is
        // saved locally here.
        String params = "account=" + account + "&newPwd=" + Utils.getMd5String(newPwd) +"&vCode="+vCode+"&us="+"100001";
        OneCityHttp oneCityHttp = new OneCityHttp(mContext);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = oneCityHttp.getResponse("https://api.service.example/unify-api/forgetUserPwd", params, false);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            if (getBackPwdInterface!=null){
                                getBackPwdInterface.backPwdResult(result);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /*****************上传头像**************/
    /**
     * 上传头像
     */
    public void uploadAvator(String phone_number, String pwd, String filePath) {
        OneCityHttp oneCityHttp = new OneCityHttp(mContext);
        File file = new File(filePath);

        DebugerUtils.debug("----------1204---头像-----url" + "https://api.service.example/unify-api/uploadUserLogo");
        try {
            // The file is opened before the thread starts. A missing or unreadable file throws
            // into the outer catch, so no upload is attempted and no listener is called.
            FileInputStream fis = new FileInputStream(file);
            byte[] avator = new byte[fis.available()];
            fis.read(avator);

            DebugerUtils.debug("-------------头像-----url" + "https://api.service.example/unify-api/uploadUserLogo");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // OneCityHttp.uploadAvator receives the file path, not bytes read here, along
                    // with the phone number and password.
                    String response = oneCityHttp.uploadAvator("https://api.service.example/unify-api/uploadUserLogo"
                            , phone_number, pwd, filePath);
                    if (response != null) {
                        DebugerUtils.debug("AAA","上传头像结果---------》response:" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("result")) {
                                String result = jsonObject.getString("result");
                                // up receives the result code for any reply that parses and has a
                                // result field.
                                if (up!=null){
                                    up.result(result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface UploadAvatorInterface{
        void result(String result);
    }
   /*******************退出*************/
    public void logout(){
        // userPassword here is the Utils.getMd5String form that login saved, and it is sent back
        // as loginpwd.
        String phoneNumber=SaveUtil.getInstance(mContext).getString("userName");
        String userPwd=SaveUtil.getInstance(mContext).getString("userPassword");

        OneCityHttp cityHttp = new OneCityHttp(mContext);

        String params = "account=" + phoneNumber+"&loginpwd="+userPwd;

        Log.i("login", "account=" + phoneNumber + "timestamp:" + System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse3("https://api.service.example/unify-api/userLogout", params, true);

                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            Log.i("login", "loginout_response" + response);
                            String result= jsonObject.getString("result");
                            // Only on result "0" is the local database emptied through deleteAll.
                            // The stored SaveUtil values are left untouched.
                            if (result.equals("0")) {

                               //清空数据库
                                dao= DaoUtil.getInstance(mContext).getDao();
                                dao.deleteAll();
                            }
                        }
                    } catch (JSONException e) {
                        Log.i("login", "E:" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
    /*****************绑定防丢卡**************/
    /**
     * 绑定防丢器
     * @param macParams
     */

    public void BindAvoidLostCard(String macParams) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);

        // macParams follows the account directly and must begin with '&'.
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+macParams;
        Log.i("domap", "params" + params);
        DebugerUtils.debug(" 绑定防丢params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/buckleBinding", params, true);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            String msg =null;
                            if (jsonObject.has("msg")) {
                                  msg = jsonObject.getString("msg");
                            }
                            DebugerUtils.debug("--------------response----绑定----" + response);
                            String result = jsonObject.getString("result");
                            // The server's msg, when present, is forwarded as errorCode in both
                            // outcomes.
                            if (result.equals("0")) {
                                if (oneCityCardListener != null) {
                                    oneCityCardListener.onecitycardBind(true,msg);
                                }
                            } else {
                                if (oneCityCardListener != null) {
                                    oneCityCardListener.onecitycardBind(false,msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
    /*****************绑定定位卡**************/
    /**
     * 绑定追踪卡
     * @param macparams
     */
    public void bindTrackCard(String macparams) {
        // Same flow as BindAvoidLostCard but against the tracking-card binding endpoint. It
        // reports through the same oneCityCardListener, so a screen registered for one also hears
        // the other.
        OneCityHttp cityHttp = new OneCityHttp(mContext);

        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+macparams;

        DebugerUtils.debug(" 绑定防丢params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/tranceBinding", params, true);
               if (response!=null){
                   try {
                       JSONObject jsonObject = new JSONObject(response);
                       if (jsonObject.has("result")) {
                       String msg =null;
                       if (jsonObject.has("msg")) {
                           msg = jsonObject.getString("msg");
                       }
                       DebugerUtils.debug("--------------response----绑定----" + response);
                       String result = jsonObject.getString("result");
                       if (result.equals("0")) {
                           if (oneCityCardListener != null) {
                               oneCityCardListener.onecitycardBind(true,msg);
                           }
                       } else {
                           if (oneCityCardListener != null) {
                               oneCityCardListener.onecitycardBind(false,msg);
                           }
                       }
                   }
                   } catch (JSONException e) {
                     e.printStackTrace();
                   }
           }
            }
        }).start();

    }
    /*****************获取所有卡片**************/

    /**
     * 获取当前用户绑定的防丢器
     */
    public void getAllOneCityCard() {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName");

        DebugerUtils.debug("params" + params);
        DebugerUtils.debug("-----------1382-------url--------"+"https://api.service.example/onecity/ebike/v1/getEbikeList");
        DebugerUtils.debug("-----------1382-------url--------"+"https://api.service.example/onecity-api/v2/getBuckleList");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the account is sent. The raw reply goes to gelAllOneCityCardListener on
                // success and on failure.
                String response = cityHttp.getResponse("https://api.service.example/onecity/ebike/v1/getEbikeList", params, false);

                if (response != null) {
                    DebugerUtils.debug("-----------1382-------url--------"+"https://api.service.example/onecity/ebike/v1/getEbikeList");
                   try {
                       JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                if (gelAllOneCityCardListener != null) {
                                    gelAllOneCityCardListener.all(true, response);
                                    DebugerUtils.debug("-------------获取所有的防丢卡" + response.toString());
                                }

                            } else {
                                if (gelAllOneCityCardListener != null) {
                                    gelAllOneCityCardListener.all(false, response);
                                }
                            }

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /*************根据当前位置点，获取最近的充电站**************/
    public void getNearAllStation(double log,double lat){
        OneCityHttp cityHttp=new OneCityHttp(mContext);
        // Coordinates become text through double concatenation; for example, 10.5 and 20.25 give
        // longitude=10.5&latitude=20.25. No account is sent.
        String params="longitude="+log+"&latitude="+lat;
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/findRangeStationByPoint", params, false);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                //获取中心点最近的充电站
                                if (stationListener!=null) {
                                   stationListener.allStation(true,response);
                                 };
                            } else {
                                if (stationListener!=null) {
                                    // A failed result passes null rather than the reply.
                                    stationListener.allStation(false,null);
                                };
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

        }).start();

    }

    /*****************在地图上设置电子围栏**************/
    /**
     * 上传设置的电子围栏信息
     */
    public void setElecRail(final String  railParams ,final int flag) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        Log.i("elec", "railParams:" + railParams);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // railParams is sent exactly as given, with no account prefix, so the caller
                // builds the whole query.
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/setBuckleRail", railParams, false);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                //成功
                                Log.i("elec", "response:" + response);
                                // flag is passed back unchanged so the listener knows which rail
                                // request this answer belongs to.
                                if (setElecInterface!=null){
                                    setElecInterface.elecResult(0,flag);
                                }
                            }else {
                                if (setElecInterface!=null){
                                    setElecInterface.elecResult(1,flag);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();

    }
  /*****************检查一城一卡绑定的状态**************/
    public void getOneCityCardBindType(){
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params ="account=" + SaveUtil.getInstance(mContext).getString("userName");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This bound-type query uses a different endpoint from getBoundType, and its codes
                // differ: here "20018" maps to 2 and "20019" maps to 1.
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/getBoundType", params, false);
                if (response!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            //检测是否已绑定
                            String result = jsonObject.getString("result");

                            // Example: "0" gives 0, "20018" gives 2, "20019" gives 1, and "500" or
                            // any other code gives -1.
                            if (result.equals("0")) {
                                //当前未 绑定
                                Log.i("checkBound", "response:" + response);
                                if (bindTypeListener!=null){
                                    bindTypeListener.bindType(0);
                                }
                            } else {
                                if (result.equals("20018")){
                                    //当前绑定 情况 一城一卡
                                    if (bindTypeListener!=null){
                                        bindTypeListener.bindType(2);
                                    }
                                }else if (result.equals("20019")){
                                    //当前绑定 情况 助动器
                                    if (bindTypeListener!=null){
                                        bindTypeListener.bindType(1);
                                    }
                                }else {
                                    //系统错误
                                    if (bindTypeListener!=null){
                                        bindTypeListener.bindType(-1);
                                    }
                                }

                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A parse error also reports -1. Only a null reply, or a body without
                        // result, leaves the listener uncalled.
                        if (bindTypeListener!=null){
                            bindTypeListener.bindType(-1);
                        }
                    }
                }
            }

        }).start();

    }
    /**
     * 检查是否丢失
     */
    public void checkIsLose(String lostParams) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        // lostParams becomes the value of macs directly, so the caller passes a bare value with no
        // leading '&'.
        String params="account="+SaveUtil.getInstance(mContext).getString("userName")+"&macs="+lostParams;
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/isLose", params, false);
                if (response != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");

                            // There is no callback on a non-zero result or when data is absent. If
                            // data is not an array, getJSONArray throws and the catch ends the
                            // call silently.
                            if (result.equals("0")) {//查询成功了
                                if (jsonObject.has("data")) {
                                    JSONArray lostCard=jsonObject.getJSONArray("data");
                                    if (lostCard.length()>0){
                                        if (isLoseListener != null) {
                                            isLoseListener.isLose(true, response);
                                        }
                                    }else {
                                        if (isLoseListener != null) {
                                            isLoseListener.isLose(false, response);
                                        }
                                    }

                                }

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }
    /*****************用户操作防丢卡**************/
    /**
     * 更新防丢器状态
     * @param updateparams
     */
    public void updateOneCityCardState(String updateparams) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);

        // updateparams follows the account and needs a leading '&'.
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+updateparams;
        Log.i("domap", "params" + params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/updateBuckleState", params, true);
                if (response!= null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){

                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                // Reports through updateState, which updateDeviceState also uses.
                                // The listener receives the result code, not the body, and is
                                // called without a null check, so setUpdateStateListener must come
                                // first.
                                updateState.update(true, result);
                            } else {
                                updateState.update(false, result);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();

    }
    /*****************上传车辆照片**************/
    public void uploadPhotos(String updateparams, List<String> pathList) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // updateparams and the file paths go to OneCityHttp.uploadParams unchanged, and no
                // account prefix is added.
                String response= cityHttp.uploadParams("https://api.service.example/onecity-api/v2/upload",updateparams,pathList);
                if (response!= null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            DebugerUtils.debug( "-------------上传照片结果-------" + "https://api.service.example/onecity-api/v2/upload");
                            DebugerUtils.debug( "-------------上传照片结果-------" + response.toString());
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                if (uploadPhotosListener!=null) {
                                    uploadPhotosListener.upload(true);
                                }
                            } else {
                                if (uploadPhotosListener!=null) {
                                    uploadPhotosListener.upload(false);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }
    //获取保存的所有照片
    public void getPhotos(String mac){
        OneCityHttp cityHttp=new OneCityHttp(mContext);
        // The mac is sent as dcMac, and no account is included.
        String params="dcMac="+mac;
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/buckleImgs2", params, false);
                Log.i("uploadResponse", "response:" + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // This endpoint answers with code instead of result. Android's getString
                        // turns a numeric 0 into "0", so the string comparison works whether code
                        // arrives as a number or a string.
                        if (jsonObject.has("code")) {
                            String result = jsonObject.getString("code");
                            DebugerUtils.debug("-----code---"+result);
                            if ("0".equals(result)) {
                                if (getPhotosListener!=null) {
                                    getPhotosListener.photos(true,response);
                                };
                            } else {
                                if (getPhotosListener!=null) {
                                    getPhotosListener.photos(false,response);
                                };
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

        }).start();

    }
    //删除照片
    public void deletePhoto(String mac,String photo_url){
        OneCityHttp cityHttp=new OneCityHttp(mContext);
        // photo_url is joined into the query unencoded, so it must already be valid inside a query
        // string.
        String params="dcMac="+mac+"&imageUrl="+photo_url;
        DebugerUtils.debug("AAA","params------删除照片-----1722"+params);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/removeBuckleImg2", params, false);

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("code")) {
                            String result = jsonObject.getString("code");
                            if ("0".equals(result)) {
                                if (deletePhotoListener!=null) {
                                    deletePhotoListener.deleteIsSuccess(true);
                                };
                            } else {
                                if (deletePhotoListener!=null) {
                                    deletePhotoListener.deleteIsSuccess(false);
                                };
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

        }).start();


    }

    /*****************修改助动器状态**************/
    /**
     * 更新防丢器状态
     * @param updateparams
     */
    public void updateDeviceState(String updateparams) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);

        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+updateparams;
        Log.i("domap", "params" + params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same as updateOneCityCardState except for the endpoint. Both report through the
                // same updateState listener.
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/updateBuckleState", params, true);
                if (response!= null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.has("result")){

                            String result = jsonObject.getString("result");

                            if (result.equals("0")) {

                                updateState.update(true, result);
                            } else {
                                updateState.update(false, result);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();

    }


    /*****************修改防丢器信息**************/
    /**
     * 更新防丢器信息
     * @param updateparams
     */
    public void updateDevice(String updateparams) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);

        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+updateparams;
        Log.i("domap", "params" + params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/updateBuckle", params, true);
                if (response!= null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                // updateDevice receives the result code and is called without a
                                // null check, so setUpdateDevice must come first.
                                updateDevice.update(true, result);
                            } else {
                                updateDevice.update(false, result);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }

        }).start();

    }
    /*****************检测新版本**************/

    /**
     * 检测新版本
     * @param updateparams
     */
    public void checkNewVersion(String updateparams) {

        OneCityHttp cityHttp = new OneCityHttp(mContext);

        // updateparams is the whole query, and no account is added.
        String params = updateparams;
        Log.i("domap", "params" + params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/checkVersion", params, false);
                if (response!= null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        DebugerUtils.debug("------------"+response);
                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            // Result "0" means a newer version exists, and the listener gets the
                            // full reply. Any other result passes only the code string.
                            if (result.equals("0")) {
                                //有最新版本
                                if (checkAppUpdate!=null) {
                                    checkAppUpdate.appUpdate(true, response);
                                }
                            } else {//无最新版本
                                if (checkAppUpdate!=null) {
                                    checkAppUpdate.appUpdate(false, result);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
    /*******************检测昵称是否已经存在******************/
    /**
     * 检查昵称是否已经存在
     * @param nicknameparams
     */
    public void checkNickName(String nicknameparams) {

        OneCityHttp cityHttp = new OneCityHttp(mContext);

        // nicknameparams follows the account directly and needs a leading '&'.
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+nicknameparams;
        DebugerUtils.debug("params---434" + params);

        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v2/checkUniqueByAN", params, true);

                if (response!= null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")){
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {

                                if (checkUniqueNickName !=null) {
                                    checkUniqueNickName.uniqueName(true);
                                }
                            } else {
                                if (checkUniqueNickName !=null) {
                                    checkUniqueNickName.uniqueName(false);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /*****************检查是否绑定助动器**************/
    /**
     * 检查助动器是否已被绑定
     * @param macParams
     */
    public void BiBeiIsBind(String macParams) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        // macParams is the whole query, with no account, so the check is about the device rather
        // than the user.
        String params = macParams;
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/isBoundBuckleByMac", params, false);
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");
                            // Example: "20001" or "20005" gives hasBind(false), "0" gives
                            // hasBind(true), and any other code gives no callback.
                            if (result.equals("20001") ||result.equals("20005")) {
                                //未绑定，可以使用该助动器
                                if (macHasBind!=null) {
                                    macHasBind.hasBind(false);
                                }
                            }else if (result.equals("0")){
                                //已经绑定
                                if (macHasBind!=null) {
                                    macHasBind.hasBind(true);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }



    /*****************绑定助动器**************/
    /**
     * 绑定助动器
     * @param macParams
     */
    public void BiBeiMacBind(String macParams) {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+macParams;
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // This binding request uses a different endpoint from BindAvoidLostCard. It
                // reports the raw result code through macBind.
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/buckleBinding", params, true);
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {//绑定成功可以使用该助动器
                                if (macBind!=null) {
                                    macBind.bind(true,result);
                                }

                            }else {
                                //绑定失败
                                if (macBind!=null) {
                                    macBind.bind(false,result);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    /*****************获取用户所有的助动器**************/
    /**
     *
     * 获取用户所有的助动器
     *
     */
    public void getAllDevice() {
        OneCityHttp cityHttp = new OneCityHttp(mContext);
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName");
        Log.i("domap", "params" + params);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Lists devices for the stored account. The raw reply goes to getAllDevice
                // whatever the result.
                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/getBuckleList", params, false);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            String result = jsonObject.getString("result");

                            if (result.equals("0")) {

                                if (getAllDevice!=null) {
                                    getAllDevice.all(true, response);
                                }

                            } else {
                                if (getAllDevice!=null) {
                                    getAllDevice.all(false, response);
                                }

                            }

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /*****************身份认证**************/
    /**
     * 认证
     * @param newParams
     */
    public void doAuth(String newParams) {

        OneCityHttp cityHttp = new OneCityHttp(mContext);
        // newParams follows the account and needs a leading '&'. Success is only result "0", and
        // the code itself is passed on.
        String params = "account=" + SaveUtil.getInstance(mContext).getString("userName")+newParams;
        Log.i("domap", "params" + params);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String response = cityHttp.getResponse("https://api.service.example/onecity-api/v1/idCardAuthrity", params, true);
                if (response!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {

                            String result = jsonObject.getString("result");
                            //身份认证结果
                            if (result.equals("0")){
                                //认证成功
                                if (doAuthListener!=null) {
                                    doAuthListener.doAuth(true,result);
                                }
                            }else {
                                if (doAuthListener!=null) {
                                    doAuthListener.doAuth(false,result);
                                }
                            }

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * 修改路灯状态
     */
    public void setStreetLampState(String userId, String state) {

        // Runs through the shared Volley queue, so both callbacks run on the main thread. The
        // success flag is only logged, and no listener is told.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("response", "response:" + response);
                DebugerUtils.debug("d----------------修改路灯状态返回字段------------>" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("success")) {
                        if (jsonObject.getBoolean("success")) {
                            DebugerUtils.debug("--------set LandLight state success");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugerUtils.debug( "error for set LandLight state");
            }
        });
        volleyQueue.add(stringRequest);

    }

    public void DeleteYGDevice(String device) {
        // This local url hides the static field url inside this method. device is appended without
        // encoding.
        String url="http://203.0.113.12/tomcat/device-api/smokeInformation/disengaging?number="+device;

        DebugerUtils.debug("-------------shebei--------Uid--------------"+url);

        // Like the other Volley calls here, this is a POST with every value in the query string
        // and no body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    DebugerUtils.debug("--------delete succes----------ssuccess"+s.toString());
                    if (jsonObject.has("result")) {
                        // getInt accepts either a number or a numeric string. On 0 the body
                        // becomes a DeleteDeviceBean, which goes to mSecurityInterface without a
                        // null check, so setShebeiListener must come first.
                        if (jsonObject.getInt("result")== 0) {
                            DebugerUtils.debug("--------gdelete success"+s.toString());
                            int issubmit = (Integer) jsonObject.get("result");
                            if (issubmit==0) {
                                DebugerUtils.debug("-------delete success"+s);
                                DeleteDeviceBean delete=new Gson().fromJson(s,DeleteDeviceBean.class);
                                mSecurityInterface.deleteDevice(delete);
                                DebugerUtils.debug("-------delete success");
                            }else {

                                DebugerUtils.debug("删除失败"+s.toString());
                            }
                        }else {
                            //异常
                            DebugerUtils.debug("网络访问错误，请检查原因");
                            // A non-zero result posts an empty String on the default EventBus, so
                            // only subscribers to String events learn of it.
                            EventBus.getDefault().post("");
                        }
                    }else {
                        DebugerUtils.debug("111111111111111111111111111111111111网络访问错误，请检查原因");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DebugerUtils.debug("--------gdelete success"+s.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors go to serverMaintenance, which must already be set through
                // setServerMaintenance. The same holds for every Volley call that uses it.
                serverMaintenance.serverMaintenance();
                DebugerUtils.debug("---------------2165-----异常-------------");

            }
        });

        volleyQueue.add(stringRequest);
    }

    public void CommitDangerElectricCarInFo(final String mac , int state, String addrees) {
        String api="https://api.service.example/onecity/position/v1/addAlarmInfo";
        // Only the address goes through Encode, while mac and state are inserted as they are.
        // Example: address "A B" becomes address=A+B.
        String parms="?mac="+mac+"&rState="+state+"&address="+Encode(addrees);
        String url=api+parms;
        DebugerUtils.debug("---------------打印参数---------，Mac:-->"+mac);
        DebugerUtils.debug("---------------打印参数-url-------->"+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    DebugerUtils.debug("--------AddAlarmState ----------ssuccess"+s.toString());
                    if (jsonObject.has("result")) {
                        if (jsonObject.getInt("result")== 0) {
                            DebugerUtils.debug("--------AddAlarmState success"+s.toString());
                            int issubmit = (Integer) jsonObject.get("result");
                            if (issubmit==0) {

                                if (commitElectricCar!=null) {
                                    // CommitSuccess receives the mac captured from the method
                                    // argument, so the listener can tell which device's alarm was
                                    // stored.
                                    commitElectricCar.CommitSuccess(mac);
                                    DebugerUtils.debug("----报警成功---add success");
                                }else{
                                    DebugerUtils.debug("----commitElectricCar---为空值");
                                }
                            }else if (issubmit==1){
                                DebugerUtils.debug("报警失败" + s.toString());
                            }
                        }

                    }
                    else {
                        DebugerUtils.debug("111111111111111111111111111111111111网络访问错误，请检查原因");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                serverMaintenance.serverMaintenance();
                DebugerUtils.debug("---------------2304-----异常-------------");

            }
        });

        volleyQueue.add(stringRequest);
    }


    /*******绑定防丢卡信息（经纬度）*********/
    public void BindTrackCard(String mac  ,String lat ,  String lng, String address) {
        // This is a separate method from bindTrackCard, because Java names are case-sensitive. It
        // uploads coordinates through Volley: lat and lng are sent as given, isAccurate is fixed,
        // and only the address is encoded.
        String api="https://api.service.example/onecity/tDcLocInfo/v1/uploadCoordinate";
        String parms="?dcMac="+mac+"&longitude="+lng+"&latitude="+lat+"&isAccurate=-1&addr="+Encode(address);
        String url = api + parms;
        DebugerUtils.debug("------------绑定防丢卡（经纬度------>" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The reply is parsed only to check that it is JSON. Nothing is reported on
                    // success.
                    new JSONObject(s);
                  DebugerUtils.debug( "------绑定防丢卡（经纬度--------------"+s.toString());


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                serverMaintenance.serverMaintenance();
                DebugerUtils.debug("--------------2010---异常--绑定防丢卡（经纬度-----------");

            }
        });

        volleyQueue.add(stringRequest);
    }
    /*******获取历史轨迹*********/
    public void getHistoryDate(String dcMac , String time, final String page, String number) {
    String api="https://api.service.example/onecity/ebike/v2/showTrajectoryByTime";
    // page is compared as a string: "1" means a fresh first page, and any other value means an
    // extra page.
    String parms="?dcMac="+dcMac+"&currenTtime="+time+"&page="+page+"&number="+number;
    String url = api + parms;
    DebugerUtils.debug("------------绑定防丢卡（经纬度------>" + url);

    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            try {
                HisTrackMarkBean hisTrackMarkBean=null;
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.has("result")) {
                    String result = jsonObject.getString("result");
                    DebugerUtils.debug( "----追踪定位------3秒回传的数据----"+s);
                    if (result.equals("0")) {//请求成功返回
                         hisTrackMarkBean = new Gson().fromJson(s, HisTrackMarkBean.class);
                        //查询成功
                        if (hisTrackMarkBean != null) {
                            // Example: page "1" calls RefreshResponse(0, bean), and page "2" calls
                            // MoreResponse(0, bean).
                            if ("1".equals(page)) {

                                historyDataPager.RefreshResponse(0,hisTrackMarkBean);
                            } else {

                                historyDataPager.MoreResponse(0,hisTrackMarkBean);
                            }
                            DebugerUtils.debug( "----追踪定位------3秒回传的数据----"+s);
                        }

                    } else {
                        // A non-zero result calls RefreshResponse(1, null) even when a later page
                        // was requested, so the pager must handle a null bean.
                        historyDataPager.RefreshResponse(1,hisTrackMarkBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            serverMaintenance.serverMaintenance();
            DebugerUtils.debug("--------------2010---异常--绑定防丢卡（经纬度-----------");

        }
    });

        volleyQueue.add(stringRequest);
}
    /*********撤销电动车报警信息****************/
    public void ClearElctricCarPolice(final String mac, int rState) {
        DebugerUtils.debug("---------------打印参数---------，Mac:-->"+mac);
        String api="https://api.service.example/onecity/position/v1/updateAlarmInfo";
        // rState and mac are inserted without encoding.
        String parms="?mac="+mac+"&rState="+rState;
        String url=api+parms;
        DebugerUtils.debug("---------------撤销丢车报警---------，Mac:-->"+mac);
        DebugerUtils.debug("---------------撤销丢车报警-url-------->"+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    DebugerUtils.debug("--------AddAlarmState ----------ssuccess"+s.toString());
                    if (jsonObject.has("result")) {
                        // Result 0 calls ClearPoliceInfo. Any other numeric result calls
                        // CommitFail, the same failure callback the alarm listener uses elsewhere.
                        if (jsonObject.getInt("result")== 0) {
                            DebugerUtils.debug("--------clear success"+s.toString());
                            int isclear = (Integer) jsonObject.get("result");
                            if (isclear==0) {
                                if (commitElectricCar!=null) {
                                    commitElectricCar.ClearPoliceInfo();
                                }
                                DebugerUtils.debug("----撤销报警成功---clear success");
                            }else if (isclear==1){
                                if (commitElectricCar!=null) {
                                    commitElectricCar.CommitFail();
                                }
                                DebugerUtils.debug("撤销报警失败" + s.toString());
                            }

                        }else {

                            if (commitElectricCar!=null) {
                                commitElectricCar.CommitFail();
                            }

                            DebugerUtils.debug("其他响应结果，请检查原因"+s.toString());
                        }
                    }
                    else {
                        DebugerUtils.debug("111111111111111111111111111111111111网络访问错误，请检查原因");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                serverMaintenance.serverMaintenance();
                DebugerUtils.debug("---------------2371---撤销丢车报警--异常-------------");

            }
        });

        volleyQueue.add(stringRequest);

    }

    public void AddCardInfo(String Mac) {

        String api="https://api.service.example/onecity/position/v1/selectBySysuser";
        // The outcome is only logged; no listener is notified.
        String parms="?mac="+Mac;
        String url=api+parms;
        DebugerUtils.debug("-----------2385-----"+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    DebugerUtils.debug("--------Add -info---------ssuccess"+s.toString());
                    if (jsonObject.has("result")) {
                        if (jsonObject.getInt("result")== 0) {
                            DebugerUtils.debug("--------Add  info success"+s.toString());
                            int issubmit = (Integer) jsonObject.get("result");
                            if (issubmit==0) {

                                DebugerUtils.debug("-------add info   success");

                            }else {

                                DebugerUtils.debug("添加失败"+s.toString());
                            }
                        }else {
                            //异常
                            DebugerUtils.debug("网络访问错误，请检查原因");
                        }
                    }else {
                        DebugerUtils.debug("111111111111111111111111111111111111网络访问错误，请检查原因");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                serverMaintenance.serverMaintenance();
                DebugerUtils.debug("---------------2304-----异常-------------");

            }
        });

        volleyQueue.add(stringRequest);

    }

    //提交围栏信息
    public void commitRailInFo(int r, double lat,double lon,String mac){
        // r and the coordinates are written by int and double concatenation; for example, r=200,
        // lat=1.5, lon=2.5 gives ?mac=X&lon=2.5&lat=1.5&r=200, appended after a slash.
        String params="?mac="+mac+"&lon="+lon+"&lat="+lat+"&r="+r;
        String url="https://api.service.example/onecity/ebike/v1/setRail/"+params;
        DebugerUtils.debug("---2377-----提交围栏信息---"+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.has("code")) {
                        // code is read with a String cast, so this branch expects code to be a
                        // JSON string.
                        String issubmit = (String) jsonObject.get("code");
                        if ("0".equals(issubmit)) {

                            // Both outcomes use type 1 and are called without a null check, so
                            // setCommitElectricCarRail must come first.
                            mCommitElectricCarRailInfo.StartSuccess(1,s);

                            DebugerUtils.debug("--------commitRailInfo-----2392 success");
                        }else {
                            mCommitElectricCarRailInfo.StartFail(1,s);
                            DebugerUtils.debug("--------commitRailInfo-----2397 Fail");
                        }
                    }else {
                        //异常
                        DebugerUtils.debug("--------commitRailInfo-----其他访问结果----result" + s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugerUtils.debug("网络访问错误2111，请检查原因" + volleyError);
                serverMaintenance.serverMaintenance();

            }
        });

        volleyQueue.add(stringRequest);

    }
    //设置围栏状态
    public void startOrCloseRail(String mac,int state){
        // state is sent as status, and both outcomes are reported with type 2.
        String params="?mac="+mac+"&status="+state;
        String url="https://api.service.example/onecity/ebike/v1/setRailStatus/"+params;

        DebugerUtils.debug("---2377-----设置围栏状态---"+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.has("code")) {
                        String issubmit = jsonObject.getString("code");
                        if ("0".equals(issubmit)) {
                            if (mCommitElectricCarRailInfo!=null) {
                                mCommitElectricCarRailInfo.StartSuccess(2,s);
                                DebugerUtils.debug( "--------commitRailInfo-----2443 success" + s);
                            }

                            DebugerUtils.debug("--------commitRailInfo-----2089 mCommitElectricCarRailInfo=="+s);
                        }else {
                            mCommitElectricCarRailInfo.StartFail(2,s);
                            DebugerUtils.debug("--------commitRailInfo-----2446"+"Fail");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors here are only logged. The commitRailInFo error path also calls
                // serverMaintenance.
                DebugerUtils.debug("网络访问错误，请检查原因" +volleyError);
            }
        });

        volleyQueue.add(stringRequest);

    }

    //开启追踪模式
    public void startTrackingMode(String mac){
        // operateType and type are fixed at 1, and the account comes from the stored userName.
        String url="https://api.service.example/onecity/ebike/v1/downOperate?account="+SaveUtil.getInstance(mContext).getString("userName")+"&mac="+mac+"&operateType=1&type=1";
        DebugerUtils.debug("----------------2124-----ulr--->"+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugerUtils.debug("----------------2124-----ulr--->"+response);
                try {
                new JSONObject(response);
                TrackingBean trackingBean=new Gson().fromJson(response,TrackingBean.class);
                String code = trackingBean.getCode();
                    DebugerUtils.debug("----------------2135-----ulr--->"+code);

                    // Codes "0", "1" and "3" are passed on as 0, 1 and 3. Any other code, such as
                    // "2", gives no callback.
                    if ("0".equals(code)){
                    startTrackingMode.TrackingResponse(0,trackingBean);
                }else if("1".equals(code)){
                    startTrackingMode.TrackingResponse(1,trackingBean);
                }else if ("3".equals(code)) {
                    startTrackingMode.TrackingResponse(3,trackingBean);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 4 with a null bean marks a network error, so listeners must null-check the bean.
                startTrackingMode.TrackingResponse(4,null);

                DebugerUtils.debug("---------volleyError----2151------"+volleyError);

            }
        });
        // DefaultRetryPolicy takes its initial timeout in milliseconds, so the first attempt waits
        // up to 22000 ms. Retry count and backoff stay at Volley's defaults.
        stringRequest.setRetryPolicy(new  DefaultRetryPolicy(22000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        volleyQueue.add(stringRequest);
    }
    //请求下行指令结果
    public void getOrderResult(String mac ,String index){
        // index is sent as indexNO. The status field of the parsed OrderTrackBean decides which
        // callback runs.
        String url="https://api.service.example/onecity/downIns/v1/getDownInstructionStatus?mac="+mac+"&indexNO="+index;
        DebugerUtils.debug("请求下行结果接口-----------url------->"+url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DebugerUtils.debug("请求下行结果----------response------>"+s);
                OrderTrackBean orderTrackBean=new Gson().fromJson(s,OrderTrackBean.class);
                String status = orderTrackBean.getStatus();

                // Status "0", "1" and "2" map to the same numbers. Any other status, and any
                // network error, leave trackingOrderresult uncalled.
                if ("0".equals(status)){
                    trackingOrderresult.OrderResponse(0,orderTrackBean);
                    DebugerUtils.debug("---执行回调-------response-----0->"+status);

                }
                else if ("1".equals(status)){
                    trackingOrderresult.OrderResponse(1,orderTrackBean);
                    DebugerUtils.debug("---执行回调-------response-----1->"+status);
                }
               else if ("2".equals(status)){
                    trackingOrderresult.OrderResponse(2,orderTrackBean);
                    DebugerUtils.debug("---执行回调-------response----2-->"+status);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        volleyQueue.add(stringRequest);
    }
    /**
     * Form-encodes as UTF-8; for example, "a b&c" becomes "a+b%26c". Null or empty input returns
     * an empty string, so callers never splice the text null into a query.
     */
    public String Encode(String string){
        String s="";
        try {
            if (string!=null&&!"".equals(string)&&string.length()!=0){
                s= URLEncoder.encode(string, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Each setter below replaces one stored listener. Passing null stops callbacks only for the
     * methods that check the field for null before calling it.
     */
    public void setCommitElectricCarRail(CommitElectricCarRailInfo commitElectricCarRailInfo){
        mCommitElectricCarRailInfo=commitElectricCarRailInfo;
    }

    public void setCommitElectricCar(CommitElectricCar commitElectricCar) {
        this.commitElectricCar = commitElectricCar;
    }

    public void setUploadPhotosListener(UploadPhotosListener uploadPhotosListener) {
        this.uploadPhotosListener =uploadPhotosListener;
    }

    public void setGetPhotosListener(GetPhotosListener getPhotosListener) {
        this.getPhotosListener=getPhotosListener;
    }

    public void setDeletePhotoListener(DeletePhotoListener deletePhotoListener) {
        this.deletePhotoListener=deletePhotoListener;
    }

    public void setBindTypeListener(BindTypeListener listener) {
        bindTypeListener=listener;
    }
    /**
     * Stores the SecurityInterface that DeleteYGDevice calls after a successful delete.
     */
    public void setShebeiListener(SecurityInterface shebeiListener){
        mSecurityInterface=shebeiListener;
    }

    public void setStationListener(StationListener stationListener) {
        this.stationListener=stationListener;
    }
    public void setSecurityListener(BindSecurity bindSecurity) {
        this.bindSecurity=bindSecurity;
    }

    public void setOneCityCardListener(OneCityCardListener oneCityCardListener) {
        this.oneCityCardListener=oneCityCardListener;
    }

    public void setGelAllOneCityCardListener(GelAllOneCityCardListener gelAllOneCityCardListener) {
        this.gelAllOneCityCardListener=gelAllOneCityCardListener;
    }

    public void setLoadBanner(LoadBanner loadBanner) {
        this.loadBanner=loadBanner;
    }

    //设置正在丢失
    public void setIsLoseListener(IsLoseListener isLoseListener){
        this.isLoseListener=isLoseListener;
    }

    public void setCurrentTrack(CurrentTrack currentTrack) {
        this.currentTrack=currentTrack;
    }


    //设置历史轨迹
    public void setHistoryTrack(HistoryTrack historyTrack) {
        this.historyTrack=historyTrack;
    }

    public void setCardRail(GetCardRail getCardRail) {
        this.getCardRail=getCardRail;
    }

    public void setCheckUniqueNickName(CheckUniqueNickName listener) {
        this.checkUniqueNickName=listener;
    }

    public void setCheckAppUpdate(CheckAppUpdate listener) {
        this.checkAppUpdate=listener;
    }

    public void setUpdateDevice(UpdateDevice listener) {
        this.updateDevice=listener;
    }

    public void setGetALLDeviceListener(GetAllDevice getAllDevice) {
        this.getAllDevice=getAllDevice;
    }

    /**
     * Shared by updateOneCityCardState and updateDeviceState, so the last listener set serves
     * both.
     */
    public void setUpdateStateListener(UpdateState listener) {
        this.updateState=listener;
    }

    public void setHasBindBiBeiListener(HasBiBeiListener hasBiBeiListener) {
        this.hasBiBeiListener =hasBiBeiListener;
    }

    public void setHasAuthListener(HasAuthListener hasAuthListener) {
        this.hasAuthListener=hasAuthListener;
    }

    public void setDoAuthListener(DoAuthListener doAuthListener) {
        this.doAuthListener=doAuthListener;
    }

    public void setMacHasBindListener(MacHasBind hasBind) {
        this.macHasBind=hasBind;
    }

    public void setMacBindListener(MacBind macBind) {
        this.macBind=macBind;
    }

    /**
     * DeleteYGDevice calls deleteDevice with the parsed reply.
     */
    public interface SecurityInterface {
        void allSheBei(GetSecurityBean allDevice, int i);
        void deleteDevice(DeleteDeviceBean shanchuBean);
    }

    public void setSetElecListener(SetElecInterface setElecInterface) {
        this.setElecInterface=setElecInterface;
    }

    public void setGetBackPwdListener(GetBackPwdInterface getBackPwdListener) {
        this.getBackPwdInterface=getBackPwdListener;
    }

    public void setUploadAvatorListener(UploadAvatorInterface up) {
        this.up=up;
    }

    public void setRegistryListener(RegistryInterface ri) {
        this.registryInterface=ri;
    }

    public void setGetBoundTypeListener(GetBoundType getBoundType) {
        this.getBoundType=getBoundType;
    }

    /**
     * getBoundType calls boundType with 0, 1 or 2.
     */
    public interface GetBoundType {
        void boundType(int bindType);
    }

    public void setCurrenPlace(CurrentPlace listener) {
        this.currentPlace=listener;
    }
    public void setNewCurrentPlace(NewCurrentPlace listener) {
        this.newcurrentPlace=listener;
    }
    public  interface CurrentPlace{
        void currentPlaceByMac(boolean isOk, String jsonData);
    }
    public  interface NewCurrentPlace{
        void newCurrentPlaceByMac(boolean isOk, String jsonData);
    }

    /**
     * result is the server's result code, not the full body.
     */
    public interface UpdateState {
        void update(boolean isSuccess, String result);
     }

    /**
     * BiBeiIsBind calls hasBind only for the codes it recognises.
     */
    public interface MacHasBind {
        void hasBind(boolean hasBind);
     }

    /**
     * BiBeiMacBind passes the raw result code in both outcomes.
     */
    public interface MacBind {
        void bind(boolean isSuccess, String result);
     }

    /**
     * login tells this listener after every reply that carries a result, passing the code, the
     * phone number and the typed password.
     */
    BeiJingLogin beiJingLogin;
    public void setBeiJingLogin(BeiJingLogin mBeiJingLogin) {
        beiJingLogin=mBeiJingLogin;
    }
    IsHasUser isHasUser;
    public void setIsHasUser(IsHasUser mIsHasUser) {
        this.isHasUser =mIsHasUser;
    }

    /**
     * updateUser tells this listener on a parsed result and on a parse error.
     */
    ChangeUserListener changeUserListener;
    public void setChangeUserListener(ChangeUserListener changeUserListene) {
        this.changeUserListener =changeUserListene;
    }

    public interface ChangeUserListener{
        void change(boolean change);
    }


    /**
     * Called without a null check from the Volley error handlers of DeleteYGDevice,
     * CommitDangerElectricCarInFo, BindTrackCard, getHistoryDate, ClearElctricCarPolice,
     * AddCardInfo and commitRailInFo.
     */
    ServerMaintenance serverMaintenance;
    public void setServerMaintenance(ServerMaintenance server) {
        this.serverMaintenance =server;
    }
    /**
     * Public, and also settable through setStartTrackingMode. startTrackingMode calls it without a
     * null check on every recognised code and on network errors.
     */
    public StartTrackingMode startTrackingMode;
    public interface ServerMaintenance{
        void serverMaintenance();
    }
    public interface StartTrackingMode{
        void  TrackingResponse(int code,TrackingBean trackingBean);
    }
    /**
     * Public, and also settable through setTrackingOrderresult. getOrderResult calls it without a
     * null check for status 0, 1 or 2.
     */
    public TrackingOrderresult trackingOrderresult;
    public interface TrackingOrderresult{
        void  OrderResponse(int code, OrderTrackBean trackingBean);
    }

    public void setStartTrackingMode(StartTrackingMode start) {
        this.startTrackingMode =start;
    }
    public void setTrackingOrderresult(TrackingOrderresult orderresult) {
        this.trackingOrderresult =orderresult;
    }
    public void setHistoryDataPager(HistoryDataPager historyDataPager) {
        this.historyDataPager =historyDataPager;
    }
}
