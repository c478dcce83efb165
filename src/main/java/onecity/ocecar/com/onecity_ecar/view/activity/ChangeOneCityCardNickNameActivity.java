/*
 * Edits the nickname of a card identified by the "mac", "nickname" and "type" intent extras. The
 * field starts with the passed nickname, and the delete icon clears it. Saving posts updateDevice
 * with the MAC, type and nickname and registers this activity for the answer. update closes the
 * screen on success and only shows a toast on failure.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 更改OneCity卡的昵称页面 实现类继承自{@link BaseActivity}实现类上的回调方法实现{@link View.OnClickListener} 点击删除图标删除原昵称
 */
public class ChangeOneCityCardNickNameActivity extends BaseActivity implements  View.OnClickListener ,HeadBar.HeadHasSaveListener  ,APIUtils.UpdateDevice ,HeadBar.HeadBarBackListener {
    HeadBar head;
    EditText etNickName;
    ImageView ivDelete;
    String nickName;
    String mac_address;
    /**
     * Defaults to 0 when the intent has no "type" extra.
     */
    int type;
    public static final String MAC = "mac";
    public static final String NICKNAME = "nickname";
    public static final String TYPE = "type";
    @Override
    protected void init() {
        Intent intent = getIntent();
        nickName = intent.getStringExtra(NICKNAME);
        mac_address = intent.getStringExtra(MAC);
        type = intent.getIntExtra(TYPE,0);
        Log.i("change","type"+type);
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.changeonecitynickname_activity,null);
    }

    //加载界面
    private void initView() {
        head= findViewById(R.id.changebibeinickname_head);
        etNickName= findViewById(R.id.changebibeinickname_et_nickname);
        ivDelete= findViewById(R.id.changebibeinickname_iv_delete);
        // A missing nickname extra leaves the field empty.
        etNickName.setText(nickName);

    }

    // 初始对应的方法
    private void initEvent() {
        ivDelete.setOnClickListener(this);
        head.setHasSaveListener(this);
        head.setBackListenr(this);
    }

    /**
     * 昵称的删除
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changebibeinickname_iv_delete:
                deleteFun();
                break;
        }
    }

    private void deleteFun() {
        etNickName.setText("");
    }
    /**
     *  头部控件的取消保存的方法
     */
    @Override
    public void cancel() {
        finish();
    }
    /**
     *  头部控件的修改昵称的方法
     */
    @Override
    public void save() {
        // If reading the text throws, the user sees "不支持的昵称" and nothing is sent.
        try{
            nickName= etNickName.getText().toString().trim();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(ChangeOneCityCardNickNameActivity.this,"不支持的昵称",Toast.LENGTH_SHORT).show();
            return;
        }
         if (!TextUtils.isEmpty(nickName)) {
             // For MAC "AA", type 0 and nickname "bike", this gives
             // "&mac=AA&type=0&nickname=bike".
             String params = "&mac="+mac_address + "&type="+type +"&nickname="+nickName;
             APIUtils.getInstance(ChangeOneCityCardNickNameActivity.this).updateDevice(params);
             // The answer comes back through update.
             APIUtils.getInstance(ChangeOneCityCardNickNameActivity.this).setUpdateDevice(this);
        } else {
             Toast.makeText(ChangeOneCityCardNickNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
         }
    }

    @Override
    public void update(final boolean update, String result) {
        // The answer arrives on a worker thread; the toast and finish run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the screen stays open, so the user can edit the name and save again.
                if(update){
                    Toast.makeText(ChangeOneCityCardNickNameActivity.this,"更新成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(ChangeOneCityCardNickNameActivity.this,"更新失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void clickBack() {
        finish();
    }
}
