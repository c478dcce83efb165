/*
 * Collects a phone number, password and SMS verification code, validates them locally and hands
 * them to the shared APIUtils instance, whose registry callback decides the outcome. Tapping the
 * code button first asks the server whether the number is already registered. If it is, a dialog
 * offers password recovery or login; otherwise a 60-second countdown starts and a code is
 * requested. Both the code path and the register path set phoneNum, which later callbacks and
 * dialog buttons read, while registryPwd keeps the plain password until a success result stores
 * its MD5.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * <p>
 * description ：注册页面
 */
public class RegisteActivity extends BaseActivity implements View.OnClickListener, APIUtils.RegistryInterface {

    Set set = new HashSet();
    HeadBar head;
    EditText etPhoneNumber;
    EditText tvPwd; //注册密码
    EditText etVerificationCode;
    TextView getVerificationCode;
    Button registe;
    ImageView eye; // 显示/隐藏密码按钮
    CheckBox checkBox;
    /**
     * Last phone number that passed validation. Callbacks read it later, so it holds the number of
     * the most recent request rather than the field's current text.
     */
    String phoneNum;
    /**
     * Plain password from the latest registration attempt, kept so the success callback can save
     * its MD5 digest.
     */
    String registryPwd;

    @Override
    protected void init() {
        // Views must be looked up before initEvent attaches listeners to them; reversing the order
        // would call setOnClickListener on null fields.
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(RegisteActivity.this, R.layout.registeactivity, null);
    }


