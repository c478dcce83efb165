/*
 * Unbinds one device, identified by the MAC passed in the starting intent, after the user
 * re-enters their account password. The button handler hashes the typed password and compares it
 * with the stored value, and only on a match asks APIUtils to change the device state. APIUtils
 * reports back through update, which clears the matching saved MAC slot, adjusts the locally
 * stored bind count and has_bind flag, then asks the server whether any binding remains and opens
 * the map screen. hasBibei receives that server answer and overwrites has_bind.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 解绑必备
 * */

public class DisconnectBiBeiActivity extends BaseActivity implements View.OnClickListener,
        APIUtils.UpdateState,APIUtils.HasBiBeiListener{

    /**
     * Intent extra key under which the caller passes the MAC address of the device to unbind; it
     * is read once in init.
     */
    public static final String MAC="mac_address";
    EditText etPwd;
    Button btnDisconn;
    HeadBar head;
    String editPwd,localPwd;

    String macAddress;

    @Override
    protected void init() {
        macAddress = getIntent().getStringExtra(MAC);
        initView();
        initEvent();

    }

    @Override
    public View getRootView() {
        View view = View.inflate(this, R.layout.disconnectactivity,null);
        return view;
    }

    private void initView() {
        head = findViewById(R.id.disconnect_headbar);
        etPwd = findViewById(R.id.disconnect_et_pwd);
        btnDisconn = findViewById(R.id.disconnect_btn_disconn);

    }

    private void initEvent() {
        btnDisconn.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack(){
                finish();
            }
        });
        // Registering here is what routes the result of the state request sent from DisConnFun
        // back to update on this activity.
        APIUtils.getInstance(this).setUpdateStateListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.disconnect_btn_disconn:
                DisConnFun();
                break;
        }
    }

    private void DisConnFun() {
        // Input that is blank or only whitespace is empty after trim, so it gets the
        // empty-password toast without touching storage.
        editPwd = etPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(editPwd)) {
                localPwd = SaveUtil.getInstance(this).getString("userPassword");
                // The stored userPassword is compared against the output of Utils.getMd5String, so
                // the typed text is hashed before comparing; on a mismatch no request is sent.
                if (localPwd.equals(Utils.getMd5String(editPwd))){
                    String params = "&mac=" + macAddress + "&type=1"+"&interval=0";
                    APIUtils.getInstance(DisconnectBiBeiActivity.this).updateDeviceState(params);
                }else {
                    Toast.makeText(this,"密码错误",Toast.LENGTH_SHORT).show();
                }

            } else
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void update(final boolean update,String result) {
        // The callback may arrive off the main thread, so the toasts, storage updates and activity
        // start are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (update){

                    String savedMac1 = SaveUtil.getInstance(DisconnectBiBeiActivity.this).getString("mac_address_1");
                    String savedMac2 = SaveUtil.getInstance(DisconnectBiBeiActivity.this).getString("mac_address_2");
                    // Only the first matching slot of the two saved MAC slots is cleared; if the
                    // MAC is in neither slot, both stay unchanged.
                    if (macAddress.equals(savedMac1)){
                        SaveUtil.getInstance(DisconnectBiBeiActivity.this).putString("mac_address_1",null);

                    }else if (macAddress.equals(savedMac2)){

                        SaveUtil.getInstance(DisconnectBiBeiActivity.this).putString("mac_address_2",null);
                    }
                    if (SaveUtil.getInstance(DisconnectBiBeiActivity.this).getString("mac_address_1") == null &&
                            SaveUtil.getInstance(DisconnectBiBeiActivity.this).getString("mac_address_2") == null){

                    }

                    Toast.makeText(DisconnectBiBeiActivity.this,"解绑成功",Toast.LENGTH_SHORT).show();
                    // Local count of bound devices: for example 2 becomes 1 and has_bind is left
                    // as is, while 1 becomes 0 and has_bind is set false.
                    int bind_size =  SaveUtil.getInstance(DisconnectBiBeiActivity.this).getInt("bind_size");
                    bind_size--;
                    if (bind_size==0){
                        SaveUtil.getInstance(DisconnectBiBeiActivity.this).putBoolean("has_bind",false);
                    }
                    SaveUtil.getInstance(DisconnectBiBeiActivity.this).putInt("bind_size",bind_size);
                    // The server check reports through hasBibei, whose answer replaces the
                    // has_bind value written just above.
                    APIUtils.getInstance(DisconnectBiBeiActivity.this).isBindBiBei();
                    APIUtils.getInstance(DisconnectBiBeiActivity.this).setHasBindBiBeiListener(DisconnectBiBeiActivity.this);
                    startActivity(new Intent(DisconnectBiBeiActivity.this,MainMapActivity.class));

                }else {
                    Toast.makeText(DisconnectBiBeiActivity.this,"解绑失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void hasBibei(boolean has, String response) {
        if (has){
            SaveUtil.getInstance(this).putBoolean("has_bind",true);
        }else {
            SaveUtil.getInstance(this).putBoolean("has_bind",false);
        }
    }
}
