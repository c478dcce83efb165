/*
 * Takes a nickname, checks it for uniqueness through APIUtils, and on a positive answer opens
 * CaptureActivity with that nickname and a drop location flag. A click on the scan button runs
 * scanBiBei, which sends the check and then registers the callback that decides between launching
 * the scanner and showing a toast. The back arrow in the header bar finishes the activity.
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

//丢弃物页面
public class BiBeiDrop_Object_Activity extends BaseActivity implements View.OnClickListener {
    HeadBar head;
    EditText etBiBeiNickName;
    Button btnScanBiBei;
    /**
     * Overwritten on each scan click, so a callback that fires after a newer click sends the newer
     * text, not the text it checked.
     */
    String nickname;

    @Override
    protected void init() {
        // initView must run first because initEvent attaches listeners to the views it finds;
        // reversing the order would dereference null fields.
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.bibei_drop_object, null);
    }

    private void initView() {
        head = findViewById(R.id.bibei_drop_object_headbar);
        etBiBeiNickName = findViewById(R.id.bibei_drop_object_et_bibei_nickname);
        btnScanBiBei = findViewById(R.id.bibei_drop_object_btn_scan);
    }

    private void initEvent() {
        btnScanBiBei.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                BiBeiDrop_Object_Activity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bibei_drop_object_btn_scan:
                scanBiBei();
                break;
        }

    }

    /**
     * The nickname is trimmed; blank input only shows a toast and sends no check.
     */
    private void scanBiBei() {
        nickname = etBiBeiNickName.getText().toString().trim();
        if (!TextUtils.isEmpty(nickname)) {
            //验证昵称的接口
            String nicknameParams = "&nickname=" + nickname;
            // The fragment is built from the raw trimmed text, e.g. "abc" becomes "&nickname=abc",
            // with no encoding done here.
            APIUtils.getInstance(this).checkNickName(nicknameParams);
            APIUtils.getInstance(this).setCheckUniqueNickName(new APIUtils.CheckUniqueNickName() {
                @Override
                public void uniqueName(boolean isUsefull) {
                    // Reads the nickname field, so it uses the value stored by the latest scan
                    // click.
                    if (isUsefull) {
                        Intent i = new Intent(BiBeiDrop_Object_Activity.this, CaptureActivity.class);
                        i.putExtra("bibei_nickname", nickname);
                        // "0" marks a launch from this object page; the people page sends "1".
                        i.putExtra("bibei_droplocation", "0");
                        startActivity(i);
                    } else {
                        // The toast goes through runOnUiThread so it still shows if the callback
                        // runs off the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BiBeiDrop_Object_Activity.this,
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
