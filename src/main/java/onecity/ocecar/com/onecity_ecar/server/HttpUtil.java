/*
 * Sends the app's JSON requests to one remote endpoint over OkHttp, and uploads files as multipart
 * POSTs over HttpURLConnection. getResponse builds each POST with a fixed header set, including
 * the user name and session ID read from SaveUtil. doLogin, getUserProfile, changeUserProfile and
 * newGetVerificationCode each serialize their JSON on the caller's thread, then call getResponse
 * on a new background thread and treat the Result-Code response header as the server's outcome.
 * The session ID and user name that doLogin stores on success are what getResponse later reads for
 * its headers. Results come back through listener callbacks on that background thread, through
 * SaveUtil writes, or as toasts posted to an activity's UI thread.
 */
package onecity.ocecar.com.onecity_ecar.server;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    /**
     * Media type for every request body built in getResponse; the same type is also sent as an
     * explicit Content-Type header.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static String URL_KEY_API_VERSION = "APIVersion";
    public static String URL_KEY_ACTION = "Action";
    public static String URL_KEY_DEVICE_TYPE = "Device-Type";
    public static String URL_KEY_UUID = "UUID";
    public static String URL_KEY_CHARSET = "Charset";
    public static String URL_KEY_CONTENT_TYPE = "Content-Type";
    public static String URL_KEY_USER_ID = "UserID";
    public static String URL_KEY_SESSION_ID = "SessionID";
    /**
     * Response header that every request method here reads as the server's outcome; "0" is the
     * only value the code treats as success.
     */
    public static String URL_KEY_RESULT_CODE = "Result-Code";

    /**
     * Fixed values sent on every getResponse call, next to the per-call Action and Device-Type.
     */
    public static String URL_VALUE_API_VERSION = "1.0";
    public static String URL_VALUE_UUID = "UUID";
    public static String URL_VALUE_CHARSET = "UTF-8";
    public static String URL_VALUE_CONTENT_TYPE = "application/json";


    /**
     * Values for the Device-Type header; each request method here passes URL_TYPE_DEVICE_MP.
     */
    public static String URL_TYPE_DEVICE_WT = "WT";

    public static String URL_TYPE_DEVICE_MP = "MP";
    public static String URL_TYPE_DEVICE_TR = "Treasure";
    /**
     * Single endpoint that all four JSON request methods post to; the server tells the operations
     * apart only by the Action header.
     */
    public static final String REMOTEURL = "https://api.example/DigitalFrame";
    public static final String BiaodaBaseUrl = "http://api.example";
    public static final String GETUSERAVATAR = "http://api.example/down_avatar.php?avatar=";
    public static final String REMOTE_SERVER_URL_FOR_UPLOAD = "http://api.example/up_avatar.php";
    public static final String AVATORURL = "https://images.example/unify-api/headImgs/";
    /**
     * Lazily created singleton shared by every caller, so the listener fields below are shared
     * too.
     */
    private static HttpUtil httpUtil = null;
    Context mContext;
    /**
     * Cached at construction; getUserProfile and sendFileToServer fetch SaveUtil again instead of
     * using this field.
     */
    SaveUtil saveUtil;
    private static final String LINE_END = "\r\n";
    /**
     * Prefix for the multipart boundary; body lines add another "--", so each delimiter line
     * starts with four hyphens.
     */
    private static final String TWO_HYPHENS = "--";

    private HttpUtil(Context context) {
        mContext = context;
        saveUtil = SaveUtil.getInstance(mContext);
    }

    /**
     * The first caller's context is kept for the life of the singleton; later calls return the
     * same instance and ignore their argument.
     */
    public static HttpUtil getInstace(Context mContext) {
        if (httpUtil == null) {
            httpUtil = new HttpUtil(mContext);
        }
        return httpUtil;

    }

    /**
     * Builds a fresh OkHttpClient per call, with connect and write timeouts of Timeout
     * milliseconds; the read timeout stays at OkHttp's default. execute() blocks until the
     * response arrives, so callers run it off the Android main thread, and the caller owns the
     * returned Response and its body.
     */
    public Response getResponse(String url, String action, String data, String deviceType, long Timeout, int appVerionCode) throws IOException {
        HashMap<String, String> headersParams = new HashMap<String, String>();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(Timeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(Timeout, TimeUnit.MILLISECONDS);
        OkHttpClient client = clientBuilder.build();
        RequestBody body = RequestBody.create(JSON, data);
        headersParams.put(URL_KEY_API_VERSION, URL_VALUE_API_VERSION);
        headersParams.put(URL_KEY_CHARSET, URL_VALUE_CHARSET);
        headersParams.put(URL_KEY_CONTENT_TYPE, URL_VALUE_CONTENT_TYPE);
        headersParams.put(URL_KEY_ACTION, action);
        headersParams.put(URL_KEY_DEVICE_TYPE, deviceType);
        TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission for getDeviceId on Android; the value identifies the
        // device in the UUID header.
        headersParams.put(URL_KEY_UUID, TelephonyMgr.getDeviceId());
        // User name and session ID come from the keys doLogin writes after a successful login.
        headersParams.put(URL_KEY_USER_ID, getMyUserName());
        headersParams.put(URL_KEY_SESSION_ID, getSessionID());
        Log.i("map", "action:" + action + ",deviceType:" + deviceType);
        // Built from a HashMap, so header order on the wire follows map iteration order, not
        // insertion order.
        Headers headers = Headers.of(headersParams);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .headers(headers)
                .build();
        // An IOException here propagates to the caller, which each request method here catches on
        // its worker thread.
        Call call = client.newCall(request);
        Response response = call.execute();
        return response;
    }

    /**
     * Reads the key doLogin writes on success.
     */
    private String getSessionID() {
        String SessionId = saveUtil.getString("user_session_id");
        return SessionId;
    }

    /**
     * Reads the key doLogin and getUserProfile's request both use for the account name.
     */
    private String getMyUserName() {
        String name = saveUtil.getString("userName");
        return name;
    }

    /**
     * The password is MD5-hashed before it is sent and before it is stored. Outcomes for the
     * listener: non-2xx gives (false, null); Result-Code "0" gives (true, "0"); any other code
     * such as "1003" gives (false, "1003"); a missing header makes parseInt throw
     * NumberFormatException, giving (false, null); a malformed body gives (false, exception text).
     */
    public void doLogin(final Context context, final String phoneNum, final String pwd) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userName", phoneNum);
        json.put("userPass", Utils.getMd5String(pwd));
        // Serialized on the caller's thread, so a JSONException from put is thrown to the caller
        // before any thread starts.
        final String requestJson = json.toString();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    // getInstace returns the same singleton, so this request reads the same
                    // SaveUtil values as any other call.
                    response = getInstace(context).getResponse(REMOTEURL, "login", requestJson, URL_TYPE_DEVICE_MP, 3000, 3);
                    if (response.isSuccessful()) {
                        Headers headers = response.headers();
                        String code = headers.get(URL_KEY_RESULT_CODE);
                        // parseInt(null) throws NumberFormatException, so a response without
                        // Result-Code falls into the catch block below.
                        int errorCode = Integer.parseInt(code);
                        Log.i("dologin", "dologin errorcode:" + errorCode);
                        if (errorCode == 0) {
                            Log.i("doLogin:", "userName:" + phoneNum);
                            ResponseBody body = response.body();
                            try {
                                JSONObject reply = new JSONObject(body.string());
                                // Session ID, user name and hashed password are stored only when
                                // the reply carries userSessionID; the listener still reports
                                // success when the key is absent.
                                if (reply.has("userSessionID")) {
                                    String sessionId = reply.getString("userSessionID");
                                    saveUtil.putString("user_session_id", sessionId);
                                    saveUtil.putString("userName", phoneNum);
                                    saveUtil.putString("userPassword", Utils.getMd5String(pwd));
                                    Log.i("doLogin:", "phoneNum:" + phoneNum);

                                }
                                // Listeners run on this worker thread, so any UI work in them has
                                // to be posted to the main thread.
                                if (doLoginListener != null) {
                                    doLoginListener.errorCode(true, code);
                                }
                            } catch (JSONException e) {
                                if (doLoginListener != null) {
                                    doLoginListener.errorCode(false, e.toString());
                                }
                                e.printStackTrace();
                            }

                        } else {
                            if (doLoginListener != null) {
                                doLoginListener.errorCode(false, code);
                            }
                        }

                    } else {
                        // HTTP-level failure; no Result-Code is available, so null is passed.
                        if (doLoginListener != null) {
                            doLoginListener.errorCode(false, null);
                        }
                    }

                } catch (IOException | NumberFormatException e) {

                    e.printStackTrace();
                    if (doLoginListener != null) {
                        doLoginListener.errorCode(false, null);
                    }
                    Log.i("dologin", "E：" + e.toString());
                }

            }
        });
        t.start();
    }

    /**
     * Fetches the profile for the stored user name and writes Nickname and Avatar into SaveUtil
     * under userNickName and user_avator. There is no callback; other code sees the result only by
     * reading those keys, and non-zero codes are only logged.
     */
    public void getUserProfile() {

        JSONObject json = new JSONObject();
        try {
            json.put("userName", SaveUtil.getInstance(mContext).getString("userName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestJson = json.toString();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = getResponse(REMOTEURL, "getUserProfile", requestJson, URL_TYPE_DEVICE_MP, 3000, 3);
                    if (response.isSuccessful()) {
                        Headers headers = response.headers();
                        String code = headers.get(URL_KEY_RESULT_CODE);
                        int errorCode = Integer.parseInt(code);
                        if (errorCode == 0) {
                            ResponseBody body = response.body();
                            try {
                                JSONObject json = new JSONObject(body.string());
                                // Each field is optional; a reply missing one leaves the
                                // previously stored value unchanged.
                                if (json.has("Nickname")) {
                                    String userName = json.getString("Nickname");
                                    if (userName != null) {
                                        SaveUtil.getInstance(mContext).putString("userNickName", userName);
                                    }
                                }
                                if (json.has("Avatar")) {
                                    String avator = json.getString("Avatar");
                                    if (avator != null) {
                                        SaveUtil.getInstance(mContext).putString("user_avator", avator);
                                    }
                                }
                                Log.i("getUser", "body:" + json.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Logged for every 2xx response, whether or not the profile was stored.
                        Log.i("map", "errorcode:" + errorCode);

                    }
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                    Log.i("map", "E：" + e.toString());
                }
            }
        });
        t.start();
    }

    /**
     * Sends the caller's JSON unchanged under Action changeUserProfile. changeUserListener is
     * called without a null check, so setChangeUserListener must be called first.
     */
    public void changeUserProfile(JSONObject json) {
        final String requestJson = json.toString();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = getResponse(REMOTEURL, "changeUserProfile", requestJson, URL_TYPE_DEVICE_MP, 3000, 3);
                    if (response.isSuccessful()) {
                        Headers headers = response.headers();
                        String code = headers.get(URL_KEY_RESULT_CODE);
                        int errorCode = Integer.parseInt(code);
                        ResponseBody body = response.body();
                        // Any Result-Code other than "0" reports false; a missing code throws
                        // NumberFormatException and also reports false through the catch block.
                        if (errorCode == 0) {
                            changeUserListener.change(true);
                        } else {
                            changeUserListener.change(false);
                        }
                        Log.i("mapchange", "errorcode:" + errorCode);

                    } else {
                        // Non-2xx responses only log the body; the listener is not called in this
                        // branch.
                        String errormessage = response.body().string();
                        Log.i("mapchange", "errorcode:" + errormessage);
                    }
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                    changeUserListener.change(false);
                    Log.i("map", "E：" + e.toString());
                }
            }
        });
        t.start();
    }

    // Uploads the file as multipart/form-data; returns "ok" on HTTP 200, otherwise "error"
    public String sendFileToServer(final String filepath, String newFileName, String url) {
        // Stays "error" unless the server answers exactly 200; runs synchronously on the caller's
        // thread, unlike the request methods above.
        String response = "error";
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        FileInputStream in = null;
        String sourceFileUri = filepath;
        byte buffer[] = new byte[1024];
        // Boundary is "--" plus the MD5 of the current time in milliseconds, so each upload gets a
        // boundary that is unlikely to appear in the file data.
        String rnd = System.currentTimeMillis() + "";
        rnd = Utils.getMd5String(rnd);
        String boundary = TWO_HYPHENS + rnd;
        try {
            File sourceFile = new File(sourceFileUri);

            // A missing file returns "error" before any connection is opened.
            if (sourceFile == null || !sourceFile.exists()) {
                Log.i("upload", "sourceFile:"
                        + sourceFile.toString());
                return "error";
            }
            // Hash of the whole file, lowercased, sent in the MD5 header so the server can compare
            // it with what it received.
            String mD5Result = Utils.digestFileContent(filepath).toLowerCase();

            in = new FileInputStream(sourceFile);

            URL Url = new URL(url);
            conn = (HttpURLConnection) Url.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Same identity as getResponse's UserID and SessionID headers, read from the same
            // SaveUtil keys.
            conn.setRequestProperty("UserID", SaveUtil.getInstance(mContext).getString("userName"));
            conn.setRequestProperty("SessionID", SaveUtil.getInstance(mContext).getString("user_session_id"));
            conn.setRequestProperty("MD5", mD5Result);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            // A non-empty newFileName replaces the name sent in Content-Disposition; otherwise the
            // full local path is sent as the filename.
            if (!TextUtils.isEmpty(newFileName)) {
                sourceFileUri = newFileName;
            }

            String connstr = "--" + boundary + "\r\n";
            connstr += "Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""
                    + sourceFileUri + "\"" + "\r\n";
            // The part is always labelled image/jpeg, whatever the file holds.
            connstr += "Content-Type: image/jpeg" + "\r\n";
            connstr += "\r\n";
            String strEnd = "\r\n" + "\r\n--" + boundary + "--" + "\r\n";
            // Preamble chars plus trailer chars plus file size in bytes; writeBytes writes one
            // byte per char, so a 5000-byte file adds exactly 5000 to the two string lengths.
            int lenght = connstr.length() + strEnd.length()
                    + (int) sourceFile.length();
            conn.setRequestProperty("Content-Length", lenght + "");
            dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(connstr);
            dos.flush();

            long sum = 0;
            int len = 0;
            try {
                // read returns -1 at end of file; each pass copies up to 1024 bytes, and sum
                // counts the bytes sent.
                while ((len = in.read(buffer)) >= 0) {
                    dos.write(buffer, 0, len);
                    sum += len;
                    DebugerUtils.debug("---------330---------");
                }
                dos.flush();
            } catch (Exception e) {
                DebugerUtils.debug("AAA", "333e:" + e.toString());
                e.printStackTrace();

                // Returning here still runs the finally block, which closes both streams.
                return "error";

            }
            // The trailer closes the multipart body with the boundary followed by "--".
            dos.writeBytes(strEnd);
            dos.flush();
            // getResponseCode completes the request and waits for the status; only 200 yields
            // "ok", so other 2xx codes still return "error".
            int serverResponseCode = conn.getResponseCode();

            String serverResponseMessage = conn.getResponseMessage();

            if (serverResponseCode == 200) {

                response = "ok";

            }

        } catch (Exception e) {
            DebugerUtils.debug("AAA", "354e:" + e.toString());
            e.printStackTrace();

            return "error";

        } finally {
            // A return in this catch overrides any earlier result, so a close failure reports
            // "error" even after a 200 response.
            try {
                if (in != null) {
                    in.close();
                }
                if (dos != null) {
                    dos.close();
                }

            } catch (Exception ex) {
                DebugerUtils.debug("AAA", "364e:" + ex.toString());
                ex.printStackTrace();

                return "error";
            }

        }
        return response;

    }


    // Callback接口
    public interface ChangeUserListener {
        /**
         * Receives true only when Result-Code is "0".
         */
        public void change(boolean status);

    }

    // Callback接口
    public interface DoLoginListener {
        /**
         * errorCode carries the Result-Code string, the JSON exception text, or null when no code
         * is available.
         */
        public void errorCode(boolean status, String errorCode);

    }

    /**
     * Both fields are plain references on the shared singleton; the last setter call wins for
     * every caller.
     */
    ChangeUserListener changeUserListener;
    DoLoginListener doLoginListener;

    public void setChangeUserListener(ChangeUserListener listener) {
        this.changeUserListener = listener;
    }

    public void setDoLoginListener(DoLoginListener listenerT) {
        this.doLoginListener = listenerT;
    }

    /**
     * isRegisite true sends forgetPassword "0", false sends "1". The outcome is shown only as a
     * toast on registeActivity's UI thread; codes "0" and "2002" show the same message, and any
     * unlisted code or non-2xx status is only logged.
     */
    public void newGetVerificationCode(final String phoneNum, final Activity registeActivity, boolean isRegisite) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("phoneNum", phoneNum);
        if (isRegisite) {
            json.put("forgetPassword", "0");
        } else {
            json.put("forgetPassword", "1");
        }
        final String requestJson = json.toString();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = HttpUtil.getInstace(mContext).getResponse(REMOTEURL, "getValidateCode", requestJson, HttpUtil.URL_TYPE_DEVICE_MP, 3000, 3000);
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        // string() consumes the body, so it is read once here and reused only for
                        // the log line below.
                        String codeNum = body.string();
                        Headers headers = response.headers();
                        String headCode = headers.get(URL_KEY_RESULT_CODE);
                        // equals on the literal tolerates a missing header, so unlike the other
                        // methods a null Result-Code just matches no branch.
                        if ("0".equals(headCode)) {
                            registeActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(registeActivity, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if ("1001".equals(headCode)) {
                            registeActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(registeActivity, "手机号已被注册", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if ("1003".equals(headCode)) {
                            registeActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(registeActivity, "手机号未注册", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if ("2002".equals(headCode)) {
                            registeActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(registeActivity, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if ("9990".equals(headCode)) {
                            registeActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(registeActivity, "发送短信失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        Log.i("map", "codeNum:" + codeNum + headCode);


                    } else {
                        Log.i("map", "code:" + response.code());
                    }
                } catch (IOException e) {
                    Log.i("map", "E:" + e.toString());
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
}
