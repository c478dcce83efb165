/*
 * Shown after a bind succeeds, it offers to finish or to keep binding. "Complete" opens
 * MainMapActivity and closes this screen, and the head bar back arrow also closes it. "Continue"
 * asks APIUtils for the next bind type and registers this activity as the listener, so the answer
 * arrives in boundType. That method opens the object bind screen for 1 or the person one for 2,
 * and shows a Toast for 0.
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
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 绑定成功的界面
 */
public class BindSuccessActivity extends BaseActivity  implements View.OnClickListener, APIUtils.GetBoundType {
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
        return View.inflate(this, R.layout.bindsuccessed_activity, null);
    }
    private void initView() {
        head = findViewById(R.id.bibeisuceess_headbar);
        btnBindComplete = findViewById(R.id.bindsuccess_btn_complete);
        btnBindContinue = findViewById(R.id.bindsuccess_btn_continuebind);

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
            case R.id.bindsuccess_btn_complete:
                goMainMap();
                break;
            case R.id.bindsuccess_btn_continuebind:
                Log.i("bind_map","bindddd");
                goBind();

                break;
        }
    }

    /**
     * The request goes out first and the listener is registered right after it, so the server's
     * answer is delivered to boundType.
     */
    private void goBind(){
        APIUtils.getInstance(BindSuccessActivity.this).getBoundType();
        APIUtils.getInstance(BindSuccessActivity.this).setGetBoundTypeListener(this);
    }
    /**
     * 去地图界面
     */
    private void goMainMap(){
        startActivity(new Intent(BindSuccessActivity.this, MainMapActivity.class));
        // Finishing removes the success screen, so pressing back from the map does not return
        // here.
        finish();
    }


    @Override
    public void boundType(int type) {
        // Other values are ignored. This screen stays open behind the bind screen it starts,
        // unlike goMainMap, which finishes it.
        if (type == 0){ //0表示不能绑定
            runOnUiThread(new Runnable() {
                @Override
                public void run() { //不能绑定了
                    Toast.makeText(BindSuccessActivity.this,"不能继续绑定了",Toast.LENGTH_SHORT).show();

                }
            });
        } else if (type == 1){  //对象
            startActivity(new Intent(BindSuccessActivity.this,BiBeiDrop_Object_Activity.class));
        } else if (type == 2){  //人
            startActivity(new Intent(BindSuccessActivity.this,BiBeiDrop_People_Activity.class));
        }
    }
}
