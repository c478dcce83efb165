/*
 * Lets a user reset a forgotten password by phone number. The phone field is prefilled from the
 * ACCOUNT extra. Tapping the code label first asks APIUtils whether that user exists, and only
 * then starts a 60-second countdown and requests a verification code. Tapping the confirm button
 * checks the three fields and submits the reset through APIUtils.forgetUserPwd. Results come back
 * through two callbacks registered on the APIUtils singleton, and both switch to the UI thread
 * before touching views. The fields phoneNumber, vCode and pwd are shared between the click
 * handlers and the callbacks, so backPwdResult forwards whatever phoneNumber was last read from
 * the input.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

public class GetBackPassword extends BaseActivity implements View.OnClickListener, APIUtils.GetBackPwdInterface {

    /**
     * Intent extra key used both to receive the account here and to pass the phone number back to
     * LoginActivity after a successful reset.
     */
    public static final String ACCOUNT="onecity_account";

    EditText etPhone;
    EditText etVcode;
    TextView tvGetVCode;
    EditText etNewPwd;
    Button btnOk;
    HeadBar head;

    String phoneNumber;
    String vCode;
    String pwd;
    @Override
    protected void init() {
        // This may be null when the starting intent carries no account; initView checks for that
        // before prefilling the phone field.
        phoneNumber=getIntent().getStringExtra(ACCOUNT);
        Log.i("devuser","phoneNum:"+phoneNumber);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initEvent();

    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.getbackpassword_activity,null);
    }

    private void initEvent() {
        btnOk.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                finish();
            }
        });

        tvGetVCode.setOnClickListener(this);

        // Registers this activity on the shared APIUtils instance as the receiver of reset
        // results; it is set once here, not once per request.
        APIUtils.getInstance(this).setGetBackPwdListener(this);

    }


    private void initView() {
        head= findViewById(R.id.getpassword_headbar);
        etPhone = findViewById(R.id.getbackpwd_et_phone);
        if(phoneNumber!=null){
            etPhone.setText(phoneNumber);
        }
        etVcode = findViewById(R.id.getbackpwd_et_vcode);
        tvGetVCode = findViewById(R.id.getbackpwd_tv_getvcode);
        etNewPwd = findViewById(R.id.getbackpwd_et_newpwd);
        btnOk = findViewById(R.id.getbackpwd_btn_ok);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.getbackpwd_tv_getvcode://获取验证码
                getVCode();
                break;
            case R.id.getbackpwd_btn_ok://确定修改密码

                getNewPwd();
            //修改密码之后，返回登录界面
                break;
        }
    }

    /**
     * Reads and trims all three inputs, requires each to be non-empty and the phone to pass
     * Utils.isMobileNO, and only then submits; an exception from the submit is printed and
     * otherwise swallowed.
     */
    private void getNewPwd() {
        phoneNumber=etPhone.getText().toString().trim();
        vCode=etVcode.getText().toString().trim();
        pwd=etNewPwd.getText().toString().trim();
        if(!TextUtils.isEmpty(phoneNumber)&&!TextUtils.isEmpty(vCode)&&!TextUtils.isEmpty(pwd)){//不能为空
            if(Utils.isMobileNO(phoneNumber)){//是手机号码
                try {
                    getPassword(phoneNumber,pwd,vCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(this,"不是手机号码",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The IsHasUser callback is set before checkUser is called, so it is already in place when the
     * server answers. The phone number is validated only inside that callback, after the existence
     * check has been sent.
     */
    private void getVCode() {
        phoneNumber=etPhone.getText().toString().trim();//获取手机号码
        APIUtils.getInstance(this).setIsHasUser(new APIUtils.IsHasUser() {
            @Override
            public void hasUser(final boolean has) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(has){//用户已经存在
                            if (!TextUtils.isEmpty(phoneNumber)) {//输入框不能为空
                                if(Utils.isMobileNO(phoneNumber)){//是手机号码
                                    try {
                                        // 60 000 ms in total with 1 000 ms ticks. The timer starts
                                        // before sendVcode, so the label stays locked even if the
                                        // send call throws.
                                        CountDownTimer timer=new CountDownGetVerificationCode(60*1000,1*1000);
                                        timer.start();
                                        APIUtils.getInstance(GetBackPassword.this).sendVcode(phoneNumber, 2);//发送验证码给用户

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    Toast.makeText(GetBackPassword.this,"不是手机号码",Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(GetBackPassword.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                            }
                        }else{//用户不存在
                            Toast.makeText(GetBackPassword.this,"",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        APIUtils.getInstance(this).checkUser(phoneNumber);//判断该用户是否存在

    }

    private void getPassword(String phoneNumber, String newPwd, String vCode) {
        APIUtils.getInstance(this).forgetUserPwd(phoneNumber,newPwd,vCode);
    }

    /**
     * APIUtils calls this with the server result code as a string. "0" returns to LoginActivity
     * with the phone number under ACCOUNT, "-4" reports a missing user, and every other code,
     * including "20004", shows a short toast.
     */
    @Override
    public void backPwdResult(final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("devuser",""+result);
                if(result.equals("0")){//后台返回0
                    Toast.makeText(GetBackPassword.this,"",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(GetBackPassword.this,LoginActivity.class);//跳回登录页面
                    intent.putExtra(ACCOUNT, phoneNumber);
                    startActivity(intent);
                    // Returning early keeps the success path out of the error-code checks below.
                    return;
                }
                if(result.equals("-4")){
                    Toast.makeText(GetBackPassword.this,"修改失败，用户不存在",Toast.LENGTH_SHORT).show();
                }
                else if(result.equals("20004")){
                    Toast.makeText(GetBackPassword.this,"",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(GetBackPassword.this,"",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Inner, non-static timer so that its callbacks can reach tvGetVCode. Each tick locks the
     * label, and onFinish resets its text and allows taps again.
     */
    public class CountDownGetVerificationCode extends CountDownTimer{
        public CountDownGetVerificationCode(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //调用start方法开始倒计时

        }
        /**
         * 定时回调
         * @param millisUntilFinished
         * 剩余时间毫秒
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVCode.setClickable(false);
            // The cast applies before the division; for example, 45 300 ms left gives 45.
            int second=(int)millisUntilFinished/1000;
            tvGetVCode.setText(second+"");
        }

        @Override
        public void onFinish() {
            tvGetVCode.setText("");
            tvGetVCode.setClickable(true);
        }
    }

}
