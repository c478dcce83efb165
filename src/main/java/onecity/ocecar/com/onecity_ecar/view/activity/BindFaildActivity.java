/*
 * Shown after a bind fails, it offers two buttons and a back arrow in the head bar. "Complete"
 * opens MainMapActivity, "continue" reopens CaptureActivity, and both close this screen. The back
 * arrow also closes it. boundType maps a bind type to the next screen: 1 opens the object bind
 * screen, 2 the person one, and 0 shows a Toast saying no more binds are allowed.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 绑定失败界面
 */
public class BindFaildActivity extends BaseActivity  implements View.OnClickListener, APIUtils.GetBoundType {
    HeadBar head;
    Button btnBindComplete, btnBindContinue;
    Intent i;
    int bindsize;


    @Override
    protected void init() {
        bindsize = SaveUtil.getInstance(this).getInt("bind_size");
        initView();
        initEvent();

    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.bindfaild_activity, null);
    }
    private void initView() {
        head = findViewById(R.id.bibeifial_headbar);
        btnBindComplete = findViewById(R.id.bindfail_btn_complete);
        btnBindContinue = findViewById(R.id.bindfail_btn_continuebind);



    }

    private void initEvent() {
        btnBindComplete.setOnClickListener(this);
        btnBindContinue.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindfail_btn_complete:
                goMainMap();
                break;
            case R.id.bindfail_btn_continuebind:
                Log.i("bind_map","bindddd");
                // Starts the scanner with no "bind_type" extra, then finishes so pressing back
                // from the scanner skips this failure screen.
                startActivity(new Intent(BindFaildActivity.this, CaptureActivity.class));
                finish();
                break;
        }
    }

    private void goBind(){
        APIUtils.getInstance(BindFaildActivity.this).getBoundType();
        APIUtils.getInstance(BindFaildActivity.this).setGetBoundTypeListener(this);
    }


    /**
     * 去地图界面
     */
    private void goMainMap(){
        startActivity(new Intent(BindFaildActivity.this, MainMapActivity.class));
        // Finishing removes the failure screen from the back stack once the map is shown.
        finish();
    }


    @Override
    public void boundType(int type) {
        // Only the type 0 branch posts to the UI thread; types 1 and 2 start an activity directly,
        // and any other value does nothing.
        if (type == 0){ //0表示不能绑定
            runOnUiThread(new Runnable() {
                @Override
                public void run() { //不能绑定了
                    Toast.makeText(BindFaildActivity.this,"不能继续绑定了",Toast.LENGTH_SHORT).show();

                }
            });
        } else if (type == 1){  //对象
            startActivity(new Intent(BindFaildActivity.this,BiBeiDrop_Object_Activity.class));
        } else if (type == 2){  //人
            startActivity(new Intent(BindFaildActivity.this,BiBeiDrop_People_Activity.class));
        }
    }
}
