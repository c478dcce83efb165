/*
 * Screen where the user enters a nickname and taps scan to start CaptureActivity. doScan trims the
 * input, rejects blank text with a toast, sends the nickname to APIUtils.checkNickName and
 * registers a CheckUniqueNickName callback. Only a positive answer opens the scanner, carrying the
 * nickname and a bibei_droplocation extra of "1"; a negative answer shows a toast saying the name
 * is taken.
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
import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

//投放给人的页面

public class BiBeiDrop_People_Activity extends BaseActivity implements View.OnClickListener {
    HeadBar head;
    EditText etNickName;
    Button btnScan;
    String nickname;
    Boolean nickNameIsUseFull = false;

    @Override
    protected void init() {
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.bibei_drop_people, null);
    }

    private void initView() {
        head = findViewById(R.id.bibei_drop_people_headbar);
        etNickName = findViewById(R.id.bibei_drop_people_et_bibei_nickname);
        btnScan = findViewById(R.id.bibei_drop_people_btn_scan);
    }

    private void initEvent() {
        // The field gets this listener too, but onClick handles only the scan button id, so taps
        // on the field fall through the switch.
        etNickName.setOnClickListener(this);
        btnScan.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                BiBeiDrop_People_Activity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bibei_drop_people_btn_scan:
                doScan();
                break;
        }
    }

    private void doScan() {
        // Trimming makes a whitespace-only entry count as empty, and an input such as " abc " is
        // checked and sent as "abc".
        nickname = etNickName.getText().toString().trim();
        if (!TextUtils.isEmpty(nickname)) {
            //验证昵称的接口
            String nicknameParams = "&nickname=" + nickname;
            APIUtils.getInstance(this).checkNickName(nicknameParams);
            APIUtils.getInstance(this).setCheckUniqueNickName(new APIUtils.CheckUniqueNickName() {
                @Override
                public void uniqueName(boolean isUsefull) {
                    if (isUsefull) {
                        Intent i = new Intent(BiBeiDrop_People_Activity.this, CaptureActivity.class);
                        // Reads the nickname field at callback time, so if scan is tapped again
                        // before the answer arrives, the later input is the one passed on.
                        i.putExtra("bibei_nickname", nickname);
                        i.putExtra("bibei_droplocation", "1");
                        startActivity(i);
                    } else {
                        // The toast goes through runOnUiThread so it shows even if the callback is
                        // delivered on a worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BiBeiDrop_People_Activity.this,
                                        "昵称已经被使用过，不能再使用",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            });
        } else {
            Toast.makeText(this,"昵称不能为空",Toast.LENGTH_SHORT).show();
        }
    }
}
