/*
 * Shows the login form and turns its result into navigation. init reads an optional phone number
 * from the launching Intent, builds the views, then registers this activity as the APIUtils login
 * listener and creates the loading dialog. A login tap checks the network and the fields, then
 * sends the phone and password through the APIUtils singleton. The outcome comes back through
 * errorCode as a string code: "0" opens MainMapActivity, and any other code shows a toast. Back
 * sends the user to the home screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashSet;
import java.util.Set;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.NetWorkType;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, APIUtils.BeiJingLogin {
    /**
     * Intent extra key that init reads to prefill the phone field.
     */
    public static final String ACCOUNT = "onecity_account";
    //标题
    TextView head;
    //手机号
    EditText etPhoneNumber;
    //密码
    EditText etPwd;
    //登录按钮
    Button btnLogin;
    //注册按钮
    TextView btnRegiste;
    TextView getBackPwd;//////////////////////取回密码
    private SharedPreferences.Editor editor;
    private SharedPreferences mSharePreferences;
    /**
     * 手机号，由启动本界面的 Intent 传入，用于填充输入框
     */
    String phoneNumber;
    //imei
    private TelephonyManager telephonyManager;
    LoadDialog loadDialog;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String logs = (String) msg.obj;
        }
    };
    //set别名的集合
    Set set = new HashSet<>();

    @Override
    protected void init() {
        /**
         * 跳过登录，保存的手机号
         */
        phoneNumber = getIntent().getStringExtra(ACCOUNT);
        Log.i("yhongm", "phoneNum:" + phoneNumber);
        initView();
        initEvent();
        /**
         * 获取SharePreferrence
         */
        mSharePreferences = getSharedPreferences("aliasname", MODE_APPEND);
        // 表示一个对偏好设置数据进行更改的API
        editor = mSharePreferences.edit();
        //获取IMEI
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // The device id is fetched only to be written to the debug log.
        String deviceId = telephonyManager.getDeviceId();
        DebugerUtils.debug("-----------------deviceId----->" + deviceId);
    }

    @Override
    public View getRootView() {
        View view = View.inflate(this, R.layout.loginactivity, null);
        return view;
    }

    private void initView() {
        head = findViewById(R.id.login_headbar);
        //判断跳过登录手机号码是否为空
        etPhoneNumber = findViewById(R.id.login_et_phonenumber);
        if (phoneNumber != null) {
            etPhoneNumber.setText(phoneNumber);
        }
        etPwd = findViewById(R.id.login_et_pwd);
        btnLogin = findViewById(R.id.login_btn_login);
        btnRegiste = findViewById(R.id.login_btn_registe);
        getBackPwd = findViewById(R.id.login_btn_getbackpwd);/////////////////取回密码
    }

    private void initEvent() {
        btnLogin.setOnClickListener(this);
        btnRegiste.setOnClickListener(this);
        getBackPwd.setOnClickListener(this);
        // Registers this activity on the shared APIUtils instance so login results arrive in
        // errorCode. loadDialog is created here too, so doLogin and errorCode both depend on
        // initEvent having run.
        APIUtils.getInstance(this).setBeiJingLogin(this);
        loadDialog = new LoadDialog(this, "登录中");
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId) {
            case R.id.login_btn_login:
                // A network type of 0 is treated as having no connection, so no request is sent
                // and only a toast is shown.
                if (NetWorkType.getNet(this).getNetworkType() == 0) {
                    Toast.makeText(LoginActivity.this, "请先连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    doLogin();
                }

                break;
            case R.id.login_btn_registe:
                goRegisteActivity();
                break;
            case R.id.login_btn_getbackpwd:
                goGetBackPwdActivity();
                break;
        }
    }

    private void doTest() {

        String url = "http://192.168.2.11:8080/unify-api/onecityTest";
        RequestQueue quest = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            DebugerUtils.debug("--------------sss-------158" + response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        quest.add(stringRequest);
    }

    private void goGetBackPwdActivity() {
        Intent intent = new Intent(LoginActivity.this, GetBackPassword.class);
        startActivity(intent);
    }

    /**
     * 返回桌面
     */
    public void goDesk() {

        // Starts the launcher's home screen as a new task instead of returning to the screen
        // below.
        Intent goHome = new Intent(Intent.ACTION_MAIN);
        goHome.addCategory(Intent.CATEGORY_HOME);
        startActivity(goHome);

        // Calls the superclass back handling directly; calling this class's onBackPressed here
        // would loop back into goDesk.
        super.onBackPressed();

    }

    @Override
    public void onBackPressed() {
        goDesk();

    }

    private void doLogin() {

        // Both inputs are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        String phoneNum = etPhoneNumber.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(LoginActivity.this, "手机号，密码不能为空", Toast.LENGTH_SHORT).show();
            //判断手机号
        } else {
            // Only numbers that pass Utils.isMobileNO reach the server. The dialog is shown after
            // the request is queued and is dismissed only in errorCode.
            if (Utils.isMobileNO(phoneNum)) {
                APIUtils.getInstance(this).login(phoneNum, pwd);
                loadDialog.show();
            } else {
                Toast.makeText(LoginActivity.this, "不是手机号码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 进入主界面
     */
    private void doFun() {

        Intent i = new Intent(this, MainMapActivity.class);
        startActivity(i);
        // Finishing removes the login screen, so Back in the main map does not return here.
        finish();
    }

    /**
     * 进入注册界面
     */
    private void goRegisteActivity() {
        Intent intent = new Intent(this, RegisteActivity.class);
        startActivity(intent);
    }

    /**
     * bjerror 回调
     */
    @Override
    public void errorCode(final String result, String phone_number, String pwd) {

        // The UI work is moved onto the main thread because the dialog and the toasts must be
        // touched there. runOnUiThread runs it at once when already on that thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.i("asia", "result:result：" + ("result：" + result));
                // Each branch dismisses the dialog first. Codes "-3", "-4" and "-39" have their
                // own messages, and any other non-zero code falls to the generic password toast.
                switch (result) {
                    case "0":
                        loadDialog.dismiss();
                        doFun();
                        DebugerUtils.debug("----------------/登陆成功-----286-----");
                        break;
                    case "-3":
                        loadDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "账号不存在，请注册", Toast.LENGTH_SHORT).show();
                        break;
                    case "-4":
                        loadDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "账号密码不匹配", Toast.LENGTH_SHORT).show();
                        break;
                    case "-39":
                        loadDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "密码无效", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        loadDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

        });
    }

}
