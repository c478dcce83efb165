/*
 * Screen where the user picks which card to bind, allowed or refused by a bind type fetched from
 * the server. Each onResume asks the APIUtils singleton for the type. The answer comes back
 * through bindType, which stores it in BindType on the UI thread. onClick reads BindType to decide
 * whether to open the anti-loss card or track card bind screen, or to show a refusal toast. init
 * wires the views and listeners and asks for the camera permission, and both the head bar back
 * button and the system back key open MainMapActivity and finish this screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

public class OneCityCardBindSelect extends BaseActivity implements View.OnClickListener, APIUtils.BindTypeListener, HeadBar.HeadBarBackListener {

    RelativeLayout rlBindAvoidLostCard;
    RelativeLayout rlBindTrackCard;
    /**
     * Starts at 0, so both card kinds can be chosen until the server answers. Going by onClick, 0
     * allows both cards, 1 allows only the track card, and 2 allows neither.
     */
    private int BindType=0;

    @Override
    protected void init() {
        initView();
        initEvent();
        initPermissions_camera();
    }
    HeadBar headbar;

    /**
     * Asking on every resume refreshes BindType after the user returns from a bind screen. The
     * answer is asynchronous, so a click before it arrives uses the previous value.
     */
    @Override
    protected void onResume() {
        //获得绑定类型
        APIUtils.getInstance(this).getOneCityCardBindType();
        super.onResume();
    }
    RelativeLayout rlBindyanganhongwai;
    /**
     * The array's single entry is both checked (index 0) and requested. Request code 101 is
     * matched in onRequestPermissionsResult.
     */
    private String[] PERMISSIONS_CAMERA= {Manifest.permission.CAMERA,};
    private void initPermissions_camera() {
        // Below API 23, permissions are granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, PERMISSIONS_CAMERA[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                Log.i("devlog",
                        "已经被授权,不处理");
            } else {
                // shouldShowRequestPermissionRationale is false on the first ask and after "don't
                // ask again", and true after a plain denial. The system dialog is asked for in
                // both cases, after the toast that fits.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS_CAMERA[0])) {
                    Toast.makeText(this, "一城是基于地理位置的应用，请到设置中打开一城定位权限", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, 101);
                } else {
                    Toast.makeText(this, "您还没有拍照权限，请到相应设置中打开拍照权限,绑定时候需要" +
                            "通过扫描二维码绑定一城卡", Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, 101);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // The length check also sends an empty result array, which Android gives when the
                // request is interrupted, to the denial toast.
                if(grantResults.length==1 && grantResults[0]==PackageManager.PERMISSION_GRANTED ){
                    Toast.makeText(this,"您可以正常使用绑定绑定一城卡的功能",Toast.LENGTH_SHORT).show();
                } else {
                    //权限被用户拒绝了
                    Toast.makeText(this,"权限被您拒绝，app将不能完全使用",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_bind_select, null);
    }

    //链接点击事件
    private void initEvent() {
        rlBindAvoidLostCard.setOnClickListener(this);
        rlBindTrackCard.setOnClickListener(this);
        rlBindyanganhongwai.setOnClickListener(this);

        // Registered in init, before onResume fires the first request, so the first bindType
        // answer already has a listener.
        APIUtils.getInstance(this)
                .setBindTypeListener(this);
        //返回监听器
        headbar.setBackListenr(this);
    }

    //链接视图
    private void initView() {
        rlBindAvoidLostCard= findViewById(R.id.bind_select_avoidlostcard);
        rlBindTrackCard= findViewById(R.id.bind_select_trackcard);
        rlBindyanganhongwai= findViewById(R.id.bind_select_yanganhongwai);
        headbar=findViewById(R.id.bind_select_headbar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_select_avoidlostcard:
                // Example: BindType 0 opens BindAvoidlostCardActivity, while 1 or 2 shows the
                // refusal toast.
                if(BindType==0){
                    startActivity(new Intent(OneCityCardBindSelect.this, BindAvoidlostCardActivity.class));
                }else{
                    Toast.makeText(this,"不能继续绑定",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bind_select_trackcard:
                // The track card is allowed for 0 or 1. For example, 2 falls to the toast.
                if(BindType>=0 &&BindType<=1){
                    startActivity(new Intent(OneCityCardBindSelect.this, BindTrackCardActivity.class));
                }else{
                    Toast.makeText(this,"不能继续绑定",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindType(final int type) {
        // The field write and the toast run on the UI thread, whatever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Negative values and values above 2 leave BindType as it was. Only 2 shows a
                // toast here.
                if(type>=0){
                    if(type==0){
                        //0 是可以绑定追踪防丢卡
                        BindType=type;
                    }else if(type==1){
                        //1 是可以绑定追踪卡
                        BindType=type;
                    }else if(type==2){
                        //2 是不能绑定追踪防丢卡,也不能绑定追踪卡了
                        BindType=type;
                        Toast.makeText(OneCityCardBindSelect.this,
                                "不能继续绑定",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //返回监听
    @Override
    public void clickBack() {
        // Opens the map screen explicitly instead of just popping back; onBackPressed below does
        // the same for the system back key.
        startActivity(new Intent(this,MainMapActivity.class));
        finish();
    }
    //返回键监听
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,MainMapActivity.class));
        finish();

    }
}
