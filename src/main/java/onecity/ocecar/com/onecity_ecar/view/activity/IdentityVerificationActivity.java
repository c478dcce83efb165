/*
 * Real-name check screen where the user enters a name and an ID card number. doSubmit requires
 * both fields, checks the name with Utils.checkNameChese and the number with Utils.isIdCardNumber,
 * and then opens an AuthDialog with the two values. The outcome comes back through the
 * DoAuthListener callback doAuth(boolean, String) registered on the APIUtils singleton. That
 * callback runs its work on the UI thread, closes loadDialog, and either opens MainMapActivity or
 * shows a message chosen from the server code. Both the head-bar back and the system back key go
 * to LoginActivity rather than just closing the screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.widget.AuthDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

public class IdentityVerificationActivity extends BaseActivity implements View.OnClickListener, APIUtils.DoAuthListener {

    HeadBar head;
    EditText et_name;
    EditText et_idCardNumber;
    Button btnSubmit;
    String name;//用户真实姓名
    String idCardNumber;//用户身份证号码
    private String fail;

    LoadDialog loadDialog;

    @Override
    protected void init() {
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this,R.layout.identityverificationactivity,null);
    }

    private void initEvent() {
        // Limits typing to digits and an upper-case X, the character that can end an ID card
        // number.
        et_idCardNumber.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789X".toCharArray();
            }

            @Override
            public int getInputType() {
                // A text input class lets the soft keyboard offer letters, so X can be typed at
                // all.
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        //让身份证输入框获取焦点
        et_idCardNumber.setFocusable(true);
        et_idCardNumber.requestFocus();

        btnSubmit.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                //返回登录页面
                startActivity(new Intent(IdentityVerificationActivity.this,LoginActivity.class));
                finish();
            }
        });

        // initView has already made this same registration with APIUtils.
        APIUtils.getInstance(this).setDoAuthListener(this);
    }

    /**
     * Overrides back without calling super, so the normal close is replaced by opening
     * LoginActivity and finishing this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(IdentityVerificationActivity.this,LoginActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("map","keycode:"+keyCode+"event"+event.getAction());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This overload is separate from the callback doAuth(boolean, String) below; it only opens the
     * dialog, and doSubmit ignores its return value.
     */
    private Boolean doAuth(String name, String idCardNumber) {
        showAuthDialog(name, idCardNumber);
        return false;
    }

    private Boolean showAuthDialog(String name, String idcard) {
        //显示认证的dialog
        AuthDialog dialog=new AuthDialog(this,name,idcard);
        dialog.show();
        return true;
    }

    private void initView() {
        head= findViewById(R.id.identityveri_headbar);
        et_name= findViewById(R.id.identityveri_et_name);
        et_idCardNumber= findViewById(R.id.identityveri_et_idcard);
        btnSubmit= findViewById(R.id.identityveri_btn_submit);

        loadDialog = new LoadDialog(IdentityVerificationActivity.this, "");
        APIUtils.getInstance(this).setDoAuthListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){

            case R.id.identityveri_btn_submit://点击提交

                doSubmit();

                break;
        }
    }

    /**
     * Checks run in order: empty fields first, then the name, then the ID number, so only the
     * first failing check shows a toast.
     */
    private void doSubmit() {
        name=et_name.getText().toString().trim();
        idCardNumber=et_idCardNumber.getText().toString().trim();
        if(TextUtils.isEmpty(name)||TextUtils.isEmpty(idCardNumber)){//是否为空
            Toast.makeText(this,"姓名和身份证号都不能为空",Toast.LENGTH_SHORT).show();
        }else {

            if(!Utils.checkNameChese(name)){//校验汉字
                Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
            }else {
                if (!Utils.isIdCardNumber(idCardNumber)){//校验身份证
                    Toast.makeText(this,"您输入的身份证号码不合法",Toast.LENGTH_SHORT).show();
                }else {
                    Utils.getIdProvince(idCardNumber);//获取省
                    doAuth(name,idCardNumber);
                    //认证
                }
            }
        }
    }

    /**
     * APIUtils callback that may arrive off the main thread, so all dialog and view work is posted
     * with runOnUiThread.
     */
    @Override
    public void doAuth(final boolean doauth,final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadDialog.cancel();
                if(doauth){//认证成功
                    Toast.makeText(IdentityVerificationActivity.this,"实名认证成功",Toast.LENGTH_SHORT).show();
                    // Calling finish first still lets startActivity open MainMapActivity, and this
                    // screen drops off the back stack.
                    finish();
                    startActivity(new Intent(IdentityVerificationActivity.this,MainMapActivity.class));
                } else {//认证失败
                    // Each listed code sets fail; any other code leaves fail as it was after the
                    // previous failure, or unset before any failure.
                    if(result.equals("20011")){

                        fail = "";

                    }else if(result.equals("20012")){//身份证号码有误
                        fail="身份证号码有误";
                    }else if(result.equals("20013")){//用户真实姓名必传
                        fail="用户真实姓名必传";
                    }else if(result.equals("20014")) {
                        fail = "";
                    }
                    Toast.makeText(IdentityVerificationActivity.this, ""+fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
