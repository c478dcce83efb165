/*
 * About screen that shows the installed version and offers two tappable lines, one placing a phone
 * call and one opening WebActivity. init binds the views from the layout returned by getRootView,
 * reads the version with getVersionName, wires the listeners through initEvent and writes the
 * version label. The back button in the head bar finishes the activity.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

public class AboutOurActivity extends BaseActivity implements View.OnClickListener {
    HeadBar headp;
    private TextView version;
    private TextView callPhone;
    private TextView webTv;
    @Override
    protected void init() {
        String versionname = getVersionName();
        webTv = findViewById(R.id.web_tv);
        version = findViewById(R.id.aboutout_version_tv);
        callPhone = findViewById(R.id.calltelphone);
        headp = findViewById(R.id.aboutour_title);
        // Runs after all the findViewById calls because it dereferences webTv, callPhone and
        // headp.
        initEvent();

        version.setText("V "+versionname);
    }

    private void initEvent() {
        webTv.setOnClickListener(this);
        callPhone.setOnClickListener(this);
        headp.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                AboutOurActivity.this.finish();
            }
        });
    }

    @Override
    public View getRootView() {
        return  View.inflate(this, R.layout.activity_about_our,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calltelphone:
                // ACTION_CALL dials directly, so it is started only when CALL_PHONE is already
                // granted; otherwise the tap does nothing, and no permission request is made here.
                Intent intents = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-55501234"));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intents);
                }
                break;
            case R.id.web_tv:
                Intent intent = new Intent(this,WebActivity.class);
                startActivity(intent);
                break;
        }
    }

    public String getVersionName() {
        PackageManager pm = null;
        String versonname = "";
        try {
            pm = getPackageManager();
            // Looks up versionName by the fixed package name with flags 0, which asks for no extra
            // package data.
            versonname = pm.getPackageInfo("onecity.ocecar.com.onecity_ecar",0).versionName;
            DebugerUtils.debug( "--version----95--AboutOur--" + versonname );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versonname;
    }

}