    private void initEvent() {
        getVerificationCode.setOnClickListener(this);
        registe.setOnClickListener(this);
        eye.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                RegisteActivity.this.finish();
            }
        });
        // Makes this activity the receiver of registration results on the shared APIUtils
        // instance; registry() below is reached through this registration.
        APIUtils.getInstance(RegisteActivity.this).setRegistryListener(this);
    }

    private void initView() {
        head = findViewById(R.id.registe_headbar);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        tvPwd = findViewById(R.id.et_phone_pwd);
        etVerificationCode = findViewById(R.id.et_verification_code);
        getVerificationCode = findViewById(R.id.btn_get_verification_code);
        registe = findViewById(R.id.registe); //注册
        eye = findViewById(R.id.eye);
        checkBox = findViewById(R.id.registe_checkbox);
    }

    /**
     * 新建用户返回信息
     */
    @Override
    public void registry(final String result, String s) {
        // The result can arrive off the main thread, so every Toast and navigation step is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //注册成功
                if (result.equals("0")) {
                    Toast.makeText(RegisteActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    // On success the number, the MD5 of the password and a default avatar file
                    // name are saved, then identity verification is opened while this activity
                    // stays on the back stack.
                    SaveUtil.getInstance(RegisteActivity.this).putString("userName", phoneNum);
                    SaveUtil.getInstance(RegisteActivity.this).putString("userPassword", Utils.getMd5String(registryPwd));
                    SaveUtil.getInstance(RegisteActivity.this).putString("user_avator", "icon_user01.jpg");
                    startActivity(new Intent(RegisteActivity.this, IdentityVerificationActivity.class));
                }
                //用户已经存在
                else if (result.equals("-14")) {
                    Toast.makeText(RegisteActivity.this, "用户已经存在", Toast.LENGTH_SHORT).show();
                } else if (result.equals("-3")) {
                    Toast.makeText(RegisteActivity.this, "账号为空", Toast.LENGTH_SHORT).show();
                } else if (result.equals("20004")) {
                    Toast.makeText(RegisteActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                } else {
                    // Any result code not matched above, including ones the server may add later,
                    // is shown as a server error.
                    Toast.makeText(RegisteActivity.this, "服务器异常，请稍后", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye:
                // Both checks compare against the input type read here, before the first branch
                // changes it, so one tap flips the state once instead of switching back; a type
                // with other flags matches neither branch and nothing changes.
                int inputType = tvPwd.getInputType();
                if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    // The visible state sets only the variation flag, which is exactly the value
                    // the second check looks for on the next tap.
                    tvPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    eye.setImageResource(R.mipmap.closeeye);
                }
                if (inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    tvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    eye.setImageResource(R.mipmap.openeye);

                }
                break;

            case R.id.registe:
                doRegiste();
                break;

            case R.id.btn_get_verification_code:
                // An empty or non-mobile number is rejected with a Toast before any server request
                // is made.
                String phoneNumber = etPhoneNumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    if (Utils.isMobileNO(phoneNumber)) {
                        try {
                            phoneNum = phoneNumber;
                            // The existence listener is set before checkUser runs because the
                            // answer is delivered through it; both outcomes rely on phoneNum set
                            // just above.
                            APIUtils.getInstance(RegisteActivity.this).setIsHasUser(new APIUtils.IsHasUser() {
                                @Override
                                public void hasUser(boolean isHasUser) {
                                    // A registered number opens the login or recovery dialog on
                                    // the UI thread; an unknown one goes to sendVCode, which posts
                                    // its own work to the UI thread.
                                    if (isHasUser) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                alertDialog();
                                                DebugerUtils.debug("-----------256--------");
                                            }
                                        });
                                    } else {
                                        try {
                                            sendVCode();
                                            DebugerUtils.debug("-----------263-------");
                                        } catch (Exception e) {
                                            Log.i("registry", "e:" + e.toString());
                                        }
                                    }
                                }
                            });
                            APIUtils.getInstance(RegisteActivity.this).checkUser(phoneNumber);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(RegisteActivity.this, "不是手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisteActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void sendVCode() {
        // The CountDownTimer below needs a Looper, so it is created on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A 60000 ms span with 1000 ms ticks makes the button count seconds down from
                // about 60. The timer starts before the request is sent, so the button locks even
                // if the request fails.
                CountDownGetVerificationCode countDownGetVC = new CountDownGetVerificationCode(60000, 1000);
                countDownGetVC.start();
                APIUtils.getInstance(RegisteActivity.this).sendVcode(phoneNum, 1);
            }
        });
    }

    private void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisteActivity.this);
        // Both buttons pass phoneNum under the key onecity_account so the next screen receives the
        // number that was checked.
        builder.setMessage("改用户已经注册，请直接登陆，若忘记密码，请直接重置密码")
                .setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(RegisteActivity.this, GetBackPassword.class);
                        intent.putExtra("onecity_account", phoneNum);
                        startActivity(intent);
                    }
                }).setNegativeButton("直接登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RegisteActivity.this, LoginActivity.class);
                intent.putExtra("onecity_account", phoneNum);
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void doRecovery() {
        tvPwd.getText().clear();
        etPhoneNumber.getText().clear();
        etVerificationCode.getText().clear();
    }

    private void doRegiste() {
        // Checks run in this order: terms checkbox, password format, non-empty fields, then mobile
        // format. The first failure shows its Toast and stops; the password check comes before the
        // empty check.
        if (checkBox.isChecked()) {
            String phoneNumber = etPhoneNumber.getText().toString().trim();
            String pwd = tvPwd.getText().toString().trim();
            if (Utils.isPassWord(pwd)) {
                String vCode = etVerificationCode.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(vCode)) {
                    if (Utils.isMobileNO(phoneNumber)) {
                        try {
                            // phoneNum is updated only after every check passes, so the success
                            // callback saves the number that was actually submitted.
                            phoneNum = phoneNumber;
                            createCount(phoneNumber, pwd, vCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(RegisteActivity.this, "您输入的不是手机号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisteActivity.this, "手机号，密码，验证码都不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RegisteActivity.this, "密码格式不正确，请输入数字或字母", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请同意服务条款", Toast.LENGTH_SHORT).show();
        }
    }

    private void createCount(String phoneNumber, String pwd, String vCode) throws Exception {
        registryPwd = pwd;
        // The plain password goes to the server; only the copy saved locally in registry() is
        // hashed.
        APIUtils.getInstance(RegisteActivity.this).registry(phoneNumber, pwd, vCode);
    }

    /**
     * 60秒倒计时类，主要是更新 获取验证码的 显示时间
     */
    public class CountDownGetVerificationCode extends CountDownTimer {

        public CountDownGetVerificationCode(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The button is set unclickable again on every tick and becomes clickable only
                    // in onFinish.
                    getVerificationCode.setClickable(false);
                    // The cast applies before the division and truncates the remainder, so 45300
                    // ms left shows as 45.
                    int second = (int) millisUntilFinished / 1000;
                    getVerificationCode.setText("" + second);
                }
            });
        }

        @Override
        public void onFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getVerificationCode.setText("获取验证码");
                    getVerificationCode.setClickable(true);
                }
            });
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


}
