/*
 * Edits the user's own nickname, starting from the "nickname" intent extra. Saving sends
 * updateUser with the stored password and the new nickname. The answer arrives through change,
 * which is registered on both HttpUtil and APIUtils. On success the new nickname is stored as
 * "userNickName" and PersonActivity is opened, but this activity is not finished.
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
import onecity.ocecar.com.onecity_ecar.server.HttpUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 修改昵称的界面实现类继承自{@link BaseActivity}实现类上的回调方法实现{@link View.OnClickListener}点击删除删除当前的昵称
 */
public class ChangePersonNickNameActivity extends BaseActivity implements HttpUtil.ChangeUserListener , HeadBar.HeadHasSaveListener,
        HeadBar.HeadBarBackListener , View.OnClickListener ,APIUtils.ChangeUserListener{
    /**
     * Intent extra key holding the current nickname, which the field shows at start.
     */
    public static final String NICKNAME ="nickname" ;
    EditText etNickName;
    ImageView ivDelete;
    HeadBar head;

    String nickname;
    String nickName;
    /**
     * Set by save and read in change, so change stores whatever save read last.
     */
    String  etGetNickName;

    @Override
    protected void init() {
        Intent intent = getIntent();
        nickname = intent.getStringExtra(NICKNAME);
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this , R.layout.changepersonnickname_activity , null);
    }

    //初始化回调和监听事件
    private void initEvent() {
            head.setHasSaveListener(this);
            head.setBackListenr(this);
            ivDelete.setOnClickListener(this);
            HttpUtil.getInstace(this).setChangeUserListener(this);
            APIUtils.getInstance(this).setChangeUserListener(this);
    }
    //加载界面
    private void initView() {
        etNickName = findViewById(R.id.changeperson_et_nickname);
        ivDelete = findViewById(R.id.changepersonnickname_iv_delete);
        head = findViewById(R.id.changeperson_headbar);
        // A null extra leaves the field empty.
        if (nickname != null && nickname != "") {
            etNickName.setText(nickname);
            // Puts the cursor after the last character of the shown nickname.
            etNickName.setSelection(nickname.length());
        }
    }

      //昵称修改成功后跳转到个人界面
    @Override
    public  void  change(final boolean isChange) {
        // The answer arrives on a worker thread; the UI work runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isChange){
                    // The log prints the nickname passed in at start, not the new one.
                    Log.i("change", "nickname" +nickname);
                    // Stores the text read in save, not the field's current text.
                    SaveUtil.getInstance(ChangePersonNickNameActivity.this).putString("userNickName", etGetNickName);
                    Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ChangePersonNickNameActivity.this , PersonActivity.class);
                    // PersonActivity opens on top, and this screen stays in the back stack.
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(),"修改失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
      //取消修改昵称
    @Override
    public void cancel() {
        finish();
    }

     //修改昵称保存
    @Override
    public void save() {
        etGetNickName = etNickName.getText().toString().trim();
        Log.i("change", "before change nickname:" + etGetNickName);
        // Blank or spaces-only input is rejected, since the text was trimmed.
        if (!TextUtils.isEmpty(etGetNickName)) {
            try {
                String pwd = SaveUtil.getInstance(this).getString("userPassword");
                // Sends the saved password with the new nickname. The other fields are passed as
                // null. A PersonActivity opened since init took the listener, so it is set again.
                APIUtils.getInstance(this).setChangeUserListener(this);
                APIUtils.getInstance(this).updateUser(pwd,null, etGetNickName,null,2);
            } catch (Exception e) {
                // Any exception from reading the password or sending the request is only printed;
                // the user sees no message.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void clickBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //清除当前的内容结果
    @Override
    public void onClick(View v) {
        // The delete icon is the only view that uses this listener, so any click here clears the
        // field.
        etNickName.setText("");
    }
}
